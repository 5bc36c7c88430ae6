package com.ptz.control;

/** Told when the timeline is let go: the second that playback is to start from. */
public interface PtzStateListener {
	void onTimelineSeek(int time);
}

package com.ptz.control;

/** Told while the timeline is dragged: the second it is over now. */
public interface PtzMoveListener {
	void onTimelineMove(int value);
}

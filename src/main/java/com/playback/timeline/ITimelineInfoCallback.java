package com.playback.timeline;

import com.sylato.bean.BitMapTimeData;

/** Told the recorded (or alarm) minutes of one day of a camera. */
public interface ITimelineInfoCallback {
	void onTimeDataReceived(BitMapTimeData data, boolean isEnd);
}

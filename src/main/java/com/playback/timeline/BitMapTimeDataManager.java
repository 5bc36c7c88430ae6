package com.playback.timeline;

import com.sylato.bean.BitMapTimeData;

/** Hands the camera's answers about recorded minutes to the timeline screen that asked. */
public class BitMapTimeDataManager {
	private static BitMapTimeDataManager instance;
	private ITimelineInfoCallback callback;

	public static synchronized BitMapTimeDataManager getInstance() {
		if (instance == null) {
			instance = new BitMapTimeDataManager();
		}
		return instance;
	}

	public void setTimeDataCallback(ITimelineInfoCallback callback) {
		this.callback = callback;
	}

	public void onTimeDataReceived(BitMapTimeData data, boolean isEnd) {
		ITimelineInfoCallback cb = callback;
		if (cb != null) {
			cb.onTimeDataReceived(data, isEnd);
		}
	}
}

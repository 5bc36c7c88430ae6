/*
 * Forwards live-view pan-tilt results to a single registered listener: controlPtz passes the
 * permission flag, and getPtzZoomValue passes the device uid and zoom value. Both look the
 * listener up on each call and do nothing when none is registered. setCallback overwrites a static
 * field, so the last registration wins.
 */
package com.sylato.manager;

import com.sylato.manager.callbackif.LiveAboutInterface;
import com.sylato.util.LogHelper;

public class LiveAboutCallback implements LiveAboutInterface{

	private static LiveAboutCallback mLiveAboutCallback = null;
	private static LiveAboutInterface mLiveAboutInterface = null;
	
	
	public static LiveAboutCallback getInstance() {
		synchronized (LiveAboutCallback.class) {
			if (mLiveAboutCallback == null) {
				mLiveAboutCallback = new LiveAboutCallback();
			}

			return mLiveAboutCallback;
		}

	}
	
	private LiveAboutCallback() {

	}

	public LiveAboutInterface getCallback() {
		LiveAboutInterface doorbell = null;
		if (mLiveAboutInterface != null) {
			doorbell = mLiveAboutInterface;
		}

		return doorbell;
	}

	public void setCallback(LiveAboutInterface LiveAboutInterface) {
		mLiveAboutInterface = LiveAboutInterface;
	}
	
	@Override
	public void controlPtz(boolean haveRight) {
		LiveAboutInterface inteface = getCallback();
		if (inteface != null) {
			inteface.controlPtz(haveRight);
		}
		
	}

	@Override
	public void getPtzZoomValue(String uid, int zoomValue) {
		LiveAboutInterface inteface = getCallback();
		// The zoom value is logged only when a listener exists, so dropped results leave no log
		// line.
		if (inteface != null) {
			LogHelper.d(" zoomValue:" + zoomValue);
			inteface.getPtzZoomValue( uid, zoomValue);
		}
		
	}

}

/*
 * Forwards the finger-lock registration type to the listener last given to setCallback, which is
 * kept in a static field. registType looks the listener up on each call and drops the value when
 * none is set.
 */
package com.sylato.manager;

import com.sylato.manager.callbackif.RegistFingerLockIDInterface;

public class RegistFingerLockUserIDCallback implements RegistFingerLockIDInterface{

	
	private static RegistFingerLockUserIDCallback mRegistFingerLockUserIDCallback = null;
	private static RegistFingerLockIDInterface mRegistFingerLockIDInterface = null;
	
	
	public static RegistFingerLockUserIDCallback getInstance() {
		// Locks on FingerLockUserManagerCallback.class rather than this class, so the first calls
		// of both singletons' getInstance contend for one monitor.
		synchronized (FingerLockUserManagerCallback.class) {
			if (mRegistFingerLockUserIDCallback == null) {
				mRegistFingerLockUserIDCallback = new RegistFingerLockUserIDCallback();
			}

			return mRegistFingerLockUserIDCallback;
		}
	}
	
	private RegistFingerLockUserIDCallback() {

	}

	public RegistFingerLockIDInterface getCallback() {
		RegistFingerLockIDInterface doorbell = null;
		if (mRegistFingerLockIDInterface != null) {
			doorbell = mRegistFingerLockIDInterface;
		}

		return doorbell;
	}

	public void setCallback(RegistFingerLockIDInterface RegistFingerLockIDInterface) {
		mRegistFingerLockIDInterface = RegistFingerLockIDInterface;
	}
	
	
	
	@Override
	public void registType(int type) {
		RegistFingerLockIDInterface inteface = getCallback();
		if (inteface != null) {
			inteface.registType(type);
		}
	}
	
	
	

}

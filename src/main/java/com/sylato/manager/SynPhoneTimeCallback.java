/*
 * Singleton relay for the time-sync answer, forwarding the success flag to the listener last
 * passed to setCallback.
 */
package com.sylato.manager;

import com.sylato.manager.callbackif.SynPhoneTimeInterface;

/**
 * Relays the device's answer to a time synchronisation to the one listener set by setCallback.
 */
public class SynPhoneTimeCallback implements SynPhoneTimeInterface {
	private static SynPhoneTimeCallback instance = null;
	private SynPhoneTimeInterface mCallback = null;

	public static synchronized SynPhoneTimeCallback getInstance() {
		if (instance == null) {
			instance = new SynPhoneTimeCallback();
		}
		return instance;
	}

	/**
	 * A later call replaces the earlier listener; null drops answers.
	 */
	public void setCallback(SynPhoneTimeInterface callback) {
		mCallback = callback;
	}

	@Override
	public void setSynPhoneTimeCallback(boolean onSuccess) {
		// One read of the field keeps the check and the call on the same listener.
		SynPhoneTimeInterface c = mCallback;
		if (c != null) {
			c.setSynPhoneTimeCallback(onSuccess);
		}
	}
}

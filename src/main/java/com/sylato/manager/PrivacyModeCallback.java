/*
 * Singleton relay for privacy-mode answers: the sender calls it, and it forwards each answer to
 * whichever listener setCallback stored last, dropping answers when none is stored.
 */
package com.sylato.manager;

import com.sylato.manager.callbackif.PrivacyModeInterface;

/**
 * Relays the device's privacy-mode answers to the one listener set by setCallback.
 */
public class PrivacyModeCallback implements PrivacyModeInterface {
	private static PrivacyModeCallback instance = null;
	private PrivacyModeInterface mCallback = null;

	public static synchronized PrivacyModeCallback getInstance() {
		if (instance == null) {
			instance = new PrivacyModeCallback();
		}
		return instance;
	}

	/**
	 * Replaces the previous listener; null stops delivery.
	 */
	public void setCallback(PrivacyModeInterface callback) {
		mCallback = callback;
	}

	@Override
	public void getPrivateModeCallback(boolean onSuccess, int errorState) {
		// Read once, so a listener cleared meanwhile is not called after its null check.
		PrivacyModeInterface c = mCallback;
		if (c != null) {
			c.getPrivateModeCallback(onSuccess, errorState);
		}
	}

	@Override
	public void setPrivateModeCallback(boolean onSuccess) {
		PrivacyModeInterface c = mCallback;
		if (c != null) {
			c.setPrivateModeCallback(onSuccess);
		}
	}
}

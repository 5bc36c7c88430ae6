/*
 * The device's answers to reading and setting privacy mode, relayed by PrivacyModeCallback.
 */
package com.sylato.manager.callbackif;

public interface PrivacyModeInterface {
	public void getPrivateModeCallback(boolean onSuccess, int errorState);

	public void setPrivateModeCallback(boolean onSuccess);
}

/*
 * The device's answer to setting its time from the phone, relayed by SynPhoneTimeCallback.
 */
package com.sylato.manager.callbackif;

public interface SynPhoneTimeInterface {
	public void setSynPhoneTimeCallback(boolean onSuccess);
}

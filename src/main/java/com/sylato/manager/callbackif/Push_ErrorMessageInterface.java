/*
 * Receives an error code returned for a device, keyed by its UID.
 */
package com.sylato.manager.callbackif;

public interface Push_ErrorMessageInterface {
	public void push_ErrorMessage(String uid, int ret);
}

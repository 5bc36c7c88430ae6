/*
 * Singleton relay that passes each uid and ret error answer to the listener last set, or drops it
 * when none is set.
 */
package com.sylato.manager;

import com.sylato.manager.callbackif.Push_ErrorMessageInterface;

/**
 * Relays a device's error answer to the one listener set by setmCallback.
 */
public class Push_ErrorMessageCallback_Manager implements Push_ErrorMessageInterface {

	private static Push_ErrorMessageCallback_Manager manager = null;
	private Push_ErrorMessageInterface mCallback = null;

	/**
	 * Synchronized lazy creation, so every caller gets the same relay.
	 */
	public static synchronized Push_ErrorMessageCallback_Manager getInstance() {
		if (manager == null) {
			manager = new Push_ErrorMessageCallback_Manager();
		}
		return manager;
	}

	public void setmCallback(Push_ErrorMessageInterface mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public void push_ErrorMessage(String uid, int ret) {
		// The field is read once, so the null check and the call see the same listener.
		Push_ErrorMessageInterface callback = mCallback;
		if (callback != null) {
			callback.push_ErrorMessage(uid, ret);
		}
	}
}

/*
 * Relays device-login password events (password check, private-mode password reset and check, new
 * security password) to one listener held by the singleton. setmCallback replaces the listener,
 * and each override fetches it through getCallback and forwards the arguments unchanged; while it
 * is null, events are dropped. The listener is an instance field, but getInstance is the only way
 * to obtain an object, so every caller shares it.
 */
package com.sylato.manager;

import com.sylato.manager.callbackif.LoginDeviceCallback;

public class LoginDeviceCallback_Manager implements LoginDeviceCallback {

	public static boolean isLog = true;

	private static LoginDeviceCallback_Manager manager = null;

	/**
	 * The static synchronized method already holds the class lock, so the inner block re-enters
	 * the same monitor; together they make creation happen once.
	 */
	public static synchronized LoginDeviceCallback_Manager getInstance() {
		if (manager == null) {
			synchronized (LoginDeviceCallback_Manager.class) {
				manager = new LoginDeviceCallback_Manager();
			}

		}

		return manager;
	}

	/**
	 * Null until setmCallback is called; passing null later detaches the listener again.
	 */
	private LoginDeviceCallback mCallback = null;

	public LoginDeviceCallback getCallback() {
		LoginDeviceCallback callback = null;
		if (mCallback != null) {
			callback = mCallback;
		}

		return callback;
	}

	public void setmCallback(LoginDeviceCallback mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public void charmPassword(boolean isCharmPassword) {
		LoginDeviceCallback callback = getCallback();
		if (callback != null) {// 如果回调有监听对象
			callback.charmPassword(isCharmPassword);
		}

	}

	@Override
	public void resetPrivateModePassword(String newPassword,
			boolean isResetPDModePassword) {
		LoginDeviceCallback callback = getCallback();
		if (callback != null) {// 如果回调有监听对象
			callback.resetPrivateModePassword(newPassword,
					isResetPDModePassword);
		}
	}

	@Override
	public void checkPrivateModePassword(int mark,
			boolean isCheckPDModePassword) {
		LoginDeviceCallback callback = getCallback();
		if (callback != null) {// 如果回调有监听对象
			callback.checkPrivateModePassword(mark, isCheckPDModePassword);
		}

	}

	@Override
	public void CallBack_SetNewSecurityPassword(String deviceUID, boolean enable) {
		LoginDeviceCallback callback = getCallback();
		if (callback != null) {// 如果回调有监听对象
			callback.CallBack_SetNewSecurityPassword(deviceUID, enable);
		}

	}

}

/*
 * Forwards push events about user registration to one listener held by the singleton: an admin
 * registering a user with ID and password, and a guest registration result. Each override fetches
 * the listener, writes a debug line naming the event when isLog is true, then forwards the
 * arguments unchanged. With no listener set, nothing is logged or forwarded. setmCallback replaces
 * the listener.
 */
package com.sylato.manager.callbackif;

import com.sylato.manager.Push_UserInfoInterface;
import com.sylato.util.LogHelper;

public class PushCallback_Manager implements Push_UserInfoInterface {

	public static boolean isLog = true;

	private static PushCallback_Manager manager = null;

	public static synchronized PushCallback_Manager getInstance() {
		if (manager == null) {
			synchronized (PushCallback_Manager.class) {
				manager = new PushCallback_Manager();
			}

		}

		return manager;
	}

	private Push_UserInfoInterface mCallback = null;

	public Push_UserInfoInterface getCallback() {
		Push_UserInfoInterface callback = null;
		if (mCallback != null) {
			callback = mCallback;
		}

		return callback;
	}

	public void setmCallback(Push_UserInfoInterface mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public void push_admin_registerUser(String UserID, String userPwd) {
		Push_UserInfoInterface callback = getCallback();
		if (callback != null) {// 如果回调有监听对象

			if (isLog) {
				LogHelper.d(getClass().getSimpleName(),
						"回调 push_admin_registerUser");
			}
			// Only the event name goes to the log; the user ID and password are forwarded as
			// given.
			callback.push_admin_registerUser(UserID, userPwd);
		}

	}

	/**
	 * 推送回调注册用户的时候的回调
	 * 
	 * @param suc
	 *            ：是否注册成功
	 */
	@Override
	public void push_guest_registerUser(final boolean suc) {
		Push_UserInfoInterface callback = getCallback();
		if (callback != null) {// 如果回调有监听对象

			if (isLog) {
				LogHelper.d(getClass().getSimpleName(),
						"回调 push_guest_registerUser");
			}
			callback.push_guest_registerUser(suc);
		}

	}

}

/*
 * Passes user-info-change push notifications to one listener held by the singleton.
 * push_UserInofChange forwards the change type unchanged when a listener is set, first writing a
 * debug line if isLog is on. With no listener, the notification is dropped without any log.
 */
package com.sylato.manager;

import com.sylato.manager.callbackif.Push_UserInofChangeInterface;
import com.sylato.util.LogHelper;

public class Push_UserInfoChangeCallback_Manager implements Push_UserInofChangeInterface{
	
	/**
	 * Public and static, so any code can switch this debug line off for every caller at once.
	 */
	public static boolean isLog = true;
	
	private static Push_UserInfoChangeCallback_Manager manager = null;

	public static synchronized Push_UserInfoChangeCallback_Manager getInstance() {
		if (manager == null) {
			synchronized (Push_UserInfoChangeCallback_Manager.class) {
				manager = new Push_UserInfoChangeCallback_Manager();
			}
			
		}
		
		return manager;
	}
	
	private Push_UserInofChangeInterface mCallback = null;

	public Push_UserInofChangeInterface getCallback() {
		Push_UserInofChangeInterface callback = null;
		if (mCallback != null) {
			callback = mCallback;
		}

		return callback;
	}

	public void setmCallback(Push_UserInofChangeInterface mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public void push_UserInofChange(int changeType) {
		Push_UserInofChangeInterface callback = getCallback();
		if (callback != null) {// 如果回调有监听对象

			if (isLog) {
				LogHelper.d(getClass().getSimpleName(), "回调 push_UserInofChange  ");
			}
			callback.push_UserInofChange(changeType);
		}
		
	}
	
}

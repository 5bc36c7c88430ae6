package com.baidu.push;

import com.sylato.bean.SmartHomeUserInfo;
import com.sylato.bean.tempUser;

/**
 * Relays the device's answers about shared users to the one listener set by setmCallback.
 */
public class UserInfoCallbackManager implements UserInfoInterface {

	private static UserInfoCallbackManager manager = null;
	private UserInfoInterface mCallback = null;

	public static synchronized UserInfoCallbackManager getInstance() {
		if (manager == null) {
			manager = new UserInfoCallbackManager();
		}
		return manager;
	}

	public void setmCallback(UserInfoInterface mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public void temporaryAuthenticationCode(String msgBuf) {
		UserInfoInterface callback = mCallback;
		if (callback != null) {
			callback.temporaryAuthenticationCode(msgBuf);
		}
	}

	@Override
	public void applyforLoginback(tempUser temp) {
		UserInfoInterface callback = mCallback;
		if (callback != null) {
			callback.applyforLoginback(temp);
		}
	}

	@Override
	public void applyforLoginback(boolean btalk) {
		UserInfoInterface callback = mCallback;
		if (callback != null) {
			callback.applyforLoginback(btalk);
		}
	}

	@Override
	public void createTempUserback(tempUser temp) {
		UserInfoInterface callback = mCallback;
		if (callback != null) {
			callback.createTempUserback(temp);
		}
	}

	@Override
	public void createUserback(boolean btalk) {
		UserInfoInterface callback = mCallback;
		if (callback != null) {
			callback.createUserback(btalk);
		}
	}

	@Override
	public void editUserback(boolean btalk) {
		UserInfoInterface callback = mCallback;
		if (callback != null) {
			callback.editUserback(btalk);
		}
	}

	@Override
	public void delUserback(boolean btalk) {
		UserInfoInterface callback = mCallback;
		if (callback != null) {
			callback.delUserback(btalk);
		}
	}

	@Override
	public void getUserListback(SmartHomeUserInfo mShumUserInfo, boolean isover) {
		UserInfoInterface callback = mCallback;
		if (callback != null) {
			callback.getUserListback(mShumUserInfo, isover);
		}
	}

	@Override
	public void newUserLoginSuccess() {
		UserInfoInterface callback = mCallback;
		if (callback != null) {
			callback.newUserLoginSuccess();
		}
	}

	@Override
	public void applicationCovered() {
		UserInfoInterface callback = mCallback;
		if (callback != null) {
			callback.applicationCovered();
		}
	}

	@Override
	public void exitUser(boolean isover) {
		UserInfoInterface callback = mCallback;
		if (callback != null) {
			callback.exitUser(isover);
		}
	}

	@Override
	public void applyforLoginbackSHUI(SmartHomeUserInfo shui) {
		UserInfoInterface callback = mCallback;
		if (callback != null) {
			callback.applyforLoginbackSHUI(shui);
		}
	}

	@Override
	public void qrCodeTimeOut(boolean isover) {
		UserInfoInterface callback = mCallback;
		if (callback != null) {
			callback.qrCodeTimeOut(isover);
		}
	}
}

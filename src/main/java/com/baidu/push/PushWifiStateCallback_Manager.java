package com.baidu.push;

/**
 * Hands the camera's Wi-Fi setting answers to the one listener set (the camera list).
 */
public class PushWifiStateCallback_Manager implements PushWifiStatebackInterface {
	private static PushWifiStateCallback_Manager manager = null;

	private PushWifiStatebackInterface mCallback = null;

	public static synchronized PushWifiStateCallback_Manager getInstance() {
		if (manager == null) {
			manager = new PushWifiStateCallback_Manager();
		}
		return manager;
	}

	public void setmCallback(PushWifiStatebackInterface mCallback) {
		this.mCallback = mCallback;
	}

	@Override
	public void PushWifiStatecallback(String Uid, int state) {
		if (mCallback != null) {
			mCallback.PushWifiStatecallback(Uid, state);
		}
	}
}

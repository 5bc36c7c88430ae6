/*
 * Keeps one app-wide listener for device network results and forwards each DevIpAddressInterface
 * call to it. Whoever called setmCallback last receives every result, and with no listener set,
 * results are silently dropped. getInstance creates the single instance on first use.
 */
package com.baidu.push;

import android.util.Log;

public class DevIpAddressCallback_Manager implements DevIpAddressInterface {
	public static boolean isLog = true;
	private static DevIpAddressCallback_Manager manager = null;

	/**
	 * Only one listener is held at a time; setting a new one replaces the old, and passing null
	 * stops delivery.
	 */
	private DevIpAddressInterface mCallback = null;

	public DevIpAddressInterface getCallback() {
		if (mCallback != null)
			return mCallback;
		else
			return null;
	}

	public void setmCallback(DevIpAddressInterface mCallback) {
		this.mCallback = mCallback;
	}

	public static synchronized DevIpAddressCallback_Manager getInstance() {
		if (manager == null) {
			synchronized (DevIpAddressCallback_Manager.class) {
				manager = new DevIpAddressCallback_Manager();
			}
		}
		return manager;
	}

	/**
	 * 获取设备的IP地址
	 */
	@Override
	public void getDevIpAddress(boolean getSuccess, String ipAddress) {
		// Read into a local so the check and the call use the same listener.
		DevIpAddressInterface mCallback = getCallback();
		if (mCallback != null) {
			mCallback.getDevIpAddress(getSuccess, ipAddress);
		}
	}

	@Override
	public void getNetGateLastUpdateState(boolean reqSuccess, boolean updateSuccess) {
		DevIpAddressInterface mCallback = getCallback();
		if (mCallback != null) {
			// Logging happens only when a listener is present and isLog is true.
			if (isLog) {
				Log.i(getClass().getSimpleName(), "回调 getNetGateLastUpdateState reqSuccess = " + reqSuccess + " , updateSuccess = " + updateSuccess);
			}
			mCallback.getNetGateLastUpdateState(reqSuccess, updateSuccess);
		}
	}

	@Override
	public void getDevIpAndType(com.sylato.bean.DevIpInfo dii) {
		DevIpAddressInterface mCallback = getCallback();
		if (mCallback != null) {
			mCallback.getDevIpAndType(dii);
		}
	}

	@Override
	public void setNetWorkInfo(boolean success) {
		DevIpAddressInterface mCallback = getCallback();
		if (mCallback != null) {
			mCallback.setNetWorkInfo(success);
		}
	}

}

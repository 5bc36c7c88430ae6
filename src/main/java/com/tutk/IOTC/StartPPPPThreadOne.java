/*
 * Runnable that, when run, hands one device's nickname, UID, view account and view password to the
 * shared channel manager's StartPPPP on the calling thread.
 */
package com.tutk.IOTC;

import com.sylato.bean.DeviceInfo;

/** Starts one device's session with its view account, on the thread that runs it. */
public class StartPPPPThreadOne implements Runnable {
	private final DeviceInfo device;

	public StartPPPPThreadOne(DeviceInfo device) {
		this.device = device;
	}

	@Override
	public void run() {
		CPPPPIPCChannelManagement.getInstance().StartPPPP(device.nickName, device.UID, device.viewAccount,
				device.viewPassword, "");
	}
}

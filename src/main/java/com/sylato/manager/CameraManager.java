/*
 * Bridges device rows to the channel management singleton: getCamera finds or registers the camera
 * by UID and attaches the row, and OpenCamera then starts that camera's session.
 */
package com.sylato.manager;

import com.sylato.MyCamera;
import com.sylato.bean.DeviceInfo;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

/** The camera of a device row, and opening its session. */
public class CameraManager {

	/** The camera registered for the device, registered now when there is none. */
	public static MyCamera getCamera(DeviceInfo device) {
		CPPPPIPCChannelManagement m = CPPPPIPCChannelManagement.getInstance();
		MyCamera c = m.getexistCamera(device.UID);
		if (c == null) {
			m.AddCameraItem(device.nickName, device.UID, device.viewAccount, device.viewPassword);
			c = m.getexistCamera(device.UID);
		}
		// Done on both paths, so a camera that was found already also gets the row passed now.
		c.deviceInfo = device;
		return c;
	}

	/** Starts the camera's session unless it is online or connecting. */
	public static void OpenCamera(MyCamera camera) {
		if (camera != null && camera.connectionStatus != 2 && camera.connectionStatus != 0) {
			// Uses the camera's own account and password, not the row's viewAccount and
			// viewPassword.
			CPPPPIPCChannelManagement.getInstance().StartPPPP(camera.nickName, camera.UID, camera.account,
					camera.password, "");
		}
	}
}

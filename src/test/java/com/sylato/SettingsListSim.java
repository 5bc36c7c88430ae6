/*
 * Puts the settings tests' camera where the camera list keeps it. It brings the session online,
 * gives the device a UUID built from the uid, and adds it to the device database, keeping the
 * returned row id as DBID. It then makes the device the only entry of
 * MainCameraFragment.DeviceList.
 */
package com.sylato;

import android.content.Context;

import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.tutk.IOTC.CPPPPChannelManagement;

/** The settings tests' camera as the camera list holds it: in the device table and the list, its session online. */
public final class SettingsListSim {

	public static DeviceInfo listedCamera(Context context) throws Exception {
		// Sets the shared channel manager only when no earlier code did.
		if (MainCameraFragment.channelManagement == null) {
			MainCameraFragment.channelManagement = CPPPPChannelManagement.getInstance();
		}
		DeviceInfo device = SettingsSim.onlineCamera();
		device.UUID = "uuid-" + SettingsSim.CAM;
		device.DBID = new DatabaseManager(context).addDevice(device.nickName, SettingsSim.CAM, "", "", "admin", "admin", 3, 0, 0);
		MainCameraFragment.DeviceList.clear();
		MainCameraFragment.DeviceList.add(device);
		return device;
	}
}

package com.sylato;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sylato.bean.DeviceInfo;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import java.util.concurrent.Callable;

/** The settings tests' simulated camera (stubs/p2p/sim), waited for while the main looper runs. */
public final class SettingsSim {
	public static final String CAM = "SIMC-000001-AAAAA";

	/** Waits, running the main looper, until the condition holds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** The device row of the living-room camera, its session online. */
	public static DeviceInfo onlineCamera() throws Exception {
		final CPPPPIPCChannelManagement m = CPPPPIPCChannelManagement.getInstance();
		m.StartPPPP("Living room", CAM, "admin", "admin", "");
		await(() -> m.isConnected(CAM));
		DeviceInfo device = new DeviceInfo(CAM, "Living room", "admin", "admin", 0);
		device.online = true;
		return device;
	}
}

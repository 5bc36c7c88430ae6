/*
 * Shared helpers for the settings tests' simulated camera: a wait that drives the main looper, a
 * connected device row, and a faked task list that puts a given screen on top. Call onlineCamera
 * before building a screen, since it clears the listeners that earlier screens left on both
 * channel managers.
 */
package com.sylato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.sylato.bean.DeviceInfo;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** The settings tests' simulated camera (stubs/p2p/sim), waited for while the main looper runs. */
public final class SettingsSim {
	public static final String CAM = "SIMC-000001-AAAAA";

	/** Waits, running the main looper (50 ms of its clock a round), until the condition holds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// Up to 1000 rounds of 50 ms looper time plus 10 ms real sleep each, so it fails after
		// about 50 s of looper time.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
		// screens of earlier tests must not take this session's news
		for (CPPPPIPCChannelManagement any : new CPPPPIPCChannelManagement[] { m, CPPPPChannelManagement.getInstance() }) {
			any.setPlayInterface(null);
			any.setCallBack_GSetSystemParmCallbackResult(null);
		}
		// Starts the session with the fixed credentials, then waits until it reports connected; an
		// already connected session passes on the first check.
		m.StartPPPP("Living room", CAM, "admin", "admin", "");
		await(() -> m.isConnected(CAM));
		DeviceInfo device = new DeviceInfo(CAM, "Living room", "admin", "admin", 0);
		device.online = true;
		return device;
	}

	/** The host reports this screen as the app's top activity (MainCameraFragment.getRunningActivityName). */
	public static void onTop(Class<? extends Activity> screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// Replaces the whole task list with this single task.
		shadowOf(am).setTasks(Collections.singletonList(task));
	}
}

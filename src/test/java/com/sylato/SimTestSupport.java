/*
 * Helpers that the door bell, lock and push tests call to drive the simulated camera network under
 * Robolectric. await polls a condition while draining the main looper. connect puts a camera in
 * the static MainCameraFragment.DeviceList and blocks, through await, until the
 * CPPPPIPCChannelManagement singleton reports it connected. onTop replaces the ActivityManager
 * task list. releaseListeners clears the callbacks that screens leave on that singleton. The
 * camera list and the channel manager are process-wide state, so whatever one test sets there is
 * still present in the next test.
 */
package com.sylato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** What the door bell, lock and push tests share: waiting on the simulated cameras, the host's task list. */
public class SimTestSupport {

	/** Waits (running the main looper) until the condition holds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The loop runs at most 1000 rounds, each an idle plus a 10 ms sleep. The wait therefore
		// gives up with an AssertionError after about ten seconds of sleeping, or longer if idling
		// is slow.
		for (int i = 0; i < 1000; i++) {
			// Idling runs the work posted to the main thread before each check. A condition that
			// only a posted runnable makes true would otherwise never hold.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The sleep gives the background threads time to post their results between checks.
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** Connects a camera of stubs/p2p/sim/cameras.txt and puts it in the camera list, as the camera list screen does. */
	public static DeviceInfo connect(String uid, String name) throws Exception {
		final String id = uid;
		// An existing entry for this uid is reused, so repeated connects across tests do not add a
		// second DeviceInfo to the shared list.
		DeviceInfo device = MainCameraFragment.getexistDevice(uid);
		if (device == null) {
			device = new DeviceInfo(uid, name, "admin", "admin", 0);
			device.snapshot = Bitmap.createBitmap(16, 9, Bitmap.Config.RGB_565);
			MainCameraFragment.DeviceList.add(device);
		}
		// A session is started only when none is connected, so a second connect for the same uid
		// opens no new session. The await below then blocks until the simulated camera answers.
		if (!CPPPPIPCChannelManagement.getInstance().isConnected(uid)) {
			CPPPPIPCChannelManagement.getInstance().StartPPPP(name, uid, "admin", "admin", "");
			await(() -> CPPPPIPCChannelManagement.getInstance().isConnected(id));
		}
		// This is set on every path, whether or not this call started the connection.
		device.connectionStatus = 2;
		return device;
	}

	/** Makes the host report this screen as the top activity of the app's task. */
	public static void onTop(Class<? extends Activity> screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// The shadow's task list is replaced rather than appended to, so this screen is the only
		// task reported.
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/** Drops the screens' camera listeners (a screen left registered would hear later tests' cameras). */
	public static void releaseListeners() {
		// Passing null detaches whichever screen last registered these two callbacks on the shared
		// singleton.
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
	}
}

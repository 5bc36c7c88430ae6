/*
 * Drives the sensor list screen against the simulated camera CAM. open() builds the screen for the
 * camera SettingsListSim lists, and each test waits until the adapter has three rows. The tests
 * then work the rows' edit and delete buttons, the popups those buttons show, and the refresh and
 * clear controls. popup() always reads the application's latest popup window, so after each click
 * it returns the popup that click opened. The delete test changes the simulator's shared sensor
 * list and restores it under the state's lock. The channel manager singleton is freed after every
 * test.
 */
package com.sylato;

import static com.sylato.SettingsSim.CAM;
import static com.sylato.SettingsSim.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import p2p.sim.P2PNetwork;
import p2p.sim.SensorHandler;

/** The sensor list: the camera's sensors, renamed and linked to a preset on the phone, then cleared. */
@RunWith(RobolectricTestRunner.class)
public class SensorListActivityTest {

	@After
	public void free() {
		// CPPPPIPCChannelManagement is a process-wide singleton, so it is freed after each test
		// instead of being handed to the next one.
		CPPPPIPCChannelManagement.getInstance().Free();
	}

	private static void press(View v) {
		// Only an ACTION_UP at (1, 1) is sent, with equal down and event times. The edit and
		// delete buttons here are pressed by that event alone.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static View popup() {
		// The latest popup is read on every call, so a field set after a new popup opens goes into
		// that new popup.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView();
	}

	/** The sensor list of the listed camera. */
	private static SensorListActivity open() throws Exception {
		DeviceInfo device = SettingsListSim.listedCamera(RuntimeEnvironment.getApplication());
		// The extras name the listed camera twice: by its stored UUID and by the simulator UID
		// CAM.
		SensorListActivity a = Robolectric.buildActivity(SensorListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SensorListActivity.class).putExtra("Activity", "SensorListActivity")
						.putExtra("dev_uuid", device.UUID).putExtra("dev_uid", CAM)).setup().get();
		return a;
	}

	@Test
	public void sensorsAreRenamedLinkedToAPresetAndCleared() throws Exception {
		SensorListActivity a = open();
		final ListView rows = (ListView) a.findViewById(R.id.list);
		await(() -> rows.getAdapter().getCount() == 3);
		assertEquals("Door sensor", AlarmListActivityTest.text(rows, 0, R.id.tv_name));

		ArrayList<View> refresh = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(refresh, a.getString(R.string.refresh), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		// The refresh control is found by its content description, and the first match is used.
		refresh.get(0).performClick();
		// The list is emptied at once by the refresh and refilled later.
		assertEquals(0, rows.getAdapter().getCount());
		// This waits for both the three rows and the dialog to close, so the edits below start
		// only after the refresh has ended.
		await(() -> rows.getAdapter().getCount() == 3 && !ShadowDialog.getLatestDialog().isShowing());

		press(rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_edit));
		((EditText) popup().findViewById(R.id.popup_create_group_edittext)).setText("Front door");
		((EditText) popup().findViewById(R.id.popup_create_group_presedittext)).setText("7");
		popup().findViewById(R.id.popup_create_group_create).performClick();
		// The row is rebuilt through getView, so the new name shows without waiting on the camera.
		assertEquals("Front door", AlarmListActivityTest.text(rows, 0, R.id.tv_name));
		// Reopening the edit popup shows the preset that was kept ("7"), and cancel leaves the row
		// unchanged.
		press(rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_edit));
		assertEquals("7", ((EditText) popup().findViewById(R.id.popup_create_group_presedittext)).getText().toString());
		popup().findViewById(R.id.popup_create_group_cancel).performClick();

		// presets go from 0 to 20
		press(rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_edit));
		((EditText) popup().findViewById(R.id.popup_create_group_presedittext)).setText("21");
		// 21 is one past the highest preset, so the change is refused with the
		// fail_to_changepreset toast.
		popup().findViewById(R.id.popup_create_group_create).performClick();
		assertEquals(a.getString(R.string.fail_to_changepreset), ShadowToast.getTextOfLatestToast());

		// Clear asks for confirmation in a popup, and its confirm button empties the list.
		a.findViewById(R.id.date_clear).performClick();
		popup().findViewById(R.id.popup_create_group_create_d).performClick();
		assertEquals(0, rows.getAdapter().getCount());
	}

	@Test
	public void aDeletedSensorLeavesTheCameraAndTheList() throws Exception {
		SensorListActivity a = open();
		final ListView rows = (ListView) a.findViewById(R.id.list);
		await(() -> rows.getAdapter().getCount() == 3);
		// The sensor at index 1 is kept so the finally block can put the same object back where it
		// was.
		SensorHandler.State sim = SensorHandler.state(P2PNetwork.camera(CAM));
		SensorHandler.Sensor window = sim.sensors.get(1);
		try {
			press(rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_delet));
			popup().findViewById(R.id.popup_create_group_create_d).performClick();
			await(() -> rows.getAdapter().getCount() == 2);
			// With the second sensor gone, the third ("Smoke detector") moves up to index 1.
			assertEquals("Smoke detector", AlarmListActivityTest.text(rows, 1, R.id.tv_name));
			assertFalse(sim.sensors.contains(window));
		} finally {
			// The simulator's state is locked while it is restored. The sensor is re-added at
			// index 1 only if it is missing, so a failed delete leaves no duplicate and later
			// tests see the same three sensors in order.
			synchronized (sim) {
				if (!sim.sensors.contains(window)) {
					sim.sensors.add(1, window);
				}
			}
		}
	}
}

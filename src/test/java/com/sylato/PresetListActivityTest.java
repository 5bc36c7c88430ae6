/*
 * Follows a preset from the preset list into its edit screen, renames it, links it to a sensor and
 * unlinks it, then deletes it. The presets and sensors fields are the simulated camera's live
 * state, so the test reads each effect there. It puts the state back afterwards: the name and list
 * position at the end of the test, the sensor link in free().
 */
package com.sylato;

import static com.sylato.SettingsSim.CAM;
import static com.sylato.SettingsSim.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import p2p.sim.P2PNetwork;
import p2p.sim.PresetHandler;
import p2p.sim.SensorHandler;

@RunWith(RobolectricTestRunner.class)
public class PresetListActivityTest {
	/**
	 * Live lists of the simulated camera: edits made through the screens show up here, and changes
	 * made here are seen by the camera.
	 */
	private final List<PresetHandler.Preset> presets = PresetHandler.presets(P2PNetwork.camera(CAM));
	private final SensorHandler.State sensors = SensorHandler.state(P2PNetwork.camera(CAM));

	@After
	public void free() {
		// Clears sensor 2's link even when the test stopped between linking and unlinking, then
		// frees the session so the next test starts disconnected.
		sensors.sensors.get(2).preset = SensorHandler.NONE;
		CPPPPIPCChannelManagement.getInstance().Free();
	}

	/**
	 * Sends only an ACTION_UP at (1, 1); the rows tapped here react to that release alone.
	 */
	private static void release(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void aPresetIsRenamedLinkedToASensorAndDeleted() throws Exception {
		PresetHandler.Preset door = presets.get(0);
		DeviceInfo device = SettingsListSim.listedCamera(RuntimeEnvironment.getApplication());
		PresetListActivity list = Robolectric.buildActivity(PresetListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PresetListActivity.class)
						.putExtra("dev_uuid", device.UUID).putExtra("dev_uid", CAM)).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.list);
		// The rows arrive asynchronously from the camera; two presets are expected, Door first.
		await(() -> rows.getAdapter().getCount() == 2);
		assertEquals("Door", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_name)).getText().toString());

		release(rows.getAdapter().getView(0, null, rows).findViewById(R.id.list_item_ll));
		// The row release only records a start request, so its intent is used to build the edit
		// screen directly.
		Intent open = shadowOf(list).getNextStartedActivity();
		final EditAlarmAreaActivity edit = Robolectric.buildActivity(EditAlarmAreaActivity.class, open).setup().get();

		edit.findViewById(R.id.alarm_edit_rl).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.camera_name_et)).setText("Front door");
		d.findViewById(R.id.name_change_ok).performClick();
		await(() -> "Front door".equals(door.name));

		final ListView sensorRows = (ListView) edit.findViewById(R.id.alllist);
		await(() -> AlarmListActivityTest.row(sensorRows, R.id.tv_sensor_name, "Smoke detector") >= 0);
		final int smoke = AlarmListActivityTest.row(sensorRows, R.id.tv_sensor_name, "Smoke detector");
		release(sensorRows.getAdapter().getView(smoke, null, sensorRows).findViewById(R.id.item_rl));
		// The first tap links sensor 2 to the preset's index; a second tap on the same row sets it
		// back to NONE.
		await(() -> sensors.sensors.get(2).preset == door.index);
		release(sensorRows.getAdapter().getView(smoke, null, sensorRows).findViewById(R.id.item_rl));
		await(() -> sensors.sensors.get(2).preset == SensorHandler.NONE);

		edit.findViewById(R.id.del_camera_tv).performClick();
		await(edit::isFinishing);
		// Deleting Door moves Window to position 0; Door is then put back under its old name at
		// its old place.
		assertEquals("Window", presets.get(0).name);
		door.name = "Door";
		presets.add(0, door);
	}
}

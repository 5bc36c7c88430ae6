/*
 * Tests the sensors screen of the simulated camera CAM: its alarm areas, adding and editing an
 * area, the arming mode, and sensor learning. Each test opens AlarmListActivity for the camera
 * that SettingsListSim lists and waits for the two areas the simulation starts with. Taps lead to
 * the add and edit screens, and the tests then await the change in the camera's shared
 * SensorHandler.State. Because that state lives in the simulated camera across tests, @After rolls
 * it back under its lock to two areas, three sensors with fixed defence values and mode 4, and
 * then frees the channel manager.
 */
package com.sylato;

import static com.sylato.SettingsSim.CAM;
import static com.sylato.SettingsSim.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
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
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import p2p.sim.P2PNetwork;
import p2p.sim.SensorHandler;
import p2p.sim.SensorLearn;
import p2p.sim.SimCamera;

/** The camera list's sensors entry: the alarm areas, adding one, and editing one. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListActivityTest {
	/**
	 * The simulated camera's own area and sensor state, which the app's requests change; tests
	 * read it directly and restore it afterwards.
	 */
	private final SensorHandler.State sim = SensorHandler.state(P2PNetwork.camera(CAM));
	private ActivityController<AlarmListActivity> controller;
	private AlarmListActivity list;
	private ListView rows;

	@Before
	public void open() throws Exception {
		DeviceInfo device = SettingsListSim.listedCamera(RuntimeEnvironment.getApplication());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmListActivity.class)
				.putExtra("dev_uuid", device.UUID).putExtra("dev_uid", CAM);
		controller = Robolectric.buildActivity(AlarmListActivity.class, intent).setup();
		list = controller.get();
		rows = (ListView) list.findViewById(R.id.list);
		// The rows come from the camera's reply, so the list fills asynchronously after setup.
		await(() -> rows.getAdapter().getCount() == 2);
	}

	@After
	public void restore() {
		// Locking sim keeps this rollback from interleaving with any code that synchronizes on the
		// same state.
		synchronized (sim) {
			// Drops areas appended by addsAnAreaWithAName, keeping the two the simulation starts
			// with.
			while (sim.areas.size() > 2) {
				sim.areas.remove(sim.areas.size() - 1);
			}
			sim.areas.get(0).name = "Home";
			sim.areas.get(0).enable = 1;
			// Drops any sensor learned in aSensorTheCameraLearnsIsReported.
			while (sim.sensors.size() > 3) {
				sim.sensors.remove(sim.sensors.size() - 1);
			}
			sim.sensors.get(0).defence = 1;
			sim.sensors.get(1).defence = 1;
			// The third sensor, the smoke detector, goes back to belonging to no area.
			sim.sensors.get(2).defence = SensorHandler.NONE;
			sim.mode = 4;
		}
		// Ends the sessions, so the next test connects from scratch.
		CPPPPIPCChannelManagement.getInstance().Free();
	}

	static String text(ListView lv, int row, int id) {
		// A null convertView makes the adapter build a fresh row, so the text reflects its current
		// data; trim drops any padding spaces.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString().trim();
	}

	/** The first row of the list whose text view id shows the text, or -1. */
	static int row(ListView lv, int id, String text) {
		// Scans rows in order, so if two rows show the same text the earlier one wins.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (text(lv, i, id).equals(text)) {
				return i;
			}
		}
		return -1;
	}

	private static void release(View v) {
		long t = SystemClock.uptimeMillis();
		// The rows react to the release, so a lone ACTION_UP at (1,1) without a preceding
		// ACTION_DOWN is enough to trigger them.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private <T extends android.app.Activity> T next(Class<T> screen) {
		// Reads the Intent the list screen started, checks which screen it names, and builds that
		// screen from the same Intent so its extras carry over.
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		SettingsSim.onTop(screen);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void addsAnAreaWithAName() throws Exception {
		assertEquals("Home", text(rows, 0, R.id.tv_name));
		list.findViewById(R.id.right_image).performClick();
		final AddAlarmAreaActivity add = next(AddAlarmAreaActivity.class);

		// Saving with the name field still empty only shows the areanametxt toast.
		add.findViewById(R.id.right2_tv).performClick();
		assertEquals(add.getString(R.string.areanametxt), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.camera_areaname_et)).setText("Attic");
		add.findViewById(R.id.right2_tv).performClick();
		await(add::isFinishing);
		// The new area is appended after the two existing ones, at index 2.
		assertEquals("Attic", sim.areas.get(2).name);

		// Pausing and resuming makes the list ask the camera again, and the new area then shows as
		// a third row.
		controller.pause().resume();
		await(() -> rows.getAdapter().getCount() == 3);
		assertEquals("Attic", text(rows, 2, R.id.tv_name));
	}

	@Test
	public void editsAnAreaItsSensorsAndDeletesIt() throws Exception {
		// Kept so the deleted area can be put back at the end of the test.
		SensorHandler.Area home = sim.areas.get(0);
		release(rows.getAdapter().getView(0, null, rows).findViewById(R.id.list_item_ll));
		final EditAlarmAreaActivity edit = next(EditAlarmAreaActivity.class);

		edit.findViewById(R.id.alarm_edit_rl).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.camera_name_et)).setText("Hall");
		d.findViewById(R.id.name_change_ok).performClick();
		await(() -> "Hall".equals(sim.areas.get(0).name));
		final TextView label = (TextView) edit.findViewById(R.id.alarm_area_tv);
		await(() -> "Hall".equals(label.getText().toString().trim()));

		// The enable switch toggles the area from 1 to 0 on the camera.
		edit.findViewById(R.id.alarm_enable_iv).performClick();
		await(() -> sim.areas.get(0).enable == 0);

		// the smoke detector is in no area: linking it puts it in this one; the door sensor is in it
		final ListView sensors = (ListView) edit.findViewById(R.id.alllist);
		await(() -> row(sensors, R.id.tv_sensor_name, "Smoke detector") >= 0);
		final int smoke = row(sensors, R.id.tv_sensor_name, "Smoke detector");
		// A GONE check mark means the sensor is not in this area.
		assertEquals(View.GONE, sensors.getAdapter().getView(smoke, null, sensors).findViewById(R.id.check_state).getVisibility());
		release(sensors.getAdapter().getView(smoke, null, sensors).findViewById(R.id.item_rl));
		// Linking the smoke detector sets its defence to 1, the value the door sensor holds for
		// this area.
		await(() -> sim.sensors.get(2).defence == 1);
		int door = row(sensors, R.id.tv_sensor_name, "Door sensor");
		assertEquals(View.VISIBLE, sensors.getAdapter().getView(door, null, sensors).findViewById(R.id.check_state).getVisibility());
		release(sensors.getAdapter().getView(door, null, sensors).findViewById(R.id.item_rl));
		// Unlinking the door sensor sets its defence to NONE.
		await(() -> sim.sensors.get(0).defence == SensorHandler.NONE);

		edit.findViewById(R.id.del_camera_tv).performClick();
		await(edit::isFinishing);
		// With Home deleted, Garage moves up to index 0.
		assertEquals("Garage", sim.areas.get(0).name);
		synchronized (sim) {
			// Puts Home back in front, so @After finds the starting two areas.
			sim.areas.add(0, home);
		}
	}

	@Test
	public void aCameraNoLongerListedShowsNoSpinnerAndAddsNothing() throws Exception {
		// A uid that the camera list does not contain.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmListActivity.class)
				.putExtra("dev_uuid", "uuid-gone").putExtra("dev_uid", "SIMC-GONE");
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		AlarmListActivity gone = Robolectric.buildActivity(AlarmListActivity.class, intent).setup().get();
		// The latest dialog is unchanged, so opening this screen showed no loading dialog.
		assertSame(before, ShadowDialog.getLatestDialog());
		gone.findViewById(R.id.right_image).performClick();
		// The add button starts no screen for an unknown camera.
		assertNull(shadowOf(gone).getNextStartedActivity());
	}

	@Test
	public void theListShowsTheArmingModeTheCameraAnswers() throws Exception {
		// as the live view's arm button sends it: 3 arms everything
		CPPPPIPCChannelManagement.getInstance().Write433Data(CAM, AVIOCTRLDEFs.IOTYPE_ALARM_MODE_REQ,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(3, 0, 0, 0, Packet.intToByteArray_Little(0)), 16);
		// The title changes to the all-alarm text only after the camera answers; by then the
		// simulation holds mode 3.
		await(() -> list.getString(R.string.setting_allalarm).equals(String.valueOf(list.getTitle())));
		assertEquals(3, sim.mode);
		assertTrue(rows.getAdapter().getCount() == 2);
	}

	@Test
	public void aSensorTheCameraLearnsIsReported() throws Exception {
		SimCamera camera = P2PNetwork.camera(CAM);
		// A code from the clock is very unlikely to match a sensor the camera already knows.
		int code = (int) System.nanoTime();
		// Type 3 is heard as a new sensor, named "Motion sensor 4" because it is the fourth.
		SensorLearn.hear(camera, code, 3);
		await(() -> (list.getString(R.string.match_code_success) + "Motion sensor 4").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, sim.sensors.size());

		// The same code heard again reports that the sensor exists and adds nothing.
		SensorLearn.hear(camera, code, 3);
		await(() -> (list.getString(R.string.match_code_exist) + "Motion sensor 4").equals(ShadowToast.getTextOfLatestToast()));
		// A fresh code with type 9 is reported invalid.
		SensorLearn.hear(camera, code + 1, 9);
		await(() -> list.getString(R.string.match_code_invalid).equals(ShadowToast.getTextOfLatestToast()));
		SensorLearn.timeout(camera);
		await(() -> list.getString(R.string.match_code_timeout).equals(ShadowToast.getTextOfLatestToast()));
		// Only the first hearing added a sensor, and @After trims it away again.
		assertEquals(4, sim.sensors.size());
	}
}

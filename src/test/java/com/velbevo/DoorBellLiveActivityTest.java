/*
 * Opens the door-bell home screen against a simulated door bell and checks what it shows and
 * sends. That covers the battery level or charging text, the red dot after a ring, the motion
 * switch, and the links to the log and work-mode screens. Before each test the door bell is
 * connected through SimTestSupport and the screen is marked as on top; afterwards the listeners
 * SimTestSupport holds are released. Door-bell settings are set before the screen opens and read
 * back with a default chosen to differ from the awaited value, so an unset key never passes a
 * wait.
 */
package com.velbevo;

import static com.sylato.SimTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.DoorBellLogActivity;
import com.sylato.DoorBellWorkModeActivity;
import com.sylato.SimTestSupport;
import com.sylato.bean.DeviceInfo;
import com.tutk.IOTC.AVIOCTRLDEFs;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import p2p.sim.DoorBellHandler;
import p2p.sim.P2PNetwork;
import p2p.sim.SimCamera;

@RunWith(RobolectricTestRunner.class)
public class DoorBellLiveActivityTest {

	@After
	public void releaseTheListeners() {
		SimTestSupport.releaseListeners();
	}
	static final String BELL = "SIMD-000003-CCCCC";
	private SimCamera bell;
	private DeviceInfo device;

	@Before
	public void connectTheDoorBell() throws Exception {
		// This is the simulated door bell whose settings the tests set and read.
		bell = P2PNetwork.camera(BELL);
		device = SimTestSupport.connect(BELL, "Front door");
		SimTestSupport.onTop(DoorBellLiveActivity.class);
	}

	/** Opens the door-bell home as the camera list opens a camera: its manifest entry with the K7 extras. */
	private DoorBellLiveActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorBellLiveActivity.class)
				.putExtra("dev_uid", BELL).putExtra("dev_uuid", BELL).putExtra("dev_nickName", "Front door")
				.putExtra("conn_status", "online").putExtra("view_acc", "admin").putExtra("view_pwd", "admin")
				.putExtra("camera_channel", 0);
		return Robolectric.buildActivity(DoorBellLiveActivity.class, intent).setup().get();
	}

	private static String text(DoorBellLiveActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsBatteryTodaysRingsAndSwitchesMotionDetection() throws Exception {
		// The screen should show 64% and not the charging text.
		bell.set("battery", 64);
		bell.set("charging", 0);
		bell.set("p" + AVIOCTRLDEFs.PARAM_PIR, 1);
		// One ring comes before the screen opens and should show as the red dot on the message
		// history.
		DoorBellHandler.ring(bell, DoorBellHandler.RING);
		final DoorBellLiveActivity a = open();
		await(() -> "64%".equals(text(a, R.id.battery_info_tv)));
		assertEquals("Front door", text(a, R.id.title));
		await(() -> a.findViewById(R.id.msg_red_dot_img).getVisibility() == View.VISIBLE);

		// the motion switch follows the door bell's PIR state once the device info is in
		ImageView motion = (ImageView) a.findViewById(R.id.motion_img);
		// pirValue, read from the screen by reflection, is 1 once the device info has come in, and
		// the switch is only clicked after that.
		await(() -> (Integer) ReflectionHelpers.getField(a, "pirValue") == 1);
		motion.performClick();
		// The default is 1 here and 0 below, so each wait only passes once the door bell has
		// actually been written the opposite value.
		await(() -> bell.setting("p" + AVIOCTRLDEFs.PARAM_PIR, 1) == 0);
		// After the first click the switch image shows off.
		assertEquals(R.drawable.setting_switch_off, shadowOf(motion.getDrawable()).getCreatedFromResId());
		motion.performClick();
		await(() -> bell.setting("p" + AVIOCTRLDEFs.PARAM_PIR, 0) == 1);
	}

	@Test
	public void aChargingDoorBellSaysSoInsteadOfALevel() throws Exception {
		bell.set("battery", 30);
		bell.set("charging", 1);
		final DoorBellLiveActivity a = open();
		// While charging, the label shows the charging text in place of 30%.
		await(() -> a.getString(R.string.pir_batterying).equals(text(a, R.id.battery_info_tv)));
		// Charging is put back to 0 on the simulated door bell.
		bell.set("charging", 0);
	}

	@Test
	public void opensTheLogAndTheWorkModeOfThisDoorBell() throws Exception {
		DoorBellLiveActivity a = open();
		// The message history row opens the log for this door bell and passes its UID as uid.
		a.findViewById(R.id.msg_history_ll).performClick();
		Intent log = shadowOf(a).getNextStartedActivity();
		assertEquals(DoorBellLogActivity.class.getName(), log.getComponent().getClassName());
		assertEquals(BELL, log.getStringExtra("uid"));
		a.findViewById(R.id.work_mode_ll).performClick();
		Intent mode = shadowOf(a).getNextStartedActivity();
		assertEquals(DoorBellWorkModeActivity.class.getName(), mode.getComponent().getClassName());
		assertEquals(BELL, mode.getStringExtra("uid"));
	}
}

/*
 * Checks that the motion switch on the push-management screen is saved in the simulated camera's
 * notes and clears the device's alarm flag. Each note is read as an int pair of index and on flag.
 */
package com.sylato;

import static com.sylato.SettingsSim.CAM;
import static com.sylato.SettingsSim.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.NoteInfoData;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import p2p.sim.P2PNetwork;

@RunWith(RobolectricTestRunner.class)
public class PushManagementActivityTest {

	@After
	public void free() {
		// Resets every note: index 1 to off, every other index to on, so each test starts from the
		// same state.
		for (int[] n : P2PNetwork.camera(CAM).<List<int[]>>state("notes", null)) {
			n[1] = n[0] == 1 ? 0 : 1;
		}
		CPPPPIPCChannelManagement.getInstance().Free();
	}

	/**
	 * Returns the on flag of the note with this index on the camera, or -1 when no note has it.
	 */
	private static int on(int index) {
		for (int[] n : P2PNetwork.camera(CAM).<List<int[]>>state("notes", null)) {
			if (n[0] == index) {
				return n[1];
			}
		}
		return -1;
	}

	@Test
	public void theMotionSwitchIsSavedOnTheCameraAndIsItsAlarmState() throws Exception {
		final DeviceInfo device = SettingsListSim.listedCamera(RuntimeEnvironment.getApplication());
		device.isAlarm = true;
		PushManagementActivity a = Robolectric.buildActivity(PushManagementActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PushManagementActivity.class).putExtra("uid", CAM)).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.push_management_msg_lv);
		await(() -> lv.getAdapter().getCount() == 3);
		NoteInfoData motion = (NoteInfoData) lv.getAdapter().getItem(0);
		// Masked with 0xff because the index is a byte; row 0 must be the note with index 0xfd,
		// the index that on() looks up below.
		assertEquals(0xfd, motion.bSensorIndex & 0xff);
		assertTrue(device.isAlarm);

		lv.getAdapter().getView(0, null, lv).findViewById(R.id.push_note_switch_iv).performClick();
		await(() -> on(0xfd) == 0 && !device.isAlarm);
		assertFalse(motion.fgDisplayPush > 0);
	}
}

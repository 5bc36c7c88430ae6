/*
 * Runs one scenario on two push-management screens. Each screen must list three rows and turn on
 * the third. The test then checks the switch icon, the success toast and the note stored on the
 * simulated camera. The helpers rebuild row views from the adapter and tell on from off by the
 * drawable resource each icon was created from.
 */
package com.sylato;

import static com.sylato.SettingsSim.CAM;
import static com.sylato.SettingsSim.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import p2p.sim.P2PNetwork;

/** The push switches of the two push-management screens that read the camera's own list. */
@RunWith(RobolectricTestRunner.class)
public class PushManagementInIpcActivityTest {

	@After
	public void free() {
		CPPPPIPCChannelManagement.getInstance().Free();
	}

	/**
	 * Joins each row's name followed by ';', so three rows give "Motion;Sensor 1;Sensor 2;".
	 */
	private static String names(ListView lv) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			b.append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.push_note_name_tv)).getText()).append(';');
		}
		return b.toString();
	}

	/**
	 * Gives the resource id of the icon's drawable, e.g. setting_switch_on or setting_switch_off.
	 */
	private static int switchOf(ListView lv, int row) {
		ImageView iv = (ImageView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.push_note_switch_iv);
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	/** Sensor 2 (index 1) starts off on the camera; its switch turns it on there. */
	private static void switchSensor2On(Class<? extends Activity> screen) throws Exception {
		SettingsSim.onlineCamera();
		Activity a = Robolectric.buildActivity(screen,
				new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("uid", CAM)).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.push_management_msg_lv);
		await(() -> lv.getAdapter().getCount() == 3);
		assertEquals("Motion;Sensor 1;Sensor 2;", names(lv));
		assertEquals(R.drawable.setting_switch_off, switchOf(lv, 2));

		lv.getAdapter().getView(2, null, lv).findViewById(R.id.push_note_switch_iv).performClick();
		await(() -> switchOf(lv, 2) == R.drawable.setting_switch_on);
		assertEquals(a.getString(R.string.push_success), ShadowToast.getTextOfLatestToast());
		int[] note = null;
		// Picks the note with index 1, the one the third row switches.
		for (int[] n : P2PNetwork.camera(CAM).<java.util.List<int[]>>state("notes", null)) {
			if (n[0] == 1) {
				note = n;
			}
		}
		// The camera stored the switch as on; setting it back to off lets the other test start
		// from the same state.
		assertEquals(1, note[1]);
		note[1] = 0;
	}

	@Test
	public void ipcScreenSavesASwitchOnTheCamera() throws Exception {
		switchSensor2On(PushManagementInIpcActivity.class);
	}

	@Test
	public void nvrLocalScreenSavesASwitchOnTheCamera() throws Exception {
		switchSensor2On(PushManagementNVRLocalActivity.class);
	}
}

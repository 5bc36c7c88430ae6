/*
 * Checks that toggling one day on the recording schedule screen is written to the simulated
 * camera's recordWeek bytes. The neighbouring bytes must stay unchanged and the row must show the
 * new state. The day is restored at the end.
 */
package com.sylato;

import static com.sylato.SettingsSim.CAM;
import static com.sylato.SettingsSim.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import p2p.sim.P2PNetwork;

@RunWith(RobolectricTestRunner.class)
public class RecodeTimeListActivityTest {

	@After
	public void free() {
		CPPPPIPCChannelManagement.getInstance().Free();
	}

	/**
	 * The camera's schedule bytes, 64 zero bytes when first created; the test writes to the
	 * returned array to restore the camera.
	 */
	private static byte[] cameraWeek() {
		return P2PNetwork.camera(CAM).state("recordWeek", () -> new byte[64]);
	}

	@Test
	public void aSwitchedDayIsSavedOnTheCameraAndReadBack() throws Exception {
		SettingsSim.onlineCamera();
		final RecodeTimeListActivity a = Robolectric.buildActivity(RecodeTimeListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RecodeTimeListActivity.class).putExtra("dev_uid", CAM))
				.setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.record_time_lv);
		await(() -> lv.getAdapter().getCount() == 7);
		byte[] before = cameraWeek().clone();
		// Row 2 is read at byte 4 + 2; its current value decides which way the click must flip it.
		boolean wasOn = before[4 + 2] != 0;

		lv.getAdapter().getView(2, null, lv).findViewById(R.id.txtTimezonetime_enable_iv).performClick();
		await(() -> (cameraWeek()[4 + 2] != 0) != wasOn);
		// Byte 4 + 3 and byte 0 must keep their values, so only the clicked day changes.
		assertEquals(before[4 + 3], cameraWeek()[4 + 3]);
		assertEquals(before[0], cameraWeek()[0]);
		// The icon follows the new state: off if the day was on, on if it was off.
		final int shown = wasOn ? R.drawable.setting_switch_off : R.drawable.setting_switch_on;
		await(() -> switchOf(lv, 2) == shown);
		cameraWeek()[4 + 2] = before[4 + 2];
	}

	private static int switchOf(ListView lv, int row) {
		ImageView iv = (ImageView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.txtTimezonetime_enable_iv);
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}
}

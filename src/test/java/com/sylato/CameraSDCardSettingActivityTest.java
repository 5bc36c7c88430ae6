/*
 * Reads the SD card's free size, total size and state from the simulated camera and shows them in
 * MB. It also checks that formatting, once confirmed, leaves the card empty. The camera's sdFree
 * setting drives what it reports; one test sets it to -1 to put the card in error, and restore
 * sets it back to 20218.
 */
package com.sylato;

import static com.sylato.SettingsSim.CAM;
import static com.sylato.SettingsSim.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import p2p.sim.P2PNetwork;

@RunWith(RobolectricTestRunner.class)
public class CameraSDCardSettingActivityTest {

	@After
	public void restore() {
		P2PNetwork.camera(CAM).set("sdFree", 20218);
		CPPPPIPCChannelManagement.getInstance().Free();
	}

	private static CameraSDCardSettingActivity open() throws Exception {
		return Robolectric.buildActivity(CameraSDCardSettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CameraSDCardSettingActivity.class)
						.putExtra("device", SettingsSim.onlineCamera())).setup().get();
	}

	private static String text(CameraSDCardSettingActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheSpaceAndFormatEmptiesTheCardAfterConfirmation() throws Exception {
		final CameraSDCardSettingActivity a = open();
		// The camera reports 20218 MB free out of 30436 MB total, and the state text is the normal
		// one.
		await(() -> text(a, R.id.tvSDCardFreeSize).equals("20218 MB"));
		assertEquals("30436 MB", text(a, R.id.tvSDCardTotalSize));
		assertEquals(a.getString(R.string.sdcard_state_normal), text(a, R.id.tvSDCardState));

		a.findViewById(R.id.btnSDCardFormat).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Formatting starts only after the positive button of the confirmation dialog is pressed.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the card is read again 2 s after the camera's answer
		await(() -> {
			// Each poll moves the main looper clock on by 200 ms, so the delayed re-read runs
			// within about ten polls. After a format the free size equals the total size, 30436
			// MB.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return text(a, R.id.tvSDCardFreeSize).equals("30436 MB");
		});
	}

	@Test
	public void aCardInErrorCannotBeFormatted() throws Exception {
		// Set before the screen opens, so the first answer already reports the card in error.
		P2PNetwork.camera(CAM).set("sdFree", -1);
		final CameraSDCardSettingActivity a = open();
		await(() -> text(a, R.id.tvSDCardState).equals(a.getString(R.string.sdcard_state_error)));
		// In the error state the free size is shown as 0 MB and the format button is disabled.
		assertEquals("0 MB", text(a, R.id.tvSDCardFreeSize));
		assertFalse(a.findViewById(R.id.btnSDCardFormat).isEnabled());
	}
}

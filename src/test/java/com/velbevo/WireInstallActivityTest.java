/*
 * Drives the wired install flow under Robolectric, from a scanned label to the setup screen that
 * label selects. It reuses AddDeivceMatchActivityTest's helpers to place a QR picture and to check
 * the saved device. Each screen is built from the intent the previous screen started, as read from
 * its shadow, so extras travel as they would in the app. The label's trailing letter picks the
 * setup: A leads to the access point reset, while a label with no letter or ending in S leads to
 * the sound wave.
 */
package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.keeper.keeperlive.R;
import com.sylato.AddDeivceMatchActivityTest;
import com.sylato.yilianap.VelbeVoApResetActivity;
import com.sylato.yilianap.VelbeVoVoiceWaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A scanned device label picks the setup: type A the access point, others the sound wave. */
@RunWith(RobolectricTestRunner.class)
public class WireInstallActivityTest {

	/**
	 * Builds the intent the scanner would send to the offline screen: the scanned text as
	 * scanResult, and enterType 0, the same value the first test gives the install screen.
	 */
	private Intent offline(String code) {
		return new Intent(RuntimeEnvironment.getApplication(), VelbevoDeviceAddWithOfflineActivity.class)
				.putExtra("scanResult", code).putExtra("enterType", 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aScannedTypeALabelLeadsToTheAccessPointSetup() throws Exception {
		Activity wire = Robolectric.buildActivity(WireInstallActivity.class, new Intent().putExtra("enterType", 0)).setup().get();
		// Places a QR image of a label ending in A where the scanner started next will read it.
		AddDeivceMatchActivityTest.writeQrPicture(wire, "KEJZXC03XW75FG47NN23A");
		wire.findViewById(R.id.camera_reset_next).performClick();
		Intent scan = shadowOf(wire).getNextStartedActivity();
		// The scanner is built from the intent the install screen started; during setup it reads
		// the picture and starts the offline screen itself.
		Activity scanner = Robolectric.buildActivity(com.zbar.lib.CaptureActivity.class, scan).setup().get();
		Intent offline = shadowOf(scanner).getNextStartedActivity();
		assertEquals(VelbevoDeviceAddWithOfflineActivity.class.getName(), offline.getComponent().getClassName());
		assertEquals("KEJZXC03XW75FG47NN23A", offline.getStringExtra("scanResult"));

		Activity next = Robolectric.buildActivity(VelbevoDeviceAddWithOfflineActivity.class, offline).setup().get();
		// On the offline screen the next button chooses the setup from the label's trailing
		// letter.
		next.findViewById(R.id.camera_reset_next).performClick();
		assertEquals(VelbeVoApResetActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void otherLabelsUseTheSoundWaveAndAnOnlineDeviceIsSavedWithItsUid() {
		// One label with no type letter and one ending in S; both must take the sound wave path.
		for (String code : new String[] { "KEJZXC03XW75FG47NN23", "KEJZXC03XW75FG47NN23S" }) {
			Activity next = Robolectric.buildActivity(VelbevoDeviceAddWithOfflineActivity.class, offline(code)).setup().get();
			next.findViewById(R.id.camera_reset_next).performClick();
			assertEquals(VelbeVoVoiceWaveActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
		}
		Activity online = Robolectric.buildActivity(VelbevoDeviceAddWithOfflineActivity.class, offline("KEJZXC03XW75FG47NN23S")).setup().get();
		// direct_ll is the path for a device that is already online: it skips network setup and
		// goes straight to naming.
		online.findViewById(R.id.direct_ll).performClick();
		Intent naming = shadowOf(online).getNextStartedActivity();
		assertEquals(ConfigAddDeviceInfoActivity.class.getName(), naming.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(ConfigAddDeviceInfoActivity.class, naming).setup().get();
		((EditText) screen.findViewById(R.id.login_camera_name_et)).setText("Porch");
		((EditText) screen.findViewById(R.id.login_pwd_et2)).setText("secret");
		// finish_bt saves the device; stored then checks the UID and password that were kept.
		screen.findViewById(R.id.finish_bt).performClick();
		// the label's UID, without its type letter
		assertTrue(AddDeivceMatchActivityTest.stored("KEJZXC03XW75FG47NN23", "secret"));
	}
}

/*
 * Checks the firmware update screen for one camera: choosing nothing only shows a hint, and
 * choosing the kernel part sends the update. A progress dialog then runs to 100%, and the camera
 * ends up on firmware 2. The camera's firmware and lastUpdate settings are set back to 1 and 0
 * after the test.
 */
package com.sylato;

import static com.sylato.SettingsSim.CAM;
import static com.sylato.SettingsSim.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.UpdateType;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import p2p.sim.P2PNetwork;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateFilesActivityTest {

	@After
	public void restore() {
		P2PNetwork.camera(CAM).set("firmware", 1);
		P2PNetwork.camera(CAM).set("lastUpdate", 0);
		CPPPPIPCChannelManagement.getInstance().Free();
	}

	@Test
	public void chosenPartsAreUpdatedWithProgress() throws Exception {
		DeviceInfo device = SettingsListSim.listedCamera(RuntimeEnvironment.getApplication());
		// An offer of version V2.0.0 for the listed camera, passed to the screen as an extra.
		UpdateType offer = new UpdateType(CAM, 0x10, 0, 0, 0, 1, 1, 0, 0, "V2.0.0");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckUpdateFilesActivity.class)
				.putExtra("mUpdateType", offer).putExtra("dev_uuid", device.UUID).putExtra("dev_uid", CAM);
		CheckUpdateFilesActivity a = Robolectric.buildActivity(CheckUpdateFilesActivity.class, intent).setup().get();

		// nothing chosen: nothing is sent
		a.findViewById(R.id.tv_confirm).performClick();
		assertEquals(a.getString(R.string.please_select_update_files), ShadowToast.getTextOfLatestToast());

		((CheckBox) a.findViewById(R.id.ck_IncludeKernel)).setChecked(true);
		a.findViewById(R.id.tv_confirm).performClick();
		// Confirms in the dialog that opens after pressing confirm; only then is the update sent.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.name_change_ok).performClick();
		// The latest dialog is now the progress dialog, and its text view shows the percentage.
		final TextView progress = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.configure_tv);
		await(() -> "100%".equals(progress.getText().toString()));
		// The second argument is the value used when the setting is missing; here the camera must
		// report 2.
		assertEquals(2, P2PNetwork.camera(CAM).setting("firmware", 0));
	}
}

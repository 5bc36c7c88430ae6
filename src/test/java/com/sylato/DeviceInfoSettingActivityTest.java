/*
 * Exercises the device info screen of one listed camera: showing its UID, QR code, versions and
 * IP; renaming it; changing its password; and checking for firmware. Each test opens the screen
 * fresh after marking it as on top. Renames are checked in three places: the label, the in-memory
 * device and the device table. Password and firmware changes are checked on the simulated camera.
 * These tests change the camera's password and firmware, so restore sets them back to "admin", 1
 * and a lastUpdate of 0.
 */
package com.sylato;

import static com.sylato.SettingsSim.CAM;
import static com.sylato.SettingsSim.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import p2p.sim.P2PNetwork;
import p2p.sim.SimCamera;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoSettingActivityTest {
	private DeviceInfo device;
	private DeviceInfoSettingActivity a;
	/**
	 * The same simulated camera the screen talks to; the tests read its password and settings
	 * directly.
	 */
	private final SimCamera camera = P2PNetwork.camera(CAM);

	@Before
	public void open() throws Exception {
		device = SettingsListSim.listedCamera(RuntimeEnvironment.getApplication());
		SettingsSim.onTop(DeviceInfoSettingActivity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceInfoSettingActivity.class)
				.putExtra("dev_uuid", device.UUID).putExtra("dev_uid", CAM);
		a = Robolectric.buildActivity(DeviceInfoSettingActivity.class, intent).setup().get();
	}

	@After
	public void restore() {
		camera.password = "admin";
		camera.set("firmware", 1);
		camera.set("lastUpdate", 0);
		CPPPPIPCChannelManagement.getInstance().Free();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void type(AlertDialog d, int id, String value) {
		((EditText) d.findViewById(id)).setText(value);
	}

	@Test
	public void showsTheCameraAndRenamesIt() throws Exception {
		assertEquals(CAM, text(R.id.uid_tv));
		// The QR code image is drawn as a bitmap when the screen is created.
		assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.fq_code_iv)).getDrawable()).getBitmap());
		// The versions arrive after the camera answers; a camera on firmware 1 reports V1.0.0 with
		// kernel K3.10.
		await(() -> text(R.id.firmware_version_tv).length() > 0);
		assertEquals("V1.0.0", text(R.id.firmware_version_tv));
		assertEquals("K3.10", text(R.id.firmware_kernel_tv));
		// the camera answers the IP request after the screen has asked and set its listener
		await(() -> text(R.id.ip_tv).length() > 0);
		assertEquals("127.0.0.1", text(R.id.ip_tv));
		// The IP row is visible once the camera has answered.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ip_rl).getVisibility());

		a.findViewById(R.id.nike_name_change_rl).performClick();
		type(dialog(), R.id.camera_name_et, "Hall");
		dialog().findViewById(R.id.name_change_ok).performClick();
		// The rename takes effect without waiting: the label, the in-memory device and the device
		// table row all hold the new name right after the click.
		assertEquals("Hall", text(R.id.nike_name_tv));
		assertEquals("Hall", device.nickName);
		Cursor c = new DatabaseManager(a).getReadableDatabase().query("device", new String[] { "dev_nickName" },
				"dev_uid = ?", new String[] { CAM }, null, null, null);
		c.moveToFirst();
		assertEquals("Hall", c.getString(0));
		c.close();
	}

	@Test
	public void passwordChangeNeedsTheOldPasswordAndANewOne() throws Exception {
		a.findViewById(R.id.camera_pwd_change_rl).performClick();
		AlertDialog d = dialog();
		type(d, R.id.camera_old_pwd_et, "wrong");
		type(d, R.id.camera_new_pwd_et, "secret1");
		d.findViewById(R.id.name_change_ok).performClick();
		// A wrong old password is refused on the screen with a toast.
		assertEquals(a.getString(R.string.tips_old_password_is_wrong), ShadowToast.getTextOfLatestToast());

		type(d, R.id.camera_old_pwd_et, "admin");
		type(d, R.id.camera_new_pwd_et, "admin");
		d.findViewById(R.id.name_change_ok).performClick();
		// A new password equal to the old one is also refused, and the camera's password stays
		// "admin".
		assertEquals(a.getString(R.string.password_new_old_equal), ShadowToast.getTextOfLatestToast());
		assertEquals("admin", camera.password);

		// The old-password field still holds "admin" from the step before; only the new password
		// is changed.
		type(d, R.id.camera_new_pwd_et, "secret1");
		d.findViewById(R.id.name_change_ok).performClick();
		await(() -> a.getString(R.string.tips_modify_security_code_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("secret1", camera.password);
		// The stored device's view password follows the camera's new password.
		assertEquals("secret1", device.viewPassword);
	}

	@Test
	public void firmwareCheckUpdatesTheCameraWhichThenReportsTheNewVersion() throws Exception {
		await(() -> text(R.id.firmware_version_tv).equals("V1.0.0"));
		a.findViewById(R.id.camera_checkupdate_change_rl).performClick();
		// Waits until the dialog showing is the one with the update message, not an earlier one.
		await(() -> dialog() != null && dialog().findViewById(R.id.sys_show_tv) != null && dialog().isShowing());
		// The message names the camera by its nickname and gives the offered version.
		assertEquals("A new firmware for Living room is available: V2.0.0",
				((TextView) dialog().findViewById(R.id.sys_show_tv)).getText().toString());
		dialog().findViewById(R.id.name_change_ok).performClick();
		// the camera is asked how the update went 30 s later, then reports its version again
		await(() -> text(R.id.firmware_version_tv).equals("V2.0.0"));
		// The camera itself is now on firmware 2.
		assertEquals(2, camera.setting("firmware", 0));
	}

	@Test
	public void firmwareCheckSaysUpToDate() throws Exception {
		// A camera already on firmware 2 has no newer version, so the check shows the
		// newest-version toast.
		camera.set("firmware", 2);
		a.findViewById(R.id.camera_checkupdate_change_rl).performClick();
		await(() -> a.getString(R.string.current_is_the_newest_version).equals(ShadowToast.getTextOfLatestToast()));
	}
}

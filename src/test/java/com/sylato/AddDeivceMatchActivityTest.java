/*
 * Tests adding a camera by UID in two ways: typing it on the match screen, where it is checked and
 * passed to the login screen before being saved and sent home, and filling it in with the QR
 * scanner from a picture in the app's pictures folder. Its static helpers are also used by other
 * tests. stored() reads the device table directly, saved() is stored() with the "secret" password
 * used here, and writeQrPicture() renders a QR code to label.png. The @Before method clears the
 * static DeviceList, which the duplicate check reads, before opening the screen.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddDeivceMatchActivityTest {
	/**
	 * A 20-character UID, the length the screen accepts.
	 */
	static final String UID = "KEEPAB12CD34EF56GH78";
	private AddDeivceMatchActivity activity;
	private EditText uid;

	@Before
	public void open() {
		MainCameraFragment.DeviceList.clear();
		activity = Robolectric.buildActivity(AddDeivceMatchActivity.class).setup().get();
		uid = (EditText) activity.findViewById(R.id.camera_uid_barcode_et);
	}

	/** Whether the device table holds the camera with account admin and this password. */
	public static boolean stored(String uid, String pwd) {
		// Opens its own DatabaseManager, and the finally block closes both the cursor and the
		// manager whatever the result.
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
		Cursor c = db.getReadableDatabase()
				.rawQuery("SELECT view_acc, view_pwd FROM device WHERE dev_uid = ?", new String[] { uid });
		try {
			// Gives false when no row has the UID; otherwise the account must be "admin" and the
			// password must equal pwd.
			return c.moveToNext() && c.getString(0).equals("admin") && c.getString(1).equals(pwd);
		} finally {
			c.close();
			db.close();
		}
	}

	static boolean saved(String uid) {
		return stored(uid, "secret");
	}

	/** Puts a picture of a QR code holding this text where the scanner looks. */
	public static void writeQrPicture(Context context, String text) throws Exception {
		// Encodes the text as a 200 × 200 matrix and paints each set module opaque black and every
		// other pixel opaque white.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				bmp.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// The directory may not exist yet in a fresh test environment, so it is created first.
		dir.mkdirs();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect on the bytes written.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		FileOutputStream out = new FileOutputStream(new File(dir, "label.png"));
		out.write(png.toByteArray());
		out.close();
	}

	@Test
	public void aTypedUidIsLoggedInAndSaved() {
		// The UID is typed in lower case, while the login intent is expected to carry it in upper
		// case, so the screen upper-cases it.
		uid.setText(UID.toLowerCase());
		activity.findViewById(R.id.next_step_tv).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddDeivceLoginCameraActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(UID, next.getStringExtra("cameraUid"));

		// The login screen is built from the intent the match screen started, so it receives
		// cameraUid.
		Activity login = Robolectric.buildActivity(AddDeivceLoginCameraActivity.class, next).setup().get();
		((EditText) login.findViewById(R.id.login_camera_name_et)).setText("Porch");
		((EditText) login.findViewById(R.id.login_account_et)).setText("admin");
		((EditText) login.findViewById(R.id.login_pwd_et)).setText("secret");
		login.findViewById(R.id.finish_bt).performClick();

		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(UID, home.getStringExtra("dev_uid"));
		assertTrue(saved(UID));
		assertTrue(login.isFinishing());
	}

	@Test
	public void aShortEmptyOrAddedUidIsRefused() {
		// An 8-character UID and an empty one both get the character-count toast and start
		// nothing.
		for (String typed : new String[] { "KEEPAB12", "" }) {
			uid.setText(typed);
			activity.findViewById(R.id.next_step_tv).performClick();
			assertEquals(activity.getString(R.string.tips_dev_uid_character), ShadowToast.getTextOfLatestToast());
			// getNextStartedActivity consumes the intent it returns, so null means the click
			// started no screen.
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
		MainCameraFragment.DeviceList.add(new DeviceInfo(UID, "Porch", "admin", "admin", 1));
		uid.setText(UID);
		activity.findViewById(R.id.next_step_tv).performClick();
		assertEquals(activity.getString(R.string.tips_add_camera_duplicated), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theScanButtonFillsTheUidFromAQrImage() throws Exception {
		writeQrPicture(activity, UID);

		activity.findViewById(R.id.ll_scan_barcode).performClick();
		Intent scan = shadowOf(activity).getNextStartedActivity();
		Activity scanner = Robolectric.buildActivity(object.p2pipcam.zxingtwodimensioncode.CaptureActivity.class, scan)
				.setup().get();
		// The scanner decodes the picture during setup and finishes at once with its result.
		assertTrue(scanner.isFinishing());
		// Intents started here are only recorded, not launched, so the scanner's result has to be
		// handed back to the match screen by hand.
		shadowOf(activity).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals(UID, uid.getText().toString());
	}
}

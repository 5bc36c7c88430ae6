/*
 * Tests the second way of entering a UID. The @Before method types a 20-character UID, fires the
 * keyboard's next action, and keeps the intent it starts for AddDeivceLoginCameraActivity2. Each
 * test builds that login screen from the kept intent. Finishing with an account and password saves
 * the camera and goes home, while cancelling and confirming the popup goes home with nothing
 * saved.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.keeper.keeperlive.R;
import com.sylato.fragment.MainCameraFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddDeivceMatch_UID_ActivityTest {
	static final String UID = "KEEPUI12CD34EF56GH78";
	private Intent login;

	@Before
	public void typeTheUid() {
		MainCameraFragment.DeviceList.clear();
		AddDeivceMatch_UID_Activity activity = Robolectric.buildActivity(AddDeivceMatch_UID_Activity.class).setup().get();
		EditText uid = (EditText) activity.findViewById(R.id.camera_uid_barcode_et);
		uid.setText(UID);
		// The UID is submitted with the keyboard's next action instead of a button.
		uid.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		login = shadowOf(activity).getNextStartedActivity();
		// These checks sit in @Before so that every test stops early if the entry path itself
		// fails.
		assertEquals(AddDeivceLoginCameraActivity2.class.getName(), login.getComponent().getClassName());
		assertEquals(UID, login.getStringExtra("cameraUid"));
	}

	@Test
	public void theSecondLoginScreenSavesTheCamera() {
		Activity screen = Robolectric.buildActivity(AddDeivceLoginCameraActivity2.class, login).setup().get();
		((EditText) screen.findViewById(R.id.login_account_et)).setText("admin");
		((EditText) screen.findViewById(R.id.login_pwd_et)).setText("secret");
		screen.findViewById(R.id.finish_bt).performClick();
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// saved() requires the account "admin" and the password "secret" in the device table.
		assertTrue(AddDeivceMatchActivityTest.saved(UID));
	}

	@Test
	public void cancellingReturnsHomeWithoutSaving() {
		Activity screen = Robolectric.buildActivity(AddDeivceLoginCameraActivity2.class, login).setup().get();
		((EditText) screen.findViewById(R.id.login_pwd_et)).setText("secret");
		screen.findViewById(R.id.cancel_bt).performClick();
		// The cancel button opens a confirmation popup, fetched here as the latest one the
		// application shadow recorded.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Clicking the popup_create_group_create_d button confirms leaving, which finishes the
		// screen and goes home.
		popup.getContentView().findViewById(R.id.popup_create_group_create_d).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertFalse(AddDeivceMatchActivityTest.saved(UID));
	}
}

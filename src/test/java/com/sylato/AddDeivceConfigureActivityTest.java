/*
 * Opens AddDeivceConfigureActivity with a UID and password in the selectUID and selectPWD extras.
 * For each bad input it checks that tapping finish_tv shows the matching toast and leaves the
 * screen open. refused() does the tap and both checks. The duplicate case also confirms, through
 * AddDeivceMatchActivityTest.stored, that nothing was written to the device table.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Naming a configured camera: a missing name, a UID that is not 20 characters or an added camera is refused. */
@RunWith(RobolectricTestRunner.class)
public class AddDeivceConfigureActivityTest {

	private AddDeivceConfigureActivity open(String uid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AddDeivceConfigureActivity.class)
				.putExtra("selectUID", uid).putExtra("selectPWD", "admin");
		return Robolectric.buildActivity(AddDeivceConfigureActivity.class, i).setup().get();
	}

	private void refused(AddDeivceConfigureActivity a, int message) {
		a.findViewById(R.id.finish_tv).performClick();
		assertEquals(a.getString(message), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void aMissingNameAShortUidOrAnAddedCameraIsRefused() {
		// DeviceList is static and shared with other tests, so it is cleared to leave only the
		// entry added below.
		MainCameraFragment.DeviceList.clear();
		AddDeivceConfigureActivity a = open(CameraSetupActivityTest.CAMERA);
		((EditText) a.findViewById(R.id.camera_name_et)).setText(" ");
		refused(a, R.string.tips_camera_name);

		// This UID is 17 characters long, which falls short of the 20 the screen requires.
		refused(open("SIMC-000006-FFFFF"), R.string.tips_dev_uid_character);

		// The entry is stored in lower case, yet the upper-case UID is still refused, so the
		// duplicate check ignores case.
		MainCameraFragment.DeviceList.add(new DeviceInfo(CameraSetupActivityTest.CAMERA.toLowerCase(), "Hallway", "admin", "admin", 1));
		refused(open(CameraSetupActivityTest.CAMERA), R.string.tips_add_camera_duplicated);
		assertFalse(AddDeivceMatchActivityTest.stored(CameraSetupActivityTest.CAMERA, "admin"));
	}
}

/*
 * Opens the door lock's temporary-password screen with a device and a FingerLockBean carrying the
 * lock's secret, then taps next. With a secret, the screen shows an eight-digit password and its
 * expiry date and time. With an empty secret, the password view stays hidden.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.FingerLockBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FingerLockPwdActivityTest {

	/**
	 * Builds the screen through setup() with the given secret and the user name Dad.
	 */
	private FingerLockPwdActivity open(String secret) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FingerLockPwdActivity.class)
				.putExtra("deviceInfo", new DeviceInfo("SIML-000004-DDDDD", "Door lock", "admin", "admin", 0))
				.putExtra("mFingerLockBean", new FingerLockBean(secret, "Dad"));
		return Robolectric.buildActivity(FingerLockPwdActivity.class, intent).setup().get();
	}

	@Test
	public void makesATemporaryPasswordAndShowsWhenItExpires() throws Exception {
		FingerLockPwdActivity activity = open("lock-secret");
		activity.findViewById(R.id.camera_reset_next).performClick();
		final TextView pwd = (TextView) activity.findViewById(R.id.live_pwd_tv);
		SimTestSupport.await(() -> pwd.getVisibility() == View.VISIBLE);
		// The password must be eight digits, and the expiry text must end in a yyyy-MM-dd HH:mm:ss
		// form.
		assertTrue(pwd.getText().toString().matches("\\d{8}"));
		String expires = ((TextView) activity.findViewById(R.id.finger_lock_time_tv)).getText().toString();
		assertTrue(expires, expires.matches(".*\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
	}

	@Test
	public void withoutTheLocksSecretNoPasswordIsShown() throws Exception {
		FingerLockPwdActivity activity = open("");
		activity.findViewById(R.id.camera_reset_next).performClick();
		// There is no condition to wait for, so 300 ms of real time and one main-looper idle let
		// any result arrive before the view is checked.
		Thread.sleep(300);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.findViewById(R.id.live_pwd_tv).getVisibility());
	}
}

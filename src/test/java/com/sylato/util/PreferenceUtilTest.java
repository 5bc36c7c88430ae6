/*
 * Checks that per-camera settings survive a later init of the preference store and stay apart
 * between cameras. Each key is a setting name followed by the camera's UID, so every camera has
 * its own copy. Values are written through the singleton before init is called and read back after
 * it.
 */
package com.sylato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

	@Test
	public void aCamerasSettingIsKeptForThatCameraOnly() {
		// no init here: the application readies the settings at its start, as push receivers need
		PreferenceUtil.getInstance().putBoolean("IS_NODISTRUB_CHECKED" + "UID1", true);
		PreferenceUtil.getInstance().putInt("MESSAGETYPE_CHECK" + "UID1", 2);
		PreferenceUtil.getInstance().putString("IS_DONT_DISTURE_START_TIME" + "UID1", "22:30");

		// read back as the push receiver does after the app starts again
		PreferenceUtil.getInstance().init(RuntimeEnvironment.getApplication());
		assertTrue(PreferenceUtil.getInstance().getBoolean("IS_NODISTRUB_CHECKED" + "UID1", false));
		assertEquals(2, PreferenceUtil.getInstance().getInt("MESSAGETYPE_CHECK" + "UID1", 1));
		assertEquals("22:30", PreferenceUtil.getInstance().getString("IS_DONT_DISTURE_START_TIME" + "UID1", "00:00"));
		// UID2 was never written, so its reads fall back to the defaults passed in: false and 1.
		assertFalse(PreferenceUtil.getInstance().getBoolean("IS_NODISTRUB_CHECKED" + "UID2", false));
		assertEquals(1, PreferenceUtil.getInstance().getInt("MESSAGETYPE_CHECK" + "UID2", 1));
	}
}

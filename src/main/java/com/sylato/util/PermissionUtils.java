/*
 * Requests fine location at run time only when it is missing.
 */
package com.sylato.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Asks for the location permission that Wi-Fi scans need; the answer comes to the activity's
 * onRequestPermissionsResult with requestCode.
 */
public class PermissionUtils {

	public static void requestPermission(Activity activity, int requestCode) {
		// Before Android 6, or when already granted, no request is made and
		// onRequestPermissionsResult is never called, so callers must not wait for it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, requestCode);
		}
	}
}

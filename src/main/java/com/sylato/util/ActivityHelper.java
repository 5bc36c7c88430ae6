/*
 * Wraps one Context for the screens. Settings are stored as strings in the private preferences
 * file named by CONFIG. The other members are one-line helpers for toasts, dialogs, storage state
 * and Wi-Fi. Each call looks the preferences up anew by that name.
 */
package com.sylato.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

/**
 * What the screens share: the account settings kept on the phone (TOKEN, TOKEN_SECRET, USER_NAME,
 * USER_PASSWORD ...), messages, a yes/no dialog, the SD card and the camera's hotspot checks.
 */
public class ActivityHelper {
	private static final String CONFIG = "config";
	private final Context mContext;

	public ActivityHelper(Context context) {
		this.mContext = context;
	}

	private SharedPreferences config() {
		return mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
	}

	/** The stored value of key, "" when there is none. */
	public String getConfig(String key) {
		return config().getString(key, "");
	}

	public void saveConfig(String key, String value) {
		// commit writes before returning, so a getConfig right after sees the value; its success
		// result is ignored.
		config().edit().putString(key, value).commit();
	}

	public String getString(int resId) {
		return mContext.getString(resId);
	}

	public void showMessage(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	public void showMessage(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	public void showMessageLong(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_LONG).show();
	}

	public void showMessageLong(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	public boolean isSDCardValid() {
		// Only a writable mount counts; a card mounted read-only reports false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** A dialog with OK and Cancel; callback gets true for OK, false for Cancel. */
	public void showDialog(String title, String msg, final ShowDialogCallback callback) {
		// Built with the helper's context, which must be an Activity for the dialog to show.
		new AlertDialog.Builder(mContext).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A null callback still lets the buttons close the dialog, only without a
						// result.
						if (callback != null) {
							callback.callback(true);
						}
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.callback(false);
						}
					}
				}).show();
	}

	/** Whether the phone is joined to the camera's own hotspot. */
	public boolean isConnectedToMyAp() {
		String ssid = NetworkUtil.getCurrentSSID(mContext);
		// The empty check comes first, so a missing SSID gives false without calling equals on
		// null.
		return !StringUtils.isEmpty(ssid) && ssid.equals(object.p2pipcam.a.a.a);
	}

	public Intent getWifiSettingIntent() {
		// Opens the system Wi-Fi list so the user can pick a network; starting the intent is left
		// to the caller.
		return new Intent(Settings.ACTION_WIFI_SETTINGS);
	}
}

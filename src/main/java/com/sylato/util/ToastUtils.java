/*
 * Toast helpers forward to Toast.makeText with a short or long duration; the SD card dialog
 * chooses its message from the device state when the caller gives none.
 */
package com.sylato.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;

/**
 * Short and long toasts, and the dialog that tells a device has no usable SD card.
 */
public class ToastUtils {

	public static void show(Context context, CharSequence text, int duration) {
		// Toast needs a thread with a Looper, normally the UI thread.
		Toast.makeText(context, text, duration).show();
	}

	public static void show(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static void showShort(Context context, CharSequence text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void showShort(Context context, int resId) {
		show(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, CharSequence text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	public static void showLong(Context context, int resId) {
		show(context, resId, Toast.LENGTH_LONG);
	}

	/** msg null: the SD card state of the device (sdTotal -1 is a card error, 0 no card). */
	public static void showSDCardInfoDialog(Context context, String msg, DeviceInfo deviceInfo) {
		if (msg == null) {
			// sdTotal below 0 means an error; 0, any positive value, or a null device shows the
			// no-card text.
			msg = context.getString(deviceInfo != null && deviceInfo.sdTotal < 0 ? R.string.sdcard_state_error
					: R.string.sdcard_state_nofound);
		}
		// A null listener on the OK button just closes the dialog.
		new AlertDialog.Builder(context).setTitle(R.string.txtSdCard).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}

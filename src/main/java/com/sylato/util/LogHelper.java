/*
 * Thin wrappers over android.util.Log; the one-argument d uses the fixed tag "LogHelper".
 */
package com.sylato.util;

import android.util.Log;

/**
 * The app's log, written to logcat under the given tag (or "LogHelper").
 */
public class LogHelper {
	private static final String TAG = "LogHelper";

	public static void d(String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	/** Notes a change of the video frames a screen receives. */
	public static void tipOutPut_FrameChange(String tag, String msg) {
		// The "frame change: " prefix lets these lines be found in the log.
		Log.i(tag, "frame change: " + msg);
	}
}

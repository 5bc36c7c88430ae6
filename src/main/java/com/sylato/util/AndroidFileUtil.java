/*
 * Builds a view intent, choosing video for a name ending in .mp4 in any case, for example A.MP4,
 * and image otherwise.
 */
package com.sylato.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * An intent that opens a saved picture or video in the phone's viewer.
 */
public class AndroidFileUtil {

	public static Intent openFile(String path) {
		String type = path.toLowerCase().endsWith(".mp4") ? "video/*" : "image/*";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed when the intent is started from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), type);
		return intent;
	}
}

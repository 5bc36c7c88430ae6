/*
 * Compresses one bitmap to a JPEG named after the current time, in a per-camera snapshot folder or
 * a per-alarm door bell folder; only snapshots are announced to the media scanner, and only
 * successful saves message the handler.
 */
package com.sylato.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves a picture of a camera as a JPEG: snapshots in PHOTO_SAVE_URL/UID/, door bell pictures in
 * DATA_DOOR_BELL_IMAGE_URL/UID/alarm time/. The handler gets message 198 once it is saved.
 */
public class SavePhoto {
	public static final int MSG_SAVED = 198;

	private final Bitmap bitmap;
	private final DeviceInfo device;
	private final Context context;
	private final Handler handler;

	public SavePhoto(Bitmap bitmap, DeviceInfo device, Context context, Handler handler) {
		this.bitmap = bitmap;
		this.device = device;
		this.context = context;
		this.handler = handler;
	}

	public void savePhotoToSystem() {
		File file = save(new File(UbiaApplication.PHOTO_SAVE_URL + device.UID + "/"));
		if (file != null) {
			// The broadcast makes the new snapshot visible to gallery apps.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		}
	}

	public void saveDoorBellPhotoToSystem(int alarmTime) {
		save(new File(UbiaApplication.DATA_DOOR_BELL_IMAGE_URL + device.UID + "/" + alarmTime + "/"));
	}

	private File save(File dir) {
		// A null bitmap saves nothing and sends no message.
		if (bitmap == null) {
			return null;
		}
		dir.mkdirs();
		// Named to the second: two saves in one folder within a second share a name, and the later
		// one replaces the earlier.
		File file = new File(dir, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			// Also reached when mkdirs failed, since the stream cannot then be opened.
			LogHelper.d("SavePhoto", "saving " + file + " failed: " + e);
			return null;
		}
		if (handler != null) {
			handler.sendEmptyMessage(MSG_SAVED);
		}
		return file;
	}
}

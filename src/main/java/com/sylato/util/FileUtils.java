/*
 * Prepares the target file of an app update; the static fields keep the folder, the file and the
 * outcome for whoever writes the download next.
 */
package com.sylato.util;

import android.os.Environment;

import com.sylato.UbiaApplication;

import java.io.File;
import java.io.IOException;

/**
 * The file a downloaded app update is written to, in the app's download folder on the external
 * storage.
 */
public class FileUtils {

	public static boolean isCreateFileSucess;
	public static File updateDir;
	public static File updateFile;

	/** Creates the download folder and the empty file appName in it; isCreateFileSucess tells whether that worked. */
	public static void createFile(String appName) {
		// Reset first, so every early return leaves false rather than a previous call's result.
		isCreateFileSucess = false;
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return;
		updateDir = new File(UbiaApplication.UPDATE_APPLICATION_SAVE_URL);
		updateFile = new File(updateDir, appName);
		if (!updateDir.exists() && !updateDir.mkdirs())
			return;
		try {
			// An existing file of that name is kept as it is, not emptied.
			if (!updateFile.exists())
				updateFile.createNewFile();
			isCreateFileSucess = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

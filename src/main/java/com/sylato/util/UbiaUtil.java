/*
 * One constant answer, so every live view adjusts the same system volume.
 */
package com.sylato.util;

import android.media.AudioManager;

/**
 * Audio helpers of the live view.
 */
public class UbiaUtil {

	/** The stream whose volume the live view's volume control sets: the media (music) stream. */
	public static int getMasterStreamType(AudioManager audioManager) {
		return AudioManager.STREAM_MUSIC;
	}
}

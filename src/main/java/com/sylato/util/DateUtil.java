/*
 * Turns ms times into local "yyyy-MM-dd HH:mm:ss" text and back, building a new SimpleDateFormat
 * per call because that class is not thread-safe.
 */
package com.sylato.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Alarm times as text ("yyyy-MM-dd HH:mm:ss", the phone's time zone) and back.
 */
public class DateUtil {
	private static final String NORMAL = "yyyy-MM-dd HH:mm:ss";

	public static String formatToNormalStyle(long ms) {
		return new SimpleDateFormat(NORMAL).format(new Date(ms));
	}

	/**
	 * Same result as formatToNormalStyle.
	 */
	public static String formatNormalTimeStyle(long ms) {
		return formatToNormalStyle(ms);
	}

	/** The time in ms since 1970 (UTC) of a "yyyy-MM-dd HH:mm:ss" text; now when it cannot be read. */
	public static long parseToUTCTime(String time) {
		try {
			return new SimpleDateFormat(NORMAL).parse(time).getTime();
		} catch (ParseException | NullPointerException e) {
			// Unlike DateUtils.getLongTime, which gives 0, a failure here yields the current time.
			return System.currentTimeMillis();
		}
	}
}

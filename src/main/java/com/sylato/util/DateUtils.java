/*
 * Formats ms times with a pattern in the phone's time zone, parses them back, and turns second
 * counts into clock or duration text; each call builds its own SimpleDateFormat, so nothing is
 * shared between threads.
 */
package com.sylato.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Dates and clock times of events, recordings and the play position.
 */
public class DateUtils {

	/** The day of ms, "yyyy-MM-dd", in the phone's time zone. */
	public static String getLocalTime(long ms) {
		return getStringTime(ms, "yyyy-MM-dd");
	}

	public static String getLocalTime_All(long ms) {
		return getStringTime(ms, "yyyy-MM-dd HH:mm:ss");
	}

	public static String getStringTime(long ms) {
		return getStringTime(ms, "yyyy-MM-dd HH:mm:ss");
	}

	public static String getStringTime(long ms, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	/** The time of text read with pattern, in ms; 0 when it cannot be read. */
	public static long getLongTime(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern).parse(text).getTime();
		} catch (ParseException | NullPointerException e) {
			// Unreadable or null text gives 0, not the current time as DateUtil.parseToUTCTime
			// does.
			return 0;
		}
	}

	/** The UTC clock time "HH:mm:ss" of sec seconds since 1970. */
	public static String utc_SecToTime(int sec) {
		SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		// 1000L makes the product a long; sec * 1000 in int would overflow past about 2147483
		// seconds.
		return f.format(new Date(sec * 1000L));
	}

	/** sec seconds as a clock time of the day "HH:mm:ss". */
	public static String secToTime(int sec) {
		// Wraps into one day, negatives too: 90061 gives 3661, "01:01:01"; -60 gives 86340,
		// "23:59:00".
		sec = ((sec % 86400) + 86400) % 86400;
		return String.format("%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
	}

	/** sec seconds as "mm:ss", or "HH:mm:ss" with hours. */
	public static String secToTimeMinuteAndSecond(int sec, boolean withHour) {
		if (withHour) {
			return String.format("%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
		}
		// Minutes are not wrapped: 3725 gives "62:05" here and "01:02:05" with hours.
		return String.format("%02d:%02d", sec / 60, sec % 60);
	}
}

/*
 * Checks the date helpers: an alarm time string parsed to milliseconds formats back unchanged, and
 * second counts print as clock text. For example 3665 seconds is one hour, one minute and five
 * seconds, and a full day of 86400 seconds wraps to midnight.
 */
package com.sylato.util;

import static org.junit.Assert.assertEquals;

import com.sylato.bean.AlarmMessage;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void anAlarmTimeReadsBackAsTheSameTime() {
		AlarmMessage message = new AlarmMessage("Call", "UID1", "2026-12-15 09:41:07");
		long ms = DateUtil.parseToUTCTime(message.getAlarmTime());
		assertEquals("2026-12-15 09:41:07", DateUtil.formatToNormalStyle(ms));
	}

	@Test
	public void playTimesAreShownAsClockTimes() {
		assertEquals("01:01:05", DateUtils.secToTime(3665));
		assertEquals("02:05", DateUtils.secToTimeMinuteAndSecond(125, false));
		assertEquals("00:00:00", DateUtils.utc_SecToTime(86400));
	}
}

package com.sylato.bean;

import java.io.Serializable;

/**
 * One alarm schedule of a camera: its type and a daily start and end time.
 */
public class CameraAlarm implements Serializable {
	private static final long serialVersionUID = 1L;

	private int type;
	private AlarmTime startTime;
	private AlarmTime endTime;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public AlarmTime getStartTime() {
		return startTime;
	}

	public void setStartTime(AlarmTime startTime) {
		this.startTime = startTime;
	}

	public AlarmTime getEndTime() {
		return endTime;
	}

	public void setEndTime(AlarmTime endTime) {
		this.endTime = endTime;
	}

	public static class AlarmTime implements Serializable {
		private static final long serialVersionUID = 1L;

		private int hour;
		private int minute;

		public AlarmTime(int hour, int minute) {
			this.hour = hour;
			this.minute = minute;
		}

		public int getHour() {
			return hour;
		}

		public int getMinute() {
			return minute;
		}

		/** Minutes since midnight. */
		public int toMinute() {
			return hour * 60 + minute;
		}
	}
}

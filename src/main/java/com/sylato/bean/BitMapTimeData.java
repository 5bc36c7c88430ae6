package com.sylato.bean;

/**
 * The recorded minutes of one day of a camera, as the playback timeline shows them.
 */
public class BitMapTimeData {
	/** The camera's UID. */
	public String mDevUid;
	/** The event type the minutes are of (0 or 2 recordings, 13 alarms, 0xff all). */
	public int event;
	/** One bit per minute of the day, minute m in byte m / 8, bit m % 8. */
	public byte[] bitmap;
}

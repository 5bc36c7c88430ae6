/*
 * Plain mutable holder for a video's width, height and frame rate.
 */
package com.tutk.IOTC;

/** Size and rate of a recorded video. */
public class VideoInfo {
	public int videoWidth;
	public int videoHeight;
	public int fps;
}

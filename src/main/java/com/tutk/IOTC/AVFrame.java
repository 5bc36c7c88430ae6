/*
 * Carries one received video frame: the raw bytes with their length, a type code that marks key
 * frames, and picture size and colour format set after decoding. Bytes taken from the frame's
 * header are stored through setters and read back, the head type masked to unsigned.
 */
package com.tutk.IOTC;

/** One video frame: the bytes, their size, and the picture's size and colour format once decoded. */
public class AVFrame {
	public static final int IPCAM_FRAME_FLAG_IFRAME = 1;

	public byte[] frmData;
	public int frmSize;
	public int frmType;
	/**
	 * All three stay 0 until their setters run.
	 */
	private int videoWidth, videoHeight, colorFormat;

	/**
	 * Keeps the given array itself, not a copy, so the caller must not refill that array for
	 * another frame while this one is in use.
	 */
	public AVFrame(byte[] data, int size) {
		this.frmData = data;
		this.frmSize = size;
	}

	/**
	 * frmType starts at 0, so a new frame reports false until its type is set to 1.
	 */
	public boolean isIFrame() {
		return frmType == IPCAM_FRAME_FLAG_IFRAME;
	}

	public int getVideoWidth() { return videoWidth; }
	public void setVideoWidth(int w) { videoWidth = w; }
	public int getVideoHeight() { return videoHeight; }
	public void setVideoHeight(int h) { videoHeight = h; }
	public int getColorFormat() { return colorFormat; }
	public void setColorFormat(int f) { colorFormat = f; }

	/** Frame header type (timeline playback marks its frames), request serial, door-bell battery. */
	private byte bHeadType, bOptionIdex, mBatteryLever;

	/** Unsigned, as the screens compare it with 0x80 and 0x84. */
	public int getbHeadType() { return bHeadType & 0xff; }
	public void setbHeadType(byte t) { bHeadType = t; }
	public byte getbOptionIdex() { return bOptionIdex; }
	public void setbOptionIdex(byte i) { bOptionIdex = i; }
	public byte getmBatteryLever() { return mBatteryLever; }
	public void setmBatteryLever(byte b) { mBatteryLever = b; }
}

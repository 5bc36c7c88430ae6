/*
 * Plain holder of a frame head; callers fill and read the fields directly.
 */
package com.sylato.util;

/** The head of a buffered audio frame: start code, length, codec and time stamp. */
public class CustomBufferHead {
	public int startcode;
	public int length;
	public int nCodecId;
	public long sec;
}

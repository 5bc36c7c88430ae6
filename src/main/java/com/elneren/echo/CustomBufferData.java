package com.elneren.echo;

/** One audio frame: its head, and its samples as bytes (little-endian 16 bit) or as shorts. */
public class CustomBufferData {
	public CustomBufferHead head;
	public byte[] data;
	public short[] dataShort;
}

/*
 * Pairs a frame head with its payload bytes in two public fields.
 */
package com.sylato.util;

/** One audio frame: its head and its bytes. */
public class CustomBufferData {
	public CustomBufferHead head;
	public byte[] data;
}

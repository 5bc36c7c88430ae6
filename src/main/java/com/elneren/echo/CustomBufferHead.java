/*
 * Header of a buffered frame; the players use length to size each track write.
 */
package com.elneren.echo;

public class CustomBufferHead {
	public int startcode;
	public int length;
}

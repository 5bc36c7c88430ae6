/*
 * Static helpers that read and write little-endian ints and shorts in byte arrays; a read throws
 * ArrayIndexOutOfBoundsException when fewer than 4 (or 2) bytes follow the offset.
 */
package com.tutk.IOTC;

/** Little-endian packing of the ints and shorts in the device's messages. */
public class Packet {

	public static int byteArrayToInt_Little(byte[] b) {
		return byteArrayToInt_Little(b, 0);
	}

	public static int byteArrayToInt_Little(byte[] b, int off) {
		// Masking with 0xff stops sign extension; the bytes 78 56 34 12 (hex) give 0x12345678.
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	public static short byteArrayToShort_Little(byte[] b, int off) {
		return (short) ((b[off] & 0xff) | (b[off + 1] & 0xff) << 8);
	}

	public static byte[] intToByteArray_Little(int v) {
		return new byte[] { (byte) v, (byte) (v >>> 8), (byte) (v >>> 16), (byte) (v >>> 24) };
	}

	public static byte[] shortToByteArray_Little(short v) {
		return new byte[] { (byte) v, (byte) (v >>> 8) };
	}

	/** Writes v at off in b (little-endian). */
	public static void putInt(byte[] b, int off, int v) {
		System.arraycopy(intToByteArray_Little(v), 0, b, off, 4);
	}
}

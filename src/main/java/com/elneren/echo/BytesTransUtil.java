package com.elneren.echo;

/** Turns 16-bit little-endian PCM bytes into samples and back. */
public class BytesTransUtil {
	private static final BytesTransUtil INSTANCE = new BytesTransUtil();

	public static BytesTransUtil getInstance() {
		return INSTANCE;
	}

	public short[] Bytes2Shorts(byte[] buf) {
		short[] out = new short[buf.length / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (short) ((buf[2 * i] & 0xff) | (buf[2 * i + 1] << 8));
		}
		return out;
	}

	public byte[] Shorts2Bytes(short[] s) {
		byte[] out = new byte[s.length * 2];
		for (int i = 0; i < s.length; i++) {
			out[2 * i] = (byte) s[i];
			out[2 * i + 1] = (byte) (s[i] >> 8);
		}
		return out;
	}
}

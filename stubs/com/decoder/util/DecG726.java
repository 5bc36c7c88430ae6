/*
 * STAND-IN (codec): the G.726 audio decoder of the camera SDK. The simulated cameras send 16-bit
 * PCM, so decoding copies the samples through.
 */
package com.decoder.util;

public class DecG726 {
	public static int g726_dec_state_create(byte law, byte rate) {
		return 0;
	}

	public static void g726_dec_state_destroy() {
	}

	public static int g726_decode(byte[] in, long inLen, byte[] out, long[] outLen) {
		int n = (int) Math.min(inLen, Math.min(in.length, out.length));
		System.arraycopy(in, 0, out, 0, n);
		outLen[0] = n;
		return 0;
	}
}

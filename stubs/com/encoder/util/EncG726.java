/*
 * STAND-IN (codec): the G.726 audio encoder of the camera SDK: 4 bits a sample (the top four of
 * each 16-bit little-endian PCM sample, two samples a byte). The simulated cameras only count
 * the talk bytes they get.
 */
package com.encoder.util;

public class EncG726 {
	public static int g726_enc_state_create(byte law, byte rate) {
		return 0;
	}

	public static void g726_enc_state_destroy() {
	}

	public static int g726_encode(byte[] in, long inLen, byte[] out, long[] outLen) {
		int samples = (int) Math.min(inLen, in.length) / 2;
		int n = Math.min(samples / 2, out.length);
		for (int i = 0; i < n; i++) {
			int a = (in[4 * i + 1] >> 4) & 0x0f;
			int b = (in[4 * i + 3] >> 4) & 0x0f;
			out[i] = (byte) (a | b << 4);
		}
		outLen[0] = n;
		return 0;
	}
}

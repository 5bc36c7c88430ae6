/*
 * STAND-IN (codec): the AMR-NB encoder. A 160-sample frame becomes a 32-byte frame, the size of
 * an MR122 frame: the high byte of every fifth sample. The simulated cameras only count the talk
 * bytes they get.
 */
package com.hikvh.media.amr;

public class AmrEncoder {
	public enum Mode {
		MR475, MR515, MR59, MR67, MR74, MR795, MR102, MR122, MRDTX
	}

	public static void init(int dtx) {
	}

	/**
	 * Ignores mode and does no real coding, unlike an AMR-NB encoder.
	 */
	public static int encode(int mode, short[] in, byte[] out) {
		int n = Math.min(32, out.length);
		for (int i = 0; i < n; i++) {
			int j = i * 5;
			out[i] = j < in.length ? (byte) (in[j] >> 8) : 0;
		}
		return n;
	}

	public static void exit() {
	}
}

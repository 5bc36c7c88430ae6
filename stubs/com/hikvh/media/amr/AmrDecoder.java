/*
 * STAND-IN (codec): the AMR-NB decoder's state; the simulated cameras send PCM, which the players
 * take as it is.
 */
package com.hikvh.media.amr;

public class AmrDecoder {
	public static void init() {
	}

	public static void exit() {
	}
}

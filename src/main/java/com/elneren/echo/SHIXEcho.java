/*
 * Java bindings to the native Echo library, loaded when the class initializes; the players call
 * open and openInit, then DataEcho per frame, then Reset.
 */
package com.elneren.echo;

public class SHIXEcho {

	private final static int DEFAULT_COMPRESSION = 8;

	static {
		try {
			System.loadLibrary("Echo");
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	public static native int open(int mode);

	public static native int openInit(int mSamplesPerFrame,int len, int i);

	public native static int DataEcho(short[] inbufRec, short[] inbufSpk,
			short[] outbuf);

	public static native void Reset();
}

/*
 * STAND-IN (codec): the video decoder of the camera SDK. The simulated cameras send plain frames
 * ("SIMV", int width, int height, int frame number, then width*height RGB565 pixels, all
 * little-endian; see p2p.sim.MediaFrames), so decoding is unpacking that picture. One decoder
 * state is shared: the callers use it both statically and through instances.
 */
package com.decoder.xiaomi;

import android.graphics.Bitmap;
public class H264Decoder {
	private static int width;
	private static int height;
	private static byte[] pixels;

	public static synchronized void init() {
		width = 0;
		height = 0;
		pixels = null;
	}

	/** Unpacks one frame; false when it is not a plain frame. */
	public static synchronized boolean decode(byte[] data, int len, long timestamp) {
		if (data == null || len < 16 || data.length < 16 || data[0] != 'S' || data[1] != 'I' || data[2] != 'M'
				|| data[3] != 'V') {
			return false;
		}
		int w = le(data, 4);
		int h = le(data, 8);
		if (w <= 0 || h <= 0 || data.length < 16 + w * h * 2) {
			return false;
		}
		width = w;
		height = h;
		pixels = new byte[w * h * 2];
		System.arraycopy(data, 16, pixels, 0, pixels.length);
		return true;
	}

	public static synchronized int getWidth() {
		return width;
	}

	public static synchronized int getHeight() {
		return height;
	}

	/** Copies the last picture into a bitmap of its size. */
	public static synchronized void toBitmap(Bitmap bitmap) {
		if (pixels != null && bitmap != null && bitmap.getWidth() == width && bitmap.getHeight() == height) {
			int[] argb = new int[width * height];
			for (int i = 0; i < argb.length; i++) {
				int c = (pixels[2 * i] & 0xff) | (pixels[2 * i + 1] & 0xff) << 8;
				argb[i] = 0xff000000 | ((c >> 11) & 0x1f) << 19 | ((c >> 5) & 0x3f) << 10 | (c & 0x1f) << 3;
			}
			bitmap.setPixels(argb, 0, width, 0, 0, width, height);
		}
	}

	public static synchronized void release() {
		init();
	}

	private static int le(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}
}

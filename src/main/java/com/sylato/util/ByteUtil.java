/*
 * Stateless conversions: a byte swap, and an RGB to YUV 4:2:0 planar copy using the common integer
 * BT.601 formula.
 */
package com.sylato.util;

import android.graphics.Bitmap;

/**
 * Byte order and picture conversions.
 */
public class ByteUtil {

	/** The int with its bytes in network (big-endian) order, as C's htonl on a little-endian phone. */
	public static int htonl(int n) {
		// Reverses the bytes unconditionally: for example, 0x01020304 becomes 0x04030201, and
		// applying it twice gives n back.
		return Integer.reverseBytes(n);
	}

	/** The picture as YUV 4:2:0 planar bytes (Y plane, then U, then V); null for no picture. */
	public static byte[] get420(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Odd sizes lose their last column or row, so 641x481 becomes 640x480 and each chroma
		// plane is exactly a quarter of the luma plane.
		int w = bitmap.getWidth() & ~1, h = bitmap.getHeight() & ~1;
		int[] argb = new int[w * h];
		bitmap.getPixels(argb, 0, w, 0, 0, w, h);
		byte[] yuv = new byte[w * h * 3 / 2];
		int u = w * h, v = u + u / 4;
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				int c = argb[j * w + i];
				int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
				yuv[j * w + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
				// Chroma comes from the top-left pixel of each 2x2 block and is not averaged.
				if (j % 2 == 0 && i % 2 == 0) {
					yuv[u++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
					yuv[v++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
				}
			}
		}
		return yuv;
	}
}

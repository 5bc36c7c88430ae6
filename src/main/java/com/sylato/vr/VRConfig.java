/*
 * Static fields shared process-wide; zero until a writer sets them.
 */
package com.sylato.vr;

/** The size of the picture the decoder gives, read by the VR view. */
public class VRConfig {
	public static int width;
	public static int height;
}

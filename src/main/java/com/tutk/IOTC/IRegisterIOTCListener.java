/*
 * Callback contract a camera session uses to push decoded frames, raw encoded frames, session and
 * channel results and control replies to the screens; every method has an empty default, so a
 * listener overrides only what it needs.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/** What a camera session reports to a registered listener; every method is optional. */
public interface IRegisterIOTCListener {

	default void receiveFrameData(String uid, Bitmap bmp) {
	}

	default void receiveFrameDataForMediaCodec(String uid, int avChannel, ByteBuffer buf, int len, byte[] pFrmInfoBuf,
			byte[] frame, boolean isIframe, int width, int height, int codec) {
	}

	default void receiveSessionInfo(String uid, int resultCode) {
	}

	default void receiveChannelInfo(String uid, int avChannel, int resultCode) {
	}

	default void receiveIOCtrlData(String uid, int avIOCtrlMsgType, byte[] data) {
	}
}

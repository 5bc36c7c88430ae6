/*
 * Derives the lock password from one HMAC and stores its expiry in the static mExpired, which
 * callers read after a successful call; an empty secret or a failure leaves the old value.
 */
package com.sylato.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * One-time passwords for a finger lock: an 8-digit code derived (HMAC-SHA256) from the lock's
 * secret and the request fields, valid for validSec seconds from now. mExpired holds the end of its
 * validity, "yyyy-MM-dd'T'HH:mm:ss".
 */
public class FingerLockUtils {
	public static String mExpired = "";

	/** The password, or "" when the lock's secret is not known. */
	public static String getFingerLockPassword(int accessLimit, String appId, int now, String nonce, String uuid,
			String secret, String at, String exr, int validSec) {
		if (StringUtils.isEmpty(secret)) {
			return "";
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256"));
			String fields = accessLimit + "|" + appId + "|" + now + "|" + nonce + "|" + uuid + "|" + at + "|" + exr + "|"
					+ validSec;
			byte[] h = mac.doFinal(fields.getBytes("UTF-8"));
			// The last byte's low four bits pick an offset 0 to 15, keeping the four bytes read
			// within the 32-byte hash.
			int off = h[h.length - 1] & 0x0f;
			// Top bit masked for a non-negative value: 0x12345678 is 305419896, and its last eight
			// digits print as "05419896".
			int code = ((h[off] & 0x7f) << 24) | ((h[off + 1] & 0xff) << 16) | ((h[off + 2] & 0xff) << 8) | (h[off + 3] & 0xff);
			mExpired = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date((now + (long) validSec) * 1000));
			return String.format("%08d", code % 100000000);
		} catch (Exception e) {
			return "";
		}
	}
}

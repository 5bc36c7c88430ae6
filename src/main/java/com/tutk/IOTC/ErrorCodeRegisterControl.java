/*
 * Turns a session's result code into text for the user: -12, -13 and -14 have their own wording,
 * any other negative code gets a generic message, and zero or positive codes give null, which
 * callers must check.
 */
package com.tutk.IOTC;

/** Text for the session's negative error codes. */
public class ErrorCodeRegisterControl {

	public static String getErrorTipByErrorCode(int code) {
		switch (code) {
		case -12:
			return "Too many sessions (" + code + ")";
		case -13:
			return "Session timed out (" + code + ")";
		case -14:
			return "Session closed by the device (" + code + ")";
		default:
			return code < 0 ? "Connection error " + code : null;
		}
	}
}

/*
 * Most helpers return "" for null input instead of throwing.
 */
package com.sylato.util;

import java.io.UnsupportedEncodingException;

/**
 * Text helpers: UIDs read from a code, names read from the device's zero-padded byte fields.
 */
public class StringUtils {

	public static boolean isEmpty(String s) {
		// Blank text such as "  " also counts as empty.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * A UID as it is stored: dashes and spaces dropped; from a scanned text longer than a UID (20)
	 * only the capital letters and digits are kept, the first 20 (a label's type letter follows them).
	 */
	public static String dealUIDData(String uid) {
		if (uid == null) {
			return "";
		}
		String s = uid.trim();
		// Example: "ABCD-EFGH-IJKL-MNOP-QRST" (24 chars) keeps its 20 letters and digits,
		// "ABCDEFGHIJKLMNOPQRST"; lower-case letters are dropped only on this path.
		if (s.length() > 20) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
					sb.append(c);
				}
			}
			s = sb.length() > 20 ? sb.substring(0, 20) : sb.toString();
		}
		// A short text keeps its case and other characters: "ab-cd 12" becomes "abcd12".
		return replaceStr(replaceStr(s, "-", ""), " ", "");
	}

	/** The text of a zero-terminated (or zero-padded) UTF-8 byte field. */
	public static String getStringFromByte(byte[] data) {
		if (data == null) {
			return "";
		}
		int end = 0;
		// Stops at the first zero; with none, the whole array is used.
		while (end < data.length && data[end] != 0) {
			end++;
		}
		try {
			return new String(data, 0, end, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a standard charset on every Java platform, so this fallback is not expected
			// to run.
			return new String(data, 0, end);
		}
	}

	/** s.substring(start, end), cut to the length of s; "" for null. */
	public static String substring(String s, int start, int end) {
		if (s == null) {
			return "";
		}
		end = Math.min(end, s.length());
		// substring("abc", 1, 10) gives "bc"; a start past the end gives ""; a negative start
		// still throws.
		start = Math.min(start, end);
		return s.substring(start, end);
	}

	public static String replaceStr(String s, String from, String to) {
		if (s == null) {
			return "";
		}
		return s.replace(from, to);
	}

	/** s without the blanks and zero characters around it. */
	public static String tirmString(String s) {
		if (s == null) {
			return "";
		}
		// Removes every zero character, inside the text too, then trims the ends.
		return s.replace("\0", "").trim();
	}

	public static String bytesToHexString(byte[] data) {
		if (data == null) {
			return "";
		}
		return getHex(data, data.length);
	}

	public static String getHex(byte[] data, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len && i < data.length; i++) {
			// The mask prevents sign extension: byte 0xFF prints "ff", not "ffffffff"; {0x0A,
			// 0xFF} gives "0aff".
			sb.append(String.format("%02x", data[i] & 0xff));
		}
		return sb.toString();
	}
}

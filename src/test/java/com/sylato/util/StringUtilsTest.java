/*
 * Checks two string helpers: dealUIDData reduces a scanned or typed UID to its bare characters,
 * and getStringFromByte reads a zero-padded byte field as UTF-8 text.
 */
package com.sylato.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void aScannedUidIsReducedToTheUid() {
		assertEquals("SIMC000001AAAAA12345", StringUtils.dealUIDData("SIMC-0000-01AA-AAA1-2345"));
		assertEquals("SIMC000001AAAAA12345", StringUtils.dealUIDData(" uid: SIMC000001AAAAA12345 "));
		assertEquals("ABC", StringUtils.dealUIDData("A-B C"));
		// A null input gives an empty string rather than failing.
		assertEquals("", StringUtils.dealUIDData(null));
	}

	@Test
	public void aZeroPaddedFieldReadsAsItsText() {
		byte[] field = new byte[32];
		byte[] name = "Wohnzimmer Küche".getBytes(java.nio.charset.StandardCharsets.UTF_8);
		System.arraycopy(name, 0, field, 0, name.length);
		assertEquals("Wohnzimmer Küche", StringUtils.getStringFromByte(field));
		// An end index past the text, 13 for a 3-character string, gives the whole string instead
		// of failing.
		assertEquals("IPC", StringUtils.substring("IPC", 0, 3 + 10));
	}
}

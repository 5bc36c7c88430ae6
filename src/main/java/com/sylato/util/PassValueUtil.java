/*
 * Process-wide map guarded by the class lock; values stay until replaced, and an unknown key reads
 * as null.
 */
package com.sylato.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Values handed from one screen to another by name (e.g. "soft ap ssid").
 */
public class PassValueUtil {
	private static final Map<String, Object> values = new HashMap<String, Object>();

	public static synchronized void setValue(String key, Object value) {
		values.put(key, value);
	}

	public static synchronized Object getValue(String key) {
		return values.get(key);
	}
}

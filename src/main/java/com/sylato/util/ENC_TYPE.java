/*
 * Classifies a scanned network by searching its capabilities text for WEP, then PSK, then EAP; the
 * first match wins and no match means open.
 */
package com.sylato.util;

import android.net.wifi.ScanResult;

/**
 * The security of a Wi-Fi network found in a scan: 0 open, 1 WEP, 2 WPA/WPA2 personal, 3 enterprise.
 */
public class ENC_TYPE {
	public static final int SECURITY_NONE = 0;
	public static final int SECURITY_WEP = 1;
	public static final int SECURITY_PSK = 2;
	public static final int SECURITY_EAP = 3;

	public static int getSecurity(ScanResult result) {
		// A null capabilities string is read as empty, so it counts as open.
		String c = result.capabilities == null ? "" : result.capabilities;
		if (c.contains("WEP")) {
			return SECURITY_WEP;
		} else if (c.contains("PSK")) {
			return SECURITY_PSK;
		} else if (c.contains("EAP")) {
			return SECURITY_EAP;
		}
		return SECURITY_NONE;
	}
}

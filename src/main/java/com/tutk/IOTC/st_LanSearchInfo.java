/*
 * Raw search entry: fixed 20-byte UID and 16-byte IP buffers, plus the port.
 */
package com.tutk.IOTC;

/** One camera found by UBICAPIs.IOTC_Lan_Search. */
public class st_LanSearchInfo {
	public byte[] UID = new byte[20];
	public byte[] IP = new byte[16];
	public int port;
}

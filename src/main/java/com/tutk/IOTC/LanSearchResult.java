/*
 * Holds one camera found by a LAN search, either decoded from a 108-byte reply or built from
 * strings by the search and hotspot screens. parseContent writes the same fixed layout back, so
 * text and put are the two halves of one fixed-width string format.
 */
package com.tutk.IOTC;

import java.io.Serializable;

/**
 * One answer to the LAN search (UDP, 108 bytes): short 0x1234, byte 187, byte fgSupportCamera,
 * int port, UID[32] at 8, IP[16] at 40, MAC[20] at 56, name[32] at 76.
 */
public class LanSearchResult implements Serializable {
	public static final int SIZE = 108;

	public String UID = "";
	public String IP = "";
	public String MAC = "";
	public String name = "";
	public int port;
	public boolean isCheck;
	public boolean isSelect;
	public boolean iscamera;
	int fgSupportCamera = 1;

	public LanSearchResult(byte[] reply) {
		// A byte is signed, so a flag value above 127 is stored here as a negative int.
		fgSupportCamera = reply[3];
		port = Packet.byteArrayToInt_Little(reply, 4);
		UID = text(reply, 8, 32);
		IP = text(reply, 40, 16);
		MAC = text(reply, 56, 20);
		name = text(reply, 76, 32);
	}

	/**
	 * Called as (ip, uid, mac, port) from the LAN search screen and as (uid, mac, name, fgSupportCamera)
	 * from the hotspot screen; an address with dots in the first place tells the first form.
	 */
	public LanSearchResult(String a, String b, String c, int n) {
		// A dot past the first character, as in a dotted IPv4 address, picks the address form; a
		// null or dotless first argument falls through to the second form.
		if (a != null && a.indexOf('.') > 0) {
			IP = a;
			UID = b;
			MAC = c;
			port = n;
		} else {
			UID = a;
			MAC = b;
			name = c;
			fgSupportCamera = n;
		}
	}

	public int getFgSupportCamera() {
		return fgSupportCamera;
	}

	static String text(byte[] b, int off, int len) {
		int end = off;
		// Text ends at the first zero byte, the field end or the array end, whichever comes first,
		// and is then trimmed.
		while (end < off + len && end < b.length && b[end] != 0) {
			end++;
		}
		return new String(b, off, end - off).trim();
	}

	static void put(byte[] b, int off, int len, String s) {
		byte[] v = s == null ? new byte[0] : s.getBytes();
		// At most len-1 bytes are copied, so a field always keeps a trailing zero; a 40-character
		// UID written to the 32-byte field keeps only its first 31 bytes.
		System.arraycopy(v, 0, b, off, Math.min(len - 1, v.length));
	}

	/** Packs an answer the way a camera sends it. */
	public static byte[] parseContent(String uid, String ip, String mac, String name, int port, int fgSupportCamera) {
		byte[] b = new byte[SIZE];
		System.arraycopy(Packet.shortToByteArray_Little((short) 0x1234), 0, b, 0, 2);
		b[2] = (byte) 187;
		b[3] = (byte) fgSupportCamera;
		Packet.putInt(b, 4, port);
		put(b, 8, 32, uid);
		put(b, 40, 16, ip);
		put(b, 56, 20, mac);
		put(b, 76, 32, name);
		return b;
	}
}

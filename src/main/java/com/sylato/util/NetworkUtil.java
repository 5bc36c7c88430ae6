/*
 * Reads the phone's current Wi-Fi name, maps signal percentages to icons, and finds a given camera
 * on the LAN by broadcasting one UDP search packet and filtering replies by header, type and UID.
 */
package com.sylato.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.keeper.keeperlive.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * The phone's Wi-Fi network, and a LAN search for one camera.
 */
public class NetworkUtil {

	/** The name of the Wi-Fi network the phone is on, without quotes; "" when none. */
	public static String getCurrentSSID(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		// "<unknown ssid>" is what Android reports when the name is not available, so it is
		// treated like no network.
		if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) {
			return "";
		}
		// Removes the double quotes Android puts around a readable name.
		return info.getSSID().replace("\"", "");
	}

	/** The icon of a Wi-Fi signal strength in percent. */
	public static int getWifiLevelRes(int signal) {
		// Bands of 25: 80 gives level 4, 60 level 3, anything under 25, negatives too, level 1.
		if (signal >= 75) {
			return R.drawable.wifi_level_4;
		} else if (signal >= 50) {
			return R.drawable.wifi_level_3;
		} else if (signal >= 25) {
			return R.drawable.wifi_level_2;
		}
		return R.drawable.wifi_level_1;
	}

	/**
	 * Searches the LAN (UDP to "lan.search.addr", default 255.255.255.255, port "lan.search.port",
	 * 24218: 0x1234 little-endian and type 58) and waits up to 3 s for the answer (type 187, UID at
	 * byte 8) of the camera with this UID.
	 */
	public static boolean scanLocalAreaNetwork(String uid) {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			socket.setSoTimeout(500);
			byte[] search = { 0x34, 0x12, 58, 0 };
			InetAddress addr = InetAddress.getByName(System.getProperty("lan.search.addr", "255.255.255.255"));
			socket.send(new DatagramPacket(search, search.length, addr, Integer.getInteger("lan.search.port", 24218)));
			long end = System.currentTimeMillis() + 3000;
			byte[] buf = new byte[512];
			// Each receive waits at most 500 ms, so the 3 s deadline is rechecked that often;
			// replies that do not match are skipped and waiting goes on.
			while (System.currentTimeMillis() < end) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(p);
				} catch (SocketTimeoutException e) {
					continue;
				}
				// Type 187 does not fit a signed byte, hence the mask; 40 bytes are needed to hold
				// the 32-byte UID that starts at offset 8.
				if (p.getLength() >= 40 && buf[0] == 0x34 && buf[1] == 0x12 && (buf[2] & 0xff) == 187) {
					byte[] id = new byte[32];
					System.arraycopy(buf, 8, id, 0, 32);
					// The UID field ends at its first zero byte, and case is ignored in the
					// comparison.
					if (StringUtils.getStringFromByte(id).trim().equalsIgnoreCase(uid)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			LogHelper.d("NetworkUtil", "LAN search failed: " + e);
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		return false;
	}
}

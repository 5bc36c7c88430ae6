package com.sylato.IOTC;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Smart configuration: while running, broadcasts the Wi-Fi name and key ("ssid\0key\0", after the
 * 4-byte head 0x1234, 60) every 500 ms to the settings "lan.search.addr" / "lan.search.port", so that a
 * camera in configuration mode can join; a camera that joined answers with type 61 and its UID,
 * which the registered listener gets through CallbackNetconfigStatus(1, uid).
 */
public class WiFiDirectConfig {
	public static final int TYPE_CONFIG = 60;
	public static final int TYPE_CONFIG_OK = 61;

	private static volatile IRegisterUBIAListener sListener;
	private static volatile Thread sThread;
	private static volatile DatagramSocket sSocket;

	public static void registerUBICListener(IRegisterUBIAListener listener) {
		sListener = listener;
	}

	public static synchronized void StartnetConfig(String pin, String ssid, String key, final int timeoutMs) {
		StopConfig();
		final byte[] ssidBytes = ssid == null ? new byte[0] : ssid.getBytes();
		final byte[] keyBytes = key == null ? new byte[0] : key.getBytes();
		final byte[] msg = new byte[4 + ssidBytes.length + 1 + keyBytes.length + 1];
		msg[0] = 0x34;
		msg[1] = 0x12;
		msg[2] = TYPE_CONFIG;
		System.arraycopy(ssidBytes, 0, msg, 4, ssidBytes.length);
		System.arraycopy(keyBytes, 0, msg, 5 + ssidBytes.length, keyBytes.length);
		try {
			sSocket = new DatagramSocket();
			sSocket.setBroadcast(true);
			sSocket.setSoTimeout(500);
		} catch (Exception e) {
			return;
		}
		final DatagramSocket socket = sSocket;
		sThread = new Thread(new Runnable() {
			@Override
			public void run() {
				long end = System.currentTimeMillis() + timeoutMs;
				byte[] buf = new byte[256];
				try {
					InetAddress to = InetAddress.getByName(System.getProperty("lan.search.addr", "255.255.255.255"));
					int port = Integer.getInteger("lan.search.port", 24218);
					while (sSocket == socket && System.currentTimeMillis() < end) {
						socket.send(new DatagramPacket(msg, msg.length, to, port));
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						try {
							socket.receive(p);
						} catch (java.net.SocketTimeoutException e) {
							continue;
						}
						if (p.getLength() > 4 && buf[2] == TYPE_CONFIG_OK && sListener != null) {
							int n = 4;
							while (n < p.getLength() && buf[n] != 0) {
								n++;
							}
							sListener.CallbackNetconfigStatus(1, new String(buf, 4, n - 4));
						}
					}
				} catch (Exception e) {
					// the socket was closed by StopConfig
				}
			}
		});
		sThread.start();
	}

	public static synchronized void StopConfig() {
		if (sSocket != null) {
			sSocket.close();
			sSocket = null;
		}
		sThread = null;
	}

	/** The phone's IPv4 address as an int in network order, 0 when it has none. */
	public static int GetSocketSrcIPAddr() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> as = nis.nextElement().getInetAddresses();
				while (as.hasMoreElements()) {
					InetAddress a = as.nextElement();
					if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
						byte[] b = a.getAddress();
						return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff);
					}
				}
			}
		} catch (Exception e) {
			// no interfaces
		}
		return 0;
	}
}

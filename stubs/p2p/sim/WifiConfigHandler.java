/*
 * STAND-IN (device): the cameras' side of Wi-Fi setup. The sound wave (voice.encoder.VoicePlayer),
 * Elian smart connection (com.mediatek.elian.ElianNative) and multicast (com.smartlink.multicast)
 * stand-ins hand the Wi-Fi name and key to receive(...), as a camera in setup mode hears them. The
 * first camera of the data file in configuration mode (feature "config") that has not joined
 * another network joins this one: it comes online (so LAN search finds it) and announces itself to
 * the phone over UDP as util.UDPHelper expects, in LanResponder's configuration answer (0x1234
 * little-endian, 61, 0, UID[32]), sent to the LAN address (setting "lan.search.addr", default
 * 255.255.255.255) on port 24240 (setting "udp.config.port"). Each later receive of the same network
 * repeats the announcement.
 */
package p2p.sim;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.Callable;

public final class WifiConfigHandler {

	/** The network a camera joined: {ssid, key}. */
	static String[] joined(SimCamera c) {
		return c.state("wifi", new Callable<String[]>() {
			@Override
			public String[] call() {
				return new String[2];
			}
		});
	}

	/** A camera in setup mode hears the Wi-Fi name and key; returns the camera that joined, or null. */
	public static SimCamera receive(String ssid, String key) {
		for (SimCamera c : P2PNetwork.cameras().values()) {
			if (!c.has("config")) {
				continue;
			}
			String[] w = joined(c);
			synchronized (w) {
				if (w[0] != null && !(w[0].equals(ssid) && w[1].equals(key))) {
					continue;
				}
				w[0] = ssid;
				w[1] = key;
			}
			c.online = true;
			announce(c.uid);
			return c;
		}
		return null;
	}

	static void announce(String uid) {
		byte[] msg = Sim.join(new byte[] { 0x34, 0x12, 61, 0 }, Sim.text(uid, 32));
		try (DatagramSocket s = new DatagramSocket()) {
			s.setBroadcast(true);
			s.send(new DatagramPacket(msg, msg.length,
					InetAddress.getByName(System.getProperty("lan.search.addr", "255.255.255.255")),
					Integer.getInteger("udp.config.port", 24240)));
		} catch (Exception e) {
			System.err.println("p2p.sim: announcing " + uid + " failed: " + e);
		}
	}
}

/*
 * STAND-IN (device): the simulated cameras' answers on the LAN. Listens on UDP "lan.search.port"
 * (24218) at "lan.search.bind" (0.0.0.0): a search (0x1234, 58) is answered with one 108-byte
 * LanSearchResult per camera, sent to the asker's address at "lan.search.reply.port" (24220) and to
 * the asker's own port; a configuration packet (0x1234, 60, "ssid\0key\0") is answered (61, uid) by
 * the cameras listed with the feature "config".
 */
package p2p.sim;

import com.tutk.IOTC.LanSearchResult;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class LanResponder {
	private static DatagramSocket socket;

	/** The port the answers are given on, -1 when none is bound. */
	public static synchronized int port() {
		return socket == null ? -1 : socket.getLocalPort();
	}

	static synchronized void start() {
		if (socket != null) {
			return;
		}
		try {
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(InetAddress.getByName(System.getProperty("lan.search.bind", "0.0.0.0")),
					Integer.getInteger("lan.search.port", 24218)));
		} catch (Exception e) {
			System.err.println("p2p.sim: LAN search port not available: " + e);
			socket = null;
			return;
		}
		final DatagramSocket s = socket;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[512];
				while (!s.isClosed()) {
					try {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						s.receive(p);
						if (p.getLength() < 4 || buf[0] != 0x34 || buf[1] != 0x12) {
							continue;
						}
						if (buf[2] == 58) {
							answerSearch(s, p);
						} else if (buf[2] == 60) {
							answerConfig(s, p);
						}
					} catch (Exception e) {
						// next packet
					}
				}
			}
		}, "p2p-sim-lan");
		t.setDaemon(true);
		t.start();
	}

	static void answerSearch(DatagramSocket s, DatagramPacket p) throws Exception {
		int replyPort = Integer.getInteger("lan.search.reply.port", 24220);
		for (SimCamera c : P2PNetwork.cameras().values()) {
			if (!c.online) {
				continue;
			}
			byte[] r = LanSearchResult.parseContent(c.uid, "127.0.0.1", mac(c), c.name, 8080,
					"camera".equals(c.kind) || "doorbell".equals(c.kind) ? 1 : 0);
			s.send(new DatagramPacket(r, r.length, p.getAddress(), replyPort));
			if (p.getPort() != replyPort) {
				s.send(new DatagramPacket(r, r.length, p.getAddress(), p.getPort()));
			}
		}
	}

	static void answerConfig(DatagramSocket s, DatagramPacket p) throws Exception {
		for (SimCamera c : P2PNetwork.cameras().values()) {
			if (c.has("config")) {
				byte[] r = Sim.join(new byte[] { 0x34, 0x12, 61, 0 }, Sim.text(c.uid, 32));
				s.send(new DatagramPacket(r, r.length, p.getAddress(), p.getPort()));
			}
		}
	}

	static String mac(SimCamera c) {
		int h = c.uid.hashCode();
		return String.format("00-16-%02X-%02X-%02X-%02X", (h >> 24) & 0xff, (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff);
	}
}

/*
 * STAND-IN (device): a camera in configuration mode (feature "config") as seen through its own Wi-Fi
 * hotspot. Listens on UDP port 24216 at the hotspot address (setting "camera.hotspot.addr",
 * default 127.1.1.1, where a phone joined to the hotspot finds its gateway). It answers the
 * access-point requests of util.KeerperAPWiFiHelper and util.APHelper, both 0xA8 then a command:
 * 0x17 asks for the networks the camera sees (answer: 0xA8 0x17, short count at 2, short record
 * count at 16, then 36-byte records from 20: short encryption type, 2 spare bytes, name[32]);
 * 0x1D hands over the home network (name[32] at 84, key[64] at 20 of the packet): the camera
 * acknowledges (0xA8 0x1D), joins that network through WifiConfigHandler and announces itself
 * there once a second for a while, as the phone needs time to go back to its own Wi-Fi.
 */
package p2p.sim;

import com.tutk.IOTC.Packet;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class HotspotResponder {
	private static DatagramSocket socket;

	static synchronized void start() {
		if (socket != null) {
			return;
		}
		try {
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(InetAddress.getByName(System.getProperty("camera.hotspot.addr", "127.1.1.1")), 24216));
		} catch (Exception e) {
			System.err.println("p2p.sim: camera hotspot address not available: " + e);
			socket = null;
			return;
		}
		final DatagramSocket s = socket;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[2048];
				while (!s.isClosed()) {
					try {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						s.receive(p);
						if (p.getLength() < 2 || (buf[0] & 0xff) != 0xA8) {
							continue;
						}
						if (buf[1] == 0x17) {
							byte[] r = wifiList();
							s.send(new DatagramPacket(r, r.length, p.getAddress(), p.getPort()));
						} else if (buf[1] == 0x1D && p.getLength() >= 120) {
							final String key = Sim.str(buf, 20, 64);
							final String ssid = Sim.str(buf, 84, 32);
							byte[] r = new byte[16];
							r[0] = (byte) 0xA8;
							r[1] = 0x1D;
							s.send(new DatagramPacket(r, r.length, p.getAddress(), p.getPort()));
							joinAndAnnounce(ssid, key);
						}
					} catch (Exception e) {
						// next packet
					}
				}
			}
		}, "p2p-sim-hotspot");
		t.setDaemon(true);
		t.start();
	}

	static byte[] wifiList() {
		String[][] nets = SettingsHandler.WIFI;
		byte[] r = new byte[20 + nets.length * 36];
		r[0] = (byte) 0xA8;
		r[1] = 0x17;
		System.arraycopy(Packet.shortToByteArray_Little((short) nets.length), 0, r, 2, 2);
		System.arraycopy(Packet.shortToByteArray_Little((short) nets.length), 0, r, 16, 2);
		for (int i = 0; i < nets.length; i++) {
			System.arraycopy(Packet.shortToByteArray_Little((short) 4), 0, r, 20 + 36 * i, 2);
			System.arraycopy(Sim.text(nets[i][0], 32), 0, r, 24 + 36 * i, 32);
		}
		return r;
	}

	static void joinAndAnnounce(final String ssid, final String key) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < Integer.getInteger("camera.hotspot.announcements", 30); i++) {
					if (WifiConfigHandler.receive(ssid, key) == null) {
						return;
					}
					SimSession.sleep(1000);
				}
			}
		}, "p2p-sim-hotspot-join");
		t.setDaemon(true);
		t.start();
	}
}

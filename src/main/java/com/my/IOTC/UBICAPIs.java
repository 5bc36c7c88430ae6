package com.my.IOTC;

import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.st_LanSearchInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * LAN search: the 4-byte search request (0x1234, 58) goes to the broadcast address and port given by the
 * settings "lan.search.addr" (255.255.255.255) and "lan.search.port" (24218); the cameras' answers
 * (see LanSearchResult) are gathered until the timeout.
 */
public class UBICAPIs {

	public static String searchAddress() {
		return System.getProperty("lan.search.addr", "255.255.255.255");
	}

	public static int searchPort() {
		return Integer.getInteger("lan.search.port", 24218);
	}

	/** n[0] gets the count; null when the search could not be sent. */
	public static st_LanSearchInfo[] IOTC_Lan_Search(int[] n, int timeoutMs) {
		List<st_LanSearchInfo> found = new ArrayList<st_LanSearchInfo>();
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			byte[] req = new byte[4];
			System.arraycopy(Packet.shortToByteArray_Little((short) 0x1234), 0, req, 0, 2);
			req[2] = 58;
			socket.send(new DatagramPacket(req, req.length, InetAddress.getByName(searchAddress()), searchPort()));
			long end = System.currentTimeMillis() + timeoutMs;
			byte[] buf = new byte[1024];
			while (true) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					break;
				}
				socket.setSoTimeout((int) left);
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(p);
				} catch (SocketTimeoutException e) {
					break;
				}
				if (p.getLength() < LanSearchResult.SIZE || Packet.byteArrayToShort_Little(buf, 0) != 0x1234
						|| (buf[2] & 0xff) != 187) {
					continue;
				}
				LanSearchResult r = new LanSearchResult(buf);
				st_LanSearchInfo info = new st_LanSearchInfo();
				info.UID = r.UID.getBytes();
				info.IP = r.IP.getBytes();
				info.port = r.port;
				boolean dup = false;
				for (st_LanSearchInfo i : found) {
					dup |= new String(i.UID).equals(r.UID);
				}
				if (!dup) {
					found.add(info);
				}
			}
		} catch (Exception e) {
			if (found.isEmpty()) {
				return null;
			}
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		if (n != null && n.length > 0) {
			n[0] = found.size();
		}
		return found.toArray(new st_LanSearchInfo[0]);
	}
}

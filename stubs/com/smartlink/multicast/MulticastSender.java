package com.smartlink.multicast;

/**
 * Stand-in for the smartlink multicast configuration library (not served). Each field is sent as
 * two hex digits of length, two of block size, the text and an address; the simulated cameras that
 * listen read the Wi-Fi name and key from them.
 */
public class MulticastSender {
	public boolean sending;

	public void send(String ssidBlock, String keyBlock) {
		if (!sending) {
			return;
		}
		p2p.sim.WifiConfigHandler.receive(field(ssidBlock), field(keyBlock));
	}

	private static String field(String block) {
		int len = Integer.parseInt(block.substring(0, 2), 16);
		return block.substring(4, 4 + len);
	}
}

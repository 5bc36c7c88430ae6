package com.mediatek.elian;

/**
 * Stand-in for MediaTek's Elian smart-connection library (native, not served). Starting a smart
 * connection hands the Wi-Fi name and key to the simulated cameras that listen for it.
 */
public class ElianNative {
	private boolean started;

	public static boolean LoadLib() {
		return true;
	}

	public static boolean a() {
		return LoadLib();
	}

	public int InitSmartConnection(String target, int authMode, int encrypType) {
		return 0;
	}

	public int StartSmartConnection(String ssid, String key, String token, byte authMode) {
		started = true;
		p2p.sim.WifiConfigHandler.receive(ssid, key);
		return 0;
	}

	public int StopSmartConnection() {
		started = false;
		return 0;
	}
}

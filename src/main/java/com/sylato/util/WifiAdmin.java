/*
 * Wraps WifiManager: the constructor and getConfiguration take snapshots of the connection that
 * getSSID and getIPAddress read, startScan fills the list getWifiList returns, and connect
 * switches Wi-Fi on before adding and enabling a configuration.
 */
package com.sylato.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi: switch it on and off, scan, and join a network (the camera's hotspot or the
 * home network).
 */
public class WifiAdmin {
	public enum WifiCipherType {
		WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
	}

	private final WifiManager mWifiManager;
	private WifiInfo mWifiInfo;
	private List<ScanResult> mWifiList;
	private List<WifiConfiguration> mWifiConfiguration;

	public WifiAdmin(Context context) {
		// The application context keeps the manager from holding on to an activity.
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mWifiInfo = mWifiManager.getConnectionInfo();
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void closeWifi() {
		if (mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(false);
		}
	}

	public boolean isWifiEnabled() {
		return mWifiManager.isWifiEnabled();
	}

	public void startScan() {
		mWifiManager.startScan();
		// Results are whatever the system holds right now, so the list can predate the scan just
		// started; it is null until the first call.
		mWifiList = mWifiManager.getScanResults();
	}

	public List<ScanResult> getWifiList() {
		return mWifiList;
	}

	/** Reads the saved networks and the current connection again. */
	public List<WifiConfiguration> getConfiguration() {
		mWifiConfiguration = mWifiManager.getConfiguredNetworks();
		mWifiInfo = mWifiManager.getConnectionInfo();
		return mWifiConfiguration;
	}

	public String getSSID() {
		// Read from the last snapshot and still in the double quotes Android puts around a
		// readable name, unlike NetworkUtil.getCurrentSSID.
		return mWifiInfo == null ? "" : mWifiInfo.getSSID();
	}

	public int getIPAddress() {
		return mWifiInfo == null ? 0 : mWifiInfo.getIpAddress();
	}

	/** An open network named ssid. */
	public WifiConfiguration createWifiInfo(String ssid) {
		return createWifiInfo(ssid, "", WifiCipherType.WIFICIPHER_NOPASS);
	}

	private WifiConfiguration createWifiInfo(String ssid, String password, WifiCipherType type) {
		WifiConfiguration config = new WifiConfiguration();
		// Quotes mark the name and key as text rather than hex.
		config.SSID = "\"" + ssid + "\"";
		if (type == WifiCipherType.WIFICIPHER_WPA) {
			config.preSharedKey = "\"" + password + "\"";
		} else if (type == WifiCipherType.WIFICIPHER_WEP) {
			// WEP uses key slot 0 and no key management; NOPASS and INVALID both end as open
			// networks.
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return config;
	}

	public boolean addAndEnableNetwork(WifiConfiguration config) {
		int id = mWifiManager.addNetwork(config);
		// addNetwork gives -1 on failure; enableNetwork with true disables the others, so the
		// phone tries only this network.
		return id != -1 && mWifiManager.enableNetwork(id, true);
	}

	public boolean connect(String ssid, String password, WifiCipherType type) {
		openWifi();
		return addAndEnableNetwork(createWifiInfo(ssid, password, type));
	}
}

/*
 * Plain serializable record of a device found on the LAN: its UID, whether it is an NVR or a
 * camera, its channel count and its AP-mode flag; all values are fixed in the constructor, and the
 * last two are read through getters.
 */
package com.tutk.IOTC;

import java.io.Serializable;

/** A device found on the LAN, as the add-device screens pass it on ("deviceInfo2"). */
public class LanSerchNVRResult implements Serializable {
	public String UID;
	public boolean isNVR;
	public boolean iscamera;
	int dwSupportMaxChannelNs;
	int fgSupportApMode;

	public LanSerchNVRResult(String uid, boolean isNVR, boolean iscamera, int maxChannels, int fgSupportApMode) {
		this.UID = uid;
		this.isNVR = isNVR;
		this.iscamera = iscamera;
		this.dwSupportMaxChannelNs = maxChannels;
		this.fgSupportApMode = fgSupportApMode;
	}

	public int getDwSupportMaxChannelNs() {
		return dwSupportMaxChannelNs;
	}

	public int getFgSupportApMode() {
		return fgSupportApMode;
	}
}

package com.sylato.bean;

/**
 * The state of the song a device plays over Bluetooth.
 */
public class DeviceBlueToothMusicInfo {
	private int playState;

	public DeviceBlueToothMusicInfo(int playState) {
		this.playState = playState;
	}

	public int getPlayState() {
		return playState;
	}

	/** The play mode: 2 plays from the Bluetooth input. */
	private int mode;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}

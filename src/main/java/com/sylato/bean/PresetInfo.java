/*
 * Serializable holder of one preset: its index and name, plus the guard flag, switch value and
 * delay that apply when it is the guard position. Plain getters and setters; nothing here checks
 * ranges or the index.
 */
package com.sylato.bean;

import java.io.Serializable;

/**
 * One PTZ preset position of a camera.
 */
public class PresetInfo implements Serializable {
	/**
	 * Fixed serialization version id; serialized instances read back only while it matches.
	 */
	private static final long serialVersionUID = 1L;

	private int presetIndex;
	private String presetName;
	/** The guard position (index 31): whether it is one, its switch and its return delay in seconds. */
	private boolean gurads;
	private int fgSwitch;
	private int wDelaySec;

	public boolean isGurads() {
		return gurads;
	}

	public void setGurads(boolean gurads) {
		this.gurads = gurads;
	}

	public int getFgSwitch() {
		return fgSwitch;
	}

	public void setFgSwitch(int fgSwitch) {
		this.fgSwitch = fgSwitch;
	}

	public int getwDelaySec() {
		return wDelaySec;
	}

	public void setwDelaySec(int wDelaySec) {
		this.wDelaySec = wDelaySec;
	}

	public int getPresetIndex() {
		return presetIndex;
	}

	public void setPresetIndex(int presetIndex) {
		this.presetIndex = presetIndex;
	}

	public String getPresetName() {
		return presetName;
	}

	public void setPresetName(String presetName) {
		this.presetName = presetName;
	}
}

package com.sylato.bean;

import java.io.Serializable;

/**
 * One PTZ preset position of a camera.
 */
public class PresetInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int presetIndex;
	private String presetName;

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

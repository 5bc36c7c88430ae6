/*
 * Mutable holder for one recording-schedule row: a fixed name and an enabled flag that
 * setIs_enable can toggle.
 */
package com.tutk.IOTC;

/** One row of the recording schedule. */
public class RecordTimeSettingItem {
	private String name;
	private boolean is_enable;

	public RecordTimeSettingItem(String name, boolean isEnable) {
		this.name = name;
		this.is_enable = isEnable;
	}

	public String getName() {
		return name;
	}

	public boolean isIs_enable() {
		return is_enable;
	}

	public void setIs_enable(boolean isEnable) {
		this.is_enable = isEnable;
	}
}

/*
 * Pairs a sensor index and name with a byte flag for whether that sensor's pushes are shown; the
 * constructor sets all three together.
 */
package com.sylato.bean;

/**
 * The push-note switch of one sensor of a device.
 */
public class NoteInfoData {
	public int bSensorIndex;
	public String cSensorName = "";
	public byte fgDisplayPush;

	public NoteInfoData(int bSensorIndex, String cSensorName, byte fgDisplayPush) {
		this.bSensorIndex = bSensorIndex;
		this.cSensorName = cSensorName;
		this.fgDisplayPush = fgDisplayPush;
	}
}

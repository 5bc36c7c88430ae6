/*
 * Parses one fixed-size pairing record received as bytes. The constructor copies the event, index,
 * type and count bytes, a 32-byte name and a 2-byte signal strength into fields.
 */
package com.sylato.manager;

import java.io.Serializable;

public class sSensorMatchCodeInfoType implements Serializable
{
	/**
	 * Length of one record: 4 header bytes, 32 name bytes, 2 signal bytes and 2 bytes that are
	 * never parsed, matching bBak.
	 */
	public static final int Size = 40;
	private static final long serialVersionUID = 1L;

	byte[] AlreadyStudySensorName = new byte[32];
	public byte event;
	public byte sensorindex;
	public byte sensortype;
	public byte existcount;
	public byte[] bZibeeSignalStrength = new byte[2];
	byte[] bBak = new byte[2];
	/**
	 * data must hold at least 38 bytes, or arraycopy throws; bytes 38 and 39 are never read.
	 */
	public sSensorMatchCodeInfoType(byte[] data)
	{
		event = data[0];     //事件类型

		sensorindex = data[1]; //传感器序号

		sensortype = data[2];  //sensor type

		existcount = data[3];

		//AlreadyStudySensorName 
		System.arraycopy(data, 4, AlreadyStudySensorName, 0, 32);
		//bZibeeSignalStrength	
		System.arraycopy(data, 36, bZibeeSignalStrength, 0, 2);
	}
	public byte getEvent() {
		return event;
	}
	public void setEvent(byte event) {
		this.event = event;
	}
	public byte getSensorindex() {
		return sensorindex;
	}
	public void setSensorindex(byte sensorindex) {
		this.sensorindex = sensorindex;
	}
	public byte getSensortype() {
		return sensortype;
	}
	public void setSensortype(byte sensortype) {
		this.sensortype = sensortype;
	}

	public byte getExistcount() {
		return existcount;
	}
	public void setExistcount(byte existcount) {
		this.existcount = existcount;
	}
	public byte[] getAlreadyStudySensorName() {
		return AlreadyStudySensorName;
	}
	public void setAlreadyStudySensorName(byte[] alreadyStudySensorName) {
		AlreadyStudySensorName = alreadyStudySensorName;
	}
}

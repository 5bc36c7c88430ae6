/*
 * Holds one doorbell alarm log entry: sensor index, alarm type and time. Entries sort by time with
 * the largest time first.
 */
package com.sylato.bean;

import com.tutk.IOTC.Packet;

import java.io.Serializable;

public class DoorBellLog implements Serializable,Comparable<DoorBellLog>{

	private byte bSensorIndex;
	private byte bAlarmType;
	private int dwAlarmTime = 0;
	
	public DoorBellLog(){
		
	}
	public DoorBellLog(byte bSensorIndex ,byte alarmType ,int alarmTime){
		this.bSensorIndex = bSensorIndex;
		this.bAlarmType = alarmType;
		this.dwAlarmTime = alarmTime;
	}
	/**
	 * Reads the sensor index from byte 0 and the alarm type from byte 1, skips bytes 2 and 3, and
	 * takes the time as a little-endian int from offset 4. data therefore needs at least 8 bytes.
	 */
	public DoorBellLog(byte[] data){
		this.bSensorIndex = data[0];
		this.bAlarmType = data[1];
		this.dwAlarmTime = Packet.byteArrayToInt_Little(data, 4);
	}
	public int getDwAlarmTime() {
		return dwAlarmTime;
	}

	public byte getbAlarmType() {
		return bAlarmType;
	}


	public byte getbSensorIndex() {
		return bSensorIndex;
	}

	public void setDwAlarmTime(int dwAlarmTime) {
		this.dwAlarmTime = dwAlarmTime;
	}

	public void setbAlarmType(byte bAlarmType) {
		this.bAlarmType = bAlarmType;
	}


	public void setbSensorIndex(byte bSensorIndex) {
		this.bSensorIndex = bSensorIndex;
	}

	@Override
	public int compareTo(DoorBellLog another) {
		int ret = 0;
		if(dwAlarmTime > another.dwAlarmTime){
			ret = -1;
		}else if(dwAlarmTime == another.dwAlarmTime){
			ret = 0;
		}else{
			ret = 1;
		}
		return ret;
	}
}

/*
 * Converts a fingerprint lock entry to and from byte records. getFingerLockBeanBytes builds an
 * outgoing 156-byte record from the name. setData parses an incoming record into the indicator,
 * name and wId, keeping a copy of the raw bytes.
 */
package com.sylato.bean;

import com.tutk.IOTC.Packet;
import com.sylato.util.LogHelper;
import com.sylato.util.StringUtils;

import java.io.Serializable;
import java.util.Arrays;

public class FingerLockBean implements Serializable {
	private String mSecret = "";
	private String name ="";
	private byte[] data = new byte[160];
	 byte[] nameByte = new byte[32];
	 byte[] timeByte = new byte[12];
	 public short wId = 0;
	private int uIndicator;
	 byte[] uIndicatorByte = new byte[4];
	 
	public FingerLockBean(){
		
	}
	public FingerLockBean(String secret,String name){
		this.mSecret = secret;
		this.name = name;
	}
	public byte[] getFingerLockBeanBytes(){
		// Writes name bytes at 0, cut to 32. It fills four 12-byte time blocks at 68, 80, 92 and
		// 104, each holding start 0 and end 1440, and sets byte 120 to 7. Byte 79 is written after
		// the blocks, so it lands in the zero tail of the first block.
		byte[] newBytes = new byte[156];
		// Uses the platform default charset, so a name longer than 32 bytes is cut, possibly
		// inside a multi-byte character.
		byte[] name = this.name.getBytes();
		if(name.length>32){
			System.arraycopy(name, 0, newBytes, 0, 32);
		}else{
			System.arraycopy(name, 0, newBytes, 0, name.length);
		}
		
		newBytes[120] = 7;
		// time range in minutes of the day: start 0, end 24 * 60
		byte[] nStart = Packet.intToByteArray_Little(0);
		byte[] nEnd = Packet.intToByteArray_Little(24 * 60);
		System.arraycopy(nStart, 0, timeByte, 0, 4);
		System.arraycopy(nEnd, 0, timeByte, 4, 4);
		for(int i = 0;i<4;i++){
			System.arraycopy(timeByte, 0, newBytes, 68+i*12, 12);
		}
		newBytes[79] = 3;
		return newBytes;
	}
	
	public String getName() {
		return name;
	}
	public String getmSecret() {
		return mSecret;
	}
	public int getuIndicator(){
	 return uIndicator;	
	}
	
	/**
	 * Bytes 0 to 3 give the little-endian indicator and bytes 4 to 35 the name. Data shorter than
	 * 36 bytes throws on the copy, and wId is read from offset 68.
	 */
	public void setData(byte[] data){
		 this.data = Arrays.copyOf(data, data.length);
		 System.arraycopy(data, 0, uIndicatorByte, 0, 4);
		 System.arraycopy(data, 4, nameByte, 0, nameByte.length);
		 name = StringUtils.getStringFromByte(nameByte);
		 uIndicator = Packet.byteArrayToInt_Little(uIndicatorByte);
		 wId = Packet.byteArrayToShort_Little(data, 68);
		 LogHelper.i("huhuhu", "wId:"+wId);
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setmSecret(String mSecret) {
		this.mSecret = mSecret;
	}
	public void setuIndicator(int uIndicator) {
		this.uIndicator = uIndicator;
	}
	 
	 
}

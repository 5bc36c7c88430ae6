package com.sylato.IOTC;

/** Version of the P2P layer. */
public class IOTCAPIs {
	public static final int VERSION = 0x01020300;

	public static void UBIC_Get_Version(int[] ver) {
		ver[0] = VERSION;
	}

	public static void UBIC_Get_Version(long[] ver) {
		ver[0] = VERSION;
	}
}

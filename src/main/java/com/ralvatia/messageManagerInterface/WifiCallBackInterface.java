package com.ralvatia.messageManagerInterface;

import java.util.List;

import com.tutk.IOTC.AVIOCTRLDEFs;

public interface WifiCallBackInterface {
	public void getSWifiApCallback(List<AVIOCTRLDEFs.SWifiAp> mSWifiApList);
}

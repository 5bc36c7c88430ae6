/*
 * Gathers Wi-Fi access point entries that arrive one call at a time and passes the list to a
 * registered listener. getInstance gives a shared instance, and setmCallback must be called before
 * a final batch arrives, since both delivery paths call the listener without a null check.
 */
package com.ralvatia.messageManager;

import com.ralvatia.messageManagerInterface.WifiCallBackInterface;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.ArrayList;
import java.util.List;

public class WifiApCallbackManager implements WifiCallBackInterface {
	
	public static boolean isLog=true;
	private static WifiApCallbackManager manager=null;
	List<AVIOCTRLDEFs.SWifiAp> mSWifiApList=new ArrayList<AVIOCTRLDEFs.SWifiAp>();
	private WifiCallBackInterface mCallback=null;
	
	public WifiCallBackInterface getCallback(){
		if (mCallback!=null) {
			
			return mCallback;
			
		}
		return null;
	}
	public void setmCallback(WifiCallBackInterface mCallback) {
		this.mCallback = mCallback;
	}

	public static synchronized WifiApCallbackManager getInstance(){
		if (manager==null) {
			
		    synchronized(WifiApCallbackManager.class){
				manager=new WifiApCallbackManager();
		    }
		}
		return manager;
	}
	
	/**
	 * A sendid of 0 starts a new list, and each non-null entry is appended. The list reaches the
	 * listener only when isend is true and sendState is 1.
	 */
	public void getSWifiApCallback(AVIOCTRLDEFs.SWifiAp mSWifiAp, int sendState, int sendid,
			boolean isend) {
		if (sendid==0) {
			mSWifiApList.clear();
		}
		if ((sendState==3||sendState==2)&&sendid==0) {
			mSWifiApList.clear();
			if (mSWifiAp!=null) {
				mSWifiApList.add(mSWifiAp);
			}
		}else {
			if (mSWifiAp!=null) {
				mSWifiApList.add(mSWifiAp);
			}
		}
		
		
	if (isend && sendState==1) {
		// Passes the list itself, which the next call with sendid 0 clears.
		mCallback.getSWifiApCallback(mSWifiApList);
	}
	
	}
	
	/**
	 * Forwards a ready list straight to the listener.
	 */
	@Override
	public void getSWifiApCallback(List<AVIOCTRLDEFs.SWifiAp> mSWifiApList) {
		mCallback.getSWifiApCallback(mSWifiApList);
	}

}

/*
 * Declares the NVR answers that Nvr_Manager relays, one per request, from device search to live
 * play.
 */
package com.sylato.manager.callbackif;

import android.graphics.Bitmap;

import com.sylato.bean.DeviceInfo;

/**
 * All fifteen methods are abstract, so each listener must implement every answer, unlike the music
 * interface's empty defaults.
 */
public interface NvrManagerInterface {
	public void replaceNvrChildChannel(boolean suc);

	public void nvrChildConectInfo(DeviceInfo deviceInfo, int gwIndex);

	public void searchNvrDeviceInfo(boolean isEnd, DeviceInfo deviceInfo);

	public void addNvrDevice(String uid, boolean suc);

	public void editNvrDevice(String uid, boolean suc);

	public void editNvrDevicePwd(String uid, boolean suc);

	public void delNvrDevice(String uid, boolean suc);

	public void getNvrInfo(String uid, boolean suc, int chmax, int totalChannel);

	public void getNvrDeviceList(String uid, boolean isEnd, DeviceInfo deviceInfo);

	public void getNvrChildDeviceCurrentImg(String uid, int channelId, Bitmap bitmap);

	/**
	 * Both the new and the old online values arrive, so a listener can see the change without
	 * keeping earlier state.
	 */
	public void getNvrChildDeviceConnectionState(String uid, int gwIndex, int newOnLine, int oldOnLine, boolean suc);

	public void getNvrApAccout(String uid, String account, boolean suc);

	public void startPlayLive(boolean suc);

	public void channelHasNewChange(String uid);

	public void startApConnectionListener(boolean suc);
}

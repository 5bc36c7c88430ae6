package com.sylato.bean;

import java.io.Serializable;

import android.graphics.Bitmap;

/**
 * One camera of the user's list: the row of the device table plus its live state.
 */
public class DeviceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public long DBID;
	public String UUID = "";
	public String UID = "";
	public String nickName = "";
	public String devName = "";
	public String viewAccount = "";
	public String viewPassword = "";
	public String Status = "";
	public String location = "";
	public int EventNotification;
	public int channelIndex;
	public int connectionStatus;
	public int connect_count;
	public int sortid;
	public int mPirDelayLever;
	public int pirsetting;
	public int n_gcm_count;
	public transient Bitmap snapshot;
	public boolean online;
	public boolean offline;
	public boolean lineing;
	public boolean isPrivate;
	public boolean isPublic;
	public boolean isShare;
	public boolean isMy;
	public boolean isAlarm = true;
	public boolean isDoolBell;
	public boolean isHaveIframe;
	public boolean ChangePassword;
	public boolean ShowTipsForFormatSDCard;

	/** Capabilities reported by the device (set by the camera layer). */
	public int p2pVersion;
	public int fgSupportAutoFocus;
	public int fgSupportFullView;
	public int fgSupportMotor;
	public int fgSupportMusicXMLY;
	public int fgSupportP2P_2;
	public int fgSupportPreset;
	public int fgSupportWatchPreset;
	public int gSupportUartBt;

	public DeviceInfo() {
	}

	public DeviceInfo(String uid, String nickName, String viewAccount, String viewPassword, int sortid) {
		this.UID = uid;
		this.nickName = nickName;
		this.viewAccount = viewAccount;
		this.viewPassword = viewPassword;
		this.sortid = sortid;
	}

	public DeviceInfo(String uid, String nickName, String devName, String viewAccount, String viewPassword, boolean isPublic) {
		this.UID = uid;
		this.nickName = nickName;
		this.devName = devName;
		this.viewAccount = viewAccount;
		this.viewPassword = viewPassword;
		this.isPublic = isPublic;
	}

	public DeviceInfo(String uid, String nickName, String location, boolean isPrivate, boolean isPublic, boolean isShare, boolean online) {
		this.UID = uid;
		this.nickName = nickName;
		this.location = location;
		this.isPrivate = isPrivate;
		this.isPublic = isPublic;
		this.isShare = isShare;
		this.online = online;
	}

	public DeviceInfo(long dbId, String nickName, String uid, String viewAccount, String viewPassword, int eventNotification, int channel, boolean isPublic, boolean isAlarm) {
		this.DBID = dbId;
		this.nickName = nickName;
		this.UID = uid;
		this.viewAccount = viewAccount;
		this.viewPassword = viewPassword;
		this.EventNotification = eventNotification;
		this.channelIndex = channel;
		this.isPublic = isPublic;
		this.isAlarm = isAlarm;
	}

	public DeviceInfo(long dbId, String uuid, String nickName, String uid, String viewAccount, String viewPassword, String status, int eventNotification, int channel, Bitmap snapshot) {
		this.DBID = dbId;
		this.UUID = uuid;
		this.nickName = nickName;
		this.UID = uid;
		this.viewAccount = viewAccount;
		this.viewPassword = viewPassword;
		this.Status = status;
		this.EventNotification = eventNotification;
		this.channelIndex = channel;
		this.snapshot = snapshot;
	}

	public Bitmap getSnapshot() {
		return snapshot;
	}

	public void resetEventCount() {
		n_gcm_count = 0;
	}

	public int getP2pVersion() {
		return p2pVersion;
	}

	public int getFgSupportAutoFocus() {
		return fgSupportAutoFocus;
	}

	public int getFgSupportFullView() {
		return fgSupportFullView;
	}

	public int getFgSupportMotor() {
		return fgSupportMotor;
	}

	public int getFgSupportMusicXMLY() {
		return fgSupportMusicXMLY;
	}

	public int getFgSupportP2P_2() {
		return fgSupportP2P_2;
	}

	public int getFgSupportPreset() {
		return fgSupportPreset;
	}

	public int getFgSupportWatchPreset() {
		return fgSupportWatchPreset;
	}

	public int getgSupportUartBt() {
		return gSupportUartBt;
	}
}

package com.sylato.bean;

import java.io.Serializable;

import android.graphics.Bitmap;

/**
 * One camera of the user's list: the row of the device table plus its live state.
 */
public class DeviceInfo implements Serializable, Comparable<DeviceInfo> {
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

	public int sdSize;
	public int sdTotal;
	public int sdFree;
	public int LoginCount;
	public int connectionNumber;
	public int LastAudioMode;
	public int StatusP2Pmode;
	public String tvCameraStateText = "";
	public boolean bIsIOAlarm;
	public boolean hasMotiondetection;
	public boolean isNvrHost;
	/** The SD card flags the device reported last (attach, mount, format unsupported, write error, read error, bad block, full), and whether there are any. */
	public transient int[] mdata;
	public boolean hasData;

	/** Settings read from the device; -1 while unknown. */
	public int motionsensitivity;
	public int MotionEnableSwitch;
	public int videoflips = -1;
	public int recordmode = -1;
	public int speakervolume;
	public int micvolume;
	public int irsetting;
	public int ir_led_mode;
	public int nGMTDiff = -1;
	public int osdEnable;
	public int bitSummerTimeSwitch;
	public int envmode;
	public int alarmmode;
	public int vrmode;
	public int installmode;
	public int audioCodec;
	public String sAppVer = "";
	public String dwUbootVer = "";
	public String dwKernelVer = "";
	public String dwRootfsVer = "";

	/** The network settings the device reported (setSettingParam, setDii). */
	private String ipcIp = "";
	private DevIpInfo dii;

	/**
	 * Capabilities reported in the device's advance info (callBackCameraAdvanceInfo):
	 * config: bit 0 preset, 1 motor, 2 audio duplex, 3 RF, 4 Zigbee, 5 1080p, 6 no 720P, 7 no audio in,
	 * 8 IR LEDs in an array, 9 full view, 10 auto focus, 11 watch preset, 12 Bluetooth over UART,
	 * 13 P2P version 2, 14 no global defence;
	 * byte 105: bit 0 no PTZ speed levels, bit 1 no PTZ versions;
	 * byte 106: bit 0 alarm sound switch, bit 1 summer time, bit 2 OSD, bits 5.. online music;
	 * byte 107: bit 0 speaker; byte 75: bit 0 alarm sound on (read by the live view);
	 * byte 79: the P2P version.
	 */
	private int config;
	private int p2pVersion;
	private int fgSupportMusicXMLY;
	private int fgSupportAlarmSoundSwitch;
	private int fgSupportSummerTime;
	private int fgSupportOsd;
	private int fgNoSupportPtzFuncLevel;
	private int fgNoSupportPtzFuncVer;
	private int fgSupportSpeaker;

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

	public DeviceInfo(long dbId, String nickName, String uid, String viewAccount, String viewPassword, int eventNotification, int channel, boolean isPublic, boolean doNotDisturb) {
		this.DBID = dbId;
		this.nickName = nickName;
		this.UID = uid;
		this.viewAccount = viewAccount;
		this.viewPassword = viewPassword;
		this.EventNotification = eventNotification;
		this.channelIndex = channel;
		this.isPublic = isPublic;
		// doNotDisturb: the device table's is_harassment is 0 (its alarms are held back)
		this.isAlarm = !doNotDisturb;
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

	/** A camera is the same camera as another with its UID (the lists find and remove cameras by it). */
	@Override
	public boolean equals(Object o) {
		return o instanceof DeviceInfo && UID != null && UID.equals(((DeviceInfo) o).UID);
	}

	@Override
	public int hashCode() {
		return UID == null ? 0 : UID.hashCode();
	}

	public Bitmap getSnapshot() {
		return snapshot;
	}

	public void resetEventCount() {
		n_gcm_count = 0;
	}

	private int bit(int n) {
		return (config >> n) & 1;
	}

	public void SetCapability(int config, byte b105) {
		this.config = config;
		fgNoSupportPtzFuncLevel = b105 & 1;
		fgNoSupportPtzFuncVer = (b105 >> 1) & 1;
	}

	public void SetCapability106(byte b) {
		fgSupportAlarmSoundSwitch = b & 1;
		fgSupportSummerTime = (b >> 1) & 1;
		fgSupportOsd = (b >> 2) & 1;
		fgSupportMusicXMLY = (b & 0xff) >>> 5;
	}

	public void SetCapability107(byte b) {
		fgSupportSpeaker = b & 1;
	}

	public void SetCapability75(byte b) {
		// bit 0 (alarm sound on) is a setting, read by the live view from the same byte
	}

	public void setbP2pVersion(byte b) {
		p2pVersion = b & 0xff;
	}

	/**
	 * The live view's copy of the device's advance info, in the order it passes them: the answer's fields from the
	 * version on, without the channel (see BridgeService.PlayInterface.callBackCameraAdvanceInfo).
	 */
	public void setSettingParam(String model, String vendor, int version, int total, int free, int valid,
			int videoquality, int videoflips, int envmode, int motionsensitivity, int alarmmode, int recordmode,
			int audioCodec, int pirsetting, int irsetting, int speakervolume, int micvolume, int xStepTotal,
			int xStepPos, int yStepTotal, int yStepPos, int zoom, int timezone, int osd, int motionEnable,
			int irLedMode, int config, byte[] preset, String sysVer, String appVer, String kernelVer,
			String rootfsVer, String hwVer, int battery, int alarmSoundFlags) {
		this.sdTotal = total;
		this.sdFree = free;
		this.videoflips = videoflips;
		this.envmode = envmode;
		this.motionsensitivity = motionsensitivity;
		this.alarmmode = alarmmode;
		this.recordmode = recordmode;
		this.irsetting = irsetting;
		this.speakervolume = speakervolume;
		this.micvolume = micvolume;
		this.nGMTDiff = timezone;
		this.osdEnable = osd;
		this.MotionEnableSwitch = motionEnable;
		this.ir_led_mode = irLedMode;
		this.config = config;
	}

	public String getIpcIp() {
		return ipcIp;
	}

	public void setIpcIp(String ip) {
		this.ipcIp = ip;
	}

	public DevIpInfo getDii() {
		return dii;
	}

	public void setDii(DevIpInfo dii) {
		this.dii = dii;
	}

	public void setAudioCodec(int codec) {
		this.audioCodec = codec;
	}

	public int getiChannel() {
		return channelIndex;
	}

	public int getInstallmode() {
		return installmode;
	}

	public void setInstallmode(int installmode) {
		this.installmode = installmode;
	}

	public int getVrmode() {
		return vrmode;
	}

	public int getP2pVersion() {
		return p2pVersion;
	}

	public int getFgSupportPreset() {
		return bit(0);
	}

	public int getFgSupportMotor() {
		return bit(1);
	}

	public int getFgSupportAudioDuplex() {
		return bit(2);
	}

	public int getFgSupportRF() {
		return bit(3);
	}

	public int getFgSupportZibeeMode() {
		return bit(4);
	}

	public int getFgSupport1080p() {
		return bit(5);
	}

	public int getFgNoSupport720P() {
		return bit(6);
	}

	public int getfgNoSupportAudioIn() {
		return bit(7);
	}

	public int getFgIrLedUseArrayLed() {
		return bit(8);
	}

	public int getFgSupportFullView() {
		return bit(9);
	}

	public int getFgSupportAutoFocus() {
		return bit(10);
	}

	public int getFgSupportWatchPreset() {
		return bit(11);
	}

	public int getgSupportUartBt() {
		return bit(12);
	}

	public int getFgSupportP2P_2() {
		return bit(13);
	}

	public int getfgNoGlobalDefense() {
		return bit(14);
	}

	public int getFgNoSupportPtzFuncLevel() {
		return fgNoSupportPtzFuncLevel;
	}

	public int getFgNoSupportPtzFuncVer() {
		return fgNoSupportPtzFuncVer;
	}

	public int getFgSupportAlarmSoundSwitch() {
		return fgSupportAlarmSoundSwitch;
	}

	public int getFgSupportSummerTime() {
		return fgSupportSummerTime;
	}

	public void setFgSupportOsd(int v) {
		fgSupportOsd = v;
	}

	public int getFgSupportSpeaker() {
		return fgSupportSpeaker;
	}

	public int getFgSupportMusicXMLY() {
		return fgSupportMusicXMLY;
	}

	public void setFgSupportMusicXMLY(int v) {
		fgSupportMusicXMLY = v;
	}

	/** The on-screen order: by sortid. */
	@Override
	public int compareTo(DeviceInfo other) {
		return sortid < other.sortid ? -1 : (sortid == other.sortid ? 0 : 1);
	}
}

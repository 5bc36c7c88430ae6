/*
 * Runs the app side of each camera's session: every request is packed into a fixed-layout payload
 * of four-byte integers and zero-padded text fields and sent by message type on the session stored
 * for the UID. All camera and session state is static, so every manager object works on the same
 * maps while keeping its own listener slots. Constructing a manager registers it weakly in
 * sManagers, and the each* helpers walk that list to fan a report out to every slot. Each session
 * gets its own Events object, which drops reports from sessions that were replaced or stopped.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.util.Log;

import com.baidu.push.DevIpAddressCallback_Manager;
import com.baidu.push.GetPushNoteStateCallback_Manager;
import com.baidu.push.UserInfoCallbackManager;
import com.ralvatia.messageManager.WifiApCallbackManager;
import com.sylato.BridgeService;
import com.sylato.MyCamera;
import com.sylato.bean.DevIpInfo;
import com.sylato.bean.DoorBellLog;
import com.sylato.bean.FingerLockBean;
import com.sylato.bean.MusicDifTypeBean;
import com.sylato.bean.NoteInfoData;
import com.sylato.bean.SmartHomeUserInfo;
import com.sylato.bean.UpdateType;
import com.sylato.manager.DoorBellLogCallBack;
import com.sylato.manager.FingerLockUserManagerCallback;
import com.sylato.manager.LiveAboutCallback;
import com.sylato.manager.LoginDeviceCallback_Manager;
import com.sylato.manager.Nvr_Manager;
import com.sylato.manager.SDCardInfoCallBck_Manager;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.manager.XiMaLaYaMusicCallback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import p2p.sim.P2PNetwork;
import p2p.sim.SimSession;

import static com.tutk.IOTC.AVIOCTRLDEFs.*;

/**
 * The cameras' sessions, keyed by UID, shared by every manager object. Each request goes to the
 * camera's session as an IO control message; the answers come back on the network's threads and go to
 * the listeners the screens set on any manager (play interface, settings callback, playback counter,
 * main list), to the IRegisterIOTCListeners registered on the camera, and to the getInstance()
 * callback managers.
 */
public class CPPPPIPCChannelManagement {

	/**
	 * Cameras by UID; AddCameraItem updates entries in place, so listeners registered on a camera
	 * survive a restart of its session, and only removeCameraItem or Free drop them.
	 */
	static final Map<String, MyCamera> sCameras = new ConcurrentHashMap<String, MyCamera>();
	/**
	 * The one live session per UID; StartPPPP replaces it, StopPPPP and onStatus remove it, and
	 * send looks it up on every call, so a request for a UID with no entry is silently dropped.
	 */
	static final Map<String, SimSession> sSessions = new ConcurrentHashMap<String, SimSession>();
	/**
	 * Weak references let a screen's manager be collected without unregistering; eachPlay prunes
	 * cleared entries, and the copy-on-write list lets it remove them while iterating.
	 */
	static final List<WeakReference<CPPPPIPCChannelManagement>> sManagers = new CopyOnWriteArrayList<WeakReference<CPPPPIPCChannelManagement>>();
	private static CPPPPIPCChannelManagement sInstance;
	static final Map<String, Integer> sSleepTimes = new ConcurrentHashMap<String, Integer>();
	/**
	 * Cleared by StartPlayBack and set by setStopPlaybacking, always before the matching command
	 * is sent.
	 */
	static final Map<String, Boolean> sStopPlaybacking = new ConcurrentHashMap<String, Boolean>();

	/**
	 * The slots are volatile because screens set them while the network's threads read them
	 * through the each* helpers.
	 */
	volatile BridgeService.PlayInterface mPlayInterface;
	volatile BridgeService.CallBack_GSetSystemParmCallbackResult mGSet;
	volatile getCountBack mCountBack;
	volatile BridgeService.IpcamClientInterface mMainListener;
	volatile ShouldClearBuffer mShouldClearBuffer;
	volatile Object mRecordHelper;

	public CPPPPIPCChannelManagement() {
		// Runs for every construction, both singletons included, so a listener set on any manager
		// object receives the broadcasts.
		sManagers.add(new WeakReference<CPPPPIPCChannelManagement>(this));
	}

	public static synchronized CPPPPIPCChannelManagement getInstance() {
		if (sInstance == null) {
			sInstance = new CPPPPIPCChannelManagement();
		}
		return sInstance;
	}

	// ---- listeners ----

	public void setPlayInterface(BridgeService.PlayInterface l) {
		mPlayInterface = l;
	}

	public void setCallBack_GSetSystemParmCallbackResult(BridgeService.CallBack_GSetSystemParmCallbackResult l) {
		mGSet = l;
	}

	public void setgetCountBack(getCountBack l) {
		mCountBack = l;
	}

	public void setMainCameraFragmentListener(BridgeService.IpcamClientInterface l) {
		mMainListener = l;
	}

	public void setShouldClearBufferBack(ShouldClearBuffer l) {
		mShouldClearBuffer = l;
	}

	public void setRecodeHelper(String uid, Object recordHelper) {
		mRecordHelper = recordHelper;
	}

	interface Call<T> {
		void run(T t);
	}

	/** A screen that fails on one report does not keep the report from the other screens. */
	static <T> void deliver(Call<T> c, T listener) {
		// Only RuntimeException is caught; an Error thrown by a listener still unwinds the whole
		// broadcast on the network thread.
		try {
			c.run(listener);
		} catch (RuntimeException e) {
			Log.e("CPPPPIPCChannelManagement", "listener " + listener + " failed", e);
		}
	}

	static void eachPlay(Call<BridgeService.PlayInterface> c) {
		for (WeakReference<CPPPPIPCChannelManagement> r : sManagers) {
			CPPPPIPCChannelManagement m = r.get();
			// A collected manager leaves a cleared reference; removing it mid-loop is allowed
			// because the iterator walks a snapshot of the list.
			if (m == null) {
				sManagers.remove(r);
				continue;
			}
			BridgeService.PlayInterface p = m.mPlayInterface;
			if (p != null) {
				deliver(c, p);
			}
			// A main-list listener that also implements PlayInterface gets live reports too, but
			// when the same object fills both slots it is skipped here, so it is called once per
			// manager.
			if (m.mMainListener instanceof BridgeService.PlayInterface && m.mMainListener != p) {
				deliver(c, (BridgeService.PlayInterface) m.mMainListener);
			}
		}
	}

	static void eachGSet(Call<BridgeService.CallBack_GSetSystemParmCallbackResult> c) {
		for (WeakReference<CPPPPIPCChannelManagement> r : sManagers) {
			CPPPPIPCChannelManagement m = r.get();
			// Cleared references are skipped here but left in the list; only eachPlay removes
			// them.
			if (m != null && m.mGSet != null) {
				deliver(c, m.mGSet);
			}
		}
	}

	/** Sensor and event reports go to both kinds of listener, once each. */
	static void eachEvent(Call<BridgeService.DeviceEventInterface> c) {
		// An identity set, not equals: an object set in several slots or on several managers gets
		// the report once, while two distinct listeners that compare equal are both called.
		// Passing both listener types as DeviceEventInterface requires both to implement it.
		java.util.Set<Object> done = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Object, Boolean>());
		eachPlay(p -> {
			if (done.add(p)) {
				deliver(c, p);
			}
		});
		// Runs after all play listeners, so an object that is both kinds is reached through
		// eachPlay first and skipped here.
		eachGSet(g -> {
			if (done.add(g)) {
				deliver(c, g);
			}
		});
	}

	static void eachCount(Call<getCountBack> c) {
		for (WeakReference<CPPPPIPCChannelManagement> r : sManagers) {
			CPPPPIPCChannelManagement m = r.get();
			if (m != null && m.mCountBack != null) {
				deliver(c, m.mCountBack);
			}
		}
	}

	// ---- sessions ----

	public void Init() {
		P2PNetwork.cameras();
	}

	/** Ends every session and forgets every camera (app exit). */
	public void Free() {
		// Iterating the ConcurrentHashMap's key set while StopPPPP removes entries is allowed; the
		// iteration is weakly consistent and does not throw.
		for (String uid : sSessions.keySet()) {
			StopPPPP(uid);
		}
		// Cleared only after StopPPPP has reset each camera's stream flag and status.
		sCameras.clear();
	}

	public void AddCameraItem(String nick, String uid, String user, String pwd) {
		MyCamera c = sCameras.get(uid);
		// A new camera is made on first use; an existing one keeps its object and listener list
		// and only takes the new nickname and credentials.
		if (c == null) {
			sCameras.put(uid, new MyCamera(nick, uid, user, pwd));
		} else {
			c.nickName = nick;
			c.account = user;
			c.password = pwd;
		}
	}

	public MyCamera getexistCamera(String uid) {
		return uid == null ? null : sCameras.get(uid);
	}

	public void removeCameraItem(String uid) {
		// The session is stopped while the camera still exists, so StopPPPP can reset it; only
		// then is the camera forgotten.
		StopPPPP(uid);
		sCameras.remove(uid);
	}

	/** Starts (or restarts) the camera's session; its status arrives through callBackMessageNotify. */
	public int StartPPPP(String nick, String uid, String user, String pwd, String initString) {
		if (uid == null) {
			return -1;
		}
		AddCameraItem(nick, uid, user, pwd);
		// The old session leaves the map before it is closed, so its Events object finds a
		// different session, or none, and drops whatever status it still reports.
		SimSession old = sSessions.remove(uid);
		if (old != null) {
			old.close();
		}
		// Events exists before connect so connect can report through it; its session field is
		// filled only after connect returns, and until then onStatus skips the replaced-session
		// check.
		Events events = new Events();
		events.session = P2PNetwork.connect(uid, user, pwd, events);
		sSessions.put(uid, events.session);
		// 0 only means the request was issued; whether the camera is reachable arrives later
		// through onStatus.
		return 0;
	}

	public int StopPPPP(String uid) {
		if (uid == null) {
			return -1;
		}
		SimSession s = sSessions.remove(uid);
		if (s != null) {
			s.close();
		}
		MyCamera c = sCameras.get(uid);
		if (c != null) {
			// Runs even when no session existed, so the camera is reset to status -1 even if it
			// was never started.
			c.setStartLiveStream(false);
			c.setConnectionStatus(-1);
		}
		return 0;
	}

	/** True while the camera has a session that is not closed. */
	public boolean isConnected(String uid) {
		SimSession s = uid == null ? null : sSessions.get(uid);
		// A session that onStatus removed after a failure is gone from the map, so this turns
		// false before anyone calls StopPPPP.
		return s != null && s.isOpen();
	}

	public void Logindevice(String uid, String user, String pwd) {
		// ints() with no values is empty, so the payload is just the two 32-byte fields, 64 bytes,
		// user then password.
		send(uid, IOTYPE_LOGIN_REQ, join(ints(), text(user, 32), text(pwd, 32)));
	}

	public void LogindeviceSetPushName(String uid, String nick) {
		setParam(uid, PARAM_PUSHNAME, 0, 0, nick);
	}

	/** 3 (LAN) while a session is open, else the mode the caller last knew. */
	public int GetP2Pmode(String uid, int known) {
		return isConnected(uid) ? 3 : known;
	}

	public void setSleepTime(String uid, int ms) {
		sSleepTimes.put(uid, ms);
	}

	public void sendIOCtrl(String uid, int type, byte[] data) {
		send(uid, type, data);
	}

	void send(String uid, int type, byte[] data) {
		// A null uid or a missing session sends nothing and tells the caller nothing; null data
		// goes out as an empty payload rather than being skipped.
		SimSession s = uid == null ? null : sSessions.get(uid);
		if (s != null) {
			s.send(type, data == null ? new byte[0] : data);
		}
	}

	static byte[] ints(int... v) {
		// Four bytes per value, value i at offset i*4: ints(3, 7) is 8 bytes, and ints() is an
		// empty array.
		byte[] b = new byte[v.length * 4];
		for (int i = 0; i < v.length; i++) {
			Packet.putInt(b, i * 4, v[i]);
		}
		return b;
	}

	static byte[] text(String s, int len) {
		// Always exactly len bytes, with at most len-1 copied, so the last byte stays zero:
		// text("abc", 32) is abc then 29 zero bytes, a 40-byte string keeps its first 31, and null
		// gives all zeros. len must be at least 1, or the copy length is negative. getBytes uses
		// the platform default charset.
		byte[] b = new byte[len];
		if (s != null) {
			byte[] v = s.getBytes();
			System.arraycopy(v, 0, b, 0, Math.min(len - 1, v.length));
		}
		return b;
	}

	static byte[] join(byte[]... parts) {
		// The first pass sizes the result and the second copies the parts in order; join(ints(1),
		// text("a", 32)) is 36 bytes, the integer first.
		int n = 0;
		for (byte[] p : parts) {
			n += p.length;
		}
		byte[] b = new byte[n];
		n = 0;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, b, n, p.length);
			n += p.length;
		}
		return b;
	}

	static String str(byte[] b, int off, int len) {
		int end = off;
		// Stops at the first zero byte, at off+len or at the array end, whichever comes first;
		// reading "ab\0cd" from 0 with len 5 gives "ab", which is then trimmed.
		while (end < off + len && end < b.length && b[end] != 0) {
			end++;
		}
		return new String(b, off, Math.max(0, end - off)).trim();
	}

	static int at(byte[] b, int off) {
		// With fewer than four bytes left it reads 0 instead of throwing, so a short reply yields
		// zeros for its missing fields.
		return off + 4 <= b.length ? Packet.byteArrayToInt_Little(b, off) : 0;
	}

	void setParam(String uid, int param, int value, int value2, String textValue) {
		// 76 bytes: parameter id, value and value2, then a 64-byte text field that is all zeros
		// when textValue is null.
		send(uid, IOTYPE_SETPARAM_REQ, join(ints(param, value, value2), text(textValue, 64)));
	}

	void getParam(String uid, int param) {
		send(uid, IOTYPE_GETPARAM_REQ, ints(param));
	}

	// ---- live ----

	public void StartPPPPLivestream(String uid, int channel) {
		MyCamera c = sCameras.get(uid);
		if (c != null) {
			// The flag is set before sending, even when there is no session and the request is
			// dropped.
			c.setStartLiveStream(true);
		}
		send(uid, IOTYPE_LIVE_START_REQ, ints(channel, 0));
	}

	public void StartTempPPPPLivestream(String uid, int channel) {
		// Sends 1 where the normal start sends 0 and leaves the camera's streaming flag untouched.
		send(uid, IOTYPE_LIVE_START_REQ, ints(channel, 1));
	}

	public void ChangePPPPLivestream(String uid, int quality) {
		setParam(uid, PARAM_QUALITY, quality, 0, null);
	}

	public void StopPPPPLivestream(String uid) {
		MyCamera c = sCameras.get(uid);
		if (c != null) {
			c.setStartLiveStream(false);
		}
		send(uid, IOTYPE_LIVE_STOP_REQ, ints(0));
	}

	public void StopAllPPPPLivestream(String uid) {
		StopPPPPLivestream(uid);
		// Video stop is sent before audio stop, and both go out in that order on the same session.
		PPPPStopAudioThread_Audio(uid);
	}

	public void cameraClearBuf(String uid) {
		// Only this manager's own slot is called, not every manager's, and the uid is not used.
		ShouldClearBuffer l = mShouldClearBuffer;
		if (l != null) {
			l.shouldClearBuffer();
		}
	}

	public void setPPPPPTZControl(String uid, int command) {
		setParam(uid, PARAM_PTZ, command, 0, null);
	}

	/**
	 * Sends the same message as setPPPPPTZControl.
	 */
	public void setPTZControl(String uid, int command) {
		setParam(uid, PARAM_PTZ, command, 0, null);
	}

	public void getPtzZoomValue(String uid) {
		getParam(uid, PARAM_ZOOM);
	}

	public void getPrivateMode(String uid) {
		getParam(uid, PARAM_PRIVATEMODE);
	}

	public void setPrivateMode(String uid, int mode) {
		setParam(uid, PARAM_PRIVATEMODE, mode, 0, null);
	}

	/** Mode 2 with a new privacy password turns privacy on; mode 0 with the password turns it off. */
	public void setPrivateMode(String uid, int mode, byte[] password) {
		// The bytes become a String in the platform charset and then a 64-byte field, so at most
		// 63 bytes reach the device; a null password sends an empty field.
		setParam(uid, PARAM_PRIVATEPWD, mode, 0, password == null ? null : new String(password));
	}

	public void checkSecurityPassword(String uid, String password) {
		setParam(uid, PARAM_SECURITY, 0, 0, password);
	}

	public void getDevIpAndType(String uid) {
		// One request type carries three operations, told apart by the first integer: 0 from
		// getDevIpAddress, 1 here and 2 from setNetWorkInfo.
		send(uid, IOTYPE_GETIP_REQ, ints(1));
	}

	/** DHCP, then address, mask, gateway and DNS, four numbers each. */
	public void setNetWorkInfo(String uid, DevIpInfo info) {
		// 18 integers, 72 bytes: operation 2, the DHCP flag as 1 or 0, then the sixteen address
		// parts one integer each; info must not be null.
		send(uid, IOTYPE_GETIP_REQ, ints(2, info.fgDhcp ? 1 : 0, info.ipAddress1, info.ipAddress2, info.ipAddress3,
				info.ipAddress4, info.subNetMask1, info.subNetMask2, info.subNetMask3, info.subNetMask4, info.gateway1,
				info.gateway2, info.gateway3, info.gateway4, info.dns1, info.dns2, info.dns3, info.dns4));
	}

	public void PPPPStartAudio_Thread(String uid) {
		send(uid, IOTYPE_AUDIO_START_REQ, ints(0));
	}

	public void PPPPStopAudioThread_Audio(String uid) {
		send(uid, IOTYPE_AUDIO_STOP_REQ, ints(0));
	}

	public void PPPPStartAudio_CMD_Live(String uid) {
		PPPPStartAudio_Thread(uid);
	}

	public void PPPPStopAudio_CMD_Live(String uid) {
		PPPPStopAudioThread_Audio(uid);
	}

	public void PPPPStartTalk(String uid) {
		send(uid, IOTYPE_TALK_REQ, ints(1));
	}

	public void PPPPStopTalk(String uid) {
		send(uid, IOTYPE_TALK_REQ, ints(0));
	}

	public void PPPPTalkAudioData(String uid, byte[] data, int length, int channels) {
		// The length is clamped to the buffer and to zero: length 1000 with a 640-byte buffer
		// sends 640 bytes, and a negative length or null data sends an empty payload. The data
		// goes out in a new array, so the caller's buffer is not handed on.
		byte[] b = new byte[Math.max(0, Math.min(length, data == null ? 0 : data.length))];
		if (b.length > 0) {
			System.arraycopy(data, 0, b, 0, b.length);
		}
		send(uid, IOTYPE_TALK_DATA, b);
	}

	// ---- playback ----

	/** Events between two times (seconds); each arrives through callBackRecordFileSearchResult. */
	public void GetEventList(String uid, long startSec, long endSec, int eventType, int channel) {
		// The second values are cast to int, keeping only their low 32 bits; the payload is start,
		// end, event type and channel, 16 bytes.
		send(uid, IOTYPE_USER_IPCAM_LISTEVENT_REQ, ints((int) startSec, (int) endSec, eventType, channel));
	}

	void playControl(String uid, int command, long timeSec, int offset) {
		// Command, a zero, the time narrowed to int and the offset, 16 bytes in all.
		send(uid, IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL, ints(command, 0, (int) timeSec, offset));
	}

	public void StartPlayBack(String uid, long timeSec) {
		sStopPlaybacking.put(uid, false);
		playControl(uid, 16, timeSec, 0);
	}

	public void StopPlayBack(String uid, long timeSec) {
		playControl(uid, 1, timeSec, 0);
	}

	public void PausePlayPlayBack(String uid, long timeSec) {
		playControl(uid, 0, timeSec, 0);
	}

	public void PauseResumePlayBack(String uid, long timeSec) {
		playControl(uid, 6, timeSec, 0);
	}

	public void SeekPlayBack(String uid, long absSec, int offsetSec) {
		playControl(uid, 8, absSec, offsetSec);
	}

	public void setStopPlaybacking(String uid, boolean stop) {
		// true sends the same command 0 with time 0 that PausePlayPlayBack uses, and false the
		// command 6 that PauseResumePlayBack uses.
		sStopPlaybacking.put(uid, stop);
		if (stop) {
			playControl(uid, 0, 0, 0);
		} else {
			// resumes what was paused
			playControl(uid, 6, 0, 0);
		}
	}

	public void SeekBitMapPlayBack(String uid, int startSec, long offset, int serial, byte eventType) {
		// Same command 16 as StartPlayBack with the offset narrowed to int, but the stop flag is
		// left as it was.
		playControl(uid, 16, startSec, (int) offset);
	}

	public void PauseBitMapPlayPlayBack(String uid, byte eventType) {
		playControl(uid, 0, 0, 0);
	}

	public void PauseBitMapResumePlayBack(String uid, byte eventType) {
		playControl(uid, 6, 0, 0);
	}

	// ---- device info, settings, firmware ----

	public void PPPPGetDevAdvanceInfoCTL(String uid) {
		send(uid, IOTYPE_DEVADVANCE_REQ, ints(0));
	}

	public void getSDCardInfo(String uid) {
		send(uid, IOTYPE_USER_IPCAM_DEVINFO_REQ, ints(0));
	}

	public void FormatSD(String uid) {
		send(uid, IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ, ints(0));
	}

	public void getDevIpAddress(String uid) {
		send(uid, IOTYPE_GETIP_REQ, ints(0));
	}

	public void GetUpdatefileinfo(String uid) {
		send(uid, IOTYPE_UPDATEINFO_REQ, ints(0));
	}

	public void setUpdatefileinfo(String uid, byte[] mask) {
		send(uid, IOTYPE_UPDATE_REQ, mask);
	}

	public void updateToVersion2(String uid) {
		send(uid, IOTYPE_UPDATE_REQ, new byte[] { 0x20, 0, 0, 0, 0, 0, 0, 0 });
	}

	public void getLastUpdateState(String uid) {
		send(uid, IOTYPE_LASTUPDATE_REQ, ints(0));
	}

	public void SetNewPasswordParam(String uid, String oldPwd, String newPwd) {
		// Old then new password, each in a 32-byte zero-padded field, 64 bytes.
		send(uid, IOTYPE_SETPASSWORD_REQ, join(text(oldPwd, 32), text(newPwd, 32)));
	}

	/** Time zone by index, with its offset in hours and hundredths of an hour. */
	public void SetTimeZoneParam(String uid, int zoneIndex, int hour, int minuteHundredths, int nvrChannel) {
		// value2 packs the offset in hundredths: hour 5 and 50 give 550, five and a half hours.
		setParam(uid, PARAM_TIMEZONE, zoneIndex, hour * 100 + minuteHundredths, null);
	}

	public void setSynPhoneTime(String uid, int timeSec, int timeZone, int hour, int fraction) {
		// Builds by hand the same 76-byte layout as setParam, with the time as value,
		// hour*100+fraction as value2 and an empty text field.
		send(uid, IOTYPE_SETPARAM_REQ, join(ints(PARAM_TIME, timeSec, hour * 100 + fraction), text("", 64)));
	}

	public void SetDSTItemParam(String uid, int on) {
		setParam(uid, PARAM_DST, on, 0, null);
	}

	public void SetOSDItemParam(String uid, int on) {
		setParam(uid, PARAM_OSD, on, 0, null);
	}

	public void SetIRParam(String uid, int mode) {
		setParam(uid, PARAM_IR, mode, 0, null);
	}

	public void SetIRLedParam(String uid, int mode) {
		setParam(uid, PARAM_IRLED, mode, 0, null);
	}

	public void SetMotiondetectParam(String uid, int sensitivity, int enable) {
		// Sensitivity goes in value and the enable flag in value2.
		setParam(uid, PARAM_MOTION, sensitivity, enable, null);
	}

	public void SetAlarmModeParam(String uid, int mode) {
		setParam(uid, PARAM_ALARMMODE, mode, 0, null);
	}

	public void SetEnvironmentModeParam(String uid, int mode) {
		setParam(uid, PARAM_ENVMODE, mode, 0, null);
	}

	public void SetVideoModeParam(String uid, int mode) {
		setParam(uid, PARAM_VIDEOMODE, mode, 0, null);
	}

	public void SetSpeakParam(String uid, int volume) {
		setParam(uid, PARAM_SPEAK, volume, 0, null);
	}

	public void SetbAlarmSoundSwitchParam(String uid, int on) {
		setParam(uid, PARAM_ALARMSOUND, on, 0, null);
	}

	public void SetPIRParam(String uid, int on) {
		setParam(uid, PARAM_PIR, on, 0, null);
	}

	public void getPIRSensitiveLever(String uid) {
		getParam(uid, PARAM_PIRLEVEL);
	}

	public void setPIRSensitiveLever(String uid, int level, int channel, short delaySec) {
		// The short delay is widened to int and sent as value2.
		setParam(uid, PARAM_PIRLEVEL, level, delaySec, null);
	}

	public void SetRecordTimeParam(String uid, byte[] week, int len) {
		send(uid, IOTYPE_RECORDTIME_SET_REQ, AVIOCTRLDEFs.copyOf(week, 0, len));
	}

	public void GetRecordTimeParam(String uid, int recordMode) {
		send(uid, IOTYPE_RECORDTIME_GET_REQ, ints(recordMode));
	}

	public void GetListWifiAp(String uid) {
		send(uid, IOTYPE_USER_IPCAM_LISTWIFIAP_REQ, ints(0));
	}

	public void SetWifiConnection(String uid, String ssid, String password, byte mode, byte enctype) {
		// 68 bytes: a 32-byte SSID, a 32-byte password, then mode, encryption type and two zero
		// bytes; an SSID or password over 31 bytes is cut.
		send(uid, IOTYPE_USER_IPCAM_SETWIFI_REQ, join(text(ssid, 32), text(password, 32), new byte[] { mode, enctype, 0, 0 }));
	}

	public void getWifiState(String uid) {
		send(uid, IOTYPE_WIFISTATE_REQ, ints(0));
	}

	// ---- 433 sensors and alarm areas ----

	/** A 433 request: payload = 16-byte head + data (SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT), len bytes. */
	public void Write433Data(String uid, int cmd, byte[] payload, int len) {
		// cmd is used as the message type itself, so each 433 operation is its own request type
		// rather than a field in a shared one.
		send(uid, cmd, AVIOCTRLDEFs.copyOf(payload, 0, len));
	}

	// ---- presets ----

	public void getPresetList(String uid) {
		send(uid, IOTYPE_PRESET_LIST_REQ, ints(0));
	}

	void preset(String uid, int op, int index, int sensor, int guard, int delay, String name) {
		// 52 bytes: operation, preset index, sensor index, guard flag and delay, then a 32-byte
		// name; fields an operation does not use go out as zeros.
		send(uid, IOTYPE_PRESET_EDIT_REQ, join(ints(op, index, sensor, guard, delay), text(name, 32)));
	}

	public void addPreset(String uid, String name, int index) {
		preset(uid, PRESET_ADD, index, 0, 0, 0, name);
	}

	public void delPresetOne(String uid, int index) {
		preset(uid, PRESET_DEL, index, 0, 0, 0, null);
	}

	public void goPreset(String uid, int index) {
		preset(uid, PRESET_GO, index, 0, 0, 0, null);
	}

	public void rePreset(String uid, String name, int index) {
		preset(uid, PRESET_RENAME, index, 0, 0, 0, name);
	}

	public void replacePreset(String uid, String name, int index) {
		// Sends exactly what rePreset sends.
		preset(uid, PRESET_RENAME, index, 0, 0, 0, name);
	}

	public void sensorAddPreset(String uid, int preset, int sensorIndex, int channel) {
		preset(uid, PRESET_SENSOR_ADD, preset, sensorIndex, 0, 0, null);
	}

	public void sensorDelPreset(String uid, int preset, int sensorIndex, int channel) {
		preset(uid, PRESET_SENSOR_DEL, preset, sensorIndex, 0, 0, null);
	}

	public void getPresetGuards(String uid) {
		send(uid, IOTYPE_PRESET_GUARDS_REQ, ints(0));
	}

	public void addPresetGuards(String uid, String name, int index, int guardOn, int delay) {
		// Adding and renaming a guard both send PRESET_GUARD_SET with the full record.
		preset(uid, PRESET_GUARD_SET, index, 0, guardOn, delay, name);
	}

	public void rePresetGuards(String uid, String name, int index, int guardOn, int delay) {
		preset(uid, PRESET_GUARD_SET, index, 0, guardOn, delay, name);
	}

	// ---- push notes ----

	public void getAllNoteInfo(String uid) {
		send(uid, IOTYPE_NOTE_LIST_REQ, ints(0));
	}

	public void getAllNoteInfoNew(String uid) {
		send(uid, IOTYPE_NOTE_LIST_REQ, ints(0));
	}

	public void getHaichAllNoteInfo(String uid) {
		// Same request as getAllNoteInfo with 1 instead of 0 as its only integer.
		send(uid, IOTYPE_NOTE_LIST_REQ, ints(1));
	}

	public void setNoteInfo(String uid, int sensorIndex, int on) {
		// The first integer picks the target, 0 here and 1 in setNVRLocalNoteInfo, followed by
		// sensor index and on flag, 12 bytes.
		send(uid, IOTYPE_NOTE_SET_REQ, ints(0, sensorIndex, on));
	}

	public void setNVRLocalNoteInfo(String uid, int sensorIndex, int on) {
		send(uid, IOTYPE_NOTE_SET_REQ, ints(1, sensorIndex, on));
	}

	// ---- door bell ----

	public void getDoorbellBattery(String uid) {
		send(uid, IOTYPE_DB_BATTERY_REQ, ints(0));
	}

	public void getDoorBellLogs(String uid, int startSec, int endSec) {
		send(uid, IOTYPE_DB_LOGS_REQ, ints(startSec, endSec));
	}

	public void getDoorBellBitmap(String uid, int alarmTime) {
		send(uid, IOTYPE_DB_PICTURE_REQ, ints(alarmTime));
	}

	// ---- finger lock ----

	public void getFingerLockUsersList(String uid) {
		send(uid, IOTYPE_LOCK_REQ, ints(LOCK_LIST));
	}

	public void addFingerLockUser(String uid, FingerLockBean user) {
		// Operation and the user's indicator come first, then the bean's own bytes; user must not
		// be null.
		send(uid, IOTYPE_LOCK_REQ, join(ints(LOCK_ADD, user.getuIndicator()), user.getFingerLockBeanBytes()));
	}

	public void editFingerLockUser(String uid, FingerLockBean user) {
		send(uid, IOTYPE_LOCK_REQ, join(ints(LOCK_EDIT, user.getuIndicator()), user.getFingerLockBeanBytes()));
	}

	public void delFingerLockUser(String uid, int indicator) {
		send(uid, IOTYPE_LOCK_REQ, ints(LOCK_DEL, indicator));
	}

	/** Asks the lock to enrol a finger for the user; its steps come back through RegistFingerLockUserIDCallback. */
	public void registFingerLockUserID(String uid, int indicator) {
		send(uid, IOTYPE_LOCK_REQ, ints(LOCK_REGIST, indicator));
	}

	// ---- shared users ----

	void user(String uid, int op, SmartHomeUserInfo u) {
		// 68 bytes: operation, then a 32-byte name and a 32-byte password; a null user, as from
		// getUserList, sends empty fields.
		send(uid, IOTYPE_USER_REQ, join(ints(op), text(u == null ? "" : u.getcUserName(), 32),
				text(u == null ? "" : u.getcPassword(), 32)));
	}

	public void getUserList(String uid) {
		user(uid, USER_LIST, null);
	}

	public void approveUser(String uid, SmartHomeUserInfo u) {
		user(uid, USER_APPROVE, u);
	}

	public void disapproveUser(String uid, SmartHomeUserInfo u) {
		user(uid, USER_DISAPPROVE, u);
	}

	public void delUser(String uid, SmartHomeUserInfo u) {
		user(uid, USER_DEL, u);
	}

	public void createTempUserNew(String uid, SmartHomeUserInfo u) {
		user(uid, USER_CREATE, u);
	}

	// ---- music ----

	void music(String uid, int op, int... args) {
		// Puts op in front of the arguments: music(uid, MUSIC_CONTROL, 3) sends
		// ints(MUSIC_CONTROL, 3), 8 bytes; with no arguments only op goes out.
		int[] v = new int[args.length + 1];
		v[0] = op;
		System.arraycopy(args, 0, v, 1, args.length);
		send(uid, IOTYPE_MUSIC_REQ, ints(v));
	}

	static int[] ids(List<Integer> list) {
		// A null list gives an empty array; a null element throws when unboxed.
		int[] v = new int[list == null ? 0 : list.size()];
		for (int i = 0; i < v.length; i++) {
			v[i] = list.get(i);
		}
		return v;
	}

	static int[] difIds(List<MusicDifTypeBean> list) {
		int[] v = new int[list == null ? 0 : list.size()];
		for (int i = 0; i < v.length; i++) {
			// Only each bean's track id is kept; a null bean throws.
			v[i] = list.get(i).getTrack_id();
		}
		return v;
	}

	public void getCurrentMusicPlayStatus(String uid) {
		music(uid, MUSIC_STATUS);
	}

	public void controlMusicPlayStatus(String uid, int command) {
		music(uid, MUSIC_CONTROL, command);
	}

	public void controlMusicPlayStatusWithTime(String uid, int sec) {
		music(uid, MUSIC_SEEK, sec);
	}

	public void setMusicPlayMode(String uid, int mode) {
		music(uid, MUSIC_MODE, mode);
	}

	public void playXMLYAlbum(String uid, int albumId) {
		music(uid, MUSIC_PLAY_ALBUM, albumId, 0);
	}

	public void playXMLYAlbumWithDifType(String uid, int albumId, int type) {
		music(uid, MUSIC_PLAY_ALBUM, albumId, type);
	}

	public void getMusicAlbumList(String uid, int categoryId, String tag, int sort, int page, int pageSize) {
		// tag is not sent; after the operation come category, sort, page and page size.
		music(uid, MUSIC_ALBUMS, categoryId, sort, page, pageSize);
	}

	public void getAlbumVoiceFileList(String uid, int albumId, int sort, int page, int pageSize) {
		music(uid, MUSIC_TRACKS, albumId, sort, page, pageSize);
	}

	public void playSelectMusics(String uid, List<Integer> trackIds) {
		// The int[] becomes the varargs array, so the track ids follow the operation directly; an
		// empty or null list sends the operation alone.
		music(uid, MUSIC_PLAY_TRACKS, ids(trackIds));
	}

	public void playSelectMusicsWitDifType(String uid, List<MusicDifTypeBean> list) {
		music(uid, MUSIC_PLAY_TRACKS, difIds(list));
	}

	public void playHistoryMusic(String uid) {
		music(uid, MUSIC_PLAY_HISTORY);
	}

	public void downLoadXMLYMusic(String uid, int trackId) {
		music(uid, MUSIC_DOWNLOAD, trackId);
	}

	public void addFavoriteTrack(String uid, int trackId, String name, int downloaded) {
		// Built without music() because of the 64-byte name: operation, track id and downloaded
		// flag, then the name, 76 bytes.
		send(uid, IOTYPE_MUSIC_REQ, join(ints(MUSIC_FAV_ADD, trackId, downloaded), text(name, 64)));
	}

	public void delFavoriteTrack(String uid, List<Integer> trackIds) {
		music(uid, MUSIC_FAV_DEL, ids(trackIds));
	}

	public void getLastTimePlayList(String uid) {
		music(uid, MUSIC_LAST_LIST);
	}

	public void delLastTimePlayList(String uid, List<Integer> trackIds) {
		music(uid, MUSIC_LAST_DEL, ids(trackIds));
	}

	public void delLastTimePlayListWithDifType2(String uid, List<MusicDifTypeBean> list) {
		music(uid, MUSIC_LAST_DEL, difIds(list));
	}

	public void getBtPlaySystemStatus(String uid) {
		music(uid, MUSIC_BT_STATUS);
	}

	public void getCurBtPlayMusicStatus(String uid) {
		music(uid, MUSIC_BT_MUSIC);
	}

	public void controlBtPlayMode(String uid, int mode) {
		music(uid, MUSIC_BT_MODE, mode);
	}

	public void setBtPlayVoice(String uid, int volume) {
		music(uid, MUSIC_BT_VOICE, volume);
	}

	// ---- what the sessions report ----

	/** Hands one session's reports to the listeners; a session that was replaced or stopped reports no status. */
	static class Events implements P2PNetwork.Listener {
		/**
		 * Filled by StartPPPP once connect returns; null until then.
		 */
		volatile SimSession session;

		@Override
		public void onStatus(final String uid, final int status) {
			SimSession s = session;
			// A report from a session that StartPPPP replaced or StopPPPP removed stops here,
			// before it can change the camera's status.
			if (s != null && sSessions.get(uid) != s) {
				return;
			}
			MyCamera c = sCameras.get(uid);
			if (c != null) {
				c.setConnectionStatus(status);
				// Camera listeners get the mapped code, while the camera itself and the play
				// listeners get the raw status.
				int info = sessionInfo(status);
				for (IRegisterIOTCListener l : c.getIOTCListeners()) {
					l.receiveSessionInfo(uid, info);
				}
			}
			// Any status but 2, 0 or 10, the ones sessionInfo maps to connected or connecting,
			// drops the session from the map; the two-argument remove leaves a newer session under
			// the same UID alone, and the session is not closed here.
			if (status != 2 && status != 0 && status != 10 && s != null) {
				sSessions.remove(uid, s);
			}
			// Play listeners hear every status as message 0, and status 2 adds a second notice
			// with 1 and 3.
			eachPlay(p -> p.callBackMessageNotify(uid, 0, status));
			if (status == 2) {
				eachPlay(p -> p.callBackMessageNotify(uid, 1, 3));
			}
		}

		/**
		 * The session status as IRegisterIOTCListener screens read it: 1 connecting, 2 connected,
		 * 3 disconnected, 4 unknown device, 5 wrong password, 6 timed out, 8 failed.
		 */
		static int sessionInfo(int status) {
			// For example 7 maps to 6 and 8 to 5, while -1 or any unlisted code maps to 8.
			switch (status) {
			case 0:
			case 10:
				return 1;
			case 2:
			case 3:
				return status;
			case 6:
				return 4;
			case 8:
				return 5;
			case 7:
				return 6;
			default:
				return 8;
			}
		}

		@Override
		public void onVideo(final String uid, final byte[] frame, final int frameType, final int frameNo, final int timeSec,
				final int onlineNum) {
			// One AVFrame is built per frame, and that same object, with the same frame array,
			// goes to every listener.
			final AVFrame av = new AVFrame(frame, frame.length);
			av.frmType = frameType;
			av.setbHeadType((byte) 0x80); // a live frame (timeline playback frames carry 0x84)
			// Each listener gets both overloads, the shorter one first.
			eachPlay(p -> {
				p.callBackH264Data(uid, frame, frameType, frame.length, onlineNum, timeSec);
				p.callBackH264Data(uid, frame, frameType, frame.length, onlineNum, timeSec, frameNo, av);
			});
		}

		@Override
		public void onAudio(String uid, final byte[] pcm, final int len, final long timeSec) {
			// 144: 16-bit PCM blocks, which AudioPlayer writes as they are
			eachPlay(p -> p.callBackAudioData(pcm, len, 144, timeSec));
		}

		@Override
		public void onMessage(final String uid, final int type, final byte[] d) {
			MyCamera c = sCameras.get(uid);
			if (c != null) {
				for (IRegisterIOTCListener l : c.getIOTCListeners()) {
					// Camera listeners see the raw reply first; Replies.handle runs only after all
					// of them return.
					l.receiveIOCtrlData(uid, type, d);
				}
			}
			Replies.handle(uid, type, d);
		}
	}

	// ---- live view: security password, recorded minutes ----

	/** Answered through LoginDeviceCallback_Manager.CallBack_SetNewSecurityPassword. */
	public void setNewSecurityPasswordParam(String uid, String oldPwd, String newPwd) {
		send(uid, IOTYPE_SECURITY_PASSWORD_REQ, join(text(oldPwd, 32), text(newPwd, 32)));
	}

	public void setNewPrivateCodePasswordParam(String uid, String oldPwd, String newPwd) {
		setNewSecurityPasswordParam(uid, oldPwd, newPwd);
	}

	/** The recorded minutes between two times (seconds); answered through BitMapTimeDataManager. */
	public void userIPCRecordBitmap(String uid, int startSec, int endSec, byte eventType) {
		send(uid, IOTYPE_RECORD_BITMAP_REQ, ints(startSec, endSec, eventType));
	}
}

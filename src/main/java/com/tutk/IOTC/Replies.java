/*
 * Central decoder for camera control replies. handle switches on the message type, reads fields at
 * fixed offsets with at and str, and hands the values either to listener lists through eachPlay,
 * eachGSet, eachEvent and eachCount or to singleton callback managers. Helpers split out the
 * larger layouts (advance info, parameters, network, Wi-Fi, events, 433 sensor data, presets, lock
 * and user lists), while the live, password and music answers go to LiveReplies and MusicReplies.
 * List replies are sent one record per call and then closed by a call that carries an end flag.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

import com.baidu.push.DevIpAddressCallback_Manager;
import com.baidu.push.GetPushNoteStateCallback_Manager;
import com.baidu.push.UserInfoCallbackManager;
import com.ralvatia.messageManager.WifiApCallbackManager;
import com.sylato.bean.DevIpInfo;
import com.sylato.bean.DoorBellLog;
import com.sylato.bean.FingerLockBean;
import com.sylato.bean.NoteInfoData;
import com.sylato.bean.SmartHomeUserInfo;
import com.sylato.bean.UpdateType;
import com.sylato.manager.PushMatchCode_Manager;
import com.sylato.manager.sSensorMatchCodeInfoType;
import com.sylato.manager.DoorBellLogCallBack;
import com.sylato.manager.FingerLockUserManagerCallback;
import com.sylato.manager.LiveAboutCallback;
import com.sylato.manager.LoginDeviceCallback_Manager;
import com.sylato.manager.Nvr_Manager;
import com.sylato.manager.PrivacyModeCallback;
import com.sylato.manager.Push_UserInfoChangeCallback_Manager;
import com.sylato.manager.RegistFingerLockUserIDCallback;
import com.sylato.manager.SDCardInfoCallBck_Manager;
import com.sylato.manager.SynPhoneTimeCallback;

import static com.tutk.IOTC.AVIOCTRLDEFs.*;
import static com.tutk.IOTC.CPPPPIPCChannelManagement.at;
import static com.tutk.IOTC.CPPPPIPCChannelManagement.eachCount;
import static com.tutk.IOTC.CPPPPIPCChannelManagement.eachEvent;
import static com.tutk.IOTC.CPPPPIPCChannelManagement.eachGSet;
import static com.tutk.IOTC.CPPPPIPCChannelManagement.eachPlay;
import static com.tutk.IOTC.CPPPPIPCChannelManagement.str;

/** Turns the cameras' answers (byte layouts of AVIOCTRLDEFs) into the callbacks the screens read. */
class Replies {

	/**
	 * Most answers are matched as the request type plus one; types not listed are dropped without
	 * notice.
	 */
	static void handle(final String uid, final int type, final byte[] d) {
		switch (type) {
		case IOTYPE_LOGIN_REQ + 1:
			// Playback listeners get message kind 2 together with the login result int.
			eachPlay(p -> p.callBackMessageNotify(uid, 2, at(d, 0)));
			break;
		case IOTYPE_DEVADVANCE_REQ + 1:
			advanceInfo(uid, d);
			break;
		case IOTYPE_SETPARAM_REQ + 1:
			// The fields are param, result, the resulting value and the requested value, each 4
			// bytes long.
			paramSet(uid, at(d, 0), at(d, 4), at(d, 8), at(d, 12));
			break;
		case IOTYPE_GETPARAM_REQ + 1:
			paramGot(uid, at(d, 0), at(d, 4), at(d, 8));
			break;
		case IOTYPE_SETPASSWORD_REQ + 1: {
			int result = at(d, 0);
			eachGSet(g -> g.CallBack_SetNewPasswordParamCallback(uid, result, 0));
			break;
		}
		case IOTYPE_GETIP_REQ + 1:
			netInfo(at(d, 0), at(d, 4), d);
			break;
		case IOTYPE_UPDATEINFO_REQ + 1: {
			// Nine ints from offset 0 to 28 and a 32-byte string at 36; bytes 32 to 35 are not
			// read.
			UpdateType u = new UpdateType(uid, at(d, 0), at(d, 4), at(d, 8), at(d, 12), at(d, 16), at(d, 20),
					at(d, 24), at(d, 28), str(d, 36, 32));
			eachGSet(g -> g.CallBack_Get_Updatefileinfo(uid, u));
			break;
		}
		case IOTYPE_UPDATE_REQ + 1: {
			int result = at(d, 0);
			eachGSet(g -> g.CallBack_SetPIRParamCallback(uid, result, 0x1242));
			break;
		}
		case IOTYPE_LASTUPDATE_REQ + 1:
			// Each flag is true only when its int is exactly 1.
			DevIpAddressCallback_Manager.getInstance().getNetGateLastUpdateState(at(d, 0) == 1, at(d, 4) == 1);
			break;
		case IOTYPE_WIFISTATE_REQ + 1:
			eachGSet(g -> g.getWifiState(uid, at(d, 0), at(d, 4)));
			break;
		case IOTYPE_RECORDTIME_GET_REQ + 1:
			// The whole reply goes on unparsed, and the listeners decode the week schedule
			// themselves.
			eachGSet(g -> g.CallBack_GetRecordTimeWeekResult(uid, d, d.length));
			break;
		case IOTYPE_RECORDTIME_SET_REQ + 1:
			eachGSet(g -> g.CallBack_SetRecordTypeParamCallback(uid, at(d, 0), 0));
			break;
		case IOTYPE_USER_IPCAM_DEVINFO_RESP: {
			// The total space at 40 and the free space at 44 become seven 0/1 flags. For example,
			// total 100 with free 0 gives 1,1,0,0,0,0,1; total 0 with free -1 gives 1,0,0,1,1,0,0;
			// total 0 with free 0 gives all zeros.
			int total = at(d, 40), free = at(d, 44);
			SDCardInfoCallBck_Manager.getInstance().getSDCardInfo(uid, total > 0 || free == -1 ? 1 : 0,
					total > 0 && free >= 0 ? 1 : 0, 0, free == -1 ? 1 : 0, free == -1 ? 1 : 0, 0,
					total > 0 && free == 0 ? 1 : 0);
			break;
		}
		case IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP:
			// The format result is read from offset 4, not from 0.
			eachGSet(g -> g.CallBack_SetFormatSDParamCallback(uid, at(d, 4), 0));
			break;
		case IOTYPE_USER_IPCAM_LISTWIFIAP_RESP:
			wifiList(uid, d);
			break;
		case IOTYPE_USER_IPCAM_SETWIFI_RESP:
			eachGSet(g -> g.CallBack_SetWifiParamCallback(uid, at(d, 0), 0));
			break;
		case IOTYPE_USER_IPCAM_LISTEVENT_RESP:
			events(uid, d);
			break;
		case IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP:
			// Any negative int at 4 is reported as -1, and everything else as 0.
			eachPlay(p -> p.callBack_PlayBackControlResult(uid, at(d, 0), at(d, 4) < 0 ? -1 : 0));
			break;
		case IOTYPE_PLAYBACK_TIME:
			// The played seconds are the int at 12.
			eachCount(c -> c.TimeTickback(at(d, 12)));
			break;
		case IOTYPE_SENSOR_LIST_RSP:
		case IOTYPE_ALARM_AREA_LIST_RSP:
		case IOTYPE_EDIT_ALARM_AREA_SENSOR_LIST_RSP:
		case IOTYPE_ALARM_MODE_RSP:
		case IOTYPE_ALARM_AREA_EDIT_RSP:
			data433(uid, type, d);
			break;
		case IOTYPE_SENSOR_ALARM_EVENT: {
			// Each event listener gets both report overloads with the same values, the second with
			// an extra trailing 0.
			SMsgAVIoCtrlSensorAlarmEvent e = new SMsgAVIoCtrlSensorAlarmEvent(d);
			eachEvent(l -> {
				l.CallBack_ProcessEventSensorReport(uid, d, e.sensorIndex, 0, e.alarmType, at(d, 8), 1, d.length);
				l.CallBack_ProcessEventSensorReport(uid, d, e.sensorIndex, 0, e.alarmType, at(d, 8), 1, d.length, 0);
			});
			break;
		}
		case IOTYPE_PRESET_LIST_REQ + 1: {
			int n = at(d, 0);
			// Reads 36-byte records (an int index and a 32-byte name) from offset 4. The loop
			// stops at the count or at the first record that would run past the array, so a
			// 76-byte reply that claims 5 presets yields only 2.
			for (int i = 0; i < n && 4 + i * 36 + 36 <= d.length; i++) {
				int idx = at(d, 4 + i * 36);
				String name = str(d, 8 + i * 36, 32);
				eachPlay(p -> p.Callback_GetPresetList(name, idx, false));
			}
			// The closing call with index -1 is sent even when no preset was read.
			eachPlay(p -> p.Callback_GetPresetList("", -1, true));
			break;
		}
		case IOTYPE_PRESET_EDIT_REQ + 1:
			presetEdited(at(d, 0), at(d, 4) == 0);
			break;
		case IOTYPE_PRESET_GUARDS_REQ + 1: {
			int n = at(d, 0);
			// Reads 44-byte records of three ints and a 32-byte name at 12, with the same count
			// and length limits as the preset list.
			for (int i = 0; i < n && 4 + i * 44 + 44 <= d.length; i++) {
				int o = 4 + i * 44;
				eachEvent(l -> l.callback_GetPresetGuradsInfo(uid, str(d, o + 12, 32), at(d, o), at(d, o + 4), at(d, o + 8)));
			}
			break;
		}
		case IOTYPE_NOTE_LIST_REQ + 1: {
			int n = at(d, 0);
			for (int i = 0; i < n && 4 + i * 40 + 40 <= d.length; i++) {
				int o = 4 + i * 40;
				// Reads 40-byte records: an int at 0, an int at 4 cut down to its low byte, and a
				// 32-byte name at 8.
				GetPushNoteStateCallback_Manager.getInstance().GetPushNoteStatecallback(
						new NoteInfoData(at(d, o), str(d, o + 8, 32), (byte) at(d, o + 4)), false);
			}
			// the push-management screens take a call with the end flag as the end mark, with no entry
			GetPushNoteStateCallback_Manager.getInstance().GetPushNoteStatecallback(null, true);
			break;
		}
		case IOTYPE_NOTE_SET_REQ + 1:
			GetPushNoteStateCallback_Manager.getInstance().SetPushNoteStatecallback(uid, at(d, 0) == 0);
			break;
		case IOTYPE_DB_BATTERY_REQ + 1:
			// The battery level is passed in the value position, with the fixed code in the result
			// position.
			eachGSet(g -> g.CallBack_SetPIRParamCallback(uid, 0x2900, at(d, 0)));
			break;
		case IOTYPE_DB_LOGS_REQ + 1: {
			int n = at(d, 0);
			// Reads 8-byte log entries from offset 4, bounded by both the count and the length,
			// like the lists above.
			for (int i = 0; i < n && 4 + i * 8 + 8 <= d.length; i++) {
				DoorBellLogCallBack.getInstance().getDoorBellLog(true, false, new DoorBellLog(copyOf(d, 4 + i * 8, 8)));
			}
			DoorBellLogCallBack.getInstance().getDoorBellLog(true, true, null);
			break;
		}
		case IOTYPE_DB_PICTURE_REQ + 1: {
			int w = at(d, 4), h = at(d, 8);
			// Width is at 4 and height at 8; a zero or negative size is still reported, with a
			// null bitmap.
			Bitmap bmp = w > 0 && h > 0 ? rgb565(d, 12, w, h) : null;
			Nvr_Manager.getInstance().getNvrChildDeviceCurrentImg(uid, 0, bmp);
			break;
		}
		case IOTYPE_LOCK_REQ + 1:
			lock(at(d, 0), at(d, 4), d);
			break;
		case IOTYPE_USER_REQ + 1:
			users(at(d, 0), at(d, 4), d);
			break;
		case IOTYPE_SECURITY_PASSWORD_REQ + 1:
		case IOTYPE_RECORD_BITMAP_REQ + 1:
			LiveReplies.handle(uid, type, d);
			break;
		case IOTYPE_MUSIC_REQ + 1:
			// The operation code at 0 and the result at 4 go to MusicReplies together with the
			// whole reply.
			MusicReplies.handle(uid, at(d, 0), at(d, 4), d);
			break;
		case IOTYPE_SENSOR_MATCHCODE_EVENT: {
			// a sensor the camera learned: event 1 added, 2 timed out, 3 known already, else invalid
			sSensorMatchCodeInfoType m = new sSensorMatchCodeInfoType(d);
			PushMatchCode_Manager p = PushMatchCode_Manager.getInstance();
			if (m.event == 1) {
				p.push_MatchcodeSuccess(m);
			} else if (m.event == 2) {
				p.push_MatchcodeTimeout();
			} else if (m.event == 3) {
				p.push_MatchcodeExist(m);
			} else {
				p.push_MatchcodeInvalid();
			}
			break;
		}
		default:
			break;
		}
	}

	static Bitmap rgb565(byte[] d, int off, int w, int h) {
		int[] px = new int[w * h];
		// The loop stops when the pixel data runs out; pixels it does not reach stay 0, which is
		// fully transparent.
		for (int i = 0; i < px.length && off + 2 * i + 1 < d.length; i++) {
			int c = (d[off + 2 * i] & 0xff) | (d[off + 2 * i + 1] & 0xff) << 8;
			// Expands RGB565 to opaque ARGB by shifting each channel to the top of its 8 bits.
			// 0xFFFF becomes 0xFFF8FCF8, so even full white lacks the low bits.
			px[i] = 0xff000000 | ((c >> 11) & 0x1f) << 19 | ((c >> 5) & 0x3f) << 10 | (c & 0x1f) << 3;
		}
		return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * 26 ints, int extra at 104, 128 bytes at 108 (a flag per preset index, then capability bytes that
	 * the live view reads at 75, 79 and 105-107), five version strings of 32 bytes at 236, the device type
	 * (the model: "IPCAM", "DOORBELL") in 32 bytes at 396.
	 */
	static void advanceInfo(final String uid, final byte[] d) {
		// The 27 ints cover bytes 0 to 107; the last one, at 104, reaches only the overloads that
		// take one more argument.
		final int[] v = new int[27];
		for (int i = 0; i < 27; i++) {
			v[i] = at(d, i * 4);
		}
		// Preset flags and capability bytes stay raw for the callbacks to index.
		final byte[] preset = copyOf(d, 108, 128);
		final String[] s = new String[5];
		for (int i = 0; i < 5; i++) {
			s[i] = str(d, 236 + i * 32, 32);
		}
		// The vendor is always the constant "SIM" and is not read from the reply.
		final String model = str(d, 396, 32), vendor = "SIM";
		// Both overload forms are called with the same values, first on every settings listener
		// and then on every playback listener.
		eachGSet(g -> {
			g.CallBackCameraAdvanceInfo(uid, model, vendor, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9],
					v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23],
					v[24], v[25], preset, s[0], s[1], s[2], s[3], s[4]);
			g.CallBackCameraAdvanceInfo(uid, model, vendor, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9],
					v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23],
					v[24], v[25], preset, s[0], s[1], s[2], s[3], s[4], v[26]);
		});
		eachPlay(p -> {
			p.callBackCameraAdvanceInfo(uid, model, vendor, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9],
					v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23],
					v[24], v[25], preset, s[0], s[1], s[2], s[3], s[4]);
			p.callBackCameraAdvanceInfo(uid, model, vendor, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9],
					v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23],
					v[24], v[25], preset, s[0], s[1], s[2], s[3], s[4], v[26]);
		});
	}

	/** requested: the value asked for, where the answer's value is the state after the request. */
	static void paramSet(final String uid, int param, final int result, final int value, int requested) {
		// Most parameters go to the matching settings callback as (result, value); the cases below
		// that differ are the exceptions.
		switch (param) {
		case PARAM_MIC:
			eachGSet(g -> g.CallBack_SetMICParamCallback(uid, result, value));
			break;
		case PARAM_SPEAK:
			eachGSet(g -> g.CallBack_SetSpeakParamCallback(uid, result, value));
			break;
		case PARAM_TIMEZONE:
			eachGSet(g -> g.CallBack_SetTimeZoneParamCallback(uid, result, value));
			break;
		case PARAM_IR:
			eachGSet(g -> g.CallBack_SetIRParamCallback(uid, result, value));
			break;
		case PARAM_IRLED:
			eachGSet(g -> g.CallBack_SetIRLedParamCallback(uid, result, value));
			break;
		case PARAM_PIR:
			eachGSet(g -> g.CallBack_SetPIRParamCallback(uid, result, value));
			break;
		case PARAM_PIRLEVEL:
			// The PIR level reply puts the value in the result position and passes 0 as the value.
			eachGSet(g -> g.CallBack_SetPIRParamCallback(uid, value, 0));
			break;
		case PARAM_MOTION:
			eachGSet(g -> g.CallBack_SetMotiondetectParamCallback(uid, result, value));
			break;
		case PARAM_ALARMMODE:
			eachGSet(g -> g.CallBack_SetAlarmModeParamCallback(uid, result, value));
			break;
		case PARAM_VIDEOMODE:
			eachGSet(g -> g.CallBack_SetVideoModeParamCallback(uid, result, value));
			break;
		case PARAM_ENVMODE:
			eachGSet(g -> g.CallBack_SetEnvironmentModeParamCallback(uid, result, value));
			break;
		case PARAM_OSD:
		case PARAM_DST:
		case PARAM_ALARMSOUND:
			eachGSet(g -> g.CallBack_SetOSDItemParamCallback(uid, result, value));
			break;
		case PARAM_PTZ:
			LiveAboutCallback.getInstance().controlPtz(result == 0);
			break;
		case PARAM_PRIVATEMODE:
			PrivacyModeCallback.getInstance().setPrivateModeCallback(result == 0);
			break;
		case PARAM_PRIVATEPWD:
			// A requested value of 2 is reported as a password reset; any other request is
			// reported as a check of value.
			if (requested == 2) {
				LoginDeviceCallback_Manager.getInstance().resetPrivateModePassword("", result == 0);
			} else {
				LoginDeviceCallback_Manager.getInstance().checkPrivateModePassword(value, result == 0);
			}
			break;
		case PARAM_SECURITY:
			LoginDeviceCallback_Manager.getInstance().charmPassword(result == 0);
			break;
		case PARAM_TIME:
			SynPhoneTimeCallback.getInstance().setSynPhoneTimeCallback(result == 0);
			break;
		default:
			// Parameters without their own case reach the playback listeners with the raw param
			// code and the result.
			eachPlay(p -> p.callBackSetSystemParamsResult(uid, param, result));
			break;
		}
	}

	static void paramGot(final String uid, int param, final int value, int value2) {
		switch (param) {
		case PARAM_ZOOM:
			LiveAboutCallback.getInstance().getPtzZoomValue(uid, value);
			break;
		case PARAM_PRIVATEMODE:
			// Success is always reported as true, together with the value read.
			PrivacyModeCallback.getInstance().getPrivateModeCallback(true, value);
			break;
		case PARAM_PIRLEVEL:
			// Here value2 goes in the first position and value in the second, the reverse of the
			// other cases.
			eachGSet(g -> g.CallBack_SetPIRParamCallback(uid, value2, value));
			break;
		default:
			eachPlay(p -> p.callBackGetSystemParamsResult(uid, param, value));
			break;
		}
	}

	/**
	 * kind 0: int result, the address as text at 8; kind 1: int result, then DHCP and the 16 numbers of
	 * address, mask, gateway and DNS; kind 2 (settings sent): int result.
	 */
	static void netInfo(int kind, int result, byte[] d) {
		DevIpAddressCallback_Manager m = DevIpAddressCallback_Manager.getInstance();
		// kind picks the layout; any kind other than 0 or 1 is treated as the result of sending
		// settings.
		if (kind == 0) {
			m.getDevIpAddress(result == 0, str(d, 8, 16));
		} else if (kind == 1) {
			DevIpInfo i = new DevIpInfo();
			// DHCP counts as on only when the int is 1; each address is stored as four separate
			// ints, one per octet.
			i.fgDhcp = at(d, 8) == 1;
			i.setIp(at(d, 12), at(d, 16), at(d, 20), at(d, 24));
			i.setSubNetMask(at(d, 28), at(d, 32), at(d, 36), at(d, 40));
			i.setGateway(at(d, 44), at(d, 48), at(d, 52), at(d, 56));
			i.setDns(at(d, 60), at(d, 64), at(d, 68), at(d, 72));
			m.getDevIpAndType(i);
		} else {
			m.setNetWorkInfo(result == 0);
		}
	}

	/** int count, then 36-byte SWifiAp records. */
	static void wifiList(final String uid, final byte[] d) {
		// The count is clamped to the records that fit and to at least 0: a 112-byte reply with an
		// SWifiAp size of 36 holds 3 records, so a claimed 5 becomes 3.
		int n = Math.max(0, Math.min(at(d, 0), (d.length - 4) / SWifiAp.getTotalSize()));
		// The raw reply reaches the playback and settings listeners before the per-record calls,
		// and whether or not those calls happen.
		eachPlay(p -> p.callBackGetWIFIList(uid, d, d.length));
		eachGSet(g -> g.CallBackGetWIFIList(uid, d, d.length));
		WifiApCallbackManager w = WifiApCallbackManager.getInstance();
		// Without a registered Wi-Fi callback, the per-record calls are skipped.
		if (w.getCallback() == null) {
			return;
		}
		if (n == 0) {
			// An empty list still gets one call with no entry and the end flag, so the receiver
			// learns the list is complete.
			w.getSWifiApCallback(null, 1, 0, true);
		}
		for (int i = 0; i < n; i++) {
			// Records are read in 36-byte steps from offset 4, and the last one carries the end
			// flag.
			w.getSWifiApCallback(new SWifiAp(d, 4 + i * 36), 1, i, i == n - 1);
		}
	}

	/**
	 * int count, int end, then per event int timeSec, int event, int size, int lengthSec. Each event is
	 * handed on with end 0; after the last answer one call with time 0 and end 1 closes the search.
	 */
	static void events(final String uid, final byte[] d) {
		// The count is clamped to the 16-byte records that fit after the 8-byte head, so a 72-byte
		// reply holds at most 4.
		final int n = Math.max(0, Math.min(at(d, 0), (d.length - 8) / 16));
		for (int i = 0; i < n; i++) {
			final int o = 8 + i * 16;
			final byte[] rec = copyOf(d, o, 16);
			// Each record goes out with the clamped count n and an end flag of 0.
			eachPlay(p -> p.callBackRecordFileSearchResult(uid, rec, n, at(d, o), at(d, o + 4), at(d, o + 8),
					at(d, o + 12), 0));
		}
		// The closing call is sent only when the reply's end int is 1, so a search that arrives in
		// several parts closes after its last part.
		if (at(d, 4) == 1) {
			eachPlay(p -> p.callBackRecordFileSearchResult(uid, new byte[0], 0, 0, 0, 0, 0, 1));
		}
	}

	/** A 24-byte head (SMsgAVIoctrl_ReturnDataHead), then the records. */
	static void data433(final String uid, final int type, final byte[] d) {
		final SMsgAVIoctrl_ReturnDataHead h = new SMsgAVIoctrl_ReturnDataHead(d);
		// Math.max keeps a reply shorter than the head from producing a negative length.
		final byte[] body = copyOf(d, SMsgAVIoctrl_ReturnDataHead.SIZE, Math.max(0, d.length - SMsgAVIoctrl_ReturnDataHead.SIZE));
		eachEvent(l -> l.callBack433Data(uid, body, type, h.getCmd(), h.getAllCounts(), h.getSaveIndex(),
				h.getEngFlag(), body.length, h.getResult()));
	}

	static void presetEdited(int op, final boolean ok) {
		switch (op) {
		// Adding a preset and setting a guard share the add callback; unknown operations are
		// ignored.
		case PRESET_ADD:
		case PRESET_GUARD_SET:
			eachPlay(p -> p.callback_presetAddSuccess(ok));
			break;
		case PRESET_DEL:
			eachPlay(p -> p.callback_presetDelOneSuccess(ok));
			break;
		case PRESET_RENAME:
			eachPlay(p -> p.callback_presetReSuccess(ok));
			break;
		case PRESET_SENSOR_ADD:
			eachGSet(g -> g.CallBack_SetSensorAddPreset(ok));
			break;
		case PRESET_SENSOR_DEL:
			eachGSet(g -> g.CallBack_DelSensorToPreset(ok));
			break;
		default:
			break;
		}
	}

	/** int op, int result, then per user a 160-byte record (int indicator, name[32] at 4, short id at 68). */
	static void lock(int op, int result, byte[] d) {
		FingerLockUserManagerCallback m = FingerLockUserManagerCallback.getInstance();
		// Any non-negative result counts as success here, unlike users, where only 0 does.
		boolean ok = result >= 0;
		switch (op) {
		case LOCK_LIST:
			// The list ignores any count and reads every whole 160-byte record after the 8-byte
			// head; a trailing partial record is dropped.
			for (int o = 8; o + 160 <= d.length; o += 160) {
				FingerLockBean b = new FingerLockBean();
				b.setData(copyOf(d, o, 160));
				m.getFingerLockUsersList(false, b);
			}
			// The end call with null closes the list, also when the list is empty.
			m.getFingerLockUsersList(true, null);
			break;
		case LOCK_ADD:
			// The raw result is passed along with the success flag.
			m.addFingerLockUser(ok, result);
			break;
		case LOCK_EDIT:
			m.editFingerLockUser(ok);
			break;
		case LOCK_DEL:
			m.delFingerLockUser(ok);
			break;
		case LOCK_REGIST:
			// The register answer passes the raw result as the type.
			RegistFingerLockUserIDCallback.getInstance().registType(result);
			break;
		default:
			break;
		}
	}

	/** int op, int result, then per user name[32], pwd[32], int enable, int logins, int manager. */
	static void users(int op, int result, byte[] d) {
		UserInfoCallbackManager m = UserInfoCallbackManager.getInstance();
		boolean ok = result == 0;
		switch (op) {
		case USER_LIST: {
			// Each user takes 76 bytes (two 32-byte strings and three ints), and the count comes
			// from the length: a 160-byte reply yields 2 users, and anything shorter than 84 bytes
			// yields none.
			int n = (d.length - 8) / 76;
			for (int i = 0; i < n; i++) {
				int o = 8 + i * 76;
				m.getUserListback(new SmartHomeUserInfo(str(d, o, 32), str(d, o + 32, 32), at(d, o + 64),
						at(d, o + 68), at(d, o + 72)), false);
			}
			m.getUserListback(null, true);
			break;
		}
		case USER_CREATE:
			if (ok) {
				// On success the 32-byte string at 8 is passed on as the temporary authentication
				// code; a failure goes to createUserback instead.
				m.temporaryAuthenticationCode(str(d, 8, 32));
			} else {
				m.createUserback(false);
			}
			break;
		case USER_CHANGED:
			// The change push always carries 0, whatever the result.
			Push_UserInfoChangeCallback_Manager.getInstance().push_UserInofChange(0);
			break;
		case USER_DEL:
			m.delUserback(ok);
			break;
		default:
			// Every operation without its own case is reported as an edit result.
			m.editUserback(ok);
			break;
		}
	}
}

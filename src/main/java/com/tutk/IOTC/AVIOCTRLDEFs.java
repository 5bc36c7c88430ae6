/*
 * Defines the message-type codes and parameter values exchanged with the device, plus classes that
 * turn payload bytes into fields and back. Parsing constructors mostly read through copyOf, which
 * pads short input with zeros. parseContent and toByteArray build fixed-size buffers, using
 * copyInto to clear each text field before copying. Numbers go through Packet's little-endian
 * helpers, and getters mask single bytes where a value is unsigned.
 */
package com.tutk.IOTC;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The device's message types and the byte layouts of their payloads (all little-endian).
 * The simulated cameras of stubs/ write the same layouts.
 */
public class AVIOCTRLDEFs {

	/**
	 * Each response code is its request's code plus one, for example 832 → 833 and 896 → 897.
	 */
	public static final int IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_RESP = 809;
	public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_REQ = 832;
	public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_RESP = 833;
	public static final int IOTYPE_USER_IPCAM_SETWIFI_REQ = 834;
	public static final int IOTYPE_USER_IPCAM_SETWIFI_RESP = 835;
	public static final int IOTYPE_USER_IPCAM_DEVINFO_REQ = 816;
	public static final int IOTYPE_USER_IPCAM_DEVINFO_RESP = 817;
	public static final int IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ = 896;
	public static final int IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP = 897;
	public static final int IOTYPE_USER_IPCAM_LISTEVENT_REQ = 792;
	public static final int IOTYPE_USER_IPCAM_LISTEVENT_RESP = 793;
	public static final int IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL = 794;
	public static final int IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP = 795;
	public static final int IOTYPE_USER_FILE_LIST_REQ = 4864;
	public static final int IOTYPE_USER_FILE_LIST_RSP = 4865;
	public static final int IOTYPE_USER_FILE_DOWNLOAD_REQ = 4866;
	public static final int IOTYPE_USER_FILE_DOWNLOAD_RSP = 4867;
	/**
	 * The sensor and alarm-area codes keep the same request/reply pairing; 8460, 8461 and 8463 are
	 * named as events and have no request code here.
	 */
	public static final int IOTYPE_SENSOR_LIST_REQ = 8450;
	public static final int IOTYPE_SENSOR_LIST_RSP = 8451;
	public static final int IOTYPE_ALARM_AREA_LIST_REQ = 8454;
	public static final int IOTYPE_ALARM_AREA_LIST_RSP = 8455;
	public static final int IOTYPE_EDIT_ALARM_AREA_SENSOR_LIST_REQ = 8456;
	public static final int IOTYPE_EDIT_ALARM_AREA_SENSOR_LIST_RSP = 8457;
	public static final int IOTYPE_ALARM_MODE_REQ = 8458;
	public static final int IOTYPE_ALARM_MODE_RSP = 8459;
	public static final int IOTYPE_SENSOR_ALARM_EVENT = 8460;
	/** A 433 sensor learned by the camera: sSensorMatchCodeInfoType (40 bytes). */
	public static final int IOTYPE_SENSOR_MATCHCODE_EVENT = 8461;
	public static final int IOTYPE_PTZ_INFO_RSP = 8462;
	public static final int IOTYPE_PTZ_INFO_EVENT = 8463;
	public static final int IOTYPE_PRESET_RSP = 8465;
	public static final int IOTYPE_ALARM_AREA_EDIT_REQ = 8528;
	public static final int IOTYPE_ALARM_AREA_EDIT_RSP = 8529;

	public static final int IOTYPE_PLAYBACK_BITMAP = 797;
	/** Live view: security password change (old[32], new[32] -> int result) and the recorded minutes of a
	 * day (int start, int end, int event type -> int event type, one bit a minute). */
	public static final int IOTYPE_SECURITY_PASSWORD_REQ = 0x3100, IOTYPE_RECORD_BITMAP_REQ = 0x3102;
	public static final int IOTYPE_PLAYBACK_TIME = 8191;

	// The app's own requests (reply = request + 1).
	public static final int IOTYPE_LOGIN_REQ = 0x3000;
	public static final int IOTYPE_DEVADVANCE_REQ = 0x3004;
	/** int param, int value, int value2: set a setting (PARAM_*); reply int param, int result, int value. */
	public static final int IOTYPE_SETPARAM_REQ = 0x3006;
	/** "old\0new\0"; reply int result (0 = ok). */
	public static final int IOTYPE_SETPASSWORD_REQ = 0x3008;
	/** reply int type, ip as text. */
	public static final int IOTYPE_GETIP_REQ = 0x300A;
	/** reply 9 ints (dataver, parts...) then the version as text. */
	public static final int IOTYPE_UPDATEINFO_REQ = 0x300C;
	public static final int IOTYPE_UPDATE_REQ = 0x300E;
	/** reply int requestOk, int updateOk. */
	public static final int IOTYPE_LASTUPDATE_REQ = 0x3010;
	/** reply int state, int signal. */
	public static final int IOTYPE_WIFISTATE_REQ = 0x3012;
	/** reply the 64-byte week schedule. */
	public static final int IOTYPE_RECORDTIME_GET_REQ = 0x3014;
	public static final int IOTYPE_RECORDTIME_SET_REQ = 0x3016;
	/** reply int value (zoom, private mode, PIR level ...) for PARAM_*; the request carries int param. */
	public static final int IOTYPE_GETPARAM_REQ = 0x3018;
	/** reply int count, then per preset int index + name[32]. */
	public static final int IOTYPE_PRESET_LIST_REQ = 0x3020;
	/** int op (PRESET_*), int index, int sensor, int guard, int delay, name[32]; reply int op, int result. */
	public static final int IOTYPE_PRESET_EDIT_REQ = 0x3022;
	/** reply per guard: int index, int guard, int delay, name[32] (count first). */
	public static final int IOTYPE_PRESET_GUARDS_REQ = 0x3024;
	/** int kind (0 camera, 1 NVR local); reply int count, per note int index, byte push, name[32]. */
	public static final int IOTYPE_NOTE_LIST_REQ = 0x3040;
	/** int kind, int index, int on; reply int result. */
	public static final int IOTYPE_NOTE_SET_REQ = 0x3042;
	/** reply int level | charging << 7. */
	public static final int IOTYPE_DB_BATTERY_REQ = 0x3050;
	/** int start, int end; reply int count, 8-byte DoorBellLog records. */
	public static final int IOTYPE_DB_LOGS_REQ = 0x3052;
	/** int time; reply int time, int width, int height, RGB565 pixels (empty when none). */
	public static final int IOTYPE_DB_PICTURE_REQ = 0x3054;
	/** int op (LOCK_*), then a 156-byte user or int index; reply int op, int result, records of 160 bytes. */
	public static final int IOTYPE_LOCK_REQ = 0x3060;
	/** int op (USER_*), name[32], pwd[32]; reply int op, int result, then per user name[32], pwd[32],
	 * int enable, int logins, int manager. */
	public static final int IOTYPE_USER_REQ = 0x3070;
	/** int op (MUSIC_*), int a, int b, int c, int d, ints...; reply int op, int result, data. */
	public static final int IOTYPE_MUSIC_REQ = 0x3080;
	/** int channel, int temp. */
	public static final int IOTYPE_LIVE_START_REQ = 0x3090;
	/**
	 * Requests step by two so that each reply, at request + 1, gets a free code: 0x3092 is
	 * answered on 0x3093.
	 */
	public static final int IOTYPE_LIVE_STOP_REQ = 0x3092;
	public static final int IOTYPE_AUDIO_START_REQ = 0x3094;
	public static final int IOTYPE_AUDIO_STOP_REQ = 0x3096;
	public static final int IOTYPE_TALK_REQ = 0x3098;
	public static final int IOTYPE_TALK_DATA = 0x309A;

	/**
	 * Values for the int param of IOTYPE_SETPARAM_REQ and IOTYPE_GETPARAM_REQ; the numbering skips
	 * 13–15, 21 and 24, so each value must match the device's table and not a position in this
	 * list.
	 */
	public static final int PARAM_MIC = 1, PARAM_SPEAK = 2, PARAM_TIMEZONE = 3, PARAM_IR = 4, PARAM_IRLED = 5,
			PARAM_PIR = 6, PARAM_MOTION = 7, PARAM_ALARMMODE = 8, PARAM_RECORDTYPE = 9, PARAM_VIDEOMODE = 10,
			PARAM_ENVMODE = 11, PARAM_OSD = 12, PARAM_DST = 16, PARAM_ALARMSOUND = 17, PARAM_TIME = 18,
			PARAM_PRIVATEMODE = 19, PARAM_PTZ = 20, PARAM_PUSHNAME = 22, PARAM_PIRLEVEL = 23, PARAM_QUALITY = 25,
			PARAM_ZOOM = 26, PARAM_SECURITY = 27, PARAM_DEVTYPE = 28, PARAM_PRIVATEPWD = 29;
	/**
	 * op codes of IOTYPE_PRESET_EDIT_REQ, starting at 1 and echoed as the first int of its reply.
	 */
	public static final int PRESET_ADD = 1, PRESET_DEL = 2, PRESET_GO = 3, PRESET_RENAME = 4,
			PRESET_SENSOR_ADD = 5, PRESET_SENSOR_DEL = 6, PRESET_GUARD_SET = 7;
	/**
	 * op codes of IOTYPE_LOCK_REQ; unlike PRESET_* they start at 0.
	 */
	public static final int LOCK_LIST = 0, LOCK_ADD = 1, LOCK_EDIT = 2, LOCK_DEL = 3, LOCK_REGIST = 4;
	/**
	 * op codes of IOTYPE_USER_REQ, sent as its first int and repeated first in the reply.
	 */
	public static final int USER_LIST = 0, USER_APPROVE = 1, USER_DISAPPROVE = 2, USER_DEL = 3, USER_CREATE = 4,
			USER_CHANGED = 5;
	/**
	 * op codes of IOTYPE_MUSIC_REQ, sent as its first int and repeated first in the reply.
	 */
	public static final int MUSIC_STATUS = 0, MUSIC_CONTROL = 1, MUSIC_SEEK = 2, MUSIC_MODE = 3,
			MUSIC_PLAY_ALBUM = 4, MUSIC_ALBUMS = 5, MUSIC_TRACKS = 6, MUSIC_PLAY_TRACKS = 7, MUSIC_PLAY_HISTORY = 8,
			MUSIC_DOWNLOAD = 9, MUSIC_FAV_ADD = 10, MUSIC_FAV_DEL = 11, MUSIC_LAST_LIST = 12, MUSIC_LAST_DEL = 13,
			MUSIC_BT_STATUS = 14, MUSIC_BT_MUSIC = 15, MUSIC_BT_MODE = 16, MUSIC_BT_VOICE = 17;

	/**
	 * Always returns a new array of exactly len bytes, zero wherever src is null or too short, so
	 * the parsers below don't index past a short payload. Example: with a 10-byte src, off 8 and
	 * len 4, bytes 8–9 are copied and the last two stay zero; off ≥ src.length gives all zeros. A
	 * negative off or len throws.
	 */
	static byte[] copyOf(byte[] src, int off, int len) {
		byte[] b = new byte[len];
		if (src != null && off < src.length) {
			System.arraycopy(src, off, b, 0, Math.min(len, src.length - off));
		}
		return b;
	}

	/** len bytes of src from off (zero past its end). */
	public static byte[] copyRange(byte[] src, int off, int len) {
		// Public entry to copyOf for callers outside the package, with the same padding rules.
		return copyOf(src, off, len);
	}

	/**
	 * Clears the whole max-byte window first, so a shorter src leaves no old bytes behind and a
	 * text stays NUL-terminated: "abc" into 32 bytes fills 0–2 and zeroes 3–31. A src of max bytes
	 * or more is cut to max with no terminator, and null just clears. dst must hold off + max
	 * bytes or Arrays.fill throws.
	 */
	static void copyInto(byte[] src, byte[] dst, int off, int max) {
		Arrays.fill(dst, off, off + max, (byte) 0);
		if (src != null) {
			System.arraycopy(src, 0, dst, off, Math.min(max, src.length));
		}
	}

	/** 8 bytes: short year, month, day, wday, hour, minute, second. */
	public static class STimeDay implements Serializable {
		public short year;
		public byte month, day, wday, hour, minute, second;

		/**
		 * Indexes data directly without copyOf, so it needs at least 8 bytes; month is stored
		 * 1-based, as getTimeInMillis shows.
		 */
		public STimeDay(byte[] data) {
			year = Packet.byteArrayToShort_Little(data, 0);
			month = data[2];
			day = data[3];
			wday = data[4];
			hour = data[5];
			minute = data[6];
			second = data[7];
		}

		/**
		 * Each value is cast down, so a year outside the short range or a field over 127 wraps
		 * instead of failing.
		 */
		public static byte[] parseContent(int year, int month, int day, int wday, int hour, int minute, int second) {
			byte[] b = new byte[8];
			System.arraycopy(Packet.shortToByteArray_Little((short) year), 0, b, 0, 2);
			b[2] = (byte) month;
			b[3] = (byte) day;
			b[4] = (byte) wday;
			b[5] = (byte) hour;
			b[6] = (byte) minute;
			b[7] = (byte) second;
			return b;
		}

		/** The time of day in the device's (UTC) clock. */
		public long getTimeInMillis() {
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			// clear() drops every field of the current time, milliseconds included; with set()
			// alone, the current millisecond count would stay in the result.
			c.clear();
			// Calendar months count from 0, so a wire month of 3 becomes 2.
			c.set(year, month - 1, day, hour, minute, second);
			return c.getTimeInMillis();
		}

		public String getLocalTime() {
			return getLocalTime(getTimeInMillis());
		}

		/**
		 * Builds a new formatter on every call and formats in the phone's default zone: a device
		 * time of 12:00 UTC prints as 20:00 on a phone set to UTC+8.
		 */
		public static String getLocalTime(long millis) {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			f.setTimeZone(TimeZone.getDefault());
			return f.format(new Date(millis));
		}

		/**
		 * Round-trips the fields through parseContent, giving the same 8-byte layout that the
		 * constructor reads.
		 */
		public byte[] toByteArray() {
			return parseContent(year, month, day, wday, hour, minute, second);
		}
	}

	/** 36 bytes: ssid[32], mode, enctype, signal, status (0 or 3 = the AP in use). */
	public static class SWifiAp implements Serializable {
		public byte[] ssid = new byte[32];
		public byte mode, enctype, signal, status;

		/**
		 * Copies the ssid into the object's own 32-byte buffer, zero-padded, so the caller's array
		 * isn't kept.
		 */
		public SWifiAp(byte[] ssid, byte mode, byte enctype, byte signal, byte status) {
			copyInto(ssid, this.ssid, 0, 32);
			this.mode = mode;
			this.enctype = enctype;
			this.signal = signal;
			this.status = status;
		}

		/**
		 * Reads one 36-byte entry starting at off; the ssid goes through copyOf, but bytes off +
		 * 32 to off + 35 are indexed directly and must exist.
		 */
		public SWifiAp(byte[] data, int off) {
			this(copyOf(data, off, 32), data[off + 32], data[off + 33], data[off + 34], data[off + 35]);
		}

		/**
		 * Matches the byte count that the (data, off) constructor reads and that toByteArray
		 * writes.
		 */
		public static int getTotalSize() {
			return 36;
		}

		public byte[] toByteArray() {
			byte[] b = new byte[36];
			System.arraycopy(ssid, 0, b, 0, 32);
			b[32] = mode;
			b[33] = enctype;
			b[34] = signal;
			b[35] = status;
			return b;
		}
	}

	/**
	 * The 24-byte head of a 433 reply on the IRegisterIOTCListener path: int editCmd, dataLen, saveIndex,
	 * allCounts, endFlag, result; the record follows at 24.
	 */
	public static class SMsgAVIoctrl_ReturnDataHead {
		public static final int SIZE = 24;
		int cmd, dataLen, saveIndex, allCounts, endFlag, result;

		public SMsgAVIoctrl_ReturnDataHead(byte[] data) {
			// Copying the first 24 bytes through copyOf lets a short reply decode with zeros in
			// place of throwing.
			byte[] b = copyOf(data, 0, SIZE);
			cmd = Packet.byteArrayToInt_Little(b, 0);
			dataLen = Packet.byteArrayToInt_Little(b, 4);
			saveIndex = Packet.byteArrayToInt_Little(b, 8);
			allCounts = Packet.byteArrayToInt_Little(b, 12);
			endFlag = Packet.byteArrayToInt_Little(b, 16);
			result = Packet.byteArrayToInt_Little(b, 20);
		}

		/**
		 * Writes the same 24-byte layout that the constructor reads.
		 */
		public static byte[] parseContent(int cmd, int dataLen, int saveIndex, int allCounts, int endFlag, int result) {
			byte[] b = new byte[SIZE];
			Packet.putInt(b, 0, cmd);
			Packet.putInt(b, 4, dataLen);
			Packet.putInt(b, 8, saveIndex);
			Packet.putInt(b, 12, allCounts);
			Packet.putInt(b, 16, endFlag);
			Packet.putInt(b, 20, result);
			return b;
		}

		public int getCmd() { return cmd; }
		public int getDataLen() { return dataLen; }
		public int getSaveIndex() { return saveIndex; }
		public int getAllCounts() { return allCounts; }
		public int getEngFlag() { return endFlag; }
		public int getResult() { return result; }
	}

	/** A 433 request: 16-byte head (int editCmd, dataLen, saveIndex, allCounts), then the data. */
	public static class SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT {
		public static final int HEAD = 16;

		/**
		 * After the head, the buffer holds the larger of dataLen and data.length, so a declared
		 * length above the data leaves zero padding: dataLen 40 with 36 bytes of data gives 56
		 * bytes, the last 4 zero. The head always states dataLen as passed, even when data is
		 * longer.
		 */
		public static byte[] parseContent(int editCmd, int dataLen, int saveIndex, int allCounts, byte[] data) {
			int n = Math.max(dataLen, data == null ? 0 : data.length);
			byte[] b = new byte[HEAD + n];
			Packet.putInt(b, 0, editCmd);
			Packet.putInt(b, 4, dataLen);
			Packet.putInt(b, 8, saveIndex);
			Packet.putInt(b, 12, allCounts);
			if (data != null) {
				System.arraycopy(data, 0, b, HEAD, data.length);
			}
			return b;
		}

		/**
		 * Sends the area's 36-byte form as the data; area must not be null.
		 */
		public static byte[] parseContent(int editCmd, int dataLen, int saveIndex, int allCounts, sDefenceAreaInfoType area) {
			return parseContent(editCmd, dataLen, saveIndex, allCounts, area.GetsDefenceAreaInfoType());
		}
	}

	/** An area-sensor pair: int areaSaveIndex, int sensorIndex. */
	public static class tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT {
		public static int thissize = 8;

		public static byte[] parsesDefenceAreaList(int areaSaveIndex, int sensorIndex) {
			byte[] b = new byte[thissize];
			Packet.putInt(b, 0, areaSaveIndex);
			Packet.putInt(b, 4, sensorIndex);
			return b;
		}
	}

	/** 36 bytes: name[32], short saveIndex, byte bDefenseEnable, reserved. */
	public static class sDefenceAreaInfoType implements Serializable {
		public static final int SIZE = 36;
		byte[] name = new byte[32];
		short saveIndex;
		byte bDefenseEnable;

		public sDefenceAreaInfoType() {
		}

		/**
		 * Each field goes through copyOf, so a record shorter than 35 bytes reads as zeros past
		 * its end.
		 */
		public sDefenceAreaInfoType(byte[] data) {
			name = copyOf(data, 0, 32);
			saveIndex = Packet.byteArrayToShort_Little(copyOf(data, 32, 2), 0);
			bDefenseEnable = copyOf(data, 34, 1)[0];
		}

		/**
		 * Builds an area whose name is zero-padded to 32 bytes; bDefenseEnable stays 0 until
		 * setbDefenseEnable is called.
		 */
		public static sDefenceAreaInfoType parsesDefenceAreaInfoType(short saveIndex, byte[] name) {
			sDefenceAreaInfoType t = new sDefenceAreaInfoType();
			t.saveIndex = saveIndex;
			t.setName(name);
			return t;
		}

		/**
		 * Returns the internal array, so writing into it changes what GetsDefenceAreaInfoType
		 * sends.
		 */
		public byte[] getName() { return name; }
		public void setName(byte[] n) { copyInto(n, name, 0, 32); }
		public int getSaveIndex() { return saveIndex; }
		public byte getbDefenseEnable() { return bDefenseEnable; }
		public void setbDefenseEnable(byte b) { bDefenseEnable = b; }

		/**
		 * Byte 35 stays zero as the reserved byte.
		 */
		public byte[] GetsDefenceAreaInfoType() {
			byte[] b = new byte[SIZE];
			System.arraycopy(name, 0, b, 0, 32);
			System.arraycopy(Packet.shortToByteArray_Little(saveIndex), 0, b, 32, 2);
			b[34] = bDefenseEnable;
			return b;
		}
	}

	/**
	 * A 433 sensor, 40 bytes: name[32], bSensorIndex at 32 (bytes 33-35 zero, so that int saveIndex of
	 * SMsgAVIoctrlSensorDataInfoStruct reads the same record), bPresetIndex at 36 (its linkPreset),
	 * bDefenceIndex at 37 (0xFF = in no area), bSensorType at 38.
	 */
	public static class sSensorInfoType implements Serializable {
		public static final int SIZE = 40;
		byte[] name;
		byte bSensorIndex, bDefenceIndex, bPresetIndex, bSensorType;
		/**
		 * Set only by callers and never by the parsing here; it is not part of the 40-byte record.
		 */
		public boolean isSelect;

		public sSensorInfoType(byte[] data) {
			name = copyOf(data, 0, 32);
			// b holds record bytes 32–39, so b[4], b[5] and b[6] are record offsets 36, 37 and 38;
			// b[1] to b[3] are skipped as the zero high bytes.
			byte[] b = copyOf(data, 32, 8);
			bSensorIndex = b[0];
			bPresetIndex = b[4];
			bDefenceIndex = b[5];
			bSensorType = b[6];
		}

		/**
		 * Each index is cast to a byte, so values above 255 keep only their low 8 bits; bytes
		 * 33–35 and 39 stay zero, which keeps the int read at offset 32 equal to sensorIndex.
		 */
		public static byte[] parseContent(byte[] name, int sensorIndex, int defenceIndex, int presetIndex, int type) {
			byte[] b = new byte[SIZE];
			copyInto(name, b, 0, 32);
			b[32] = (byte) sensorIndex;
			b[36] = (byte) presetIndex;
			b[37] = (byte) defenceIndex;
			b[38] = (byte) type;
			return b;
		}

		public byte[] getName() { return name; }
		/**
		 * The getters mask with 0xff, so a defence index of 0xFF reads as 255 and not -1.
		 */
		public int getbSensorIndex() { return bSensorIndex & 0xff; }
		public int getbDefenceIndex() { return bDefenceIndex & 0xff; }
		public int getbPresetIndex() { return bPresetIndex & 0xff; }
		public int getbSensorType() { return bSensorType & 0xff; }
	}

	/** 40 bytes: name[32], int saveIndex, byte linkPreset, reserved[3]. */
	public static class SMsgAVIoctrlSensorDataInfoStruct implements Serializable {
		public static final int SIZE = 40;
		byte[] name;
		int saveIndex;
		byte linkPreset;

		/**
		 * Reads the same 40-byte record as sSensorInfoType but takes bytes 32–35 as one int: a
		 * sensor index of 5 followed by three zero bytes gives saveIndex 5.
		 */
		public SMsgAVIoctrlSensorDataInfoStruct(byte[] data) {
			name = copyOf(data, 0, 32);
			saveIndex = Packet.byteArrayToInt_Little(copyOf(data, 32, 4), 0);
			linkPreset = copyOf(data, 36, 1)[0];
		}

		public byte[] getName() { return name; }
		public void setName(byte[] n) { copyInto(n, name, 0, 32); }
		public int getSaveIndex() { return saveIndex; }
		public void setSaveIndex(int i) { saveIndex = i; }
		public byte getLinkPreset() { return linkPreset; }
		public void setLinkPreset(byte p) { linkPreset = p; }

		/**
		 * Writes the name, saveIndex and linkPreset; bytes 37–39 stay zero.
		 */
		public byte[] toByteArray() {
			byte[] b = new byte[SIZE];
			System.arraycopy(name, 0, b, 0, 32);
			Packet.putInt(b, 32, saveIndex);
			b[36] = linkPreset;
			return b;
		}
	}

	/**
	 * An alarm zone, 68 bytes: the 36 bytes of sDefenceAreaInfoType (name[32], short saveIndex,
	 * byte zoneAlarmEnable, reserved), then linkDeviceId[32] (sensor saveIndex + 1 each, 0 = free).
	 */
	public static class SMsgAVIoctrlAlarmZoneInfoStruct implements Serializable {
		static final int MAX_SENSORS = 32;
		byte[] name;
		int saveIndex;
		byte zoneAlarmEnable;
		byte[] linkDeviceId;

		public SMsgAVIoctrlAlarmZoneInfoStruct(byte[] data) {
			name = copyOf(data, 0, 32);
			// Masked to 0–65535 so that an index above 32767 doesn't turn negative.
			saveIndex = Packet.byteArrayToShort_Little(copyOf(data, 32, 2), 0) & 0xffff;
			zoneAlarmEnable = copyOf(data, 34, 1)[0];
			// Each nonzero byte is a sensor saveIndex plus one, so sensor 0 is stored as 1 and 0
			// can mark a free slot.
			linkDeviceId = copyOf(data, 36, MAX_SENSORS);
		}

		/**
		 * 36 + 32 = 68, the length toByteArray writes.
		 */
		public static int AlarmZoneInfoStructSize() {
			return sDefenceAreaInfoType.SIZE + MAX_SENSORS;
		}

		public byte[] getName() { return name; }
		public void setName(byte[] n) { copyInto(n, name, 0, 32); }
		public int getSaveIndex() { return saveIndex; }
		public void setSaveIndex(int i) { saveIndex = i; }
		public byte getZoneAlarmEnabe() { return zoneAlarmEnable; }
		public void setZoneAlarmEnabe(byte b) { zoneAlarmEnable = b; }
		public byte[] getLinkDeviceId() { return linkDeviceId; }
		public int getAlarmSensorMaxNum() { return MAX_SENSORS; }

		/** Puts the id in the first free slot. */
		public void setLinkDeviceId(byte id) {
			// When all 32 slots are taken the id is dropped without notice, and an id already
			// present is added again in another slot.
			for (int i = 0; i < linkDeviceId.length; i++) {
				if (linkDeviceId[i] == 0) {
					linkDeviceId[i] = id;
					return;
				}
			}
		}

		/**
		 * Takes a slot position, not an id, and leaves a gap that the next setLinkDeviceId fills
		 * first; a slot outside 0–31 throws.
		 */
		public void delLinkDeviceId(int slot) {
			linkDeviceId[slot] = 0;
		}

		public void ClearLinkDeviceId() {
			Arrays.fill(linkDeviceId, (byte) 0);
		}

		/**
		 * saveIndex is cast back to a short, so only its low 16 bits are sent.
		 */
		public byte[] toByteArray() {
			byte[] b = new byte[AlarmZoneInfoStructSize()];
			System.arraycopy(name, 0, b, 0, 32);
			System.arraycopy(Packet.shortToByteArray_Little((short) saveIndex), 0, b, 32, 2);
			b[34] = zoneAlarmEnable;
			System.arraycopy(linkDeviceId, 0, b, 36, MAX_SENSORS);
			return b;
		}
	}

	/** A sensor alarm event (8460): int sensorIndex, int alarmType, STimeDay at 8. */
	public static class SMsgAVIoCtrlSensorAlarmEvent {
		public int sensorIndex, alarmType;

		/**
		 * Reads only the two ints; the STimeDay at offset 8 is not parsed here.
		 */
		public SMsgAVIoCtrlSensorAlarmEvent(byte[] data) {
			byte[] b = copyOf(data, 0, 8);
			sensorIndex = Packet.byteArrayToInt_Little(b, 0);
			alarmType = Packet.byteArrayToInt_Little(b, 4);
		}
	}

	/**
	 * Holds current and maximum positions on two axes, filled through setters and not parsed from
	 * bytes here.
	 */
	public static class PtzInfoEventStruct {
		int maxLevelPos, maxVerPos, curLevelPos, curVerPos;

		public void setMaxLevelPos(int v) { maxLevelPos = v; }
		public void setMaxVerPos(int v) { maxVerPos = v; }
		public void setCurLevelPos(int v) { curLevelPos = v; }
		public void setCurVerPos(int v) { curVerPos = v; }
		public int getMaxLevelPos() { return maxLevelPos; }
		public int getMaxVerPos() { return maxVerPos; }
		public int getCurLevelPos() { return curLevelPos; }
		public int getCurVerPos() { return curVerPos; }
	}

	/** 48 bytes: filename[40], int filesize, int flag (1 = directory). */
	public static class SFileInfo implements Serializable {
		public static final int SIZE = 48;
		byte[] filename = new byte[40];
		int filesize, flag;

		public SFileInfo() {
		}

		/**
		 * Each field is read through copyOf, so a short record yields zeros; filename keeps all 40
		 * raw bytes, NUL padding included.
		 */
		public SFileInfo(byte[] data) {
			filename = copyOf(data, 0, 40);
			filesize = Packet.byteArrayToInt_Little(copyOf(data, 40, 4), 0);
			flag = Packet.byteArrayToInt_Little(copyOf(data, 44, 4), 0);
		}

		/**
		 * A name of 40 bytes or more is cut to 40 with no NUL; shorter names are zero-padded.
		 */
		public static byte[] parseContent(byte[] name, int size, int flag) {
			byte[] b = new byte[SIZE];
			copyInto(name, b, 0, 40);
			Packet.putInt(b, 40, size);
			Packet.putInt(b, 44, flag);
			return b;
		}

		public byte[] getFilename() { return filename; }
		/**
		 * Stores the given array as it is, with no copy and no length check.
		 */
		public void setFilename(byte[] n) { filename = n; }
		public int getFilesize() { return filesize; }
		public int getFlag() { return flag; }
	}

	/** 12 bytes: segmentindex, ubicChannel, status, reserved, int segmentoffset, int segmentsize. */
	public static class FileSegmentInfo implements Serializable {
		byte segmentindex, ubicChannel, status;
		int segmentoffset, segmentsize;

		public FileSegmentInfo() {
		}

		/**
		 * Indexes b directly, so b must hold off + 12 bytes; byte off + 3 is the reserved byte and
		 * is skipped.
		 */
		FileSegmentInfo(byte[] b, int off) {
			segmentindex = b[off];
			ubicChannel = b[off + 1];
			status = b[off + 2];
			segmentoffset = Packet.byteArrayToInt_Little(b, off + 4);
			segmentsize = Packet.byteArrayToInt_Little(b, off + 8);
		}

		public byte getSegmentindex() { return segmentindex; }
		public void setSegmentindex(byte v) { segmentindex = v; }
		public int getSegmentoffset() { return segmentoffset; }
		public void setSegmentoffset(int v) { segmentoffset = v; }
		public int getSegmentsize() { return segmentsize; }
		public void setSegmentsize(int v) { segmentsize = v; }
		public byte getUbicChannel() { return ubicChannel; }
		public void setUbicChannel(byte v) { ubicChannel = v; }
		public byte getStatus() { return status; }
		public void setStatus(byte v) { status = v; }
	}

	/** 16-byte head of a file list (4865): int channel, int total, int index, byte count, byte endflag. */
	public static class SMsgFileIoctrlListFileResp {
		int channel, total, index, count, endflag;

		public SMsgFileIoctrlListFileResp(byte[] data) {
			// Bytes 14 and 15 are never read; count is unsigned (0–255), while endflag keeps the
			// byte's sign.
			byte[] b = copyOf(data, 0, 16);
			channel = Packet.byteArrayToInt_Little(b, 0);
			total = Packet.byteArrayToInt_Little(b, 4);
			index = Packet.byteArrayToInt_Little(b, 8);
			count = b[12] & 0xff;
			endflag = b[13];
		}

		/**
		 * Writes the 16-byte head that the constructor reads; count and endflag keep only their
		 * low 8 bits.
		 */
		public static byte[] parseContent(int channel, int total, int index, int count, int endflag) {
			byte[] b = new byte[16];
			Packet.putInt(b, 0, channel);
			Packet.putInt(b, 4, total);
			Packet.putInt(b, 8, index);
			b[12] = (byte) count;
			b[13] = (byte) endflag;
			return b;
		}

		public int getChannel() { return channel; }
		public int getTotal() { return total; }
		public int getIndex() { return index; }
		public int getCount() { return count; }
		public int getEndflag() { return endflag; }
	}

	/**
	 * A download reply (4867): int command (1 start, 5 stop), int status, int filesize, int filenamesize,
	 * FileSegmentInfo at 16, filename[64] (NUL-terminated) at 28.
	 */
	public static class SMsgFileIoctrlDownloadResp {
		/**
		 * 92 = 28 bytes of fixed fields and segment, plus the 64-byte filename.
		 */
		public static final int SIZE = 92;
		int command, status, filesize, filenamesize;
		FileSegmentInfo segment;
		byte[] filename;

		public SMsgFileIoctrlDownloadResp(byte[] data) {
			// Padding to 92 bytes through copyOf keeps the nested FileSegmentInfo, which indexes
			// directly, inside bounds even for a short reply.
			byte[] b = copyOf(data, 0, SIZE);
			command = Packet.byteArrayToInt_Little(b, 0);
			status = Packet.byteArrayToInt_Little(b, 4);
			filesize = Packet.byteArrayToInt_Little(b, 8);
			filenamesize = Packet.byteArrayToInt_Little(b, 12);
			segment = new FileSegmentInfo(b, 16);
			filename = copyOf(b, 28, 64);
		}

		/**
		 * Describes the whole file as one segment: the channel goes into the segment's ubicChannel
		 * at 17, segmentsize at 24 equals filesize, and segmentindex and segmentoffset stay 0.
		 * filenamesize is name.length even when the copied name is cut. At most 63 bytes are
		 * copied, so byte 91 always stays NUL, and a null name throws at name.length.
		 */
		public static byte[] parseContent(int command, int status, int filesize, int channel, byte[] name) {
			byte[] b = new byte[SIZE];
			Packet.putInt(b, 0, command);
			Packet.putInt(b, 4, status);
			Packet.putInt(b, 8, filesize);
			Packet.putInt(b, 12, name.length);
			b[17] = (byte) channel;
			Packet.putInt(b, 24, filesize);
			copyInto(name, b, 28, 63);
			return b;
		}

		public int getCommand() { return command; }
		public int getStatus() { return status; }
		public int getFilesize() { return filesize; }
		public int getFilenamesize() { return filenamesize; }
		public byte[] getFilename() { return filename; }
		public FileSegmentInfo getFileSegment() { return segment; }
	}
}

/*
 * SQLite helper over device.db, whose four tables are created on first open: the camera list,
 * search history, per-camera snapshots and a remove list. Small private helpers wrap insert,
 * update and delete. The public methods build ContentValues, with device() filling the eight
 * columns every camera write shares, and then target rows by _id or dev_uid. Writes by dev_uid
 * touch every row with that uid, so duplicate rows are all changed or removed together.
 * n_mainActivity_Status is a static flag shared across the process, not stored in the database.
 */
package com.sylato.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylato.bean.DeviceInfo;

/**
 * The phone's list of cameras (table device), the cameras found by a LAN search
 * (search_history), the snapshots kept per camera (snapshot) and the cameras taken off the list
 * (remove_list). Screens also read these tables directly with query().
 */
public class DatabaseManager extends SQLiteOpenHelper {
	private static final String DB_NAME = "device.db";
	private static final int DB_VERSION = 1;

	public static final String TABLE_DEVICE = "device";
	public static final String TABLE_SEARCH_HISTORY = "search_history";
	public static final String TABLE_SNAPSHOT = "snapshot";
	public static final String TABLE_REMOVE_LIST = "remove_list";

	/** 1 while the camera list is on screen, 0 after it stops. */
	public static int n_mainActivity_Status = 0;

	/**
	 * Each call opens its own helper; unlike DataBaseHelper this is not a singleton.
	 */
	public DatabaseManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns with a DEFAULT take it when an insert omits them: the shorter addDevice leaves
		// camera_public through capability_106 at 0 and is_harassment at 1, and snapshot stays
		// null.
		db.execSQL("CREATE TABLE " + TABLE_DEVICE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_nickName TEXT,"
				+ " dev_uid TEXT, dev_name TEXT, dev_pwd TEXT, view_acc TEXT, view_pwd TEXT,"
				+ " event_notification INTEGER, camera_channel INTEGER, snapshot BLOB, ask_format_sdcard INTEGER,"
				+ " camera_public INTEGER DEFAULT 0, is_harassment INTEGER DEFAULT 1, max_channels INTEGER DEFAULT 0,"
				+ " ap_mode INTEGER DEFAULT 0, dev_type INTEGER DEFAULT 0, enter_type INTEGER DEFAULT 0,"
				+ " put_mode INTEGER DEFAULT 0, vr_mode INTEGER DEFAULT 0, capability_config INTEGER DEFAULT 0,"
				+ " capability_106 INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE " + TABLE_SEARCH_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_uid TEXT,"
				+ " search_event_type INTEGER, search_start_time INTEGER, search_stop_time INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_SNAPSHOT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_uid TEXT,"
				+ " file_path TEXT, time INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_REMOVE_LIST + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_uid TEXT)");
	}

	/**
	 * Empty: the tables exist only as created for version 1, so a schema change needs a raised
	 * DB_VERSION and code here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Shared by every add and by the full update, so the eight common columns are written the same
	 * way everywhere.
	 */
	private static ContentValues device(String nickName, String uid, String devName, String devPwd, String viewAcc,
			String viewPwd, int eventNotification, int channel) {
		ContentValues v = new ContentValues();
		v.put("dev_nickName", nickName);
		v.put("dev_uid", uid);
		v.put("dev_name", devName);
		v.put("dev_pwd", devPwd);
		v.put("view_acc", viewAcc);
		v.put("view_pwd", viewPwd);
		v.put("event_notification", eventNotification);
		v.put("camera_channel", channel);
		return v;
	}

	/**
	 * Returns the row id, or -1 on failure, from SQLiteDatabase.insert.
	 */
	private long insert(String table, ContentValues v) {
		return getWritableDatabase().insert(table, null, v);
	}

	/**
	 * The count of changed rows is dropped, so callers cannot tell whether any row matched.
	 */
	private void update(String table, ContentValues v, String where, String... args) {
		getWritableDatabase().update(table, v, where, args);
	}

	private void delete(String table, String where, String... args) {
		getWritableDatabase().delete(table, where, args);
	}

	/** Adds a camera to the list; returns its row id (the DeviceInfo's DBID). */
	public long addDevice(String nickName, String uid, String devName, String devPwd, String viewAcc, String viewPwd,
			int eventNotification, int channel, int askFormatSDCard) {
		// ask_format_sdcard is added on top of the shared columns; the other flag columns take
		// their defaults.
		ContentValues v = device(nickName, uid, devName, devPwd, viewAcc, viewPwd, eventNotification, channel);
		v.put("ask_format_sdcard", askFormatSDCard);
		return insert(TABLE_DEVICE, v);
	}

	/** Adds a camera set up by the add-device flows, with its channels, hotspot support, type, how it was added, installation (put) mode and VR mode. */
	public long addDevice(String nickName, String uid, String devName, String devPwd, String viewAcc, String viewPwd,
			int eventNotification, int channel, int askFormatSDCard, int maxChannels, int apMode, int devType,
			int enterType, int putMode, int vrMode) {
		// The six extra columns are written explicitly, so here the defaults apply only to
		// camera_public, is_harassment and the two capability columns.
		ContentValues v = device(nickName, uid, devName, devPwd, viewAcc, viewPwd, eventNotification, channel);
		v.put("ask_format_sdcard", askFormatSDCard);
		v.put("max_channels", maxChannels);
		v.put("ap_mode", apMode);
		v.put("dev_type", devType);
		v.put("enter_type", enterType);
		v.put("put_mode", putMode);
		v.put("vr_mode", vrMode);
		return insert(TABLE_DEVICE, v);
	}

	/** Adds a camera of the user's account (from the server); returns its row id, -1 on failure. */
	public long addMyDevice(String nickName, String uid, String viewAcc, String viewPwd, String location,
			int eventNotification, int channel, boolean isPrivate, boolean isPublic, boolean isShare, boolean isAlarm) {
		// dev_name and dev_pwd are stored empty; for these cameras only viewAcc and viewPwd carry
		// credentials.
		ContentValues v = device(nickName, uid, "", "", viewAcc, viewPwd, eventNotification, channel);
		// Booleans are stored as 1 or 0; for is_harassment, 1 means alarms come through, as
		// updateIsHarassment describes.
		v.put("camera_public", isPublic ? 1 : 0);
		v.put("is_harassment", isAlarm ? 1 : 0);
		return insert(TABLE_DEVICE, v);
	}

	/**
	 * Rewrites the shared columns and camera_public of the one row with this _id, dev_uid
	 * included; the other columns keep their values.
	 */
	public void updateDeviceInfoByDBID(long dbId, String uid, String nickName, String devName, String devPwd,
			String viewAcc, String viewPwd, int eventNotification, int channel, boolean isPublic) {
		ContentValues v = device(nickName, uid, devName, devPwd, viewAcc, viewPwd, eventNotification, channel);
		v.put("camera_public", isPublic ? 1 : 0);
		update(TABLE_DEVICE, v, "_id = ?", String.valueOf(dbId));
	}

	/** 0 silences the camera's alarms (do not disturb), 1 lets them through. */
	public void updateIsHarassment(String uid, int isHarassment) {
		ContentValues v = new ContentValues();
		v.put("is_harassment", isHarassment);
		// Matches by dev_uid, so every row with this uid is updated.
		update(TABLE_DEVICE, v, "dev_uid = ?", uid);
	}

	public void updatePutmode(String uid, int putMode) {
		ContentValues v = new ContentValues();
		v.put("put_mode", putMode);
		update(TABLE_DEVICE, v, "dev_uid = ?", uid);
	}

	public void updateVrmode(String uid, int vrMode) {
		ContentValues v = new ContentValues();
		v.put("vr_mode", vrMode);
		update(TABLE_DEVICE, v, "dev_uid = ?", uid);
	}

	/** Keeps the capability bits the camera reported (DeviceInfo.SetCapability, SetCapability106). */
	public void upDateCameraCapabilityInfo(String uid, int config, byte capability106) {
		// The byte is stored as a signed value, so 0x80 reads back as -128.
		ContentValues v = new ContentValues();
		v.put("capability_config", config);
		v.put("capability_106", capability106);
		update(TABLE_DEVICE, v, "dev_uid = ?", uid);
	}

	/** Gives the camera the installation and VR modes it was added with (its row is found by DBID). */
	public void readModes(DeviceInfo device) {
		// Only put_mode and vr_mode are read, by DBID; if no row has that id, the device's fields
		// keep their current values.
		Cursor c = getReadableDatabase().query(TABLE_DEVICE, new String[] { "put_mode", "vr_mode" }, "_id = ?",
				new String[] { String.valueOf(device.DBID) }, null, null, null);
		if (c.moveToFirst()) {
			device.installmode = c.getInt(0);
			device.vrmode = c.getInt(1);
		}
		// Reached on both paths, so the cursor is closed whether or not a row was found.
		c.close();
	}

	/**
	 * Only the device row is removed; the uid's snapshot and remove_list rows each need their own
	 * call.
	 */
	public void removeDeviceByUID(String uid) {
		delete(TABLE_DEVICE, "dev_uid = ?", uid);
	}

	public void removeSnapshotByUID(String uid) {
		delete(TABLE_SNAPSHOT, "dev_uid = ?", uid);
	}

	public void delete_remove_list(String uid) {
		delete(TABLE_REMOVE_LIST, "dev_uid = ?", uid);
	}

	/**
	 * Returns nothing: the new row id from insert is not passed on.
	 */
	public void addSearchHistory(String uid, int eventType, long startTime, long stopTime) {
		ContentValues v = new ContentValues();
		v.put("dev_uid", uid);
		v.put("search_event_type", eventType);
		v.put("search_start_time", startTime);
		v.put("search_stop_time", stopTime);
		insert(TABLE_SEARCH_HISTORY, v);
	}
}

/*
 * Process-wide SQLite helper over camera.db. getInstance creates one shared instance, onCreate
 * builds both tables on first open, and the methods insert, clear and query rows. camera rows come
 * back ordered numerically by sortid, and alarm_log rows are appended and read newest first per
 * device uid.
 */
package com.sylato.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The second store: the order of the camera list (table camera: _id, nick_name, uid, view_acc,
 * view_pwd, sortid) and the log of the alarms received (table alarm_log: _id, dev_uid, title,
 * alarm_time, event_time).
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "camera.db";
	private static final int DB_VERSION = 1;
	/**
	 * The single shared instance; getInstance is synchronized, so two threads cannot each create
	 * one.
	 */
	private static DataBaseHelper instance;

	public static synchronized DataBaseHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton never holds on to an Activity.
			instance = new DataBaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	private DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE camera (_id INTEGER PRIMARY KEY AUTOINCREMENT, nick_name TEXT, uid TEXT,"
				+ " view_acc TEXT, view_pwd TEXT, sortid TEXT)");
		db.execSQL("CREATE TABLE alarm_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_uid TEXT, title TEXT,"
				+ " alarm_time TEXT, event_time TEXT)");
	}

	/**
	 * Empty: raising DB_VERSION alone changes no table, so any schema change needs code here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long createCamera(String nickName, String uid, String viewAcc, String viewPwd, String sortId) {
		ContentValues v = new ContentValues();
		v.put("nick_name", nickName);
		v.put("uid", uid);
		v.put("view_acc", viewAcc);
		v.put("view_pwd", viewPwd);
		v.put("sortid", sortId);
		// Returns the new row id, or -1 if the insert fails, as SQLiteDatabase.insert does.
		return getWritableDatabase().insert("camera", null, v);
	}

	public void deleteAllCamera() {
		getWritableDatabase().delete("camera", null, null);
	}

	/** Columns 0 _id, 1 nick_name, 2 uid, 3 view_acc, 4 view_pwd, 5 sortid, in list order. */
	public Cursor fetchAllCameras() {
		// sortid is TEXT, so it is cast for ordering: "10" then sorts after "9" instead of before
		// "2".
		return getReadableDatabase().query("camera", new String[] { "_id", "nick_name", "uid", "view_acc", "view_pwd",
				"sortid" }, null, null, null, null, "CAST(sortid AS INTEGER)");
	}

	public long insertAlarmLogToDB(String uid, String title, String alarmTime, String eventTime) {
		ContentValues v = new ContentValues();
		v.put("dev_uid", uid);
		v.put("title", title);
		v.put("alarm_time", alarmTime);
		v.put("event_time", eventTime);
		return getWritableDatabase().insert("alarm_log", null, v);
	}

	/** The newest alarm of the camera; column 4 is its event time. */
	public Cursor querylastAlarm(String uid) {
		// Ordered by _id descending with limit 1, so this is the last inserted row for the uid,
		// not the latest event_time; the cursor is empty when the uid has none.
		return getReadableDatabase().query("alarm_log", new String[] { "_id", "dev_uid", "title", "alarm_time",
				"event_time" }, "dev_uid = ?", new String[] { uid }, null, null, "_id DESC", "1");
	}
}

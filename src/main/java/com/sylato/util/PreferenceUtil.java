/*
 * One shared instance wraps a SharedPreferences file; getters fall back to false, 0 or "" and
 * every put writes to disk at once.
 */
package com.sylato.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, global and per camera (keys end with the camera's UID), kept in one
 * SharedPreferences file. init(Context) is called once at start.
 */
public class PreferenceUtil {
	private static final String NAME = "keeperlive_prefs";
	private static PreferenceUtil instance;
	/**
	 * Stays null until init runs, so any get or put before it throws a NullPointerException.
	 */
	private SharedPreferences sp;

	public static synchronized PreferenceUtil getInstance() {
		if (instance == null) {
			instance = new PreferenceUtil();
		}
		return instance;
	}

	public void init(Context context) {
		// The application context is used so the instance does not hold on to an activity.
		sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int def) {
		return sp.getInt(key, def);
	}

	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String def) {
		return sp.getString(key, def);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes synchronously and blocks the calling thread until the file is saved.
		sp.edit().putBoolean(key, value).commit();
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}

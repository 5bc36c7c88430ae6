package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the Xiaomi push SDK's client (the SDK and its server are not served). It keeps the
 * user accounts this app subscribed to -- here the UIDs of the cameras it adds, so that pushes for
 * them reach the phone -- in the shared preferences file "mipush" (key "accounts").
 */
public class MiPushClient {
	public static void setUserAccount(Context context, String userAccount, String category) {
		android.content.SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("mipush", Context.MODE_PRIVATE);
		Set<String> accounts = new TreeSet<String>(prefs.getStringSet("accounts", new HashSet<String>()));
		accounts.add(userAccount);
		prefs.edit().putStringSet("accounts", accounts).apply();
	}
}

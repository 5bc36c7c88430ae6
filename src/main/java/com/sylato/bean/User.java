/*
 * Tracks whether the app user is logged in and, on logout, clears the stored token pair and
 * password through ActivityHelper's config.
 */
package com.sylato.bean;

import android.content.Context;

import com.sylato.util.ActivityHelper;

/**
 * The user of the app: an account that logged in (its name and the token pair kept in the config),
 * or the public user, who has no account.
 */
public class User {

	private final Context context;
	private final String userName;
	private boolean login;

	public User(Context context, String userName, boolean login) {
		this.context = context;
		this.userName = userName;
		this.login = login;
	}

	public boolean isLogin() {
		return login;
	}

	public String getUserName() {
		return userName;
	}

	/** Forgets the token pair and the password; the account name stays for the next log in. */
	public void logout() {
		// Cleared first, so isLogin turns false even when no context is held; in that case the
		// stored values stay as they were.
		login = false;
		if (context != null) {
			ActivityHelper helper = new ActivityHelper(context);
			helper.saveConfig("TOKEN", "");
			helper.saveConfig("TOKEN_SECRET", "");
			helper.saveConfig("USER_PASSWORD", "");
		}
	}
}

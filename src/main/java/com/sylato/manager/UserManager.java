/*
 * Builds the current user lazily and caches it until setUser replaces it; both accessors
 * synchronize on the singleton.
 */
package com.sylato.manager;

import android.content.Context;
import android.text.TextUtils;

import com.sylato.UbiaApplication;
import com.sylato.bean.User;
import com.sylato.util.ActivityHelper;

/**
 * Holds the current user. With no user set, the user is restored from the config: the account that
 * logged in last when its token is kept, else the public user.
 */
public class UserManager {

	private static UserManager instance;
	private User user;

	public static synchronized UserManager getInstance() {
		if (instance == null)
			instance = new UserManager();
		return instance;
	}

	public synchronized User getUser() {
		if (user == null) {
			Context context = UbiaApplication.getInstance();
			// These stay empty when there is no application context, so that case also yields the
			// public user.
			String name = "", token = "";
			if (context != null) {
				ActivityHelper helper = new ActivityHelper(context);
				name = helper.getConfig("USER_NAME");
				token = helper.getConfig("TOKEN");
			}
			// Both values must be non-empty. For example, a kept name with no token still gives
			// the public user, and the name is dropped.
			boolean login = !TextUtils.isEmpty(name) && !TextUtils.isEmpty(token);
			user = new User(context, login ? name : "", login);
		}
		return user;
	}

	/**
	 * Setting null makes the next getUser restore the user from the config again.
	 */
	public synchronized void setUser(User user) {
		this.user = user;
	}
}

package com.obsalor;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * Receives the JPush alias, tag, tag-check and mobile-number results that MyJPushMessageReceiver
 * gets, and logs each as succeeded or failed with its sequence.
 */
public class JPushResultDispatcher {
	private static final String TAG = "JPushResultDispatcher";
	private static JPushResultDispatcher instance;

	public static synchronized JPushResultDispatcher getInstance() {
		if (instance == null) {
			instance = new JPushResultDispatcher();
		}
		return instance;
	}

	public void handleAliasResult(Context context, JPushMessage jPushMessage) {
		log("alias " + jPushMessage.getAlias(), jPushMessage);
	}

	public void handleTagResult(Context context, JPushMessage jPushMessage) {
		log("tags " + jPushMessage.getTags(), jPushMessage);
	}

	public void handleCheckTagResult(Context context, JPushMessage jPushMessage) {
		log("check tag " + jPushMessage.getCheckTag() + " bound=" + jPushMessage.getTagCheckStateResult(), jPushMessage);
	}

	public void handleMobileNumberResult(Context context, JPushMessage jPushMessage) {
		log("mobile number " + jPushMessage.getMobileNumber(), jPushMessage);
	}

	private void log(String what, JPushMessage jPushMessage) {
		if (jPushMessage.getErrorCode() == 0) {
			Log.i(TAG, what + " succeeded, sequence=" + jPushMessage.getSequence());
		} else {
			Log.w(TAG, what + " failed, errorCode=" + jPushMessage.getErrorCode() + " sequence=" + jPushMessage.getSequence());
		}
	}
}

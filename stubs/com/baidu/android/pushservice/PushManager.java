/*
 * Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice), which no registry serves:
 * keeps the started state and the tag set of this app and answers each call the way the SDK does, with a
 * broadcast (action RECEIVE_ACTION, extra "method") that the app's PushMessageReceiver gets through the
 * manifest. Push messages themselves are broadcasts with action MESSAGE_ACTION (see PushMessageReceiver).
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushManager {

	public static final String RECEIVE_ACTION = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String MESSAGE_ACTION = "com.baidu.android.pushservice.action.MESSAGE";

	private static boolean started;
	private static String apiKey;
	private static final Set<String> tags = new LinkedHashSet<String>();

	public static synchronized void startWork(Context context, int loginType, String key) {
		started = true;
		apiKey = key;
		Intent i = result(context, "method_bind", 0);
		i.putExtra("appid", String.valueOf(key));
		// The user and channel ids are made from the package name here, and binding always reports
		// code 0, whereas the real SDK gets them from its server when binding and can report
		// failure.
		i.putExtra("user_id", "user-" + context.getPackageName());
		i.putExtra("channel_id", "channel-" + context.getPackageName());
		context.sendBroadcast(i);
	}

	public static synchronized void stopWork(Context context) {
		started = false;
		context.sendBroadcast(result(context, "method_unbind", 0));
	}

	public static synchronized boolean isPushEnabled(Context context) {
		return started;
	}

	public static synchronized void setTags(Context context, List<String> list) {
		Intent i = result(context, "method_set_tags", started ? 0 : 10002);
		if (started)
			tags.addAll(list);
		i.putStringArrayListExtra("success_tags", started ? new ArrayList<String>(list) : new ArrayList<String>());
		i.putStringArrayListExtra("fail_tags", started ? new ArrayList<String>() : new ArrayList<String>(list));
		context.sendBroadcast(i);
	}

	public static synchronized void delTags(Context context, List<String> list) {
		Intent i = result(context, "method_del_tags", started ? 0 : 10002);
		ArrayList<String> ok = new ArrayList<String>(), fail = new ArrayList<String>();
		for (String t : list)
			(started && tags.remove(t) ? ok : fail).add(t);
		i.putStringArrayListExtra("success_tags", ok);
		i.putStringArrayListExtra("fail_tags", fail);
		context.sendBroadcast(i);
	}

	public static synchronized void listTags(Context context) {
		Intent i = result(context, "method_listtags", started ? 0 : 10002);
		i.putStringArrayListExtra("tags", new ArrayList<String>(tags));
		context.sendBroadcast(i);
	}

	private static Intent result(Context context, String method, int errorCode) {
		Intent i = new Intent(RECEIVE_ACTION);
		i.setPackage(context.getPackageName());
		i.putExtra("method", method);
		i.putExtra("error_msg", errorCode);
		i.putExtra("request_id", Long.toHexString(System.nanoTime()));
		return i;
	}
}

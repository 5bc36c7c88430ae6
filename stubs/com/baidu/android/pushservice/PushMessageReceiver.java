/*
 * Stand-in for the Baidu push SDK's PushMessageReceiver: a BroadcastReceiver that turns the SDK's
 * broadcasts (PushManager.RECEIVE_ACTION results, MESSAGE_ACTION pass-through messages with extras
 * "message_string" and "custom_content", notification clicks and arrivals) into the callbacks.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String NOTIFICATION_CLICKED_ACTION = "com.baidu.android.pushservice.action.notification.CLICK";
	public static final String NOTIFICATION_ARRIVED_ACTION = "com.baidu.android.pushservice.action.notification.ARRIVED";

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (PushManager.MESSAGE_ACTION.equals(action)) {
			onMessage(context, intent.getStringExtra("message_string"), intent.getStringExtra("custom_content"));
		} else if (NOTIFICATION_CLICKED_ACTION.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"), intent.getStringExtra("custom_content"));
		} else if (NOTIFICATION_ARRIVED_ACTION.equals(action)) {
			onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"), intent.getStringExtra("custom_content"));
		} else if (PushManager.RECEIVE_ACTION.equals(action)) {
			String method = intent.getStringExtra("method");
			int err = intent.getIntExtra("error_msg", 0);
			String req = intent.getStringExtra("request_id");
			if ("method_bind".equals(method))
				onBind(context, err, intent.getStringExtra("appid"), intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"), req);
			else if ("method_unbind".equals(method))
				onUnbind(context, err, req);
			else if ("method_set_tags".equals(method))
				onSetTags(context, err, list(intent, "success_tags"), list(intent, "fail_tags"), req);
			else if ("method_del_tags".equals(method))
				onDelTags(context, err, list(intent, "success_tags"), list(intent, "fail_tags"), req);
			else if ("method_listtags".equals(method))
				onListTags(context, err, list(intent, "tags"), req);
		}
	}

	private static List<String> list(Intent intent, String key) {
		ArrayList<String> l = intent.getStringArrayListExtra(key);
		return l != null ? l : new ArrayList<String>();
	}
}

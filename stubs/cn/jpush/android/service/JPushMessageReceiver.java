package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;

import cn.jpush.android.api.JPushMessage;

/**
 * Stand-in for the JPush SDK's result receiver (the SDK is not served). The push service delivers
 * each operation result as the broadcast ACTION_OPERATION_RESULT with the extras "operation"
 * (alias, tag, check_tag, mobile_number), "sequence", "error_code", "alias", "tags" (string list),
 * "check_tag", "tag_check_state" and "mobile_number"; this base turns it into a JPushMessage and
 * the matching callback. The callbacks do nothing by default.
 */
public class JPushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_OPERATION_RESULT = "cn.jpush.android.intent.RECEIVE_MESSAGE";

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (!ACTION_OPERATION_RESULT.equals(intent.getAction())) {
			return;
		}
		JPushMessage message = new JPushMessage();
		message.sequence = intent.getIntExtra("sequence", 0);
		message.errorCode = intent.getIntExtra("error_code", 0);
		message.alias = intent.getStringExtra("alias");
		ArrayList<String> tags = intent.getStringArrayListExtra("tags");
		message.tags = tags == null ? null : new HashSet<String>(tags);
		message.checkTag = intent.getStringExtra("check_tag");
		message.tagCheckStateResult = intent.getBooleanExtra("tag_check_state", false);
		message.mobileNumber = intent.getStringExtra("mobile_number");
		String operation = intent.getStringExtra("operation");
		if ("alias".equals(operation)) {
			onAliasOperatorResult(context, message);
		} else if ("tag".equals(operation)) {
			onTagOperatorResult(context, message);
		} else if ("check_tag".equals(operation)) {
			onCheckTagOperatorResult(context, message);
		} else if ("mobile_number".equals(operation)) {
			onMobileNumberOperatorResult(context, message);
		}
	}

	public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
	}

	public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
	}

	public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
	}

	public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
	}
}

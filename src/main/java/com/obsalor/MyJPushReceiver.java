/*
 * Handles JPush broadcast intents by their action. It logs every received bundle. For custom
 * pass-through messages, it reads the uid and timestamp from the JSON in the EXTRA key and hands
 * the uid to MessageDealReceiver. Registration, notification, notification-opened, rich-push and
 * connection intents are only logged. A timestamp kept on the instance lets a repeated message
 * with the same timestamp be dropped, and any exception thrown while handling is caught and
 * dropped, so onReceive returns quietly.
 */
package com.obsalor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sylato.UbiaApplication;
import com.calmedor.MessageDealReceiver;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushReceiver extends BroadcastReceiver {

    /**
     * Holds the timestamp of the last pass-through message handed on. Each new message's timestamp
     * is compared with it so repeats on this receiver instance are skipped.
     */
    String lastMessageTime ="";
    /**
     * Builds a log text with one line per bundle key. The notification id is read as an int and
     * the connection flag as a boolean because they are not stored as strings; every other key is
     * read with getString.
     */
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing EXTRA adds no lines, and the loop moves on to the next key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i("JIGUANG-Example", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    // Each top-level key of the EXTRA JSON gets its own line, still labelled with
                    // the bundle key, e.g. {"uid":"7"} gives "key:cn.jpush.android.EXTRA, value:
                    // [uid - 7]".
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // When the JSON is malformed, the error is logged and the lines already
                    // appended are kept.
                    Log.e("JIGUANG-Example", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Bundle bundle = intent.getExtras();
            Log.d("JIGUANG-Example", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.e("JIGUANG-Example", "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

                Log.d("JIGUANG-Example", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.EXTRA"));


                String userid ="";

                Log.v("JIGUANG-Example","onReceivePassThroughMessage is called. deal " + lastMessageTime);

                String timestamp = "";
                // If the EXTRA is not valid JSON, userid and timestamp stay empty and the message
                // is still handed on below.
                try {
                    JSONObject jsonObject= new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));

                    jsonObject.optString("event");
                    userid = jsonObject.optString("uid");
                    timestamp = jsonObject.optString("timestamp");
                    // skip a message already handled with the same timestamp
                    if (lastMessageTime.equals(timestamp)) {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                Log.d("JIGUANG-Example", "[MyReceiver] messuid: " + userid);
                MessageDealReceiver.getInstance().handlePassThroughMessage(UbiaApplication.getInstance().getApplicationContext(),userid,50);
                // Stored after the hand-off, so the next message carrying this same timestamp
                // returns early above.
                lastMessageTime = timestamp;



            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d("JIGUANG-Example", "[MyReceiver] 用户点击打开了通知");

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Read from the intent rather than the bundle; it is false when the extra is
                // absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w("JIGUANG-Example", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Log.d("JIGUANG-Example", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){

        }

    }




}

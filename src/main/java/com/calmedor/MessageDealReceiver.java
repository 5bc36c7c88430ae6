/*
 * Decides how a device push event for a device uid is shown: dropped, shown as a system
 * notification, or treated as an incoming call that opens a screen. handlePassThroughMessage reads
 * per-device settings from PreferenceUtil (push type, do-not-disturb flag and window), applies the
 * window and the event overrides, and then either builds a notification through NotificationUtils
 * or hands the call to handleAlarmInfo. handleAlarmInfo chooses between opening
 * AlarmMessageActivity, calling StartPPPP and opening MainActivity, or broadcasting to the running
 * UI. The choice depends on foreground state, live viewing and a 5 second spacing kept in the
 * static lastAlarmTime. Both methods read and write static UbiaApplication fields such as
 * messageUID, currentDeviceLive and fromReceiver.
 */
package com.calmedor;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.push.AlarmMessageActivity;
import com.keeper.keeperlive.R;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.MainActivity;
import com.sylato.UbiaApplication;
import com.sylato.bean.AlarmMessage;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.DateUtil;
import com.sylato.util.DateUtils;
import com.sylato.util.NotificationUtils;
import com.sylato.util.PreferenceUtil;
import com.velbevo.LiveViewYLianIPCActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageDealReceiver extends BroadcastReceiver {
    String logTag = "MessageDealReceiver";
    /**
     * Static, so the 5 second call spacing is shared by every instance; it is set by the call path
     * in handlePassThroughMessage after handleAlarmInfo returns.
     */
    static long lastAlarmTime = 0;
    /**
     * Recorded each time a notification is sent; it is static like lastAlarmTime.
     */
    static long lastNotificationTime = 0;
    /**
     * Spacing in milliseconds between call pop-ups, compared against lastAlarmTime in
     * handleAlarmInfo.
     */
    final int minIntervalMillis = 5000;
    /**
     * Per-instance record of the last alarmInfo that triggered the in-app broadcast, so the same
     * string does not broadcast twice.
     */
    String lastAlarmInfo = "";
    private static MessageDealReceiver instance = null;

    public MessageDealReceiver(){

    }

    /**
     * Integer.valueOf throws NumberFormatException for non-numeric text, and nothing in
     * handlePassThroughMessage catches that around the time parsing.
     */
    private int parseInt(String doorbelltime_temp){
        return Integer.valueOf(doorbelltime_temp);
    }

    /**
     * Lazily creates one shared instance on first call; the method-level synchronized lock already
     * serialises the null check.
     */
    public static synchronized MessageDealReceiver getInstance(){
        if(instance == null){
            synchronized (MessageDealReceiver.class) {
                instance = new MessageDealReceiver();
            }
        }
        return instance;
    }

    public void handlePassThroughMessage(final Context context, String messuid, int event) {

        // A type of 0 turns pushes off, 1 or below (but not 0) means a notification, and anything
        // above 1 is handled as a call.
        int messageType = PreferenceUtil.getInstance().getInt("MESSAGETYPE_CHECK" + messuid, UbiaApplication.DefaultReceiverType);    //细分推送  0-关闭推送
        boolean isDoNotDisturb = PreferenceUtil.getInstance().getBoolean("IS_NODISTRUB_CHECKED" + messuid, false);
        String DIFinAppStartTime = PreferenceUtil.getInstance().getString("IS_DONT_DISTURE_START_TIME" + messuid, "00:00");
        String DIFinAppEndTime = PreferenceUtil.getInstance().getString("IS_DONT_DISTURE_END_TIME" + messuid, "23:59");
        // Current time is taken at minute resolution and turned into seconds since midnight, for
        // example 14:05 gives 50700.
        Date date = new Date();
        int im_hour = date.getHours();
        int im_minute = date.getMinutes();
        int im_second = im_hour * 3600 + im_minute * 60;
        // Stored times are "HH:mm" strings; a value without ':' makes indexOf return -1 and
        // substring throws before anything is logged.
        int doorbellStartHour = parseInt(DIFinAppStartTime.substring(0, DIFinAppStartTime.indexOf(":"))) * 3600;
        int doorbellStartMinute = parseInt(DIFinAppStartTime.substring(DIFinAppStartTime.indexOf(":") + 1)) * 60;
        int doorbellStartSecond = doorbellStartHour + doorbellStartMinute;
        int doorbellEndHour = parseInt(DIFinAppEndTime.substring(0, DIFinAppEndTime.indexOf(":"))) * 3600;
        int doorbellEndMinute = parseInt(DIFinAppEndTime.substring(DIFinAppEndTime.indexOf(":") + 1)) * 60;
        int doorbellEndSecond = doorbellEndHour + doorbellEndMinute;

        Log.e(logTag, "onReceivePassThroughMessage is called. messuid:" + messuid + "  event:" + event + "  currentmessageType：" + messageType + "  context：" + context);
        // These events become plain notifications regardless of the stored type, so they skip both
        // the do-not-disturb window and the type 0 switch-off. If start is after end the window
        // wraps midnight: for 22:00 (79200) to 07:00 (25200), 23:30 (84600) is inside and 12:00
        // (43200) is not. With the defaults 00:00 to 23:59 every minute of the day is inside, so
        // enabling the flag without times blocks all other events.
        if (event == 51 || event == 52 || event == 44) {   //低电量(51) 拔电源线(52) PIR(44) 不受勿扰模式限制
            messageType = 1;
        } else if (isDoNotDisturb && (doorbellStartSecond <= doorbellEndSecond
                ? (im_second >= doorbellStartSecond && im_second <= doorbellEndSecond)
                : (im_second >= doorbellStartSecond || im_second <= doorbellEndSecond))) {
            //勿扰模式
            Log.e(logTag, "勿扰模式，返回 onReceivePassThroughMessage is called. messuid:" + messuid + "  event:" + event + "  currentmessageType：" + messageType + "  context：" + context);
            return;
        }

        if (messageType == 0) {
            return;
        } else if (messageType > 1) {
            //按来电处理
            DeviceInfo nowDeviceInfo = MainCameraFragment.getLoaclDevice(messuid);
            // The call path needs the device record for its uid and view credentials, so an
            // unknown uid is only logged.
            boolean isSuccedFindInLocal = true;

            if (nowDeviceInfo == null) {
                Log.e("error", "  未在本地找到设备，通知点击无效");
                isSuccedFindInLocal = false;
            }
            if (!isSuccedFindInLocal) {
                Log.v("deviceinfo", " 推送未能在本地找到相关设备 ");
            } else if (nowDeviceInfo != null && !TextUtils.isEmpty(messuid)) {
                Log.v(logTag, "onReceivePassThroughMessage is called. timeLast:" + lastAlarmTime);

                // The formatted current time is passed as alarmInfo, and handleAlarmInfo compares
                // it with lastAlarmInfo to avoid duplicate broadcasts.
                handleAlarmInfo(UbiaApplication.getInstance().getApplicationContext(), "电话来了", messuid, DateUtil.formatNormalTimeStyle(System.currentTimeMillis()), nowDeviceInfo);

                // Updated after handleAlarmInfo, so its 5 second test measures from the previous
                // call. A second call 3 s later gives 3000 < 5000 and takes the busy branch.
                lastAlarmTime = System.currentTimeMillis();
            }


        } else {
            //发送通知栏消息
            try {
                DeviceInfo nowDeviceInfo = MainCameraFragment.getLoaclDevice(messuid);
                boolean isSuccedFindInLocal = true;

                if (nowDeviceInfo == null) {
                    Log.e("error", "  未在本地找到设备，通知点击无效");
                    isSuccedFindInLocal = false;
                }
                if (!isSuccedFindInLocal) {
                    Log.v("deviceinfo", " 推送未能在本地找到相关设备 ");
                } else if (nowDeviceInfo != null && !UbiaApplication.currentDeviceLive.equals(messuid)) {
                    NotificationManager mNotificationManager = (NotificationManager) UbiaApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                    // Read elsewhere in the app through UbiaApplication to know which device the
                    // push came from.
                    UbiaApplication.messageUID = messuid;
                    Log.v("deviceinfo", "UbiaApplication.messageUID =" + UbiaApplication.messageUID + "   messuid：" + messuid);

                    Bundle bundle = new Bundle();
                    bundle.putString("dev_uid", messuid);
                    bundle.putString("dev_uuid", messuid);
                    bundle.putString("dev_uuid_deal", messuid);
                    bundle.putBoolean("NotificationManager", true);

                    Intent intentNotification = new Intent();
                    intentNotification.putExtras(bundle);
                    intentNotification.setClass(context, MainActivity.class);
                    // Request code 110 is fixed and FLAG_UPDATE_CURRENT is used, so each new
                    // notification replaces the extras of the previous pending intent, and any
                    // earlier notification then opens with the latest uid.
                    PendingIntent contentIntent = PendingIntent.getActivity(UbiaApplication.getInstance().getApplicationContext(), (int) 110, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf1.format(new Date(System.currentTimeMillis()));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  hh:mm:ss");
                    sdf.format(new Date());
                    BitmapFactory.decodeResource(context.getResources(), UbiaApplication.APP_ICON);

                    // Event 50 is the doorbell, 51 low power, 52 power cable removed and 44 PIR;
                    // other events keep this default label.
                    String eventStr = " 门铃消息";
                    if (event == 50) {
                        eventStr = UbiaApplication.getInstance().getString(R.string.SENSOR_STATE_DOORBELL_IN);
                    } else if (event == 51) {
                        eventStr = UbiaApplication.getInstance().getString(R.string.lowpower);
                    }
                    if (event == 52) {
                        eventStr = UbiaApplication.getInstance().getString(R.string.plug_out);
                    }
                    if (event == 44) {
                        eventStr = UbiaApplication.getInstance().getString(R.string.pir_title);
                    }
                    lastNotificationTime = System.currentTimeMillis();
                    NotificationUtils nutils = new NotificationUtils(UbiaApplication.getInstance().getApplicationContext(), messuid);
                    String localTime = DateUtils.getLocalTime_All(System.currentTimeMillis());
                    // The body is the local time followed by the event label, and the title is the
                    // device nickname.
                    nutils.sendNotification(" " + nowDeviceInfo.nickName, localTime + "   " + eventStr, contentIntent, event);
                }
            } catch (Exception e) {
                Log.d(logTag, "?JSONException  Receive onReceive message");
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理收到的报警消息
     *
     * @param alarmInfo 报警时间
     */
    public boolean handleAlarmInfo(final Context context, String callType, String messuid, String alarmInfo, DeviceInfo deviceInfo) {


        boolean showNotification = false;
        //门铃来了
        Log.d(logTag, "alarmInfoCallBack  , UbiaApplication.currentDeviceLive =" + UbiaApplication.currentDeviceLive);

        Boolean isForegroundRunning = PreferenceUtil.getInstance().getBoolean("FRONT_GROUND_ACTIVITY", false);
        // Opens a call screen directly only when no device is being viewed live, the live view
        // activity is not running, and more than 5 seconds have passed since lastAlarmTime.
        if ((UbiaApplication.currentDeviceLive.equals("") && !MainCameraFragment.getRunningActivityName(LiveViewYLianIPCActivity.class.getSimpleName()) && ((System.currentTimeMillis() - MessageDealReceiver.lastAlarmTime) > minIntervalMillis))) {

            if (isForegroundRunning) {  //app 前台
                Log.d(logTag, "alarmInfoCallBack  ,APP前台 UbiaApplication.currentDeviceLive =" + UbiaApplication.currentDeviceLive);
                // In the foreground, AlarmMessageActivity gets a message carrying only the uid,
                // and messageUID is cleared.
                MainCameraFragment.getInstance().setGotoDoolbell(true);
                AlarmMessage message = new AlarmMessage("", messuid, "");
                Intent intent = new Intent(context, AlarmMessageActivity.class).putExtra("alarmMessage", message);
                intent.setClass(context, AlarmMessageActivity.class);
                intent.putExtra("alarmMessage", message);
                UbiaApplication.messageUID = "";
                // FLAG_ACTIVITY_NEW_TASK is required because the caller passes the application
                // context, not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                showNotification = false;
            } else {
                Log.d(logTag, "alarmInfoCallBack  ,APP后台 UbiaApplication.currentDeviceLive =" + UbiaApplication.currentDeviceLive);
                // In the background, StartPPPP is called with the device's UID and view
                // credentials before MainActivity opens. fromReceiver and messageUID are set so
                // that MainActivity can see the call came from a push.
                CPPPPIPCChannelManagement.getInstance().StartPPPP("", deviceInfo.UID, deviceInfo.viewAccount, deviceInfo.viewPassword, "");
                AlarmMessage message = new AlarmMessage(callType, messuid, alarmInfo);
                UbiaApplication.fromReceiver = true;
                UbiaApplication.messageUID = messuid;
                Intent intent = new Intent(context, MainActivity.class).putExtra("alarmMessage", message);
                intent.setClass(context, MainActivity.class);
                intent.putExtra("alarmMessage", message);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                showNotification = false;
            }
        } else {
            // Busy case: the app is already showing a device or a call was recent.
            if (isForegroundRunning) {
                // The broadcast goes out only for a new alarmInfo and only after the 5 second gap.
                // Either way true is returned, which is the only path that asks for a
                // notification.
                if (!lastAlarmInfo.equals(alarmInfo) && (System.currentTimeMillis() - MessageDealReceiver.lastAlarmTime) > minIntervalMillis) {
                    //发送广播 弹窗告知用户
                    Intent startIntent = new Intent("action.newDeviceCallBroadcastReceiver");
                    startIntent.putExtra("alarmMessageuid", messuid);
                    context.sendBroadcast(startIntent);
                    lastAlarmInfo = alarmInfo;
                }
                showNotification = true;
            } else {  //不在最前台
                Log.d(logTag, "alarmInfoCallBack  ,APP后台 UbiaApplication.currentDeviceLive =" + UbiaApplication.currentDeviceLive);
                // In the background, even when busy, the same StartPPPP and MainActivity launch as
                // the idle background case is used.
                CPPPPIPCChannelManagement.getInstance().StartPPPP("", deviceInfo.UID, deviceInfo.viewAccount, deviceInfo.viewPassword, "");

                AlarmMessage message = new AlarmMessage(callType, messuid, alarmInfo);
                UbiaApplication.fromReceiver = true;
                UbiaApplication.messageUID = messuid;
                Intent intent = new Intent(context, MainActivity.class).putExtra("alarmMessage", message);
                intent.setClass(context, MainActivity.class);
                intent.putExtra("alarmMessage", message);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                showNotification = false;
            }
        }
        // The call path in handlePassThroughMessage ignores this value.
        return showNotification;
    }

    /**
     * Broadcasts delivered to this receiver are ignored; the work happens when
     * handlePassThroughMessage is called directly.
     */
    @Override
    public void onReceive(Context context, Intent message) {

    }
}

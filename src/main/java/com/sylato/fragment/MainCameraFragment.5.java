package com.sylato.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.baidu.push.AlarmMessageActivity;
import com.baidu.push.PushWifiStateCallback_Manager;
import com.baidu.push.PushWifiStatebackInterface;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.keeper.keeperlive.R;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.sylato.BridgeService;
import com.sylato.EventDeviceShowUpActivity;
import com.sylato.IOTC.IRegisterUBIAListener;
import com.sylato.MainActivity;
import com.sylato.MyCamera;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseContentFragment;
import com.sylato.bean.AlarmMessage;
import com.sylato.bean.DeviceInfo;
import com.sylato.util.DeviceSerachHelper;
import com.sylato.util.LogHelper;
import com.sylato.util.PreferenceUtil;
import com.sylato.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class MainCameraFragment extends BaseContentFragment implements
        IRegisterIOTCListener, IRegisterUBIAListener,
        BridgeService.IpcamClientInterface, View.OnClickListener,
        BridgeService.PlayInterface,
        BridgeService.CallBack_GSetSystemParmCallbackResult,
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * This list is shared by every instance. Single calls are synchronized, but a size() followed
     * by get(i) is not atomic, so concurrent removal can shift indexes during a loop.
     */
    public static List<DeviceInfo> DeviceList = Collections
            .synchronizedList(new ArrayList<DeviceInfo>());

    /**
     * This static field is replaced with a new instance on every onCreate. Code holding the old
     * reference keeps using the previous manager.
     */
    public static CPPPPChannelManagement channelManagement;

    private DeviceListAdapter adapter;
    private TextView title;
    private ImageView back;
    private RelativeLayout title_father;
    private RelativeLayout rl_list;
    private RelativeLayout re_root;// root
    private String mAccount;
    private String mPassword;

    private IntentFilter filter; // 需要过滤广播的消息在这里可以设置
    private ImageView rightIco;
    private ImageView refIcon;
    private DialogCallBack callBack;
    private LinearLayout camera_num_notify;
    private LinearLayout camera_pwd_alarm;
    ConnectivityManager connectivityManager;
    private ImageView delete_camera_notify;
    private ImageView delete_camera_notify2;
    private LinearLayout ll_no_connect_tips;
    private DeviceSerachHelper mDeviceSerachHelper;
    private TextView newCameraNum;
    private ImageView wise_home_newlabel_img;

    private void showNotification(DeviceInfo deviceInfo, int devicefrom,
                                  int eventtype, long time_ms, String uids, String Messagepar1,
                                  String Messagepar2) {
        // The motion flag is set for every event, before the armed check, so it is recorded even
        // when no notification follows.
        getexistCamera(deviceInfo.UID).hasMotiondetection = true;
        // An unarmed device produces nothing, except for eventtype 18, which also skips the
        // preference checks below and always gets sound and vibrate.
        if (!deviceInfo.isAlarm && eventtype != 18) { // 没有布防
            return;
        }

        try {

            LogHelper.i("first",
                    "=====================================showNotification");
            NotificationManager nm = (NotificationManager) getActivity()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            LogHelper
                    .i("first",
                            "=====================================showNotification time_ms ="
                                    + time_ms);

            Bundle b = new Bundle();
            b.putString("dev_uuid", deviceInfo.UUID);
            b.putString("dev_uid", deviceInfo.UID);
            b.putString("dev_nickName", deviceInfo.nickName);
            b.putInt("camera_channel", devicefrom);
            b.putString("view_acc", deviceInfo.viewAccount);
            b.putString("view_pwd", deviceInfo.viewPassword);

            Intent contentIntent = new Intent(getActivity(),
                    EventDeviceShowUpActivity.class);
            contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtras(b);

            // Request code 0 and the same target class give one shared PendingIntent.
            // FLAG_UPDATE_CURRENT overwrites its extras, so an older notification opens the device
            // of the newest alarm.
            PendingIntent pi = PendingIntent.getActivity(getActivity(), 0,
                    contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getDefault());
            // A time of 0 means the event carried no timestamp, so the current time is used
            // instead.
            if (time_ms == 0) {
                calendar.setTimeInMillis(System.currentTimeMillis());
            } else {
                calendar.setTimeInMillis(time_ms);
            }

            calendar.add(Calendar.MONTH, 0);

            Notification notification = new Notification(
                    R.drawable.icon_144,
                    String.format(getText(R.string.ntfIncomingEvent).toString(),
                            new Object[]{deviceInfo.nickName}),
                    calendar.getTimeInMillis());
            // Tapping the notification removes it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (eventtype != 18) {
                boolean IS_MESSAGE_UNCHECKED = PreferenceUtil.getInstance()
                        .getBoolean("IS_MESSAGE_CHECKED");
                /** 设置界面 消息提醒没打开 */
                if (!IS_MESSAGE_UNCHECKED) {
                    return;
                }

                LogHelper.v("deviceinfo",
                        "  var1.EventNotification = " + deviceInfo.EventNotification);
                // Maps the per-device setting to notification defaults: 3 is sound and vibrate, 2
                // is vibrate, 1 is sound, and 0 is none. Any other value keeps the defaults from
                // the constructor.
                if (deviceInfo.EventNotification == 3) {
                    notification.defaults = Notification.DEFAULT_SOUND
                            | Notification.DEFAULT_VIBRATE;
                } else if (deviceInfo.EventNotification == 2) {
                    notification.defaults = Notification.DEFAULT_VIBRATE;
                } else if (deviceInfo.EventNotification == 1) {
                    notification.defaults = Notification.DEFAULT_SOUND;
                } else if (deviceInfo.EventNotification == 0) {
                    notification.defaults = 0;
                }

                boolean Pushmute = PreferenceUtil.getInstance().getBoolean(
                        "IS_PUSHMUTE_CHECKED");
                boolean Pushvirable = PreferenceUtil.getInstance().getBoolean(
                        "IS_VIBRATE_CHECKED");
                LogHelper.v("deviceinfo",
                        "  IS_MESSAGE_UNCHECKED = " + IS_MESSAGE_UNCHECKED);
                // Global preferences only narrow the per-device choice, and the result is written
                // back into deviceInfo.EventNotification, which is then passed on to AlarmMessage.
                // With mute on and vibrate off, the result is always 0. With mute off and vibrate
                // off, only sound survives. With mute on and vibrate on, only vibrate survives.
                // With mute off and vibrate on, the per-device value is left unchanged. Example:
                // EventNotification 3 with mute on and vibrate on gives DEFAULT_VIBRATE and stores
                // 2.
                if (Pushmute == true || Pushvirable == false) {
                    if (Pushmute == true && Pushvirable == false) {
                        notification.defaults = 0;
                        deviceInfo.EventNotification = 0;
                    } else if (Pushmute == false && Pushvirable == false) {
                        if (deviceInfo.EventNotification == 1
                                || deviceInfo.EventNotification == 3) {
                            notification.defaults = Notification.DEFAULT_SOUND;
                            deviceInfo.EventNotification = 1;
                        } else {
                            notification.defaults = 0;
                            deviceInfo.EventNotification = 0;
                        }
                    } else if (Pushmute == true && Pushvirable == true) {
                        if (deviceInfo.EventNotification == 2
                                || deviceInfo.EventNotification == 3) {
                            notification.defaults = Notification.DEFAULT_VIBRATE;
                            deviceInfo.EventNotification = 2;
                        } else {
                            notification.defaults = 0;
                            deviceInfo.EventNotification = 0;
                        }
                    }
                }
                LogHelper.v("deviceinfo",
                        "  var1.EventNotification = " + deviceInfo.EventNotification);
            } else {
                notification.defaults = Notification.DEFAULT_SOUND
                        | Notification.DEFAULT_VIBRATE;
                deviceInfo.EventNotification = 3;
            }
            String notificationTitle = String.format(
                    getText(R.string.ntfIncomingEvent).toString(), deviceInfo.nickName);
            String notificationText = String.format(
                    getText(R.string.ntfLastEventIs).toString(),
                    getEventType(getActivity(), eventtype, false));
            notification.setLatestEventInfo(getActivity(), notificationTitle,
                    notificationText, pi);

            // While live view or the event popup is on top, the alarm screen is not started, but
            // the status bar notification below is still posted.
            if (getRunningActivityName("LiveViewActivity")
                    || getRunningActivityName("EventDeviceShowUpActivity")) {// 正在视频界面、或者是事件弹出页面不弹出消息
            } else {
                AlarmMessage alarmMessage = new AlarmMessage(uids, deviceInfo.UID,
                        deviceInfo.nickName, deviceInfo.EventNotification, Messagepar1,
                        Messagepar2, eventtype);// 进入alarmmessageactivit
                DeviceInfo device = getexistDevice(deviceInfo.UID);
                // The SD card size is taken from the stored device entry with this UID, not from
                // the deviceInfo passed in.
                alarmMessage.sdSize = device.sdSize;
                Intent intent = new Intent(getActivity(),
                        AlarmMessageActivity.class).putExtra("alarmMessage",
                        alarmMessage);
                // The static callback is set before the activity starts, so the alarm screen can
                // reach this fragment's callback once it is created.
                AlarmMessageActivity.callBack = callBack;
                // NEW_TASK is set on this intent before it is passed to startActivity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
            // The fixed id 1 means each alarm replaces the previous one, so only the latest event
            // is shown.
            nm.notify(1, notification);// 发送消息
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getRunningActivityName(String name) {// name代表activity名字
        // Uses the application context, so this static check does not depend on the fragment being
        // attached.
        ActivityManager activityManager = (ActivityManager) UbiaApplication
                .getInstance().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String runningActivity = activityManager.getRunningTasks(1).get(0).topActivity
                .getClassName();
        // This is a substring match on the fully qualified class name of the top activity in the
        // most recent task. Any class whose name contains the given text counts as running.
        if (runningActivity.contains(name)) {
            return true;
        } else {
            LogHelper.v("deviceinfo", "name runningActivity =" + runningActivity
                    + "    name=" + name);
            return false;
        }
    }

    /**
     * Uses notification id 0, which is separate from the alarm id 1. FLAG_ONGOING_EVENT keeps it
     * from being swiped away, and SINGLE_TOP reuses MainActivity when it is already on top.
     */
    private void startOnGoingNotification(String info) {
        try {
            LogHelper.i("first",
                    "====================================startOnGoingNotification");
            NotificationManager nm = (NotificationManager) getActivity()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pi = PendingIntent.getActivity(getActivity(),
                    0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification;

            String tickerText = String.format(
                    getText(R.string.ntfAppRunning).toString(), getText(
                            R.string.app_name).toString());

            notification = new Notification(R.drawable.nty_app, tickerText,
                    0);

            notification.setLatestEventInfo(getActivity(),
                    getText(R.string.app_name), info, pi);
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            nm.notify(0, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels both the ongoing notification (0) and the last alarm notification (1).
     */
    public void stopOnGoingNotification() {
        NotificationManager nm = (NotificationManager) getActivity()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(0);
        nm.cancel(1);
    }

    private void verifyCameraLimit() {
        LogHelper.i("wifi", "verifyCameraLimit");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.i("wifi", " MainCameraFragment onActivityResult:"
                + requestCode + "," + resultCode);
        // A new camera is appended to the shared DeviceList and the adapter is refreshed before
        // the view visibility is updated by isShowCamera.
        if (requestCode == 0) { // camera added
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    Bundle b = data.getExtras();
                    long dbId = b.getLong("db_id");
                    String dev_nickName = b.getString("dev_nickname");
                    String dev_uid = b.getString("dev_uid");
                    String view_acc = b.getString("view_acc");
                    String view_pwd = b.getString("view_pwd");
                    int camera_channel = b.getInt("camera_channel");
                    LogHelper.i("IOTCamera",
                            " 添加设备: dev_nickName:" + dev_nickName + ",dev_uid:"
                                    + dev_uid + ",view_acc:" + view_acc
                                    + ",view_pwd:" + view_pwd
                                    + ",camera_channel:" + camera_channel);

                    MyCamera camera = new MyCamera(dev_nickName, dev_uid,
                            view_acc, view_pwd);
                    DeviceInfo deviceInfo = new DeviceInfo(dbId,
                            camera.getUUID(), dev_nickName, dev_uid, view_acc,
                            view_pwd, "", 3,
                            camera_channel, null);
                    DeviceList.add(deviceInfo);

                    camera.LastAudioMode = 1;
                    adapter.notifyDataSetChanged();

                    isShowCamera();

                    if (DeviceList.size() == 0) {
                        String tickerText = String.format(
                                getText(R.string.ntfAppRunning).toString(),
                                getText(R.string.app_name).toString());

                    } else {
                        String tickerText = String.format(getText(
                                R.string.ntfCameraRunning).toString(),
                                DeviceList.size());
                    }

                    verifyCameraLimit();
                }
                break;
            }
        } else if (requestCode == 1) { // returned from settings
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Bundle b = data.getExtras();
                    String uuid = b.getString("dev_uuid");
                    String uid = b.getString("dev_uid");
                    byte[] snapshot = b.getByteArray("snapshot");
                    int camera_channel = b.getInt("camera_channel");

                    for (int i = 0; i < DeviceList.size(); i++) {
                        DeviceInfo devinfo = DeviceList.get(i);
                        // UIDs are compared without regard to case, and only the first matching
                        // device is refreshed.
                        if (uid.equalsIgnoreCase(devinfo.UID)) {
                            LogHelper.i("images", "onActivityResult uid:" + devinfo.UID);
                            devinfo.snapshot = getlastsnap(devinfo);
                            adapter.notifyDataSetChanged();
                            isShowCamera();
                            break;
                        }
                    }
                    break;
                // Result 123 refreshes the snapshot, stops the device's connection, and starts it
                // again 200 ms later. The Handler is created on the calling thread, so the restart
                // runs on that thread's looper.
                case 123:
                    Bundle c = data.getExtras();
                    String uuid2 = c.getString("dev_uuid");
                    String uid2 = c.getString("dev_uid");
                    byte[] snapshot2 = c.getByteArray("snapshot");
                    int camera_channel2 = c.getInt("camera_channel");

                    final DeviceInfo devinfo = getexistDevice(uid2);
                    if (devinfo != null) {
                        LogHelper.i("main", "onActivityResult uid:" + devinfo.UID);
                        devinfo.snapshot = getlastsnap(devinfo);
                        adapter.notifyDataSetChanged();
                        isShowCamera();
                    }
                    // reconnect the device after a short delay
                    channelManagement.StopPPPP(uid2);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StartPPPP(devinfo.nickName, devinfo.UID,
                                    devinfo.viewAccount, devinfo.viewPassword);
                        }
                    }, 200);
                    break;
            }
        } else if (requestCode == 2) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    adapter.notifyDataSetChanged();
                    isShowCamera();
                    break;
            }
        }
    }

    /**
     * Reads <external storage>/LastSnapshot/<UID>/<UID>.jpg. For example, UID "ABC" gives
     * LastSnapshot/ABC/ABC.jpg. Returns null when the SD card check fails or the file does not
     * exist.
     */
    public Bitmap getlastsnap(DeviceInfo item) {
        Bitmap bitmap = null;
        if (isSDCardValid()) {
            File file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/LastSnapshot/"
                    + item.UID
                    + "/"
                    + item.UID + ".jpg");
            if (file.exists()) {
                String imageurl = "" + file.getAbsoluteFile();
                bitmap = getLoacalBitmap(imageurl);
            }
        }
        return bitmap;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        Configuration config = getResources().getConfiguration();

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            System.out.println("ORIENTATION_LANDSCAPE");

        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {

            System.out.println("ORIENTATION_PORTRAIT");

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String accessToken = getHelper().getConfig("TOKEN");
        String accessTokenSecret = getHelper().getConfig("TOKEN_SECRET");
        mAccount = getHelper().getConfig("USER_NAME");
        mPassword = getHelper().getConfig("USER_PASSWORD");

        LogHelper.i("images", "===================================onCreate");

        connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 添加摄像头
        channelManagement = new CPPPPChannelManagement();
        UbiaApplication.add_mycamera = true;

        initAddPopupWindow();

        filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        UbiaApplication.ISCLIENTB = false;
        channelManagement.Init();
        channelManagement.setMainCameraFragmentListener(this);
        channelManagement.setCallBack_GSetSystemParmCallbackResult(this);

        PushWifiStateCallback_Manager.getInstance().setmCallback(
                new PushWifiStatebackInterface() {

                    @Override
                    public void PushWifiStatecallback(String Uid, final int state) {
                        // The Wi-Fi state callback may arrive off the UI thread, so the toast is
                        // posted to the UI thread. State 0 is success, 1 is failure, and 2 to 4
                        // have their own messages. Any other state shows nothing.
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (state == 1) {
                                    ToastUtils.showShort(getActivity(),
                                            getText(R.string.set_wifi_fail));
                                } else if (state == 0) {
                                    ToastUtils.showShort(getActivity(),
                                            getText(R.string.set_wifi_success));
                                } else if (state == 2) {
                                    ToastUtils.showShort(getActivity(),
                                            getText(R.string.set_wifi_2));
                                } else if (state == 3) {
                                    ToastUtils.showShort(getActivity(),
                                            getText(R.string.set_wifi_3));
                                } else if (state == 4) {
                                    ToastUtils.showShort(getActivity(),
                                            getText(R.string.set_wifi_4));
                                }
                            }
                        });

                    }

                });

    }

    /**
     * Any exception from the startup loop is swallowed, so a failure for one device ends the loop
     * for all remaining devices silently.
     */
    class StartPPPPThread implements Runnable {

        @Override
        public void run() {
            try {
                StartCameraPPPP();
            } catch (Exception e) {
            }
        }

    }

    private Handler handler1;

    /**
     * The device count is read once before the loop. For each device, an offline connection is
     * stopped first, SD card info is requested, the connection is started, and advanced info is
     * requested, with 100 ms pauses between steps. That is at least 200 ms per device, so 5
     * devices take at least 1 s. The loop runs on a background thread, so the sleeps do not block
     * the UI.
     */
    private void StartCameraPPPP() {
        int count = DeviceList.size();
        for (int i = 0; i < count; i++) {
            DeviceInfo bean = DeviceList.get(i);
            if (bean.offline) {
                channelManagement.StopPPPP(bean.UID);
            }
            channelManagement.getSDCardInfo(bean.UID);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
            LogHelper.i("test", "janedoe==StartCameraPPPP  bean.uid ="
                    + bean.UID + "bean.count =" + count);
            StartPPPP(bean.nickName, bean.UID, bean.viewAccount,
                    bean.viewPassword);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
            channelManagement.PPPPGetDevAdvanceInfoCTL(bean.UID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogHelper.i("images",
                "===================================onCreateView");
        mDeviceSerachHelper = new DeviceSerachHelper(24220);
        View view;
        // Without network, the screen is kept on and the list layout is inflated directly. The
        // retry button only rebuilds the view once the network is available.
        if (isNetworkAvailable()) {
            view = setupView();
        } else {
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            view = View.inflate(getActivity(), R.layout.camera_list, null);

            Button btnRetry = (Button) getActivity().findViewById(
                    R.id.btnRetry);
            btnRetry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (isNetworkAvailable()) {
                        setupView();
                    }
                }
            });

        }// end else
        // initView must run before fillData and setCallBack, which use the views it binds. The
        // connection thread starts before fillData, so it may iterate DeviceList while the list is
        // being filled.
        myonActivityCreated();

        initView(view);

        initCameraList();
        // connect all cameras in the background
        new Thread(new StartPPPPThread()).start();
        fillData();

        setCallBack();

        // Sends message 1111 to handler1 after 3000 ms. handler1 must be non-null by this point.
        handler1.sendEmptyMessageDelayed(1111, 3000);
        return view;
    }

    private RelativeLayout tree;

    private void initView(View view) {
        // Every id looked up here must exist in the inflated layout. Otherwise the setter calls
        // that follow throw.
        ll_no_connect_tips = (LinearLayout) view
                .findViewById(R.id.ll_no_connect_tips);
        title_father = (RelativeLayout) view.findViewById(R.id.title_father);
        rl_list = (RelativeLayout) view.findViewById(R.id.rl_list);
        back = (ImageView) view.findViewById(R.id.back);
        title = (TextView) view.findViewById(R.id.title);
        re_root = (RelativeLayout) view.findViewById(R.id.re_root);
        refIcon = (ImageView) view.findViewById(R.id.right_image2);
        refIcon.setImageResource(R.drawable.selector_refresh_img);
        refIcon.setVisibility(View.VISIBLE);
        refIcon.setOnClickListener(this);
        rightIco = (ImageView) view.findViewById(R.id.right_image);

        tree = (RelativeLayout) view.findViewById(R.id.tree);

        title.setText(getResources().getString(R.string.app_name));
        back.setImageResource(R.drawable.title_bar_guide_top_menu_press);
        back.setVisibility(View.VISIBLE);

        rightIco.setImageResource(R.drawable.title_bar_guide_connect_add_press);
        rightIco.setVisibility(View.VISIBLE);
        view.findViewById(R.id.left_ll).setOnClickListener(this);

        newCameraNum = (TextView) view.findViewById(R.id.camera_num);
        delete_camera_notify = (ImageView) view
                .findViewById(R.id.delete_camera_notify);
        wise_home_newlabel_img = (ImageView) view
                .findViewById(R.id.wise_home_newlabel_img);
        delete_camera_notify.setOnClickListener(this);
        delete_camera_notify2 = (ImageView) view
                .findViewById(R.id.delete_camera_notify2);
        delete_camera_notify2.setOnClickListener(this);
        camera_num_notify = (LinearLayout) view
                .findViewById(R.id.camera_num_notify);
        camera_pwd_alarm = (LinearLayout) view
                .findViewById(R.id.camera_pwd_alarm);
        camera_num_notify.setOnClickListener(this);
        rightIco.setOnClickListener(this);
    }

}

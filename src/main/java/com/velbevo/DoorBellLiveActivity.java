/*
 * Drives a doorbell device's home screen: it shows connection state, battery level, a
 * motion-detection switch and a red dot for new events, and it opens the live view and the
 * doorbell's settings, log, sharing and helper screens. The device layer reports back through the
 * BridgeService interfaces this class implements. Callbacks that change views either wrap the work
 * in runOnUiThread or post a message to the handler field, which alone changes the two log maps.
 * onCreate reads the intent extras, fixes today's time window and looks up the camera before
 * initViews runs. onResume then registers the callbacks and asks the device for battery, today's
 * logs and advanced info; log entries arrive one per callback and are compared with the saved ones
 * when a success with isListNull set comes in.
 */
package com.velbevo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.StartPPPPThreadOne;
import com.sylato.BridgeService;
import com.sylato.DeviceInfoSettingActivity;
import com.sylato.DoorBellAlermSettingActivity;
import com.sylato.DoorBellHelperActivity;
import com.sylato.DoorBellLogActivity;
import com.sylato.DoorBellWorkModeActivity;
import com.sylato.KannSkyDoorBellAlermSettingActivity;
import com.sylato.MyCamera;
import com.sylato.UbiaApplication;
import com.sylato.UserManagementActivity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DoorBellLog;
import com.sylato.bean.NvrDiskInfo;
import com.sylato.bean.UpdateType;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.DoorBellLogCallBack;
import com.sylato.manager.callbackif.DoorBellLogInterface;
import com.sylato.util.DateUtils;
import com.sylato.util.LogHelper;
import com.sylato.util.SerializableDataUtil;
import com.sylato.util.ToastUtils;
import com.sylato.util.UIFuntionUtil;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * The same instance is handed to CPPPPIPCChannelManagement as both the system-parameter callback
 * and the play interface, in onCreate, onResume and reRegisterListeners. Many interface methods
 * below are left empty, so events delivered to them have no effect on this screen.
 */
public class DoorBellLiveActivity extends BaseActivity implements View.OnClickListener, BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface {

    private RelativeLayout kannSkyLayout;
    private TextView watchLiveText, newWatchLiveText;

    private LinearLayout msgHistoryLayout, deviceStatusLayout, alarmSettingLayout;
    private LinearLayout workModeLayout, shareUserLayout, doorBellHelperLayout;
    private ImageView backImage, rightImage, doorBellImage, doorbellImage, motionImage;
    private TextView titleText;

    private TextView batteryInfoText;
    private ProgressBar loadingProgressBar;

    private ImageView msgRedDotImage;
    private ImageView doorBellBatteryImage, connectionStateImage, batteryImage;
    /**
     * Set by CallBack_SetPIRParamCallback from the top bit of the battery byte; when true, both
     * battery icons switch to the charging drawable and the percentage text is replaced.
     */
    private boolean charging;
    /**
     * Bytes of the last battery parameter; only index 0 is read, with the level in its low seven
     * bits and the charging flag in its top bit.
     */
    private byte[] packetBytes;

    private String deviceUid, deviceUuid;
    MyCamera camera;
    private DeviceInfo deviceInfo;
    private String deviceNickName;
    private String connStatus;
    private String viewAccount;
    private String viewPassword;
    private int cameraChannel;

    /**
     * Log entries last saved for today, keyed by alarm time so the TreeMap keeps them in ascending
     * time order; loaded in onResume and compared with newDoorBellLogs to decide whether the red
     * dot shows.
     */
    private TreeMap<Integer, DoorBellLog> doorBellLogs = new TreeMap<Integer, DoorBellLog>();
    /**
     * Collects entries from the current log request one at a time (handler message 1) and is
     * cleared at the end of each comparison (message 2), so the next request starts from empty.
     */
    private TreeMap<Integer, DoorBellLog> newDoorBellLogs = new TreeMap<Integer, DoorBellLog>();
    private Date currentDate;
    /**
     * Milliseconds since local midnight at creation; the largest possible value, 86399 seconds
     * times 1000, still fits in an int.
     */
    private int timeOfDayMillis;
    /**
     * Epoch seconds of local midnight, the start of the window passed to getDoorBellLogs.
     */
    private int dayStartSeconds;
    /**
     * Exactly 86400 seconds after dayStartSeconds, so the pair spans one whole day of logs.
     */
    private int dayEndSeconds;
    /**
     * Day string passed with deviceInfo when reading and writing the saved log snapshot; it is
     * fixed once in onCreate and reused on every resume.
     */
    private String logDateKey;
    /**
     * Motion-detection switch value; -1 means no advanced info has arrived yet, and while it stays
     * -1 tapping motion_img does nothing because onClick only toggles 0 and 1.
     */
    private int pirValue = -1;

    @Override
    public void callBackMessageNotify(String uid, int msgType, int param) {
        // Both gates must pass: MainCameraFragment must report this class's simple name as
        // running, and uid must equal deviceUid; otherwise the event is only logged with a
        // "return" prefix.
        if (MainCameraFragment.getRunningActivityName(DoorBellLiveActivity.this.getClass().getSimpleName()) && uid.equals(deviceUid)) {
            if (uid != null && uid.equalsIgnoreCase(deviceUid)) {
                LogHelper.v("test", getClass().getSimpleName() + "   callBackMessageNotify  msgType＝" + msgType + "   param＝" + param + "  did:"
                        + uid);
                // Only msgType 0 changes the screen; inside it, param picks one of four display
                // states, and any other param leaves the screen as it is.
                if (msgType == 0) {
                    // param 2 hides the spinner, shows the watch_live text and makes the
                    // connection icon visible, the same state initViews sets when
                    // camera.connectionStatus is 2.
                    if (param == 2) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (loadingProgressBar != null) {
                                    loadingProgressBar.setVisibility(View.GONE);
                                }
                                watchLiveText.setText(getString(R.string.watch_live));
                                connectionStateImage.setVisibility(View.VISIBLE);
                            }
                        });
                    } else if (param == 8) {
                        // param 8 hides both the spinner and the connection icon and shows the
                        // pwd_error text.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingProgressBar != null) {
                                    loadingProgressBar.setVisibility(View.GONE);
                                }
                                watchLiveText.setText(getString(R.string.pwd_error));
                                connectionStateImage.setVisibility(View.GONE);
                            }
                        });
                    } else if (param == 0) {
                        // param 0 keeps the spinner running with the sleep_try text, matching what
                        // initViews sets for connectionStatus 0.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (loadingProgressBar != null) {
                                    loadingProgressBar.setVisibility(View.VISIBLE);
                                }
                                connectionStateImage.setVisibility(View.GONE);
                                watchLiveText.setText(getString(R.string.sleep_try));
                            }
                        });
                    }else if (param == 12){
                        // param 12 shows the sleep text and, unlike param 0, hides the spinner as
                        // well as the connection icon.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingProgressBar != null) {
                                    loadingProgressBar.setVisibility(View.GONE);
                                }
                                connectionStateImage.setVisibility(View.GONE);
                                watchLiveText.setText(getString(R.string.sleep));
                            }
                        });
                    }
                }
            }
        } else {
            LogHelper.v("test", getClass().getSimpleName() + "return      callBackMessageNotify  msgType＝" + msgType + "   param＝" + param + "  did:"
                    + uid);
        }
    }

    /**
     * This and the other empty callbacks below take no action, so the values they carry are
     * ignored by this screen.
     */
    @Override
    public void CallBack_CameraCapabilityInfo(String contact, String ddns, String ddnsUser, int port, int resolution, int brightness, int contrast, int brightness2nd,
                                              int contrast2nd, int resolution2nd, int sensor0mode, int sensor1mode, int pirtime, int backose, int lcnumofmb, int i2cport,
                                              int doorlockkeeptime, int doorlockstatus, int doorlockdelaytime, int doorbellpress, int doorbellkeeptime, int battery,
                                              int doorbellstatus, int pchnum, int cchnum, int dev0type, int dev1type, int recordtime, int audioSwitch, int reserved) {
    }

    @Override
    public void CallBack_Get_Updatefileinfo(String did, UpdateType updateType) {

    }

    @Override
    public void CallBackGetWIFIList(String did, byte[] bytes, int i) {

    }

    @Override
    public void CallBack_GetRecordTimeWeekResult(String did, byte[] mess, int num) {

    }

    @Override
    public void CallBack_SetOSDItemParamCallback(String contact, int times, int state) {

    }

    @Override
    public void CallBack_SetMICParamCallback(String contact, int times, int state) {

    }

    @Override
    public void CallBack_SetSpeakParamCallback(String contact, int times, int state) {

    }

    @Override
    public void CallBack_SetAlarmModeParamCallback(String contact, int times, int state) {

    }

    @Override
    public void CallBack_SetMotiondetectParamCallback(String contact, int times, int state) {

    }

    @Override
    public void CallBack_SetEnvironmentModeParamCallback(String contact, int times, int state) {

    }

    @Override
    public void CallBack_SetVideoModeParamCallback(String contact, int times, int state) {

    }


    /**
     * Handles the battery reply and an update acknowledgement; all view work is wrapped in
     * runOnUiThread, and it is skipped when the screen is not reported running, contact differs
     * from deviceUid, or deviceInfo is null by the time the Runnable runs.
     */
    @Override
    public void CallBack_SetPIRParamCallback(final String contact, final int msgType, final int param) {
        if (MainCameraFragment.getRunningActivityName(DoorBellLiveActivity.this.getClass().getSimpleName())) {
            if (contact.equals(deviceUid)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (deviceInfo == null) {
                            return;
                        }
                        int value = param;
                        // In the msgType 0x2900 branch, param is read as the battery value
                        // described by the comment below.
                        if (msgType == 0x2900) {
                            // 电池电量:0-127,最高位为充电状态，1为充电中,0为没有充电
                            packetBytes = Packet.intToByteArray_Little(value);
                            // Worked example: a byte of 0xB2 is negative as a Java byte, so sign
                            // extension turns (packetBytes[0] >>> 7) into a large positive int and
                            // charging is true; a byte of 0x32 gives 0, so charging is false.
                            charging = (packetBytes[0] >>> 7) > 0;
                            // Masking with 0x7F drops the charging bit, so 0xB2 becomes 0x32, a
                            // level of 50; the result is always between 0 and 127.
                            byte dianchiliang = (byte) (packetBytes[0] & 0x7F);
                            // While charging, no percentage is shown; battery_info_tv gets the
                            // pir_batterying string instead.
                            if (charging) {
                                // doorBellBatteryImage is left unchanged when useKannSky() is
                                // true, so it keeps whatever icon it already has; batteryImage is
                                // updated in both modes.
                                if (!UIFuntionUtil.useKannSky()) {
                                    doorBellBatteryImage.setImageResource(R.drawable.doorbell_button_electricity_charging);
                                }
                                batteryImage.setImageResource(R.drawable.doorbell_button_electricity_charging);
                                batteryInfoText.setText(R.string.pir_batterying);
                                // 充电状态
                            } else {
                                // 没有充电状态
                                if ((dianchiliang >= 0) && (dianchiliang <= 20)) {
                                    if (!UIFuntionUtil.useKannSky()) {
                                        doorBellBatteryImage.setImageResource(R.drawable.doorbell_button_electricity00);
                                    }
                                    batteryImage.setImageResource(R.drawable.doorbell_button_electricity00);
                                    batteryInfoText.setText(dianchiliang + "%");
                                } else if ((dianchiliang > 20) && (dianchiliang <= 40)) {
                                    if (!UIFuntionUtil.useKannSky()) {
                                        doorBellBatteryImage.setImageResource(R.drawable.doorbell_button_electricity01);
                                    }
                                    batteryImage.setImageResource(R.drawable.doorbell_button_electricity01);
                                    batteryInfoText.setText(dianchiliang + "%");
                                } else if ((dianchiliang > 40) && (dianchiliang <= 60)) {
                                    if (!UIFuntionUtil.useKannSky()) {
                                        doorBellBatteryImage.setImageResource(R.drawable.doorbell_button_electricity02);
                                    }
                                    batteryImage.setImageResource(R.drawable.doorbell_button_electricity02);
                                    batteryInfoText.setText(dianchiliang + "%");

                                } else if ((dianchiliang > 60) && (dianchiliang <= 80)) {
                                    if (!UIFuntionUtil.useKannSky()) {
                                        doorBellBatteryImage.setImageResource(R.drawable.doorbell_button_electricity03);
                                    }
                                    batteryImage.setImageResource(R.drawable.doorbell_button_electricity03);
                                    batteryInfoText.setText(dianchiliang + "%");

                                } else if ((dianchiliang > 80) && (dianchiliang <= 100)) {
                                    if (!UIFuntionUtil.useKannSky()) {
                                        doorBellBatteryImage.setImageResource(R.drawable.doorbell_button_electricity04);
                                    }
                                    batteryImage.setImageResource(R.drawable.doorbell_button_electricity04);
                                    batteryInfoText.setText(dianchiliang + "%");
                                }
                            }
                        } else if (value == 0x1242) {
                            if (msgType == 0) {
                                showToast(R.string.update_success);
                            } else {
                                showToast(R.string.update_error);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void CallBack_SetNewPasswordParamCallback(String contact, int times, int state) {

    }

    @Override
    public void CallBack_SetRecordTypeParamCallback(String contact, int times, int state) {

    }

    @Override
    public void CallBack_SetWifiParamCallback(String contact, int times, int state) {

    }

    @Override
    public void CallBack_SetFormatSDParamCallback(String contact, int times, int state) {

    }

    @Override
    public void CallBack_SetIRParamCallback(String contact, int times, int state) {

    }

    @Override
    public void CallBack_SetIRLedParamCallback(String contact, int times, int state) {

    }

    @Override
    public void CallBack_SetTimeZoneParamCallback(String contact, int times, int state) {

    }

    @Override
    public void callBackGetWIFIList(String did, byte[] arg1, int type) {

    }


    @Override
    public void callBackH264Data(String did, byte[] arg1, int length, int width, int height, final int flag, int timestamp, AVFrame avFrame) {

    }

    @Override
    public void callBackIpcAllConfiguration(boolean isSuccess) {

    }

    @Override
    public void callBack_PlayBackControlResult(String did, int msgType, int param1) {

    }

    @Override
    public void playStartError(int errorcode) {

    }

    @Override
    public void callBackRecordFileSearchResult(String did, byte[] arg1, final int array, final long year, final int month, final int day, final int hour,
                                               final int minute) {

    }

    @Override
    public void callBackAudioData(byte[] arg1, int len, int arg3, long arg4) {

    }

    @Override
    public void getWifiState(String did, int wifiQuality, int networkTransfers) {

    }

    @Override
    public void callBackCameraParamNotify(String did, int resolution, int mode, int flip, int onOff, int freq, int night, int sdCard) {

    }

    @Override
    public void callBack433Data(String did, final byte[] array, int h1, int h2, int m, int s, int ms, int length, int limitBit) {

    }

    @Override
    public void callBackCameraParamInfo(final String uid, String ddns, String ddnsUser, int port, int resolution, int flip, int mode, int freq, int night, int SDCard,
                                        int lightness, int contrast, int type, int statusMSB, int statusLSB) {

    }

    @Override
    public void callBack_PushEventData(String did, byte[] arg1, int type, int receipt, int year, int month, int day, int hour, int minute, int second) {

    }

    @Override
    public void CallBack_ProcessEventSensorReport(String timeInterval, byte[] dids, int type, int action, final int deviceId, final int status, int arg5, int arg6,
                                                  int lenght) {

    }

    @Override
    public void CallBack_DelSensorToPreset(boolean isSuccess) {

    }

    @Override
    public void CallBack_SetSensorAddPreset(boolean isSuccess) {

    }

    @Override
    public void callback_presetAddSuccess(boolean isSuccess) {

    }

    @Override
    public void callback_presetReSuccess(boolean isSuccess) {

    }

    @Override
    public void callback_presetDelOneSuccess(boolean isSuccess) {

    }

    @Override
    public void callback_GetPresetGuradsInfo(String did, String data, int PresetNo, int windowindex, int noActivitytime) {

    }

    @Override
    public void Callback_GetPresetList(String did, int PresetNumber, boolean isSupport) {

    }

    @Override
    public void getNvrDeviceInfoCallback(String did, String typt, String version, String ip, String mac, String general, String device, byte[] array) {

    }

    @Override
    public void callBackGetSystemParamsResult(String did, int systemVision, int astConfigLength) {

    }

    @Override
    public void callBackSetSystemParamsResult(String did, int paramType, int result) {
    }

    @Override
    public void callBaceVideoData(final String did, byte[] videobuf, int h264Data, int length, int f0OrI1, int mNumber, int Number) {
    }

    @Override
    public void callBackGetNvrDiskInfo(NvrDiskInfo mNvrDiskInfo) {

    }

    /**
     * Binds views and click listeners and sets the first connection display. It reads
     * camera.connectionStatus and deviceNickName, so both must be set first; onCreate assigns them
     * just before calling it.
     */
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(deviceNickName);
        rightImage = (ImageView) findViewById(R.id.right_image);
        rightImage.setImageResource(R.drawable.selector_live_setting_img);
        doorBellImage = (ImageView) findViewById(R.id.door_bell_img);

        watchLiveText = (TextView) findViewById(R.id.watch_live_tv);
        msgHistoryLayout = (LinearLayout) findViewById(R.id.msg_history_ll);
        deviceStatusLayout = (LinearLayout) findViewById(R.id.device_status_ll);
        alarmSettingLayout = (LinearLayout) findViewById(R.id.alerm_setting_ll);
        workModeLayout = (LinearLayout) findViewById(R.id.work_mode_ll);
        shareUserLayout = (LinearLayout) findViewById(R.id.share_user_ll);
        doorBellHelperLayout = (LinearLayout) findViewById(R.id.dool_bell_helper_ll);


        doorBellBatteryImage = (ImageView) findViewById(R.id.door_bell_battery_img);
        msgRedDotImage = (ImageView) findViewById(R.id.msg_red_dot_img);
        connectionStateImage = (ImageView) findViewById(R.id.ipc_connection_state_iv);
        doorbellImage = (ImageView) findViewById(R.id.doorbell_img);
        kannSkyLayout = (RelativeLayout) findViewById(R.id.kannsky_rel);
        batteryImage = (ImageView) findViewById(R.id.battery_img);
        batteryInfoText = (TextView) findViewById(R.id.battery_info_tv);
        motionImage = (ImageView) findViewById(R.id.motion_img);

        newWatchLiveText = (TextView) findViewById(R.id.new_watch_live_tv);
        // Every clickable view routes to this activity's onClick, which switches on the view id.
        newWatchLiveText.setOnClickListener(this);
        motionImage.setOnClickListener(this);


        backImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        watchLiveText.setOnClickListener(this);
        msgHistoryLayout.setOnClickListener(this);
        deviceStatusLayout.setOnClickListener(this);
        alarmSettingLayout.setOnClickListener(this);
        workModeLayout.setOnClickListener(this);
        shareUserLayout.setOnClickListener(this);
        doorBellHelperLayout.setOnClickListener(this);


        loadingProgressBar = (ProgressBar) findViewById(R.id.progress_bar_doorbell);

        // The connection icon starts hidden and is shown only when camera.connectionStatus is 2;
        // any other status shows the spinner with sleep_try text, so the 0 branch and the final
        // else end in the same state.
        connectionStateImage.setVisibility(View.GONE);
        if (camera.connectionStatus == 2) {
            loadingProgressBar.setVisibility(View.GONE);
            connectionStateImage.setVisibility(View.VISIBLE);
            watchLiveText.setText(getString(R.string.watch_live));
        } else if (camera.connectionStatus == 0) {
            loadingProgressBar.setVisibility(View.VISIBLE);
            watchLiveText.setText(getString(R.string.sleep_try));
            connectionStateImage.setVisibility(View.GONE);
        } else {
            watchLiveText.setText(getString(R.string.sleep_try));
            loadingProgressBar.setVisibility(View.VISIBLE);
            connectionStateImage.setVisibility(View.GONE);
        }

        TextView msgText = (TextView) findViewById(R.id.msg_tv);
        TextView healthText = (TextView) findViewById(R.id.health_tv);
        ImageView alarmImage = (ImageView) findViewById(R.id.alarm_img);

        TextView alarmText = (TextView) findViewById(R.id.alarm_tv);

        ImageView motion2Image = (ImageView) findViewById(R.id.motion2_img);
        TextView motion2Text = (TextView) findViewById(R.id.motion2_tv);

        ImageView shareUserImage = (ImageView) findViewById(R.id.share_user_img);
        TextView shareUserText = (TextView) findViewById(R.id.share_user_tv);

        ImageView helpImage = (ImageView) findViewById(R.id.help_img);
        TextView helpText = (TextView) findViewById(R.id.help_tv);

        ImageView msgImage = (ImageView) findViewById(R.id.msg_img);

        // When UbiaApplication.versionNameSub equals "33", an alternate layout is used:
        // kannsky_rel is shown, the watch-live text, snapshot, connection icon and spinner are
        // hidden, and several tiles get other icons and labels.
        if (UbiaApplication.versionNameSub.equals("33")) {
            kannSkyLayout.setVisibility(View.VISIBLE);
            watchLiveText.setVisibility(View.GONE);
            doorBellImage.setVisibility(View.GONE);
            connectionStateImage.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.GONE);
            msgText.setText(R.string.event_history);
            // In this layout doorBellBatteryImage shows a health icon instead of a battery level.
            doorBellBatteryImage
                    .setImageResource(R.drawable.doorbell_button_device_health);
            alarmImage
                    .setImageResource(R.drawable.doorbell_button_tones);
            alarmText.setText(R.string.alarm_tv);
            motion2Image
                    .setImageResource(R.drawable.doorbell_button_alarm2);
            motion2Text.setText(R.string.motion_snooze);
            shareUserImage
                    .setImageResource(R.drawable.doorbell_button_share2);
            shareUserText.setText(R.string.shared_usres);
            helpImage
                    .setImageResource(R.drawable.doorbell_button_assistant2);
            helpText.setText(R.string.doorbell_assitent);
            healthText.setText(R.string.doorbell_health);

            msgImage.setImageResource(R.drawable.doorbell_button_event2);

        } else {
            kannSkyLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Installs the log callback on the DoorBellLogCallBack singleton and turns each result into a
     * handler message, so the log maps are only touched in handleMessage: message 1 carries one
     * entry, 2 is sent for a success with isListNull set, and 0 for a failure. onResume calls this
     * before sending getDoorBellLogs, so the callback is in place before the request goes out.
     */
    public void setupLogCallback() {
        DoorBellLogCallBack.getInstance().setCallback(new DoorBellLogInterface() {
            @Override
            public void getDoorBellLog(boolean success, boolean isListNull, DoorBellLog dowNeedLockInfo) {
                if (success) {
                    if (isListNull) {
                        handler.sendEmptyMessage(2);
                    } else {
                        // obtainMessage takes a pooled Message already targeted at handler; the
                        // entry rides in obj and is cast back in case 1.
                        Message message = handler.obtainMessage(1);
                        message.obj = dowNeedLockInfo;
                        handler.sendMessage(message);
                    }
                } else {
                    handler.sendEmptyMessage(0);
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_door_bell);
        // The launching screen must supply these extras; the same keys are passed on again when
        // the live view is opened.
        Bundle bundle = this.getIntent().getExtras();
        deviceUid = bundle.getString("dev_uid");
        deviceUuid = bundle.getString("dev_uuid");
        connStatus = bundle.getString("conn_status");
        deviceNickName = bundle.getString("dev_nickName");
        viewAccount = bundle.getString("view_acc");
        viewPassword = bundle.getString("view_pwd");
        cameraChannel = bundle.getInt("camera_channel");
        deviceNickName = bundle.getString("dev_nickName");
        // deviceInfo drives onClick, the snapshot and the saved logs, while camera drives
        // initViews and the live-stream check; both are looked up separately by the same uid.
        deviceInfo = MainCameraFragment.getexistDevice(deviceUid);
        currentDate = new Date();
        int hour = currentDate.getHours();
        int minute = currentDate.getMinutes();
        int second = currentDate.getSeconds();
        // Worked example: at 09:30:15, timeOfDayMillis = (9*3600 + 30*60 + 15)*1000 = 34,215,000.
        // Subtracting it from the current time leaves local midnight plus the current second's
        // leftover milliseconds, which the division by 1000 drops, so dayStartSeconds is midnight
        // in epoch seconds. Date.getHours, getMinutes and getSeconds use the local time zone.
        timeOfDayMillis = (hour * 3600 + minute * 60 + second) * 1000;
        dayStartSeconds = (int) ((System.currentTimeMillis() - timeOfDayMillis) / 1000);
        dayEndSeconds = dayStartSeconds + 86400;
        logDateKey = DateUtils.getLocalTime(System.currentTimeMillis());
        camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
        initViews();
        // First registration of both listeners; onResume repeats it on every resume.
        CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
        CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
    }

    /**
     * Posted on handler by onResume one second after its own registrations, it sets this activity
     * again as both listeners so that a registration replaced in that second is restored. onPause
     * removes it while still pending, so it does not fire after the screen pauses.
     */
    private final Runnable reRegisterListeners = new Runnable() {
        @Override
        public void run() {
            CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(DoorBellLiveActivity.this);
            CPPPPIPCChannelManagement.getInstance().setPlayInterface(DoorBellLiveActivity.this);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(reRegisterListeners);
        // Clears the system-parameter listener registered in onResume; onResume sets it again.
        CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
    }

    @Override
    protected void onResume() {
        super.onResume(deviceInfo);
        if (deviceInfo != null) {
            // The snapshot is copied as a mutable bitmap before display; if Bitmap.copy returns
            // null, the default home picture is shown instead.
            Bitmap deviceHead = deviceInfo.getSnapshot();
            Bitmap newbitmap = deviceHead.copy(deviceHead.getConfig(), true);
            if (newbitmap != null) {
                doorBellImage.setImageBitmap(newbitmap);
            } else {
                doorBellImage.setImageResource(R.drawable.home_pics_defualt);
            }
        }
        // Reloads today's saved log snapshot on every resume, so one written by handler case 2
        // during an earlier visit becomes the baseline. A null read starts from an empty map, so
        // the next non-empty log response shows the red dot.
        doorBellLogs = (TreeMap<Integer, DoorBellLog>) (SerializableDataUtil.readDoorRBellLogObject(deviceInfo, logDateKey));
        if (doorBellLogs == null) {
            doorBellLogs = new TreeMap<Integer, DoorBellLog>();
        }
        setupLogCallback();
        CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
        CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
        // These three requests are answered asynchronously through the registered callbacks and
        // the log callback set just above.
        CPPPPIPCChannelManagement.getInstance().getDoorbellBattery(deviceUid);
        CPPPPIPCChannelManagement.getInstance().getDoorBellLogs(deviceUid, dayStartSeconds, dayEndSeconds);
        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
        handler.postDelayed(reRegisterListeners, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.watch_live_tv:
            case R.id.new_watch_live_tv:
                // deviceInfo's status decides whether to reconnect: any status other than 2 or 0
                // starts a StartPPPPThreadOne thread, and 12 also toasts sleep_try; statuses 2 and
                // 0 go on to check camera.
                if (deviceInfo.connectionStatus != 2 && deviceInfo.connectionStatus != 0) {
                    try {
                        new Thread(new StartPPPPThreadOne(deviceInfo)).start();
                    } catch (Exception e) {
                    }
                    if (deviceInfo.connectionStatus == 12){
                        ToastUtils.showShort(this , getString(R.string.sleep_try));
                    }
                } else {
                    // The live view opens only when camera's own status is 2; for example,
                    // deviceInfo at 0 with camera at 2 still opens it, while camera at any other
                    // status only toasts sleep_try. StartPPPPLivestream is sent first, then
                    // LiveViewYLianIPCActivity gets the extras this screen received plus
                    // isdoolbeel 100.
                    if (camera != null
                            && camera.connectionStatus == 2) {
                        CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceUid, 1);
                        Bundle bundle = new Bundle();
                        bundle.putString("dev_uid", deviceUid);
                        bundle.putString("dev_uuid", deviceUuid);
                        bundle.putString("dev_nickName", deviceNickName);
                        bundle.putString("conn_status", connStatus);
                        bundle.putString("view_acc", viewAccount);
                        bundle.putString("view_pwd", viewPassword);
                        bundle.putInt("camera_channel", cameraChannel);
                        bundle.putInt("isdoolbeel", 100);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        Class<?> gotoClass = LiveViewYLianIPCActivity.class;
                        intent.setClass(this, gotoClass);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShort(this , getString(R.string.sleep_try));
                    }
                }

                break;
            case R.id.msg_history_ll:
                Intent intent = new Intent(this, DoorBellLogActivity.class);
                intent.putExtra("uid", deviceUid);
                startActivity(intent);

                break;
            case R.id.device_status_ll:
                Intent liveintent = new Intent();
                Bundle livebundles = new Bundle();
                livebundles.putString("dev_uuid", deviceUuid);
                livebundles.putString("dev_uid", deviceUid);
                livebundles.putInt("showViewType", 1);
                liveintent.putExtras(livebundles);
                liveintent.setClass(DoorBellLiveActivity.this, DeviceInfoSettingActivity.class);

                // device_status_ll and right_image both open DeviceInfoSettingActivity with
                // request code 1113; only this one adds showViewType 1.
                startActivityForResult(liveintent, 1113);
                break;
            case R.id.alerm_setting_ll:
                // useKannSky() picks which alarm-settings screen opens; both receive only the uid.
                if(UIFuntionUtil.useKannSky()){
                    Intent intent_alarm = new Intent(this, KannSkyDoorBellAlermSettingActivity.class);
                    intent_alarm.putExtra("uid", deviceUid);
                    startActivity(intent_alarm);
                }else{
                    Intent intent_alarm = new Intent(this, DoorBellAlermSettingActivity.class);
                    intent_alarm.putExtra("uid", deviceUid);
                    startActivity(intent_alarm);
                }
                break;
            case R.id.work_mode_ll:
                Intent intent_work = new Intent(this, DoorBellWorkModeActivity.class);
                intent_work.putExtra("uid", deviceUid);
                // pirValue is passed as it stands, so -1 reaches the work-mode screen if advanced
                // info has not arrived yet.
                intent_work.putExtra("pirValue", pirValue);
                startActivity(intent_work);
                break;
            case R.id.share_user_ll:
                // The KannSky path passes only deviceInfo.UID to UserManagementActivity, while the
                // other path passes the whole deviceInfo to PhotoForSingleDeviceActivity.
                if(UIFuntionUtil.useKannSky()){
                    Intent intent_shanre = new Intent(this, UserManagementActivity.class);

                    intent_shanre.putExtra("isFromDoorBell",true);
                    intent_shanre.putExtra("uid", deviceInfo.UID);
                    startActivity(intent_shanre);
                }else{
                    Intent intent_share = new Intent(this, PhotoForSingleDeviceActivity.class);
                    intent_share.putExtra("deviceInfo", deviceInfo);
                    startActivity(intent_share);
                }
                break;
            case R.id.dool_bell_helper_ll:
                Intent intent_help = new Intent(this, DoorBellHelperActivity.class);
                intent_help.putExtra("deviceInfo", deviceInfo);
                startActivity(intent_help);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.right_image:
                Intent rightIntent = new Intent();
                Bundle rightbBundle = new Bundle();
                rightbBundle.putString("dev_uuid", deviceUuid);
                rightbBundle.putString("dev_uid", deviceUid);
                rightIntent.putExtras(rightbBundle);
                rightIntent.setClass(DoorBellLiveActivity.this, DeviceInfoSettingActivity.class);

                startActivityForResult(rightIntent, 1113);
                break;
            case R.id.motion_img:
                // Toggle: 1 becomes 0 and 0 becomes 1; the new value is sent with SetPIRParam and
                // the icon changes at once, without waiting for a device reply.
                if (pirValue == 1) {
                    pirValue = 0;
                    CPPPPIPCChannelManagement.getInstance().SetPIRParam(deviceUid, pirValue);
                    motionImage.setImageResource(R.drawable.setting_switch_off);
                } else if (pirValue == 0) {
                    pirValue = 1;
                    CPPPPIPCChannelManagement.getInstance().SetPIRParam(deviceUid, pirValue);
                    motionImage.setImageResource(R.drawable.setting_switch_on);
                }
                break;

        }
    }


    @Override
    public void callBackCameraAdvanceInfo(final String did, String ddns, String ddnsUser, final int recordFlag, final int recordChn, int resolution
            , int contrast, int brightness, int recordFormat, int recordGramp, int i2cport, int alarmMotion, int doorLedvalue, int battery, int doorbellStatus,
                                          int wifistatus, int wifisignel, int customerId, int mailEn, int serialNUmberUpdate, int sdcardstatus
            , int sdcardfreesize, int sdcardtotalsize, int sdcardrecordstatus, int sdcardsecordslen, int sdcardsnapshotstatus, int sdcardsnapshotlen
            , int cloudstatus, int alarmGsensor, byte[] reserve, String ip, String mask, String gateway, String dns1, String dns2, int alarmMode) {
    }

    @Override
    public void CallBackCameraAdvanceInfo(final String did, String ddns, String
            ddnsUser, final int recordFlag, final int recordChn, final int resolution, int contrast, int brightness, int recordFormat, int recordGramp, int i2cport,
                                          int alarmMotion, int doorLedvalue, int battery, int doorbellStatus, int wifistatus, int wifisignel, final int customerId, final int mailEn, final int serialNUmberUpdate ,
                                          int sdcardstatus, int sdcardfreesize, int sdcardtotalsize, int sdcardrecordstatus, int sdcardsecordslen, int sdcardsnapshotstatus,
                                          int sdcardsnapshotlen, int
                                                  cloudstatus, int alarmGsensor, byte[] reserve, String ip, String mask, String gateway, String dns1, String dns2, int alarmMode) {


        // Applies only while this screen is reported running and did matches deviceUid; the icon
        // itself is set by handler's 9991 case, not here.
        if (MainCameraFragment.getRunningActivityName(DoorBellLiveActivity.this.getClass()
                .getSimpleName())) {
            if (did.equals(deviceUid)) {
                if (did.equals(deviceUid)) {
                    // the PIR state arrives in the 13th integer field
                    pirValue = wifistatus;

                    // Outside KannSky mode, pirValue is still stored for the toggle and the
                    // work-mode screen, but the switch icon is not refreshed.
                    if(UIFuntionUtil.useKannSky()){
                        handler.sendEmptyMessage(9991);
                    }

                }
            }
        }
    }

    /**
     * Created without a Looper argument, so it runs on the thread that constructs the activity; it
     * handles all changes to the two log maps and the motion icon. Codes: 0 for a failed log fetch
     * (no action), 1 adds one entry, 2 compares and resets, 9991 refreshes the motion switch.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    DoorBellLog DoorBellNeedLogTem = (DoorBellLog) msg.obj;
                    // Entries are keyed by alarm time, so two entries with the same time keep only
                    // the later one received.
                    newDoorBellLogs.put(DoorBellNeedLogTem.getDwAlarmTime(), DoorBellNeedLogTem);
                    break;
                case 2:
                    Map<Integer, DoorBellLog> lm = newDoorBellLogs.descendingMap();
                    if (newDoorBellLogs.size() > 0) {
                        Object[] iterator = lm.keySet().toArray();
                        if (doorBellLogs.size() > 0) {
                            Map<Integer, DoorBellLog> lm1 = doorBellLogs.descendingMap();
                            Object[] iterator1 = lm1.keySet().toArray();
                            // Worked example: saved newest 1000 and incoming newest 1500 shows the
                            // red dot, replaces the saved map with the incoming one and writes it
                            // under logDateKey. Incoming newest 1000 hides the dot and leaves the
                            // saved map untouched.
                            if (lm.get(iterator[0]).getDwAlarmTime() > lm1.get(iterator1[0]).getDwAlarmTime()) {
                                msgRedDotImage.setVisibility(View.VISIBLE);
                                doorBellLogs.clear();
                                doorBellLogs.putAll(newDoorBellLogs);


                                SerializableDataUtil.writeDoorRBellLogObject(newDoorBellLogs, deviceInfo, logDateKey);
                            } else {
                                msgRedDotImage.setVisibility(View.GONE);
                            }
                        } else {
                            // With nothing saved, any non-empty response shows the dot and becomes
                            // the in-memory baseline; this branch updates only the in-memory map.
                            msgRedDotImage.setVisibility(View.VISIBLE);

                            doorBellLogs.clear();
                            doorBellLogs.putAll(newDoorBellLogs);


                        }
                    } else {
                        // An empty response hides the dot and leaves the saved logs as they are.
                        msgRedDotImage.setVisibility(View.GONE);

                    }
                    // Cleared after every comparison so entries from one request never mix with
                    // the next.
                    newDoorBellLogs.clear();
                    break;
                case 9991:
                    // Any value other than 0, including -1, shows the on icon.
                    if (pirValue == 0) {
                        motionImage.setImageResource(R.drawable.setting_switch_off);
                    } else {
                        motionImage.setImageResource(R.drawable.setting_switch_on);
                    }
                    break;
            }
        }
    };

}

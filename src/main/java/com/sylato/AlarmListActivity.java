/*
 * Shows one camera's alarm defence areas as a list loaded from the device. onCreate finds the
 * device in MainCameraFragment.DeviceList using the dev_uuid and dev_uid extras. onResume and the
 * refresh icon clear the list, send a type 8454 command through
 * MainCameraFragment.channelManagement and show a spinner. Replies come in through
 * callBack433Data, are packed into a Message and decoded by handler on its Looper thread into
 * AlarmList, which then switches between the list and the empty tip and closes the spinners.
 * Match-code results are toasted only between onResume and onPause, and the add icon and
 * showLiandong open the add and edit screens with the device's identity.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.UpdateType;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.Match_codeInterface;
import com.sylato.manager.PushMatchCode_Manager;
import com.sylato.manager.sSensorMatchCodeInfoType;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AlarmListAdapter;

/**
 * Registers itself with channelManagement in onResume, and device replies reach the list through
 * callBack433Data.
 */
public class AlarmListActivity extends BaseActivity implements View.OnClickListener, BridgeService.CallBack_GSetSystemParmCallbackResult {
    private static String TAG = "SmartHomeListActivity";
    private ImageView back, right_image, rightIco;
    private TextView title;
    private RelativeLayout alarm_list_rl;
    private ListView mListView;
    private LinearLayout ll_no_smart_home_tips;
    /**
     * The DeviceList entry whose UUID and UID both match the extras. It is null when none matched,
     * after the back area is tapped, or after onDestroy, and while it is null the device is not
     * asked for the list.
     */
    private DeviceInfo mDeviceInfo = null;
    AlarmListAdapter adapter;
    /**
     * Backing list for the adapters. It is cleared before each load and filled by handler, and all
     * of these changes run on the main thread, each followed by notifyDataSetChanged.
     */
    private List<AVIOCTRLDEFs.sDefenceAreaInfoType> AlarmList;
    /**
     * The area last passed to showDel or showEdit.
     */
    AVIOCTRLDEFs.sDefenceAreaInfoType AlarmBeanthis;
    final int ResultIndex = 0;
    private ProgressBar mListprogressBar;
    /**
     * Holds the latest dialog from showDialog. The handler cancels this one when a final reply
     * arrives.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.app_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_alarm_area_list);

        // initView must come after setContentView, because findViewById searches the inflated
        // layout.
        initView();

        // AlarmList is created before either adapter, since both adapters are built over this same
        // list object.
        AlarmList = new ArrayList<>();
        AlarmList.clear();
        adapter = new AlarmListAdapter(AlarmListActivity.this, AlarmListActivity.this, AlarmList);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // getDataFromFather builds a second adapter over the same list and sets it on the list
        // view, so from here on `adapter` refers to that later one.
        getDataFromFather();
    }

    /** Sensors the camera learns (match codes) while this list is shown are reported here. */
    private final Match_codeInterface matchCode = new Match_codeInterface() {
        // The learned sensor's name bytes are turned into text by StringUtils.getStringFromByte
        // and appended to the localized message; push_MatchcodeExist does the same.
        @Override
        public void push_MatchcodeSuccess(sSensorMatchCodeInfoType sensor) {
            tell(getString(R.string.match_code_success) + StringUtils.getStringFromByte(sensor.getAlreadyStudySensorName()));
        }

        @Override
        public void push_MatchcodeTimeout() {
            tell(getString(R.string.match_code_timeout));
        }

        @Override
        public void push_MatchcodeExist(sSensorMatchCodeInfoType sensor) {
            tell(getString(R.string.match_code_exist) + StringUtils.getStringFromByte(sensor.getAlreadyStudySensorName()));
        }

        @Override
        public void push_MatchcodeInvalid() {
            tell(getString(R.string.match_code_invalid));
        }
    };

    /**
     * Safe to call from any thread. runOnUiThread runs the toast at once when already on the main
     * thread and posts it there otherwise.
     */
    private void tell(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(AlarmListActivity.this, text);
            }
        });
    }

    @Override
    protected void onPause() {
        // Clearing the callback here means match-code results that arrive while another screen is
        // in front are not toasted by this activity.
        PushMatchCode_Manager.getInstance().setmCallback(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Both registrations are repeated on every resume, pairing with the unregister in onPause.
        PushMatchCode_Manager.getInstance().setmCallback(matchCode);
        MainCameraFragment.channelManagement.setCallBack_GSetSystemParmCallbackResult(AlarmListActivity.this);
        // The list is rebuilt from the replies, and the whole-list handler only appends. Without
        // this clear, a second resume with 3 areas on the device would show 6 rows.
        AlarmList.clear();
        adapter.notifyDataSetChanged();
        // The request goes out 500 ms later through handler, and mDeviceInfo is checked when the
        // runnable runs, not when it is posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDeviceInfo != null) {
                    // Same request as the refresh icon: type 8454, content from parseContent(2, 0,
                    // 0, 0, empty bytes), length 16.
                    MainCameraFragment.channelManagement.Write433Data(mDeviceInfo.UID, 8454,
                            AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(2, 0, 0, 0, "".getBytes()), 16);
                }
            }
        }, 500);
        // Every resume that asks the device shows a new blocking spinner. Only a reply with
        // EndFlag 1 closes it.
        if (mDeviceInfo != null) {
            showDialog();
        }
        super.onResume();
    }

    public void showDialog() {
        // A fresh dialog is built on each call and replaces the field, so only the most recent one
        // can be cancelled by the handler.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getText(R.string.refleshlisttxt).toString());
        // Touches outside the dialog don't close it, so the wait ends through a reply or the back
        // key.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void initView() {
        back = (ImageView) this.findViewById(R.id.back);
        title = (TextView) this.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.alarm_setting));
        back.setImageResource(R.drawable.selector_back_img);
        back.setVisibility(View.VISIBLE);

        rightIco = (ImageView) this.findViewById(R.id.right_image2);
        rightIco.setImageResource(R.drawable.selector_refresh_img);
        rightIco.setVisibility(View.VISIBLE);

        right_image = (ImageView) this.findViewById(R.id.right_image);
        right_image.setImageResource(R.drawable.title_bar_guide_connect_add_press);
        right_image.setVisibility(View.VISIBLE);

        // The back area, the refresh icon (right_image2) and the add icon (right_image) all route
        // to onClick.
        this.findViewById(R.id.left_ll).setOnClickListener(this);
        rightIco.setOnClickListener(this);
        right_image.setOnClickListener(this);
        mListView = (ListView) this.findViewById(R.id.list);
        alarm_list_rl = (RelativeLayout) this.findViewById(R.id.alarm_list_rl);
        ll_no_smart_home_tips = (LinearLayout) this.findViewById(R.id.ll_no_smart_home_tips);
        mListprogressBar = (ProgressBar) this.findViewById(R.id.ListprogressBar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                // Clearing mDeviceInfo before finish makes a delayed request still pending from
                // onResume skip its send.
                mDeviceInfo = null;
                finish();
                break;
            case R.id.right_image2:
                if (mDeviceInfo == null) {
                    break;
                }
                // Refresh repeats the onResume load without the delay: show the spinner, clear the
                // list, then send the same request.
                showDialog();
                AlarmList.clear();
                adapter.notifyDataSetChanged();
                MainCameraFragment.channelManagement.Write433Data(mDeviceInfo.UID, 8454,
                        AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(2, 0, 0, 0, "".getBytes()), 16);
                break;
            case R.id.right_image:
                if (mDeviceInfo == null) {
                    break;
                }
                // Carries the device identity under the same keys that showLiandong passes to the
                // edit screen.
                Bundle mBundle = new Bundle();
                Intent intentinit = new Intent();
                mBundle.putString("Activity", "SmartHomeListActivity");
                //传入传递过去的id和index,可用于查找
                mBundle.putLong("db_id", mDeviceInfo.DBID);
                mBundle.putString("dev_uuid", mDeviceInfo.UUID);
                mBundle.putString("dev_uid", mDeviceInfo.UID);
                mBundle.putString("view_acc", mDeviceInfo.viewAccount);
                mBundle.putString("view_pwd", mDeviceInfo.viewPassword);
                mBundle.putString("dev_nickName", mDeviceInfo.nickName);
                mBundle.putInt("camera_channel", mDeviceInfo.channelIndex);
                // isPublic is stored as 1 or 0 because the extra is an int.
                mBundle.putInt("camera_public", (mDeviceInfo.isPublic ? 1 : 0));

                intentinit.putExtras(mBundle);

                intentinit.setClass(AlarmListActivity.this, AddAlarmAreaActivity.class);
                startActivity(intentinit);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLiandong(AVIOCTRLDEFs.sDefenceAreaInfoType AlarmBean) {
        Bundle mBundle = new Bundle();
        Intent intent = new Intent();
        mBundle.putString("Activity", "AlarmAreaListActivity");
        //传入传递过去的id和index,可用于查找
        mBundle.putLong("db_id", mDeviceInfo.DBID);
        mBundle.putString("dev_uuid", mDeviceInfo.UUID);
        mBundle.putString("dev_uid", mDeviceInfo.UID);
        mBundle.putString("view_acc", mDeviceInfo.viewAccount);
        mBundle.putString("view_pwd", mDeviceInfo.viewPassword);
        mBundle.putString("dev_nickName", mDeviceInfo.nickName);

        mBundle.putInt("camera_channel", mDeviceInfo.channelIndex);
        mBundle.putInt("camera_public", (mDeviceInfo.isPublic ? 1 : 0));
        mBundle.putSerializable("AlarmBean", AlarmBean);

        intent.putExtras(mBundle);

        intent.setClass(AlarmListActivity.this, EditAlarmAreaActivity.class);
        startActivity(intent);
    }

    @Override
    public void showDel(AVIOCTRLDEFs.sDefenceAreaInfoType AlarmBean) {
        AlarmBeanthis = AlarmBean;
    }

    @Override
    public void showEdit(AVIOCTRLDEFs.sDefenceAreaInfoType AlarmBean) {
        AlarmBeanthis = AlarmBean;
    }

    private void getDataFromFather() {
        // Requires extras holding dev_uuid and dev_uid. Both must match, case is ignored and the
        // first match wins; with no match, mDeviceInfo stays null and the screen never asks the
        // device.
        Bundle myBundle = getIntent().getExtras();
        String devUuid = myBundle.getString("dev_uuid");
        String devUid = myBundle.getString("dev_uid");
        for (DeviceInfo device : MainCameraFragment.DeviceList) {
            if (devUuid.equalsIgnoreCase(device.UUID) && devUid.equalsIgnoreCase(device.UID)) {
                mDeviceInfo = device;
                break;
            }
        }

        // Replaces the adapter set in onCreate with one built on the application context, over the
        // same AlarmList.
        adapter = new AlarmListAdapter(getApplicationContext(), AlarmListActivity.this, AlarmList);
        mListView.setAdapter(adapter);
        setTitle(R.string.sensor_setting);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With handler set to null, callBack433Data returns at its null check, so replies
                // arriving after back is pressed are dropped.
                handler = null;
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Only this field is cleared; the DeviceInfo itself stays in
        // MainCameraFragment.DeviceList.
        super.onDestroy();
        Log.i("IOTCamera", "public>>>>>>>>>>>>>" + "onDestroy");
        if (mDeviceInfo != null) {
            mDeviceInfo = null;
        }
    }

    @Override
    public void callBack433Data(String did, byte[] data, int cmdtype, int EditCmd, int AllCounts, int saveIndex, int EndFlag, int len, int result) {
        if (handler == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        bundle.putInt("EditCmd", EditCmd);
        bundle.putInt("AllCounts", AllCounts);
        bundle.putInt("EndFlag", EndFlag);
        Message message = new Message();
        message.what = cmdtype;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public void CallBackGetWIFIList(String did, byte[] pcm, int len) {

    }

    @Override
    public void CallBack_GetRecordTimeWeekResult(String did,
                                                 byte[] bt, int length) {

    }

    @Override
    public void CallBack_SetMICParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetSpeakParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetTimeZoneParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetIRParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetIRLedParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetPIRParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetMotiondetectParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetAlarmModeParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetRecordTypeParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetVideoModeParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetEnvironmentModeParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetOSDItemParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetNewPasswordParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetWifiParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetFormatSDParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_ProcessEventSensorReport(String did, byte[] data, int cmdtype, int Eventtype, int t_of_day_sec, int EndFlag, int len, int result) {

    }

    @Override
    public void callBack_PushEventData(String did, byte[] data, int cmdtype, int Eventtype, int t_of_day_sec, int alarmmode, int EndFlag, int len, int result) {

    }

    @Override
    public void CallBack_SetSensorAddPreset(boolean addsuc) {

    }

    @Override
    public void CallBack_DelSensorToPreset(boolean delsuc) {

    }

    /**
     * Built with the no-argument constructor during field initialization, so it is bound to the
     * Looper of the thread constructing the activity, normally the main thread. This lets
     * handleMessage change AlarmList and the views directly. Messages without data bytes are
     * logged and dropped before msg.what is examined.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            bundle.getString("requestDevice");

            byte[] var4 = bundle.getByteArray("data");

            int EditCmd = bundle.getInt("EditCmd");
            int AllCounts = bundle.getInt("AllCounts");
            int EndFlag = bundle.getInt("EndFlag");
            if (var4 == null) {
                Log.v("R", "-AlarmAreaListActivity-\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588get data var4 is null");
                return;
            }
            switch (msg.what) {
                // For type 8451, only the final reply with EditCmd 2 acts. It hides the list
                // spinner, logs the int Packet.byteArrayToInt_Little reads at offset 0, and
                // cancels the dialog. Other EditCmd values and non-final replies change nothing.
                case 8451:
                    switch (EditCmd) {
                        case 2:
                            if (EndFlag == 1) {
                                mListprogressBar.setVisibility(View.GONE);
                                Log.v("R", "alarm get   cmd operation resrut = \t" + Packet.byteArrayToInt_Little(var4, 0));
                                if (progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // Type 8455 carries area data, selected by EditCmd. For 0, 1, 4 and 5 no bytes are
                // read, and only the final reply refreshes the adapter.
                case 8455:
                    switch (EditCmd) {
                        case 0:
                            if (EndFlag == 1) {
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case 1:
                            if (EndFlag == 1) {
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case 2:
                            // whole list, 36 bytes per area
                            if (EndFlag == 1) {
                                // The final reply only closes the dialog, hides the spinner and
                                // refreshes. The records were already added by the non-final
                                // replies before it.
                                if (progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                mListprogressBar.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                            } else {
                                try {
                                    Log.v("R", "AlarmAreaData.getName() = " + new String(var4, "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                // Takes the smaller of the announced count and the number of whole
                                // 36-byte records in the payload. For example, AllCounts 3 with
                                // 100 bytes gives min(3, 2) = 2 records, at offsets 0 and 36, and
                                // the last 28 bytes are ignored. AllCounts 0 adds nothing.
                                int areaCount = Math.min(AllCounts, var4.length / 36);
                                for (int i = 0; i < areaCount; i++) {
                                    // Each record is copied out of the packet into its own 36-byte
                                    // array before it is decoded, so every area object gets a
                                    // separate buffer.
                                    byte[] AlarmAreaDataGET_ALL = new byte[36];
                                    System.arraycopy(var4, 0 + 36 * i, AlarmAreaDataGET_ALL, 0, AlarmAreaDataGET_ALL.length);
                                    AVIOCTRLDEFs.sDefenceAreaInfoType AlarmAreaData = new AVIOCTRLDEFs.sDefenceAreaInfoType(AlarmAreaDataGET_ALL);
                                    try {
                                        Log.v("R", "AlarmAreaData.getName() = " + new String(AlarmAreaData.getName(), "UTF-8"));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    AlarmList.add(AlarmAreaData);
                                }
                                adapter.notifyDataSetChanged();
                                mListprogressBar.setVisibility(View.GONE);
                            }
                            break;
                        case 3:
                            // single area
                            if (EndFlag == 1) {
                                adapter.notifyDataSetChanged();
                            } else if (var4.length >= 36) {
                                byte[] AlarmAreaDataGET_ONE = new byte[36];
                                System.arraycopy(var4, 0, AlarmAreaDataGET_ONE, 0, AlarmAreaDataGET_ONE.length);
                                AVIOCTRLDEFs.sDefenceAreaInfoType AlarmAreaDataOne = new AVIOCTRLDEFs.sDefenceAreaInfoType(AlarmAreaDataGET_ONE);
                                try {
                                    Log.v("R", "AlarmAreaData.getName() = " + new String(AlarmAreaDataOne.getName(), "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // The adapter is notified as soon as the area is added, so the
                                // list view always matches the data it holds.
                                AlarmList.add(AlarmAreaDataOne);
                                adapter.notifyDataSetChanged();
                                mListprogressBar.setVisibility(View.GONE);
                            }
                            break;
                        case 4:
                            if (EndFlag == 1) {
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case 5:
                            if (EndFlag == 1) {
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case 6:
                            // newly added area
                            if (EndFlag == 1) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                adapter.notifyDataSetChanged();
                            } else if (var4.length >= 36) {
                                byte[] AlarmAreaDataAddOne = new byte[36];
                                System.arraycopy(var4, 0, AlarmAreaDataAddOne, 0, AlarmAreaDataAddOne.length);
                                AVIOCTRLDEFs.sDefenceAreaInfoType AlarmAreaDataaddone = new AVIOCTRLDEFs.sDefenceAreaInfoType(AlarmAreaDataAddOne);
                                try {
                                    Log.v("R", "AlarmAreaData.getName() = " + new String(AlarmAreaDataaddone.getName(), "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                AlarmList.add(AlarmAreaDataaddone);
                                adapter.notifyDataSetChanged();
                                mListprogressBar.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            break;
                    }
                    // Runs after every 8455 reply, whatever EditCmd is, so the empty tip is shown
                    // exactly when AlarmList has no entries.
                    if (AlarmList.size() > 0) {
                        ll_no_smart_home_tips.setVisibility(View.GONE);
                        alarm_list_rl.setVisibility(View.VISIBLE);
                    } else {
                        ll_no_smart_home_tips.setVisibility(View.VISIBLE);
                        alarm_list_rl.setVisibility(View.GONE);
                    }
                    break;
                case 8459:
                    // Only a payload of exactly 28 bytes is read. The status is the int
                    // Packet.byteArrayToInt_Little reads at offset 24, covering bytes 24 to 27.
                    // Status 3, 4 or 5 sets the title to setting_allalarm, setting_alarmdis or
                    // setting_partalarm, and any other value keeps the current title.
                    if (var4.length == 28) {
                        int Alarmstatus = Packet.byteArrayToInt_Little(var4, 24);
                        switch (Alarmstatus) {
                            case 3:
                                setTitle(R.string.setting_allalarm);
                                break;
                            case 4:
                                setTitle(R.string.setting_alarmdis);
                                break;
                            case 5:
                                setTitle(R.string.setting_partalarm);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 8460:
                    new AVIOCTRLDEFs.SMsgAVIoCtrlSensorAlarmEvent(var4);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private Runnable runnableRef = new Runnable() {

        public void run() {
            ToastUtils.showShort(AlarmListActivity.this, "failed");
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    @Override
    public void CallBack_CameraCapabilityInfo(String did, String jcDevType,
                                              String jcProvider, int fgSupportPir, int fgSupportRF,
                                              int fgSupportMotor, int fgSupportAudioDuplex,
                                              int fgSupportBt, int fgIrLedUseArrayLed,
                                              int fgUseAudioAmpSw, int fgIrcutLineInverse,
                                              int fgIrcutDrvUseAmp, int fgIrcutDetectInverse,
                                              int fgDsaCtrlMotor, int fgDefaultTimeZone,
                                              int fgUseDsa, int fgUartRecvEn, int fgUserSettingAr0130Type,
                                              int fgCmosResetDirNormal, int fgSupportZibeeMode,
                                              int fgConnWifiUseNl80211, int fgDefaultEncodeModeIsNTSC,
                                              int fgSupportPreset, int fgSupportUpg, int fgSupportSetMotorTimer,
                                              int fgSupportTimerRf, int fgSupportAfsk, int bVer) {

    }

    @Override
    public void CallBackCameraAdvanceInfo(String jdid, String jmodel,
                                          String jvendor, int version, int channel, int total, int free,
                                          int valid, int videoquality, int videoflips, int envmode,
                                          int motionsensitivity, int alarmmode, int recordmode,
                                          int audioCodec, int pirsetting, int irsetting, int speakervolume,
                                          int micvolume, int Xstep_total, int Xstep_pos, int Ystep_total,
                                          int Ystep_pos, int zoomsetting, int nGMTDiff, int osdEnable,
                                          int isMotionEnable, int ir_led_mode, int capability,
                                          byte[] preset, String dwUbootVer, String dwEnvVer,
                                          String dwKernelVer, String dwRootfsVer, String sAppVer) {

    }

    @Override
    public void CallBack_Get_Updatefileinfo(String did, UpdateType updateType) {

    }

    @Override
    public void getWifiState(String ssid, int state, int result) {

    }
}

package com.sylato.fragment;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.keeper.keeperlive.R;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.sylato.BridgeService;
import com.sylato.IOTC.IRegisterUBIAListener;
import com.sylato.base.BaseContentFragment;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.UpdateType;
import com.sylato.db.DatabaseManager;
import com.sylato.util.LogHelper;
import com.sylato.widget.EditTextDrawable;
import java.util.Locale;

/**
 * Device list screen that receives callbacks from the IOTC, UBIA and bridge listeners. It forwards
 * connection status to PPPPMsgHandler and event or sensor data to handler, keyed by the command
 * type in Message.what. Callbacks with empty bodies are ignored here.
 */
public class MainCameraFragment extends BaseContentFragment implements
        IRegisterIOTCListener, IRegisterUBIAListener,
        BridgeService.IpcamClientInterface, View.OnClickListener, BridgeService.PlayInterface,
        BridgeService.CallBack_GSetSystemParmCallbackResult,
        PullToRefreshBase.OnRefreshListener<ListView>  {

    /** 是否正在格式化 */
    public static boolean FormattingSD = false;
    /**
     * Static and never assigned in this class; it must be set before StartPPPP, ReconnectOne or
     * the password dialog's OK button runs.
     */
    public static CPPPPChannelManagement channelManagement;
    private DeviceListAdapter adapter;

    private EditTextDrawable camera_connect_pwd_et;
    /** 密码是否可见 */
    private boolean flag_showpsd;
    /** 可见 */
    private Drawable showpsdOn;

    /** 不可见 */
    private Drawable showpsdOff;

    private DeviceInfo selectedDevice;
    private long nowtime;

    private String did;
    /**
     * Receives push-event, sensor-report and 433 messages; it must be assigned before those
     * callbacks arrive, or sendMessage throws on null.
     */
    private Handler handler;
    /**
     * Receives connection status from BSMsgNotifyData and callBackMessageNotify under the keys
     * "msgparam" and "did".
     */
    private Handler PPPPMsgHandler;

    ConnectivityManager connectivityManager;
    NetworkInfo wifiNetworkInfo;

    /**
     * Builds and shows the dialog for a new connection password for selectedDevice. On OK it saves
     * the password, then restarts the connection with it.
     */
    private void showPWDDialo() {
        AlertDialog mAlertDialog = new AlertDialog.Builder(getActivity())
                .create();
        LayoutInflater inflater = mAlertDialog.getLayoutInflater();
        View mView = inflater.inflate(R.layout.item_camera_pwd_change_home,
                null);
        mAlertDialog.setView(mView);
        camera_connect_pwd_et = (EditTextDrawable) mView
                .findViewById(R.id.camera_connect_pwd_et);
        TextView name_change_cancel = (TextView) mView
                .findViewById(R.id.name_change_cancel);

        TextView name_change_ok = (TextView) mView
                .findViewById(R.id.name_change_ok);

        name_change_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String cameraConnectPwd = camera_connect_pwd_et.getText().toString();
                // An empty password only shows a message and leaves the dialog open; nothing is
                // saved.
                if (cameraConnectPwd.length() == 0) {
                    getHelper().showMessage(R.string.configuration_info);
                } else {
                    // With no selected device the OK button does nothing and the dialog stays
                    // open.
                    if (selectedDevice != null) {
                        // Updates the row matched by DBID and rewrites the other columns from
                        // selectedDevice, so the row keeps the in-memory values apart from the new
                        // password.
                        new DatabaseManager(getActivity())
                                .updateDeviceInfoByDBID(selectedDevice.DBID,
                                        selectedDevice.UID,
                                        selectedDevice.nickName, "",
                                        "", selectedDevice.viewAccount,
                                        cameraConnectPwd,
                                        selectedDevice.EventNotification,
                                        selectedDevice.channelIndex,
                                        selectedDevice.isPublic);
                        // The in-memory copy is updated too, because pwd below is read back from
                        // selectedDevice.viewPassword.
                        selectedDevice.viewPassword = cameraConnectPwd;
                        selectedDevice.connectionStatus = 6;
                        mAlertDialog.dismiss();
                        LogHelper.d("test", "33333333");
                        LogHelper.d("test", "55555555");
                        String did = selectedDevice.UID;
                        String user = selectedDevice.viewAccount;
                        String pwd = selectedDevice.viewPassword;

                        // Stop, pause 300 ms, then start again with the new credentials. This runs
                        // inside onClick on the UI thread, so the pause holds that thread for the
                        // full 300 ms.
                        channelManagement.StopPPPP(did);
                        try {
                            Thread.sleep(300);
                        } catch (Exception e) {
                        }

                        StartPPPP(selectedDevice.nickName, did, user, pwd);
                    }

                }
            }
        });
        name_change_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        // setCompoundDrawables draws with each drawable's own bounds, so the bounds must be set to
        // the intrinsic size before toggleShowpsd uses these.
        showpsdOn = getResources().getDrawable(
                R.drawable.guide_connect_step03_icon_seen);
        showpsdOff = getResources().getDrawable(
                R.drawable.guide_connect_step03_icon_unseen);
        showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(),
                showpsdOn.getIntrinsicHeight());
        showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(),
                showpsdOff.getIntrinsicHeight());
        camera_connect_pwd_et.setDrawableListener(drawableListener);
        mAlertDialog.show();
    }

    EditTextDrawable.DrawableListener drawableListener;

    /**
     * Requires that showPWDDialo has run, since it sets camera_connect_pwd_et, showpsdOn and
     * showpsdOff. getCompoundDrawables returns left, top, right and bottom; only the right slot
     * (index 2) is replaced and the other three are passed back unchanged.
     */
    private void toggleShowpsd() {
        if (flag_showpsd) {// 设为可见
            camera_connect_pwd_et
                    .setCompoundDrawables(camera_connect_pwd_et
                            .getCompoundDrawables()[0], camera_connect_pwd_et
                            .getCompoundDrawables()[1],
                            showpsdOn, camera_connect_pwd_et.getCompoundDrawables()[3]);
            camera_connect_pwd_et
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
        } else {// 设为不可见
            camera_connect_pwd_et
                    .setCompoundDrawables(camera_connect_pwd_et
                            .getCompoundDrawables()[0], camera_connect_pwd_et
                            .getCompoundDrawables()[1],
                            showpsdOff, camera_connect_pwd_et.getCompoundDrawables()[3]);
            camera_connect_pwd_et
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
        }
        // Puts the cursor back at the end of the text after the transformation method is switched.
        camera_connect_pwd_et.setSelection(camera_connect_pwd_et.getText().length());
    }

    /***
     * @see 监测是否wifi在连接上
     * @return 返回true即连接上了
     * */
    public boolean isWifiConnected() {
        boolean result = false;
        // Also leaves the result in the wifiNetworkInfo field. connectivityManager must already be
        // assigned.
        wifiNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo.isConnected()) {
            result = true;
            LogHelper.v("main", "Connetcing to wifi true!");
        } else {
            LogHelper.v("main", "Connetcing to wifi false!");

        }
        return result;
    }

    /**
     * Runs on a new thread so the 1.5 s wait between stop and start does not block the caller. It
     * calls channelManagement directly rather than this class's StartPPPP, so the server string
     * from that method is not used.
     */
    protected void ReconnectOne(final DeviceInfo mDeviceInfo) {
        new Thread(new Runnable() {// 在新的线程里断开并重新连接设备
            @Override
            public void run() {
                channelManagement.StopPPPP(mDeviceInfo.UID);
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                channelManagement.StartPPPP(mDeviceInfo.nickName,
                        mDeviceInfo.UID, mDeviceInfo.viewAccount,
                        mDeviceInfo.viewPassword, "");

            }
        }).start();

    }

    private long disconAlllasttime;

    /**
     * Throttled to at most one run per 1500 ms. disconAlllasttime starts at 0, so the first call
     * always passes. nowtime is a shared field that this method overwrites.
     */
    protected void DisAllconnect() {
        nowtime = System.currentTimeMillis();
        if (nowtime - disconAlllasttime > 1500) {
            disconAlllasttime = nowtime;
            new Thread() {
                @Override
                public void run() {
                }
            }.start();

        }
    }

    /**
     * did must be at least 3 characters; a shorter one throws StringIndexOutOfBoundsException and
     * null throws NullPointerException. The prefix is compared ignoring case, for example
     * "uid12..." matches "UID".
     */
    public void StartPPPP(String nickname, String did, String user, String pwd) {
        String serTag = did.substring(0, 3);
        String server;
        if (serTag.equalsIgnoreCase("XTS")
                || serTag.equalsIgnoreCase("XIP")
                || serTag.equalsIgnoreCase("UID")
                || serTag.equalsIgnoreCase("SID")
                || serTag.equalsIgnoreCase("AID")
                || serTag.equalsIgnoreCase("MGW")
                || serTag.equalsIgnoreCase("XDB")
                || serTag.equalsIgnoreCase("PCS")) {
            LogHelper.d("server", "server-\u01bd\u0328LNK");

        }
        // Assigned whatever the prefix is; the prefix check above only decides whether a log line
        // is written.
        server = "AVTDHXIDAULKEHHYPLHUPFSWEEARTAPKPNSTPDPGAOLNHXEISQSXLPPAASEHLQLXARLUSULKLVPEHUSTHWHZEEIAPDIHPHIEAOIFEMSQLNENLRPALOEGEJERIBHYLKEIEPHUHXEKEEEHEOEL-$$";
        LogHelper.d("test", "server:" + serTag);

        channelManagement.StartPPPP(nickname, did, user, pwd, server);
    }

    /**
     * Passes the status to PPPPMsgHandler so that it is handled on that handler's looper thread
     * instead of the callback's thread.
     */
    @Override
    public void BSMsgNotifyData(String did, int type, int param) {
        LogHelper.d("test", "type:" + type + " param:" + param);

        Bundle bd = new Bundle();
        Message msg = PPPPMsgHandler.obtainMessage();
        msg.what = type;
        bd.putInt("msgparam", param);
        bd.putString("did", did);
        msg.setData(bd);
        PPPPMsgHandler.sendMessage(msg);
    }

    @Override
    public void BSSnapshotNotify(String did, byte[] bImage, int len) {

    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1,
                                   String user2, String pwd2, String user3, String pwd3) {

    }

    @Override
    public void callBack_PushEventData(String did, byte[] callbackdata,
                                       int cmdtype, int Eventtype, int t_of_day_sec, int alarmmode,
                                       int EndFlag, int len, int result) {
        LogHelper.d("ddd", "xiao callBack_PushEventData  this.handler.sendMessage(Eventtype =" + Eventtype +"  t_of_day_sec="+t_of_day_sec);

        Bundle bundle = new Bundle();
        // Needs callbackdata of at least 17 bytes. Java bytes are signed, so a raw value above 127
        // arrives as a negative alarm_mode.
        bundle.putInt("alarm_mode", callbackdata[16]);
        bundle.putString("requestDevice", did);
        bundle.putInt("EditCmd", cmdtype);
        bundle.putInt("EndFlag", EndFlag);

        bundle.putInt("Eventtype", Eventtype);
        bundle.putInt("t_of_day_sec", t_of_day_sec);

        Message message = new Message();
        message.what = cmdtype;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public void CallBack_ProcessEventSensorReport(String did, byte[] callbackdata,
                                                  int cmdtype, int Eventtype, int t_of_day_sec, int EndFlag,
                                                  int len, int result) {
        LogHelper.d("ddd", "xiao CallBack_ProcessEventSensorReport  this.handler.sendMessage(Eventtype =" + Eventtype +" t_of_day_sec="+t_of_day_sec);
        // Fixed payload layout: sensor name at bytes 24 to 55 and area name at bytes 56 to 87.
        // This needs at least 88 bytes, or arraycopy throws.
        byte[] cSensorName = new byte[32];
        byte[] cDefeneAreaName = new byte[32];
        System.arraycopy(callbackdata, 24, cSensorName, 0, 32);
        System.arraycopy(callbackdata, 56, cDefeneAreaName, 0, 32);
        Bundle bundle = new Bundle();
        // The alarm mode at offset 88 is optional; when it is missing the bundle simply has no
        // alarm_mode key.
        if (callbackdata.length > 88){
            bundle.putInt("alarm_mode", callbackdata[88]);
        }

        bundle.putString("requestDevice", did);
        bundle.putInt("EditCmd", cmdtype);
        // Decoded with the platform default charset. trim drops the trailing NUL padding, because
        // it strips every char up to and including the space character.
        bundle.putString("SensorName", new String(cSensorName).trim());
        bundle.putString("AreaName", new String(cDefeneAreaName).trim());
        LogHelper.d("ddd", "xiao CallBack_ProcessEventSensorReport  this.handler.sendMessage(Eventtype =" + Eventtype
                +"SensorName ="+new String(cSensorName).trim() +"AreaName"+new String(cDefeneAreaName).trim());
        bundle.putInt("EndFlag", EndFlag);
        bundle.putInt("Eventtype", Eventtype);
        bundle.putInt("t_of_day_sec", t_of_day_sec);

        Message message = new Message();
        message.what = cmdtype;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Only protectionType 1 turns the alarm on; any other value turns it off. The database flag is
     * written as 1 or 0 to match.
     */
    private void ChangeProtection(DeviceInfo deviceInfo, int protectionType) {

        deviceInfo.isAlarm = protectionType == 1 ? true : false;
        DatabaseManager mDM = new DatabaseManager(getActivity());

        if (!deviceInfo.isAlarm) {
            mDM.updateIsHarassment(deviceInfo.UID, 0);
        } else {
            mDM.updateIsHarassment(deviceInfo.UID, 1);
        }
        // 更新列表
        getInstance().getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void setProtection(int protectionType) {

    }

    @Override
    public void callBackCameraParamNotify(String did, int resolution,
                                          int brightness, int contrast, int hue, int saturation, int flip,
                                          int fram) {

    }

    @Override
    public void callBackCameraParamInfo(String jdid, String jmodel,
                                        String jvendor, int version, int channel, int total, int free,
                                        int valid, int videoquality, int videoflips, int envmode,
                                        int motionsensitivity, int alarmmode, int recordmode, int audioCodec) {

    }

    @Override
    public void callBaceVideoData(String did, byte[] videobuf, int h264Data,
                                  int len, int width, int height, int time) {

    }

    @Override
    public void callBackMessageNotify(String did, int msgType, int param) {
        LogHelper.i("MainCameraFragment", "MainCameraFragment>>>>>>>>>>>>>callBackMessageNotify   did =" + did + "   type:" + msgType + " param:" + param);
        Bundle bd = new Bundle();
        Message msg = PPPPMsgHandler.obtainMessage();
        msg.what = msgType;
        bd.putInt("msgparam", param);
        bd.putString("did", did);
        msg.setData(bd);
        PPPPMsgHandler.sendMessage(msg);
    }

    @Override
    public void callBackAudioData(byte[] pcm, int len, int nCodecId, long sec) {

    }

    @Override
    public void callBackH264Data(String did, byte[] h264, int type,
                                 int size, int ss, int onlinenum) {

    }

    @Override
    public void callBackSetSystemParamsResult(String did, int paramType,
                                              int result) {

    }

    @Override
    public void callBackGetSystemParamsResult(String did, int paramType,
                                              int result) {

    }

    @Override
    public void callBackCameraAdvanceInfo(String jdid, String jmodel,
                                          String jvendor, int version, int channel, int total, int free,
                                          int valid, int videoquality, int videoflips, int envmode,
                                          int motionsensitivity, int alarmmode, int recordmode,
                                          int audioCodec, int pirsetting, int irsetting,
                                          int speakervolume, int micvolume, int Xstep_total,
                                          int Xstep_pos, int Ystep_total, int Ystep_pos, int zoomsetting,
                                          int nGMTDiff, int osdEnable, int isMotionEnable,
                                          int ir_led_mode, int capability, byte[] preset,
                                          String dwUbootVer, String dwEnvVer, String dwKernelVer,
                                          String dwRootfsVer, String sAppVer) {
        LogHelper.v("main", "CallBackCameraAdvanceInfo audioCodec=" + audioCodec);
        // did here is the field of this class, not a parameter, so the audio codec goes to the
        // device matching that field. sdSize goes to the device matching jdid.
        DeviceInfo dvi = getexistDevice(did);
        if (dvi != null) {
            dvi.setAudioCodec(audioCodec);
        }
        DeviceInfo dvi2 = getexistDevice(jdid);
        if (dvi2 != null) {
            dvi2.sdSize = total;
        }

    }

    @Override
    public void CallBack_CameraCapabilityInfo(String did, String jcDevType,
                                              String jcProvider, int fgSupportPir, int fgSupportRF,
                                              int fgSupportMotor, int fgSupportAudioDuplex,
                                              int fgSupportBt, int fgIrLedUseArrayLed,
                                              int fgUseAudioAmpSw, int fgIrcutLineInverse,
                                              int fgIrcutDrvUseAmp, int fgIrcutDetectInverse,
                                              int fgDsaCtrlMotor, int fgDefaultTimeZone, int fgUseDsa,
                                              int fgUartRecvEn, int fgUserSettingAr0130Type,
                                              int fgCmosResetDirNormal, int fgSupportZibeeMode,
                                              int fgConnWifiUseNl80211, int fgDefaultEncodeModeIsNTSC,
                                              int fgSupportPreset, int fgSupportUpg,
                                              int fgSupportSetMotorTimer, int fgSupportTimerRf,
                                              int fgSupportAfsk, int bVer) {

    }

    @Override
    public void callBackGetWIFIList(String did, byte[] pcm, int len) {

    }

    @Override
    public void callBackRecordFileSearchResult(String did, byte[] buf,
                                               int count, long datein_sec, int event, int status, int length,
                                               int end) {

    }

    @Override
    public void callBack_PlayBackControlResult(String did, int paramType,
                                               int result) {

    }

    @Override
    public void Callback_GetPresetList(String name, int bIndex, boolean isEnd) {

    }

    @Override
    public void callback_presetAddSuccess(boolean isAddSuccess) {

    }

    @Override
    public void callback_presetDelOneSuccess(boolean isDelOneSuccess) {

    }

    /**
     * Each call schedules its own reset to false after 15 000 ms, even when b is false. A timer
     * from an earlier call can therefore clear a flag set by a later call. new Handler() binds to
     * the calling thread's Looper, so the caller must be on a thread that has one.
     */
    public static void setFormattingSD(boolean b) {
        FormattingSD = b;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                FormattingSD = false;

            }
        }, 1000 * 15);
    }

    @Override
    public void CallBackGetWIFIList(String did, byte[] pcm, int len) {

    }

    @Override
    public void CallBack_GetRecordTimeWeekResult(String did, byte[] bt,
                                                 int length) {

    }

    /**
     * Same body as callBackCameraAdvanceInfo; the two spellings are separate methods required by
     * the implemented interfaces.
     */
    @Override
    public void CallBackCameraAdvanceInfo(String jdid, String jmodel,
                                          String jvendor, int version, int channel, int total, int free,
                                          int valid, int videoquality, int videoflips, int envmode,
                                          int motionsensitivity, int alarmmode, int recordmode,
                                          int audioCodec, int pirsetting, int irsetting,
                                          int speakervolume, int micvolume, int Xstep_total,
                                          int Xstep_pos, int Ystep_total, int Ystep_pos, int zoomsetting,
                                          int nGMTDiff, int osdEnable, int isMotionEnable,
                                          int ir_led_mode, int capability, byte[] preset,
                                          String dwUbootVer, String dwEnvVer, String dwKernelVer,
                                          String dwRootfsVer, String sAppVer) {
        LogHelper.v("main", "CallBackCameraAdvanceInfo audioCodec=" + audioCodec);
        DeviceInfo dvi = getexistDevice(did);
        if (dvi != null) {
            dvi.setAudioCodec(audioCodec);
        }
        DeviceInfo dvi2 = getexistDevice(jdid);
        if (dvi2 != null) {
            dvi2.sdSize = total;
        }

    }

    @Override
    public void callBack433Data(String did, byte[] callback433data,
                                int cmdtype, int EditCmd, int AllCounts, int saveIndex,
                                int EndFlag, int len, int result) {

        LogHelper.v("callBack433Data", "callBack433Data len=" + len + "    callback433data.length  =" + callback433data.length + "  cmdtype=" + cmdtype);
        // Empty payloads are dropped and produce no message.
        if (callback433data.length > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("requestDevice", did);
            // The whole array goes into the bundle regardless of len; receivers take the meaning
            // of the data from EditCmd, SaveIndex and EndFlag.
            bundle.putByteArray("data", callback433data);
            bundle.putInt("EditCmd", EditCmd);
            bundle.putInt("SaveIndex", saveIndex);
            bundle.putInt("EndFlag", EndFlag);
            Message message = new Message();
            message.what = cmdtype;
            message.setData(bundle);
            handler.sendMessage(message);
        }

    }

    @Override
    public void CallBack_SetMICParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetSpeakParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetTimeZoneParamCallback(String did, int result,
                                                  int type) {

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
    public void CallBack_SetMotiondetectParamCallback(String did, int result,
                                                      int type) {

    }

    @Override
    public void CallBack_SetAlarmModeParamCallback(String did, int result,
                                                   int type) {

    }

    @Override
    public void CallBack_SetRecordTypeParamCallback(String did, int result,
                                                    int type) {

    }

    @Override
    public void CallBack_SetVideoModeParamCallback(String did, int result,
                                                   int type) {

    }

    @Override
    public void CallBack_SetEnvironmentModeParamCallback(String did,
                                                         int result, int type) {

    }

    @Override
    public void CallBack_SetOSDItemParamCallback(String did, int result,
                                                 int type) {

    }


    @Override
    public void CallBack_SetNewPasswordParamCallback(String did, int result,
                                                     int type) {

    }

    @Override
    public void CallBack_SetWifiParamCallback(String did, int result, int type) {

    }

    @Override
    public void CallBack_SetFormatSDParamCallback(String did, int result,
                                                  int type) {

    }

    @Override
    public void CallBack_SetSensorAddPreset(boolean isAddSuccess) {

    }

    @Override
    public void CallBack_DelSensorToPreset(boolean isDelSuccess) {

    }

    @Override
    public void callback_presetReSuccess(boolean isReSuccess) {

    }

    @Override
    public void CallBack_Get_Updatefileinfo(String did,
                                            UpdateType mUpdateType) {

    }

    /**
     * True only when the default locale is Chinese with country CN or TW. For example zh_CN gives
     * "zh-CN", which is true, while zh_HK gives "zh", which is false.
     */
    public static boolean isChinaSetting() {
        String currStr = getLanguageEnv();

        if (currStr == null) {
            return false;
        }
        return currStr.trim().equals("zh-CN") || currStr.trim().equals("zh-TW") ? true
                : false;
    }

    /**
     * Only zh and pt get a region suffix, and only for the countries listed. For example pt_BR
     * gives "pt-BR" and en_US gives "en". The country is lowercased first, so the comparison
     * ignores its case.
     */
    private static String getLanguageEnv() {
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        String country = l.getCountry().toLowerCase();
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                language = "zh-CN";
            } else if ("tw".equals(country)) {
                language = "zh-TW";
            }
        } else if ("pt".equals(language)) {
            if ("br".equals(country)) {
                language = "pt-BR";
            } else if ("pt".equals(country)) {
                language = "pt-PT";
            }
        }
        return language;
    }

}

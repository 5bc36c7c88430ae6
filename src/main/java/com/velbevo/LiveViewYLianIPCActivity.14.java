/*
 * Drives the live-view screen for one IP camera and handles the settings results the device
 * reports back. Requests go out through the CPPPPIPCChannelManagement singleton, and the CallBack_
 * methods receive the outcomes. Those callbacks move their UI work onto the main thread with
 * runOnUiThread, dismiss or hide the progress bar, toast success or failure, and usually ask the
 * device again for its advance info so the cached settings match it. Shared fields such as
 * deviceInfo, talking and the preset state link the audio, preset and capability paths, and
 * closeWithResult tears the view down before finishing.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.keeper.keeperlive.R;
import com.uilib.view.listener.ViewFactoryListener;
import com.ptzlib.listener.PtzMoveListener;
import com.ptzlib.listener.PtzStateListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.CheckUpdateFilesActivity;
import com.sylato.MyCamera;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.bean.UpdateType;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.util.LogHelper;
import com.sylato.vr.GLView;
import com.sylato.widget.HorizontalListView;
import com.sylato.widget.HorizontalListViewAdapter;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PTZCtlView;
import java.util.Comparator;
import java.util.List;

/**
 * Implements many listener interfaces, so one instance receives gesture, touch, PTZ, IOTC,
 * bridge-service, audio and view callbacks; the fields below are shared across all of those entry
 * points.
 */
@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory,
        ViewFactoryListener,
        PtzStateListener, PtzMoveListener,
        IRegisterIOTCListener, getCountBack,
        BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer,
        AudioEncoder.AudioRecordResult, PTZCtlView.OnSizeChangeListener, PTZCtlView.TouchMoveListener {

    private ImageView amplifyButton;
    FrameLayout videoContainer;
    private Monitor monitor;
    private LinearLayout capabilityTipLayout;

    private GLView glView;
    private DeviceInfo deviceInfo;
    private MyProgressBar progressBar;
    private String deviceUid;
    private LinearLayout audioInLayout;
    private RelativeLayout globalProtectionLayout;
    private RelativeLayout audioControlLayout;
    private TextView faceDirectionText;
    private RelativeLayout clockWatermarkChangeLayout;
    private RelativeLayout audioInfoLayout;
    private TextView flipModeText;
    private RelativeLayout irControlLayout;
    HorizontalListView presetList;
    HorizontalListViewAdapter horizontalAdapter;
    /**
     * Last record-schedule buffer accepted by CallBack_GetRecordTimeWeekResult; only arrays of at
     * least 60 bytes replace it, and the array reference is stored as is.
     */
    private byte[] recordParamBuffer;
    private AudioEncoder audioEncoder;
    public int screenHeight;
    boolean modeFlag;
    int brightness;
    boolean stateFlag;
    private LinearLayout presetLoadingLayout;
    private TextView emptyPresetText;
    private Handler presetHandler;
    private List<PresetInfo> presetInfos;
    private ListView presetListView;
    private Handler eventHandler;
    /**
     * Password sent with a change request; CallBack_SetNewPasswordParamCallback copies it into
     * deviceInfo.viewPassword on success, so it must be set before that callback fires.
     */
    private String newPassword;
    /**
     * Set by closeWithResult just before finish().
     */
    boolean closing;
    Runnable hideRunnable;
    /**
     * With an empty preset list, true makes updatePresetVisibility show the loading layout and
     * false makes it show the empty-list text.
     */
    private boolean isPresetListReady;
    private String devUuid;
    /**
     * One-shot flag: the first capability report that finds it true posts message 995 to
     * presetHandler and then clears it.
     */
    private boolean isPtzEnabled;
    private MyCamera camera;
    AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo;

    private int cameraChannel;
    Bitmap[] bitmapCache;

    /**
     * Cleared when the device reports no alarm support; nothing here sets it back to true.
     */
    private boolean aspectFixed;
    private boolean alarmVisible;

    /**
     * Gates audio in both directions: echo data reaches the encoder, and recorded audio reaches
     * the device, only while this is true.
     */
    private boolean talking;
    private boolean isFirmwareConfirmed;

    public int screenWidth;


    /**
     * Raw Comparator, so callers must pass ImageInfo or null; any other type fails the cast in
     * compare.
     */
    private class ImageInfoComparator implements Comparator {
        // Newest first; a null entry sorts after a non-null one
        public int compareByModifiedTime(ImageInfo imageInfo1, ImageInfo imageInfo2) {
            // When both entries are null this returns -1, not 0.
            if (imageInfo2 == null) {
                return -1;
            }
            if (imageInfo1 == null) {
                return 1;
            }
            // The subtraction stays in long and only its sign is returned, so large time gaps
            // cannot overflow an int result. Example: lastModifed 100 for imageInfo1 and 200 for
            // imageInfo2 gives l = 100, so the method returns 1 and the older imageInfo1 sorts
            // later; equal times give 0.
            long l = imageInfo2.lastModifed - imageInfo1.lastModifed;
            return l >= 0 ? l > 0 ? 1 : 0 : -1;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByModifiedTime((ImageInfo) lhs, (ImageInfo) rhs);
        }
    }

    /**
     * Sends an IR LED change only when the current mode is known (not -1) and differs from the
     * requested one, so repeating the current mode sends nothing. The progress bar stays up until
     * something dismisses it, as CallBack_SetIRLedParamCallback does.
     */
    private void setIrLedMode(int mode) {
        if (this.deviceInfo.ir_led_mode != -1 && this.deviceInfo.ir_led_mode != mode) {
            this.progressBar.show();
            CPPPPIPCChannelManagement.getInstance().SetIRLedParam(this.deviceInfo.UID, mode);
        }
    }

    /**
     * Runs initMediaDecoder and converts the stored snapshot on this worker thread, then sends
     * message 1238 to uiHandler so the converted data is picked up on the handler's thread.
     */
    class SnapshotThread extends Thread {
        @Override
        public void run() {
            initMediaDecoder();
            snapshotData = ByteUtil.get420(LiveViewYLianIPCActivity.this.deviceInfo.getSnapshot());
            uiHandler.sendEmptyMessage(1238);
        }
    }

    /**
     * Maps flip modes 0 to 3 to labels, with 2 for transverse and 1 for vertical; any other value
     * leaves the current text unchanged.
     */
    private void showFlipMode(int mode) {
        if (mode == 0) {
            flipModeText.setText(getString(R.string.normal_p));
        } else if (mode == 2) {
            flipModeText.setText(getString(R.string.transverse));
        } else if (mode == 1) {
            flipModeText.setText(getString(R.string.vertical));
        } else if (mode == 3) {
            flipModeText.setText(getString(R.string.transverse_vertical));
        }
    }

    /**
     * Picks one of three states from presetInfos and isPresetListReady; presetInfos must not be
     * null. Each view is null-checked, so views that are not set are skipped.
     */
    private void updatePresetVisibility() {
        if (this.presetInfos.size() > 0) {
            if (this.presetLoadingLayout != null) {
                this.presetLoadingLayout.setVisibility(View.GONE);
            }
            if (this.presetListView != null) {
                this.presetListView.setVisibility(View.VISIBLE);
            }
            if (this.emptyPresetText != null) {
                this.emptyPresetText.setVisibility(View.GONE);
            }
        } else if (this.isPresetListReady) {
            if (this.emptyPresetText != null) {
                this.emptyPresetText.setVisibility(View.GONE);
            }
            if (this.presetLoadingLayout != null) {
                this.presetLoadingLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.presetLoadingLayout != null) {
                this.presetLoadingLayout.setVisibility(View.GONE);
            }
            if (this.presetListView != null) {
                this.presetListView.setVisibility(View.GONE);
            }
            if (this.emptyPresetText != null) {
                this.emptyPresetText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only installation values 4 and 2 change the label; any other value leaves it as it is.
     */
    private void showFaceDirection(int direction) {
        if (this.faceDirectionText != null) {
            if (direction == 4) {
                this.faceDirectionText.setText(getString(R.string.page23_camerainstall_faceho));
            } else if (direction == 2) {
                this.faceDirectionText.setText(getString(R.string.page23_camerainstall_facedown));
            }
        }
    }

    /**
     * Order: show progress, detach the GL view and the monitor from the camera, reset sound, then
     * set the result and finish.
     */
    private void closeWithResult() {

        LogHelper.i("IOTCamera", "0000000000000000000000000");
        this.progressBar.show();

        if (this.glView != null) {
            this.glView.deattachCamera();
        }

        if (this.monitor != null) {
            this.monitor.deattachCamera();
        }
        LogHelper.i("IOTCamera", "111111111111111111111111111");

        resetSoundState();


        // The result hands the device UUID, UID and channel back to the caller; the snapshot entry
        // is put as an explicit null.
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", this.devUuid);
        bundle.putString("dev_uid", this.deviceUid);
        bundle.putByteArray("snapshot", null);
        bundle.putInt("camera_channel", this.cameraChannel);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // -1 is Activity.RESULT_OK.
        setResult(-1, intent);
        this.closing = true;
        // Removing hideRunnable keeps it from running after the activity has finished.
        this.eventHandler.removeCallbacks(this.hideRunnable);
        finish();
        System.gc();
        LogHelper.i("IOTCamera", "this.mCamera\t\tthis.finish();");
    }

    /**
     * Saves the mode for this UID in the database, then in the cached deviceInfo, and then
     * refreshes the face-direction label from the cache.
     */
    private void updateInstallMode(int mode) {
        DatabaseManager database = new DatabaseManager(this);
        if (!(database == null || this.deviceInfo == null)) {
            database.updatePutmode(this.deviceInfo.UID, mode);
            this.deviceInfo.setInstallmode(mode);
        }
        showFaceDirection(this.deviceInfo.getInstallmode());
    }

    @Override
    public void AudioEchoData(byte[] data, int dbValue) {
        if (audioEncoder == null) {
            Log.v("main", "audioEncoder ==null");
            this.audioEncoder = new AudioEncoder(this);
        } else if (!talking) {
            Log.v("main", "audioEncoder IsmVoiceGotoDev=" + this.talking);
        } else {
            this.audioEncoder.callBackAudioData(data, dbValue);
        }
    }

    @Override
    public void AudioRecordData(byte[] audioData, int length, int channels) {
        if (talking && length > 0) {
            CPPPPIPCChannelManagement.getInstance().PPPPTalkAudioData(deviceUid, audioData, length, channels);
        }
    }

    /**
     * Interface method left empty; the advance info passed here is ignored.
     */
    @Override
    public void CallBackCameraAdvanceInfo(String UID, String startTime, String endTime, int p4, int p5,
                                          int p6, int p7, int p8, int type, int sensitivity, int p12, int p13, int p14,
                                          int p15, int p16, int p17, int p18, int p19, int p20, int p21, int p22, int p23,
                                          int p24, int p25, int p26, int wrapMode, int wrapBright, int wrapOverlay,
                                          int wrapContrast, byte[] passwordBytes, String deviceName, String wifiName,
                                          String wifiPassword, String ddnsUser, String ddnsPassword, int httpPort) {
    }

    /**
     * Interface method left empty; Wi-Fi list results are ignored.
     */
    @Override
    public void CallBackGetWIFIList(String UID, byte[] result, int len) {
    }

    /**
     * Records alarm support, updates the layouts that depend on capabilities on the main thread,
     * and may start the preset request.
     */
    @Override
    public void CallBack_CameraCapabilityInfo(String UID, String devName, String p3, int p4,
                                              final int audioEnabled, int p6, int p7, int p8, final int irControl, int p10,
                                              int p11, int p12, int p13, int p14, final int protectionMode, int p16,
                                              int p17, int p18, int p19, final int alarmMode, int p21, int p22,
                                              int alarmSupport, int p24, int p25, int p26, int p27, int p28,
                                              final int featureMask, int p30) {
        // alarmVisible follows alarmSupport, while aspectFixed is only ever cleared here.
        this.alarmVisible = alarmSupport == 1;
        if (alarmSupport != 1) {
            this.aspectFixed = false;
        }
        // The capability values are final parameters, which lets this Runnable read them on the
        // main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Bit 2 of featureMask: audioInLayout is hidden only for devices with mBIpcType 1
                // whose getfgNoSupportAudioIn() is 0 and whose bit 2 is clear.
                if (LiveViewYLianIPCActivity.this.camera != null && LiveViewYLianIPCActivity.this.camera.mBIpcType == 1 && LiveViewYLianIPCActivity.this.deviceInfo.getfgNoSupportAudioIn() == 0 && (featureMask >> 2 & 1) == 0) {
                    LiveViewYLianIPCActivity.this.audioInLayout.setVisibility(View.GONE);
                }
                if (LiveViewYLianIPCActivity.this.camera != null && LiveViewYLianIPCActivity.this.camera.mBIpcType == 1) {
                    // Bit 1 controls the clock watermark option and bit 0 the two audio layouts.
                    // Example: featureMask 5 (binary 101) shows the audio layouts, hides the
                    // watermark option and, because bit 2 is set, leaves audioInLayout alone.
                    if ((featureMask >> 1 & 1) == 1) {
                        LiveViewYLianIPCActivity.this.clockWatermarkChangeLayout.setVisibility(View.VISIBLE);
                    } else {
                        LiveViewYLianIPCActivity.this.clockWatermarkChangeLayout.setVisibility(View.GONE);
                    }
                    if ((featureMask & 1) == 1) {
                        LiveViewYLianIPCActivity.this.audioControlLayout.setVisibility(View.VISIBLE);
                        LiveViewYLianIPCActivity.this.audioInfoLayout.setVisibility(View.VISIBLE);
                    } else {
                        LiveViewYLianIPCActivity.this.audioControlLayout.setVisibility(View.GONE);
                        LiveViewYLianIPCActivity.this.audioInfoLayout.setVisibility(View.GONE);
                    }
                }
                if (audioEnabled != 1 && alarmMode == 1) {
                }
                if (LiveViewYLianIPCActivity.this.globalProtectionLayout != null) {
                    // protectionMode 0 shows the global protection layout; any other value hides
                    // it.
                    if (protectionMode == 0) {
                        LiveViewYLianIPCActivity.this.globalProtectionLayout.setVisibility(View.VISIBLE);
                    } else {
                        LiveViewYLianIPCActivity.this.globalProtectionLayout.setVisibility(View.GONE);
                    }
                }
                if (LiveViewYLianIPCActivity.this.irControlLayout != null) {
                    // irControl 0 hides the IR layout; any other value shows it.
                    if (irControl == 0) {
                        LiveViewYLianIPCActivity.this.irControlLayout.setVisibility(View.GONE);
                    } else {
                        LiveViewYLianIPCActivity.this.irControlLayout.setVisibility(View.VISIBLE);
                    }
                }
                // The capability tip is hidden as soon as any capability report arrives.
                if (LiveViewYLianIPCActivity.this.capabilityTipLayout != null) {
                    LiveViewYLianIPCActivity.this.capabilityTipLayout.setVisibility(View.GONE);
                }
            }
        });
        // Posted from the calling thread with a 100 ms delay; clearing the flag keeps later
        // capability reports from posting 995 again.
        if (this.isPtzEnabled) {
            this.presetHandler.sendEmptyMessageDelayed(995, 100);
            this.isPtzEnabled = false;
        }
    }


    @Override
    public void CallBack_DelSensorToPreset(boolean remove) {
    }

    @Override
    public void CallBack_GetRecordTimeWeekResult(String UID, final byte[] value, int dataType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Buffers shorter than 60 bytes are logged and ignored, so the previous
                // recordParamBuffer is kept.
                LogHelper.v("deviceinfo", "bt.length =" + value.length);
                if (value.length < 60) {
                    LogHelper.v("deviceinfo", "bt.length =" + value.length);
                    return;
                }
                recordParamBuffer = value;
            }
        });
    }

    @Override
    public void CallBack_Get_Updatefileinfo(String UID, final UpdateType updateType) {
        // Acts only when getRunningActivityName reports this class and the update info is for this
        // activity's deviceUid.
        if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName()) && UID.equals(this.deviceUid)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LiveViewYLianIPCActivity.this.progressBar.hide();
                    if (updateType.hasNewVersion()) {
                        Log.v("main", "mDeviceInfo   有新版本:" + updateType.getIpcupgVer());
                        // Data version 32 is handled with an in-place dialog. Any other version
                        // opens CheckUpdateFilesActivity with request code 0, passing the
                        // UpdateType and this device's UUID and UID.
                        if (updateType.getDataver() == 32) {
                            LiveViewYLianIPCActivity.this.showUpdateDialog(updateType);
                            return;
                        }
                        Intent intent = new Intent(LiveViewYLianIPCActivity.this, CheckUpdateFilesActivity.class).putExtra("mUpdateType", updateType);
                        Bundle bundle = new Bundle();
                        bundle.putString("dev_uuid", deviceInfo.UUID);
                        bundle.putString("dev_uid", deviceInfo.UID);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                        return;
                    }
                    // No newer firmware: close the progress bar, clear isFirmwareConfirmed and
                    // tell the user the firmware is current.
                    LiveViewYLianIPCActivity.this.progressBar.dismiss();
                    LiveViewYLianIPCActivity.this.isFirmwareConfirmed = false;
                    LiveViewYLianIPCActivity.this.showToast(LiveViewYLianIPCActivity.this.getHelper().getString(R.string.current_is_the_newest_version));
                }

            });
        }
    }

    @Override
    public void CallBack_ProcessEventSensorReport(String UID, byte[] docorderPath, int year, int mon, int mday, int hour, int min, int sec, int count) {
    }


    @Override
    public void CallBack_SetAlarmModeParamCallback(String UID, final int result, int dataType) {
        // Runs only while this activity is the running one. It dismisses the progress bar, reads
        // advance info again so the cached settings match the device, and toasts by result, where
        // 0 means success.
        if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LiveViewYLianIPCActivity.this.progressBar.dismiss();
                    if (LiveViewYLianIPCActivity.this.deviceInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(LiveViewYLianIPCActivity.this.deviceInfo.UID);
                    }
                    if (result == 0) {
                        LiveViewYLianIPCActivity.this.showToast(R.string.update_success);
                    } else {
                        LiveViewYLianIPCActivity.this.showToast(R.string.update_error);
                    }
                }
            });
        }
    }


    @Override
    public void CallBack_SetEnvironmentModeParamCallback(String UID, final int result, int dataType) {
        // Same flow as the alarm-mode callback, applied to environment mode.
        if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LiveViewYLianIPCActivity.this.progressBar.dismiss();
                    if (LiveViewYLianIPCActivity.this.deviceInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(LiveViewYLianIPCActivity.this.deviceInfo.UID);
                    }
                    if (result == 0) {
                        LiveViewYLianIPCActivity.this.showToast(R.string.update_success);
                    } else {
                        LiveViewYLianIPCActivity.this.showToast(R.string.update_error);
                    }
                }
            });
        }
    }


    @Override
    public void CallBack_SetFormatSDParamCallback(String UID, final int result, int reserved) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success, the SD format is marked as in progress through MainCameraFragment
                // and advance info is read again; on failure the only action is a toast. The
                // progress bar is not touched in this callback.
                if (result == 0) {
                    LiveViewYLianIPCActivity.this.showToast(R.string.tips_format_sdcard_successing);
                    MainCameraFragment.setFormattingSD(true);
                    if (LiveViewYLianIPCActivity.this.deviceInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(LiveViewYLianIPCActivity.this.deviceInfo.UID);
                        return;
                    }
                    return;
                }
                LiveViewYLianIPCActivity.this.showToast(R.string.tips_format_sdcard_failed);
            }
        });
    }

    @Override
    public void CallBack_SetIRLedParamCallback(String UID, final int result, int dataType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the IR, MIC and motion-detect callbacks, this one reads advance info
                // again only on success.
                LiveViewYLianIPCActivity.this.progressBar.dismiss();
                if (result == 0) {
                    LiveViewYLianIPCActivity.this.showToast(R.string.update_success);
                    if (LiveViewYLianIPCActivity.this.deviceInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(LiveViewYLianIPCActivity.this.deviceInfo.UID);
                        return;
                    }
                    return;
                }
                LiveViewYLianIPCActivity.this.showToast(R.string.update_error);
            }
        });
    }


    @Override
    public void CallBack_SetIRParamCallback(String UID, final int result, int dataType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Advance info is read again whatever the result, and then the result is toasted.
                LiveViewYLianIPCActivity.this.progressBar.dismiss();
                if (LiveViewYLianIPCActivity.this.deviceInfo != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(LiveViewYLianIPCActivity.this.deviceInfo.UID);
                }
                if (result == 0) {
                    LiveViewYLianIPCActivity.this.showToast(R.string.update_success);
                } else {
                    LiveViewYLianIPCActivity.this.showToast(R.string.update_error);
                }
            }
        });
    }


    @Override
    public void CallBack_SetMICParamCallback(String UID, final int result, int dataType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same pattern as the IR callback: dismiss, read advance info again, then toast by
                // result.
                LiveViewYLianIPCActivity.this.progressBar.dismiss();
                if (LiveViewYLianIPCActivity.this.deviceInfo != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(LiveViewYLianIPCActivity.this.deviceInfo.UID);
                }
                if (result == 0) {
                    LiveViewYLianIPCActivity.this.showToast(R.string.update_success);
                } else {
                    LiveViewYLianIPCActivity.this.showToast(R.string.update_error);
                }
            }
        });
    }


    @Override
    public void CallBack_SetMotiondetectParamCallback(String UID, final int result, int dataType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same pattern for motion detection: dismiss, read advance info again, then toast
                // by result.
                LiveViewYLianIPCActivity.this.progressBar.dismiss();
                if (LiveViewYLianIPCActivity.this.deviceInfo != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(LiveViewYLianIPCActivity.this.deviceInfo.UID);
                }
                if (result == 0) {
                    LiveViewYLianIPCActivity.this.showToast(R.string.update_success);
                } else {
                    LiveViewYLianIPCActivity.this.showToast(R.string.update_error);
                }
            }
        });
    }

    @Override
    public void CallBack_SetNewPasswordParamCallback(String UID, final int result, int dataType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success the new password goes into the cache and is stored by DBID with user
                // "admin". After 500 ms on eventHandler, the device is marked disconnected, its
                // session for this UID is stopped and the activity finishes. On failure the only
                // action is a toast.
                LiveViewYLianIPCActivity.this.progressBar.hide();
                if (result == 0) {
                    LiveViewYLianIPCActivity.this.showToast(R.string.tips_modify_security_code_ok);
                    LiveViewYLianIPCActivity.this.deviceInfo.viewPassword = LiveViewYLianIPCActivity.this.newPassword;
                    new DatabaseManager(LiveViewYLianIPCActivity.this).updateDeviceInfoByDBID(LiveViewYLianIPCActivity.this.deviceInfo.DBID, LiveViewYLianIPCActivity.this.deviceInfo.UID, LiveViewYLianIPCActivity.this.deviceInfo.nickName, "", "", "admin", LiveViewYLianIPCActivity.this.deviceInfo.viewPassword, LiveViewYLianIPCActivity.this.deviceInfo.EventNotification, LiveViewYLianIPCActivity.this.deviceInfo.channelIndex, LiveViewYLianIPCActivity.this.deviceInfo.isPublic);
                    LiveViewYLianIPCActivity.this.eventHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String disconnected = LiveViewYLianIPCActivity.this.getHelper().getString(R.string.state_disconnected);
                            // The status fields are set together so the cached device reads as
                            // offline: online false, offline true, lineing false and
                            // connectionStatus 3.
                            LiveViewYLianIPCActivity.this.deviceInfo.Status = disconnected;
                            LiveViewYLianIPCActivity.this.deviceInfo.online = false;
                            LiveViewYLianIPCActivity.this.deviceInfo.offline = true;
                            LiveViewYLianIPCActivity.this.deviceInfo.lineing = false;
                            LiveViewYLianIPCActivity.this.deviceInfo.connectionStatus = 3;
                            CPPPPIPCChannelManagement.getInstance().StopPPPP(LiveViewYLianIPCActivity.this.deviceInfo.UID);
                            LiveViewYLianIPCActivity.this.finish();
                        }
                    }, 500);
                    return;
                }
                LiveViewYLianIPCActivity.this.showToast(R.string.tips_modify_security_code_no);
            }
        });
    }


    @Override
    public void CallBack_SetOSDItemParamCallback(String UID, final int result, int dataType) {
        // Unlike the alarm and environment callbacks, this one also filters on UID, and the
        // progress bar is dismissed only after the toast and the advance-info request.
        if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName())) {
            if (UID.equals(this.deviceUid)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 0) {
                            LiveViewYLianIPCActivity.this.showToast(R.string.update_success);
                        } else {
                            LiveViewYLianIPCActivity.this.showToast(R.string.update_error);
                        }
                        if (LiveViewYLianIPCActivity.this.deviceInfo != null) {
                            CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(LiveViewYLianIPCActivity.this.deviceInfo.UID);
                        }
                        LiveViewYLianIPCActivity.this.progressBar.dismiss();
                    }
                });
            }
        }
    }


    @Override
    public void CallBack_SetPIRParamCallback(String UID, final int result, int dataType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveViewYLianIPCActivity.this.progressBar.dismiss();
                // A null deviceInfo, or a result of 10496, skips both the advance-info request and
                // the toast, so the only effect is the dismissed progress bar.
                if (LiveViewYLianIPCActivity.this.deviceInfo != null && result != 10496) {
                    if (LiveViewYLianIPCActivity.this.deviceInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(LiveViewYLianIPCActivity.this.deviceInfo.UID);
                    }
                    if (result == 0) {
                        LiveViewYLianIPCActivity.this.showToast(R.string.update_success);
                        return;
                    } else {
                        LiveViewYLianIPCActivity.this.showToast(R.string.update_error);
                        return;
                    }
                }
            }
        });
    }
}

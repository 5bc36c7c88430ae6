/*
 * Builds and drives a live camera view screen. It wires the toolbar and bottom-bar views and picks
 * their icons from the current sound, talk, record, quality and connection-mode state. It also
 * offers dialogs for choosing an alarm mode and for adding a named preset with an optional guard
 * watch time. Device requests go through the CPPPPIPCChannelManagement singleton, keyed by
 * deviceUid. initViews reads deviceInfo, isLandscape, cameraChannel, audioPlaying, talking and
 * recordHelper, so these must be set before it runs.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.keeper.keeperlive.R;
import com.media.playback.PlaybackController;
import com.record.RecordController;
import com.view.factory.listener.ViewFactoryListener;
import com.ptz.control.PtzMoveListener;
import com.ptz.control.PtzStateListener;
import com.tutk.IOTC.AVFrameQueue;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.DeviceIpcSettingActivity;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.util.ToastUtils;
import com.sylato.util.UIFuntionUtil;
import com.sylato.widget.PTZCtlView;
import java.util.Comparator;

/**
 * Implements many callback interfaces, so gestures, touches, clicks, PTZ events, IOTC and bridge
 * callbacks, audio recording results and PTZ view size changes all reach this one activity. The
 * annotation suppresses API-level lint warnings for the whole class.
 */
@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory, ViewFactoryListener, PtzStateListener, PtzMoveListener, IRegisterIOTCListener, getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer, AudioEncoder.AudioRecordResult, PTZCtlView.OnSizeChangeListener, PTZCtlView.TouchMoveListener {

    int clearState = 0;
    RecordController recordHelper = null;
    /**
     * Connection mode read from the channel manager in initViews. When the mode label is enabled,
     * 2 is shown as RELAY, 3 as LAN and any other value as P2P.
     */
    int p2pMode;


    public int screenWidth = 0;
    public int screenHeight2 = 0;
    /**
     * Read by showEventNotifyDialog to pick which of the four alarm-mode options, 0 to 3, is
     * highlighted; any other value highlights none.
     */
    int videoQuality = 0;
    /**
     * Until this is true, openDeviceSettings requests the device's advanced info instead of
     * toggling the settings panel.
     */
    private boolean deviceListLoaded = false;
    private RelativeLayout syncDeviceTimeLayout;
    /**
     * Picks the quality label in initViews: 1 shows VGA, 0 HD and 2 1080p; other values leave the
     * label text as it was.
     */
    private int cameraChannel;
    private SettingsClickListener clickListener;
    private RelativeLayout alarmSoundLayout;
    private ImageView amplifyButton;
    private ImageView snapshotImage;
    private ImageView soundButton;
    private TextView buttonLabel;
    /**
     * Toggled by the preset dialog's two switches and reset to false each time that dialog opens.
     * guardEnabled decides between a guard preset and a plain preset, and guardSwitchOn is sent as
     * 1 or 0.
     */
    private boolean guardSwitchOn;
    private boolean guardEnabled;
    private ImageView alarmSwitchImage2;
    private ImageView rightImage3;
    private ImageView installDirectionButton;
    private ImageView backImage;
    private ImageView voiceStateImage;
    private ImageView recordImage;
    private ImageView loudspeakerImage;
    boolean audioActive;
    private boolean isLandscape;
    private LinearLayout settingsLayout;
    private ImageView photoAlbumImage;
    private ImageView musicImage;
    private TextView relayText;
    private TextView qualityText;
    private ImageView playbackImage;
    private ImageView alarmSoundSwitchImage;
    private Animation scaleAnimation;
    private Monitor monitor;
    Resources resources;
    RelativeLayout rootLayout2;
    /**
     * Together with talking, decides which sound and loudspeaker icons initViews shows; both false
     * also triggers resetSoundState.
     */
    private boolean audioPlaying;
    private boolean talking;
    private boolean destroyed;

    Bitmap[] frameBitmaps;

    private AlertDialog choiceDialog;
    long lastFlingTime;
    String deviceName;

    PlaybackController audioManager;

    /**
     * Sorts newest first by lastModifed, with null entries placed after non-null ones. For
     * example, times 100 and 200 give 200 - 100 > 0, so the result is 1 and the 100 entry goes
     * after the 200 entry; equal times give 0.
     */
    private class ImageInfoComparator implements Comparator {
        public int compareByModifiedTime(ImageInfo imgInfo1, ImageInfo imgInfo2) {
            // Starts at -1, which is kept when imgInfo2 is null or when imgInfo1 is the newer one.
            int ret = -1;
            if (imgInfo2 != null) {
                if (imgInfo1 == null) {
                    ret = 1;
                } else if((imgInfo2.lastModifed - imgInfo1.lastModifed >= 0)){
                    ret = (imgInfo2.lastModifed - imgInfo1.lastModifed > 0) ? 1 : 0;
                }
            }
            return ret;
        }

        @Override
        public int compare(Object imgInfo1, Object imgInfo2) {
            // Because of the casts, the sorted collection must hold only ImageInfo objects, or a
            // ClassCastException is thrown.
            return compareByModifiedTime((ImageInfo) imgInfo1, (ImageInfo) imgInfo2);
        }
    }



    public AVFrameQueue frameQueue;
    boolean audioEncodeFlag;
    boolean errorShown;
    private String deviceUid;

    /**
     * Prepares the decoder and converts the device's stored snapshot with ByteUtil.get420 on a
     * worker thread. It then posts message 1238 so uiHandler can use snapshotData on the UI
     * thread; the field is written before the message is sent.
     */
    class SnapshotThread extends Thread
    {
        @Override
        public void run() {
            initMediaDecoder();
            snapshotData = ByteUtil.get420(deviceInfo.getSnapshot());
            uiHandler.sendEmptyMessage(1238);
        }
    }

    private String deviceModelCode;
    private DeviceInfo deviceInfo;

    /**
     * Offers four alarm modes in one dialog. Tapping an option calls setAlarmMode with its index,
     * 0 for quiet through 3 for vibrate plus sound, then closes the dialog. The dialog is kept in
     * choiceDialog so the click listeners can dismiss it.
     */
    private void showEventNotifyDialog() {

        choiceDialog = new AlertDialog.Builder(this).create();
        View dialogContentView = choiceDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        choiceDialog.setView(dialogContentView);
        TextView titleTv = (TextView) dialogContentView.findViewById(R.id.setting_title_tv);
        TextView quietModelTv = (TextView) dialogContentView.findViewById(R.id.options01_tv);
        TextView soundModelTv = (TextView) dialogContentView.findViewById(R.id.options02_tv);
        TextView vibrateModelTv = (TextView) dialogContentView.findViewById(R.id.options03_tv);
        TextView vibrateSoundModelTv = (TextView) dialogContentView.findViewById(R.id.options04_tv);
        titleTv.setText(getString(R.string.txtEventNotification) + " " + getText(R.string.select));
        quietModelTv.setText(getString(R.string.quiet_model));
        quietModelTv.setVisibility(View.VISIBLE);
        soundModelTv.setText(getString(R.string.sound_model));
        soundModelTv.setVisibility(View.VISIBLE);
        vibrateModelTv.setText(getString(R.string.vibrate_model));
        vibrateModelTv.setVisibility(View.VISIBLE);
        vibrateSoundModelTv.setText(getString(R.string.vibrate_sound_model));
        vibrateSoundModelTv.setVisibility(View.VISIBLE);
        // Highlights the current mode; for example, videoQuality 2 colours the vibrate option
        // blue.
        if (videoQuality == 0) {
            quietModelTv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (videoQuality == 1) {
            soundModelTv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (videoQuality == 2) {
            vibrateModelTv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (videoQuality == 3) {
            vibrateSoundModelTv.setTextColor(getResources().getColor(R.color.blue_light));
        }

        quietModelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setAlarmMode(0);
                choiceDialog.dismiss();
            }
        });
        soundModelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setAlarmMode(1);
                choiceDialog.dismiss();
            }
        });
        vibrateModelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setAlarmMode(2);
                choiceDialog.dismiss();
            }
        });
        vibrateSoundModelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setAlarmMode(3);
                choiceDialog.dismiss();
            }
        });
        choiceDialog.show();
    }

    /**
     * Collects a preset name and, on devices that support watch presets, a guard switch and a
     * watch time. It then sends either a guard preset or a plain preset request. The dialog closes
     * only after a request is sent; each failed check shows a toast and leaves the dialog open.
     */
    private void showPresetDialog() {
        // Resetting here stops a new dialog from inheriting the toggles of the previous one, since
        // both flags are fields shared with the listeners below.
        guardEnabled = false;
        guardSwitchOn = false;
        
        final Dialog dialog = new Dialog(this, R.style.preset_dialog);
        View dialogContentView = dialog.getLayoutInflater().inflate(R.layout.item_preate_name_add, null);
        dialog.setContentView(dialogContentView);
        final EditText nameEt = (EditText) dialogContentView.findViewById(R.id.add_preset_name_et);
        TextView cancleBt = (TextView) dialogContentView.findViewById(R.id.name_change_cancel);
        TextView okBt = (TextView) dialogContentView.findViewById(R.id.name_change_ok);
        
        // The guard section appears only when the device reports watch-preset support as 1.
        if (deviceInfo.getFgSupportWatchPreset() == 1) {
            RelativeLayout guardsLl = (RelativeLayout) dialogContentView.findViewById(R.id.gurads_rllayout);
            guardsLl.setVisibility(View.VISIBLE);
        }
        
        final RelativeLayout guardsSwitchLl = (RelativeLayout) dialogContentView.findViewById(R.id.watch_time_rl);
        final EditText timeEt = (EditText)dialogContentView.findViewById(R.id.time_seconds_et);
        final ImageView guardsIv = (ImageView) dialogContentView.findViewById(R.id.guards_enable_iv);
        final ImageView switchIv = (ImageView) dialogContentView.findViewById(R.id.guards_switch_iv);
        final RelativeLayout guardsSwitchRlayout = (RelativeLayout) dialogContentView.findViewById(R.id.guards_switch_rlayout);

        guardsIv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Turning guard on reveals the watch-time input and the guard switch row. Turning
                // it off hides them, though any typed time stays in the field.
                guardEnabled = !guardEnabled;
                if (guardEnabled) {
                    guardsIv.setImageResource(R.drawable.setting_switch_on);
                    guardsSwitchLl.setVisibility(View.VISIBLE);
                    guardsSwitchRlayout.setVisibility(View.VISIBLE);
                }else {
                    guardsIv.setImageResource(R.drawable.setting_switch_off);
                    guardsSwitchLl.setVisibility(View.GONE);
                    guardsSwitchRlayout.setVisibility(View.GONE);
                }
            }
        });
        
        switchIv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                guardSwitchOn = !guardSwitchOn;
                if (guardSwitchOn) {
                    switchIv.setImageResource(R.drawable.setting_switch_on);
                }else {
                    switchIv.setImageResource(R.drawable.setting_switch_off);
                }
            }
        });

        okBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String string = nameEt.getText().toString().trim();
                String timesStr = timeEt.getText().toString().trim();
                if (string != null && string.length() > 0) {
                    // The limit counts bytes in the default charset, not characters. For example,
                    // eleven Chinese characters take 33 bytes in UTF-8 and are rejected, while 31
                    // ASCII letters pass.
                    if (string != null && string.getBytes().length >= 32) {
                        ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.input_tips));
                    } else {
                        if (guardEnabled) {
                            // The watch time is checked only when guard is on. Empty or
                            // non-numeric text, or a value above 300, shows the same error toast,
                            // so 300 passes and 301 fails.
                            if (timesStr.isEmpty()) {
                                ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.preset_tip_time_error));
                                return;
                            }
                            int times;
                            try {
                                times = Integer.valueOf(timesStr);
                            } catch (NumberFormatException e) {
                                ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.preset_tip_time_error));
                                return;
                            }
                            if (times > 300) {
                                ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.preset_tip_time_error));
                                return;
                            }
                            // uid, presetName, preset_mask, presetGuards_switch, presetGuards_time
                            CPPPPIPCChannelManagement.getInstance().addPresetGuards(deviceUid, string, 31, guardSwitchOn ? 1:0, times);
                        }else {
                            // Without guard, only the name is sent, with 0 as the third argument.
                            CPPPPIPCChannelManagement.getInstance().addPreset(deviceUid, string, 0);
                        }
                        dialog.dismiss();
                    }
                } else {
                    ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.input_preset_name_tip));
                }

            }
        });
        cancleBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Looks up the screen's views, attaches this activity or clickListener as the click handler,
     * and sets each icon from current state. It dereferences deviceInfo and reads the dev_nickName
     * extra from the intent, so both must be present before the call.
     */
    private void initViews() {

        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);

        buttonLabel = (TextView) findViewById(R.id.title);

        // 设备设置
        alarmSwitchImage2 = (ImageView) findViewById(R.id.right_image);
        rightImage3 = (ImageView) findViewById(R.id.right_image3);
        installDirectionButton = (ImageView) findViewById(R.id.right_image2);
        alarmSwitchImage2.setImageResource(R.drawable.selector_live_setting_img);
        rightImage3.setImageResource(R.drawable.live_btn_music);
        installDirectionButton.setOnClickListener(this);

        // In this layout variant, right_image becomes a motion-alarm switch that shows
        // deviceInfo.isAlarm, and right_image3 takes the settings icon instead of the music icon.
        if (UIFuntionUtil.useUnCludeKeeperView()) {
            alarmSwitchImage2.setVisibility(View.VISIBLE);
            rightImage3.setImageResource(R.drawable.selector_live_setting_img);
            alarmSwitchImage2.setImageResource(R.drawable.wise_home_motion_switch_off);
            if (!deviceInfo.isAlarm) {
                alarmSwitchImage2.setImageResource(R.drawable.wise_home_motion_switch_off);
            } else {
                if (deviceInfo.isAlarm) {
                    alarmSwitchImage2.setImageResource(R.drawable.wise_home_motion_switch_on);
                } else {
                    alarmSwitchImage2.setVisibility(View.GONE);
                }
            }
        } 
        // Otherwise, right_image3 is shown only when getFgSupportMusicXMLY() or
        // getgSupportUartBt() returns 1.
        if (!UIFuntionUtil.useUnCludeKeeperView()) {
            if ((deviceInfo != null && deviceInfo.getFgSupportMusicXMLY() == 1) || deviceInfo.getgSupportUartBt() == 1) {
                rightImage3.setVisibility(View.VISIBLE);
            } else {
                rightImage3.setVisibility(View.GONE);
            }
        }
        
        // Model code "23" or a UbiaApplication.versionNameSub of "29" hides the right_image
        // button, whatever was chosen above.
        if ("23".equals(deviceModelCode) || (UbiaApplication.versionNameSub.equals("29"))) {
            alarmSwitchImage2.setVisibility(View.GONE);
        }
        
        // Landscape hides both top-right buttons; this runs after the visibility choices above, so
        // it overrides them.
        if (isLandscape) {
            alarmSwitchImage2.setVisibility(View.GONE);
            rightImage3.setVisibility(View.GONE);
        }

        buttonLabel.setText(getIntent().getExtras().getString("dev_nickName"));
        buttonLabel.setOnClickListener(this);

        amplifyButton = (ImageView) findViewById(R.id.full_screen_iv); // 放大全屏
        findViewById(R.id.left_ll).setOnClickListener(this);
        alarmSwitchImage2.setOnClickListener(this);
        rightImage3.setOnClickListener(this);
        
        syncDeviceTimeLayout = (RelativeLayout) findViewById(R.id.syn_device_time_rel);
        if (syncDeviceTimeLayout != null) {
            syncDeviceTimeLayout.setOnClickListener(clickListener);
        }


        snapshotImage = (ImageView) findViewById(R.id.saveImage_iv);

        if (snapshotImage != null) {
            snapshotImage.setVisibility(View.GONE);
        }

        voiceStateImage = (ImageView) findViewById(R.id.voice_state);// 说话状态

        if (voiceStateImage != null) {
            final AnimationDrawable animation = (AnimationDrawable) voiceStateImage.getDrawable();
            // The listener starts the animation before every draw and returns true so drawing goes
            // on. It is not removed here, so start is called again on each frame.
            ViewTreeObserver.OnPreDrawListener opl = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    animation.start();
                    return true;
                }
            };
            voiceStateImage.getViewTreeObserver().addOnPreDrawListener(opl);
        }

        soundButton = (ImageView) findViewById(R.id.live_sound_vertical_iv); // 静音
        recordImage = (ImageView) findViewById(R.id.live_video_iv); // 录像
        loudspeakerImage = (ImageView) findViewById(R.id.live_loudspeaker_iv); // 麦克风

        if (isLandscape) {
            amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
        } else {
            if (!isLandscape) {
                amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);
            }
        }

        setBwTouchListener();
        findViewById(R.id.live_regulate_vertical_rl).setOnClickListener(this);
        qualityText = (TextView) findViewById(R.id.live_regulate_tv);
        
        if (!UIFuntionUtil.useUnCludeKeeperView()) {
            findViewById(R.id.live_camera_fl).setOnClickListener(this);
        }
        findViewById(R.id.live_video_fl).setOnClickListener(this);
        relayText = (TextView) findViewById(R.id.text_relay);
        relayText.setVisibility(View.GONE);
        playbackImage = (ImageView)findViewById(R.id.pane_viedo_playback_iv);
        photoAlbumImage = (ImageView) findViewById(R.id.photo_album_img);
        musicImage = (ImageView) findViewById(R.id.music_img);
        // Restores the recording text and icons from recordHelper, so the views match a recording
        // already running when initViews is called.
        if (recordHelper != null && recordHelper.isRecording()) {
            ((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
            recordImage.setBackgroundResource(
                    R.drawable.live_downbar_icon_recorder_press);
            if (playbackImage != null) {
                playbackImage.setImageResource(R.drawable.live_video_press);
            }
        } else {
            ((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
            recordImage.setBackgroundResource(
                    R.drawable.live_downbar_icon_recorder);
            if (playbackImage != null) {
                playbackImage.setImageResource(R.drawable.live_video);
            }
        }

        // Gives the monitor the device's stored snapshot, but only when both exist.
        if (monitor != null && deviceInfo != null) {
            monitor.attachCamera(deviceInfo.getSnapshot());
        }

        destroyed = true;

        if (cameraChannel == 1) {
            qualityText.setText(getString(R.string.vga));
        } else if (cameraChannel == 0) {
            qualityText.setText(getString(R.string.hd));
        } else if (cameraChannel == 2) {
            qualityText.setText(getString(R.string.hd1080p));
        }

        // Four cases pick the icons. For example, audioPlaying true and talking false shows the
        // sound-on icon with the normal loudspeaker, while talking true shows the pressed
        // loudspeaker. In the other layout variant in portrait, only the sound button changes.
        // Only the case with both false calls resetSoundState.
        if (!audioPlaying && !talking) {
            if (UIFuntionUtil.useUnCludeKeeperView() && !isLandscape) {
                soundButton.setBackgroundResource(R.drawable.live_btn_cctv_mute_off02);
            } else {
                loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
                soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
            }
            
            resetSoundState();
        } else {
            if (audioPlaying && !talking) {
                if (UIFuntionUtil.useUnCludeKeeperView() && !isLandscape) {
                    soundButton.setBackgroundResource(R.drawable.live_btn_cctv_on02);
                } else {
                    soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
                    loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
                }
            }

            if (!audioPlaying && talking) {
                if (UIFuntionUtil.useUnCludeKeeperView() && !isLandscape) {
                    soundButton.setBackgroundResource(R.drawable.live_btn_cctv_mute_off02);
                } else {
                    loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
                    soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
                }

            }

            if (audioPlaying && talking) {
                if (UIFuntionUtil.useUnCludeKeeperView() && !isLandscape) {
                    soundButton.setBackgroundResource(R.drawable.live_btn_cctv_on02);
                } else {
                    soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
                    loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
                }
            }
        }

        alarmSoundLayout = (RelativeLayout) findViewById(R.id.bitAlarmSoundSwitch_change_rl);
        if (alarmSoundLayout != null) {
            alarmSoundLayout.setOnClickListener(this);
        }
        
        alarmSoundSwitchImage = (ImageView) findViewById(R.id.bitAlarmSoundSwitch_iv);

        // Grows from nothing to 1.4 times size about the view's centre; no duration is set here.
        scaleAnimation = new ScaleAnimation(0f, 1.4f, 0f, 1.4f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        // Asks the channel manager for the connection mode, passing the status held in the device
        // object.
        p2pMode = CPPPPIPCChannelManagement.getInstance().GetP2Pmode(deviceUid, deviceInfo.StatusP2Pmode);

        // The mode label appears only when UbiaApplication.ISSHOW_P2PMODE is set; for example,
        // mode 3 shows LAN.
        if (UbiaApplication.ISSHOW_P2PMODE) {
            if (p2pMode == 2) {
                relayText.setVisibility(View.VISIBLE);
                relayText.setText("RELAY");
            } else if (p2pMode == 3) {
                relayText.setVisibility(View.VISIBLE);
                relayText.setText("LAN");
            } else {
                relayText.setVisibility(View.VISIBLE);
                relayText.setText("P2P");
            }
        } else {
            relayText.setVisibility(View.GONE);
        }
        

    }

    /**
     * Chooses between two paths with UIFuntionUtil.useDirectSetting. The in-page path does nothing
     * unless checkisManager accepts the device, then requests record-time settings and either asks
     * for the device list or toggles the settings panel. The direct path opens
     * DeviceIpcSettingActivity.
     */
    private void openDeviceSettings() {
        /**
         * 获取设备当前定时录像的设置信息
         */
        if (!UIFuntionUtil.useDirectSetting()) {
            if (super.checkisManager(deviceInfo)) {
                CPPPPIPCChannelManagement.getInstance().GetRecordTimeParam(deviceInfo.UID, deviceInfo.recordmode);

                // Before the device list has arrived, a toast is shown and advanced info is
                // requested; a later call toggles the panel instead. The panel is switched only in
                // portrait: 103 when it is hidden, 102 when it is shown.
                if (!deviceListLoaded) {
                    showToast(R.string.device_get_list);
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
                } else {
                    if (!isLandscape) {
                        if (settingsLayout.getVisibility() == View.GONE) {
                            switchPanel(103);
                        } else {
                            switchPanel(102);
                        }
                    }
                }
            }
        } else {
            // Passes the device's ids, view credentials, nickname, channel and public flag (as 1
            // or 0), and sets the liveViewGoSetting extra to true. The result comes back with
            // request code 2.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putLong("db_id", deviceInfo.DBID);
            bundle.putString("dev_uuid", deviceInfo.UUID);
            bundle.putString("dev_uid", deviceInfo.UID);
            bundle.putString("view_acc", deviceInfo.viewAccount);
            bundle.putString("view_pwd", deviceInfo.viewPassword);
            bundle.putString("dev_nickName", deviceInfo.nickName);
            bundle.putInt("camera_channel", deviceInfo.channelIndex);
            bundle.putInt("camera_public", deviceInfo.isPublic ? 1 : 0);
            intent.putExtras(bundle);
            intent.putExtra("liveViewGoSetting", true);
            intent.setClass(this, DeviceIpcSettingActivity.class);
            this.startActivityForResult(intent, 2);
        }
    }

}

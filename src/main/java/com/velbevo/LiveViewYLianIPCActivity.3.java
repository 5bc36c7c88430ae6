/*
 * Live-view screen for a networked device: it holds the video, control and popup widgets,
 * registers itself with the CPPPPIPCChannelManagement singleton for replies, and sends parameter
 * requests and settings changes for the device identified by deviceUid. initDeviceSession resets
 * the session flags and, one second later, asks the device for its parameters. pushFrameToRenderer
 * sends snapshotBitmap either to the Monitor view or to the GLView, chosen by the device's
 * full-view and VR flags. The dialogs and toggles read deviceInfo, deviceUid and deviceModelCode,
 * so these must be set before those methods run; updateTabState, pushFrameToRenderer and the
 * delayed requests read deviceInfo without always checking it for null.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.keeper.keeperlive.R;
import com.player.core.AudioBuffer;
import com.player.core.PlaybackController;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.util.UIFuntionUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.IPInputView;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.SquareLayout;
import com.viewer.events.ViewerListener;
import com.viewer.events.ViewerObserver;
import java.util.Comparator;

/**
 * Implements the player, viewer, channel-manager and widget listener interfaces, so the activity
 * itself receives all of those callbacks.
 */
@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory,
        PlaybackController.Callback, ViewerListener, ViewerObserver,
        IRegisterIOTCListener, getCountBack,
        BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface,
        ShouldClearBuffer, AudioEncoder.AudioRecordResult, PTZCtlView.OnSizeChangeListener,
        PTZCtlView.TouchMoveListener {

    /**
     * 布局
     */
    RelativeLayout topLayout;
    SquareLayout squareLayout;
    RelativeLayout videoLayout;
    FrameLayout contentFrame;
    FrameLayout overlayFrame;
    RelativeLayout rootLayout;
    PTZCtlView ptzView;

    /**
     * 分辨率选择
     */
    FrameLayout fhdLayout, autoButton;
    /**
     * hd720Layout, frameLayoutZ and fhdLayout are rows inside resolutionPopupView;
     * initResolutionPopup shows or hides them and sizes colorPopup to fit.
     */
    private FrameLayout hd720Layout;
    private FrameLayout frameLayoutZ;
    private TextView labelZ;
    /**
     * Popup that hosts resolutionPopupView; its height is set to a multiple of that view's height
     * in initResolutionPopup.
     */
    private PopupWindow colorPopup;
    private View resolutionPopupView;

    private LinearLayout controlLayoutA, controlLayoutB;
    private TextView controlLabelA, controlLabelB;
    private ImageView buttonIconB;
    private ImageView musicOrderIcon;
    private MyProgressBar progressBar;

    /**
     * Dialogs are kept in fields so that their anonymous click listeners can dismiss them.
     */
    private Dialog passwordDialog;
    private AlertDialog environmentDialog;
    private AlertDialog ipEditDialog;

    /**
     * 通信模块
     */
    private CPPPPIPCChannelManagement channelManager2;
    /**
     * Renderer used by pushFrameToRenderer when full view is unsupported or VR mode is 0; it also
     * receives zoom data for some model codes.
     */
    private Monitor monitor;
    private DeviceInfo deviceInfo;
    private String deviceUid;
    /**
     * Compared against short string codes to choose zoom and resolution behaviour;
     * initResolutionPopup calls equals on it directly, so it must be non-null there when 1080p is
     * supported.
     */
    private String deviceModelCode;
    private GLView glView;

    /**
     * 播放与解码
     */
    private PlaybackController playbackController;
    private AudioBuffer audioBuffer;
    /**
     * Set to true by initDeviceSession.
     */
    private boolean destroyed;
    private boolean decodeFlag;
    private boolean doorbellPending;
    /**
     * Chooses which control panel updateTabState shows: true shows controlLayoutA, false shows
     * controlLayoutB and the PTZ view.
     */
    private boolean aspectFixed;
    /**
     * pushFrameToRenderer draws nothing while this is false, even if a bitmap is ready.
     */
    boolean timelinePlayback;
    private boolean isLandscape;
    /**
     * Flag that lets pushFrameToRenderer send scale data once; it is cleared right after the data
     * is sent.
     */
    private boolean configChanged;
    private boolean autoRotate;
    /**
     * hasAudio holds the OSD on/off state that toggleOsd flips; alarmSwitchOn is read by toggleDst
     * to decide which DST value to send.
     */
    private boolean hasAudio, alarmSwitchOn;
    boolean flagC;
    boolean viewReady;
    boolean layoutReady;

    int p2pMode;
    int currentMode;
    /**
     * Index 0 to 3 of the current environment option; showEnvironmentChooser highlights the
     * matching entry.
     */
    int environmentMode;
    int currentIndex;
    private int onlineNum;
    /**
     * Stores the music play-order state (0 to 3) written by updateMusicOrderIcon.
     */
    private int defaultVolume;
    long lastTime;

    ItemAdapter itemAdapter;
    Bitmap[] bitmaps;
    Bitmap snapshotBitmap;

    /**
     * 视频参数
     */
    private float zoomScale2;
    private Rect zoomRect;
    /**
     * Set to 0.618f by initDeviceSession.
     */
    float aspectRatio;

    /**
     * UI与布局
     */
    public int screenWidth, screenHeight;

    /**
     * 快照解码线程
     */
    class SnapshotThread extends Thread {
        /**
         * Runs initMediaDecoder and converts the device snapshot with ByteUtil.get420 on this
         * background thread, then posts message 1238 so that uiHandler picks up snapshotData on
         * its own thread; deviceInfo must already be set.
         */
        public void run() {
            initMediaDecoder();
            snapshotData = ByteUtil.get420(deviceInfo
                    .getSnapshot());
            uiHandler.sendEmptyMessage(1238);
        }
    }

    /**
     * Raw Comparator that puts newer ImageInfo entries first, by descending lastModifed; a null
     * obj1 sorts after a non-null obj2, and a null obj2 gives -1.
     */
    private class ImageInfoComparator implements Comparator {
        /**
         * Returns 1 when obj2 is newer, 0 when equal, -1 otherwise; e.g. obj1=100 and obj2=200
         * gives 200-100>0, so 1, and obj1 sorts after obj2.
         */
        public int compareByModifiedTime(ImageInfo obj1, ImageInfo obj2) {
            int flag = -1;
            if (obj2 != null) {
                if (obj1 == null) {
                    flag = 1;
                } else if (obj2.lastModifed - obj1.lastModifed >= 0) {
                    flag = obj2.lastModifed - obj1.lastModifed > 0 ? 1 : 0;
                }
            }
            return flag;
        }

        /**
         * Casts both arguments, so a list holding anything other than ImageInfo throws
         * ClassCastException during sorting.
         */
        public int compare(Object o1, Object o2) {
            return compareByModifiedTime((ImageInfo) o1, (ImageInfo) o2);
        }
    }

    /**
     * Polling loop that checks the activity's lastActivityTime; the activity field must be
     * assigned before start() or run() throws NullPointerException.
     */
    class IdleCheckThread extends Thread {

        LiveViewYLianIPCActivity activity;

        public void run() {
            do {
                // Fires once more than 60000 ms have passed since lastActivityTime; e.g. last
                // activity at 0 and now 60001 triggers it.
                if (System.currentTimeMillis() - activity.lastActivityTime > 60000L) {
                    // Only when isWifiSuccess is false does it send message 123 to eventHandler
                    // and set finished, which ends the loop; otherwise the timer is just
                    // restarted.
                    if (!activity.isWifiSuccess) {
                        Message messages = new Message();
                        messages.what = 123;
                        activity.eventHandler.sendMessage(messages);
                        activity.isWifiSuccess = false;
                        activity.finished = true;
                    }
                    // The reset happens in both cases, so the next check waits another full 60
                    // seconds.
                    activity.lastActivityTime = System.currentTimeMillis();
                }
            } while (!activity.finished);

        }

    }

    /**
     * Builds a dialog that edits one network field; type 0 to 3 picks the title (IP address,
     * subnet mask, gateway, DNS) and is also passed to setData and applyNetworkInfo. Any other
     * type leaves the layout's default title.
     */
    private void showIpEditDialog(final int type) {
        ipEditDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = ipEditDialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_ip_change, null);
        ipEditDialog.setView(view);
        TextView titleTv = (TextView) view.findViewById(R.id.setting_title_tv);
        final IPInputView ipInputView = (IPInputView) view
                .findViewById(R.id.input_net_et);
        TextView cancelBtn = (TextView) view
                .findViewById(R.id.name_change_cancel);
        TextView okBtn = (TextView) view.findViewById(R.id.name_change_ok);

        switch (type) {
            case 0:
                titleTv.setText(getString(R.string.action_settings1) + "("
                        + getString(R.string.txtipaddress) + ")");
                break;
            case 1:
                titleTv.setText(getString(R.string.action_settings1) + "("
                        + getString(R.string.txtsubnetmask) + ")");
                break;
            case 2:
                titleTv.setText(getString(R.string.action_settings1) + "("
                        + getString(R.string.txtgateway) + ")");
                break;
            case 3:
                titleTv.setText(getString(R.string.action_settings1) + "("
                        + getString(R.string.txtdns) + ")");
                break;
        }
        // Fills the input with the current value of the chosen field from the device's network
        // info.
        ipInputView.setData(deviceInfo.getDii(), type);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null result from getAddressInfo means the input was rejected; the dialog then
                // stays open. The method is called again to get the value that is applied.
                if (null != ipInputView.getAddressInfo(LiveViewYLianIPCActivity.this)) {

                    applyNetworkInfo(type, ipInputView.getAddressInfo(LiveViewYLianIPCActivity.this));
                    ipEditDialog.dismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ipEditDialog.dismiss();
            }
        });
        ipEditDialog.show();
    }

    /**
     * 释放解码相关资源
     */
    private void releaseDecoders() {
        // Locks on the activity so that release and clear cannot interleave with other code that
        // synchronizes on this instance; the null checks allow a call before the decoders exist.
        synchronized (this) {
            if (null != playbackController)
                playbackController.release();
            if (null != audioBuffer)
                audioBuffer.clear();
        }
    }

    /**
     * Any nonzero resolution value shows the "on" switch image and 0 shows "off"; nothing happens
     * if the icon view is not inflated.
     */
    private void updateSwitchIcon(int newResolution) {
        if (buttonIconB != null) {
            if (newResolution != 0) {
                buttonIconB.setImageResource(R.drawable.setting_switch_on);
            }
            else {
                buttonIconB.setImageResource(R.drawable.setting_switch_off);
            }
        }
    }

    /**
     * 初始化设备会话,延迟一秒后向设备请求各项参数
     */
    private void initDeviceSession() {
        // Resets the per-session flags before callbacks are registered, so replies arriving later
        // start from a known state.
        onlineNum = -1;
        destroyed = true;
        timelinePlayback = false;
        doorbellPending = true;
        autoRotate = false;
        aspectRatio = 0.618f;

        if (deviceInfo != null) {
            decodeFlag = true;
            deviceInfo.isHaveIframe = false;
            // The P2P mode and the decode flag are only refreshed when deviceInfo exists;
            // otherwise they keep their old values.
            p2pMode = deviceInfo.StatusP2Pmode;
        }

        if (null != CPPPPIPCChannelManagement.getInstance()) {
            // Callbacks are registered before any request is sent, so the replies to the delayed
            // requests are delivered to this activity.
            CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
            CPPPPIPCChannelManagement.getInstance()
                    .setCallBack_GSetSystemParmCallbackResult(this);
            // The Handler binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread; the requests fire 1000 ms later.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Devices marked as doorbells skip all of these parameter requests.
                    if (null != deviceInfo
                            && !deviceInfo.isDoolBell) {
                        CPPPPIPCChannelManagement.getInstance()
                                .PPPPGetDevAdvanceInfoCTL(deviceUid);
                        CPPPPIPCChannelManagement.getInstance()
                                .GetRecordTimeParam(deviceInfo.UID,
                                        deviceInfo.recordmode);
                        // Music and Bluetooth play status are only queried when the matching
                        // support flag equals 1.
                        if (deviceInfo.getFgSupportMusicXMLY() == 1) {
                            CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
                        }
                        if (deviceInfo.getgSupportUartBt() == 1) {
                            CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
                        }
                        CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceUid);
                        CPPPPIPCChannelManagement.getInstance().getDevIpAndType(deviceInfo.UID);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Maps play-order state 0 to 3 to its icon; any other value is still stored but leaves the
     * current icon in place. musicOrderIcon must be non-null.
     */
    private void updateMusicOrderIcon(int mTempState) {
        defaultVolume = mTempState;
        if (defaultVolume == 0) {
            musicOrderIcon.setImageResource(R.drawable.music_order);
        } else if (defaultVolume == 1) {
            musicOrderIcon.setImageResource(R.drawable.music_single);
        } else if (defaultVolume == 2) {
            musicOrderIcon.setImageResource(R.drawable.music_single_one);
        } else if (defaultVolume == 3) {
            musicOrderIcon.setImageResource(R.drawable.music_random);
        }
    }

    private void pushFrameToRenderer() {
        // Draws only when a bitmap exists that has not been recycled and timeline playback is on.
        if (null != snapshotBitmap && !snapshotBitmap.isRecycled() && timelinePlayback) {
            // Goes to the Monitor path when VR mode is 0 or full view is unsupported; e.g. VR mode
            // 1 with full view 1 skips it and sends the frame to glView instead.
            if ((deviceInfo.getVrmode() == 0 || deviceInfo
                    .getFgSupportFullView() == 0) && null != monitor) {
                // Scale data is pushed only for the listed model codes (or versionNameSub "33"),
                // only at zoom of at least 1.0, and only once per configChanged.
                if (("12".equals(deviceModelCode) || "31".equals(deviceModelCode) || "30".equals(deviceModelCode) ||
                        UbiaApplication.versionNameSub.equals("33") || "20".equals(deviceModelCode)) &&
                        zoomScale2 >= 1.0f && configChanged) {
                    // 获取放大数据
                    monitor.startGetScaleData();
                    monitor.setScaleData(isLandscape,
                            zoomScale2, zoomRect);
                    configChanged = false;
                }
                monitor.receiveFrameData(snapshotBitmap);
            } else if ((1 == deviceInfo.getFgSupportFullView())
                    && null != glView) {
                glView.receivePayingBitmap(snapshotBitmap);
            }
        }
    }

    /**
     * Binds the resolution rows and sizes colorPopup to the number of visible rows, with
     * resolutionPopupView's height as the row unit; that view must be laid out first, because a
     * height of 0 makes the popup height 0.
     */
    private void initResolutionPopup() {
        frameLayoutZ = (FrameLayout) resolutionPopupView
                .findViewById(R.id.pop_vga_fl);
        labelZ = (TextView) resolutionPopupView
                .findViewById(R.id.pop_vga_tv);
        frameLayoutZ.setOnClickListener(this);
        hd720Layout = (FrameLayout) resolutionPopupView
                .findViewById(R.id.pop_hd_fl);
        hd720Layout.setOnClickListener(this);
        fhdLayout = (FrameLayout) resolutionPopupView
                .findViewById(R.id.pop_1080p_fl);
        autoButton = (FrameLayout) resolutionPopupView
                .findViewById(R.id.pop_auto_fl);
        if (deviceInfo != null) {
            if (deviceInfo != null) {
                // The popup height is twice the row unit whether or not the 720P row is shown.
                if (deviceInfo.getFgNoSupport720P() == 0) {
                    hd720Layout.setVisibility(View.VISIBLE);
                    colorPopup.setHeight(resolutionPopupView.getHeight() * 2);
                } else {
                    hd720Layout.setVisibility(View.GONE);
                    colorPopup.setHeight(resolutionPopupView.getHeight() * 2);
                }
            }
            // With 1080p support the height starts at three rows; e.g. model "16" then hides the
            // 720P row and drops back to two rows.
            if (deviceInfo.getFgSupport1080p() == 1) {
                fhdLayout.setVisibility(View.VISIBLE);
                colorPopup.setHeight(resolutionPopupView.getHeight() * 3);
                if (deviceModelCode.equals("16") ||
                        deviceModelCode.equals("27") || deviceModelCode.equals("12") ||
                        "31".equals(deviceModelCode)
                        || "30".equals(deviceModelCode) || UbiaApplication.versionNameSub.equals("33") ||
                        "20".equals(deviceModelCode) || deviceModelCode.equals("13")) {
                    colorPopup.setHeight(resolutionPopupView.getHeight() * 2);
                    hd720Layout.setVisibility(View.GONE);
                } else {
                    // For other models the 720P flag decides: if it equals 0, 720P stays visible
                    // and the height is three rows, otherwise two.
                    if (deviceInfo != null) {
                        if (deviceInfo.getFgNoSupport720P() == 0) {
                            hd720Layout.setVisibility(View.VISIBLE);
                            colorPopup.setHeight(resolutionPopupView
                                    .getHeight() * 3);
                        } else {
                            hd720Layout.setVisibility(View.GONE);
                            colorPopup.setHeight(resolutionPopupView
                                    .getHeight() * 2);
                        }
                    }
                }

            } else {
                colorPopup.setHeight(resolutionPopupView.getHeight() * 2);
                fhdLayout.setVisibility(View.GONE);
            }
        }
        // The auto and 1080p rows get their listeners after the sizing; the other two rows got
        // theirs earlier, so all four report to onClick.
        autoButton.setOnClickListener(this);
        fhdLayout.setOnClickListener(this);
    }

    /**
     * Shows one of two control panels and colours the matching tab label blue; deviceInfo must be
     * non-null when aspectFixed is false.
     */
    private void updateTabState() {
        if (aspectFixed) {
            controlLabelB.setTextColor(getResources().getColor(
                    R.color.text_color_blue));
            controlLabelA.setTextColor(getResources().getColor(
                    R.color.dark_gray_text_color));
            controlLayoutA.setVisibility(View.VISIBLE);
            controlLayoutB.setVisibility(View.GONE);
            ptzView.setVisibility(View.GONE);
        } else {
            controlLabelB.setTextColor(getResources().getColor(
                    R.color.dark_gray_text_color));
            controlLabelA.setTextColor(getResources().getColor(
                    R.color.text_color_blue));
            controlLayoutA.setVisibility(View.GONE);
            if (controlLabelA != null
                    && controlLabelA.getVisibility() == View.GONE)
                controlLabelA.setVisibility(View.VISIBLE);
            controlLayoutB.setVisibility(View.VISIBLE);
            // The PTZ view appears only when motor support equals 1.
            if (deviceInfo.getFgSupportMotor() == 1)
                ptzView.setVisibility(View.VISIBLE);
            else
                ptzView.setVisibility(View.GONE);
            // With full view supported, the false branch ends with the same layout as the true
            // branch, and controlLabelA is also hidden.
            if (deviceInfo.getFgSupportFullView() == 1) {
                controlLabelA.setVisibility(View.GONE);
                controlLayoutB.setVisibility(View.GONE);
                controlLabelB.setTextColor(getResources().getColor(
                        R.color.text_color_blue));
                controlLabelA.setTextColor(getResources().getColor(
                        R.color.dark_gray_text_color));
                controlLayoutA.setVisibility(View.VISIBLE);
                controlLayoutB.setVisibility(View.GONE);
                ptzView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flips hasAudio and sends 0 to turn the OSD item off or 1 to turn it on, showing the progress
     * bar first.
     */
    private void toggleOsd() {
        progressBar.show();
        if (hasAudio) {
            hasAudio = false;
            CPPPPIPCChannelManagement.getInstance().SetOSDItemParam(deviceUid, 0);
        } else {
            CPPPPIPCChannelManagement.getInstance().SetOSDItemParam(deviceUid, 1);
            hasAudio = true;
        }
    }

    /**
     * Sends the opposite of alarmSwitchOn; the field is not changed here, so repeated calls send
     * the same value until it is updated.
     */
    private void toggleDst() {
        progressBar.show();
        if (alarmSwitchOn) {
            CPPPPIPCChannelManagement.getInstance().SetDSTItemParam(deviceUid, 0);
        } else {
            CPPPPIPCChannelManagement.getInstance().SetDSTItemParam(deviceUid, 1);
        }
    }

    private void showPasswordChangeDialog() {
        passwordDialog = new Dialog(this, R.style.Theme_Transparent);
        LayoutInflater inflater = passwordDialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_pwd_manager_change, null);
        passwordDialog.setContentView(view);
        final EditText oldPwdEdit = (EditText) view
                .findViewById(R.id.old_pwd_et);
        final EditText newPwdEdit = (EditText) view
                .findViewById(R.id.new_pwd_et);

        final EditText newPwdEdit_comfirm = (EditText) view
                .findViewById(R.id.new_pwd_comfirm_et);
        TextView cancelBtn = (TextView) view
                .findViewById(R.id.name_change_cancel);
        TextView okBtn = (TextView) view.findViewById(R.id.name_change_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Checks run in order, and only the first failure is shown: empty fields, then new
                // passwords shorter than 4 characters, then a mismatch, then new equal to old.
                // E.g. old "abcd" with new "ab" and confirm "ab" fails the length check.
                String oldPwd = oldPwdEdit.getText().toString().trim();
                String newPwd = newPwdEdit.getText().toString().trim();

                String newPwd_comfirm = newPwdEdit_comfirm.getText().toString().trim();
                if (oldPwd.length() == 0 || newPwd.length() == 0 || newPwd_comfirm.length() == 0) {
                    getHelper().showMessage(R.string.input_pwd_submit_tips);
                } else if (newPwd.length() < 4 || newPwd_comfirm.length() < 4) {
                    getHelper().showMessage(R.string.input_new_pwd_tx4);
                } else if (!newPwd.equals(newPwd_comfirm)) {
                    getHelper().showMessage(R.string.tips_new_passwords_do_not_match);
                } else if (oldPwd.equals(newPwd)) {
                    getHelper().showMessage(
                            R.string.input_pwd_submit_tips2);
                } else {
                    // The device's P2P version picks which password request is sent;
                    // channelManager2 must be non-null, and the dialog stays open after sending.
                    if (UIFuntionUtil.usePrivateViewWithPassword(deviceInfo
                            .getP2pVersion()))
                        channelManager2.setNewPrivateCodePasswordParam(
                                deviceUid, oldPwd, newPwd);
                    else
                        channelManager2.setNewSecurityPasswordParam(deviceUid,
                                oldPwd, newPwd);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                passwordDialog.dismiss();
            }
        });
        passwordDialog.show();
    }

    /**
     * Shows four environment options and highlights the one matching environmentMode (0 to 3); a
     * value outside that range highlights none.
     */
    private void showEnvironmentChooser() {
        environmentDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = environmentDialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_ipc_setting_choose, null);
        environmentDialog.setView(view);
        TextView titleTv = (TextView) view
                .findViewById(R.id.setting_title_tv);
        TextView tabOption1 = (TextView) view
                .findViewById(R.id.options01_tv);
        TextView tabOption2 = (TextView) view
                .findViewById(R.id.options02_tv);
        TextView tabOption3 = (TextView) view
                .findViewById(R.id.options03_tv);
        TextView tabOption4 = (TextView) view
                .findViewById(R.id.options04_tv);
        titleTv.setText(getString(R.string.txtEnvironment) + " "
                + getText(R.string.select));
        tabOption1.setText(getString(R.string.indoor_model50));
        tabOption1.setVisibility(View.VISIBLE);
        tabOption2.setText(getString(R.string.indoor_model60));
        tabOption2.setVisibility(View.VISIBLE);
        tabOption3.setText(getString(R.string.outdoor_model));
        tabOption3.setVisibility(View.VISIBLE);
        // The fourth option's text is set, but its visibility is left as the layout defines it.
        tabOption4.setText(getString(R.string.night_model));
        if (environmentMode == 0) {
            tabOption1.setTextColor(getResources().getColor(
                    R.color.blue_light));
        } else if (environmentMode == 1) {
            tabOption2.setTextColor(getResources().getColor(
                    R.color.blue_light));
        } else if (environmentMode == 2) {
            tabOption3.setTextColor(getResources().getColor(
                    R.color.blue_light));
        } else if (environmentMode == 3) {
            tabOption4.setTextColor(getResources().getColor(
                    R.color.blue_light));
        }
        // Each option passes its index 0 to 3 to setEnvironmentMode and then dismisses the dialog.
        tabOption1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setEnvironmentMode(0);
                environmentDialog.dismiss();
            }
        });
        tabOption2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setEnvironmentMode(1);
                environmentDialog.dismiss();
            }
        });
        tabOption3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setEnvironmentMode(2);
                environmentDialog.dismiss();
            }
        });
        tabOption4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setEnvironmentMode(3);
                environmentDialog.dismiss();
            }
        });

        environmentDialog.show();
    }
}

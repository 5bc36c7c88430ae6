/*
 * Runs the live-view screen for a networked camera: it switches bottom panels and settings pages,
 * updates labels and switch icons from device values, and sends settings commands. Commands go
 * through the CPPPPIPCChannelManagement singleton, addressed by deviceUid or deviceInfo.UID, and
 * most setters show progressBar before sending, since the answer arrives later. Inner threads and
 * timer tasks work in the background and report only by posting numbered messages to handlers,
 * which keeps view changes off those threads. Shared state such as currentPanel, cameraChannel and
 * the playbackMode flag decides which branch each UI method takes.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.keeper.keeperlive.R;
import com.library.view.listener.ViewFactoryListener;
import com.media.control.PtzMoveListener;
import com.media.control.PtzStateListener;
import com.record.RecordController;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.MyCamera;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.BitMapTimeData;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.widget.HorizontalListView;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PTZCtlView;
import java.util.Comparator;
import java.util.TimerTask;

// YLian IPC Live View Activity
@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory,
		ViewFactoryListener, PtzStateListener, PtzMoveListener, IRegisterIOTCListener, getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult,
		BridgeService.PlayInterface, ShouldClearBuffer, AudioEncoder.AudioRecordResult, PTZCtlView.OnSizeChangeListener, PTZCtlView.TouchMoveListener
{
    /**
     * Joystick-style control shown in the PTZ panel; showPanel hides it whenever panel 104 opens,
     * leaving the button layout visible instead.
     */
    PTZCtlView ptzCtlView;
    private MyCamera camera;
    FrameLayout fhdLayout;
    FrameLayout autoButton;
    protected BitMapTimeData bitMapTimeData;
    private FrameLayout hd720Layout;
    private FrameLayout optionFrameA;
    private FrameLayout optionFrameB;
    private FrameLayout optionFrameC;
    private LinearLayout ptzButtonLayout;
    private LinearLayout ptzOptionLayout;
    private TextView ptzTipText;
    private FrameLayout bottomFrameA;
    private FrameLayout bottomFrameB;
    private FrameLayout bottomFrameC;
    private TextView bottomLabelA;
    private TextView bottomLabelB;
    private FrameLayout frameLayoutZ;
    private TextView labelZ;
    private ImageView alarmSoundSwitchImage;
    private LinearLayout photoPanelLayout;
    private LinearLayout fullPanelLayout;
    private LinearLayout ptzPanelLayout;
    private RelativeLayout bottomBarLayout;
    private TextView labelCB;
    private PopupWindow irPopup;
    private LinearLayout recordPanelLayout;
    private RelativeLayout speakerLayout;
    private LinearLayout musicPanelLayout;
    private PopupWindow colorPopup;
    private String deviceUid;
    private MyProgressBar progressBar;
    private LinearLayout irSettingLayout;
    private LinearLayout motionSettingLayout;
    private LinearLayout environmentSettingLayout;
    private TextView motionDetectionText;
    private TextView irModeText;
    private TextView irLedText;
    private RelativeLayout otherPanelLayout;
    private Animation scaleAnimation;
    private LinearLayout homeSettingLayout;
    private ImageView settingSwitchImage;
    private LinearLayout recordSettingLayout;
    private RelativeLayout recordLayout;
    private TextView recordModelText;
    private LinearLayout alarmSettingLayout;
    private AlertDialog updateDialog;
    Resources resources;
    String titleString;
    TextView firstInfoText;
    TextView secondInfoText;
    TextView thirdInfoText;
    RelativeLayout topLayout;
    RelativeLayout bottomLayout;
    HorizontalListView photoListView;
    FrameLayout videoFrameLayout;
    private boolean playbackMode;
    boolean isFullScreen;
    int screenWidth;
    /**
     * Last known environment mode of the device; -1 makes setEnvironmentMode send nothing.
     */
    int environmentMode;
    int screenHeight;
    int touchStartX;
    int touchStartY;
    int touchEndX;
    int touchEndY;
    int touchCount;
    public int videoWidth;
    public int videoHeight;
    boolean isRecording;
    boolean isTalking;
    /**
     * Stream quality last chosen in changeStreamQuality, where 0, 1, 2 and 250 each select one
     * quality button and label.
     */
    private int cameraChannel;
    /**
     * When true, showPanel rebuilds the layout even if the same panel is asked for again.
     */
    private boolean forcePanelRefresh;
    private boolean showPtzTip;
    /**
     * Panel id set by showPanel, one of 101 to 105 for the known panels.
     */
    private int currentPanel;
    /**
     * Settings page index stored by showSettingPage, 0 to 5 for the known pages.
     */
    private int currentSettingPage;
    private DeviceInfo deviceInfo;
    boolean initialized;
    Bitmap[] bitmaps;
    private boolean destroyed;
    RecordController recordController;
    boolean timelinePlayback;
    protected IdleCheckThread idleCheckThread;
    /**
     * Mirrors whether otherPanelLayout was last shown or hidden by setOverlayVisible.
     */
    private boolean fullViewOn;
    private String firmwareVersion;
    private boolean updateTipShowing;
    private boolean decodePaused;
    private boolean decodeFlag;
    private int reconnectCount;
    float zoomScale;
    private Handler musicHandler;
    /**
     * Monitor that changeStreamQuality holds while releasing and re-creating the hardware decoder,
     * so that pair of calls never interleaves with other code that takes the same lock.
     */
    private Object lock = new Object();

    // 获取快照片段
    class SnapshotThread extends Thread
    {
        @Override
        public void run()
        {
            initMediaDecoder();
            snapshotData = ByteUtil.get420(deviceInfo.getSnapshot());
            uiHandler.sendEmptyMessage(1238);
        }
    }

    /**
     * Runs once per timer tick and only while musicStatus is 0 with musicInfo present; the play
     * position moves forward one second per tick, and message 104 lets musicHandler redraw the
     * progress.
     */
    class MusicProgressTask extends TimerTask
    {
        @Override
        public void run()
        {
            if ((musicStatus == 0) && (musicInfo != null))
            {
                if (musicInfo.getCur_play_sec() < musicInfo.getTotal_time_sec())
                {
                    musicInfo.setCur_play_sec(1 + musicInfo.getCur_play_sec());
                    musicHandler.sendEmptyMessage(104);
                    // A tick that advances the position shows the track is still moving, so any
                    // earlier status queries are forgotten.
                    if (musicStatusRetries > 0) {
                        musicStatusRetries = 0;
                    }
                } else if (musicStatusRetries < 20) {
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
                    musicStatusRetries = 1 + musicStatusRetries;
                }
            }
        }
    }

    /**
     * Sorts ImageInfo items newest first by lastModifed, with null entries placed after non-null
     * ones.
     */
    private class ImageInfoComparator implements Comparator
    {
        public int compareByModifiedTime(ImageInfo imageInfo1, ImageInfo imageInfo2)
        {
            int i;
            // Example: first item modified at 100 and second at 200 gives 200 - 100 > 0, so the
            // result is 1 and the older first item sorts after the newer one; equal times give 0.
            if ((imageInfo2 != null) && (imageInfo1 != null)) {
                if (imageInfo2.lastModifed - imageInfo1.lastModifed >= 0L) {
                    i = 0;
                    if (imageInfo2.lastModifed - imageInfo1.lastModifed > 0L) {
                        i = 1;
                    }
                } else {
                    i = -1;
                }
            } else {
                i = -1;
                if (imageInfo2 != null) {
                    i = 1;
                }
            }
            return i;
        }

        /**
         * Raw Comparator: each argument is cast to ImageInfo, so anything else in the list throws
         * ClassCastException.
         */
        @Override
        public int compare(Object object1, Object object2)
        {
            return compareByModifiedTime((ImageInfo) object1, (ImageInfo) object2);
        }
    }

    /**
     * Keeps checking the time since lastActivityTime; after more than 60000 ms without a Wi-Fi
     * success it posts message 123 to eventHandler and sets finished, which ends the loop.
     */
    class IdleCheckThread extends Thread
    {
        @Override
        public void run()
        {
            while (true)
            {
                long l = System.currentTimeMillis();
                if (l - lastActivityTime > 60000L)
                {
                    if (!isWifiSuccess)
                    {
                        Message message = new Message();
                        message.what = 123;
                        eventHandler.sendMessage(message);
                        isWifiSuccess = false;
                        finished = true;
                    }
                    // Restarting the 60-second window means a quiet but connected session is
                    // checked again a minute later instead of on every pass.
                    lastActivityTime = System.currentTimeMillis();
                }
                // The loop exits only through this check, so the thread keeps running until
                // finished becomes true.
                if (finished) {
                    return;
                }
            }
        }
    }

    /**
     * Highlights exactly one of the three option frames in blue for index 0, 1 or 2 and clears the
     * other two with color 0, which is transparent; any other index leaves the colors as they
     * were.
     */
    private void setOptionTabHighlight(int index)
    {
    	if(index==0){
    		optionFrameA.setBackgroundColor(getResources().getColor(R.color.blue));
    		optionFrameB.setBackgroundColor(0);
    		optionFrameC.setBackgroundColor(0);
    	}
    	else if(index==1){
    		optionFrameA.setBackgroundColor(0);
    		optionFrameB.setBackgroundColor(getResources().getColor(R.color.blue));
    		optionFrameC.setBackgroundColor(0);
    	}
    	else if(index==2){
    		optionFrameA.setBackgroundColor(0);
    		optionFrameB.setBackgroundColor(0);
    		optionFrameC.setBackgroundColor(getResources().getColor(R.color.blue));
    	}
    	// Dismisses colorPopup in every case, so it must already exist when this is called.
    	colorPopup.dismiss();
    }
    
    /**
     * Shows otherPanelLayout with the scale animation, loaded again on each show, or hides it with
     * GONE so it takes no layout space.
     */
    private void setOverlayVisible(boolean visible)
    {
    	if (visible) {
			
    	otherPanelLayout.setVisibility(View.VISIBLE);
    	
    	scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scaleanimation);
    	otherPanelLayout.startAnimation(scaleAnimation);
		}else {
			otherPanelLayout.setVisibility(View.GONE);
		}
    	fullViewOn = visible;
    }
    
    /**
     * Index 0 highlights bottomFrameC, 1 highlights bottomFrameB and 2 highlights bottomFrameA;
     * only the index 0 branch checks for a null bottomFrameC.
     */
    private void setSettingTabHighlight(int index)
    {
    	if(index==0){
    		if (bottomFrameC != null) {
    			bottomFrameC.setBackgroundColor(getResources().getColor(R.color.blue));
			}
    		bottomFrameA.setBackgroundColor(0);
    		bottomFrameB.setBackgroundColor(0);
    	}
    	else if(index==1){
    		bottomFrameC.setBackgroundColor(0);
    		bottomFrameA.setBackgroundColor(0);
    		bottomFrameB.setBackgroundColor(getResources().getColor(R.color.blue));
    	}
    	 else if(index==2){
     		bottomFrameC.setBackgroundColor(0);
     		bottomFrameA.setBackgroundColor(getResources().getColor(R.color.blue));
     		bottomFrameB.setBackgroundColor(0);
     	}
    	colorPopup.dismiss();
    }
    
    // 回放模式下不更新开关图标
    private void setSettingSwitchIcon(boolean on)
    {
    	// Outside playback mode settingSwitchImage is dereferenced, so it must be set up by then.
    	if (!playbackMode) {
    		if (on) {
    			settingSwitchImage.setImageResource(R.drawable.setting_switch_on);
    		} else {
    			settingSwitchImage.setImageResource(R.drawable.setting_switch_off);
    		}
    	}
    }

    /**
     * Switches the live stream to another quality and updates the quality buttons to match; 1 is
     * VGA, 0 is HD, 2 is 1080p and 250 is auto.
     */
    private void changeStreamQuality(int quality)
    {
        // With hardware decoding on, the decoder is released and re-created on a separate thread
        // under lock, so this method goes on without waiting for it.
        if (UbiaApplication.ISVRHARDDECODE)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    synchronized (lock)
                    {
                        releaseHardDecoder();
                        initMediaDecoder();
                    }
                }
            }).start();
        }
        if (progressBar != null) {
            progressBar.show();
        }
        // An open colorPopup is closed, and when none exists showSettingPopup is called instead.
        if (colorPopup != null) {
            colorPopup.dismiss();
        }else{
            showSettingPopup();
        }
        // The snapshot is saved and the playback flags reset before the request, so state tied to
        // the old stream is changed before new data is asked for.
        saveSnapshot();
        this.timelinePlayback = false;
        this.decodeFlag = Boolean.valueOf(true);
        this.deviceInfo.isHaveIframe = false;
        // Asks the device for the new stream with the numeric quality code as given.
        CPPPPIPCChannelManagement.getInstance().ChangePPPPLivestream(this.deviceUid, quality);
        try
        {
            // Blocks the calling thread for 500 ms after the request, before cameraChannel and the
            // buttons change.
            Thread.sleep(500);
        }
        catch (InterruptedException ex)
        {
            ex.printStackTrace();
        }
        cameraChannel = quality;
        // labelZ is reset to the default color first, so only the VGA branch below turns it black.
        labelZ.setTextColor(getResources().getColor(R.color.font_white_black));
        if (cameraChannel == 1)
        {
        	frameLayoutZ.setBackgroundColor(getResources().getColor(R.color.white));
            labelZ.setTextColor(getResources().getColor(R.color.black));
            hd720Layout.setBackgroundColor(0);
            hd720Layout.setSelected(false);
            fhdLayout.setBackgroundColor(0);
            fhdLayout.setSelected(false);
            autoButton.setBackgroundColor(0);
            autoButton.setSelected(false);
            labelCB.setText(getString(R.string.vga));
        }
        else if (cameraChannel == 0)
        {
            frameLayoutZ.setBackgroundColor(0);
            labelZ.setSelected(false);
            hd720Layout.setBackgroundColor(getResources().getColor(R.color.white));
            hd720Layout.setSelected(true);
            fhdLayout.setBackgroundColor(0);
            fhdLayout.setSelected(false);
            autoButton.setBackgroundColor(0);
            autoButton.setSelected(false);
            labelCB.setText(getString(R.string.hd));
        }
        else if (cameraChannel == 2)
        {
            frameLayoutZ.setBackgroundColor(0);
            labelZ.setSelected(false);
            hd720Layout.setBackgroundColor(0);
            hd720Layout.setSelected(false);
            hd720Layout.setBackgroundColor(0);
            hd720Layout.setSelected(false);
            fhdLayout.setBackgroundColor(getResources().getColor(R.color.white));
            fhdLayout.setSelected(true);
            autoButton.setBackgroundColor(0);
            autoButton.setSelected(false);
            labelCB.setText(getString(R.string.hd1080p));
        }
        else if (cameraChannel == 250)
        {
            frameLayoutZ.setBackgroundColor(0);
            labelZ.setSelected(false);
            hd720Layout.setBackgroundColor(0);
            hd720Layout.setSelected(false);
            fhdLayout.setBackgroundColor(0);
            fhdLayout.setSelected(false);
            autoButton.setBackgroundColor(getResources().getColor(R.color.white));
            autoButton.setSelected(true);
            labelCB.setText(getString(R.string.auto));
        }
        // Sets destroyed to true at the end of every call, whatever quality was chosen.
        destroyed = true;
    }
    
    /**
     * Shows the firmware update result in a custom dialog: success uses tip5 and names the device
     * and firmwareVersion, failure uses tip6 in red and tip9 without a version.
     */
    private void showFirmwareUpdateResult(boolean success)
    {
        // Any open update dialog is closed first so that only one result dialog is visible.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        String title = getString(R.string.update_firmware_tip5);
        String message = getString(R.string.update_firmware_tip7) + deviceInfo.nickName
                + getString(R.string.update_firmware_tip8) + firmwareVersion;
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        View view = dialog.getLayoutInflater()
                .inflate(R.layout.dialog_addscenario_commit_, (ViewGroup) null);
        dialog.setView(view);
        TextView titleView = (TextView) view.findViewById(R.id.sys_title_tv);
        TextView messageView = (TextView) view.findViewById(R.id.sys_show_tv);
        if (!success) {
            title = getString(R.string.update_firmware_tip6);
            titleView.setTextColor(getResources().getColor(R.color.red));
            message = getString(R.string.update_firmware_tip7) + deviceInfo.nickName
                    + getString(R.string.update_firmware_tip9);
        }
        titleView.setText(title);
        messageView.setText(message);
        messageView.setSingleLine(false);
        // Gravity 0 is Gravity.NO_GRAVITY, which removes any alignment the layout gave the message
        // view.
        messageView.setGravity(0);
        // The separator and cancel button are hidden, so OK is the only way to close the dialog.
        view.findViewById(R.id.separator).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.name_change_cancel)).setVisibility(View.GONE);
        TextView okView = (TextView) view.findViewById(R.id.name_change_ok);
        okView.setText(getString(R.string.ok));
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Clearing updateTipShowing on OK lets a later result show its dialog again.
                updateTipShowing = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    private void setModelText(int model)
    {
    	if (bottomLabelA != null)
		{
			// Only modes 0 to 3 change the label; any other value keeps the old text.
			if (model == 0)
			{
				bottomLabelA.setText(getString(R.string.indoor_model50));// 50赫兹
			} else if (model == 1)
			{
				bottomLabelA.setText(getString(R.string.indoor_model60));// 60赫兹
			} else if (model == 2)
			{
				bottomLabelA.setText(getString(R.string.outdoor_model));// 室外模式
			} else if (model == 3)
			{
				bottomLabelA.setText(getString(R.string.night_model));// 夜间模式
			}
		}
    }
    
    private void setWaiting(boolean waiting)
    {
        // Only stores the flag in decodePaused; nothing else happens until other code reads it.
        decodePaused = waiting;
    }

    private void setEnvironmentMode(int modeIndex)
    {
    	// A request is sent only when the current mode is known (not -1), differs from the new one
    	// and progressBar exists. Example: mode 0 to 2 sends; 2 to 2, or any change from -1, sends
    	// nothing. environmentMode itself is not changed here.
    	if (this.environmentMode != -1 && this.environmentMode!= modeIndex && progressBar != null)
		{
			progressBar.show();	
			CPPPPIPCChannelManagement.getInstance().SetEnvironmentModeParam(deviceInfo.UID,modeIndex);
		}
    }
    
    private void setAudioSwitchIcon(boolean on){
    	if(alarmSoundSwitchImage != null){
    		if(on){
    			alarmSoundSwitchImage.setImageResource(R.drawable.setting_switch_on);
    		}
    		else {
    			alarmSoundSwitchImage.setImageResource(R.drawable.setting_switch_off);
    		}
    	}
    }
    
    private void setQuietModeText(int model)
    {
    	if (bottomLabelB != null)
		{
			// Modes 0 to 3 map to quiet, sound, vibrate and vibrate with sound; other values keep
			// the old text.
			if (model == 0)
			{
				bottomLabelB.setText(getString(R.string.quiet_model));// 静音模式
			} else if (model == 1)
			{
				bottomLabelB.setText(getString(R.string.sound_model));// 声音模式
			} else if (model == 2)
			{
				bottomLabelB.setText(getString(R.string.vibrate_model));// 振动模式
			} else if (model == 3)
			{
				bottomLabelB.setText(getString(R.string.vibrate_sound_model));// 振动加声音模式
			}
		}
    }
    
    private void setAlarmMode(int modeIndex)
    {
    	// Unlike the environment setter there is no check against the current mode, so every call
    	// sends, and progressBar must not be null.
    	progressBar.show();
    	CPPPPIPCChannelManagement.getInstance().SetAlarmModeParam(deviceInfo.UID,modeIndex);
    }
    
    // 设置红外模式后重新读取设备高级参数
    private void applyIrMode(int mode)
    {
    	// Sends the new IR mode, closes irPopup (which must exist), waits 500 ms on the calling
    	// thread and only then asks for the advanced info, so the read-back follows the write
    	// after a delay.
    	CPPPPIPCChannelManagement.getInstance().SetIRParam(deviceUid, mode);
    	irPopup.dismiss();
    	try
    	{
    		Thread.sleep(500);
    	}
    	catch (InterruptedException ex)
    	{
    		ex.printStackTrace();
    	}
    	CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
    }
    
    // 切换底部功能面板；回放模式下只切换时间轴
    private void showPanel(int panel)
    {
    	// In playback mode the panel argument is ignored and each call toggles the timeline,
    	// refreshing it only when it becomes visible.
    	if (playbackMode) {
    		if (findViewById(R.id.timelineView).getVisibility() != View.VISIBLE) {
    			findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
    			refreshTimeline();
    		} else {
    			findViewById(R.id.timelineView).setVisibility(View.GONE);
    		}
    	} else if (!forcePanelRefresh && panel == this.currentPanel) {
    		if (this.currentPanel == 102) {
    			refreshTimeline();
    		}
    	} else {
    		// Before switching, the overlay is hidden and any pending 105 message on musicHandler
    		// is dropped, so a delayed music step cannot fire after leaving the music panel.
    		setOverlayVisible(false);
    		musicHandler.removeMessages(105);
    		// currentPanel is stored before the switch, so an unknown id is still recorded while
    		// every layout stays as it was.
    		this.currentPanel = panel;
    		switch (panel) {
    			case 101:
    				recordPanelLayout.setVisibility(View.VISIBLE);
    				photoPanelLayout.setVisibility(View.GONE);
    				fullPanelLayout.setVisibility(View.GONE);
    				ptzPanelLayout.setVisibility(View.GONE);
    				bottomBarLayout.setVisibility(View.VISIBLE);
    				if (videoFrameLayout != null) {
    					videoFrameLayout.setVisibility(View.VISIBLE);
    				}
    				musicPanelLayout.setVisibility(View.GONE);
    				// Opening the record panel starts recordController only if it is not already
    				// running, so repeat visits do not start it twice.
    				if (!recordController.isRunning()) {
    					startRecordController();
    				}
    				break;
    			case 102:
    				refreshTimeline();
    				recordPanelLayout.setVisibility(View.GONE);
    				photoPanelLayout.setVisibility(View.VISIBLE);
    				fullPanelLayout.setVisibility(View.GONE);
    				ptzPanelLayout.setVisibility(View.GONE);
    				bottomBarLayout.setVisibility(View.VISIBLE);
    				if (videoFrameLayout != null) {
    					videoFrameLayout.setVisibility(View.VISIBLE);
    				}
    				musicPanelLayout.setVisibility(View.GONE);
    				if (deviceInfo != null && deviceInfo.getVrmode() == 0) {}
    				break;
    			case 103:
    				recordPanelLayout.setVisibility(View.GONE);
    				photoPanelLayout.setVisibility(View.GONE);
    				fullPanelLayout.setVisibility(View.VISIBLE);
    				ptzPanelLayout.setVisibility(View.GONE);
    				// The full panel is the only one that hides the bottom bar and the video
    				// frame.
    				bottomBarLayout.setVisibility(View.GONE);
    				if (videoFrameLayout != null) {
    					videoFrameLayout.setVisibility(View.GONE);
    				}
    				musicPanelLayout.setVisibility(View.GONE);
    				break;
    			case 104:
    				recordPanelLayout.setVisibility(View.GONE);
    				photoPanelLayout.setVisibility(View.GONE);
    				fullPanelLayout.setVisibility(View.GONE);
    				ptzPanelLayout.setVisibility(View.VISIBLE);
    				ptzButtonLayout.setVisibility(View.VISIBLE);
    				ptzOptionLayout.setVisibility(View.GONE);
    				// The PTZ panel opens with the buttons showing and the option layout and
    				// ptzCtlView hidden, then initPtzView sets up the control.
    				ptzCtlView.setVisibility(View.GONE);
    				bottomBarLayout.setVisibility(View.VISIBLE);
    				// The tip is hidden only when showPtzTip is false; otherwise it keeps its
    				// earlier visibility.
    				if (!showPtzTip && ptzTipText != null) {
    					ptzTipText.setVisibility(View.GONE);
    				}
    				if (videoFrameLayout != null) {
    					videoFrameLayout.setVisibility(View.VISIBLE);
    				}
    				musicPanelLayout.setVisibility(View.GONE);
    				initPtzView();
    				break;
    			case 105:
    				recordPanelLayout.setVisibility(View.GONE);
    				photoPanelLayout.setVisibility(View.GONE);
    				fullPanelLayout.setVisibility(View.GONE);
    				ptzPanelLayout.setVisibility(View.GONE);
    				musicPanelLayout.setVisibility(View.VISIBLE);
    				bottomBarLayout.setVisibility(View.VISIBLE);
    				if (videoFrameLayout != null) {
    					videoFrameLayout.setVisibility(View.VISIBLE);
    				}
    				// Opening the music panel asks the device for its current play status; the
    				// reply is handled elsewhere.
    				CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
    				break;
    			default:
    				break;
    		}
    	}
    }
    
    /**
     * Shows one settings page and hides the rest: 0 home, 1 record, 2 motion, 3 IR, 4 environment,
     * 5 alarm. Other values store the index but change no view.
     */
    private void showSettingPage(int page)
    {
    	this.currentSettingPage = page;
    	switch (page) {
    		case 0:
    			homeSettingLayout.setVisibility(View.VISIBLE);
    			recordSettingLayout.setVisibility(View.GONE);
    			alarmSettingLayout.setVisibility(View.GONE);
    			irSettingLayout.setVisibility(View.GONE);
    			environmentSettingLayout.setVisibility(View.GONE);
    			motionSettingLayout.setVisibility(View.GONE);
    			break;
    		case 1:
    			homeSettingLayout.setVisibility(View.GONE);
    			recordSettingLayout.setVisibility(View.VISIBLE);
    			alarmSettingLayout.setVisibility(View.GONE);
    			irSettingLayout.setVisibility(View.GONE);
    			environmentSettingLayout.setVisibility(View.GONE);
    			motionSettingLayout.setVisibility(View.GONE);
    			break;
    		case 2:
    			homeSettingLayout.setVisibility(View.GONE);
    			recordSettingLayout.setVisibility(View.GONE);
    			alarmSettingLayout.setVisibility(View.GONE);
    			irSettingLayout.setVisibility(View.GONE);
    			environmentSettingLayout.setVisibility(View.GONE);
    			motionSettingLayout.setVisibility(View.VISIBLE);
    			break;
    		case 3:
    			homeSettingLayout.setVisibility(View.GONE);
    			recordSettingLayout.setVisibility(View.GONE);
    			alarmSettingLayout.setVisibility(View.GONE);
    			irSettingLayout.setVisibility(View.VISIBLE);
    			environmentSettingLayout.setVisibility(View.GONE);
    			motionSettingLayout.setVisibility(View.GONE);
    			break;
    		case 4:
    			homeSettingLayout.setVisibility(View.GONE);
    			recordSettingLayout.setVisibility(View.GONE);
    			alarmSettingLayout.setVisibility(View.GONE);
    			irSettingLayout.setVisibility(View.GONE);
    			environmentSettingLayout.setVisibility(View.VISIBLE);
    			motionSettingLayout.setVisibility(View.GONE);
    			break;
    		case 5:
    			homeSettingLayout.setVisibility(View.GONE);
    			recordSettingLayout.setVisibility(View.GONE);
    			alarmSettingLayout.setVisibility(View.VISIBLE);
    			// The speaker row on the alarm page follows getFgSupportSpeaker only when the
    			// camera has mBIpcType 1; for other types its visibility is left as it was.
    			if (camera != null && camera.mBIpcType == 1) {
    				if (deviceInfo.getFgSupportSpeaker() == 1) {
    					speakerLayout.setVisibility(View.VISIBLE);
    				} else {
    					speakerLayout.setVisibility(View.GONE);
    				}
    			}
    			irSettingLayout.setVisibility(View.GONE);
    			environmentSettingLayout.setVisibility(View.GONE);
    			motionSettingLayout.setVisibility(View.GONE);
    			break;
    		default:
    			break;
    	}
    }
    
    private void setRecordText(int recordModel)
    {
    	// recordLayout shows only for mode 1, all-day recording; modes 0 and 2 hide it, and other
    	// values change nothing.
    	if (recordModel == 0) {
			recordModelText.setText(getString(R.string.close_record));
			recordLayout.setVisibility(View.GONE);
		} else if (recordModel == 1) {
			recordLayout.setVisibility(View.VISIBLE);
			recordModelText.setText(getString(R.string.all_day_record));
		} else if (recordModel == 2) {
			recordModelText.setText(getString(R.string.alarm_record));
			recordLayout.setVisibility(View.GONE);
		}
    }
    
    private void setSensorAlarm(int sensor)
    {
    	progressBar.show();	
    	// Sends a sensor alarm edit for the given sensor with the other fields zero; the command
    	// id 8458 and length 16 are passed as they stand.
    	CPPPPIPCChannelManagement.getInstance().Write433Data(deviceInfo.UID, 8458, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(sensor, 0, 0, 0, Packet.intToByteArray_Little(0)), 16); 	
    }
    
    private void setMotionLevelText(int motionlevel)
    {
    	// Levels 0 to 4 run from lowest to highest; other values keep the old text.
    	if (motionlevel == 0) {
			motionDetectionText.setText(getString(R.string.lowest));
		} else if (motionlevel == 1) {
			motionDetectionText.setText(getString(R.string.lower));
		} else if (motionlevel == 2) {
			motionDetectionText.setText(getString(R.string.high));
		}
		else if (motionlevel == 3) {
			motionDetectionText.setText(getString(R.string.higher));
		}
		else if (motionlevel == 4) {
			motionDetectionText.setText(getString(R.string.highest));
		}
		// The motion switch follows MotionEnableSwitch on every call, whatever the level.
		setMotionSwitch(deviceInfo.MotionEnableSwitch == 1);
    }
    
    private void setMotionSensitivity(int ms)
    {
    	// Sends only on a real change and keeps the current enable switch. Example: sensitivity 2
    	// with input 3 sends (3, switch); input 2 sends nothing.
    	if (deviceInfo.motionsensitivity != ms)
		{
			progressBar.show();	
			CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo.UID,ms,deviceInfo.MotionEnableSwitch);
		}
    }
    
    private void setIrModeText(int css)
    {
    	// 2 shows day (color), 1 night (black and white), 0 auto; other values keep the old text.
    	if (css == 2)
		{ // 日间强制（彩色）
			irModeText.setText(getString(R.string.day_ir));
		}else if(css ==1){ // 夜间强制（黑白）
			irModeText.setText(getString(R.string.night_ir));
		}else if(css == 0){ // Auto
			irModeText.setText(getString(R.string.auto_pir));
		}
    }
    
    private void setIrLedText(int irled_mode)
    {
    	// 0 auto, 1 forced on, 2 forced off, 3 forced maximum; other values keep the old text.
    	if(irled_mode == 0){
    		irLedText.setText(getString(R.string.irled_auto));
    	}else if(irled_mode == 1){
    		irLedText.setText(getString(R.string.irled_forceon));
    	}else if(irled_mode == 2){
    		irLedText.setText(getString(R.string.irled_forceoff));
    	}if(irled_mode == 3){
    		irLedText.setText(getString(R.string.irled_forcemax));
    	}
    }
    
    private void setIrSetting(int ir_led)
    {
    	// Sends only when the current IR setting is known (not -1) and differs from ir_led, and
    	// progressBar must exist when it does.
    	if (deviceInfo.irsetting != -1 && deviceInfo.irsetting != ir_led )
		{
			progressBar.show();	
			CPPPPIPCChannelManagement.getInstance().SetIRParam(deviceInfo.UID, ir_led);
		}
    }
}

/*
 * Builds the landscape and portrait layouts of the live camera screen and holds small helpers for
 * snapshots, music progress and image sorting. Each layout setup sets the window to fullscreen and
 * keep-screen-on, inflates its layout, binds views, and shows or hides panels by the capabilities
 * and model code in deviceInfo. Both setups read shared state: deviceInfo, monitor, the audio
 * flags and fullScreen. Portrait setup computes the ratio fields that landscape setup later passes
 * back to monitor.setScreenRatio. The snapshot thread and the music timer task hand their results
 * to the UI through handler messages.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.keeper.keeperlive.R;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.util.LogHelper;
import com.sylato.util.PreferenceUtil;
import com.sylato.util.UIFuntionUtil;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PTZCtlView;
import java.util.Comparator;
import java.util.TimerTask;

/**
 * Implements the click and touch listener interfaces so both layout setups can register this
 * activity directly as the listener for their buttons.
 */
@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity
		implements
		GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener,
		ViewSwitcher.ViewFactory,
		com.playback.core.PlaybackController.ViewFactoryListener,
		com.ptz.control.PtzStateListener,
		com.ptz.control.PtzMoveListener,
		IRegisterIOTCListener,
		getCountBack,
		BridgeService.CallBack_GSetSystemParmCallbackResult,
		BridgeService.PlayInterface,
		ShouldClearBuffer,
		AudioEncoder.AudioRecordResult,
		PTZCtlView.OnSizeChangeListener ,
		PTZCtlView.TouchMoveListener {

	/* Screen mode */
	private boolean isVisible;
	/**
	 * True after setupLandscapeView and false after setupPortraitView; the portrait sound-icon
	 * choice checks it.
	 */
	private boolean isLandscape;
	private int displayWidth;
	/**
	 * With screenHeight, used only when portrait setup fills the ratio fields for the monitor.
	 */
	private int fullWidth;
	private int screenHeight;
	public int screenWidth;
	public int screenHeight2;

	/* Device info */
	private DeviceInfo deviceInfo;
	private Monitor monitor;

	/* Video mode */
	private boolean fullScreen;
	/**
	 * In landscape, decides whether the PTZ control layout starts visible when the device
	 * qualifies for PTZ controls.
	 */
	private boolean isLiveRequested;
	public int decoderFlag;

	/* Zoom */
	private boolean fullViewOn;
	private int zoomStep;

	/* Audio */
	private boolean audioPlaying;
	private boolean talking;
	boolean audioMuted;
	/**
	 * Stopped together with audioBuffer inside releaseControllers under the activity lock.
	 */
	private com.playback.core.PlaybackController playbackController;
	private com.playback.core.AudioBuffer audioBuffer;
	boolean errorShown;

	/* Snapshot */
	private ImageView snapshotImage;

	/* UI containers */
	private RelativeLayout controlLayout;
	private RelativeLayout batteryNumLayout;
	private RelativeLayout batteryNumLayoutNew;
	private LinearLayout bottomMenuLayout;
	RelativeLayout contentLayout;
	FrameLayout leftPanelLayout;
	FrameLayout ptzNullVerticalLayout;
	private LinearLayout playbackPanel;
	private RelativeLayout presetLayout;
	private RelativeLayout popupLayout;
	private RelativeLayout privacyLayout;

	/* UI labels */
	private TextView hiddenTitleView;
	private TextView numberTextNew;
	private TextView hiddenHintView;
	private TextView shownHintView;
	private TextView amplifyTextView;
	private TextView statusLabel;
	private TextView buttonLabel;
	private TextView resolutionLabel;

	/* UI buttons */
	private ImageView alarmSwitchImage2;
	private ImageView soundButton;
	private ImageView speakerIcon;
	private ImageView privacyModeImage;
	private ImageView privacyButton;
	private ImageView cameraIcon;
	private ImageView tipImage;
	private ImageView btMusicImage;
	private ImageView batteryIcon;
	private ImageView batteryIconBack;
	private PopupWindow colorPopup;

	/* Progress */
	private MyProgressBar progressBar;

	/* Dialogs */
	private AlertDialog firstDialog;
	private AlertDialog ipEditDialog;
	private AlertDialog changePwdDialog;
	private AlertDialog recordDialog;
	private AlertDialog motionDialog;
	private AlertDialog confirmDialog;
	private AlertDialog irLedModeDialog;
	private AlertDialog qrCodeDialog;
	private AlertDialog progressDialog;
	private AlertDialog errorDialog;
	AlertDialog alertDialog;

	/* Aspect ratio */
	private int ratioWidth;
	private int ratioHeight;
	private int ratioMaxWidth;
	private int ratioMaxHeight;
	int displayMode;
	int brightness;
	/**
	 * Mapped to the resolution label in landscape: 0 is HD, 1 is VGA, 2 is 1080p, 250 is auto; any
	 * other value leaves the label text as it was.
	 */
	private int cameraChannel;

	/* Device identifiers */
	private String deviceUid;
	/**
	 * Compared as a string against fixed codes such as "12", "20", "23", "30" and "31" to pick
	 * which controls appear.
	 */
	private String deviceModelCode;

	int p2pMode;
	Runnable hideRunnable;
	boolean controlsShown;
	Bitmap[] bitmaps;
	int bitmapIndex;
	int alarmIndex;
	int pendingIndex;
	TextView infoText;
	TextView recordModeText;
	TextView dateText;
	RelativeLayout rootLayout2;
	RelativeLayout controlLayout2;


	/**
	 * Rebuilds the screen for landscape. setContentView replaces the whole view tree, so each view
	 * field used here is looked up again, and any dialog or popup still open is closed.
	 */
	private void setupLandscapeView() {
		isLandscape = true;
		// FLAG_FORCE_NOT_FULLSCREEN is cleared after adding FLAG_FULLSCREEN, so the fullscreen
		// flag is not overridden.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.new_ipc_live_view_landscape);
		isVisible = true;
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		statusLabel = (TextView) findViewById(R.id.mytime);
		btMusicImage = (ImageView) findViewById(R.id.bt_music_img);
		((AutoChangeThemeImageView)btMusicImage).setCanFresh(true);
		btMusicImage.setOnTouchListener(this);
		// Music and Bluetooth music status are queried only for devices that are not doorbells;
		// the replies arrive through callbacks rather than return values.
		if (deviceInfo != null && !deviceInfo.isDoolBell) {
			CPPPPIPCChannelManagement.getInstance()
					.getCurrentMusicPlayStatus(deviceUid);
			CPPPPIPCChannelManagement.getInstance()
					.getCurBtPlayMusicStatus(deviceUid);
		}
		updateLayoutForDevice(deviceInfo);
		initViews();

		findViewById(R.id.live_regulate_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_amplify_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_sound_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_calendar_vertical_fl).setOnClickListener(this);

		// The alarm switch is hidden in landscape; portrait setup makes it visible again.
		if (alarmSwitchImage2 != null) {
			alarmSwitchImage2.setVisibility(View.GONE);
		}
		leftPanelLayout = (FrameLayout)findViewById(R.id.live_ptz_vertical_fl);
		leftPanelLayout.setOnClickListener(this);
		ptzNullVerticalLayout = (FrameLayout) findViewById(R.id.live_ptznull_vertical_fl);

		controlLayout = (RelativeLayout) findViewById(R.id.image_control_rlayout);
		// PTZ panels show only for a matching model code, or when versionNameSub is "33" for any
		// model, with vrmode 0, no full-view support, and preset or motor support. Example: model
		// "12", vrmode 0, full view 0, preset 1 shows the left panel, and the control layout too
		// only if isLiveRequested.
		if (("12".equals(this.deviceModelCode) || "31".equals(this.deviceModelCode) || UbiaApplication.versionNameSub
				.equals("33") || "30".equals(this.deviceModelCode) || "20"
				.equals(this.deviceModelCode))
				&& this.deviceInfo.getVrmode() == 0
				&& this.deviceInfo.getFgSupportFullView() == 0
				&& (this.deviceInfo.getFgSupportPreset() == 1 || this.deviceInfo
				.getFgSupportMotor() == 1)) {
			if (this.isLiveRequested) {
				this.controlLayout.setVisibility(View.VISIBLE);
			} else {
				this.controlLayout.setVisibility(View.GONE);
			}
			leftPanelLayout.setVisibility(View.VISIBLE);
			ptzNullVerticalLayout.setVisibility(View.VISIBLE);
		} else {
			this.controlLayout.setVisibility(View.GONE);
			leftPanelLayout.setVisibility(View.GONE);
			ptzNullVerticalLayout.setVisibility(View.GONE);
		}
		hiddenHintView = (TextView) findViewById(R.id.ptz_zoom_txt);
		hiddenHintView.setVisibility(View.GONE);
		shownHintView = (TextView) findViewById(R.id.ptz_zoom_txt_new);
		initControlViews();
		rootLayout2 = (RelativeLayout) findViewById(R.id.control_bottom_new);
		controlLayout2 = (RelativeLayout) findViewById(R.id.live_title);
		// Alpha 0x94 is 148 of 255, about 58 percent opaque; the bottom menu below uses 0x64,
		// which is 100 of 255, about 39 percent.
		controlLayout2.getBackground().setAlpha(0x94);
		bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll);
		bottomMenuLayout.getBackground().setAlpha(0x64);

		this.hiddenTitleView = (TextView) findViewById(R.id.text_number);
		hiddenTitleView.setVisibility(View.GONE);
		this.numberTextNew = (TextView) findViewById(R.id.text_number_new);
		this.amplifyTextView = (TextView) findViewById(R.id.text_time);
		this.batteryIcon = (ImageView) findViewById(R.id.pir_battry_img);
		this.batteryIconBack = (ImageView) findViewById(R.id.pir_battry_img_new);
		this.batteryNumLayout = (RelativeLayout) findViewById(R.id.pir_num_rel);
		this.batteryNumLayoutNew = (RelativeLayout) findViewById(R.id.pir_num_rel_new);
		if (hiddenTitleView != null) {
			hiddenTitleView.setText("" + getString(R.string.loading_video));
		}
		if (numberTextNew != null) {
			numberTextNew.setText("" + getString(R.string.loading_video));
		}
		if (cameraChannel == 1) {
			resolutionLabel.setText(getString(R.string.vga));
		} else if (cameraChannel == 0) {
			resolutionLabel.setText(getString(R.string.hd));
		} else if (cameraChannel == 2) {
			resolutionLabel.setText(getString(R.string.hd1080p));
		} else if (cameraChannel == 250) {
			resolutionLabel.setText(getString(R.string.auto));
		}


		// Each dialog is dismissed only when it exists and is showing, so none stays open over the
		// new layout.
		if (changePwdDialog != null && changePwdDialog.isShowing()) {
			changePwdDialog.dismiss();
		}
		if (recordDialog != null && recordDialog.isShowing()) {
			recordDialog.dismiss();
		}

		if (firstDialog != null && firstDialog.isShowing()) {
			firstDialog.dismiss();
		}
		if (motionDialog != null && motionDialog.isShowing()) {
			motionDialog.dismiss();
		}

		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		if (irLedModeDialog != null && irLedModeDialog.isShowing()) {
			irLedModeDialog.dismiss();
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.dismiss();
		}

		if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
			qrCodeDialog.dismiss();
		}
		if (ipEditDialog != null && ipEditDialog.isShowing()) {
			ipEditDialog.dismiss();
		}
		// Inverts the flag on every landscape setup, so two calls in a row leave it where it
		// started.
		fullViewOn = !fullViewOn;
		if (colorPopup != null && colorPopup.isShowing()) {
			colorPopup.dismiss();
		}
		// When fullScreen is set, the snapshot image and unlock bar are shown and showPrivacyImage
		// gets -0xC, which is -12; otherwise both are hidden.
		if (fullScreen) {
			snapshotImage.setVisibility(View.VISIBLE);
			LinearLayout ll = (LinearLayout) findViewById(R.id.unlock_ll);
			if (ll != null) {
				ll.setVisibility(View.VISIBLE);
			}
			showPrivacyImage(-0xC);
		} else {
			snapshotImage.setVisibility(View.GONE);
			fullScreen = false;
			LinearLayout ll = (LinearLayout) findViewById(R.id.unlock_ll);
			if (ll != null) {
				ll.setVisibility(View.GONE);
			}
		}
		findViewById(R.id.timelineView).setVisibility(View.GONE);
		// The ratio is only pushed when the device lacks full-view support and a monitor exists.
		if (deviceInfo.getFgSupportFullView() == 0 && monitor != null) {
			monitor
					.setScreenRatio(ratioWidth, ratioHeight, ratioMaxWidth,
							ratioMaxHeight);
		}
	}

	/**
	 * Stores vrmode i for the device UID in the database, mirrors it into deviceInfo.vrmode and
	 * refreshes the switch icon; when deviceInfo is null nothing is stored and no icon is updated.
	 */
	private void saveVrMode(int i) {
		DatabaseManager databaseManager = new DatabaseManager(this);
		if (!(databaseManager == null || deviceInfo == null)) {
			databaseManager.updateVrmode(deviceInfo.UID, i);
			deviceInfo.vrmode = i;
		}
		if (!(deviceInfo == null)) {
			updateSwitchIcon(deviceInfo.vrmode);
		}

	}

	/**
	 * Rebuilds the screen for portrait. initDeviceSession runs before any layout work, and the
	 * layout file depends on UIFuntionUtil.useUnCludeKeeperView.
	 */
	private void setupPortraitView() {
		initDeviceSession();
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		if (UIFuntionUtil.useUnCludeKeeperView()) {
			setContentView(R.layout.new_keerperlive_live_view_portrait);
		} else {
			setContentView(R.layout.new_ipc_live_view_portrait);
		}
		isVisible = true;
		isLandscape = false;
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		popupLayout = (RelativeLayout) findViewById(R.id.mview_rl);
		// The tip shows only while tipImage is unset and the FIRST_ENTER_IPC_LIVE_PAGE preference
		// is still true, which is its default, and orientation is locked to portrait meanwhile.
		if (tipImage == null
				&& PreferenceUtil.getInstance().getBoolean("FIRST_ENTER_IPC_LIVE_PAGE", true)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			tipImage = (ImageView) findViewById(R.id.tip_iv);
			if (tipImage != null) {
				tipImage.setTag(true);
				tipImage.setVisibility(View.VISIBLE);
				if (!(UbiaApplication.getInstance().isChinaSetting())) {
					tipImage.setImageResource(R.drawable.live_setting_tip_en_img);
				}
				tipImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The Boolean tag tracks the tip stage. The first tap swaps in the
						// gestures tip and sets the tag to false. The second tap saves the
						// preference as false, returns orientation to the sensor and hides the
						// tip, so it never shows again.
						if ((Boolean) tipImage.getTag()) {
							tipImage.setImageResource(R.drawable.live_gestures_tip_img);
							tipImage.setTag(false);
						} else {
							PreferenceUtil.getInstance().putBoolean("FIRST_ENTER_IPC_LIVE_PAGE", false);
							setRequestedOrientation(
									ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							tipImage.setVisibility(View.GONE);
						}
					}
				});

			}
		}
		this.hiddenTitleView = (TextView) findViewById(R.id.text_number);
		hiddenTitleView.setVisibility(View.VISIBLE);
		this.batteryIcon = (ImageView) findViewById(R.id.pir_battry_img);
		// The battery icon is made visible only for doorbells; otherwise it keeps its layout
		// default.
		if(deviceInfo.isDoolBell) {
			batteryIcon.setVisibility(View.VISIBLE);
		}
		this.hiddenHintView = (TextView) findViewById(R.id.ptz_zoom_txt);
		this.amplifyTextView = (TextView) findViewById(R.id.text_time);

		if (alarmSwitchImage2 != null) {
			alarmSwitchImage2.setVisibility(View.VISIBLE);
		}
		if (hiddenTitleView != null) {
			hiddenTitleView.setText("" + getString(R.string.loading_video));
		}
		if (numberTextNew != null) {
			numberTextNew.setText("" + getString(R.string.loading_video));
		}

		bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll);
		bottomMenuLayout.getBackground().setAlpha(0x64);

		// Portrait runs initViews before updateLayoutForDevice, and initViews2 after it.
		initViews();
		updateLayoutForDevice(deviceInfo);
		initViews2();
		initMusicViews();
		findViewById(R.id.live_amplify_vertical_rl).setOnClickListener(this);
		btMusicImage = (ImageView) findViewById(R.id.bt_music_img);
		((AutoChangeThemeImageView)btMusicImage).setCanFresh(true);
		btMusicImage.setOnTouchListener(this);
		if (!deviceInfo.isDoolBell) {
			CPPPPIPCChannelManagement.getInstance()
					.getCurrentMusicPlayStatus(deviceUid);
			CPPPPIPCChannelManagement.getInstance()
					.getCurBtPlayMusicStatus(deviceUid);
		}
		if (UIFuntionUtil.useUnCludeKeeperView()) {
			soundButton.setBackgroundResource(R.drawable.live_btn_cctv_mute_off02);
			((AutoChangeThemeImageView)soundButton).setCanFresh(true);
		}

		// For devices that need the privacy view, the privacy row shows only when p2pVersion is 8
		// or higher. Example: version 7 hides it and 8 shows it. A further UIFuntionUtil check can
		// still hide it.
		if (UIFuntionUtil.needPrivateView(deviceInfo)) {
			LogHelper.d("显示隐私模式");
			cameraIcon = (ImageView) findViewById(R.id.live_camera_iv);
			if(cameraIcon!=null){
				cameraIcon.setBackgroundResource(R.drawable.live_downbar_icon_camera);
				((AutoChangeThemeImageView)cameraIcon).setCanFresh(true);
				((AutoChangeThemeImageView)cameraIcon).setOnTouchListener(this);
			}else {
				findViewById(R.id.live_camera_fl).setOnClickListener(this);
			}

			privacyLayout = (RelativeLayout) findViewById(R.id.live_privacy_mode_rel);
			privacyLayout.setOnClickListener(this);
			privacyButton = (ImageView) findViewById(R.id.live_privacy_mode_iv);
			// fullScreen picks the pressed privacy icon and the switch-on image; otherwise both
			// show their off state.
			if (fullScreen) {
				if (privacyButton != null) {
					privacyButton
							.setImageResource(R.drawable.live_btn_cctv_privacy_press);
				}
				privacyModeImage.setImageResource(R.drawable.setting_switch_on);
			} else {
				if (privacyButton != null) {
					privacyButton
							.setImageResource(R.drawable.live_btn_cctv_privacy);
				}
				privacyModeImage
						.setImageResource(R.drawable.setting_switch_off);
			}
			if (this.deviceInfo != null) {
				if (this.deviceInfo.getP2pVersion() < 8) {
					privacyLayout.setVisibility(View.GONE);
				} else {
					privacyLayout.setVisibility(View.VISIBLE);
				}
			} else {
				privacyLayout.setVisibility(View.GONE);
			}
			if (privacyLayout != null && UIFuntionUtil.showKaanskySetUpDev()) {
				privacyLayout.setVisibility(View.GONE);
			}
		} else {
			privacyLayout = (RelativeLayout) findViewById(R.id.live_privacy_mode_rel);
			privacyLayout.setOnClickListener(this);
			privacyButton = (ImageView) findViewById(R.id.live_privacy_mode_iv);
			if (privacyLayout != null) {
				privacyLayout.setVisibility(View.GONE);
			}
			if (privacyButton != null) {
				privacyButton.setVisibility(View.GONE);
			}
		}

		findViewById(R.id.live_sound_vertical_rl).setOnClickListener(this);
		findViewById(R.id.live_calendar_vertical_rl).setOnClickListener(this);

		statusLabel = (TextView) findViewById(R.id.mytime);

		this.infoText = (TextView) findViewById(R.id.motion_level);
		this.recordModeText = (TextView) findViewById(R.id.record_mode);
		this.dateText = (TextView) findViewById(R.id.notify_mode);

		// Sound icons follow four states. With neither audio nor talk, resetSoundState runs. With
		// audio only, the sound button shows its on image. With talk only, the loudspeaker shows
		// pressed and the button shows muted. With both, both show active. The keeper portrait
		// layout uses its own drawables instead of the speaker icon.
		if (!this.audioPlaying && !this.talking) {
			if (UIFuntionUtil.useUnCludeKeeperView() && !isLandscape) {
				soundButton.setOnTouchListener(this);
			} else {
				speakerIcon.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
				soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
			}
			resetSoundState();
		} else {
			if (this.audioPlaying && !this.talking) {
				if (UIFuntionUtil.useUnCludeKeeperView() && !isLandscape) {
					soundButton
							.setBackgroundResource(R.drawable.live_btn_cctv_on02);
				} else {
					soundButton
							.setBackgroundResource(R.drawable.selector_live_sound_img);
					speakerIcon
							.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
				}
			}
			if (!this.audioPlaying && this.talking) {
				if (UIFuntionUtil.useUnCludeKeeperView() && !isLandscape) {
					soundButton
							.setBackgroundResource(R.drawable.live_btn_cctv_mute_off02);
				} else {
					speakerIcon
							.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
					soundButton
							.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
				}
			}
			if (this.audioPlaying && this.talking) {
				if (UIFuntionUtil.useUnCludeKeeperView() && !isLandscape) {
					soundButton
							.setBackgroundResource(R.drawable.live_btn_cctv_on02);
				} else {
					soundButton
							.setBackgroundResource(R.drawable.selector_live_sound_img);
					speakerIcon
							.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
				}
			}
		}
		// Presets are hidden when neither preset nor motor is supported and the find-cam AP check
		// is false. Otherwise they are shown unless full view is supported, in which case
		// visibility is left unchanged.
		if ((this.deviceInfo.getFgSupportPreset() != 1 && this.deviceInfo
				.getFgSupportMotor() != 1) && !UIFuntionUtil.showFindCamAP()
				&& presetLayout != null) {
			this.presetLayout.setVisibility(View.GONE);
		} else if (this.presetLayout != null
				&& this.deviceInfo.getFgSupportFullView() != 1) {
			this.presetLayout.setVisibility(View.VISIBLE);
		}
		if (colorPopup != null && colorPopup.isShowing()) {
			colorPopup.dismiss();
		}
		if (buttonLabel != null && this.deviceInfo != null
				&& deviceInfo.nickName != null) {
			buttonLabel.setText(deviceInfo.nickName);
		}
		// Model "23" or versionNameSub "29" hides the alarm switch after it was made visible
		// above.
		if (("23".equals(this.deviceModelCode) || UbiaApplication.versionNameSub
				.equals("29")) && alarmSwitchImage2 != null) {
			alarmSwitchImage2.setVisibility(View.GONE);
		}
		updateRotationButton();
		// Without full-view support, the maximum size swaps the portrait width and height for
		// landscape. Example: fullWidth 1080, screenHeight 1920 and monitor height 608 give
		// setScreenRatio(1080, 608, 1920, 1080). ratioWidth is set even when monitor is null.
		if (this.deviceInfo.getFgSupportFullView() == 0) {
			ratioWidth = fullWidth;
			if (monitor != null) {
				ratioHeight = monitor.getLayoutParams().height;
				ratioMaxWidth = screenHeight;
				ratioMaxHeight = fullWidth;
				monitor
						.setScreenRatio(ratioWidth, ratioHeight, ratioMaxWidth,
								ratioMaxHeight);
			}
		}

		// For versionNameSub "13", the overlay and the playback panel are hidden.
		if (UbiaApplication.versionNameSub.equals("13")) {
			setOverlayVisible(false);
			this.playbackPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the mode only when the current flip value is known and differs, showing the progress
	 * bar first. Example: videoflips 0 with i 2 sends, while i 0 or videoflips -1 sends nothing.
	 */
	private void setVideoMode(final int i) {
		if (deviceInfo.videoflips != -1 && deviceInfo.videoflips != i) {
			progressBar.show();
			CPPPPIPCChannelManagement.getInstance().SetVideoModeParam(deviceInfo.UID, i);
		}
	}

	/**
	 * Runs decoder setup and snapshot conversion off the UI thread, leaves the result in
	 * snapshotData and posts message 1238 so uiHandler can use it.
	 */
	class SnapshotThread extends Thread {
		@Override
		public void run() {
			initMediaDecoder();
			snapshotData = ByteUtil.get420(deviceInfo.getSnapshot());
			uiHandler.sendEmptyMessage(1238);
		}
	}

	/**
	 * Locks on the activity so stopping playback and clearing the audio buffer happen together
	 * against other blocks synchronized on this; the null checks let it run before either object
	 * exists.
	 */
	private void releaseControllers() {
		synchronized (this) {
			if (this.playbackController != null) {
				this.playbackController.stop();
			}

			if (this.audioBuffer != null) {
				this.audioBuffer.clear();
			}
		}
	}

	/**
	 * The activity field must be assigned before the task is scheduled, because run dereferences
	 * it without a check.
	 */
	class MusicProgressTask extends TimerTask {
		LiveViewYLianIPCActivity activity;

		@Override
		public void run() {
			// Progress only advances while musicStatus is 0 and musicInfo exists.
			if (this.activity.musicStatus != 0
					|| this.activity.musicInfo == null) {
				return;
			}

			// Adds one second per run and posts message 104; any progress resets the retry
			// counter. Example: 59 of 60 becomes 60, and the next run reaches the else branch.
			if ((this.activity.musicInfo.getCur_play_sec() < this.activity.musicInfo
					.getTotal_time_sec())) {
				this.activity.musicInfo
						.setCur_play_sec(this.activity.musicInfo
								.getCur_play_sec() + 1);
				this.activity.musicHandler.sendEmptyMessage(104);
				if (this.activity.musicStatusRetries > 0) {
					this.activity.musicStatusRetries = 0;
				}
			} else {
				// 查询音乐状态
				if (this.activity.musicStatusRetries < 20) {
					CPPPPIPCChannelManagement.getInstance()
							.getCurrentMusicPlayStatus(
									this.activity.deviceUid);
					this.activity.musicStatusRetries++;
				}
			}
		}
	}

	// 图片排序
	private class ImageInfoComparator implements Comparator {
		/**
		 * Orders newest first, with nulls last. Example: lastModifed 200 against 100 gives a
		 * difference of -100, so the result is -1 and the first item sorts ahead; equal times give
		 * 0. A null second argument gives -1, and a null first against a non-null second gives 1.
		 */
		public int compareByModifiedTime(ImageInfo imageinfo, ImageInfo imageinfo1) {
			byte byte0 = -1;
			if (imageinfo1 != null) {
				if (imageinfo == null) {
					byte0 = 1;
				} else if (imageinfo1.lastModifed - imageinfo.lastModifed >= 0L) {
					byte0 = (byte) (imageinfo1.lastModifed - imageinfo.lastModifed <= 0L ? 0 : 1);
				}
			}
			return byte0;
		}

		@Override
		public int compare(Object o1, Object o2) {
			// The raw Comparator casts both objects, so sorting anything other than ImageInfo
			// throws ClassCastException.
			return compareByModifiedTime((ImageInfo) o1, (ImageInfo) o2);
		}
	}

}

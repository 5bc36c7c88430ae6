/*
 * Shows the live video of one camera, picked by the "dev_uid" extra of the launching intent, and
 * ties the video surfaces, decoder, audio and button listeners to the activity lifecycle. onCreate
 * looks up the camera and its DeviceInfo, and finishes at once if none is found; it also scales
 * the phone's volume to device ranges and builds the listeners. onStart and onResume register this
 * activity as the stream and callback receiver and pick a portrait or landscape layout. onPause
 * unregisters every callback, saves a snapshot and stops the stream, and onDestroy releases the
 * decoder, bitmaps, views and pending handler messages. The background loops all run on shared
 * flags (connectionActive, doorbellPending, autoRotate, finished), so clearing those flags is what
 * ends each loop.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.push.DevIpAddressCallback_Manager;
import com.baidu.push.GetProtectStateCallback_Manager;
import com.baidu.push.PushWifiStateCallback_Manager;
import com.crash.CrashHandler;
import com.decoder.xiaomi.H264Decoder;
import com.device.callback.DeviceCallbackManager;
import com.keeper.keeperlive.R;
import com.player.control.PlayerController;
import com.ptz.listener.PtzMoveListener;
import com.ptz.listener.PtzStateListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.MyCamera;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.BitMapTimeData;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.VelbeVoLiveViewTopMenu;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.LoginDeviceCallback_Manager;
import com.sylato.manager.PrivacyModeCallback;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.manager.SynPhoneTimeCallback;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.util.LogHelper;
import com.sylato.util.UbiaUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PTZCtlView;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * One object receives gesture, click, touch, PTZ, stream, parameter, buffer-clear and audio-record
 * callbacks, so every registration in the lifecycle methods passes this.
 */
@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity
		implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		ViewSwitcher.ViewFactory, PlayerController.ViewFactoryListener, PtzStateListener, PtzMoveListener,
		IRegisterIOTCListener, getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult,
		BridgeService.PlayInterface, ShouldClearBuffer, AudioEncoder.AudioRecordResult,
		PTZCtlView.OnSizeChangeListener, PTZCtlView.TouchMoveListener {

	int frameIndex;
	PTZCtlView ptzView;
	private MyCamera camera;
	H264Decoder h264Decoder;
	protected BitMapTimeData bitmapTimeData;
	private TextView statusLabel;
	private int currentSystemVoice;
	/**
	 * Ring or master volume scaled to 0..255 for the device; mCurBtVoice holds the same level on a
	 * 0..15 scale.
	 */
	private int mCurDeviceVoice;
	private int mCurBtVoice;
	private int mMaxSystemVoice;
	private ImageView amplifyButton;
	/**
	 * Display width and height in pixels; density is the width divided by a 720-pixel reference.
	 */
	private int fullWidth;
	private int screenHeight;
	private double density;
	private SettingsClickListener clickListener;
	private boolean initialized;
	private PopupWindow menuPopup;
	private AudioManager audioManager2;
	/**
	 * Outer loop condition of the GL refresh thread started in onResume; onPause and onDestroy
	 * clear it.
	 */
	private boolean doorbellPending;
	private String deviceModelCode;
	private Animation fadeAnimation;
	private ListAdapter menuAdapter;
	private ArrayList<String> deviceNameList;
	private boolean decoderInitialized;
	private CrashHandler crashHandler;
	private String deviceUid;
	private String devUuid;
	private int selectedIndex;
	private MyProgressBar progressBar;
	private GestureDetector gestureDetector;
	private MusicControlListener clickListener2;
	private ClickListener clickListener3;
	private RelativeLayout rootLayout;
	Resources resources;
	String deviceName;
	private boolean isLandscape;
	private PlayerController playbackController;
	private List<VelbeVoLiveViewTopMenu> topMenus;
	boolean menuExpanded;
	private List<AVIOCTRLDEFs.SWifiAp> wifiApList;
	int environmentMode;
	int brightness;
	int amp;
	int displayMode;
	int channelIndex;
	int p2pMode;
	public int videoWidth;
	public int videoHeight;
	boolean audioOn;
	boolean videoPaused;
	private AudioEncoder audioEncoder;
	private boolean foregroundActive;
	private boolean isPresetReady;
	private boolean isPresetUpdating;
	/**
	 * Loop condition of the 5-second preset thread started in onCreate; onPause and onDestroy set
	 * it false.
	 */
	private boolean connectionActive;
	/**
	 * Inner loop condition of the GL refresh thread; while true, the GL view is refreshed every 70
	 * ms.
	 */
	private boolean autoRotate;
	private boolean isLiveStarted;
	private byte eventType;
	private boolean aspectFixed;
	int onlineNum;
	Runnable delayedTask;
	private String connStatus;
	private DeviceInfo deviceInfo;
	private Monitor monitor;
	private GLView glView;
	private boolean isVisible;
	CrashHandler.PlaybackController audioManager;
	boolean previewStarted;
	/**
	 * Two decoded-frame bitmaps, recycled in onDestroy only when decoderInitialized is true.
	 */
	Bitmap[] frameBitmaps;
	private boolean destroyed;
	int[] pixelBuffer;
	Bitmap snapshotBitmap;
	protected boolean cacheEnabled;
	private String hostName;
	/**
	 * Ends the IdleCheckThread loop; it is set either by that thread after sending message 123 or
	 * by onDestroy.
	 */
	boolean finished;
	@SuppressLint("HandlerLeak")
	private Handler upgradeHandler;
	private boolean configChanged;
	float aspectRatio;
	private Handler musicHandler;
	public MediaCodec mediaCodec;

	// Sends message 123 when more than a minute has passed since the last activity
	class IdleCheckThread extends Thread {
		/**
		 * The thread reads and writes lastActivityTime, isWifiSuccess, finished and eventHandler
		 * through this reference, so it must be set before start().
		 */
		LiveViewYLianIPCActivity activity;

		@Override
		public void run() {
			// The body repeats until activity.finished becomes true.
			do {
				// 60 * 1000 = 60000 ms. Resetting lastActivityTime below means the next check
				// fires only after another full minute.
				if (System.currentTimeMillis() - activity.lastActivityTime > 60 * 1000) {
					// The message goes out only while isWifiSuccess is false, and finished is then
					// set, so one thread sends 123 at most once.
					if (!activity.isWifiSuccess) {
						Message msg = new Message();
						msg.what = 123;
						activity.eventHandler.sendMessage(msg);
						activity.isWifiSuccess = false;
						activity.finished = true;
					}
					activity.lastActivityTime = System.currentTimeMillis();
				}
			} while (!activity.finished);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These flags let the window show over the lock screen, turn the screen on, and keep it on
		// while the view is open.
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON 
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED 
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		previewStarted = false;

		gestureDetector = new GestureDetector(this, new TalkGestureListener());
		deviceModelCode = UbiaApplication.getInstance().getVersionNameSub();

		fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.image_rotation);

		// For any of these five model codes aspectFixed is set false; the third test reads the
		// static versionNameSub directly instead of deviceModelCode.
		if ("12".equals(deviceModelCode) || "31".equals(deviceModelCode) || UbiaApplication.versionNameSub.equals("33")
				|| "30".equals(deviceModelCode) || "20".equals(deviceModelCode)) {
			aspectFixed = false;
		}

		this.isVisible = true;
		// A byte initialized to -1.
		this.eventType = -1;
		
		Display mDisplay = getWindowManager().getDefaultDisplay();

		fullWidth = mDisplay.getWidth();
		screenHeight = mDisplay.getHeight();
		// Both widths are ints, so the cast keeps the fraction. For example, a 1080-pixel width
		// gives 1080 / 720 = 1.5.
		density = (double) fullWidth / 720;

		audioManager2 = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Worked example: max 7 and current 5 give 5*255/7 = 1275/7 = 182 for the device and
		// 5*15/7 = 75/7 = 10 for mCurBtVoice.
		mMaxSystemVoice = audioManager2.getStreamMaxVolume(AudioManager.STREAM_RING);
		currentSystemVoice = audioManager2.getStreamVolume(AudioManager.STREAM_RING);
		// The multiply runs before the integer division, so full volume gives 255 for any max.
		// A max of 0 throws ArithmeticException.
		mCurDeviceVoice = currentSystemVoice * 255 / mMaxSystemVoice;
		// The same order gives 15 at full volume for any max.
		mCurBtVoice =  currentSystemVoice * 15 / mMaxSystemVoice;
		LogHelper.v("test", "  mCurDeviceVoice = " + mCurDeviceVoice + "   mCurBtVoice:" + mCurBtVoice
				+ "   mMaxSystemVoice:" + mMaxSystemVoice);

		crashHandler = new CrashHandler(audioManager);
		// Installed as the default handler for uncaught exceptions on every thread; onDestroy
		// releases it and sets it to null.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		audioEncoder = new AudioEncoder(this);

		progressBar = new MyProgressBar(this);
		// The progress bar is shown again in each onResume.
		progressBar.show();
		resources = this.getResources();
		deviceName = resources.getString(R.string.txtOnlineNumber);
		deviceNameList = new ArrayList<String>();
		menuAdapter = new ListAdapter(this, deviceNameList);
		Intent it = getIntent();
		Bundle bundle = it.getExtras();
		// getExtras() must not be null here, since the intent is required to carry extras with
		// "dev_uid", "dev_uuid" and "conn_status".
		this.deviceUid = bundle.getString("dev_uid");
		this.devUuid = bundle.getString("dev_uuid");
		this.connStatus = bundle.getString("conn_status");
		// The camera is looked up only when the channel manager exists; otherwise camera stays
		// null.
		if (CPPPPIPCChannelManagement.getInstance() != null) {
			camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
		}
		deviceInfo = MainCameraFragment.getexistDevice(deviceUid);
		if (deviceInfo == null) {
			// The list is loaded again (which throws NullPointerException while no camera list
			// exists) and the lookup repeated.
			try {
				MainCameraFragment.getInstance().initCameraList();
			} catch (NullPointerException e) {
			}
			deviceInfo = MainCameraFragment.getexistDevice(deviceUid);
			// A device missing after the reload ends the activity before initialized, the
			// listeners or the menus are set up.
			if (deviceInfo == null) {
				this.finish();
				return;
			}
		}

		initialized = true;
		foregroundActive = true;
		// While connectionActive is true, this sets isPresetReady true and isPresetUpdating false
		// every 5 seconds. The flag is checked before the first sleep, so the thread ends at once
		// if it is false at start.
		new Thread() {
			public void run() {
				while (connectionActive) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					isPresetReady = true;
					isPresetUpdating = false;
				}
			};
		}.start();

		// Top menus and the three click listeners are created only after the device lookup has
		// succeeded.
		initTopMenus();
		clickListener = new SettingsClickListener();
		clickListener2 = new MusicControlListener();
		clickListener3 = new ClickListener();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.monitor != null) {
			// The current snapshot bitmap is handed to the monitor before the camera buffer for
			// deviceUid is cleared.
			monitor.receiveFrameData(snapshotBitmap);
		}

		CPPPPIPCChannelManagement.getInstance().cameraClearBuf(deviceUid);

		changeAppLanguage();
		this.audioOn = true;
		this.isVisible = true;
		selectedIndex = -1;
		// Reset on every configuration change, together with audioOn, isVisible and selectedIndex.
		aspectRatio = 0.618f;
		Configuration c = getResources().getConfiguration();

		// statusLabel must already be non-null here; the new orientation decides both the layout
		// and the amplify-button drawable.
		if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			statusLabel.invalidate();
			isLandscape = true;
			setupLandscapeView();
			if (amplifyButton != null) {
				// isLandscape was set true just above, so the horizontal drawable is the one
				// applied in this branch.
				if (isLandscape) {
					amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
				} else if (!isLandscape) {
					amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);// 如果显示大图了，按钮恢复缩小模式
				}
			}
		} else if (c.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {

			statusLabel.invalidate();
			isLandscape = false;
			setupPortraitView();
			if (amplifyButton != null) {
				// isLandscape was set false just above, so the vertical drawable is the one
				// applied in this branch.
				if (this.isLandscape) {
					amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
				} else if (!isLandscape) {
					amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);// 如果显示大图了，按钮恢复缩小模式
				}
			}
		}

		configChanged = true;
	}

	@Override
	protected void onDestroy() {
		// Replaces the live layout with an empty one before any teardown below.
		setContentView(R.layout.empty_null);
		
		bitmapTimeData = null;
		
		saveRecording();

		doorbellPending = false;
		autoRotate = false;
		// Clearing these flags ends the preset thread (connectionActive), the GL refresh thread
		// (doorbellPending, autoRotate) and IdleCheckThread (finished).
		connectionActive = false;
		finished = true;
		destroyed = true;

		releaseControllers();
		initialized = false;

		// The bitmaps and decoder exist only after decoder setup, and resetting the guard makes
		// this block run once.
		if (decoderInitialized) {

			if (frameBitmaps[0] != null)
				frameBitmaps[0].recycle();
			if (frameBitmaps[1] != null)
				frameBitmaps[1].recycle();
			frameBitmaps[0] = null;
			frameBitmaps[1] = null;
			decoderInitialized = false;
			h264Decoder.release();
			h264Decoder = null;
		}

		if (this.monitor != null) {
			this.monitor.deattachCamera();
			this.monitor.recycled();
			this.monitor = null;
		}

		if (this.glView != null) {
			this.glView.deattachCamera();
			this.glView.recycled();
			this.glView = null;
		}

		if (this.audioEncoder != null) {
			// Recording is stopped before the device's talk session for deviceUid is closed, while
			// deviceUid is still set.
			this.audioEncoder.StopRecord();
			CPPPPIPCChannelManagement.getInstance().PPPPStopTalk(deviceUid);
			this.audioEncoder = null;
		}

		if (this.playbackController != null) {
			this.playbackController.release();
			this.playbackController = null;
		}

		this.deviceUid = null;

		// upgradeHandler and musicHandler must be non-null here; removing these codes keeps queued
		// messages from being handled after destroy.
		upgradeHandler.removeMessages(1001);
		upgradeHandler.removeMessages(1002);
		upgradeHandler.removeMessages(100);
		upgradeHandler.removeMessages(101);
		upgradeHandler.removeMessages(102);
		upgradeHandler.removeMessages(103);
		upgradeHandler.removeMessages(104);

		musicHandler.removeMessages(100);
		musicHandler.removeMessages(101);
		musicHandler.removeMessages(102);
		musicHandler.removeMessages(103);
		musicHandler.removeMessages(104);
		musicHandler.removeMessages(105);

		if (crashHandler != null) {
			crashHandler.release();
			crashHandler = null;
		}


		this.releaseResources();


		// topMenus and wifiApList must be non-null here; both are emptied and then dropped.
		topMenus.clear();
		topMenus = null;
		wifiApList.clear();
		wifiApList = null;
		releaseViews();

		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		LogHelper.i("IOTCamera", "222222\tonDown = false;222");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		// Back is handled in steps: close the menu popup if it shows; otherwise leave landscape;
		// otherwise finish.
		case KeyEvent.KEYCODE_BACK:
			if (menuPopup != null && menuPopup.isShowing()) {
				hostName = "";
				menuPopup.dismiss();
			} else if (isLandscape) {
				System.gc();
				isLandscape = false;
				// Forcing portrait first and then returning to SENSOR rotates the screen to
				// portrait now and lets the sensor decide again later.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

			} else {
				this.finish();
				// Only this branch passes Back to the superclass after finish().
				ret = super.onKeyDown(keyCode, event);
			}

			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager2 = (AudioManager) getSystemService(AUDIO_SERVICE);

			// The level is read from the master stream type given by UbiaUtil, not the ring stream
			// used in onCreate.
			mMaxSystemVoice = audioManager2.getStreamMaxVolume(UbiaUtil.getMasterStreamType(audioManager2));
			currentSystemVoice = audioManager2.getStreamVolume(UbiaUtil.getMasterStreamType(audioManager2));
			// The same scaling is used here, now on the master stream type instead of
			// STREAM_RING. The reading is taken inside onKeyDown, before this key press has
			// changed the level.
			mCurDeviceVoice = currentSystemVoice * 255 / mMaxSystemVoice;
			mCurBtVoice = currentSystemVoice * 15 / mMaxSystemVoice;

			// The recomputed mCurDeviceVoice and mCurBtVoice values are passed on through
			// applyAudioParams.
			applyAudioParams();
			// Returning false leaves the event unconsumed, so the system still changes its own
			// volume.
			ret = false;

			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:

			audioManager2 = (AudioManager) getSystemService(AUDIO_SERVICE);

			mMaxSystemVoice = audioManager2.getStreamMaxVolume(UbiaUtil.getMasterStreamType(audioManager2));
			currentSystemVoice = audioManager2.getStreamVolume(UbiaUtil.getMasterStreamType(audioManager2));
			mCurDeviceVoice = currentSystemVoice * 255 / mMaxSystemVoice;
			mCurBtVoice = currentSystemVoice * 15 / mMaxSystemVoice;
			LogHelper.v("test",
					"  mCurDeviceVoice = " + mCurDeviceVoice + "   mCurBtVoice:" + mCurBtVoice
							+ "   mMaxSystemVoice:" + mMaxSystemVoice);
			applyAudioParams();
			ret = false;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;

	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		LogHelper.i("IOTCamera", "222222\tonLongPress");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogHelper.v("main", "LiveView onNewIntent setIntent(intent) ");
		// setIntent makes later getIntent calls return this intent. Only the three string fields
		// are refreshed here; camera and deviceInfo are not looked up again.
		setIntent(intent);
		Intent it = getIntent();
		Bundle bundle = it.getExtras();
		this.deviceUid = bundle.getString("dev_uid");
		this.devUuid = bundle.getString("dev_uuid");
		this.connStatus = bundle.getString("conn_status");
		LogHelper.v("main", "Liveview onNewIntent this.mDevUID =" + deviceUid);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// These flags stop the preset thread and mark live streaming as not started.
		connectionActive = false;
		this.isLiveStarted = false;
		LogHelper.v("main", "LiveView on onPause");
		// Every callback manager is set to null so none calls into the paused activity; onResume
		// registers them again through registerCallbacks.
		CPPPPChannelManagement.getInstance().setPlayInterface(null);
		CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
		CPPPPChannelManagement.getInstance().setgetCountBack(null);
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
		CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);
		DevIpAddressCallback_Manager.getInstance().setmCallback(null);
		PrivacyModeCallback.getInstance().setCallback(null);
		LoginDeviceCallback_Manager.getInstance().setmCallback(null);
		GetProtectStateCallback_Manager.getInstance().setmCallback(null);
		PushWifiStateCallback_Manager.getInstance().setmCallback(null);
		DeviceCallbackManager.getInstance().setCallback(null);
		LoginDeviceCallback_Manager.getInstance().setmCallback(null);
		GetProtectStateCallback_Manager.getInstance().setmCallback(null);
		SynPhoneTimeCallback.getInstance().setCallback(null);
		
		doorbellPending = false;
		autoRotate = false;
		
		// The snapshot is saved before the live stream for deviceUid is stopped.
		saveSnapshot();
		CPPPPIPCChannelManagement.getInstance().StopPPPPLivestream(deviceUid);
		// deviceUid is null after onDestroy, and the detach steps are skipped in that case.
		if (this.monitor != null && this.deviceUid != null) {
			this.monitor.deattachCamera();

		}
		if (this.glView != null && this.deviceUid != null) {
			this.glView.deattachCamera();
			this.glView.recycled();
		}

		releaseResources();
		musicHandler.removeMessages(105);
	}

	@Override
	protected void onResume() {
		// Calls the BaseActivity overload that takes the DeviceInfo, then registers the callbacks
		// that onPause cleared.
		super.onResume(deviceInfo);
		registerCallbacks();
		progressBar.show();
		isLiveStarted = false;
		// Display rotation 0 or 2 selects the portrait layout, and 1 or 3 the landscape one.
		int o = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
		if (o == 0 || o == 2) {
			setupPortraitView();
		} else {
			setupLandscapeView();
		}
		
		// The outer loop sleeps 100 ms per pass while doorbellPending is true; inside it, the GL
		// view is refreshed every 70 ms while autoRotate is true. onPause clears both flags, which
		// ends the thread.
		new Thread() {
			public void run() {
				while (doorbellPending) {
					while (autoRotate) {
						if (glView != null) {
							glView.refreshPointF();
						}
						try {
							Thread.sleep(70);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		}.start();
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		
		System.out.println("执行  onSaveInstanceState");
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		LogHelper.i("IOTCamera", "222222\tonShowPress222");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		// Each single tap toggles the on-screen controls; returning false leaves the event
		// unconsumed.
		toggleControls();
		LogHelper.i("IOTCamera", "onSingleTapUp.....................................");
		return false;
	}

	@Override
	public void onSizeChangeChanged(final int width, final int height) {
		// The size change is applied on the UI thread through runOnUiThread; rootLayout must
		// already have layout params.
		if (rootLayout != null)
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					rootLayout.getLayoutParams().width = width;
					rootLayout.getLayoutParams().height = height;
					rootLayout.requestLayout();
					rootLayout.invalidate();
				}
			});
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		if (CPPPPIPCChannelManagement.getInstance() != null) {
			// Registers this activity as the play interface on every start; onPause clears it
			// again.
			CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
		}
		if (this.monitor != null) {
			// The monitor is reattached with the device's stored snapshot, after it was detached
			// in onStop.
			this.monitor.attachCamera(deviceInfo.getSnapshot());

		}
	}

	@Override
	protected void onStop() {
		foregroundActive = false;
		if (this.monitor != null && this.deviceUid != null) {
			this.monitor.deattachCamera();
		}
		if (this.glView != null && this.deviceUid != null) {
			this.glView.deattachCamera();
		}
		// ptzView must be non-null here; its touch-move listener is cleared before the controllers
		// are released.
		ptzView.setOnTouchMoveListener(null);
		releaseControllers();
		super.onStop();
		LogHelper.v("main", "LiveView on stop");
	}

	/**
	 * Sorts newest first: the result is 1 when obj2 is newer, 0 when the times are equal, and -1
	 * when obj1 is newer. For example, obj1 at 100 and obj2 at 200 give 200 - 100 > 0, so 1, and
	 * obj1 sorts after obj2.
	 */
	private class ImageInfoComparator implements Comparator {

		public int compareByModifiedTime(ImageInfo obj1, ImageInfo obj2) {
			int ret = -1;
			// A null obj2 gives -1, and a null obj1 with a non-null obj2 gives 1, so nulls end up
			// last.
			if (obj2 != null) {
				if (obj1 == null) {
					ret = 1;
				} else {
					if (obj2.lastModifed - obj1.lastModifed >= 0) {
						ret = (obj2.lastModifed - obj1.lastModifed) > 0 ? 1 : 0;
					}
				}

			}
			return ret;
		}

		@Override
		public int compare(Object object1, Object object2) {
			return compareByModifiedTime((ImageInfo) object1, (ImageInfo) object2);
		}
	}

	class SnapshotThread extends Thread {
		@Override
		public void run() {
			// The decoder is set up first, then the device snapshot is converted with
			// ByteUtil.get420 into snapshotData. Message 1238 tells uiHandler the data is ready.
			initMediaDecoder();
			snapshotData = ByteUtil.get420(deviceInfo.getSnapshot());
			uiHandler.sendEmptyMessage(1238);
		}
	}
}

package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.lib.view.ViewFactoryHandler;
import com.lib.view.ViewFactoryManager;
import com.ptz.control.PtzMoveListener;
import com.ptz.control.PtzStateListener;
import com.record.RecordController;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.MyCamera;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.BitMapTimeData;
import com.sylato.bean.DeviceBlueToothMusicInfo;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceMusicInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.bean.VelbeVoLiveViewTopMenu;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.AudioEncoder;
import com.sylato.util.DateUtils;
import com.sylato.util.LogHelper;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;
import com.sylato.util.UIFuntionUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.HorizontalListViewAdapter;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PasswordView;
import com.sylato.widget.PresetControlPanelDialog;
import com.video.callback.VideoSaveCallback;
import com.view.timeline.MyHorizontalScrollView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import kankan.wheel.widget.a.l;

/**
 * Live-view screen for one camera. Device callbacks arrive as Messages on the handlers built in
 * the constructor, keyed by message.what.
 */
@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory, ViewFactoryManager.ViewFactoryListener,
		PtzStateListener, PtzMoveListener, IRegisterIOTCListener, getCountBack,
		BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer,
		AudioEncoder.AudioRecordResult, PTZCtlView.OnSizeChangeListener, PTZCtlView.TouchMoveListener {
	int p2pMode;
	RelativeLayout monitorLayout;
	private TextView timeText;// 顶部的秒时间
	private TextView localTimeView;
	private MyCamera camera;
	FrameLayout controlFrame;
	PresetControlPanelDialog presetPanelDialog;
	AVIOCTRLDEFs.SWifiAp selectedWifiAp;
	protected BitMapTimeData timeData;
	MyHorizontalScrollView timeLineView;
	int currentYear;
	int currentMonth;
	int currentDay;
	int currentHour;
	private FrameLayout thirdModeFrame;
	private FrameLayout secondModeFrame;
	private FrameLayout firstModeFrame;
	private ImageView coverImage;
	private ListView historyListView;// 历史图片显示控件
	private RelativeLayout presetLayout;
	private TextView p2pModeText;
	private LinearLayout emptyHistoryLayout;
	private ImageView privacyButton;
	private PopupWindow menuPopup;
	private Dialog passwordDialog;
	private l historyAdapter;
	private ImageView musicStateIcon;
	private boolean musicIconShown;
	private Animation musicIconAnimation;
	private PopupWindow floatPopup;
	private boolean suppressPasswordToast;
	private ImageView batteryIcon;// 电池电量
	private ImageView batteryIconBack;
	private LinearLayout addPresetLayout;
	private int playbackStartTime;
	private DeviceBlueToothMusicInfo bluetoothMusicInfo;
	private PasswordView passwordView;
	private String deviceUid;// 设备的UID
	private int onlineNum;
	private TextView onlineText;
	private TextView onlineTextLand;
	private TextView osdTimeText;
	private MyProgressBar progressBar;
	private RelativeLayout wifiChangeLayout;
	private TextView wifiNameText;
	private ProgressBar upgradeProgressBar;
	private TextView upgradeProgressText;
	private EditTextDrawable passwordEdit;
	private boolean controlValueReceived;
	private EditTextDrawable newPasswordEdit;
	private String wifiTipMessage;
	private DeviceMusicInfo musicInfo;
	private boolean confirmPasswordHidden;
	private EditTextDrawable confirmPasswordEdit;
	private TextView musicPlayTimeTv;
	private SeekBar musicPlaySeekBar;
	private ImageView musicPlayButton;
	Resources resources;
	String onlinePrefix;
	TextView titleText;
	RelativeLayout rootLayout;
	HorizontalListViewAdapter horizontalAdapter;
	FrameLayout videoFrame;
	private final int maxCount;
	private final int messageCode102;
	private final int messageCode103;
	private final int messageCode104;
	private final int messageCode105;
	private final int stateIdle;
	private final int stateOne;
	private final int stateFive;
	private final int stateThree;
	private final int stateFour;
	private final int stateTwo;
	private boolean hasAudio;
	private boolean privacyMode;
	private boolean privacyMode_flag;
	private boolean isInFullScreen;
	private boolean isEditMode;
	private boolean isPtzShown;
	private boolean isMenuShown;
	private ViewFactoryManager viewFactoryManager;
	ViewFactoryHandler viewHandler;
	private List<VelbeVoLiveViewTopMenu> topMenuList;
	boolean isShowListView;
	private List<AVIOCTRLDEFs.SWifiAp> wifiApList;
	int brightness;
	int environmentMode;
	int alarmId;
	int videoQuaSelected;
	int channelSelected;
	int frameSelected;
	int audioSpeed;
	int audioUseDefault;
	public int screenWidth;
	public int screenHeight;
	boolean runFlag;
	boolean ableRotate;
	AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo;
	private ViewFactoryHandler secondViewHandler;
	private AudioEncoder audioEncoder;
	private int cameraChannel;
	private boolean isTalking;
	private boolean isConnected;
	private int lastPresetIndex;
	private boolean presetRefreshing;
	private boolean isSnapshotting;
	private boolean isPresetReady;
	private boolean isPresetUpdating;
	private boolean isFirstLoad;
	private boolean isForeground;
	private long lastClickTime;
	private boolean isRecording;
	private int currentPanel;
	private int panelIndex;
	private long lastStreamTime;
	private long streamStartTime;
	private CPPPPChannelManagement channelManager;
	private CPPPPIPCChannelManagement channelManager2;
	private boolean isFirstFrame;
	private boolean dateSynced;
	private boolean isPaused;
	private boolean liveStreamStarted;
	private Handler uiHandler;
	private Handler presetHandler;
	private byte eventType;
	private boolean isFirstConnect;
	int reconnectCount;
	Runnable reconnectRunnable;
	boolean isReconnecting;
	private Handler handler;
	private String deviceName;
	private DeviceInfo deviceInfo;
	private boolean isNotification;
	private boolean videoStarted;
	private String osdTime;
	private Monitor monitor;
	private GLView glView;
	private boolean isVrMode;
	boolean isLandscape;
	private long lastReconnectTime;
	private long currentReconnectTime;
	private boolean isExiting;
	PresetAdapter presetAdapter;
	long recordStartTime;
	long recordEndTime;
	VideoSaveCallback saveVideoCallback;
	boolean isRecordStarted;
	boolean isRecordSaved;
	Bitmap[] snapshotBitmaps;
	boolean snapshotReady;
	private boolean isProgressShowing;
	int[] videoWidth;
	int[] videoHeight;
	Bitmap lastFrame;
	int frameCount;
	private int decodeCount;
	protected int videoMode;
	protected boolean isVideoFlipped;
	boolean isWideScreen;
	private int retryCount;
	private String snapshotPath;
	private boolean isZooming;
	private boolean isZoomed;
	private final int messageCode98;
	private final int messageCode99;
	boolean isPtzControl;
	RecordController recordHelper;
	boolean isPresetPanelShown;
	private boolean isPresetListReady;
	private List<PresetInfo> presetInfos;
	PresetControlPanelDialog.PresetControl presetControl;
	private boolean isWifiListShown;
	private int dialogWidth;
	private int dialogHeight;
	private boolean passwordHidden;
	EditTextDrawable.DrawableListener passwordDrawableListener;
	private boolean isWifiProcessing;
	private boolean isWifiListReady;
	boolean wifiStateChecked;
	protected WifiConnectHelper wifiConnectHelper;
	private long wifiConnectTime;
	private boolean isWifiConnected;
	private boolean isWifiDeviceReady;
	private boolean newPasswordHidden;
	EditTextDrawable.DrawableListener newPasswordDrawableListener;
	private boolean isImageLoading;
	private List<ImageInfo> imageInfos;
	private TreeMap<String, ArrayList<ImageInfo>> imagesByDate;
	private Handler imageHandler;
	private int pageIndex;
	private int seekRequestSerial;
	int scrollOffsetX;
	int scrollOffsetY;
	@SuppressLint("HandlerLeak")
	private Handler upgradeHandler;
	private float upgradeProgress;
	private int checkCount;
	private String firmwareVersion;
	private boolean keepConnecting;
	private boolean isFirmwareConfirmed;
	private boolean isLiveMode;
	EditTextDrawable.DrawableListener confirmPasswordDrawableListener;
	private int zoomLevel;
	private float zoomScale;
	private boolean isZoomSupported;
	float defaultScale;
	float goldenRatio;

	/**
	 * Every Handler here is created with no Looper argument, so it binds to the thread that builds
	 * the activity and runs its messages there.
	 */
	public LiveViewYLianIPCActivity() {
		maxCount = 101;
		messageCode102 = 102;
		messageCode103 = 103;
		messageCode104 = 104;
		messageCode105 = 105;
		stateIdle = 0;
		stateOne = 1;
		stateFive = 5;
		stateThree = 3;
		stateFour = 4;
		stateTwo = 2;
		hasAudio = false;
		privacyMode = false;
		privacyMode_flag = false;
		isInFullScreen = false;
		isEditMode = false;
		isPtzShown = false;
		isMenuShown = false;
		viewFactoryManager = null;
		viewHandler = null;
		topMenuList = new ArrayList<>();
		isShowListView = false;
		wifiApList = new ArrayList<>();
		brightness = 0;
		environmentMode = 0;
		alarmId = 0;
		videoQuaSelected = 0;
		channelSelected = 0;
		frameSelected = 0;
		audioSpeed = 0;
		audioUseDefault = 0;
		screenWidth = 0;
		screenHeight = 0;
		runFlag = true;
		ableRotate = true;
		ptzInfo = new AVIOCTRLDEFs.PtzInfoEventStruct();
		secondViewHandler = null;
		audioEncoder = null;
		cameraChannel = 1;
		isTalking = false;
		isConnected = true;
		lastPresetIndex = -1;
		presetRefreshing = false;
		isSnapshotting = false;
		isPresetReady = true;
		isPresetUpdating = false;
		isFirstLoad = true;
		isForeground = true;
		lastClickTime = 0L;
		isRecording = false;
		currentPanel = 102;
		panelIndex = 0;
		lastStreamTime = 0L;
		streamStartTime = 0L;
		channelManager = CPPPPChannelManagement.getInstance();
		channelManager2 = CPPPPIPCChannelManagement.getInstance();
		isFirstFrame = true;
		// Starts true. The timeline date only syncs after something clears it.
		dateSynced = true;
		isPaused = false;
		liveStreamStarted = false;
		// Message codes for on-screen state. Any exception is caught and printed, so one malformed
		// message does not end the activity.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				try {
					switch (message.what) {
					// Dismisses the progress bar only once. isProgressShowing starts true and is
					// cleared here.
					case 1:
						if (isProgressShowing) {
							if (progressBar != null) {
								progressBar.dismiss();
							}
							isProgressShowing = false;
						}
						return;
					// Both 98 and 99 trigger the same reconnect, matching messageCode98 and
					// messageCode99.
					case 98:
					case 99:
						reconnectDevice();
						return;
					case 103:
						// 音乐播放状态图标
						if (musicStateIcon != null) {
							// The icon is visible when there is music info whose play status is
							// not 2, or when Bluetooth music info exists. Otherwise it is hidden
							// with GONE (8).
							if (musicInfo != null && musicInfo.getPlayStatus() != 2 || bluetoothMusicInfo != null) {
								musicIconShown = true;
								// The icon animates unless the status is 1 or 2 and the Bluetooth
								// state is 0. In that case it is shown without animation.
								if (musicInfo.getPlayStatus() != 1 && musicInfo.getPlayStatus() != 2
										|| bluetoothMusicInfo.getPlayState() != 0) {
									musicStateIcon.setVisibility(0);
									musicStateIcon.startAnimation(musicIconAnimation);
									return;
								}
								musicStateIcon.clearAnimation();
								musicStateIcon.setVisibility(0);
								return;
							}
							musicStateIcon.clearAnimation();
							musicStateIcon.setVisibility(8);
							musicIconShown = false;
						}
						return;
					// 990 and 991 set privacy off or on locally, then ask the device for its
					// privacy mode to confirm. privacyMode_flag records the user toggle, which
					// case 1115/0 of the status handler uses to restart the stream.
					case 990: {
						if (privacyButton != null) {
							privacyButton.setImageResource(com.keeper.keeperlive.R.drawable.live_btn_cctv_privacy);
						}
						privacyMode = false;
						privacyMode_flag = true;
						updatePrivacyState(privacyMode);
						if (menuPopup != null && menuPopup.isShowing()) {
							menuPopup.dismiss();
						}
						CPPPPIPCChannelManagement.getInstance().getPrivateMode(deviceUid);
						return;
					}
					case 991: {
						if (privacyButton != null) {
							privacyButton.setImageResource(com.keeper.keeperlive.R.drawable.live_btn_cctv_privacy_press);
						}
						privacyMode = true;
						privacyMode_flag = true;
						updatePrivacyState(privacyMode);
						if (menuPopup != null && menuPopup.isShowing()) {
							menuPopup.dismiss();
						}
						CPPPPIPCChannelManagement.getInstance().getPrivateMode(deviceUid);
						return;
					}
					case 997: {
						// suppressPasswordToast swallows exactly one password result and is then
						// cleared.
						if (!suppressPasswordToast) {
							ToastUtils.showShort(LiveViewYLianIPCActivity.this, com.keeper.keeperlive.R.string.ipc_pwd_fail);
							return;
						}
						suppressPasswordToast = false;
						return;
					}
					case 998: {
						if (!suppressPasswordToast) {
							ToastUtils.showShort(LiveViewYLianIPCActivity.this, com.keeper.keeperlive.R.string.ipc_pwd_suc);
							passwordDialog.dismiss();
							return;
						}
						suppressPasswordToast = false;
						return;
					}
					case 1111:
						if (passwordView != null) {
							passwordView.clearPawword();
						}
						ToastUtils.showShort(LiveViewYLianIPCActivity.this, com.keeper.keeperlive.R.string.pwd_error);
						return;
					// The float popup is placed a quarter of the monitor width in and half its
					// height down. If it does not exist yet, it is only created this time.
					case 1114:
						if (menuPopup != null && menuPopup.isShowing()) {
							menuPopup.dismiss();
						}
						if (floatPopup != null) {
							floatPopup.showAtLocation(findViewById(com.keeper.keeperlive.R.id.rlmonitor), 0,
									monitorLayout.getWidth() / 4, monitorLayout.getHeight() / 2);
							return;
						}
						initFloatPopup();
						return;
					// Only 1234 and 1235 break out of the switch. Every other case returns, so
					// only these two reach the timeline scroll after it.
					case 1234: {
						int count = message.getData().getInt("onlinenum");
						onlineNum = count;
						if (progressBar != null) {
							progressBar.dismiss();
						}
						if (onlineText != null) {
							if (onlineTextLand != null) {
								try {
									onlineTextLand.setText(onlinePrefix + String.valueOf(onlineNum));
								} catch (NumberFormatException ex) {
								}
							}
							try {
								onlineText.setText(onlinePrefix + String.valueOf(onlineNum));
							} catch (NumberFormatException ex) {
							}
						}
						break;
					}
					case 1235:
						break;
					case 1236:
						if (progressBar != null) {
							progressBar.dismiss();
						}
						if (timeText != null) {
							int seconds = message.getData().getInt("sectime");
							// Epoch seconds below 1,000,000,000 are not treated as a clock time
							// and are ignored.
							if (seconds >= 1000000000) {
								// Multiplying by the long literal widens seconds before the
								// product is formed. An int product would overflow: 1,700,000,000
								// * 1000 does not fit in 32 bits.
								long millis = seconds * 1000L;
								if (localTimeView != null) {
									localTimeView.setText("" + DateUtils.getLocalTime(seconds * 1000L));
								}
								timeText.setText("" + DateUtils.utc_SecToTime(seconds));
								// Offset from the start of the timeline's day. A start of
								// 1,700,000,000 and a time of 1,700,003,600 scroll to second 3600.
								int offset = seconds - timeLineView.getToadyStartTime();
								// Automatic scrolling waits while the user touches or drags the
								// timeline, so it does not pull against the finger.
								if (timeLineView != null && !timeLineView.isTouching && !timeLineView.isDragging) {
									timeLineView.scrollToSecond(offset);
								}
								// Runs once each time dateSynced is cleared. The timeline date is
								// set from the stream time, and the timeline reloads only if the
								// time lies outside its current day.
								if (!dateSynced) {
									int todayStartTime = timeLineView.getToadyStartTime();
									int todayEndTime = timeLineView.getToadyEndTime();
									Calendar calendar = Calendar.getInstance();
									calendar.setTimeInMillis(millis);
									// Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH.
									// MONTH is 0-based, hence the +1.
									currentYear = calendar.get(1);
									currentMonth = calendar.get(2) + 1;
									currentDay = calendar.get(5);
									timeLineView.setCurrentDay(currentDay);
									timeLineView.setCurrentMonth(currentMonth);
									timeLineView.setCurrentYear(currentYear);
									if (seconds < todayStartTime || seconds > todayEndTime) {
										refreshTimeline();
									}
									dateSynced = true;
								}
								return;
							}
						}
						return;
					// Same as 1236, but the text comes preformatted and the timeline date is not
					// synced.
					case 1237:
						if (progressBar != null) {
							progressBar.dismiss();
						}
						if (timeText != null) {
							Bundle data = message.getData();
							String timeString = data.getString("sectime");
							int seconds = data.getInt("sectimeInt");
							if (seconds >= 1000000000) {
								timeText.setText(timeString);
								if (localTimeView != null) {
									localTimeView.setText("" + DateUtils.getLocalTime(seconds * 1000L));
								}
								int offset = seconds - timeLineView.getToadyStartTime();
								if (timeLineView != null && !timeLineView.isTouching && !timeLineView.isDragging) {
									timeLineView.scrollToSecond(offset);
								}
								return;
							}
						}
						return;
					case 1239: {
						// 门铃电量，最高位表示充电中
						byte batteryByte = message.getData().getByte("mDoorBellBattery");
						if (progressBar != null) {
							progressBar.dismiss();
						}
						// The low 7 bits hold the level, from 0 to 127. Only 1..100 map to an
						// icon, so a level of 0 or above 100 leaves the icons as they were. For
						// example, byte 0xB2 gives level 0x32 = 50 with the charging bit set,
						// which selects charge02.
						byte level = (byte) (batteryByte & 0x7f);
						// The byte is sign-extended to int before the shift. With the top bit set
						// the value is negative, and >>> 7 yields a large positive number. Without
						// it, 0..127 >>> 7 is 0. So this test is true exactly when the charging
						// bit is set.
						if ((batteryByte >>> 7) > 0) {
							if (level > 0 && level <= 20) {
								batteryIcon.setImageResource(com.keeper.keeperlive.R.drawable.charge01);
								if (batteryIconBack != null) {
									batteryIconBack.setImageResource(com.keeper.keeperlive.R.drawable.charge01);
								}
								return;
							}
							if (level > 20 && level <= 40) {
								batteryIcon.setImageResource(com.keeper.keeperlive.R.drawable.charge01);
								if (batteryIconBack != null) {
									batteryIconBack.setImageResource(com.keeper.keeperlive.R.drawable.charge01);
								}
								return;
							}
							if (level > 40 && level <= 60) {
								batteryIcon.setImageResource(com.keeper.keeperlive.R.drawable.charge02);
								if (batteryIconBack != null) {
									batteryIconBack.setImageResource(com.keeper.keeperlive.R.drawable.charge02);
								}
								return;
							}
							if (level > 60 && level <= 80) {
								batteryIcon.setImageResource(com.keeper.keeperlive.R.drawable.charge03);
								if (batteryIconBack != null) {
									batteryIconBack.setImageResource(com.keeper.keeperlive.R.drawable.charge03);
								}
								return;
							}
							if (level > 80 && level <= 100) {
								batteryIcon.setImageResource(com.keeper.keeperlive.R.drawable.charge04);
								if (batteryIconBack != null) {
									batteryIconBack.setImageResource(com.keeper.keeperlive.R.drawable.charge04);
									return;
								}
							}
							return;
						}
						if (level > 0 && level <= 20) {
							batteryIcon.setImageResource(com.keeper.keeperlive.R.drawable.you00);
							if (batteryIconBack != null) {
								batteryIconBack.setImageResource(com.keeper.keeperlive.R.drawable.you00);
							}
							return;
						}
						if (level > 20 && level <= 40) {
							batteryIcon.setImageResource(com.keeper.keeperlive.R.drawable.you01);
							if (batteryIconBack != null) {
								batteryIconBack.setImageResource(com.keeper.keeperlive.R.drawable.you01);
							}
							return;
						}
						if (level > 40 && level <= 60) {
							batteryIcon.setImageResource(com.keeper.keeperlive.R.drawable.you02);
							if (batteryIconBack != null) {
								batteryIconBack.setImageResource(com.keeper.keeperlive.R.drawable.you02);
							}
							return;
						}
						if (level > 60 && level <= 80) {
							batteryIcon.setImageResource(com.keeper.keeperlive.R.drawable.you03);
							if (batteryIconBack != null) {
								batteryIconBack.setImageResource(com.keeper.keeperlive.R.drawable.you03);
							}
							return;
						}
						if (level > 80 && level <= 100) {
							batteryIcon.setImageResource(com.keeper.keeperlive.R.drawable.you04);
							if (batteryIconBack != null) {
								batteryIconBack.setImageResource(com.keeper.keeperlive.R.drawable.you04);
								return;
							}
						}
						return;
					}
					case 123123:
						if (osdTimeText != null && osdTimeText != null) {
							osdTimeText.setText(osdTime);
						}
						return;
					default:
						return;
					}
					// Shared tail for 1234 and 1235. The timeline follows the time only when it is
					// not being touched.
					if (progressBar != null) {
						progressBar.dismiss();
					}
					if (timeLineView != null && !timeLineView.isTouching && !timeLineView.isDragging) {
						int seconds = message.getData().getInt("sectime");
						if (seconds >= 1000000000) {
							int offset = seconds - timeLineView.getToadyStartTime();
							timeLineView.scrollToSecond(offset);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		// Preset list events. The list is rebuilt from scratch on every refresh: 995 or a
		// successful change clears it, then 2 appends entries one by one.
		presetHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				Bundle data = message.getData();
				String presetName = data.getString("presetName");
				int presetIndex = data.getInt("presetIndex");
				switch (message.what) {
				case 2: {
					PresetInfo info = new PresetInfo();
					info.setPresetName(presetName);
					info.setPresetIndex(presetIndex);
					// On devices with watch-preset support, preset 31 also triggers a fetch of the
					// guard settings.
					if (deviceInfo.getFgSupportWatchPreset() == 1 && presetIndex == 31) {
						CPPPPIPCChannelManagement.getInstance().getPresetGuards(deviceUid);
					}
					presetInfos.add(info);
					LogHelper.i("preset", "getInfo -- name = " + presetName + ", index = " + presetIndex);
					// The dialog only receives the list after isPresetListReady is set, so entries
					// arriving mid-refresh are held back.
					if (isPresetListReady && presetPanelDialog != null) {
						presetPanelDialog.setPresetList(presetInfos);
					}
					break;
				}
				case 995: {
					presetInfos.clear();
					presetAdapter.notifyDataSetChanged();
					isPresetListReady = false;
					presetRefreshing = true;
					// The preset area stays visible only if the device supports presets or a
					// motor, or the find-cam AP option is on. Full-view devices never show it.
					if (deviceInfo.getFgSupportPreset() != 1 && deviceInfo.getFgSupportMotor() != 1
							&& !UIFuntionUtil.showFindCamAP()) {
						if (presetLayout != null) {
							presetLayout.setVisibility(8);
						}
						break;
					}
					if (presetLayout != null && deviceInfo.getFgSupportFullView() != 1) {
						presetLayout.setVisibility(0);
					}
					break;
				}
				case 996: {
					showToast(com.keeper.keeperlive.R.string.update_success);
					// While an update is in progress, the list is not refetched.
					if (!isPresetUpdating) {
						presetInfos.clear();
						isPresetListReady = false;
						presetRefreshing = true;
						CPPPPIPCChannelManagement.getInstance().getPresetList(deviceUid);
					}
					isPresetReady = true;
					break;
				}
				case 997:
					showPresetList();
					if (addPresetLayout != null) {
						addPresetLayout.setVisibility(0);
					}
					if (presetAdapter != null && presetInfos.size() > 0) {
						presetAdapter.notifyDataSetChanged();
					}
					break;
				case 998: {
					showToast(com.keeper.keeperlive.R.string.del_success);
					presetInfos.clear();
					presetAdapter.notifyDataSetChanged();
					isPresetListReady = false;
					presetRefreshing = true;
					CPPPPIPCChannelManagement.getInstance().getPresetList(deviceUid);
					isPresetReady = true;
					break;
				}
				case 999: {
					showToast(com.keeper.keeperlive.R.string.addscuess);
					presetInfos.clear();
					presetAdapter.notifyDataSetChanged();
					isPresetListReady = false;
					presetRefreshing = true;
					CPPPPIPCChannelManagement.getInstance().getPresetList(deviceUid);
					break;
				}
				// Failure re-enables preset actions and ends the pending update.
				case 1000: {
					isPresetReady = true;
					isPresetUpdating = false;
					showToast(com.keeper.keeperlive.R.string.operation_error);
					break;
				}
				default:
					break;
				}
			}
		};
		eventType = -1;
		isFirstConnect = true;
		reconnectCount = 0;
		// 设备断线重连
		reconnectRunnable = new Runnable() {
			@Override
			public void run() {
				LogHelper.v("main", "\u8bbe\u5907\u91cd\u8fde\uff01\uff01ConnectCount =" + reconnectCount);
				reconnectCount++;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// After more than 10 attempts the screen gives up and closes, unless
						// keepConnecting is set. Otherwise this UI check re-posts itself every 5
						// s. Only the worker run raises reconnectCount.
						if (reconnectCount > 10 && !keepConnecting) {
							Toast.makeText(LiveViewYLianIPCActivity.this,
									getText(com.keeper.keeperlive.R.string.connstus_connection_failed), 0).show();
							stopConnection();
							finish();
						} else {
							handler.postDelayed(this, 5000L);
						}
					}
				});
				LogHelper.v("main", "\u8bbe\u5907\u91cd\u8fde\uff01\uff01StopPPPP =" + reconnectCount);
				// The old session is stopped and given 1 s before StartPPPP, so the new session
				// starts after the old one is released.
				CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceUid);
				try {
					Thread.sleep(1000L);
				} catch (Exception ex) {
				}
				LogHelper.v("main",
						"\u8bbe\u5907\u91cd\u8fde\uff01callBackMessageNotify callBackMessageNotify\uff01StartPPPP ="
								+ reconnectCount);
				CPPPPIPCChannelManagement.getInstance().StartPPPP(deviceInfo.nickName, deviceUid,
						deviceInfo.viewAccount, deviceInfo.viewPassword, "");
			}
		};
		isReconnecting = false;
		handler = new Handler() {
			// Toasts and finish() go through this reference.
			private WeakReference<LiveViewYLianIPCActivity> activityRef = new WeakReference<>(LiveViewYLianIPCActivity.this);

			@Override
			@SuppressLint("NewApi")
			public void handleMessage(Message message) {
				try {
					byte[] data = message.getData().getByteArray("data");
					message.getData().getInt("avChannel");
					// Every status message resets the online count to -1.
					onlineNum = -1;
					switch (message.what) {
					case 0: {
						int param = message.getData().getInt("param");
						MainCameraFragment fragment = MainCameraFragment.getInstance();
						if (fragment != null) {
							fragment.checkNetworkIsConnection(LiveViewYLianIPCActivity.this);
						}
						// Params 3, 5, 6, 7 and 8 fall through to the reconnect path below. 9
						// reports failure and closes the screen. 2 means connected. 10 only
						// cancels pending reconnects for doorbells or offline devices.
						if (param != 5 && param != 3 && param != 6 && param != 7 && param != 8) {
							if (param == 9) {
								if (activityRef != null && activityRef.get() != null && activityRef != null
										&& activityRef.get() != null) {
									ToastUtils.show(activityRef.get(),
											activityRef.get().getText(com.keeper.keeperlive.R.string.connstus_connection_failed),
											0);
								}
								stopConnection();
								if (activityRef != null && activityRef.get() != null) {
									activityRef.get().finish();
								}
								break;
							}
							if (param == 2) {
								reconnectCount = 0;
								if (MainCameraFragment.getRunningActivityName(activityRef.get().getClass().getSimpleName())) {
									// The live stream is only requested for UIDs longer than 19
									// characters. Shorter UIDs still clear the reconnect state.
									if (deviceUid != null && deviceUid.length() > 19) {
										streamStartTime = System.currentTimeMillis();
										CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceUid, cameraChannel);
										if (!videoStarted) {
											startLiveView();
										}
									}
									handler.removeCallbacks(reconnectRunnable);
									isReconnecting = false;
								}
								break;
							}
							if (param == 10) {
								if (deviceInfo.isDoolBell) {
									handler.removeCallbacks(reconnectRunnable);
									break;
								}
								if (!deviceInfo.online) {
									handler.removeCallbacks(reconnectRunnable);
								}
							}
							break;
						}
						// Status changes within 2000 ms of the last accepted one are dropped.
						// isReconnecting blocks a second worker until status 2 clears it.
						currentReconnectTime = System.currentTimeMillis();
						if (currentReconnectTime - lastReconnectTime > 2000L) {
							lastReconnectTime = currentReconnectTime;
							if (MainCameraFragment.getRunningActivityName(LiveViewYLianIPCActivity.this.getClass().getSimpleName())
									&& deviceUid != null && deviceUid.length() > 19 && !isReconnecting) {
								isReconnecting = true;
								new Thread(reconnectRunnable).start();
								showReconnecting();
							}
						}
						break;
					}
					case 1:
						// Mode 2 shows RELAY, 3 shows LAN and anything else P2P. All of it is
						// hidden unless ISSHOW_P2PMODE is set.
						p2pMode = CPPPPIPCChannelManagement.getInstance().GetP2Pmode(deviceUid,
								message.getData().getInt("param"));
						if (UbiaApplication.ISSHOW_P2PMODE) {
							if (p2pMode == 2) {
								p2pModeText.setVisibility(0);
								p2pModeText.setText("RELAY");
								break;
							}
							if (p2pMode == 3) {
								p2pModeText.setVisibility(0);
								p2pModeText.setText("LAN");
								break;
							}
							p2pModeText.setVisibility(0);
							p2pModeText.setText("P2P");
							break;
						}
						p2pModeText.setVisibility(8);
						break;
					case 2:
						// 200 marks a successful request. In privacy mode the video views are
						// detached and dropped instead of streaming. In live mode the stream
						// starts at most once per liveStreamStarted. In playback a seek is sent
						// only for a valid start time.
						if (200 == message.getData().getInt("param")) {
							CPPPPIPCChannelManagement.getInstance().getPrivateMode(deviceUid);
							if (privacyMode) {
								activityRef.get().getResources();
								if (activityRef.get().onlineText != null) {
									if (onlineTextLand != null) {
										onlineTextLand.setText("" + getString(com.keeper.keeperlive.R.string.txtprivatemode));
									}
									onlineText.setText("" + getString(com.keeper.keeperlive.R.string.txtprivatemode));
								}
								if (osdTimeText != null) {
									osdTimeText.setVisibility(8);
								}
								if (activityRef.get().monitor != null) {
									activityRef.get().monitor.deattachCamera();
									activityRef.get().monitor.recycled();
									activityRef.get().monitor = null;
								}
								if (activityRef.get().glView != null) {
									activityRef.get().glView.deattachCamera();
									activityRef.get().glView = null;
								}
								setPrivacyEnabled(true);
								if (privacyButton != null) {
									privacyButton.setImageResource(com.keeper.keeperlive.R.drawable.live_btn_cctv_privacy_press);
								}
								break;
							}
							if (isLiveMode) {
								if (!liveStreamStarted) {
									liveStreamStarted = true;
									CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceUid, cameraChannel);
								}
								break;
							}
							if (playbackStartTime >= 1000000000) {
								CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(deviceUid, playbackStartTime,
										0L, seekRequestSerial++, eventType);
								break;
							}
							// Returning here skips super.handleMessage at the end.
							return;
						}
						break;
					case 98:
						ToastUtils.showShort(activityRef.get(), getText(com.keeper.keeperlive.R.string.save_photo));
						break;
					case 123: {
						wifiTipMessage = getString(com.keeper.keeperlive.R.string.tips_wifi_remote_device_timeout);
						isWifiProcessing = false;
						break;
					}
					case 809:
						activityRef.get().invalidateOptionsMenu();
						break;
					case 833: {
						// 解析设备返回的 wifi 列表
						int apCount = Packet.byteArrayToInt_Little(data, 0);
						int apSize = getWifiApSize();
						wifiApList.clear();
						isWifiListReady = true;
						wifiTipMessage = getString(com.keeper.keeperlive.R.string.tips_wifi_remote_device_timeout);
						// 40 bytes is the 4-byte count plus the first 36-byte entry.
						if (apCount > 0 && data.length >= 40) {
							for (int index = 0; index < apCount; index++) {
								byte[] ssid = new byte[32];
								System.arraycopy(data, index * apSize + 4, ssid, 0, 32);
								byte mode = data[index * apSize + 36];
								byte encType = data[index * apSize + 37];
								byte signal = data[index * apSize + 38];
								byte status = data[index * apSize + 39];
								wifiApList.add(new AVIOCTRLDEFs.SWifiAp(ssid, mode, encType, signal, status));
								// Status 0 or 3 marks the access point the device is on. Its SSID
								// is shown bold (Typeface style 1).
								if (status == 0 || status == 3) {
									wifiNameText.setText(StringUtils.getStringFromByte(ssid));
									wifiNameText.setTypeface((Typeface) null, 1);
									wifiTipMessage = getString(com.keeper.keeperlive.R.string.tips_wifi_connected);
									isWifiConnected = true;
									wifiStateChecked = true;
									wifiConnectHelper = null;
									updateWifiView();
								}
							}
						}
						break;
					}
					case 961:
						refreshDeviceFunctions();
						// Only devices without P2P v2, while the app uses v2, get a config
						// request, sent 1 s later and only if the screen is still in the
						// foreground.
						if (deviceInfo != null && deviceInfo.getFgSupportP2P_2() != 1 && UIFuntionUtil.useP2PVer2()) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (isForeground) {
										requestDeviceConfig();
									}
								}
							}, 1000L);
						}
						break;
					case 1110: {
						if (activityRef != null && activityRef.get() != null) {
							ToastUtils.show(activityRef.get(), com.keeper.keeperlive.R.string.update_success, 0);
						}
						CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
						break;
					}
					case 1111:
						if (activityRef != null && activityRef.get() != null) {
							ToastUtils.show(activityRef.get(), com.keeper.keeperlive.R.string.update_error, 0);
						}
						break;
					case 1112: {
						isWifiProcessing = true;
						// arg1 values 0 to 4: unsupported, ready, connecting, custom text in obj,
						// and failed.
						switch (message.arg1) {
						case 0: {
							isWifiProcessing = false;
							wifiNameText.setText(getText(com.keeper.keeperlive.R.string.wifi_no_support));
							wifiChangeLayout.setVisibility(8);
							break;
						}
						case 1:
							wifiChangeLayout.setVisibility(0);
							showWifiTip(getString(com.keeper.keeperlive.R.string.tips_wifi_ready));
							break;
						case 2:
							wifiChangeLayout.setVisibility(0);
							showWifiTip(getString(com.keeper.keeperlive.R.string.tips_wifi_remote_device_connecting));
							break;
						case 3:
							wifiChangeLayout.setVisibility(0);
							showWifiTip(message.obj.toString());
							break;
						case 4:
							wifiChangeLayout.setVisibility(0);
							showWifiTip(getString(com.keeper.keeperlive.R.string.tips_wifi_connect_failed));
							break;
						default:
							break;
						}
						break;
					}
					case 1113:
						if (activityRef != null && activityRef.get() != null) {
							ToastUtils.show(activityRef.get(), getString(com.keeper.keeperlive.R.string.update_success), 0);
						}
						if (privacyMode) {
							CPPPPIPCChannelManagement.getInstance().getPrivateMode(deviceUid);
							break;
						}
						// Privacy mode is re-queried unless it is off and the device supports both
						// motor and presets.
						if (deviceInfo.getFgSupportMotor() != 0 && deviceInfo.getFgSupportPreset() != 0) {
							break;
						}
						CPPPPIPCChannelManagement.getInstance().getPrivateMode(deviceUid);
						break;
					case 1114:
						if (activityRef != null && activityRef.get() != null) {
							ToastUtils.show(activityRef.get(), getString(com.keeper.keeperlive.R.string.update_error), 0);
						}
						break;
					case 1115:
						// obj must be an Integer. Anything else throws, and the outer catch
						// absorbs it. 0 means off, 2 means on and 255 means the firmware is too
						// old.
						switch ((Integer) message.obj) {
						case 0: {
							// The stream restarts only after a user toggle, with 300 ms between
							// stopping and starting.
							if (privacyMode_flag) {
								Log.e("", "StopAllPPPPLivestream 1040");
								CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
								SystemClock.sleep(300L);
								CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceUid, cameraChannel);
							}
							privacyMode_flag = false;
							privacyMode = false;
							setPrivacyEnabled(false);
							if (privacyButton != null) {
								privacyButton.setImageResource(com.keeper.keeperlive.R.drawable.live_btn_cctv_privacy);
							}
							break;
						}
						case 2: {
							privacyMode = true;
							activityRef.get().getResources();
							if (activityRef != null && activityRef.get() != null && activityRef.get().onlineText != null) {
								if (onlineTextLand != null) {
									onlineTextLand.setText("" + getString(com.keeper.keeperlive.R.string.txtprivatemode));
								}
								onlineText.setText("" + getString(com.keeper.keeperlive.R.string.txtprivatemode));
							}
							if (osdTimeText != null) {
								osdTimeText.setVisibility(8);
							}
							if (activityRef.get().monitor != null) {
								activityRef.get().monitor.deattachCamera();
								activityRef.get().monitor.recycled();
								activityRef.get().monitor = null;
							}
							if (activityRef.get().glView != null) {
								activityRef.get().glView.deattachCamera();
								activityRef.get().glView = null;
							}
							camera.setStartLiveStream(false);
							setPrivacyEnabled(true);
							if (privacyButton != null) {
								privacyButton.setImageResource(com.keeper.keeperlive.R.drawable.live_btn_cctv_privacy_press);
							}
							break;
						}
						case 255: {
							BitmapFactory.decodeResource(getResources(), com.keeper.keeperlive.R.drawable.home_pics_defualt);
							if (activityRef != null && activityRef.get() != null && activityRef.get().onlineText != null) {
								// Devices on version subsets "29" and "23" do not get the
								// old-firmware text, but every stream is still stopped.
								if (onlineTextLand != null
										&& !UbiaApplication.getInstance().getVersionNameSub().equals("29")
										&& !UbiaApplication.getInstance().getVersionNameSub().equals("23")) {
									onlineTextLand.setText("" + getString(com.keeper.keeperlive.R.string.pixpoversionold));
								}
								if (!UbiaApplication.getInstance().getVersionNameSub().equals("29")
										&& !UbiaApplication.getInstance().getVersionNameSub().equals("23")) {
									onlineText.setText("" + getString(com.keeper.keeperlive.R.string.pixpoversionold));
								}
							}
							Log.e("", "StopAllPPPPLivestream 1070");
							CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
							break;
						}
						default:
							break;
						}
						break;
					case 1234:
						progressBar.dismiss();
						ToastUtils.showShort(activityRef.get(), com.keeper.keeperlive.R.string.update_success);
						CPPPPIPCChannelManagement.getInstance().getDevIpAndType(deviceInfo.UID);
						break;
					case 1235:
						progressBar.dismiss();
						ToastUtils.showShort(activityRef.get(), com.keeper.keeperlive.R.string.update_error);
						break;
					case 4690:
						if (message.getData().getInt("Result") == 0) {
							Toast.makeText(activityRef.get(), getText(com.keeper.keeperlive.R.string.update_success), 0).show();
							break;
						}
						Toast.makeText(activityRef.get(), getText(com.keeper.keeperlive.R.string.update_error), 0).show();
						break;
					case 4692: {
						// Result 0, 1 or 2 highlights the first, second or third mode frame.
						// Colour 0 clears the others to transparent.
						int result = message.getData().getInt("Result");
						if (result == 0) {
							if (firstModeFrame != null) {
								firstModeFrame.setBackgroundColor(getResources().getColor(com.keeper.keeperlive.R.color.blue));
							}
							if (thirdModeFrame != null) {
								thirdModeFrame.setBackgroundColor(0);
							}
							if (secondModeFrame != null) {
								secondModeFrame.setBackgroundColor(0);
							}
							break;
						}
						if (result == 1) {
							if (firstModeFrame != null) {
								firstModeFrame.setBackgroundColor(0);
							}
							if (thirdModeFrame != null) {
								thirdModeFrame.setBackgroundColor(0);
							}
							if (secondModeFrame != null) {
								secondModeFrame.setBackgroundColor(getResources().getColor(com.keeper.keeperlive.R.color.blue));
							}
							break;
						}
						if (result == 2) {
							if (firstModeFrame != null) {
								firstModeFrame.setBackgroundColor(0);
							}
							if (thirdModeFrame != null) {
								thirdModeFrame.setBackgroundColor(getResources().getColor(com.keeper.keeperlive.R.color.blue));
							}
							if (secondModeFrame != null) {
								secondModeFrame.setBackgroundColor(0);
							}
						}
						break;
					}
					case 8459:
						progressBar.dismiss();
						// Only a final (EndFlag 0) 4-byte value is applied.
						if (message.getData().getInt("EndFlag") == 0 && data.length == 4) {
							controlValueReceived = true;
							applyControlValue(Packet.byteArrayToInt_Little(data, 0), false);
						}
						break;
					case 8462:
						// The two replies share one layout: four little-endian ints in the last 16
						// bytes, holding max horizontal, max vertical, current horizontal and
						// current vertical positions. The 40-byte reply starts them at 24, the
						// 36-byte one at 20.
						if (data.length == 40) {
							ptzInfo.setMaxLevelPos(Packet.byteArrayToInt_Little(data, 24));
							ptzInfo.setMaxVerPos(Packet.byteArrayToInt_Little(data, 28));
							ptzInfo.setCurLevelPos(Packet.byteArrayToInt_Little(data, 32));
							ptzInfo.setCurVerPos(Packet.byteArrayToInt_Little(data, 36));
						}
						break;
					case 8463:
						if (data.length == 36) {
							ptzInfo.setMaxLevelPos(Packet.byteArrayToInt_Little(data, 20));
							ptzInfo.setMaxVerPos(Packet.byteArrayToInt_Little(data, 24));
							ptzInfo.setCurLevelPos(Packet.byteArrayToInt_Little(data, 28));
							ptzInfo.setCurVerPos(Packet.byteArrayToInt_Little(data, 32));
						}
						break;
					case 8465: {
						AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead head = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
						switch (head.getCmd()) {
						case 0:
							if (head.getEngFlag() == 1) {
								Toast.makeText(activityRef.get(), getText(com.keeper.keeperlive.R.string.clearpreset), 0).show();
							}
							break;
						case 2:
							if (head.getEngFlag() != 1) {
								Packet.byteArrayToInt_Little(data, 24);
							}
							break;
						default:
							break;
						}
						break;
					}
					case 10241:
						// Re-applies the connected access point from the cached list, using the
						// same status 0 or 3 rule as the parse.
						for (AVIOCTRLDEFs.SWifiAp ap : wifiApList) {
							if (ap.status != 0 && ap.status != 3) {
								continue;
							}
							wifiNameText.setText(StringUtils.getStringFromByte(ap.ssid));
							wifiNameText.setTypeface((Typeface) null, 1);
							wifiTipMessage = getString(com.keeper.keeperlive.R.string.tips_wifi_connected);
							isWifiConnected = true;
							wifiStateChecked = true;
							wifiConnectHelper = null;
							updateWifiView();
						}
						break;
					default:
						break;
					}
					super.handleMessage(message);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		deviceName = "";
		deviceInfo = null;
		isNotification = false;
		videoStarted = false;
		osdTime = "";
		monitor = null;
		glView = null;
		isVrMode = false;
		isLandscape = false;
		lastReconnectTime = 0L;
		currentReconnectTime = 0L;
		isExiting = false;
		presetAdapter = new PresetAdapter();
		recordStartTime = 0L;
		recordEndTime = 0L;
		saveVideoCallback = new VideoSaveCallback() {
			@Override
			public void saveVidio() {
				saveVideo();
			}
		};
		isRecordStarted = false;
		isRecordSaved = false;
		snapshotBitmaps = new Bitmap[2];
		snapshotReady = false;
		// Starts true so the first code-1 UI message dismisses the progress bar.
		isProgressShowing = true;
		videoWidth = new int[1];
		videoHeight = new int[1];
		lastFrame = null;
		frameCount = 0;
		decodeCount = 0;
		videoMode = 0;
		isVideoFlipped = false;
		isWideScreen = true;
		retryCount = 0;
		snapshotPath = "";
		isZooming = false;
		isZoomed = false;
		messageCode98 = 98;
		messageCode99 = 99;
		isPtzControl = false;
		recordHelper = new RecordController();
		isPresetPanelShown = false;
		isPresetListReady = false;
		presetInfos = new ArrayList<>();
		presetControl = new PresetControlPanelDialog.PresetControl() {
			@Override
			public void addPreset(String name) {
				CPPPPIPCChannelManagement.getInstance().addPreset(deviceUid, name, 0);
			}

			@Override
			public void delOnePreset(int index) {
				CPPPPIPCChannelManagement.getInstance().delPresetOne(deviceUid, index);
			}

			@Override
			public void goPreset(int index) {
				CPPPPIPCChannelManagement.getInstance().goPreset(deviceUid, index);
			}

			@Override
			public void refreshPresetList() {
				CPPPPIPCChannelManagement.getInstance().getPresetList(deviceUid);
			}
		};
		isWifiListShown = false;
		dialogWidth = 220;
		dialogHeight = 220;
		passwordHidden = true;
		passwordDrawableListener = new EditTextDrawable.DrawableListener() {
			@Override
			public void onLeft() {
			}

			@Override
			public void onRight() {
				if (passwordEdit != null) {
					passwordHidden = !passwordHidden;
					updatePasswordVisibility();
				}
			}
		};
		isWifiProcessing = false;
		isWifiListReady = false;
		wifiStateChecked = true;
		wifiConnectHelper = null;
		wifiConnectTime = 0L;
		isWifiConnected = false;
		isWifiDeviceReady = false;
		newPasswordHidden = true;
		newPasswordDrawableListener = new EditTextDrawable.DrawableListener() {
			@Override
			public void onLeft() {
			}

			@Override
			public void onRight() {
				if (newPasswordEdit != null) {
					newPasswordHidden = !newPasswordHidden;
					updateNewPasswordVisibility();
				}
			}
		};
		isImageLoading = false;
		imageInfos = new ArrayList<>();
		// 按日期倒序排列
		imagesByDate = new TreeMap<>(new Comparator<String>() {
			@Override
			public int compare(String first, String second) {
				return second.compareTo(first);
			}
		});
		imageHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case 1:
				case 1111:
					historyAdapter.a(imagesByDate);
					// An empty map hides the list and shows the empty placeholder.
					if (imagesByDate.size() == 0) {
						historyListView.setVisibility(8);
						emptyHistoryLayout.setVisibility(0);
						break;
					}
					historyListView.setVisibility(0);
					emptyHistoryLayout.setVisibility(8);
					break;
				case 2:
					historyAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
		pageIndex = 1;
		seekRequestSerial = 0;
		scrollOffsetX = 0;
		scrollOffsetY = 0;
		// 固件升级进度
		upgradeHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				Log.v("main", "mDeviceInfo   \u5347\u7ea7\u65b0\u7248\u672c:" + message.what + "    checkCount ="
						+ checkCount + "   mDeviceInfo.online=" + deviceInfo.online);
				if (message.what == 1001) {
					CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceInfo.UID);
				}
				if (message.what == 1002) {
					CPPPPIPCChannelManagement.getInstance().StartPPPP(deviceInfo.nickName, deviceInfo.UID,
							deviceInfo.viewAccount, deviceInfo.viewPassword, "");
				}
				if (message.what == 100) {
					if (deviceInfo.online) {
						removeMessages(100);
						checkCount = 0;
						CPPPPIPCChannelManagement.getInstance().getLastUpdateState(deviceInfo.UID);
					} else if (checkCount < 50) {
						checkCount++;
						sendEmptyMessageDelayed(1001, 100L);
						sendEmptyMessageDelayed(1002, 1000L);
						sendEmptyMessageDelayed(100, 10000L);
					} else {
						removeMessages(100);
						removeMessages(104);
						onUpgradeFinished(false);
						checkCount = 0;
					}
				} else if (message.what == 101) {
					removeMessages(104);
					onUpgradeFinished(false);
				} else if (message.what == 102) {
					onUpgradeFinished(false);
					removeMessages(104);
				} else if (message.what == 103) {
					upgradeProgress = 125.0F;
					upgradeProgressBar.setProgress((int) upgradeProgress);
					upgradeProgressText.setText("100%");
					removeMessages(104);
					onUpgradeFinished(true);
					CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.UID);
				} else if (message.what == 104) {
					// This is a simulated progress bar. Values divisible by 3 jump by 4 and the
					// others by 1, giving 0, 4, 5, 6, 10, 11, 12, 16 and so on at 2 s steps. Ticks
					// stop once the value reaches 97, so only message 103 shows 100%. The float %
					// is exact because every step is a whole number.
					if (upgradeProgress % 3.0F == 0.0F) {
						upgradeProgress = upgradeProgress + 4.0F;
					} else {
						upgradeProgress = upgradeProgress + 1.0F;
					}
					if (upgradeProgress < 97.0F) {
						upgradeProgressBar.setProgress((int) upgradeProgress);
						upgradeProgressText.setText(upgradeProgress + "%");
						sendEmptyMessageDelayed(104, 2000L);
					}
				}
			}
		};
		upgradeProgress = 0.0F;
		checkCount = 0;
		firmwareVersion = "";
		keepConnecting = false;
		isFirmwareConfirmed = false;
		isLiveMode = false;
		confirmPasswordDrawableListener = new EditTextDrawable.DrawableListener() {
			@Override
			public void onLeft() {
			}

			@Override
			public void onRight() {
				if (confirmPasswordEdit != null) {
					confirmPasswordHidden = !confirmPasswordHidden;
					updateConfirmPasswordVisibility();
				}
			}
		};
		// zoomLevel 10 makes the displayed multiplier 10 * 10 / 100 = 1.0.
		zoomLevel = 10;
		zoomScale = 1.0F;
		isZoomSupported = false;
		defaultScale = 0.8F;
		goldenRatio = 0.618F;
		musicPlayIndex = 0;
		musicStatusRetries = 0;
		// Play state 2 makes the first refresh show the play button.
		musicPlayState = 2;
		musicListInfo = null;
		musicListDialog = null;
		isMusicListShown = false;
		musicHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				switch (message.what) {
				case 100:
					showToast(com.keeper.keeperlive.R.string.op_success);
					break;
				case 101:
					// States 0, 3 and 4 show the pause button, 1 and 2 the play button. Other
					// states leave it as is.
					if (musicPlayState != 0 && musicPlayState != 3 && musicPlayState != 4) {
						if (musicPlayState != 1 && musicPlayState != 2) {
							break;
						}
						musicPlayButton.setImageResource(com.keeper.keeperlive.R.drawable.music_play);
						break;
					}
					musicPlayButton.setImageResource(com.keeper.keeperlive.R.drawable.music_pause);
					break;
				case 102:
					showToast(com.keeper.keeperlive.R.string.operation_error);
					break;
				case 104:
					musicPlaySeekBar.setProgress(musicInfo.getCur_play_sec());
					musicPlayTimeTv.setText(DateUtils.secToTimeMinuteAndSecond(musicInfo.getCur_play_sec(), false));
					break;
				case 105: {
					// The retry cap is Integer.MAX_VALUE, so the error toast only comes after that
					// many status polls.
					if (musicStatusRetries < Integer.MAX_VALUE) {
						CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
						musicStatusRetries++;
						break;
					}
					showToast(com.keeper.keeperlive.R.string.music_get_error_tip);
					musicStatusRetries = 0;
					break;
				}
				default:
					break;
				}
			}
		};
		audioFrameCount = 0;
		audioLock = new Object();
		audioBufferSize = 100000;
		frameRate = 15;
		audioChannels = 2;
		audioThread = null;
		isAudioRecording = false;
		isAudioPlaying = false;
		// 变焦：支持自动对焦的设备走云台指令，否则本地缩放
		zoomHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				// 101 zooms in and 102 zooms out. Each keeps re-posting itself while the monitor
				// is visible (visibility 0). On auto-focus devices, zoomLevel 40 and above uses
				// local scaling. Below 40, PTZ command 24 (in) or 23 (out) is sent and the zoom
				// value is queried 400 ms later.
				case 101:
					if (monitor != null && monitor.getVisibility() == 0) {
						if (deviceInfo != null && deviceInfo.getFgSupportAutoFocus() == 1) {
							if (zoomLevel >= 40) {
								monitor.setZoomRatio(true);
								try {
									// The shown value is the local scale times zoomLevel / 10.
									// With zoomLevel 40 and scale 1.5 that gives 1.5 * 4.0 = 6.0.
									showZoomText("" + Float.valueOf(monitor.getCurrentScale()).floatValue()
											* (zoomLevel * 10 / 100.0F));
								} catch (NumberFormatException ex) {
									showZoomText("");
								}
							} else {
								CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 24);
								sendEmptyMessageDelayed(105, 400L);
							}
							sendEmptyMessageDelayed(101, 400L);
							break;
						}
						monitor.setZoomRatio(true);
						showZoomText(monitor.getCurrentScale());
						// Without auto-focus, zoom is purely local and repeats every 40 ms instead
						// of 400 ms.
						sendEmptyMessageDelayed(101, 40L);
					}
					break;
				case 102:
					if (monitor != null && monitor.getVisibility() == 0) {
						if (deviceInfo != null && deviceInfo.getFgSupportAutoFocus() == 1) {
							if (zoomLevel >= 40) {
								monitor.setZoomRatio(false);
								try {
									showZoomText("" + Float.valueOf(monitor.getCurrentScale()).floatValue()
											* (zoomLevel * 10 / 100.0F));
								} catch (NumberFormatException ex) {
									showZoomText("");
								}
							} else {
								CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 23);
								sendEmptyMessageDelayed(105, 400L);
							}
							sendEmptyMessageDelayed(102, 400L);
							break;
						}
						monitor.setZoomRatio(false);
						showZoomText(monitor.getCurrentScale());
						sendEmptyMessageDelayed(102, 40L);
					}
					break;
				case 103:
					// arg1 is in tenths: 25 shows as 2.5.
					showZoomText("" + message.arg1 * 10 / 100.0F);
					break;
				case 104:
					try {
						// Text that does not parse as a float shows an empty zoom label.
						showZoomText("" + Float.valueOf(message.obj.toString()).floatValue()
								* (zoomLevel * 10 / 100.0F));
						break;
					} catch (NumberFormatException ex) {
						showZoomText("");
						break;
					}
				case 105:
					CPPPPIPCChannelManagement.getInstance().getPtzZoomValue(deviceUid);
					break;
				default:
					break;
				}
			}
		};
	}
}

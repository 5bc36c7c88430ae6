package com.velbevo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.baidu.push.DevIpAddressCallback_Manager;
import com.baidu.push.DevIpAddressInterface;
import com.baidu.push.GetProtectStateCallback_Manager;
import com.baidu.push.ProtectStatebackInterface;
import com.baidu.push.PushWifiStateCallback_Manager;
import com.baidu.push.PushWifiStatebackInterface;
import com.crash.CrashHandler;
import com.elneren.echo.AudioPlayerOrRecorder;
import com.elneren.echo.CustomBuffer;
import com.elneren.echo.CustomBufferData;
import com.elneren.echo.CustomBufferHead;
import com.decoder.xiaomi.H264Decoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.keeper.keeperlive.R;
import com.lib.view.ViewFactoryHandler;
import com.lib.view.ViewFactoryManager;
import com.playback.timeline.BitMapTimeDataManager;
import com.playback.timeline.ITimelineInfoCallback;
import com.ptz.control.PtzMoveListener;
import com.ptz.control.PtzStateListener;
import com.record.RecordController;
import com.sylato.BridgeService;
import com.sylato.CheckUpdateFilesActivity;
import com.sylato.DeviceInfoSettingActivity;
import com.sylato.IOTC.IOTCAPIs;
import com.sylato.MyCamera;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.BitMapTimeData;
import com.sylato.bean.DevIpInfo;
import com.sylato.bean.DeviceBlueToothMusicInfo;
import com.sylato.bean.DeviceBlueToothSystemInfo;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceMusicInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.NvrDiskInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.bean.UpdateType;
import com.sylato.bean.VelbeVoLiveViewTopMenu;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.LiveAboutCallback;
import com.sylato.manager.LoginDeviceCallback_Manager;
import com.sylato.manager.NotificationTagManager;
import com.sylato.manager.PrivacyModeCallback;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.manager.SynPhoneTimeCallback;
import com.sylato.manager.XiMaLaYaMusicCallback;
import com.sylato.manager.callbackif.LiveAboutInterface;
import com.sylato.manager.callbackif.LoginDeviceCallback;
import com.sylato.manager.callbackif.PrivacyModeInterface;
import com.sylato.manager.callbackif.SynPhoneTimeInterface;
import com.sylato.manager.callbackif.XiMaLaYaMusicInterface;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.util.DateUtils;
import com.sylato.util.LogHelper;
import com.sylato.util.NetworkUtil;
import com.sylato.util.PreferenceUtil;
import com.sylato.util.SavePhoto;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;
import com.sylato.util.UIFuntionUtil;
import com.sylato.util.UbiaUtil;
import com.sylato.vr.GLView;
import com.sylato.vr.VRConfig;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.HorizontalListView;
import com.sylato.widget.HorizontalListViewAdapter;
import com.sylato.widget.HorizontalMenuScrollView;
import com.sylato.widget.IPInputView;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PasswordView;
import com.sylato.widget.PasswordView.OnPasswordInputFinish;
import com.sylato.widget.PresetControlPanelDialog;
import com.sylato.widget.SquareLayout;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVFrameQueue;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.VideoInfo;
import com.tutk.IOTC.getCountBack;
import com.video.callback.VideoSaveCallback;
import com.view.timeline.MyHorizontalScrollView;
import com.ralvatia.messageManager.WifiApCallbackManager;
import com.ralvatia.messageManagerInterface.WifiCallBackInterface;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.TreeMap;
import kankan.wheel.widget.adapters.DataImageListAdapter;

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
	/** The camera list's handler, handed over when the list opens the live view. */
	public static Handler goEventHandler;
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
	private DataImageListAdapter historyAdapter;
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
	private Handler zoomHandler;
	private int musicPlayIndex;
	private int musicPlayState;
	private List<DeviceMusicInfo> musicListInfo;
	private Dialog musicListDialog;
	private boolean isMusicListShown;
	private int audioFrameCount;
	private Object audioLock;
	private int audioBufferSize;
	private int frameRate;
	private int audioChannels;
	private Thread audioThread;
	private boolean isAudioRecording;
	private boolean isAudioPlaying;

	/* Screen mode */
	private boolean isVisible;
	private int displayWidth;
	private int fullWidth;

	/* Video mode */
	private boolean fullScreen;
	private boolean isLiveRequested;
	public int decoderFlag;

	/* Zoom */
	private boolean fullViewOn;
	private int zoomStep;

	/* Audio */
	private boolean audioPlaying;
	private boolean talking;
	boolean audioMuted;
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
	private ImageView cameraIcon;
	private ImageView tipImage;
	private ImageView btMusicImage;
	private PopupWindow colorPopup;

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
	private String deviceModelCode;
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
     * 布局
     */
    RelativeLayout topLayout;
    SquareLayout squareLayout;
    RelativeLayout videoLayout;
    FrameLayout contentFrame;
    FrameLayout overlayFrame;
    PTZCtlView ptzView;

    /**
     * 分辨率选择
     */
    FrameLayout fhdLayout, autoButton;
    private FrameLayout hd720Layout;
    private FrameLayout frameLayoutZ;
    private TextView labelZ;
    private View resolutionPopupView;

    private LinearLayout controlLayoutA, controlLayoutB;
    private TextView controlLabelA, controlLabelB;
    private ImageView buttonIconB;
    private ImageView musicOrderIcon;
    private AlertDialog environmentDialog;

    /**
     * 播放与解码
     */
    private AudioPlayerOrRecorder playbackController;
    private CustomBuffer audioBuffer;
    private boolean destroyed;
    private boolean decodeFlag;
    private boolean doorbellPending;
    private boolean aspectFixed;
    boolean timelinePlayback;
    private boolean configChanged;
    private boolean autoRotate;
    private boolean alarmSwitchOn;
    boolean viewReady;
    boolean layoutReady;
    int currentMode;
    int currentIndex;
    private int defaultVolume;
    long lastTime;

    ItemAdapter itemAdapter;
    Bitmap snapshotBitmap;

    /**
     * 视频参数
     */
    private float zoomScale2;
    private Rect zoomRect;
    float aspectRatio;

    int clearState = 0;
    public int screenHeight2 = 0;
    int videoQuality = 0;
    private boolean deviceListLoaded = false;
    private RelativeLayout syncDeviceTimeLayout;
    private ClickListener clickListener;
    private RelativeLayout alarmSoundLayout;
    private ImageView amplifyButton;
    private boolean guardSwitchOn;
    private boolean guardEnabled;
    private ImageView rightImage3;
    private ImageView installDirectionButton;
    private ImageView backImage;
    private ImageView voiceStateImage;
    private ImageView recordImage;
    private ImageView loudspeakerImage;
    boolean audioActive;
    private LinearLayout settingsLayout;
    private ImageView photoAlbumImage;
    private ImageView musicImage;
    private TextView relayText;
    private TextView qualityText;
    private ImageView playbackImage;
    private ImageView alarmSoundSwitchImage;
    private Animation scaleAnimation;

    Bitmap[] frameBitmaps;

    private AlertDialog choiceDialog;
    long lastFlingTime;

    AudioPlayerOrRecorder audioManager;



    public AVFrameQueue frameQueue;
    boolean audioEncodeFlag;
	AVFrame currentFrame;
	private ImageView buttonIconK;
	private ImageView buttonIconL;
	private ImageView buttonIconM;
	private ImageView recordIcon;
	private GestureDetector gestureDetector;
	FrameLayout videoContainer;
	boolean isListening;
	boolean videoEnabled;
	Bitmap[] previewBitmaps;
	int[] pixelBuffer;
	int[] frameSize;
	boolean gestureActive;
	private ImageView playbackTypeImg;
	int selectedIndex;
	private RelativeLayout panelLayoutA;
	private RelativeLayout panelLayoutB;
	private ImageView indicatorImage;
	private TextView appVerText;
	private TextView ubootVerText;
	private TextView kernelText;
	private TextView filesystemText;
	private SeekBar speakSeekBar;
	private SeekBar micSeekBar;
	private RelativeLayout globalProtectionLayout;
	private RelativeLayout summerTimeChangeLayout;
	private RelativeLayout irControlLayout;
	private RelativeLayout flipPutModeLayout;
	private TextView adminWarningText ;

		//获取时区名称
		private String[] timeZoneNames;
		private TextView cameraNameText;
		private ImageView cameraImage;
		private LinearLayout ipInfoLayout;
		private TextView ipText;
		private TextView subnetMaskText;
		private TextView gatewayText;
		private TextView dnsText;
		private TextView sdStatusText;
		private TextView timeZoneText;
		private RelativeLayout formatSdcardLayout;

	//设置密码
		private Drawable seenIcon ;
		private Drawable unseenIcon;
		HorizontalListView presetList;
		private List<VelbeVoLiveViewTopMenu> topMenus;
		boolean stateFlag;
		int frameIndex;
		int audioRate;
		int audioCodec;
		boolean audioOn;
		private boolean alarmVisible;
		Bitmap[] thumbnails;
		protected boolean cacheEnabled;
		EditTextDrawable.DrawableListener drawableListener;
		private boolean alarmSoundOn;
    private int frameNumber;
    int[] bitmapHeights;
    private boolean decodePaused;
    private ImageView musicVoiceImg;
    private SeekBar musicVoiceSeekBar;
    private MusicControlListener clickListener2;
    private AlwaysMarqueeTextView musicTitleTv;
    private ImageView musicCollectionImg;
    private TextView musicAllTimeTv;
    private boolean musicVoiceOn;
    RelativeLayout imageControlLayout;
    Dialog presetDialog;
    private ImageView buttonIconA;
    private boolean decoderInitialized;
    H264Decoder h264Decoder;
    View chooseDialogView;

    private LinearLayout.LayoutParams layoutParams;
	private TextView dateLabel;
	private ImageView dateScreenImg;
	private ImageView returnLiveImg;
	private FrameLayout colorOptionLayout0, colorOptionLayout1, colorOptionLayout2, colorOptionLayout3;
	private FrameLayout modeButton0, modeButton1, modeButton2;
	private FrameLayout bottomFrameA, bottomFrameB, bottomFrameC;
	private TextView bottomLabelA, bottomLabelB;
	private ImageView alarmSwitchImage;
	private ImageView buttonIconD;
	private ImageView buttonIconE;
	private LinearLayout buttonLayoutA, buttonLayoutB;
	private ImageView buttonIconJ;
	private ImageView iconCA;
	private ImageView iconCB;
	private TextView labelCF;
	private LinearLayout layoutCJ;
	private LinearLayout layoutCK;
	private ListView listView;
	private RelativeLayout bottomMenuLayout2;
	private RelativeLayout layoutCO;
	private HorizontalMenuScrollView horizontalMenuScrollView;
	private LinearLayout layoutCQ;
	private TextView labelCA, labelCB;
	private PopupWindow createGroupPopup;
	private View popupView;
	private ListView presetListView;
	private LinearLayout listLayoutA;
	private TextView emptyPresetText;
	private LinearLayout layoutCX, layoutCY;
	private ImageView iconCZ;
	private DataImageListAdapter imageAdapter;
	private Animation rotateAnimation;
	private ImageView iconDD;
	private ImageButton refreshButton, shareButton;
	private Animation fadeAnimation;
	private ImageView iconDR;
	private DeviceBlueToothSystemInfo systemInfo;
	private boolean musicPaused;
	private ClickListener clickListener3;
	private LinearLayout amplifyLayout, narrowLayout, zoomLayoutControl;
	private int defaultMode;
	CustomBuffer dialogHolder;
	private Handler musicHandler;
	public MediaCodec mediaCodec;
	private boolean decoderReady;
	private Handler holdHandler;
    int lastSecond;
    EditTextDrawable.DrawableListener drawableListener2;
    private String newPassword;
    private boolean isFieldVisible;
    private double density;
    // record parameter
    private byte[] recordParamBuffer;
    private EditTextDrawable firstEditField;
    private int currentSettingsPage;
	PresetControlPanelDialog presetControlPanelDialog;
	MediaPlayer mediaPlayer;
	private ImageView wifiSignalIcon,wifiEncryptIcon;
	private ArrayList<ImageInfo> currentDayImages;
	private AlertDialog installModeDialog;
	private EditTextDrawable secondEditField;
	private String selectedSsid;
	int channel;
	boolean flagVideo;
	Runnable delayHideRunnable;
	private Handler eventHandler;
	boolean isPresetShowing;
	boolean isPlaying;
	protected IdleCheckThread frameThread;
	private boolean isWifiCancelled;
	private boolean isSecondFieldVisible;
	EditTextDrawable.DrawableListener eyeDrawableListener;
	private List<ImageInfo> allImages;
	private Handler galleryHandler;

	/**
	 * These match the values stored in deviceInfo.ir_led_mode and the values passed to
	 * setIrLedMode.
	 */
	private static final int IRLED_MODE_AUTO = 0;
	private static final int IRLED_MODE_FORCEON = 1;
	private static final int IRLED_MODE_FORCEOFF = 2;
    protected BitMapTimeData bitmapTimeData;
    MyHorizontalScrollView timeline;
    int selectedYear;
    int selectedMonth;
    int selectedDay;
    private int timeOffset;
    private int timeUnit;
    private AlertDialog firmwareDialog;
    private ProgressBar progressBar2;
    private TextView progressText;
	private kankan.wheel.widget.timewheeltools.f timeWheel;
    private PopupWindow mPopupWindow;
    private AlertDialog filterDialog;
    private boolean useStaticIp;
    boolean controlFlag;
    int autoNetMode;
    boolean voiceFlag;
    private boolean connectionActive;
    private boolean isTimelineEnabled;
    private boolean forceReload;
    private float progressValue;
    float dpToPx;
    private Object lock = new Object();
    private volatile int bitmapRequestGen;
	private int offsetX;
	private int offsetY;
	TextView infoTextView;
	private ImageView armSwitchImage;
	private ImageView motionEnableImage;
	boolean isRunning;
	private boolean isFileReceived = false;
	private boolean armed;// automatic rotation
	private boolean privacyDialogShown;
	private boolean passwordVisible;
	boolean isControl;
	private PopupWindow privacyPopup;
	private RelativeLayout audioInfoLayout;
    PTZCtlView ptzCtlView;
    protected BitMapTimeData bitMapTimeData;
    private FrameLayout optionFrameA;
    private FrameLayout optionFrameB;
    private FrameLayout optionFrameC;
    private LinearLayout ptzButtonLayout;
    private LinearLayout ptzOptionLayout;
    private TextView ptzTipText;
    private LinearLayout photoPanelLayout;
    private LinearLayout fullPanelLayout;
    private LinearLayout ptzPanelLayout;
    private RelativeLayout bottomBarLayout;
    private PopupWindow irPopup;
    private LinearLayout recordPanelLayout;
    private RelativeLayout speakerLayout;
    private LinearLayout musicPanelLayout;
    private LinearLayout irSettingLayout;
    private LinearLayout motionSettingLayout;
    private LinearLayout environmentSettingLayout;
    private TextView motionDetectionText;
    private TextView irModeText;
    private TextView irLedText;
    private RelativeLayout otherPanelLayout;
    private LinearLayout homeSettingLayout;
    private ImageView settingSwitchImage;
    private LinearLayout recordSettingLayout;
    private RelativeLayout recordLayout;
    private TextView recordModelText;
    private LinearLayout alarmSettingLayout;
    private AlertDialog updateDialog;
    String titleString;
    TextView firstInfoText;
    TextView secondInfoText;
    TextView thirdInfoText;
    RelativeLayout bottomLayout;
    HorizontalListView photoListView;
    FrameLayout videoFrameLayout;
    private boolean playbackMode;
    boolean isFullScreen;
    int touchStartX;
    int touchStartY;
    int touchEndX;
    int touchEndY;
    int touchCount;
    private boolean forcePanelRefresh;
    private boolean showPtzTip;
    private int currentSettingPage;
    boolean initialized;
    RecordController recordController;
    protected IdleCheckThread idleCheckThread;
    private boolean updateTipShowing;
    private LinearLayout capabilityTipLayout;
    private LinearLayout audioInLayout;
    private RelativeLayout audioControlLayout;
    private TextView faceDirectionText;
    private RelativeLayout clockWatermarkChangeLayout;
    private TextView flipModeText;
    boolean modeFlag;
    private LinearLayout presetLoadingLayout;
    boolean closing;
    private String devUuid;
    private boolean isPtzEnabled;
    Bitmap[] bitmapCache;

	RelativeLayout rlmonitor_original;
	private ImageView actionIcon;
	int channelIndex;
	private boolean foregroundActive;
	long lastPtzTime;
	private int minWidth;
	private int minHeight;
	private int requestSerial;

	int currentState;
	private int currentDeviceVoice;
	private int currentBtVoice;
	private ImageView buttonIcon;
	private byte doorBellBattery;
	private boolean seekLocked;
	private String localTimeText;
	int countValue;
	private int errorState;
	private int popupWidth;

	private String hostName;

	private boolean passwordVerified;

	private int passwordRetryCount;

	private boolean dhcpEnabled;

	/**
	 * Set true when the private-mode password check returns errorState 2, and cleared on full
	 * success.
	 */
	private boolean privacyPending;
	private boolean passwordChecked;
	private boolean alarmState;
	TextView leftTextView;
	TextView rightTextView;
	private boolean isRecordShown;
	int touchDownX;
	int touchDownY;
	int touchMoveX;
	int touchMoveY;
	int touchDistance;
	boolean useClickCur;
	boolean isListItem;
	private boolean deviceListReady;
	protected UpdateRecordingTimeThread mUpdateRecordingTimeThread;
	float currentScale;
	private int currentSystemVoice;
	private int mCurDeviceVoice;
	private int mCurBtVoice;
	private int mMaxSystemVoice;
	private AudioManager audioManager2;
	private ListAdapter menuAdapter;
	private ArrayList<String> deviceNameList;
	private CrashHandler crashHandler;
	boolean menuExpanded;
	int amp;
	boolean videoPaused;
	private boolean isLiveStarted;
	Runnable delayedTask;
	private String connStatus;
	boolean previewStarted;
	boolean finished; // vr显示窗口View
	private PopupWindow syncTimePopup;
	boolean flagC = false;
	private ImageView otherChooseImage;
	private boolean isSpinnerShown;

	private boolean passwordPending;


    int timeHour;
    int timeMinite;
    int timeSeconds;
    boolean wasAudioPlaying;
    boolean streamFlag;
    HorizontalListView horizontalListView;
    private PopupWindow datePopup;
    private Button albumButton;
    private Button cancelButton;

    private long lastActivityTime;
    private boolean isWifiSuccess;
    private int musicStatus;
    private int musicStatusRetries;

    private byte[] snapshotData;
	int hue;
	boolean flagV = false;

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
					// 98 triggers the reconnect. 99, sent 14 s after the landscape controls are
					// shown, hides them again.
					case 98:
						reconnectDevice();
						return;
					case 99:
						if (controlsShown) {
							toggleControls();
						}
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
								if (musicInfo != null && musicInfo.getPlayStatus() != 1 && musicInfo.getPlayStatus() != 2
										|| bluetoothMusicInfo != null && bluetoothMusicInfo.getPlayState() != 0) {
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
						setPrivacyEnabled(privacyMode);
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
						setPrivacyEnabled(privacyMode);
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
						showReplaceDialog();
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
										requestRecordBitmap();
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
					presetControl.refreshPresetList();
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
					updatePresetVisibility();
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
					presetControl.refreshPresetList();
					isPresetReady = true;
					break;
				}
				case 999: {
					showToast(com.keeper.keeperlive.R.string.addscuess);
					presetInfos.clear();
					presetAdapter.notifyDataSetChanged();
					isPresetListReady = false;
					presetRefreshing = true;
					presetControl.refreshPresetList();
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
						// keepConnecting is set. Otherwise the next attempt is posted in 5 s; a
						// connection (status 2) or stopConnection cancels it.
						if (reconnectCount > 10 && !keepConnecting) {
							Toast.makeText(LiveViewYLianIPCActivity.this,
									getText(com.keeper.keeperlive.R.string.connstus_connection_failed), 0).show();
							stopConnection();
							finish();
						} else {
							handler.postDelayed(reconnectRunnable, 5000L);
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
									updateWifiSignal();
								}
							}
						}
						break;
					}
					case 961:
						refreshDeviceInfo();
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
							showFirmwareUpdateDialog();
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
							updateWifiSignal();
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
		hostName = "";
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
					historyAdapter.addAllImg(new TreeMap<>(imagesByDate));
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
						showFirmwareUpdateResult(false);
						checkCount = 0;
					}
				} else if (message.what == 101) {
					removeMessages(104);
					showFirmwareUpdateResult(false);
				} else if (message.what == 102) {
					showFirmwareUpdateResult(false);
					removeMessages(104);
				} else if (message.what == 103) {
					upgradeProgress = 125.0F;
					upgradeProgressBar.setProgress((int) upgradeProgress);
					upgradeProgressText.setText("100%");
					removeMessages(104);
					showFirmwareUpdateResult(true);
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
									showZoomLabel("" + Float.valueOf(monitor.getCurrentScale()).floatValue()
											* (zoomLevel * 10 / 100.0F));
								} catch (NumberFormatException ex) {
									showZoomLabel("");
								}
							} else {
								CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 24);
								sendEmptyMessageDelayed(105, 400L);
							}
							sendEmptyMessageDelayed(101, 400L);
							break;
						}
						monitor.setZoomRatio(true);
						showZoomLabel(monitor.getCurrentScale());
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
									showZoomLabel("" + Float.valueOf(monitor.getCurrentScale()).floatValue()
											* (zoomLevel * 10 / 100.0F));
								} catch (NumberFormatException ex) {
									showZoomLabel("");
								}
							} else {
								CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 23);
								sendEmptyMessageDelayed(105, 400L);
							}
							sendEmptyMessageDelayed(102, 400L);
							break;
						}
						monitor.setZoomRatio(false);
						showZoomLabel(monitor.getCurrentScale());
						sendEmptyMessageDelayed(102, 40L);
					}
					break;
				case 103:
					// arg1 is in tenths: 25 shows as 2.5.
					showZoomLabel("" + message.arg1 * 10 / 100.0F);
					break;
				case 104:
					try {
						// Text that does not parse as a float shows an empty zoom label.
						showZoomLabel("" + Float.valueOf(message.obj.toString()).floatValue()
								* (zoomLevel * 10 / 100.0F));
						break;
					} catch (NumberFormatException ex) {
						showZoomLabel("");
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


	private void setupLandscapeView() {
		isLandscape = true;
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// Replacing the content view discards earlier view references, so every view used below is
		// looked up again after this call.
		setContentView(R.layout.new_ipc_live_view_landscape);
		isVisible = true;
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		statusLabel = (TextView) findViewById(R.id.mytime);
		btMusicImage = (ImageView) findViewById(R.id.bt_music_img);
		((AutoChangeThemeImageView)btMusicImage).setCanFresh(true);
		btMusicImage.setOnTouchListener(this);
		// Doorbells skip the music and Bluetooth music status queries.
		if (deviceInfo != null && !deviceInfo.isDoolBell) {
			CPPPPIPCChannelManagement.getInstance()
					.getCurrentMusicPlayStatus(deviceUid);
			CPPPPIPCChannelManagement.getInstance()
					.getCurBtPlayMusicStatus(deviceUid);
		}
		updateLayoutForDevice(deviceInfo);
		initViews();
		initViews2();

		findViewById(R.id.live_regulate_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_amplify_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_sound_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_calendar_vertical_fl).setOnClickListener(this);

		if (alarmSwitchImage2 != null) {
			alarmSwitchImage2.setVisibility(View.GONE);
		}
		leftPanelLayout = (FrameLayout)findViewById(R.id.live_ptz_vertical_fl);
		leftPanelLayout.setOnClickListener(this);
		ptzNullVerticalLayout = (FrameLayout) findViewById(R.id.live_ptznull_vertical_fl);

		controlLayout = (RelativeLayout) findViewById(R.id.image_control_rlayout);
		// PTZ panels appear only for these model codes, or versionNameSub "33". VR mode and full
		// view must be off, and the device must have presets or a motor. Even then the control
		// layout stays hidden until live video has been requested.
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
		// 0x94 is 148 of 255, about 58% opaque. The bottom menu's 0x64 is 100, about 39%.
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
		// Channels 1, 0, 2 and 250 map to VGA, HD, 1080p and auto. Any other value leaves the
		// label text unchanged.
		if (cameraChannel == 1) {
			resolutionLabel.setText(getString(R.string.vga));
		} else if (cameraChannel == 0) {
			resolutionLabel.setText(getString(R.string.hd));
		} else if (cameraChannel == 2) {
			resolutionLabel.setText(getString(R.string.hd1080p));
		} else if (cameraChannel == 250) {
			resolutionLabel.setText(getString(R.string.auto));
		}


		// Each open dialog is dismissed once the content view has been replaced.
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
		// Flips on every landscape setup rather than being set to a fixed value.
		fullViewOn = !fullViewOn;
		if (colorPopup != null && colorPopup.isShowing()) {
			colorPopup.dismiss();
		}
		// fullScreen also picks the privacy button artwork in setupPortraitView.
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
		// Reuses the ratio values filled in by setupPortraitView.
		if (deviceInfo.getFgSupportFullView() == 0 && monitor != null) {
			monitor
					.setScreenRatio(ratioWidth, ratioHeight, ratioMaxWidth,
							ratioMaxHeight);
		}
	}

	private void saveVrMode(int i) {
		DatabaseManager databaseManager = new DatabaseManager(this);
		if (!(databaseManager == null || deviceInfo == null)) {
			// Saved to the database first, then mirrored in memory. The icon is refreshed from
			// deviceInfo.vrmode, so it updates only when deviceInfo exists.
			databaseManager.updateVrmode(deviceInfo.UID, i);
			deviceInfo.vrmode = i;
		}
		if (!(deviceInfo == null)) {
			updateSwitchIcon(deviceInfo.vrmode);
		}

	}

	private void setupPortraitView() {
		// The device session is set up before the layout is inflated.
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
		// The tip shows only on first entry to this page, and only if it has not been created in
		// this instance. Orientation stays locked to portrait until the second tap.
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
						// The first tap swaps to the gestures tip. The second stores the
						// preference and hands orientation back to the sensor.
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
		// The battery icon is shown here for doorbells only. Other devices keep the layout's
		// default visibility.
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

		initViews();
		updateLayoutForDevice(deviceInfo);
		initViews2();
		initPtzView();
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

		if (UIFuntionUtil.needPrivateView(deviceInfo)) {
			LogHelper.d("显示隐私模式");
			cameraIcon = (ImageView) findViewById(R.id.live_camera_iv);
			// Without the camera image view, clicks go to its enclosing frame instead.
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
				// The privacy row needs p2p version 8 or higher and is hidden when deviceInfo is
				// missing.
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

		// Button artwork follows the four combinations of audioPlaying and talking. The portrait
		// keeper layout uses its own drawables.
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
		// The preset layout is hidden when the device has neither presets nor a motor, unless
		// showFindCamAP is set. When full view is supported, its visibility is left as it was.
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
		// Model "23" or versionNameSub "29" never shows the alarm switch.
		if (("23".equals(this.deviceModelCode) || UbiaApplication.versionNameSub
				.equals("29")) && alarmSwitchImage2 != null) {
			alarmSwitchImage2.setVisibility(View.GONE);
		}
		updateRotationButton();
		if (this.deviceInfo.getFgSupportFullView() == 0) {
			// setupLandscapeView passes these same four values to the monitor. The limit uses the
			// swapped screen sides: fullWidth 1080, monitor height 608 and screenHeight 1920 give
			// a 1080x608 ratio with a 1920x1080 limit.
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

		// versionNameSub "13" hides the overlay and the playback panel.
		if (UbiaApplication.versionNameSub.equals("13")) {
			setOverlayVisible(false);
			this.playbackPanel.setVisibility(View.GONE);
		}
	}

	private void setVideoMode(final int i) {
		// A videoflips of -1, or a mode equal to the current one, sends nothing and shows no
		// progress bar.
		if (deviceInfo.videoflips != -1 && deviceInfo.videoflips != i) {
			progressBar.show();
			CPPPPIPCChannelManagement.getInstance().SetVideoModeParam(deviceInfo.UID, i);
		}
	}

	class SnapshotThread extends Thread {
		@Override
		public void run() {
			// The decoder is set up before the snapshot is converted. The result reaches the UI
			// thread through message 1238 on uiHandler, which reads snapshotData.
			initMediaDecoder();
			snapshotData = ByteUtil.get420(deviceInfo.getSnapshot());
			uiHandler.sendEmptyMessage(1238);
		}
	}

	private void releaseControllers() {
		// Locked on the activity so stop and clear run as one step against other code synchronized
		// on this. The controller is stopped before its buffer is emptied.
		synchronized (this) {
			if (this.playbackController != null) {
				this.playbackController.AudioPlayStop();
			}

			if (this.audioBuffer != null) {
				this.audioBuffer.ClearAll();
			}
		}
	}

	class MusicProgressTask extends TimerTask {
		LiveViewYLianIPCActivity activity;

		@Override
		public void run() {
			// Progress advances only while musicStatus is 0 and musicInfo exists. Each run adds
			// one second to the play position.
			if (this.activity.musicStatus != 0
					|| this.activity.musicInfo == null) {
				return;
			}

			if ((this.activity.musicInfo.getCur_play_sec() < this.activity.musicInfo
					.getTotal_time_sec())) {
				this.activity.musicInfo
						.setCur_play_sec(this.activity.musicInfo
								.getCur_play_sec() + 1);
				this.activity.musicHandler.sendEmptyMessage(104);
				// Clearing the counter once progress moves again re-arms the end-of-track polling
				// below.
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

    /**
     * type 0 to 3 selects the title suffix: IP address, subnet mask, gateway or DNS. Any other
     * value leaves the title from the layout.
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
        ipInputView.setData(deviceInfo.getDii(), type);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While getAddressInfo returns null, nothing is applied and the dialog stays open.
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
        // Holding the activity lock means the controller release and the buffer clear run as one
        // step against other blocks synchronized on this activity.
        synchronized (this) {
            if (null != playbackController)
                playbackController.releseAudioObject();
            if (null != audioBuffer)
                audioBuffer.ClearAll();
        }
    }

    private void updateSwitchIcon(int newResolution) {
        if (buttonIconB != null) {
            // Any non-zero resolution shows the "on" icon; only 0 shows "off".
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
        onlineNum = -1;
        destroyed = true;
        timelinePlayback = false;
        doorbellPending = true;
        autoRotate = false;
        // Default aspect ratio before the real one is known.
        aspectRatio = 0.618f;

        if (deviceInfo != null) {
            decodeFlag = true;
            deviceInfo.isHaveIframe = false;
            p2pMode = deviceInfo.StatusP2Pmode;
        }

        if (null != CPPPPIPCChannelManagement.getInstance()) {
            CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
            CPPPPIPCChannelManagement.getInstance()
                    .setCallBack_GSetSystemParmCallbackResult(this);
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, normally the UI thread. The requests go out after 1000 ms.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Doorbell devices get none of these requests.
                    if (null != deviceInfo
                            && !deviceInfo.isDoolBell) {
                        CPPPPIPCChannelManagement.getInstance()
                                .PPPPGetDevAdvanceInfoCTL(deviceUid);
                        CPPPPIPCChannelManagement.getInstance()
                                .GetRecordTimeParam(deviceInfo.UID,
                                        deviceInfo.recordmode);
                        // The music and Bluetooth status queries are sent only when the matching
                        // capability flag equals 1.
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
     * Maps the play-order state 0 to 3 to an icon. The value is kept in defaultVolume; values
     * outside 0 to 3 leave the icon unchanged.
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
        // Nothing is drawn unless a live, unrecycled bitmap exists and timelinePlayback is set.
        if (null != snapshotBitmap && !snapshotBitmap.isRecycled() && timelinePlayback) {
            // Flat rendering through monitor is used when VR mode is 0 or full view is
            // unsupported. The GL path is used only when full view equals 1.
            if ((deviceInfo.getVrmode() == 0 || deviceInfo
                    .getFgSupportFullView() == 0) && null != monitor) {
                // For the listed model codes, zoom data is pushed once per configuration change
                // while zoomScale2 is at least 1.0. Clearing configChanged stops it from being
                // re-sent on every frame.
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
     * resolutionPopupView must already be inflated and colorPopup created before this runs.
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
        // The popup height is resolutionPopupView's height times a row multiplier. The multiplier
        // is 3 only when 1080p is supported, the model is not in the list below, and 720P is
        // supported. In every other case it is 2. For example, a 100 px view gives 300 px or 200
        // px.
        if (deviceInfo != null) {
            if (deviceInfo != null) {
                if (deviceInfo.getFgNoSupport720P() == 0) {
                    hd720Layout.setVisibility(View.VISIBLE);
                    colorPopup.setHeight(resolutionPopupView.getHeight() * 2);
                } else {
                    hd720Layout.setVisibility(View.GONE);
                    colorPopup.setHeight(resolutionPopupView.getHeight() * 2);
                }
            }
            if (deviceInfo.getFgSupport1080p() == 1) {
                fhdLayout.setVisibility(View.VISIBLE);
                colorPopup.setHeight(resolutionPopupView.getHeight() * 3);
                // For these model codes with 1080p support, the 720 row is always hidden, whatever
                // getFgNoSupport720P reports.
                if (deviceModelCode.equals("16") ||
                        deviceModelCode.equals("27") || deviceModelCode.equals("12") ||
                        "31".equals(deviceModelCode)
                        || "30".equals(deviceModelCode) || UbiaApplication.versionNameSub.equals("33") ||
                        "20".equals(deviceModelCode) || deviceModelCode.equals("13")) {
                    colorPopup.setHeight(resolutionPopupView.getHeight() * 2);
                    hd720Layout.setVisibility(View.GONE);
                } else {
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
        autoButton.setOnClickListener(this);
        fhdLayout.setOnClickListener(this);
    }

    private void updateTabState() {
        // aspectFixed shows layout A with label B highlighted, and hides layout B and the PTZ
        // view.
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
            // deviceInfo must be non-null here. The PTZ view is shown only when motor support
            // equals 1.
            if (deviceInfo.getFgSupportMotor() == 1)
                ptzView.setVisibility(View.VISIBLE);
            else
                ptzView.setVisibility(View.GONE);
            // Full-view devices are forced into the same layout as the aspectFixed branch,
            // overriding the visibility set just above.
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
     * hasAudio tracks the OSD state and is flipped locally as the command is sent. 0 turns the
     * item off and 1 turns it on.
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
     * Sends the opposite of alarmSwitchOn. The flag itself is not changed in this method.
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


                String oldPwd = oldPwdEdit.getText().toString().trim();
                String newPwd = newPwdEdit.getText().toString().trim();

                String newPwd_comfirm = newPwdEdit_comfirm.getText().toString().trim();
                // Checks run in this order: all fields filled, new password at least 4 characters
                // after trimming, both new entries equal, new password different from the old one.
                // Only the first failing check shows a message.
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
                    // The P2P version decides whether the private-code or the security password
                    // call is used. The dialog is not dismissed on submit.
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
        // Option 4 gets its text but is not made visible here, so it shows only if the layout
        // already makes it visible.
        tabOption4.setText(getString(R.string.night_model));
        // Highlights the current environmentMode, 0 to 3. Any other value leaves every option in
        // its default color.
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

    private void showEventNotifyDialog() {

        // The dialog is kept in a field so the click listeners can dismiss it. Each call replaces
        // the previous reference.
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
        // The option whose index equals videoQuality is highlighted, and values outside 0 to 3
        // highlight none. Each option passes its own index, 0 to 3, to setAlarmMode.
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

    private void showPresetDialog() {
        // These flags are reset on every open so toggles from an earlier dialog don't carry into
        // this one. The switch listeners only invert them.
        guardEnabled = false;
        guardSwitchOn = false;
        
        final Dialog dialog = new Dialog(this, R.style.preset_dialog);
        View dialogContentView = dialog.getLayoutInflater().inflate(R.layout.item_preate_name_add, null);
        dialog.setContentView(dialogContentView);
        final EditText nameEt = (EditText) dialogContentView.findViewById(R.id.add_preset_name_et);
        TextView cancleBt = (TextView) dialogContentView.findViewById(R.id.name_change_cancel);
        TextView okBt = (TextView) dialogContentView.findViewById(R.id.name_change_ok);
        
        // The guard section is made visible only when getFgSupportWatchPreset() returns 1.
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
                // The time and switch rows follow guardEnabled, so the time field is visible
                // exactly when OK will validate it.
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
                // The name is trimmed first, so a name of only spaces counts as empty and gets the
                // name prompt.
                if (string != null && string.length() > 0) {
                    // The limit is on encoded bytes, not characters. Names of 32 bytes or more are
                    // refused, so at most 31 bytes pass. With UTF-8, the Android default, ten
                    // three-byte characters already take 30 bytes.
                    if (string != null && string.getBytes().length >= 32) {
                        ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.input_tips));
                    } else {
                        // Guard presets need a time of at most 300. An empty field or a larger
                        // value shows the time error and leaves the dialog open. Non-guard presets
                        // go out through addPreset with 0 and ignore the time field.
                        if (guardEnabled) {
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
                            CPPPPIPCChannelManagement.getInstance().addPreset(deviceUid, string, 0);
                        }
                        // The dialog is dismissed only after a request was sent. Every rejected
                        // input leaves it open for correction.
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
     * Every icon here is derived from fields such as deviceInfo, isLandscape, audioPlaying,
     * talking, recordHelper and cameraChannel, so those must be set before this runs. deviceInfo
     * must be non-null.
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

        // In this layout the alarm switch shows the motion icon matching deviceInfo.isAlarm, and
        // rightImage3 takes the settings image.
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
        if (!UIFuntionUtil.useUnCludeKeeperView()) {
            if ((deviceInfo != null && deviceInfo.getFgSupportMusicXMLY() == 1) || deviceInfo.getgSupportUartBt() == 1) {
                rightImage3.setVisibility(View.VISIBLE);
            } else {
                rightImage3.setVisibility(View.GONE);
            }
        }
        
        // The alarm switch is hidden for model code "23" or sub-version "29", overriding the
        // visibility set above.
        if ("23".equals(deviceModelCode) || (UbiaApplication.versionNameSub.equals("29"))) {
            alarmSwitchImage2.setVisibility(View.GONE);
        }
        
        // This runs after the other visibility rules, so in landscape both right-side buttons stay
        // hidden whatever those rules chose.
        if (isLandscape) {
            alarmSwitchImage2.setVisibility(View.GONE);
            rightImage3.setVisibility(View.GONE);
        }

        // The title comes from the dev_nickName extra of the launching intent.
        buttonLabel.setText(getIntent().getExtras().getString("dev_nickName"));
        buttonLabel.setOnClickListener(this);

        amplifyButton = (ImageView) findViewById(R.id.full_screen_iv); // 放大全屏
        findViewById(R.id.left_ll).setOnClickListener(this);
        alarmSwitchImage2.setOnClickListener(this);
        rightImage3.setOnClickListener(this);
        
        syncDeviceTimeLayout = (RelativeLayout) findViewById(R.id.syn_device_time_rel);
        if (syncDeviceTimeLayout != null) {
            syncDeviceTimeLayout.setOnClickListener(this);
        }


        snapshotImage = (ImageView) findViewById(R.id.saveImage_iv);

        if (snapshotImage != null) {
            snapshotImage.setVisibility(View.GONE);
        }

        voiceStateImage = (ImageView) findViewById(R.id.voice_state);// 说话状态

        if (voiceStateImage != null) {
            final AnimationDrawable animation = (AnimationDrawable) voiceStateImage.getDrawable();
            // Starts the talk animation just before the view draws. Returning true lets the frame
            // draw. start() on a running AnimationDrawable has no effect, so calling it on every
            // pre-draw does not restart it.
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
        // Icons are taken from the recorder's current state, so views built while a recording is
        // running show it as recording.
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

        if (monitor != null && deviceInfo != null) {
            monitor.attachCamera(deviceInfo.getSnapshot());
        }

        destroyed = true;

        // A value of 0 shows HD, 1 shows VGA and 2 shows 1080p. Any other value leaves the label
        // text as it was.
        if (cameraChannel == 1) {
            qualityText.setText(getString(R.string.vga));
        } else if (cameraChannel == 0) {
            qualityText.setText(getString(R.string.hd));
        } else if (cameraChannel == 2) {
            qualityText.setText(getString(R.string.hd1080p));
        }

        // Covers the four combinations of audioPlaying and talking. The portrait
        // useUnCludeKeeperView layout updates only the sound button; the other layouts set the
        // loudspeaker icon too. Only the idle case calls resetSoundState.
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

        // Grows from nothing to 1.4 times the view's size, pivoting on its centre.
        scaleAnimation = new ScaleAnimation(0f, 1.4f, 0f, 1.4f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        p2pMode = CPPPPIPCChannelManagement.getInstance().GetP2Pmode(deviceUid, deviceInfo.StatusP2Pmode);

        // The connection label shows RELAY for mode 2, LAN for 3 and P2P for any other mode. It
        // stays hidden unless ISSHOW_P2PMODE is set.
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

    private void openDeviceSettings() {
        /**
         * 获取设备当前定时录像的设置信息
         */
        if (!UIFuntionUtil.useDirectSetting()) {
            // Only managers get the panel. The record time request goes out on every tap. Until
            // deviceListLoaded is true, a tap only shows the loading toast and requests advanced
            // info, without opening the panel.
            if (super.checkisManager(deviceInfo)) {
                CPPPPIPCChannelManagement.getInstance().GetRecordTimeParam(deviceInfo.UID, deviceInfo.recordmode);

                if (!deviceListLoaded) {
                    showToast(R.string.device_get_list);
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
                } else {
                    // In portrait a tap toggles the panel: 103 when it is hidden, 102 when it is
                    // shown. In landscape a tap changes nothing here.
                    if (!isLandscape) {
                        if (settingsLayout.getVisibility() == View.GONE) {
                            showPanel(103);
                        } else {
                            showPanel(102);
                        }
                    }
                }
            }
        } else {
            // dev_nickName is the same key initViews reads for the title, and isPublic is sent as
            // 1 or 0. The result returns to onActivityResult with request code 2.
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
            intent.setClass(this, DeviceInfoSettingActivity.class);
            this.startActivityForResult(intent, 2);
        }
    }

	@SuppressLint("ClickableViewAccessibility")
	private void setButtonIconLTouchListener() {
		this.buttonIconL.setLongClickable(true);
		// Same rule as the other touch listeners: gestures pass through unless a known camera is
		// in timeline playback without a live stream.
		this.buttonIconL.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MyCamera myCamera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
				if ((myCamera == null || myCamera.isStartLiveStream() || !timelinePlayback)) {
					// Releasing the press after a gesture ends talking. Listening is restarted
					// only if it was on, and gestureActive is cleared so a later ACTION_UP does
					// nothing.
					if (event.getAction() == MotionEvent.ACTION_UP
							&& gestureActive) {
						Log.v("setOnTouchListener", "DOWN -----------------------");
						stopTalk();
						if(isListening)
							startListening();
						gestureActive = false;
					}
					// The gesture detector's result decides whether this touch event is consumed.
					return (gestureDetector).onTouchEvent(event);
				}
				showToast(getString(R.string.is_timeline_playback));
				// Consumes the touch so timeline playback is not disturbed; the user only gets the
				// toast.
				return true;
			}
		});
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setVideoTouchListener() {
		this.videoContainer.setLongClickable(true);
		// Covers the whole video area with the same talk-release and timeline-playback rule as the
		// buttons.
		this.videoContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MyCamera myCamera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
				if (myCamera == null || myCamera.isStartLiveStream()
						|| !timelinePlayback) {
					if (event.getAction() == MotionEvent.ACTION_UP
							&& gestureActive) {
						Log.v("setOnTouchListener", "DOWN -----------------------");
						stopTalk();
						if(isListening)
							startListening();
						gestureActive = false;
					}
					return (gestureDetector).onTouchEvent(event);
				}

				showToast(getString(R.string.is_timeline_playback));
				return true;

			}
		});
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setButtonIconMTouchListener() {
		this.buttonIconM.setLongClickable(true);
		// Same rule as buttonIconL's listener.
		this.buttonIconM.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MyCamera camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
				if ((camera == null || camera.isStartLiveStream() || !timelinePlayback)) {
					if (event.getAction() == MotionEvent.ACTION_UP
							&& gestureActive) {
						Log.v("setOnTouchListener", "DOWN -----------------------");
						stopTalk();
						if(isListening)
							startListening();
						gestureActive = false;
					}
					return (gestureDetector).onTouchEvent(event);
				}
				showToast(getString(R.string.is_timeline_playback));
				return true;
			}
		});
	}

	// 录制
	private void saveRecording() {
		try {
			if(recordHelper.isRecording()){
				stopRecording(cameraChannel, true);
				Toast.makeText(this,getText(R.string.save_recode), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Landscape shows state on buttonIconK; portrait uses a toast and recordIcon, which may be
	 * null. The recording label is shown or hidden in both layouts.
	 */
	private void toggleRecording() {
		try {
			// 录制
			if(!recordHelper.isRecording()){
				startRecording(cameraChannel, true);
				if (isLandscape) {
					((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
					buttonIconK.setBackgroundResource(R.drawable.live_downbar_icon_recorder_press);
				} else {
					((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
					Toast.makeText(this,getText(R.string.txtRecording1), Toast.LENGTH_LONG).show();
					if(recordIcon != null)
						recordIcon.setImageResource(R.drawable.live_video_press);
				}
			} else { // 停止录制
				stopRecording(cameraChannel, true);
				Toast.makeText(this,getText(R.string.save_recode), Toast.LENGTH_LONG).show();
				((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
				if (isLandscape) {
					buttonIconK.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
				} else {
					if(recordIcon != null)
						recordIcon.setImageResource(R.drawable.live_video);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getTimeStamp() {
		Date dt = new Date();
		// The pattern has no ':' or spaces, so the result can be used inside a file name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
		String strDate = sdf.format(dt);
		LogHelper.d("tag", "record strDate:" + strDate);
		return strDate;
	}

	/**
	 * The dialog is built once and reused on later calls. Only the positive button formats the SD
	 * card of deviceUid; cancel just closes it.
	 */
	private void showFormatSdDialog(){
		/**
		 * 提示框
		 */
		if(firstDialog!=null){
			firstDialog.show();
		}else{
			firstDialog = new AlertDialog.Builder(LiveViewYLianIPCActivity.this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getText(R.string.tips_warning))
			.setMessage(getText(R.string.tips_format_sdcard_confirm))
			.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener()
					{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					CPPPPIPCChannelManagement.getInstance().FormatSD(deviceUid);
				}
					}).setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener()
					{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{

				}

					}).create();
			firstDialog.show();
		}
	}

	private void refreshDeviceInfo() {

		cameraNameText.setText(deviceInfo.nickName);
		TextView uidText = ((TextView) findViewById(R.id.uid_tv));
		uidText.setText(deviceUid);

		if(snapshotBitmap != null){
			cameraImage.setImageBitmap(snapshotBitmap);
		}else{
			cameraImage.setImageBitmap(deviceInfo.getSnapshot());
		}

		if (deviceInfo.getDii() != null) {
			ipInfoLayout.setVisibility(View.VISIBLE);
			setDhcpState(deviceInfo.getDii().fgDhcp);
			ipText.setText(deviceInfo.getIpcIp());
			subnetMaskText.setText(deviceInfo.getDii().subNetMaskStr);
			gatewayText.setText(deviceInfo.getDii().gatewayStr);
			dnsText.setText(deviceInfo.getDii().dnsStr);
		}

		//sd卡信息
		if(deviceInfo.sdTotal > 0){
			// The stored sizes are divided by 1024 and shown as G with one decimal, so sdFree
			// 15360 and sdTotal 30720 read "15.0G/30.0G".
			sdStatusText.setText(String.format("%.1f", ((float) deviceInfo.sdFree / 1024.0)) + "G/"+
				String.format("%.1f", (deviceInfo.sdTotal / 1024.0)) + "G");
		}else{
			if (deviceInfo.sdTotal <= 0) {
				// -1 and 0 select different messages; any other negative value leaves the text
				// unchanged.
				if (deviceInfo.sdTotal == -1) {
					sdStatusText.setText("" + getString(R.string.comfirm_del_device_content));
				} else if (deviceInfo.sdTotal == 0) {
					sdStatusText.setText("" + getString(R.string.comfirm_del_device_content_2));
				}
			}
		}


		
		if(deviceInfo.getP2pVersion()>2){
			playbackTypeImg = ((ImageView) findViewById(R.id.playback_type_img));
			if (playbackTypeImg != null) {
				playbackTypeImg.setVisibility(View.VISIBLE);
			}
		}
		// The format option is hidden only when sdTotal is exactly 0, so -1 still shows it.
		if (deviceInfo.sdTotal == 0) {
			formatSdcardLayout.setVisibility(View.GONE);
		} else {
			formatSdcardLayout.setVisibility(View.VISIBLE);
		}

		// nGMTDiff indexes timeZoneNames, which initTopMenus fills, so that method must run first.
		// -1 and values past the end of the list leave the text as it is.
		if(deviceInfo.nGMTDiff == -1){

		}else if (deviceInfo.nGMTDiff < timeZoneNames.length) {
			timeZoneText.setText(timeZoneNames[deviceInfo.nGMTDiff]);
		}

		if (deviceInfo.recordmode != -1) {
			setRecordText(deviceInfo.recordmode);
		}
		// Both volumes are clamped to 0..255 and written back to deviceInfo before they set the
		// seek bars.
		if(deviceInfo.micvolume > 255){
			deviceInfo.micvolume = 255;
		}
		if(deviceInfo.micvolume < 0){
			deviceInfo.micvolume = 0;
		}
		if(deviceInfo.speakervolume > 255){
			deviceInfo.speakervolume = 255;
		}
		if(deviceInfo.speakervolume < 0){
			deviceInfo.speakervolume = 0;
		}
		speakSeekBar.setProgress(deviceInfo.speakervolume);
		micSeekBar.setProgress(deviceInfo.micvolume);

		if(deviceInfo.getfgNoGlobalDefense() == 1){
			globalProtectionLayout.setVisibility(View.VISIBLE);
		}else{
			globalProtectionLayout.setVisibility(View.GONE);
		}
		
		if(deviceInfo.getFgSupportSummerTime() == 1){
			summerTimeChangeLayout.setVisibility(View.VISIBLE);
		}else{
			summerTimeChangeLayout.setVisibility(View.GONE);
		}
		
		if(deviceInfo.getFgSupportRF() == 1){
		}else{
			if(deviceInfo.getFgSupportZibeeMode() == 1){
			}
		}
		
		if(deviceInfo.getFgIrLedUseArrayLed() == 0){
			irControlLayout.setVisibility(View.GONE);
		}else{
			irControlLayout.setVisibility(View.VISIBLE);
		}

		// A view password equal to "admin" shows the red warning.
		if("admin".equals(deviceInfo.viewPassword)){
			adminWarningText.setVisibility(View.VISIBLE);
			adminWarningText.setTextColor(getResources().getColor(R.color.red));
		}else {
			adminWarningText.setVisibility(View.GONE);
		}

		if(flipPutModeLayout != null && deviceInfo.getVrmode()!=0) {
			flipPutModeLayout.setVisibility(View.GONE);
		}else{
			flipPutModeLayout.setVisibility(View.GONE);
		}

		setIrModeText(deviceInfo.irsetting);
		setIrLedText((deviceInfo.ir_led_mode));
		setMotionLevelText(deviceInfo.motionsensitivity);
		showFlipMode(deviceInfo.videoflips);
		setSwitchIcon(deviceInfo.osdEnable == 1);
		showFaceDirection(deviceInfo.getInstallmode());
		setAlarmSwitch(deviceInfo.bitSummerTimeSwitch == 1);
		setModelText(deviceInfo.envmode);
		setQuietModeText(deviceInfo.alarmmode);
		updateSwitchIcon(deviceInfo.vrmode);
		appVerText.setText(deviceInfo.sAppVer);
		ubootVerText.setText(deviceInfo.dwUbootVer);
		kernelText.setText(deviceInfo.dwKernelVer);
		filesystemText.setText(deviceInfo.dwRootfsVer);
		
		if(deviceInfo.getFgSupportPreset() == 1 || deviceInfo.getFgSupportMotor()==1 || UIFuntionUtil.showFindCamAP()) {
			// Full-view devices keep the preset panel's current visibility even when presets or a
			// motor are supported.
			if(presetLayout != null && deviceInfo.getFgSupportFullView() != 1) {
				presetLayout.setVisibility(View.VISIBLE);
			}
		}else {
			if(presetLayout != null) {
				presetLayout.setVisibility(View.GONE);
			}
		}
		
		if(deviceInfo.getFgSupportRF() == 1 || deviceInfo.getFgSupportZibeeMode() == 1) {
			panelLayoutB.setVisibility(View.VISIBLE);
		}else {
			panelLayoutB.setVisibility(View.GONE);
		}

		if(alarmVisible){
			panelLayoutA.setVisibility(View.VISIBLE);
		} else {
			panelLayoutA.setVisibility(View.GONE);
		}

		if(deviceInfo.getFgSupportAlarmSoundSwitch() == 1){
			alarmSoundLayout.setVisibility(View.VISIBLE);
		}else{
			alarmSoundLayout.setVisibility(View.GONE);
		}

		setAudioSwitchIcon(alarmSoundOn);


		// The one-element array receives the version as an out parameter.
		long[] ver = { 0 };
		IOTCAPIs.UBIC_Get_Version(ver);
		Log.e("", "版本  UBIC_Get_Version:" + ver[0]);

		MainCameraFragment.getexistDevice(deviceUid);

	}
	private void initTopMenus() {
		VelbeVoLiveViewTopMenu deviceInfoMenu = new VelbeVoLiveViewTopMenu(
				getString(R.string.device_info),
				R.drawable.selector_live_device_info_setting);
		VelbeVoLiveViewTopMenu storeSettingMenu = new VelbeVoLiveViewTopMenu(
				getString(R.string.store_setting),
				R.drawable.selector_live_store_setting);
		VelbeVoLiveViewTopMenu volumeSettingMenu = new VelbeVoLiveViewTopMenu(
				getString(R.string.volume_setting),
				R.drawable.selector_live_volume_setting);
		VelbeVoLiveViewTopMenu alarmSettingMenu = new VelbeVoLiveViewTopMenu(
				getString(R.string.alarm_setting_live),
				R.drawable.selector_live_alarm_setting);
		VelbeVoLiveViewTopMenu networkSettingMenu = new VelbeVoLiveViewTopMenu(
				getString(R.string.network_setting),
				R.drawable.selector_live_network_setting);
		VelbeVoLiveViewTopMenu imageSettingMenu = new VelbeVoLiveViewTopMenu(
				getString(R.string.image_setting),
				R.drawable.selector_live_image_setting);
		// The add order, not the construction order, sets the menu order: image settings come
		// before alarm, and volume comes last.
		topMenuList.add(deviceInfoMenu);
		topMenuList.add(storeSettingMenu);
		topMenuList.add(imageSettingMenu);
		topMenuList.add(alarmSettingMenu);
		topMenuList.add(networkSettingMenu);
		topMenuList.add(volumeSettingMenu);
		timeZoneNames =  getResources().getStringArray(R.array.TimeZoneList);

	}

	/**
	 * Runs only in portrait and ignores a zero or square size. For plain views, or in full screen,
	 * the monitor views take the screen width and a height of width * h / w.
	 */
	private void updateAspectRatio(float w, float h) {

		float newAspectRatio = 0;
		if (!isLandscape) {// portrait
			if (!(h == 0 || w == 0 || h == w)) {
				if ((deviceInfo.getVrmode() == 0 && (deviceInfo.getFgSupportFullView() == 0))||fullScreen) {
					newAspectRatio = h / w;
					// Views are resized only when the ratio moves by more than 0.01, so repeated
					// calls with the same frame size do not re-layout. For example, 1920x1080
					// gives 0.5625, and on a 1080 px wide screen the height becomes 607 px.
					if (Math.abs(aspectRatio - newAspectRatio) > 0.01) {
						int width = getWindowManager().getDefaultDisplay()
								.getWidth();
						int height = getWindowManager().getDefaultDisplay()
								.getHeight();
						double newHeight = width * aspectRatio;
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								(int) (width * newAspectRatio));
						if (glView != null) {
							glView.setLayoutParams(layoutParams);
						}
						if (monitor != null) {
							monitor.setLayoutParams(layoutParams);
						}
						if (monitorLayout != null) {
							monitorLayout.setLayoutParams(layoutParams);
						}

						aspectRatio = newAspectRatio;
					}
				}
			}

			if(deviceInfo.getVrmode()!=0){
				// For full-view VR outside full screen, the monitor takes width * zoomScale while
				// the GL view fills its parent. Storing zoomScale in aspectRatio stops this from
				// re-running until zoomScale changes.
				if (aspectRatio != zoomScale&&deviceInfo.getFgSupportFullView() == 1&&!fullScreen) {
					int width = getWindowManager().getDefaultDisplay().getWidth();
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							(int) (width  *zoomScale));
					RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					if (monitorLayout != null) {
						monitorLayout.setLayoutParams(layoutParams);
					}
					if (glView != null) {
						glView.setLayoutParams(layoutParams2);
					}
					if (monitor != null) {
						monitor.setLayoutParams(layoutParams);
					}
					aspectRatio=zoomScale;
				}

		}
	}}

	/**
	 * index picks the field that receives ip[0..3]: 0 for address, 1 for subnet mask, 2 for
	 * gateway and 3 for DNS. Any other index sends the info unchanged. ip must hold at least four
	 * values.
	 */
	private void applyNetworkInfo(int index, int[] ip) {
		progressBar.show();
		DevIpInfo dii = new DevIpInfo(deviceInfo.getDii());
		switch (index) {
			case 0:
				dii.ipAddress1 = ip[0];
				dii.ipAddress2 = ip[1];
				dii.ipAddress3 = ip[2];
				dii.ipAddress4 = ip[3];
				break;
			case 1:
				dii.subNetMask1 = ip[0];
				dii.subNetMask2 = ip[1];
				dii.subNetMask3 = ip[2];
				dii.subNetMask4 = ip[3];
				break;
			case 2:
				dii.gateway1 = ip[0];
				dii.gateway2 = ip[1];
				dii.gateway3 = ip[2];
				dii.gateway4 = ip[3];
				break;
			case 3:
				dii.dns1 = ip[0];
				dii.dns2 = ip[1];
				dii.dns3 = ip[2];
				dii.dns4 = ip[3];
				break;
		}
		CPPPPIPCChannelManagement.getInstance().setNetWorkInfo(
				deviceInfo.UID, dii);
	}
	private void showChangePasswordDialog(final DeviceInfo deviceInfo) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		LayoutInflater factory = alertDialog.getLayoutInflater();
		final View view = factory.inflate(
				R.layout.item_camera_pwd_change_home, null);
		alertDialog.setView(view);

		passwordEdit = (EditTextDrawable) view
				.findViewById(R.id.camera_connect_pwd_et);// 设置密码
		TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView ok = (TextView) view.findViewById(R.id.name_change_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String newPWD = passwordEdit.getText().toString();
				// An empty password is rejected with a message and the dialog stays open.
				if (newPWD.length() == 0) {
					getHelper().showMessage(R.string.configuration_info);
				} else {
					if (deviceInfo != null) {
						DatabaseManager manager = new DatabaseManager(
								LiveViewYLianIPCActivity.this);
						// The new password is saved to the database first, then to the in-memory
						// device. After that the connection is restarted with it.
						manager.updateDeviceInfoByDBID(
								deviceInfo.DBID, deviceInfo.UID,deviceInfo.nickName, "", "",
								deviceInfo.viewAccount, newPWD,
								deviceInfo.EventNotification,
								deviceInfo.channelIndex,
								deviceInfo.isPublic);
						deviceInfo.viewPassword = newPWD;
						deviceInfo.connectionStatus = 6;
						alertDialog.dismiss();
						LogHelper.d("test", "33333333" );
						LogHelper.d("test", "55555555" );
						String uid = deviceInfo.UID;
						String viewAccount = deviceInfo.viewAccount;
						String viewPassword = deviceInfo.viewPassword;
						// The connection is stopped and then restarted after a 300 ms pause. This
						// runs inside the click handler, so the pause holds the UI thread.
						CPPPPIPCChannelManagement.getInstance().StopPPPP(uid);
						try {
							Thread.sleep(300);
						} catch (Exception ex) {
						}
						CPPPPIPCChannelManagement.getInstance().StartPPPP(
								deviceInfo.nickName, uid,
								viewAccount, viewPassword, "");
					}
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		seenIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
		unseenIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);

		// Bounds are set because a Drawable with empty bounds is not drawn when used as an
		// edit-text icon.
		seenIcon.setBounds(0, 0, seenIcon.getIntrinsicWidth(), seenIcon.getIntrinsicHeight());
		unseenIcon.setBounds(0, 0, unseenIcon.getIntrinsicWidth(), unseenIcon.getIntrinsicHeight());

		passwordEdit.setDrawableListener(drawableListener);
		alertDialog.show();
	}


	private void showUpdateDialog(UpdateType upType){
		progressBar.dismiss();
		firmwareVersion = upType.getIpcupgVer();
		final AlertDialog dlg = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		// Touching outside does not close the dialog, so only the two buttons end it.
		dlg.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = dlg.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_update_netgate, null);
		dlg.setView(layout);
		TextView showTv = (TextView) layout.findViewById(R.id.sys_show_tv);
		showTv.setText(getText(R.string.update_firmware_tip1) + deviceInfo.nickName + getText(R.string.update_firmware_tip2) + firmwareVersion);
		TextView cancel = (TextView) layout.findViewById(R.id.name_change_cancel);
		TextView confirm = (TextView) layout.findViewById(R.id.name_change_ok);
		confirm.setText(getString(R.string.ok));
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Byte 0 of the 8-byte block carries the update-file flags, and the other bytes
				// stay zero. A zero flag byte means no file was chosen, so the request is not
				// sent.
				byte[] check_byte = new byte[8];
				byte buffer1 = 0;
				// update file flags, only 0x20 is set
				buffer1 = (byte) (buffer1 | 0x00);
				buffer1 = (byte) (buffer1 | 0x00);
				buffer1 = (byte) (buffer1 | 0x00);
				buffer1 = (byte) (buffer1 | 0x00);
				buffer1 = (byte) (buffer1 | 0x20 );
				buffer1 = (byte) (buffer1 | 0x00);
				check_byte[0] = buffer1;
				if (check_byte[0] == 0) {
					showToast(getText(R.string.please_select_update_files).toString());
				} else {
					CPPPPIPCChannelManagement.getInstance().setUpdatefileinfo(deviceInfo.UID,check_byte);
					// If nothing else arrives first, message 100 reaches upgradeHandler 30 seconds
					// after the request.
					upgradeHandler.sendEmptyMessageDelayed(100, 30000);
					dlg.dismiss();
					showProgressDialog();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isFirmwareConfirmed = false;
				dlg.dismiss();
			}
		});
		dlg.show();
	}

	private void insertImageToGallery(File file) {

		// This registers the existing file path in the media store as a JPEG so gallery apps list
		// it.
		MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() }, new String[] { "image/jpeg" }, null);
	}

	private void showTitle(String title) {
		titleText.setText(title);
		titleText.setTypeface(null, Typeface.BOLD);
	}
    private void showPresetDialog(final String presetName,final PresetInfo presetInfo){
        // Resets both flags before reading presetInfo, so toggles from an earlier dialog do not
        // carry over.
        guardEnabled = false;
        guardSwitchOn = false;
        // The dialog object is reused, but its content view and listeners are replaced on every
        // call.
        if(presetDialog == null)
            presetDialog=new Dialog(this,R.style.preset_dialog);
        View view=presetDialog.getLayoutInflater().inflate(R.layout.item_preate_name_add,null);
        presetDialog.setContentView(view);
        // With outside touches ignored and OK never dismissing, the cancel button is the only
        // control here that closes the dialog.
        presetDialog.setCanceledOnTouchOutside(false);
        final EditText presetNameEt = (EditText) view.findViewById(R.id.add_preset_name_et);
        TextView cancelView = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView okView = (TextView) view.findViewById(R.id.name_change_ok);
        final RelativeLayout watchTimeLayout = (RelativeLayout) view.findViewById(R.id.watch_time_rl);
        final EditText timeSecondsEt = (EditText) view.findViewById(R.id.time_seconds_et);
        final ImageView guardEnableIv = (ImageView) view.findViewById(R.id.guards_enable_iv);
        final ImageView guardSwitchIv = (ImageView) view.findViewById(R.id.guards_switch_iv);
        final RelativeLayout guardSwitchLayout = (RelativeLayout) view.findViewById(R.id.guards_switch_rlayout);

        if(presetInfo.isGurads()){
            guardEnabled = true;
            guardEnableIv.setImageResource(R.drawable.setting_switch_on);
            watchTimeLayout.setVisibility(View.VISIBLE);
            guardSwitchLayout.setVisibility(View.VISIBLE);
            if(presetInfo.getFgSwitch() == 1){
                guardSwitchOn = true;
                guardSwitchIv.setImageResource(R.drawable.setting_switch_on);
            }
            timeSecondsEt.setText(""+presetInfo.getwDelaySec());
        }

        guardEnableIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardEnabled = !guardEnabled;
                if(guardEnabled){
                    guardEnableIv.setImageResource(R.drawable.setting_switch_on);
                    watchTimeLayout.setVisibility(View.VISIBLE);
                    guardSwitchLayout.setVisibility(View.VISIBLE);
                }else{
                    guardEnableIv.setImageResource(R.drawable.setting_switch_off);
                    watchTimeLayout.setVisibility(View.GONE);
                    guardSwitchLayout.setVisibility(View.GONE);
                }
            }
        });

        guardSwitchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardSwitchOn = !guardSwitchOn;
                if(guardSwitchOn){
                    guardSwitchIv.setImageResource(R.drawable.setting_switch_on);
                }else{
                    guardSwitchIv.setImageResource(R.drawable.setting_switch_off);
                }
            }
        });


        presetNameEt.setText(presetName);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = presetNameEt.getText().toString().trim();
                String delaySec = timeSecondsEt.getText().toString().trim();
                // An unchanged name is refused only for presets without guarding; a guard preset
                // can be saved under its old name to change only its guard settings.
                if (presetName.equals(name) && !presetInfo.isGurads()) {
                    ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.preset_name_repeat));
                } else if (name != null && name.length() > 0) {
                    // The limit counts bytes in the platform default charset, not characters, so
                    // 31 bytes is the most accepted; eleven 3-byte characters (33 bytes) are
                    // refused.
                    if (name != null && name.getBytes().length >= 32) {
                        ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.input_tips));
                    } else {

                        if (guardEnabled) {
                            if (delaySec.isEmpty()) {
                                ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.preset_tip_time_error));
                                return;
                            }

                            int delayTime = 0;
                            try {
                                // Delays above 300 are refused, while text that does not parse as
                                // a number is sent as 0.
                                delayTime = Integer.valueOf(delaySec);
                                if (delayTime > 300) {
                                    ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.preset_tip_time_error));
                                    return;
                                }
                            } catch (NumberFormatException e) {
                                delayTime = 0;
                            }

                            // The guard save sends index 31 rather than presetInfo's own index,
                            // with the switch as 1 or 0.
                            CPPPPIPCChannelManagement.getInstance().rePresetGuards(deviceUid, name, 31, guardSwitchOn ? 1 : 0, delayTime);
                        } else {
                            CPPPPIPCChannelManagement.getInstance().rePreset(deviceUid, name, presetInfo.getPresetIndex());
                        }
                    }
                } else {
                    ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.input_preset_name_tip));
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                presetDialog.dismiss();

            }
        });
        presetDialog.show();
    }

    private void decodeVideoFrame(String uid, byte[] data,int flag, int offset, int len,int fragCount,int displayFrameWith,AVFrame frame) {
        // Frames are decoded only while decodePaused equals decodeFlag and timelinePlayback is
        // true; any other combination drops the frame untouched.
        if (decodePaused != decodeFlag || !timelinePlayback) {
            return;
        }
        // The first frame after a reset builds a fresh decoder and discards both bitmaps, so they
        // are recreated at the size that decoder reports.
        if(!decoderInitialized){
            if(h264Decoder != null){
                h264Decoder.release();
                h264Decoder = null;
            }
            h264Decoder = new H264Decoder();
            decoderInitialized = true;
            if(snapshotBitmaps[0] != null)
                snapshotBitmaps[0].recycle();
            if(snapshotBitmaps[1] != null)
                snapshotBitmaps[1].recycle();
            snapshotBitmaps[0] = null;
            snapshotBitmaps[1] = null;
        }
        if(h264Decoder.decode(data, offset, 0L)){
            if(timelinePlayback){
                videoWidth[0] = h264Decoder.getWidth();
                videoHeight[0] = h264Decoder.getHeight();
                VRConfig.width = videoWidth[0];
                VRConfig.height = videoHeight[0];
                // Alternates between the two cached bitmaps (0, 1, 0, ...), so the bitmap just
                // handed to the renderer is not the one the next frame writes into.
                bitmapIndex = (bitmapIndex + 1) % snapshotBitmaps.length;
                // frame size changed: drop the cached bitmaps
                if(snapshotBitmaps[bitmapIndex] != null && (snapshotBitmaps[bitmapIndex].getWidth() != videoWidth[0] || snapshotBitmaps[bitmapIndex].getHeight() != videoHeight[0])){
                    if(snapshotBitmaps[0] != null)
                        snapshotBitmaps[0].recycle();
                    if(snapshotBitmaps[1] != null)
                        snapshotBitmaps[1].recycle();
                    snapshotBitmaps[0] = null;
                    snapshotBitmaps[1] = null;
                    return;
                }

                // Covers both the first frame and bitmaps recycled above; RGB_565 uses 2 bytes per
                // pixel.
                if(snapshotBitmaps[bitmapIndex] == null || snapshotBitmaps[bitmapIndex].isRecycled()){
                    snapshotBitmaps[bitmapIndex] = Bitmap.createBitmap(videoWidth[0],videoHeight[0], Bitmap.Config.RGB_565);
                }
                h264Decoder.toBitmap(snapshotBitmaps[bitmapIndex]);
                snapshotBitmap = snapshotBitmaps[bitmapIndex];
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The aspect ratio is applied only in portrait.
                        if (!isLandscape) {
                            updateAspectRatio(videoWidth[0],videoHeight[0]);
                        }

                    }
                });
                pushFrameToRenderer();

                // Records fragCount of the last frame actually rendered.
                frameNumber = fragCount;

            }

        }else{
            // A failed decode clears timelinePlayback, so the check at the top returns for every
            // later frame until the flag is set again.
            timelinePlayback = false;
            System.gc();
            LogHelper.d("testTakeVideo","H264Decoder  解码数据失败：" + data.length);
        }

    }



    private void setSwitchIcon(boolean open){
        if(open){
            buttonIconA.setImageResource(R.drawable.setting_switch_on);
        }else{
            buttonIconA.setImageResource(R.drawable.setting_switch_off);
        }
    }
    
    /**
     * Writes the bitmap as JPEG at quality 100, overwriting any file at path; returns false for a
     * null or empty path or when writing throws.
     */
    private boolean saveBitmapToFile(String path,Bitmap bitmap){
        if(path != null && path.length() > 0){
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path,false);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }finally{
                if(fos != null){
                    try {
                        // Closing twice is harmless because FileOutputStream.close has no effect
                        // once the stream is closed.
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            LogHelper.v("IOTCamera", "缩略图保存成功");
            // Reached only after a write that threw nothing.
            insertImageToGallery(new File(path));
        }else{
            return false;
        }
        
        return true;
    }

    private void initMusicViews(){
        findViewById(R.id.music_ku).setOnClickListener(clickListener2);
        findViewById(R.id.musci_menu).setOnClickListener(clickListener2);
        musicTitleTv = (AlwaysMarqueeTextView)findViewById(R.id.music_title);
        musicCollectionImg = (ImageView) findViewById(R.id.music_collection_img);
        musicCollectionImg.setOnClickListener(clickListener2);
        musicPlayTimeTv = (TextView)findViewById(R.id.music_play_time_tv);
        musicAllTimeTv = (TextView)findViewById(R.id.music_play_alltime_tv);
        musicOrderIcon = (ImageView)findViewById(R.id.music_play_mode_img);
        findViewById(R.id.music_play_mode_ll).setOnClickListener(clickListener2);
        findViewById(R.id.play_last_ll).setOnClickListener(clickListener2);
        findViewById(R.id.play_pause_ok_ll).setOnClickListener(clickListener2);
        findViewById(R.id.play_next_ll).setOnClickListener(clickListener2);

        findViewById(R.id.music_voice_ll).setOnClickListener(clickListener2);
        musicVoiceImg = (ImageView)findViewById(R.id.music_voice_img);
        musicPlayButton = (ImageView)findViewById(R.id.play_pause_ok_img);
        musicPlaySeekBar = (SeekBar)findViewById(R.id.music_play_seekbar);
        musicVoiceSeekBar = (SeekBar)findViewById(R.id.music_voice_seekbar);

        // Volume range is 0 to 255, starting from the device's stored speaker volume.
        musicVoiceSeekBar.setMax(255);
        musicVoiceSeekBar.setProgress(deviceInfo.speakervolume);
        if(musicVoiceSeekBar.getProgress()>0) {
            musicVoiceImg.setImageResource(R.drawable.music_sound_press);
        } else {
            musicVoiceImg.setImageResource(R.drawable.music_sound);
        }

        musicPlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking is sent only when the thumb is released; with no track info the bar
                // snaps back to 0.
                if(musicInfo != null) {
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatusWithTime(deviceUid, seekBar.getProgress());
                }else{
                    seekBar.setProgress(0);
                }
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in seconds and is shown as minutes and seconds while dragging.
                musicPlayTimeTv.setText(DateUtils.secToTimeMinuteAndSecond(progress, false));
			}
		});
        musicVoiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
                // Volume is sent only on release, and the value is also kept in screenHeight2.
                CPPPPIPCChannelManagement.getInstance().SetSpeakParam(deviceInfo.UID, seekBar.getProgress());
                screenHeight2=seekBar.getProgress();

                progressBar.show();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});


        setMusicCallback();
        updateMusicOrderIcon(defaultVolume);
        // Runs last, so the voice icon set above from the volume is overwritten by the
        // musicVoiceOn state.
        updateVoiceView();
    }

    /**
     * The volume seek bar is visible only while musicVoiceOn is set.
     */
    private void updateVoiceView() {
        if(musicVoiceOn) {
            musicVoiceImg.setImageResource(R.drawable.music_sound_press);
            musicVoiceSeekBar.setVisibility(View.VISIBLE);
        }else {
            musicVoiceImg.setImageResource(R.drawable.music_sound);
            musicVoiceSeekBar.setVisibility(View.GONE);
        }
    }

	
	/**
	 * Only the current-status, Bluetooth-status, favorite and play-control callbacks act; every
	 * other callback is deliberately left empty. The anonymous class holds a reference to this
	 * activity.
	 */
	private void setMusicCallback() {
		XiMaLaYaMusicCallback.getInstance().setCallback(new XiMaLaYaMusicInterface() {

			@Override
			public void getMusicTagCallback(boolean success, boolean isXmlyMusic, byte[] resultByteArray) {

			}

			@Override
			public void getMusicAlbumListCallback(boolean success, boolean isXmlyMusic, byte[] resultByteArray) {

			}

			@Override
			public void getAlbumVoiceFileListCallback(boolean success, boolean isXmlyMusic, byte[] resultByteArray) {

			}

			@Override
			public void getLastTimePlayListCallback(boolean success, boolean isXmlyMusic, DeviceMusicInfo deviceMusicInfo) {

			}

			@Override
			public void getDownLoadMusicStatusCallback(boolean success, boolean isXmlyMusic, byte[] bytes) {

			}

			@Override
			public void getDownLoadMusicListCallback(boolean success, boolean isXmlyMusic, byte[] bytes) {

			}

			@Override
			public void getCurrentMusicPlayStatusCallback(int status) {

			}

			// The argument is dereferenced at once, so it must not be null.
			@Override
			public void getCurrentMusicPlayStatusCallback(DeviceMusicInfo currentMusicINfo) {
				// A track with no positive total time clears musicInfo and posts nothing, so the
				// screen keeps whatever it last showed.
				if(currentMusicINfo.getTotal_time_sec() > 0) {
					// While paused, incoming status is dropped so the paused display is not
					// overwritten.
					if(!musicPaused) {
						musicInfo = currentMusicINfo;
						uiHandler.sendEmptyMessage(103);
					}
				} else {
					musicInfo = null;
				}

			}

			@Override
			public void getCurBtPlayMusicStatusCallback(boolean success, DeviceBlueToothMusicInfo deviceMusicInfo) {
				// Same pause gate as the local player, so both sources post the same 103 refresh.
				if(success && !musicPaused) {
					bluetoothMusicInfo = deviceMusicInfo;
					uiHandler.sendEmptyMessage(103);

				}
			}

			@Override
			public void getCollectionMusicCallback(boolean success, boolean isXmlyMusic, DeviceMusicInfo deviceMusicInfo) {

			}

			@Override
			public void getCategoryRecommendCallback(boolean success, boolean isXmlyMusic, byte[] bytes) {

			}

			@Override
			public void getBtPlaySystemStatusCallback(boolean success, DeviceBlueToothSystemInfo bluetoothInfo) {
				if(success) {
					systemInfo = bluetoothInfo;
			}}

			@Override
			public void getHistoryPlayListCallback(boolean success, DeviceMusicInfo deviceMusicInfo, boolean isXmlyMusic) {

			}

			@Override
			public void getBlueToothMusicListCallback(boolean success, boolean isXmlyMusic, byte[] resultByteArray) {

			}

			@Override
			public void getSongListCallback(boolean success, boolean isXmlyMusic, byte[] resultByteArray) {

			}

			@Override
			public void getMusicListCallback(boolean success, boolean isXmlyMusic, byte[] resultByteArray) {

			}

			@Override
			public void getMusicCategoryListCallback(boolean success, boolean isXmlyMusic, byte[] resultByteArray) {

			}

			@Override
			public void searchMusicCallback(boolean success, boolean isXmlyMusic, byte[] resultByteArray) {

			}

			@Override
			public void playXMLYAlbumCallback(boolean success) {

			}

			@Override
			public void playHistoryMusicCallback(boolean success) {

			}

			@Override
			public void delDownLoadMusicCallback(boolean success) {

			}

			@Override
			public void downLoadXMLYMusicCallback(boolean success) {

			}

			@Override
			public void delHistoryMusicCallback(boolean success) {

			}

			@Override
			public void delLastTimePlayListCallback(boolean success) {

			}

			@Override
			public void delFavoriteTrackCallback(boolean success) {
				if(success) {
					musicHandler.sendEmptyMessage(100);
				}else {
					musicHandler.sendEmptyMessage(102);
				}

			}

			@Override
			public void controlBtPlayModeCallback(boolean success) {
				// On success the mode is not read from the reply; the status is queried again and
				// arrives through getCurBtPlayMusicStatusCallback.
				if(success) {
					CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
				}

			}

			@Override
			public void controlMusicPlayStatusWithTimeCallback(boolean success) {
				// A failure sends both 102 and 104, in that order.
				if(!success) {
					musicHandler.sendEmptyMessage(102);
					musicHandler.sendEmptyMessage(104);
				}

			}

			@Override
			public void controlMusicPlayStatusCallback(boolean success) {
				// On success the new state is fetched again and delivered through
				// getCurrentMusicPlayStatusCallback, which applies the pause gate.
				if(success) {
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
				}else {
					musicHandler.sendEmptyMessage(102);
				}

			}

			@Override
			public void addFavoriteTrackCallback(boolean success) {
				// Adding and deleting a favorite report through the same codes: 100 on success,
				// 102 on failure.
				if(success) {
					musicHandler.sendEmptyMessage(100);
				}else {
					musicHandler.sendEmptyMessage(102);
				}

			}

			@Override
			public void setMusicPlayModeCallback(boolean success) {
				if(!success) {
					musicHandler.sendEmptyMessage(102);
				}
			}

			@Override
			public void selectBtPlayFileCallback(boolean arg0) {
			}

			@Override
			public void setBtPlayInputModeCallback(boolean arg0) {
			}

			@Override
			public void setBtPlayVoiceCallback(boolean arg0) {
			}

			@Override
			public void setBtPlayProgressCallback(boolean arg0) {
			}

			@Override
			public void setBtPlayModeCallback(boolean arg0) {
			}
		});
	}
	
	
	private void initMediaDecoder() {
        try {
            LogHelper.d("MediaCodec", "MediaCodec  MediaFormat initMediaDecode ");

			MediaFormat dencodeformat;

			// H.264 decoder with planar YUV420 output and no surface, so decoded frames come back
			// in buffers. The rate keys mean 100000 bit/s, 15 fps and a key frame every 2 s.
			dencodeformat = MediaFormat.createVideoFormat("video/avc", 100, 100);

			dencodeformat
					.setInteger(MediaFormat.KEY_COLOR_FORMAT,
							MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);

			dencodeformat.setInteger(MediaFormat.KEY_BIT_RATE, 100000);

			dencodeformat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);

			dencodeformat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);

            mediaCodec = MediaCodec.createDecoderByType("video/avc");
            // Flag 0 configures a decoder; passing the encode flag would make configure fail for a
            // decoder instance.
            mediaCodec.configure(dencodeformat, null, null, 0);
            mediaCodec.start();
            // Set only after start() returns; on any exception the decoder is released and this
            // stays as it was.
            decoderReady = true;
        } catch (Exception e) {
            e.printStackTrace();
            releaseHardDecoder();
        }

	}

	/**
	 * 设置声音开关
	 */
	private void toggleAlarmSound() {
		// The local flag flips as soon as the request is sent: 1 turns the alarm sound on, 0 turns
		// it off. No reply is awaited here.
		progressBar.show();
		if (alarmSoundOn) {
			CPPPPIPCChannelManagement.getInstance().SetbAlarmSoundSwitchParam(
					deviceInfo.UID, 0);
			alarmSoundOn = false;
		} else {
			CPPPPIPCChannelManagement.getInstance().SetbAlarmSoundSwitchParam(
					deviceInfo.UID, 1);
			alarmSoundOn = true;
		}
	}

	/**
	 * 初始化云台和缩放控件
	 */
	private void initControlViews() {

		try {
			// The zoom value is only requested from cameras that report auto-focus support as 1.
			if (deviceInfo != null
					&& deviceInfo.getFgSupportAutoFocus() == 1) {// 支持变倍

				CPPPPIPCChannelManagement.getInstance().getPtzZoomValue(
						deviceUid);
			}

			// The previous view is released before it is looked up again, so calling this again,
			// for example after a rotation, does not keep the old one active.
			if (ptzView != null) {
				ptzView.releaseView();
			}

			ptzView = null;

			ptzView = (PTZCtlView) findViewById(R.id.mycircle);
			ptzView.setLandscapePlay(isLandscape);
			ptzView.setOnTouchMoveListener(this);



			amplifyLayout = (LinearLayout) findViewById(R.id.image_control_amplification_llayout);
			narrowLayout = (LinearLayout) findViewById(R.id.image_control_narrow_llayout);


			amplifyLayout.setOnClickListener(clickListener3);
			narrowLayout.setOnClickListener(clickListener3);

			// ACTION_DOWN posts 101; ACTION_UP drops a still-queued 101 so no step runs after the
			// finger lifts. Returning false lets the click listener still fire.
			amplifyLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						zoomHandler.sendEmptyMessage(101);
					}else if(event.getAction() == MotionEvent.ACTION_UP) {
						if(zoomHandler.hasMessages(101)) {
							zoomHandler.removeMessages(101);
						}
					}
					return false;
				}
			});

			narrowLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						zoomHandler.sendEmptyMessage(102);
					}else if(event.getAction() == MotionEvent.ACTION_UP) {
						if(zoomHandler.hasMessages(102)) {
							zoomHandler.removeMessages(102);
						}
					}
					return false;
				}
			});

			zoomLayoutControl = (LinearLayout) findViewById(R.id.image_control_zoom_llayout);
			// The model-code group is ORed first, and the whole group must also have VR mode 0 and
			// no full-view support. After releaseViews clears deviceModelCode, only the
			// versionNameSub check can pass.
			if ((("12".equals(deviceModelCode)) || ("31".equals(deviceModelCode))
					|| ("30".equals(deviceModelCode))
					|| (UbiaApplication.versionNameSub.equals("33"))
					|| "20".equals(deviceModelCode) )
					&& deviceInfo.getVrmode() == 0
					&& deviceInfo.getFgSupportFullView() == 0) {

				zoomLayoutControl.setVisibility(View.VISIBLE);

				// The size-change listener is only attached in portrait.
				if(!isLandscape) {
					rootLayout=(RelativeLayout) findViewById(R.id.image_control_zoom_rlayout);
					ptzView.setSizeChangeListener(this);
				}

				if(zoomScale2 >= 1 && monitor != null) {
					configChanged=true;
				}
				try {
					// Label = current scale × zoomStep × 10 / 100; for example, scale 2.0 with
					// zoomStep 5 gives 2.0 × 0.5 = "1.0".
					showZoomLabel("" + Float.valueOf(monitor.getCurrentScale()) * (((float)zoomStep * 10f / 100f)));
				} catch (NumberFormatException e) {
					showZoomLabel("");
				}
			} else {
				zoomLayoutControl.setVisibility(View.GONE);
			}


		} catch (Exception e) {
			Log.e("", e.getMessage());
			e.printStackTrace();
		}

	}


	/**
	 * 释放所有控件
	 */
	private void releaseViews() {
		// Clears every view and helper reference so the layout and its listeners are not held
		// after the screen goes away. The PTZ view is released before its reference is dropped.
		timeText = null;
		dateLabel = null;
		dateScreenImg = null;
		returnLiveImg = null;
		playbackTypeImg = null;
		
		bottomMenuLayout = null;
		
		buttonIconA = null;
		buttonIconB = null;
		alarmSwitchImage = null;
		buttonIconD = null;
		buttonIconE = null;
		
		
		buttonLayoutA = null;
		buttonLayoutB = null;
		backImage = null;
		buttonLabel = null;
		alarmSwitchImage2 = null;
		amplifyButton = null;
		soundButton = null;
		buttonIconJ = null;
		buttonIconK = null;
		buttonIconL = null;
		buttonIconM = null;
		frameLayoutZ = null;
		labelZ = null;
		hd720Layout = null;
		colorOptionLayout0 = null;
		colorOptionLayout1 = null;
		colorOptionLayout2 = null;
		colorOptionLayout3 = null;
		
		modeButton0 = null;
		modeButton1 = null;
		modeButton2 = null;
		
		controlLayoutA = null;
		controlLayoutB = null;
		controlLabelA = null;
		controlLabelB = null;
		
		if (ptzView != null) {
			ptzView.releaseView();
		}
		
		ptzView = null;
		bottomFrameA = null;
		bottomFrameB = null;
		bottomFrameC= null;
		bottomLabelA = null;
		bottomLabelB = null;
		panelLayoutA = null;
		panelLayoutB = null;
		// These assignments only drop references; nothing here stops the controller, buffers or
		// encoder.
		playbackController = null;
		dialogHolder = null;
		flagC = false;
		monitorLayout = null;
		squareLayout = null;
		statusLabel = null;
		labelCA = null;
		labelCB = null;
		
		createGroupPopup = null;
		popupView = null;
		popupLayout = null;
		resources = null;
		deviceName = null;
		infoText = null;
		recordModeText = null;
		dateText = null;
		
		rootLayout2 = null;
		controlLayout2 = null;
		ptzInfo = null;
		audioBuffer = null;
		audioEncoder = null;


		presetListView = null;
		listLayoutA = null;
		emptyPresetText = null;
		layoutCX = null;
		layoutCY = null;
		presetList = null;
		horizontalAdapter = null;
		iconCZ = null;
		iconCA = null;
		iconCB = null;
		alarmSoundSwitchImage = null;
		alarmSoundLayout = null;
		appVerText = null;
		labelCF = null;
		kernelText = null;
		filesystemText = null;
		playbackPanel = null;
		layoutCJ = null;
		layoutCK = null;
		listView = null;
		bottomMenuLayout2 = null;
		presetLayout = null;
		layoutCO = null;
		horizontalMenuScrollView = null;
		layoutCQ = null;
		
		videoContainer = null;
		
		clickListener = null;
		historyAdapter = null;
		snapshotImage = null;
		rotateAnimation = null;
		iconDD = null;
		refreshButton = null;
		shareButton = null;
		deviceModelCode = null;
		btMusicImage = null;
		fadeAnimation = null;
		iconDR = null;
		
	}


	private void updateRotationButton() {
		// Does nothing once releaseViews has cleared the button. The pressed icon marks
		// auto-rotation as on.
		if (refreshButton != null) {
			if (autoRotate) {
				refreshButton.setImageResource(R.drawable.live_automatic_rotation_press);
			}else {
				refreshButton.setImageResource(R.drawable.live_automatic_rotation);
			}
		}
	}


	/**
	 * 提示设备P2P版本过旧，确认后进行升级
	 */
    private void showFirmwareUpdateDialog() {
		// One dialog is created and reused; while it is showing, a second call changes nothing.
		if (alertDialog == null)
			alertDialog = new AlertDialog.Builder(this).create();

		if (!alertDialog.isShowing()) {

			LayoutInflater inflater = alertDialog.getLayoutInflater();
			// The content view is inflated again on every showing, so the texts and listeners
			// always match the device's current P2P version.
			View layout = inflater.inflate(R.layout.dialog_p2pversion, null);
			alertDialog.setView(layout);
			final TextView tvcontent = (TextView) layout
					.findViewById(R.id.tv_dialog_tipcontent);
			final TextView tvtitle = (TextView) layout
					.findViewById(R.id.tv_dialog_tip);
			final TextView sure = (TextView) layout.findViewById(R.id.sure);
			final TextView cancel = (TextView) layout.findViewById(R.id.cancel);
			// Versions above 6 and the rest get different texts and take different actions on
			// confirm.
			if(this.deviceInfo.getP2pVersion() > 6){
				tvtitle.setText(this.getString(R.string.pixpoversionold));				
				tvcontent.setText(this.getString(R.string.updateto2));
			}else{
			tvtitle.setText(this.getString(R.string.pixpoversioncheckold));				
			tvcontent.setText(this.getString(R.string.updateto2newer));
			}
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});

			View.OnClickListener sureListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The version is read again at click time, not when the dialog was built.
					if(deviceInfo.getP2pVersion() > 6){
						// Versions above 6 are told to update with no online check. Older versions
						// need the camera online to request the update file info; offline leaves
						// isFirmwareConfirmed false.
						CPPPPIPCChannelManagement.getInstance().updateToVersion2(deviceUid);
						isFirmwareConfirmed = true;
					}else{
					if (deviceInfo.online) {
					isFirmwareConfirmed = true;
					CPPPPIPCChannelManagement.getInstance().GetUpdatefileinfo(
					deviceInfo.UID);
					progressBar.show();
					} else {
					showToast(R.string.this_camera_offline);// 设备不在线
					}		
					}
					// The dialog closes in every branch, including the offline toast.
					alertDialog.dismiss();
				}
			};

			sure.setOnClickListener(sureListener);

			alertDialog.show();

		}
	}

    /**
     * Rebuilds the top menu from topMenus. Views are cleared first so that calling this again does
     * not add a second set of entries.
     */
    private void setupTopMenu() {
        layoutCQ.removeAllViews();

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        horizontalMenuScrollView.setParam(LiveViewYLianIPCActivity.this, dm.widthPixels, layoutCQ, this.findViewById(R.id.shade_left),
                                          this.findViewById(R.id.shade_right), this.findViewById(R.id.rl_column));
        Paint paint = new Paint();

        for (int i = 0; i < topMenuList.size(); i++) {
            TextView textView = new TextView(this);
            textView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            textView.setBackgroundResource(R.drawable.selector_radio_button);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, 5, 0, 5);
            // The TextView takes id i, so each container gets the separate range i+1000 and the
            // two ids never collide within a row.
            textView.setId(i);
            textView.setSingleLine(true);
            textView.setText(topMenuList.get(i).getTitle());
            textView.setTextColor(this.getResources().getColorStateList(R.color.font_style_top_menu));
            textView.setBackgroundColor(this.getResources().getColor(R.color.bg_color2));
            textView.setTextSize(10);
            ImageView topImage = new ImageView(this);
            topImage.setPadding(0, 10, 0, 0);
            topImage.setImageResource(topMenuList.get(i).getIconRes());
            // Each label is a sixth of the screen width. For example, 1080 px gives 180 px. The 5
            // dp side margins come to 15 px at density 3.0.
            layoutParams = new LinearLayout.LayoutParams(dm.widthPixels / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int)(density * 5);
            layoutParams.rightMargin = (int)(density * 5);
            LinearLayout container = new LinearLayout(this);
            // The click handler finds the container by this id (j+1000). Child j of layoutCQ must
            // therefore be the container built for index j.
            container.setId(i+1000);
            container.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.setGravity(Gravity.CENTER_HORIZONTAL);
            container.setLayoutParams(params);
            // The first and last entries get different padding from the middle ones, so the outer
            // edges differ from the spacing between items.
            if (i == 0) {
                container.setPadding(14, 0, 13, 0);
            } else if (i == topMenuList.size() - 1) {
                container.setPadding(13, 0, 13, 0);
            } else {
                container.setPadding(13, 0, 14, 0);
            }
            container.addView(topImage);
            container.addView(textView, layoutParams);

            // Only the entry matching currentSettingsPage starts out selected.
            if (currentSettingsPage == i) {
                container.setSelected(true);
            }

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Clears the selection on every other entry. Only the tapped one is selected,
                    // and it opens the page with its index.
                    for (int j = 0; j < layoutCQ.getChildCount(); j++) {
                        View ly = layoutCQ.getChildAt(j);
                        View v = ly.findViewById(j+1000);
                        if (v != view) {
                            v.setSelected(false);
                        } else {
                            v.setSelected(true);
                            showSettingPage(j);
                        }    
                    }
                }
            });
            // The insert position i keeps the child index equal to the menu index, which the click
            // handler depends on.
            layoutCQ.addView(container, i);
        }
    }

    private void openTimezoneSelect() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", deviceInfo.UUID);
        bundle.putString("dev_uid", deviceInfo.UID);
        bundle.putInt("TimezoneIndex", deviceInfo.nGMTDiff);
        intent.putExtras(bundle);
        intent.setClass(this, SelectTimezoneYLianNvrChildActivity.class);
        // The result comes back through onActivityResult with request code 0.
        startActivityForResult(intent, 0);
    }

    /**
     * The dialog is built once and then reused. Later calls only show it again, so the field text
     * and listeners from the first build remain.
     */
    private void showChangePasswordDialog() {

        if (changePwdDialog != null) {
            changePwdDialog.show();
        } else {
            changePwdDialog = new AlertDialog.Builder(this).create();
            LayoutInflater inflater2 = changePwdDialog.getLayoutInflater();
            View theView = inflater2.inflate(R.layout.item_camera_pwd_change, null);

            changePwdDialog.setView(theView);

            final EditText oldPwdField = (EditText)theView.findViewById(R.id.camera_old_pwd_et);
            firstEditField = (EditTextDrawable)theView.findViewById(R.id.camera_new_pwd_et);
            TextView desTextView = (TextView)theView.findViewById(R.id.name_change_cancel);
            TextView modifyTextView = (TextView)theView.findViewById(R.id.name_change_ok);

            modifyTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    String oldPwdString = oldPwdField.getText().toString();
                    String newPwdString = firstEditField.getText().toString();

                    // Checks run in this order: both fields must be non-empty, the old password
                    // must equal deviceInfo.viewPassword, and the new one must differ from it.
                    // Nothing is sent unless all three pass.
                    if ((oldPwdField.length() == 0) || (newPwdString.length() == 0)) {
                        getHelper().showMessage(R.string.configuration_info);
                    } else if (!oldPwdString.equals(deviceInfo.viewPassword)) {
                        showToast(R.string.tips_old_password_is_wrong);
                    } else if (oldPwdString.equals(newPwdString)) {
                        showToast(R.string.password_new_old_equal);
                    } else {

                        if (deviceInfo != null) {
                            CPPPPIPCChannelManagement.getInstance().SetNewPasswordParam(deviceInfo.UID,
                                                                                        oldPwdString, newPwdString);
                        }

                        // The new password is kept in newPassword. deviceInfo.viewPassword is not
                        // changed here.
                        newPassword = newPwdString;

                        changePwdDialog.dismiss();
                        progressBar.show();
                    }
                }
            });

            // cancel
            desTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    changePwdDialog.dismiss();
                }
            });

            seenIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
            unseenIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);
            // setCompoundDrawables draws with the drawables' own bounds, so the bounds must be set
            // before the icons are used.
            seenIcon.setBounds(0, 0, seenIcon.getIntrinsicWidth(), seenIcon.getIntrinsicHeight());
            unseenIcon.setBounds(0, 0, unseenIcon.getIntrinsicWidth(), unseenIcon.getIntrinsicHeight());
            firstEditField.setDrawableListener(drawableListener2);
            updatePasswordVisibility();
            changePwdDialog.show();
        }
    }
    /**
     * Builds a new dialog on every call. The option matching deviceInfo.recordmode (0, 1 or 2) is
     * shown highlighted. Any other value leaves all options plain.
     */
    private void showRecordSettingDialog() {
        recordDialog = new AlertDialog.Builder(this).create();
        LayoutInflater settingDialogInflater = recordDialog.getLayoutInflater();
        View settingChooseView = settingDialogInflater.inflate(R.layout.item_ipc_setting_choose, null);
        recordDialog.setView(settingChooseView);
        TextView title = (TextView)settingChooseView.findViewById(R.id.setting_title_tv);
        TextView option1 = (TextView)settingChooseView.findViewById(R.id.options01_tv);
        TextView option2 = (TextView)settingChooseView.findViewById(R.id.options02_tv);
        TextView option3 = (TextView)settingChooseView.findViewById(R.id.options03_tv);
        title.setText(getString(R.string.txtRecordSetting));
        option1.setText(getString(R.string.close_record));
        option1.setVisibility(View.VISIBLE);
        option2.setText(getString(R.string.all_day_record));
        option2.setVisibility(View.VISIBLE);
        option3.setText(getString(R.string.alarm_record));
        option3.setVisibility(View.VISIBLE);

        if (deviceInfo.recordmode == 0) {
            option1.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo.recordmode == 1) {
            option2.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo.recordmode == 2) {
            option3.setTextColor(getResources().getColor(R.color.blue_light));
        }

        option1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (recordParamBuffer != null) {
                    // Overwrites only the first 4 bytes with little-endian 0 and sends 64 bytes,
                    // so the rest of recordParamBuffer goes out unchanged. If the buffer is null,
                    // nothing is sent, but the dialog still closes.
                    System.arraycopy(Packet.intToByteArray_Little(0), 0, recordParamBuffer, 0, 4);
                    CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo.UID, recordParamBuffer, 64);
                    progressBar.show();
                }

                recordDialog.dismiss();

            }
        });


        option2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (recordParamBuffer != null) {
                    // Writes 7, not the recordmode value 1 used for highlighting. The value sent
                    // and the value compared differ for this option.
                    System.arraycopy(Packet.intToByteArray_Little(7), 0, recordParamBuffer, 0, 4);
                    CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo.UID, recordParamBuffer, 64);
                    progressBar.show();
                }

                recordDialog.dismiss();

            }
        });


        option3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (recordParamBuffer != null) {
                    // Writes 3, while the highlighting for this option checks recordmode 2.
                    System.arraycopy(Packet.intToByteArray_Little(3), 0, recordParamBuffer, 0, 4);
                    CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo.UID, recordParamBuffer, 64);
                    progressBar.show();
                }

                recordDialog.dismiss();

            }
        });
        recordDialog.show();
    }

    /**
     * Swaps only the right-hand icon and keeps the other three drawables. The transformation
     * toggles between plain and masked text.
     */
    private void updatePasswordVisibility() {
        if (isFieldVisible) {
            firstEditField.setCompoundDrawables(firstEditField.getCompoundDrawables()[0],
                                                firstEditField.getCompoundDrawables()[1], seenIcon,
                                                firstEditField.getCompoundDrawables()[3]);
            firstEditField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            firstEditField.setCompoundDrawables(firstEditField.getCompoundDrawables()[0],
                                                firstEditField.getCompoundDrawables()[1], unseenIcon,
                                                firstEditField.getCompoundDrawables()[3]);
            firstEditField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Puts the cursor at the end of the text after the transformation change.
        firstEditField.setSelection(firstEditField.getText().length());
    }
    /**
     * Sends the opposite of the current switch. Any non-zero MotionEnableSwitch counts as on and
     * sends 0. The sensitivity stays as it is.
     */
    private void toggleMotionDetect() {
        progressBar.show();

        if (deviceInfo.MotionEnableSwitch == 0) {
            CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo.UID, deviceInfo.motionsensitivity, 1);
        } else {
            CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo.UID, deviceInfo.motionsensitivity, 0);
        }
    }

    /**
     * Sensitivity values 0 to 4 map in order to the lowest through highest options. A value
     * outside 0 to 4 highlights nothing.
     */
    private void showMotionSensitivityDialog() {
        motionDialog = new AlertDialog.Builder(this).create();
        LayoutInflater settingDialogInflater = motionDialog.getLayoutInflater();
        View settingChooseView = settingDialogInflater.inflate(R.layout.item_ipc_setting_choose, null);
        motionDialog.setView(settingChooseView);
        TextView title = (TextView)settingChooseView.findViewById(R.id.setting_title_tv);
        TextView option1 = (TextView)settingChooseView.findViewById(R.id.options01_tv);
        TextView option2 = (TextView)settingChooseView.findViewById(R.id.options02_tv);
        TextView option3 = (TextView)settingChooseView.findViewById(R.id.options03_tv);
        TextView option4 = (TextView)settingChooseView.findViewById(R.id.options04_tv);
        TextView option5 = (TextView)settingChooseView.findViewById(R.id.options05_tv);
        title.setText(getString(R.string.evttype_motion_detection));
        option1.setText(getString(R.string.lowest));
        option1.setVisibility(View.VISIBLE);
        option2.setText(getString(R.string.lower));
        option2.setVisibility(View.VISIBLE);
        option3.setText(getString(R.string.high));
        option3.setVisibility(View.VISIBLE);
        option4.setText(getString(R.string.higher));
        option4.setVisibility(View.VISIBLE);
        option5.setText(getString(R.string.highest));
        option5.setVisibility(View.VISIBLE);

        if (deviceInfo.motionsensitivity == 0) {
            option1.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo.motionsensitivity == 1) {
            option2.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo.motionsensitivity == 2) {
            option3.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo.motionsensitivity == 3) {
            option4.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo.motionsensitivity == 4) {
            option5.setTextColor(getResources().getColor(R.color.blue_light));
        }

        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMotionSensitivity(0);
                motionDialog.dismiss();
            }
        });
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setMotionSensitivity(1);
                motionDialog.dismiss();
            }
        });
        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMotionSensitivity(2);

                motionDialog.dismiss();
            }
        });
        option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMotionSensitivity(3);

                motionDialog.dismiss();
            }
        });
        option5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMotionSensitivity(4);

                motionDialog.dismiss();
            }
        });
        motionDialog.show();
    }

    /**
     * The options are in reverse value order: option1 sends irsetting 2, option2 sends 1 and
     * option3 sends 0. The highlighting follows the same mapping.
     */
    private void showInfraredDialog() {
        confirmDialog = new AlertDialog.Builder(this).create();
        LayoutInflater settingDialogInflater = confirmDialog.getLayoutInflater();
        View settingChooseView = settingDialogInflater.inflate(R.layout.item_ipc_setting_choose, null);
        confirmDialog.setView(settingChooseView);
        TextView title = (TextView)settingChooseView.findViewById(R.id.setting_title_tv);
        TextView option1 = (TextView)settingChooseView.findViewById(R.id.options01_tv);
        TextView option2 = (TextView)settingChooseView.findViewById(R.id.options02_tv);
        TextView option3 = (TextView)settingChooseView.findViewById(R.id.options03_tv);
        title.setText(getString(R.string.infrared_mode));
        option1.setText(getString(R.string.day_ir));
        option1.setVisibility(View.VISIBLE);
        option2.setText(getString(R.string.night_ir));
        option2.setVisibility(View.VISIBLE);
        option3.setText(getString(R.string.auto_pir));
        option3.setVisibility(View.VISIBLE);

        if (deviceInfo.irsetting == 2) {
            option1.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo.irsetting == 1) {
            option2.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo.irsetting == 0) {
            option3.setTextColor(getResources().getColor(R.color.blue_light));
        }
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrSetting(2);
                confirmDialog.dismiss();
            }
        });

        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrSetting(1);
                confirmDialog.dismiss();
            }
        });

        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrSetting(0);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

	private void showIrLedModeDialog() {
		irLedModeDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = irLedModeDialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.item_ipc_setting_choose, null);
		irLedModeDialog.setView(view);

		TextView titleTv = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView autoTv = (TextView) view.findViewById(R.id.options01_tv);
		TextView forceOnTv = (TextView) view.findViewById(R.id.options02_tv);
		TextView forceOffTv = (TextView) view.findViewById(R.id.options03_tv);

		titleTv.setText(getString(R.string.irled_mode));
		autoTv.setText(getString(R.string.irled_auto));
		autoTv.setVisibility(View.VISIBLE);
		forceOnTv.setText(getString(R.string.irled_forceon));
		forceOnTv.setVisibility(View.VISIBLE);
		forceOffTv.setText(getString(R.string.irled_forceoff));
		forceOffTv.setVisibility(View.VISIBLE);

		// Values outside 0 to 2 highlight no row, but every row can still be chosen.
		if (deviceInfo.ir_led_mode == IRLED_MODE_AUTO) {
			autoTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo.ir_led_mode == IRLED_MODE_FORCEON) {
			forceOnTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo.ir_led_mode == IRLED_MODE_FORCEOFF) {
			forceOffTv.setTextColor(getResources().getColor(R.color.blue_light));
		}
		autoTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存选择
				setIrLedMode(IRLED_MODE_AUTO);
				irLedModeDialog.dismiss();
			}
		});
		forceOnTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存选择
				setIrLedMode(IRLED_MODE_FORCEON);
				irLedModeDialog.dismiss();
			}
		});
		forceOffTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存选择
				setIrLedMode(IRLED_MODE_FORCEOFF);
				irLedModeDialog.dismiss();
			}
		});
		irLedModeDialog.show();
	}

	private void showQrCodeDialog() {
		qrCodeDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = qrCodeDialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.item_ipc_setting_qrcode, null);
		qrCodeDialog.setView(view);
		ImageView qrCodeImageView = (ImageView) view.findViewById(R.id.fq_code_iv);
		showQrCode(deviceUid, qrCodeImageView);
		qrCodeDialog.show();
	}

	/**
	 * The flip choice dialog is kept in progressDialog, so the row handlers dismiss it through
	 * that field.
	 */
	private void showVideoFlipDialog() {
		progressDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = progressDialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.item_ipc_setting_choose, null);
		progressDialog.setView(view);

		TextView titleTv = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView highTv = (TextView) view.findViewById(R.id.options01_tv);
		TextView midTv = (TextView) view.findViewById(R.id.options02_tv);
		TextView lowTv = (TextView) view.findViewById(R.id.options03_tv);
		TextView superHighTV = (TextView) view.findViewById(R.id.options04_tv);

		titleTv.setText(getString(R.string.txtVideoFlip) + " " + getText(R.string.select));
		highTv.setText(getString(R.string.normal_p));
		highTv.setVisibility(View.VISIBLE);
		midTv.setText(getString(R.string.transverse));
		midTv.setVisibility(View.VISIBLE);
		lowTv.setText(getString(R.string.vertical));
		lowTv.setVisibility(View.VISIBLE);
		superHighTV.setText(getString(R.string.transverse_vertical));
		superHighTV.setVisibility(View.VISIBLE);

		if (deviceInfo.videoflips == 0) {
			highTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo.videoflips == 2) {
			midTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo.videoflips == 1) {
			lowTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo.videoflips == 3) {
			superHighTV.setTextColor(getResources().getColor(R.color.blue_light));
		}
		highTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//正常
				setVideoMode(0);
				progressDialog.dismiss();
			}
		});
		midTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//水平
				setVideoMode(2);
				progressDialog.dismiss();
			}
		});
		lowTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//垂直
				setVideoMode(1);
				progressDialog.dismiss();
			}
		});
		superHighTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//双向
				setVideoMode(3);
				progressDialog.dismiss();
			}
		});
		progressDialog.show();
	}

	private void showInstallModeDialog() {
		installModeDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = installModeDialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.item_ipc_setting_choose, null);
		installModeDialog.setView(view);

		TextView titleTv = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView ceiling_mountTv = (TextView) view.findViewById(R.id.options01_tv);
		TextView wallTv = (TextView) view.findViewById(R.id.options02_tv);

		titleTv.setText(getString(R.string.page23_camerainstall_putmode) + " " + getText(R.string.select));
		ceiling_mountTv.setText(getString(R.string.page23_camerainstall_faceho));
		ceiling_mountTv.setVisibility(View.VISIBLE);
		wallTv.setText(getString(R.string.page23_camerainstall_facedown));
		wallTv.setVisibility(View.VISIBLE);

		// Only modes 4 and 2 have a row; any other value leaves both rows unhighlighted.
		if (deviceInfo.getInstallmode() == 4) {
			ceiling_mountTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo.getInstallmode() == 2) {
			wallTv.setTextColor(getResources().getColor(R.color.blue_light));
		}
		ceiling_mountTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateInstallMode(4);
				installModeDialog.dismiss();
				// The mode is read back from deviceInfo rather than passed as 4, so the GL view
				// gets whatever updateInstallMode left there.
				if(glView != null){
					glView.setCameraPutModel(deviceInfo.getInstallmode());
				}
			}
		});
		wallTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateInstallMode(2);
				installModeDialog.dismiss();
				if(glView != null){
					glView.setCameraPutModel(deviceInfo.getInstallmode());
				}
			}
		});
		installModeDialog.show();
	}

	/**
	 * 显示wifi的dialog
	 */
	private void showWifiDialog() {
		errorDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = errorDialog.getLayoutInflater();
		View wifiView = inflater.inflate(R.layout.manage_device_wifi, null);
		errorDialog.setView(wifiView);
		Spinner spinner = (Spinner) wifiView.findViewById(R.id.spinWiFiSSID);
		TextView wifiSignTv = (TextView) wifiView.findViewById(R.id.txtWiFiSignal);
		TextView wifiEncTv = (TextView) wifiView.findViewById(R.id.txtWiFiSecurity);
		secondEditField = (EditTextDrawable) wifiView.findViewById(R.id.edtWiFiPassword);

		seenIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
		unseenIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);
		// setCompoundDrawables draws nothing for a drawable with empty bounds, so both eye icons
		// get their intrinsic size before either is attached.
		seenIcon.setBounds(0, 0, seenIcon.getIntrinsicWidth(), seenIcon.getIntrinsicHeight());
		unseenIcon.setBounds(0, 0, unseenIcon.getIntrinsicWidth(), unseenIcon.getIntrinsicHeight());
		secondEditField.setDrawableListener(drawableListener2);
		updatePasswordVisibility2();

		TextView okTv = (TextView) wifiView.findViewById(R.id.name_change_ok);
		TextView cancleTv = (TextView) wifiView.findViewById(R.id.name_change_cancel);
		String ssidArray[] = new String[wifiApList.size()];
		for (int i = 0; i < wifiApList.size(); i++) {
			ssidArray[i] = StringUtils.getStringFromByte(wifiApList.get(i).ssid);
		}
		// With no access points the spinner and OK stay disabled, so the OK handler never reads a
		// null selectedWifiAp or an empty list.
		if(wifiApList.size() == 0){
			spinner.setEnabled(false);
			okTv.setEnabled(false);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ssidArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 添加事件Spinner事件监听
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				AVIOCTRLDEFs.SWifiAp wifiAp = wifiApList.get(pos);
				selectedWifiAp = wifiAp;
				String securityText = "";
				if (wifiAp.enctype == 0) {
					securityText = "Open";
				} else if (wifiAp.enctype == 1) {
					securityText = "None";
				} else if (wifiAp.enctype == 2) {
					securityText = "WEP";
				} else if (wifiAp.enctype == 6) {
					securityText = "WPA2 AES";
				} else if (wifiAp.enctype == 5) {
					securityText = "WPA2 TKIP";
				} else if (wifiAp.enctype == 4) {
					securityText = "WPA AES";
				} else if (wifiAp.enctype == 3) {
					securityText = "WPA TKIP";
				} else if (wifiAp.enctype == 7) {
					securityText = "WPA PSK TKIP";
				} else if (wifiAp.enctype == 8) {
					securityText = "WPA PSK AES";
				} else if (wifiAp.enctype == 9) {
					securityText = "WPA2 PSK TKIP";
				} else if (wifiAp.enctype == 10) {
					securityText = "WPA2 PSK AES";
				} else {
					securityText = "Unknown";
				}

				wifiEncTv.setText(securityText);
				// The signal value is shown as a percentage with no scaling.
				wifiSignTv.setText((int) wifiAp.signal + " %");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		float scale = getResources().getDisplayMetrics().density;
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = secondEditField.getText().toString();
				// Only enctype 2 to 10 need a password of at least 8 characters; enctype 0 and 1 are
				// sent with whatever was typed, even an empty string.
				if(selectedWifiAp.enctype > 1 && selectedWifiAp.enctype < 0xB){
					if(password.length() <= 0)
					{
						showToast(R.string.input_wifi_pwd);
						return;
					}else if(password.length()<8)
					{
						showToast(R.string.input_wifi_pwd8);
						return;
					}
				}
				// The spinner position indexes wifiApList directly because ssidArray was built in
				// the same order. selectedWifiAp is set by the same selection, so the check above
				// and the values sent here describe the same access point.
				int index = spinner.getSelectedItemPosition();
				AVIOCTRLDEFs.SWifiAp wifiAp = wifiApList.get(index);
				String ssid = StringUtils.tirmString(StringUtils.getStringFromByte(wifiAp.ssid));
				LogHelper.v("test", " new String(var3.ssid) = " +  ssid);
				CPPPPIPCChannelManagement.getInstance().SetWifiConnection(deviceInfo.UID, ssid, password, wifiAp.mode, wifiAp.enctype);
				// Two follow-ups are queued on eventHandler after the request is sent: 222 after
				// 500 ms, then 1112 with arg1 set to 2 after 1000 ms.
				handler.sendEmptyMessageDelayed(222, 500);
				Message message=new Message();
				message.what = 1112;
				message.arg1=2;
				handler.sendMessageDelayed(message,1000);
				errorDialog.dismiss();
			}
		});

		cancleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorDialog.dismiss();
			}
		});

		errorDialog.show();
	}

	/**
	 * 刷新wifi信号的title
	 */
	private void updateWifiSignal() {
		for (int i = 0; i < wifiApList.size(); i++) {
			AVIOCTRLDEFs.SWifiAp wifiAp = wifiApList.get(i);
			if (selectedSsid != null && selectedSsid.equals(StringUtils.getStringFromByte(wifiAp.ssid))) {
				// Types 2 to 10 show the lock icon and 0 and 1 count as open. If selectedSsid is
				// null or matches no access point, the flag keeps its previous value.
				if (wifiAp.enctype >= 2 && wifiAp.enctype <= 10) {
					isWifiCancelled = true;
				} else {
					isWifiCancelled = false;
				}
				if (wifiAp.enctype == 0 // Open
						|| wifiAp.enctype == 1 // None
						|| wifiAp.enctype == 2 // WEP
						|| wifiAp.enctype == 6 // WPA2 AES
						|| wifiAp.enctype == 5 // WPA2 TKIP
						|| wifiAp.enctype == 4 // WPA AES
						|| wifiAp.enctype == 3 // WPA TKIP
						|| wifiAp.enctype == 7 // WPA PSK TKIP
						|| wifiAp.enctype == 8 // WPA PSK AES
						|| wifiAp.enctype == 9 // WPA2 PSK TKIP
						|| wifiAp.enctype == 10 // WPA2 PSK AES
				) {

				}
				// When several entries share the SSID, the last one in the list decides the signal
				// icon.
				wifiSignalIcon.setBackgroundResource(NetworkUtil.getWifiLevelRes(wifiAp.signal));
			}
		}
		if (isWifiCancelled) {
			wifiEncryptIcon.setVisibility(View.VISIBLE);
		} else {
			wifiEncryptIcon.setVisibility(View.GONE);
		}
	}
	/**
	 * 是否显示密码
	 */
	private void updatePasswordVisibility2() {
		if (isSecondFieldVisible) {
			// Only the right-hand drawable (index 2) is swapped; the left, top and bottom
			// drawables are carried over unchanged.
			secondEditField.setCompoundDrawables(secondEditField.getCompoundDrawables()[0],
					secondEditField.getCompoundDrawables()[1], seenIcon,
					secondEditField.getCompoundDrawables()[3]);
			secondEditField.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			secondEditField.setCompoundDrawables(secondEditField.getCompoundDrawables()[0],
					secondEditField.getCompoundDrawables()[1], unseenIcon,
					secondEditField.getCompoundDrawables()[3]);
			secondEditField.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		// Moves the cursor back to the end of the text after the transformation method changes.
		secondEditField.setSelection(secondEditField.getText().length());
	}
	/**
	 * 加载本地图片
	 */
	private void loadImagesAsync() {
		// The lists are cleared on the UI thread before the task starts, so the adapter is never
		// notified of a half-cleared list from the background thread.
		imageInfos.clear();
		if(currentDayImages != null){
			currentDayImages.clear();
		}
		imagesByDate.clear();

		new AsyncTask<Void, Void, Void>() {
			LoadingDialog loadingDialog = null;
			@Override
			protected void onPreExecute() {
				// 创建加载对话框
				loadingDialog = new LoadingDialog(LiveViewYLianIPCActivity.this);
				loadingDialog.setCancelable(true);
			}

			@Override
			protected Void doInBackground(Void... params) {
				// 扫描本地图片
				scanLocalImages();
				// Sorting runs on the worker thread. The adapter is told only in onPostExecute,
				// which runs on the UI thread after the sort has finished.
				Collections.sort(imageInfos, new ImageInfoComparator());
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				historyAdapter.notifyDataSetChanged();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * 扫描添加图片到集合里面
	 */
	private void scanLocalImages() {
		//获取照片存储的路径
		File directory = new File(UbiaApplication.PHOTO_SAVE_URL + deviceInfo.UID + "/");
		//判断sd card是否准备好
		if(getHelper().isSDCardValid())
		{
			Log.i("IOTCamera", "getAllImages:00000000");
			Log.i("IOTCamera", "getAllImages:11211221111>>>" + directory.getAbsolutePath());
			if(!directory.exists())
			{
				// This runs on the worker thread, so results are reported through galleryHandler:
				// 1111 when the folder is missing, 1 after loading.
				imageHandler.sendEmptyMessage(1111);
				Log.i("IOTCamera", "getAllImages:222>>>" + directory.getAbsolutePath());
			}
			else
			{
				loadImagesFromDir(directory);
				imageHandler.sendEmptyMessage(1);

			}
		}
	}

    // orders images newest first
    private class ImageTimeComparator implements Comparator {
        /**
         * Newest first: a larger lastModifed sorts earlier, and equal times return 0. Nulls go
         * last: a null info1 gives -1, and a null info with a non-null info1 gives 1.
         */
        public int compareImages(ImageInfo info, ImageInfo info1) {
            int result = -1;
            if (info1 != null) {
                if (info == null) {
                    result = 1;
                } else if (info1.lastModifed - info.lastModifed >= 0L) {
                    result = info1.lastModifed - info.lastModifed > 0L ? 1 : 0;
                }
            }
            return result;
        }

        @Override
        public int compare(Object o, Object o1) {
            return compareImages((ImageInfo) o, (ImageInfo) o1);
        }
    }

    private void initPlaybackViews() {

        timeline = timeLineView = (MyHorizontalScrollView) findViewById(R.id.myHorizontalScrollView);
        timeOffset = timeline.scrollToCurrentTime();
        timeline.setTimeLinePlayCallBackInterface(this);
        timeUnit = timeline.timeRuler.getTimeUnit();
        CPPPPIPCChannelManagement.getInstance().setgetCountBack(this);
        CPPPPIPCChannelManagement.getInstance().setShouldClearBufferBack(this);
        timeline.setRollBackToCurrentTimeCallbackInterface(this);
        BitMapTimeDataManager.getInstance().setTimeDataCallback(new ITimelineInfoCallback() {
            @Override
            public void onTimeDataReceived(BitMapTimeData bitMapTimeData, boolean l) {
                // Data for any other device UID, or arriving after the timeline is gone, is
                // ignored.
                if (timeline == null || bitMapTimeData == null || !bitMapTimeData.mDevUid.equals(deviceUid))
                    return;
                // Events 2, 0 and 0xff fill the normal record layer. Event 13 fills the alarm
                // layer. Other events change no data but still refresh the view below.
                if (bitMapTimeData.event == 2) {
                    timeline.setNoteInfoData(bitMapTimeData);
                    bitmapTimeData = bitMapTimeData;
                } else if (bitMapTimeData.event == 13) {
                    timeline.setNoteInfoAlarmData(bitMapTimeData);
                    timeData = bitMapTimeData;
                } else if (bitMapTimeData.event == 0) {
                    timeline.setNoteInfoData(bitMapTimeData);
                    bitmapTimeData = bitMapTimeData;
                } else if ((bitMapTimeData.event & 0xff) == 0xff) {
                    timeline.setNoteInfoData(bitMapTimeData);
                    bitmapTimeData = bitMapTimeData;
                }
                // In landscape the timeline view is left untouched.
                if (!isLandscape) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The view does not scroll while the user is touching or flinging the
                            // timeline, so a drag is not overridden.
                            if (isTimelineEnabled
                                    && timeline != null
                                    && (!timeline.isTouching)
                                    && (!timeline.isFlinging)) {
                                timeline.scrollToTime(timeOffset);
                                if (timeText!=null) {
                                    // Day start plus the offset, both in seconds. For example, a
                                    // start of 1000000 and an offset of 3600 shows the time one
                                    // hour into that day.
                                    timeText.setText(""
                                            + DateUtils
                                            .utc_SecToTime(timeline
                                                    .getToadyStartTime()
                                                    + timeOffset));
                                }

                            }
                            findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        timeText = (TextView) findViewById(R.id.rockbacktoLive_photo);
        returnLiveImg = (ImageView) findViewById(R.id.playback_return_live_img);

        playbackTypeImg = ((ImageView) findViewById(R.id.playback_type_img));
        if (playbackTypeImg != null) {
            // The event-type filter button is shown only for P2P version 3 and up, matching the
            // filter sent in requestRecordBitmap.
            if(deviceInfo.getP2pVersion() < 3)
                 playbackTypeImg.setVisibility(View.INVISIBLE);
            else if(deviceInfo.getP2pVersion() > 2)
                 playbackTypeImg.setVisibility(View.VISIBLE);
            playbackTypeImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    showEventFilterDialog();

                }
            });
        }
        if (returnLiveImg != null) {
            returnLiveImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                 CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
                    stopListening();
                    stopTalk();
                    timelinePlayback = false;
                    decodeFlag = true;
                    // Cleared before the live stream restarts, so the new stream is not treated as
                    // already having a key frame.
                    deviceInfo.isHaveIframe = false;
                    CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(
                            deviceUid, cameraChannel);
                    decodeFlag = true;
                    // Detaches this activity from count callbacks while in live view.
                    CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);
                    // Drops buffered playback audio so it does not play over the live stream.
                    if (audioBuffer != null)
                        audioBuffer.ClearAll();
                    if(timeline!=null){
                        timeline.resetToToday();
                        timeline.scrollToCurrentTime();
                    }



                    // Starts the delayed loop again, which keeps the live stream running until
                    // playback mode is entered.
                    requestRecordBitmap();
                }
            });

        }

        buttonIconD = (ImageView) findViewById(R.id.date_select_pre_v);
        buttonIconE = (ImageView) findViewById(R.id.date_select_next_v);
        buttonLayoutA = (LinearLayout) findViewById(R.id.date_select_pre_v_ll);
        buttonLayoutB = (LinearLayout) findViewById(R.id.date_select_next_v_ll);

        if (buttonLayoutA != null) {
            buttonLayoutA.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isTimelineEnabled = true;
                    forceReload = true;
                    timelinePlayback = false;
                    CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
                    stopListening();
                    stopTalk();
                    // The day can step below 1. Any resulting year under 10 is reset to today.
                    timeline.setCurrentDay(timeline.getCurrentDay()-1);
                    if(timeline.getCurrentYear()<10){
                        timeline.resetToToday();
                    }
                    requestRecordBitmap();
                }
            });
        }

        if (buttonLayoutB != null) {
            buttonLayoutB.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isTimelineEnabled = true;
                    forceReload = true;
                    timelinePlayback = false;
                    decodeFlag = false;
                    CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
                    stopListening();
                    stopTalk();
                    timeline.setCurrentDay(timeline.getCurrentDay()+1);
                    requestRecordBitmap();
                }
            });
        }

        dateLabel = (TextView) findViewById(R.id.live_time_tv);
        dateScreenImg = (ImageView) findViewById(R.id.playback_date_screen_img);
        if (dateScreenImg != null) {
            dateScreenImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService
                            (LAYOUT_INFLATER_SERVICE);
                    chooseDialogView = inflater.inflate(R.layout.timeline_choose_dialog,
                            null);
                    initPopup();
                    kankan.wheel.widget.timewheeltools.d adapter = new kankan.wheel.widget.timewheeltools.d(LiveViewYLianIPCActivity.this);
                    timeWheel = new kankan.wheel.widget.timewheeltools.f(
                            chooseDialogView, 0);
                    timeWheel.a = adapter.a();
                    Calendar cld = Calendar.getInstance();
                    // The timeline start is in seconds. Calendar.MONTH is zero-based, and it is
                    // passed to the wheel as is.
                    cld.setTimeInMillis(((long) timeline.getToadyStartTime()) * 1000);
                    selectedYear = cld.get(Calendar.YEAR);
                    selectedMonth = cld.get(Calendar.MONTH);
                    selectedDay = cld.get(Calendar.DAY_OF_MONTH);
                    currentHour = cld.get(Calendar.HOUR_OF_DAY);
                    // pendingIndex holds the minute here.
                    pendingIndex = cld.get(Calendar.MINUTE);
                    timeWheel.a(selectedYear,
                            selectedMonth, selectedDay, currentHour, pendingIndex);
                    if(datePopup != null)
                    datePopup.showAtLocation(findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
                    if(timeline.getCurrentYear()<10){
                        timeline.resetToToday();
                    }
                    bindPopupListeners();
                }

            });
        }

        // Asks the device for the record bitmap only when none has been received yet. Otherwise
        // the cached layers are reapplied below.
        if (bitmapTimeData == null)
            requestRecordBitmap();
        // Devices below P2P version 3 are always filtered with type 0, whatever was chosen
        // earlier.
        if(deviceInfo.getP2pVersion() < 3){
            eventType = 0;
        }
        timeline.setCurrentShowEventType(eventType);
        if(bitmapTimeData!=null){
            timeline.setNoteInfoData(bitmapTimeData);
        }
        if(timeData!=null){
            timeline.setNoteInfoAlarmData(timeData);
        }
        // A nonzero day means a date was picked before, and the timeline is restored to it instead
        // of today.
        if (selectedDay != 0) {
            timeline.setCurrentDay(selectedDay);
            timeline.setCurrentMonth(selectedMonth);
            timeline.setCurrentYear(selectedYear);
            timeline.invalidate();
            if (dateLabel != null)
                dateLabel.setText("" + DateUtils.getLocalTime(timeline.getToadyStartTime()*1000l));
        }
        if(UbiaApplication.ISVRHARDDECODE){
            new Thread(new Runnable() {
                public void run() {

                    // Release and re-init of the hardware decoder run off the UI thread under
                    // lock, so they never interleave with other code holding the same lock.
                    synchronized (lock) {
                        releaseHardDecoder();
                        initMediaDecoder();
                    }
                };
            }).start();
        }
    }

    private void requestRecordBitmap() {
        Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        int startTime, endTime;
        // A year below 10 is treated as an unset day, and the timeline snaps back to today before
        // the range is read.
        if(timeline.getCurrentYear()<10)
            timeline.resetToToday();
        // Start and end are in seconds, which is why they are multiplied by 1000 for the date
        // label and the log.
        startTime = timeline.getToadyStartTime();
        endTime = timeline.getToadyEndTime();
        if (dateLabel != null)
            dateLabel.setText("" + DateUtils.getLocalTime(((long) endTime) * 1000));
        LogHelper.d("new Date().getTime()=" + new Date().toString()
                + "      " + startTime
                + "       startTime:" + DateUtils.getStringTime((long) startTime * 1000) +
                "    endTime:" + DateUtils.getStringTime((long) endTime * 1000)
                + "   endTime:" + endTime);

        // The request is posted 1.5 s later and then runs on its own thread, so neither the wait
        // nor the loop below blocks the UI thread. Any exception ends the loop silently.
        // A newer request ends the loop of an older one.
        final int gen = ++bitmapRequestGen;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // keeps starting the live stream until playback mode is entered, then asks for the record bitmap once
                            while (connectionActive && gen == bitmapRequestGen) {
                                if (timelinePlayback) {

                                    // Only devices with P2P version 3 or higher get the chosen
                                    // event filter. Older ones always get type 0.
                                    if(deviceInfo.getP2pVersion() > 2){
                                        CPPPPIPCChannelManagement.getInstance()
                                                .userIPCRecordBitmap(
                                                        deviceInfo.UID, startTime, endTime, eventType);
                                    }else{
                                        CPPPPIPCChannelManagement.getInstance()
                                                .userIPCRecordBitmap(
                                                        deviceInfo.UID, startTime, endTime, (byte)0);
                                    }
                                    // For doorbells, listening resumes on the UI thread only if it
                                    // was pending.
                                    if(deviceInfo.isDoolBell){
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (doorbellPending == true) {
                                                    startListening();
                                                }
                                            }
                                        });
                                    }

                                    break;
                                }
                                if (!timelinePlayback) {
                                    CPPPPIPCChannelManagement.getInstance()
                                            .StartPPPPLivestream(
                                                    deviceInfo.UID,
                                                    cameraChannel);
                                    SystemClock.sleep(1000);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }).start();

            }
        }, 1500);
    }

    private void pausePlayback() {
        LogHelper.i("onTouch", "button_say.StartAudio setPausePlay");
        // The current event filter is sent with pause and resume too.
        CPPPPIPCChannelManagement.getInstance().PauseBitMapPlayPlayBack(deviceUid, eventType);
    }

    private void resumePlayback() {
        LogHelper.i("onTouch", "button_say.StartAudio setResumePlay");
        CPPPPIPCChannelManagement.getInstance().PauseBitMapResumePlayBack(deviceUid, eventType);
    }

    private void applyNetworkInfo() {
        if (progressBar != null) {
            progressBar.show();
        }
        DevIpInfo info = new DevIpInfo(deviceInfo.getDii());
        // DHCP is sent as the opposite of the static-IP choice. The progress bar is shown before
        // the request goes out.
        info.fgDhcp = !useStaticIp;
        CPPPPIPCChannelManagement.getInstance().setNetWorkInfo(deviceInfo.UID, info);
    }

    private void showProgressDialog() {
        progressValue = 0;
        firmwareDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent)
                .create();
         View vt_pro = firmwareDialog.getLayoutInflater().inflate(
                R.layout.dialog_progress_value, null);
        firmwareDialog.setView(vt_pro);
        progressBar2 = (ProgressBar) vt_pro
                .findViewById(R.id.configure_pb);
        progressText = (TextView) vt_pro
                .findViewById(R.id.configure_tv);
        // The bar's maximum is 125, not 100, so the percent text and the bar position are not the
        // same scale.
        progressBar2.setMax(125);
        progressText.setText("0" + "%");
        firmwareDialog.setCanceledOnTouchOutside(false);
        firmwareDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(
                            DialogInterface dialog) {
                        // Closing the dialog in any way clears the confirmation, so a later
                        // upgrade must be confirmed again.
                        isFirmwareConfirmed = false;

                    }
                });
        firmwareDialog.show();
        // Message 104 starts the progress updates 2 s after the dialog appears.
        upgradeHandler.sendEmptyMessageDelayed(
                104, 2000);
    }

    private void showEventFilterDialog() {
        filterDialog = new AlertDialog.Builder(LiveViewYLianIPCActivity.this).create();
        LayoutInflater inflater = filterDialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_ipc_setting_choose, null);
        filterDialog.setView(view);
        TextView tv_title = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView options01_tv = (TextView) view.findViewById(R.id.options01_tv);
        TextView options02_tv = (TextView) view.findViewById(R.id.options02_tv);
        TextView options03_tv = (TextView) view.findViewById(R.id.options03_tv);
        tv_title.setText(getString(R.string.txtRecordfilterSetting));
        options01_tv.setText(getString(R.string.evttype_all));
        options01_tv.setVisibility(View.VISIBLE);
        options02_tv
                .setText(getString(R.string.all_day_record));
        options02_tv.setVisibility(View.VISIBLE);
        options03_tv.setText(getString(R.string.alarm_record));
        options03_tv.setVisibility(View.VISIBLE);
        // The stored value 0xff is the byte -1, so "all" is highlighted by this test. Type 0, used
        // for older devices, highlights no option.
        if (eventType == -1) {
            options01_tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        } else if (eventType == 2) {
            options02_tv
                    .setTextColor(getResources().getColor(R.color.blue_light));
        } else if (eventType == 13) {
            options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
        }
        options01_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each choice stores the type, applies it to the timeline, and asks for the record
                // bitmap again with the new filter.
                eventType = (byte) 0xff;

                filterDialog.dismiss();
                timeline.setCurrentShowEventType(eventType);
                requestRecordBitmap();
            }
        });
        options02_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventType = (byte) 0x02;

                filterDialog.dismiss();
                timeline.setCurrentShowEventType(eventType);
                requestRecordBitmap();
            }
        });
        options03_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                eventType = (byte) 0x0D;

                filterDialog.dismiss();
                timeline.setCurrentShowEventType(eventType);
                requestRecordBitmap();
            }
        });
        filterDialog.show();
    }

    private void closeCamera()
    {
        // The snapshot is saved before the sound state is reset.
        saveSnapshot();
        resetSoundState();
        LogHelper.i("IOTCamera", "this.mCamera\t\tthis.finish();");
    }
	/**
	 * Reads passwordVisible without changing it. When it is true, the text is shown in plain form
	 * with the seen icon. The other three compound drawables are kept as they are.
	 */
	private void togglePasswordVisibility() {
		if (passwordVisible) {
			passwordEdit.setCompoundDrawables(
					passwordEdit.getCompoundDrawables()[0],
					passwordEdit.getCompoundDrawables()[1],
					seenIcon,
					passwordEdit.getCompoundDrawables()[3]);
			passwordEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			passwordEdit.setCompoundDrawables(
					passwordEdit.getCompoundDrawables()[0],
					passwordEdit.getCompoundDrawables()[1],
					unseenIcon,
					passwordEdit.getCompoundDrawables()[3]);
			passwordEdit
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}
		// Moves the cursor back to the end after the transformation changes.
		passwordEdit.setSelection(passwordEdit.getText().length());
	}

	/**
	 * Called on device setup and whenever privacy mode changes. Exactly one surface is left
	 * attached: the panoramic GLView when the device reports VR mode with full-view support,
	 * otherwise the Monitor. While fullScreen is set, both are detached and the privacy background
	 * is shown.
	 */
	private void updateLayoutForDevice(DeviceInfo device) {
		// Model code "13" with full view never shows the OSD.
		if ("13".equals(deviceModelCode)
				&& device.getFgSupportFullView() == 1) {
			device.setFgSupportOsd(0);
		}
		zoomScale = 0.8f;

		aspectRatio = 0.618f;
		imageControlLayout = (RelativeLayout) findViewById(R.id.vr_mode_gray_iv_rl);
		refreshButton = (ImageButton) findViewById(R.id.img_control_runrefresh);
		if (refreshButton != null) {
			refreshButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					autoRotate = !autoRotate;
					updateRotationButton();
				}
			});
			updateRotationButton();
		}
		squareLayout = (SquareLayout) findViewById(R.id.glview_squareLayout);
		if (!fullScreen) {
			if (device != null
					&& (device.getVrmode() != 0 && device
							.getFgSupportFullView() == 1)) {
				// support VR mode
				if (installDirectionButton != null
						&& !UIFuntionUtil.showFindCamInstallMode()) {
				} else if (installDirectionButton != null) {
					if (device.isDoolBell) {
						installDirectionButton.setVisibility(View.GONE);
					} else {
						installDirectionButton.setVisibility(View.VISIBLE);
					}
					if (device.getInstallmode() == 4) {
						installDirectionButton.setBackgroundResource(R.drawable.add_icon_equipment_down_360);
					} else {
						installDirectionButton.setBackgroundResource(R.drawable.add_icon_equipment_forward_180);
					}
				}
				// The old GLView is recycled and detached before it is looked up again, so a
				// previous camera attachment does not stay live.
				if (glView != null) {
					glView.recycled();
					glView.deattachCamera();
				}
				// 重取
				glView = null;
				glView = (GLView) findViewById(R.id.monitorLayout_glview);
				if (!isLandscape) {
					((View) findViewById(R.id.live_amplify_vertical_rl))
							.setVisibility(View.GONE);
				}
				if (monitorLayout != null) {
					monitorLayout = null;
				}
				monitorLayout = (RelativeLayout) findViewById(R.id.monitor_rl);
				if (refreshButton != null) {
					refreshButton.setVisibility(View.VISIBLE);
				}
				if (glView != null) {
					glView.setVisibility(View.VISIBLE);
				}
				if (monitor != null) {
					monitor.deattachCamera();
					monitor.setVisibility(View.GONE);
				}
				if (squareLayout != null) {
					squareLayout.setVisibility(View.VISIBLE);
				}
				glView.attachCamera(camera, device.getInstallmode(), device);
				glView.setVisibility(View.VISIBLE);
				glView.setCameraPutModel(device.getInstallmode());
				glView.receiveFrameData(device.getSnapshot());
				glView.setIsHorizontal(isLandscape);
				glView.setHandle(uiHandler);
				if (imageControlLayout != null) {
					imageControlLayout.setVisibility(View.VISIBLE);
				}
				if (amplifyTextView != null){
					amplifyTextView.setVisibility(View.VISIBLE);
				}
				float showScale = 960;
				// The panoramic view uses a square ratio. For example, 960 by 960 gives 1:1. The
				// normal view uses 16:9.
				updateAspectRatio(showScale, showScale);
			}else {

				if (installDirectionButton != null) {
					installDirectionButton.setVisibility(View.GONE);
				}

				// When isVisible is true, the Monitor is recycled and looked up again. Otherwise
				// the existing instance is reused. isVisible is cleared afterwards, so the next
				// call reuses the instance.
				if (isVisible){
						if (monitor != null) {
						monitor.deattachCamera();
							monitor.recycled();
						}
						monitor = null;
						monitor = (Monitor) findViewById(R.id.monitorLayout_nomal);
				}else {
					if (monitor == null){
						monitor = (Monitor) findViewById(R.id.monitorLayout_nomal);
					}
				}
				// The layout has no normal monitor, so the rest of the setup is skipped.
				if (monitor == null){
					return;
				}
				isVisible = false;
				monitor.setIsHorizontal(isLandscape);
				monitor.setPlayersOperationsInterface(new Monitor.PlayersOperationsInterface() {
                        @Override
                        public void changeOffSetTo(int offsetX, int offsetY) {
							LiveViewYLianIPCActivity.this.offsetX = offsetX;
							LiveViewYLianIPCActivity.this.offsetY = offsetY;
                        }

                        @Override
                        public void changeRotationMode() {
                            configChanged = true;
                        }

                        @Override
                        public void changeScaleAndData(float scale, Rect zoomRect) {
							LiveViewYLianIPCActivity.this.zoomScale2 = scale;
							// The rectangle is copied, so later changes by the Monitor do not
							// alter the stored zoom state. startSetScaleData hands it back
							// unchanged.
							Rect rt = new Rect();
							rt.set(zoomRect);
							LiveViewYLianIPCActivity.this.zoomRect = rt;
                        }

                        @Override
                        public void changeScaleValue(String value) {
                            // The zoom text travels to holdHandler as message 104 with the scale
                            // string in obj.
                            Message msg = new Message();
                            msg.what = 104;
                            msg.obj = value;
							zoomHandler.sendMessage(msg);
                        }

                        @Override
                        public void startSetScaleData() {
							monitor.setScaleData(isLandscape, zoomScale2, zoomRect);
                        }
                    });
				monitor.setHandle(uiHandler);
				monitor.invalidate();
				monitor.setmUid(deviceUid);
				// Tapping the video is handled only in landscape.
				if (isLandscape){
					monitor.setOnClickListener(this);
				}
				if (!isLandscape) {
					((View) findViewById(R.id.live_amplify_vertical_rl))
							.setVisibility(View.VISIBLE);

					if (monitorLayout != null) {
						monitorLayout = null;
					}
					monitorLayout = (RelativeLayout) findViewById(R.id.monitor_rl);
					if (imageControlLayout != null) {
						imageControlLayout.setVisibility(View.GONE);
					}
					updateAspectRatio(16f, 9f);
				}
				if (monitor != null) {
					monitor.attachCamera(device.getSnapshot());
					monitor.setVisibility(View.VISIBLE);
				}
				if (squareLayout != null) {
					squareLayout.setVisibility(View.GONE);
				}
				if (glView != null) {
					glView.setVisibility(View.GONE);
				}
				if (refreshButton != null) {
					refreshButton.setVisibility(View.GONE);
				}
				monitor.setIsHorizontal(isLandscape);
				monitor.setHandle(uiHandler);
				if (amplifyTextView != null){
					amplifyTextView.setVisibility(View.GONE);
				}
			}
		}

		if (fullScreen){
			if (snapshotImage != null) {
				snapshotImage.setBackgroundResource(R.drawable.live_pics_cctv_bg_privacy);
				snapshotImage.setVisibility(View.VISIBLE);
				LinearLayout unlock_ll = (LinearLayout) findViewById(R.id.unlock_ll);
				if (unlock_ll != null) {
					unlock_ll.setVisibility(View.VISIBLE);
				}
				if (squareLayout != null) {
					squareLayout.setVisibility(View.GONE);
				}
				if (glView != null) {
					glView.deattachCamera();
					glView.setVisibility(View.GONE);
				}
				if (monitor != null) {
					monitor.deattachCamera();
					monitor.setVisibility(View.GONE);
				}
			}
			if (amplifyTextView != null){
				amplifyTextView.setVisibility(View.GONE);
			}

			updateAspectRatio(16f, 9f);
		}else {
			if (snapshotImage != null) {
				snapshotImage.setBackgroundResource(R.drawable.live_pics_cctv_bg_privacy);
				snapshotImage.setVisibility(View.GONE);
				LinearLayout unlock_ll = (LinearLayout) findViewById(R.id.unlock_ll);
				if (unlock_ll != null) {
					unlock_ll.setVisibility(View.GONE);
				}
			}
		}
	}
	//load pictures from the disk
	private void loadImagesFromDir(File dir) {
		File deviceDir;
		if (deviceInfo.isNvrHost)
			deviceDir = new File(dir.getAbsolutePath()	+ "/" + deviceInfo.getiChannel());
		else
			deviceDir = new File(dir.getAbsolutePath() + "/");

		if (deviceDir.exists()) {
			for (File file : deviceDir.listFiles()) {
				// The extension test is case-insensitive and matches ".JPG" or ".MP4" anywhere in
				// the name.
				if (!file.isDirectory() && file.isFile() && (file.getName().toUpperCase().contains(".JPG") ||
							file.getName().toUpperCase().contains(".MP4"))) {
					Log.v("getDeviceImages", "file.getTotalSpace() ="
							+ file.getTotalSpace());
					// MP4 files below 25600 bytes (25 KiB) are deleted and never listed.
					if (file.getName().toUpperCase().contains(".MP4")
							&& file.length() < 25600) {
						file.delete();
					}else {
						ImageInfo image = new ImageInfo();
						image.name = file.getName();
						image.path = file.getAbsolutePath();
						image.uri = "file://" + image.path;
						image.lastModifed = file.lastModified();

						image.device = deviceInfo;
						if (image.path.toUpperCase().contains(".MP4")) {
							image.isRecodeImage = true;
						} else {
							image.isRecodeImage = false;
						}
						imageInfos.add(image);


						String time = DateUtils.getStringTime(
								image.lastModifed, "yyyy-MM-dd  HH-mm-ss");


						// The first 10 characters of the "yyyy-MM-dd  HH-mm-ss" string are the
						// yyyy-MM-dd part. That part is the per-day key, and because the TreeMap
						// orders keys as strings, days come out in ascending date order.
						final String date = time.substring(0, 10);
						
						if(imagesByDate.containsKey(date) == false)
						{
							// currentDayImages ends up pointing at the most recently created day
							// list.
							currentDayImages = new ArrayList<ImageInfo>();
							currentDayImages.add(image);
							imagesByDate.put(date, currentDayImages);
						}
						else
						{
							imagesByDate.get(date).add(image);
						}
					}
				}
			}
		}

	}
	/**
	 * The zoom label is shown only for model codes 12, 30, 31 and 20, or when versionNameSub is
	 * "33", and only for devices without full view. A scale of "2.0" is shown as "X2.0".
	 */
	private void showZoomLabel(final String scale) {
		if (!("12".equals(deviceModelCode)
				|| "31".equals(deviceModelCode)
				|| "30".equals(deviceModelCode)
				|| UbiaApplication.versionNameSub.equals("33")
				|| "20".equals(deviceModelCode))
			|| hiddenHintView == null
			|| deviceInfo.getFgSupportFullView() != 0)
			return;
		if (hiddenHintView != null
				&& deviceInfo.getFgSupportFullView() == 0) {
			hiddenHintView.setText("X" + scale);
		}
		if (shownHintView != null
				&& deviceInfo.getFgSupportFullView() == 0) {
			shownHintView.setText("X" + scale);
		}
	}

	private void handleIncomingFrame(String avChannel, byte[] buf,
                                     int frameType, int codecId, int onlineNum, int pcmDataBuf,
                                     int size, AVFrame paramAVFrame) {
		currentFrame = paramAVFrame;
		// Frames are held back until the first frame whose type is not 0 arrives. That frame sets
		// isHaveIframe and timelinePlayback. The decoder only accepts input once timelinePlayback
		// is true, so the stream always starts decoding from that frame.
		if (frameType == 0 && !deviceInfo.isHaveIframe) {
			// no I frame since the switch yet: the frame only goes to a running recording
			LogHelper.tipOutPut_FrameChange(this.getClass().getSimpleName(), "No I frame after the switch");
			// Held-back frames reach the recording only if an earlier frame has already set
			// timelinePlayback.
			if (timelinePlayback && recordHelper.isRecording()) {
				recordHelper.writeFrame(currentFrame);
			}
			return;
		} else {
			deviceInfo.isHaveIframe = true;
			timelinePlayback = true;
		}
	}

	/**
	 * Type 0 arms and type 1 disarms. Any other value clears armed without changing the switch
	 * image. The confirmation sound plays only when isToast and isFileReceived are both set. A new
	 * player is created each time and stored in mediaPlayer.
	 */
	private void setProtectionState(int protectionType, boolean isToast) {
		armed = protectionType == 0;
		LogHelper.d("", "protectionType:" + protectionType);
		if (protectionType == 1) {
			// Disarm
			armSwitchImage.setImageResource(R.drawable.setting_switch_off);
			if (isToast) {
				if (isFileReceived){
					// A separate Chinese clip is used when the app runs with the China setting.
					if (UbiaApplication.isChinaSetting()) {
						mediaPlayer = MediaPlayer.create(LiveViewYLianIPCActivity.this,
								R.raw.disarming_success_ch);
						mediaPlayer.setLooping(false);
						mediaPlayer.start();
					} else {
						mediaPlayer = MediaPlayer.create(LiveViewYLianIPCActivity.this,
								R.raw.disarming_success);
						mediaPlayer.setLooping(false);
						mediaPlayer.start();
					}
				}


			}
		} else if (protectionType == 0) {
			// Arm
			armSwitchImage.setImageResource(R.drawable.setting_switch_on);
			if (isToast) {
				if (isFileReceived){
					if (UbiaApplication.isChinaSetting()) {
						mediaPlayer = MediaPlayer.create(LiveViewYLianIPCActivity.this,
								R.raw.arming_success_ch);
						mediaPlayer.setLooping(false);
						mediaPlayer.start();
					} else {
						mediaPlayer = MediaPlayer.create(LiveViewYLianIPCActivity.this,
								R.raw.arming_success);
						mediaPlayer.setLooping(false);
						mediaPlayer.start();
					}
				}


			}
		}
	}


	/**
	 * Only MEDIA_MOUNTED counts as mounted, so a read-only mount returns false.
	 */
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	/**
	 * Runs once per received frame and is synchronized so that only one caller at a time feeds
	 * input to and drains output from the shared codec. Both dequeue calls use a zero timeout and
	 * never block: if no input buffer is free, the frame is dropped, and at most one output buffer
	 * is drained per call.
	 */
	private synchronized void decodeVideoFrame2(String uid, byte[] frmData, int decoder,
            int resolution, int onLineNum, int pcmDataBuf, int size,
            AVFrame paramAVFrame) {
		if (mediaCodec != null) {
			if (decoder == 1){
				timelinePlayback = true;
			}
			if (timelinePlayback){
				ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
				MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
				int inInidex = mediaCodec.dequeueInputBuffer(0);
				if (inInidex >= 0) {
					ByteBuffer buffer = inputBuffers[inInidex];
					buffer.clear();
					buffer.put(frmData, 0, frmData.length);
					mediaCodec.queueInputBuffer(inInidex, 0, frmData.length, 0, 0);
				}
				int outIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
				if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
					// no output available yet
				} else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat newFormat = mediaCodec.getOutputFormat();
					newFormat.getInteger(MediaFormat.KEY_WIDTH);
				} else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					// output buffers are fetched again for every decoded frame
				} else if (outIndex >= 0) {
					// An empty output buffer is still released, but it is not rendered.
					boolean render = bufferInfo.size != 0;
					ByteBuffer[] mBufferInfos = mediaCodec.getOutputBuffers();
					ByteBuffer outputBuffer = mBufferInfos[outIndex];
					byte[] outputData = new byte[bufferInfo.size];
					Log.i("Monitor", ">>>>>>>>######## bufferInfo.size ="
							+ bufferInfo.size);
					if (outputBuffer != null) {
						Log.i("Monitor", ">>>>>>>>outputBuffer != null");
						outputBuffer.get(outputData);
						outputBuffer.clear();

						if (outputData.length > 0) {
							MediaFormat format = mediaCodec.getOutputFormat();
							int videoWidth = format
									.getInteger(MediaFormat.KEY_WIDTH);
							int videoHeight = format
									.getInteger(MediaFormat.KEY_HEIGHT);
							int colorFormat = format
									.getInteger(MediaFormat.KEY_COLOR_FORMAT);
							// The software fallback is written to preferences, so later sessions
							// also start with software decoding. The old software decoder is
							// released before a new one is created.
							if (colorFormat != 19 /* YUV420P */
									&& colorFormat != 21 /* YUV420SP */) {
								// unsupported output color format: fall back to software decoding
								PreferenceUtil
										.getInstance()
										.putBoolean(
												"IS_HARDDECODE_CHECKED",
												false);
								if (h264Decoder != null) {
									h264Decoder.release();
									h264Decoder = null;
									decoderInitialized = false;
								}

								h264Decoder = new H264Decoder();
								decoderInitialized = true;
								glView.getRenderer().setHardDecodeMode(false);
								releaseHardDecoder();
								decoderReady = false;
								return;
							}

							// Width, height and color format are read from the current output
							// format for every frame, so a resolution change mid-stream reaches
							// the renderer with the next frame.
							AVFrame mAVFrame = new AVFrame(outputData, bufferInfo.size);
							mAVFrame.frmData = outputData;
							mAVFrame.setVideoWidth(videoWidth);
							mAVFrame.setVideoHeight(videoHeight);
							mAVFrame.setColorFormat(colorFormat);
							frameQueue.addLast(mAVFrame);
						}
					}
					mediaCodec.releaseOutputBuffer(outIndex, render);
				}
			}

		}
	}

	/**
	 * fullScreen doubles as the privacy flag, and updateLayoutForDevice reads it to hide the video
	 * and show the privacy background.
	 */
	private void setPrivacyEnabled(boolean enabled) {
		if (progressBar != null) {
			progressBar.dismiss();
		}
		if (enabled) {
			privacyModeImage.setImageResource(R.drawable.setting_switch_on);
			fullScreen = true;
			LinearLayout unlock_ll = (LinearLayout) findViewById(R.id.unlock_ll);
			if (unlock_ll != null) {
				unlock_ll.setVisibility(View.VISIBLE);
			}
		} else {
			privacyModeImage.setImageResource(R.drawable.setting_switch_off);
			fullScreen = false;
			LinearLayout unlock_ll = (LinearLayout) findViewById(R.id.unlock_ll);
			if (unlock_ll != null) {
				unlock_ll.setVisibility(View.GONE);
			}
		}
		updateLayoutForDevice(deviceInfo);
	}

	/**
	 * The progress bar shown here is dismissed in setPrivacyEnabled. Mode 2 turns privacy on and
	 * mode 0 turns it off.
	 */
	private void applyPrivateMode(boolean enable) {
		progressBar.show();
		if (enable) {
			if (UIFuntionUtil.usePrivateViewWithPassword(deviceInfo
					.getP2pVersion())) {
				CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
			} else {

				// For P2P versions without the password flow, the first enable request only shows
				// the confirmation popup or dialog. Later requests send mode 2 directly, because
				// privacyDialogShown is never cleared here.
				if (privacyDialogShown == false) {
					privacyDialogShown = true;
					if (privacyPopup != null){
						privacyPopup.showAtLocation(findViewById(R.id.rlmonitor),
								Gravity.CENTER, 0, 0);
					}else {
						showReplaceDialog2();
					}
				} else {
					CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
				}
			}
		} else {
			CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 0);
		}
	}

	/**
	 * Only error type -12 switches to the privacy picture. Other codes leave the image as it is.
	 */
	private void showPrivacyImage(int errType) {
		if (errType == -12) {
			snapshotImage.setImageResource(R.drawable.live_pics_cctv_bg_privacy);
		}
	}

	private void setAlarmSwitch(boolean b) {
		if (b) {
			alarmSwitchImage.setImageResource(R.drawable.setting_switch_on);
		} else {
			alarmSwitchImage.setImageResource(R.drawable.setting_switch_off);
		}
		alarmSwitchOn = b;
	}

	/**
	 * Highlights one of four options and clears the rest to transparent (0x00). Values outside 0
	 * to 3 only dismiss the popup.
	 */
	private void selectColorOption(int option){
		colorPopup.dismiss();
		if (option == 0) {
			colorOptionLayout0.setBackgroundColor(getResources().getColor(R.color.blue));
			colorOptionLayout1.setBackgroundColor(0x00);
			colorOptionLayout2.setBackgroundColor(0x00);
			colorOptionLayout3.setBackgroundColor(0x00);
		}else if (option == 1){
			colorOptionLayout0.setBackgroundColor(0x00);
			colorOptionLayout1.setBackgroundColor(getResources().getColor(R.color.blue));
			colorOptionLayout2.setBackgroundColor(0x00);
			colorOptionLayout3.setBackgroundColor(0x00);
		}else if (option == 2){
			colorOptionLayout0.setBackgroundColor(0x00);
			colorOptionLayout1.setBackgroundColor(0x00);
			colorOptionLayout2.setBackgroundColor(getResources().getColor(R.color.blue));
			colorOptionLayout3.setBackgroundColor(0x00);
		}else if (option == 3){
			colorOptionLayout0.setBackgroundColor(0x00);
			colorOptionLayout1.setBackgroundColor(0x00);
			colorOptionLayout2.setBackgroundColor(0x00);
			colorOptionLayout3.setBackgroundColor(getResources().getColor(R.color.blue));
		}

	}

	/**
	 * The audio info row is visible only while motion detection is on.
	 */
	private void setMotionSwitch(boolean b) {
		if (b) {
			motionEnableImage.setImageResource(R.drawable.setting_switch_on);
			audioInfoLayout.setVisibility(View.VISIBLE);
		} else {
			motionEnableImage.setImageResource(R.drawable.setting_switch_off);
			audioInfoLayout.setVisibility(View.GONE);
		}
	}

    /**
     * The index goes from 0 to 2 for frames A to C. Any other index changes no colour, but the
     * popup is still dismissed, so colorPopup must be non-null.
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
    	colorPopup.dismiss();
    }
    
    /**
     * Only the visible path plays the scale animation. fullViewOn always follows the requested
     * state.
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
     * The index does not follow the frame letters: 0 highlights C, 1 highlights B and 2 highlights
     * A. The popup is dismissed in every case.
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
    	if (!playbackMode) {
    		if (on) {
    			settingSwitchImage.setImageResource(R.drawable.setting_switch_on);
    		} else {
    			settingSwitchImage.setImageResource(R.drawable.setting_switch_off);
    		}
    	}
    }

    /**
     * The quality codes map to labels as follows: 1 is VGA, 0 is HD, 2 is 1080p and 250 is auto.
     * Any other value is still sent to the device, but it changes none of the highlights or
     * labels.
     */
    private void changeStreamQuality(int quality)
    {
        if (UbiaApplication.ISVRHARDDECODE)
        {
            // The hardware decoder is rebuilt on its own thread under lock, so the release and the
            // re-init never interleave with other code that holds the same lock.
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
        // An open popup is closed. If there is none, the setting popup is opened instead.
        if (colorPopup != null) {
            colorPopup.dismiss();
        }else{
            showSettingPopup();
        }
        // The snapshot is saved before the stream switch is requested, so it shows the old stream.
        saveSnapshot();
        this.timelinePlayback = false;
        this.decodeFlag = Boolean.valueOf(true);
        // The I-frame flag is cleared before the switch, so frames from the new stream start with
        // isHaveIframe false.
        this.deviceInfo.isHaveIframe = false;
        CPPPPIPCChannelManagement.getInstance().ChangePPPPLivestream(this.deviceUid, quality);
        try
        {
            // This blocks the calling thread for 500 ms after the switch request and before
            // cameraChannel and the highlights change.
            Thread.sleep(500);
        }
        catch (InterruptedException ex)
        {
            ex.printStackTrace();
        }
        cameraChannel = quality;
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
        destroyed = true;
    }
    
    /**
     * On success the message ends with the nickname and firmwareVersion. On failure the title
     * turns red and the version is left out. updateTipShowing is cleared only when OK is pressed.
     */
    private void showFirmwareUpdateResult(boolean success)
    {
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
        messageView.setGravity(0);
        view.findViewById(R.id.separator).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.name_change_cancel)).setVisibility(View.GONE);
        TextView okView = (TextView) view.findViewById(R.id.name_change_ok);
        okView.setText(getString(R.string.ok));
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                updateTipShowing = false;
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    private void setModelText(int model)
    {
    	// Models 0 to 3 have labels. Other values, or a missing label view, change nothing.
    	if (bottomLabelA != null)
		{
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
        // This only sets the flag. No view or decoder is touched here.
        decodePaused = waiting;
    }

    /**
     * The request is skipped while environmentMode is still -1 (not yet read), when the mode would
     * not change, or when there is no progress bar to show.
     */
    private void setEnvironmentMode(int modeIndex)
    {
    	// The progress bar is shown only when a request is actually sent.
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
    	// Modes 0 to 3 have labels. Other values, or a missing label view, change nothing.
    	if (bottomLabelB != null)
		{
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
    	progressBar.show();
    	CPPPPIPCChannelManagement.getInstance().SetAlarmModeParam(deviceInfo.UID,modeIndex);
    }
    
    // 设置红外模式后重新读取设备高级参数
    private void applyIrMode(int mode)
    {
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
    	// In playback mode the panel argument is ignored, and each call just toggles the timeline.
    	// The timeline is refreshed only when it becomes visible.
    	if (playbackMode) {
    		if (findViewById(R.id.timelineView).getVisibility() != View.VISIBLE) {
    			findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
    			requestRecordBitmap();
    		} else {
    			findViewById(R.id.timelineView).setVisibility(View.GONE);
    		}
    	} else if (!forcePanelRefresh && panel == this.currentPanel) {
    		// asking again for the open panel goes back to the photo panel
    		if (this.currentPanel != 102) {
    			showPanel(102);
    		}
    	} else {
    		setOverlayVisible(false);
    		// Pending music-panel message 105 is dropped before the layouts switch, so it cannot
    		// act on the panel being left.
    		musicHandler.removeMessages(105);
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
    				// The record controller is started only when it is not already running, so
    				// reopening this panel never starts it twice.
    				if (!recordHelper.isRecording()) {
    					toggleRecording();
    				}
    				break;
    			case 102:
    				requestRecordBitmap();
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
    				// The full panel is the only one that hides both the bottom bar and the video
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
    				ptzView.setVisibility(View.GONE);
    				bottomBarLayout.setVisibility(View.VISIBLE);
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
    				// Opening the music panel asks the device for the current play status right
    				// away.
    				CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
    				break;
    			default:
    				break;
    		}
    	}
    }
    
    /**
     * Pages are 0 home, 1 record, 2 motion, 3 IR, 4 environment and 5 alarm. Other values only
     * store the index.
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
    			// The speaker row is updated only for mBIpcType 1. Otherwise it keeps whatever
    			// visibility it had. This path reads deviceInfo, so it must be set.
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
    
    /**
     * The extra record layout is shown only for all-day recording (1). Values outside 0 to 2
     * change nothing.
     */
    private void setRecordText(int recordModel)
    {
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
    
    /**
     * The edit message carries the sensor value, with every other field zero and a little-endian
     * zero as the byte field. The command id and length are sent as written.
     */
    private void setSensorAlarm(int sensor)
    {
    	progressBar.show();	
    	CPPPPIPCChannelManagement.getInstance().Write433Data(deviceInfo.UID, 8458, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(sensor, 0, 0, 0, Packet.intToByteArray_Little(0)), 16); 	
    }
    
    /**
     * Levels 0 to 4 run from lowest to highest. The motion switch is refreshed from deviceInfo
     * even when the level is out of range.
     */
    private void setMotionLevelText(int motionlevel)
    {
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
		setMotionSwitch(deviceInfo.MotionEnableSwitch == 1);
    }
    
    private void setMotionSensitivity(int ms)
    {
    	// Nothing is sent when the sensitivity is unchanged. The device's current enable switch
    	// goes with the new value, so the switch is not altered.
    	if (deviceInfo.motionsensitivity != ms)
		{
			progressBar.show();	
			CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo.UID,ms,deviceInfo.MotionEnableSwitch);
		}
    }
    
    private void setIrModeText(int css)
    {
    	// Values outside 0 to 2 leave the current text.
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
    	// Modes 0 to 3 are auto, force on, force off and force max. Any other value leaves the
    	// text as it was.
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
    	// The request is skipped while irsetting is still -1 (unknown) or when the value would not
    	// change.
    	if (deviceInfo.irsetting != -1 && deviceInfo.irsetting != ir_led )
		{
			progressBar.show();	
			CPPPPIPCChannelManagement.getInstance().SetIRParam(deviceInfo.UID, ir_led);
		}
    }

    /**
     * No request is sent while the stored mode is -1 or already equals the requested one. The
     * progress bar is shown only when a request actually goes out.
     */
    private void setIrLedMode(int mode) {
        if (this.deviceInfo.ir_led_mode != -1 && this.deviceInfo.ir_led_mode != mode) {
            this.progressBar.show();
            CPPPPIPCChannelManagement.getInstance().SetIRLedParam(this.deviceInfo.UID, mode);
        }
    }

    /**
     * The codes are not in label order: 1 is vertical and 2 is transverse. Any value outside 0 to
     * 3 leaves the text unchanged.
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
     * This has three states. A non-empty list shows the list. An empty list with isPresetListReady
     * set shows the loading layout and leaves the list view as it was. Otherwise the empty text is
     * shown. presetInfos must not be null here.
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
     * Only directions 4 and 2 change the label; any other value keeps the previous text.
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

    private void closeWithResult() {

        LogHelper.i("IOTCamera", "0000000000000000000000000");
        this.progressBar.show();

        // The GL view and the monitor are detached from the camera before the activity finishes,
        // so no frame is drawn into a view that is being torn down.
        if (this.glView != null) {
            this.glView.deattachCamera();
        }

        if (this.monitor != null) {
            this.monitor.deattachCamera();
        }
        LogHelper.i("IOTCamera", "111111111111111111111111111");

        resetSoundState();


        // The caller reads these keys from the result. The snapshot is always sent as null from
        // here.
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", this.devUuid);
        bundle.putString("dev_uid", this.deviceUid);
        bundle.putByteArray("snapshot", null);
        bundle.putInt("camera_channel", this.cameraChannel);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // -1 is Activity.RESULT_OK.
        setResult(-1, intent);
        // closing is set and hideRunnable removed before finish(), so a pending hide cannot run
        // against the closing screen.
        this.closing = true;
        this.handler.removeCallbacks(this.hideRunnable);
        finish();
        System.gc();
        LogHelper.i("IOTCamera", "this.mCamera\t\tthis.finish();");
    }

    private void updateInstallMode(int mode) {
        // The new mode is written to the database first and then to the in-memory record, so both
        // agree before the label is refreshed.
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
        // Empty chunks are never sent, and nothing is sent while talking is off.
        if (talking && length > 0) {
            CPPPPIPCChannelManagement.getInstance().PPPPTalkAudioData(deviceUid, audioData, length, channels);
        }
    }

    @Override
    public void CallBackCameraAdvanceInfo(String UID, String startTime, String endTime, int p4, int p5,
                                          int p6, int p7, int p8, int type, int sensitivity, int p12, int p13, int p14,
                                          int p15, int p16, int p17, int p18, int p19, int p20, int p21, int p22, int p23,
                                          int p24, int p25, int p26, int wrapMode, int wrapBright, int wrapOverlay,
                                          int wrapContrast, byte[] passwordBytes, String deviceName, String wifiName,
                                          String wifiPassword, String ddnsUser, String ddnsPassword, int httpPort) {
    }

    @Override
    public void CallBackGetWIFIList(String UID, byte[] result, int len) {
    }

    @Override
    public void CallBack_CameraCapabilityInfo(String UID, String devName, String p3, int p4,
                                              final int audioEnabled, int p6, int p7, int p8, final int irControl, int p10,
                                              int p11, int p12, int p13, int p14, final int protectionMode, int p16,
                                              int p17, int p18, int p19, final int alarmMode, int p21, int p22,
                                              int alarmSupport, int p24, int p25, int p26, int p27, int p28,
                                              final int featureMask, int p30) {
        // These two flags are set on the calling thread, before the UI work below is posted.
        this.alarmVisible = alarmSupport == 1;
        if (alarmSupport != 1) {
            this.aspectFixed = false;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // featureMask holds one feature per bit. For example, featureMask 5 (binary 101)
                // shows the audio controls (bit 0), hides the clock watermark layout (bit 1 clear)
                // and keeps the audio-in layout (bit 2 set). The audio-in layout is hidden only
                // for mBIpcType 1 with getfgNoSupportAudioIn() equal to 0 and bit 2 clear.
                if (LiveViewYLianIPCActivity.this.camera != null && LiveViewYLianIPCActivity.this.camera.mBIpcType == 1 && LiveViewYLianIPCActivity.this.deviceInfo.getfgNoSupportAudioIn() == 0 && (featureMask >> 2 & 1) == 0) {
                    LiveViewYLianIPCActivity.this.audioInLayout.setVisibility(View.GONE);
                }
                if (LiveViewYLianIPCActivity.this.camera != null && LiveViewYLianIPCActivity.this.camera.mBIpcType == 1) {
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
                    // Protection mode 0 shows the layout; any other value hides it.
                    if (protectionMode == 0) {
                        LiveViewYLianIPCActivity.this.globalProtectionLayout.setVisibility(View.VISIBLE);
                    } else {
                        LiveViewYLianIPCActivity.this.globalProtectionLayout.setVisibility(View.GONE);
                    }
                }
                if (LiveViewYLianIPCActivity.this.irControlLayout != null) {
                    // IR control 0 hides the IR layout; any non-zero value shows it.
                    if (irControl == 0) {
                        LiveViewYLianIPCActivity.this.irControlLayout.setVisibility(View.GONE);
                    } else {
                        LiveViewYLianIPCActivity.this.irControlLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (LiveViewYLianIPCActivity.this.capabilityTipLayout != null) {
                    LiveViewYLianIPCActivity.this.capabilityTipLayout.setVisibility(View.GONE);
                }
            }
        });
        // The preset request (message 995, after 100 ms) is queued only once. The flag is cleared
        // so that later capability callbacks do not repeat it.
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
                LogHelper.v("deviceinfo", "bt.length =" + value.length);
                // Buffers shorter than 60 bytes are ignored and the previous recordParamBuffer is
                // kept. The assignment happens on the UI thread.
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
        // This acts only while this activity is the running one and the report is for the device
        // shown here. Reports for other devices are dropped.
        if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName()) && UID.equals(this.deviceUid)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LiveViewYLianIPCActivity.this.progressBar.hide();
                    if (updateType.hasNewVersion()) {
                        Log.v("main", "mDeviceInfo   有新版本:" + updateType.getIpcupgVer());
                        // Data version 32 is handled in a dialog on this screen. Every other
                        // version opens CheckUpdateFilesActivity with request code 0.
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
                    // When there is no new version, the confirmation flag is cleared, so a later
                    // check starts fresh.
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
        // This is filtered only by the running activity, not by UID, so a reply for any device is
        // handled here.
        if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LiveViewYLianIPCActivity.this.progressBar.dismiss();
                    if (LiveViewYLianIPCActivity.this.deviceInfo != null) {
                        // Advance info is fetched again whatever the result, so the screen shows
                        // the settings the device actually holds.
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
                // On success the formatting flag is set in MainCameraFragment for other screens to
                // see. The progress bar is not dismissed on either path.
                if (result == 0) {
                    LiveViewYLianIPCActivity.this.showToast(R.string.tips_format_sdcard_successing);
                    MainCameraFragment.setFormattingSD(true);
                    if (LiveViewYLianIPCActivity.this.deviceInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(LiveViewYLianIPCActivity.this.deviceInfo.UID);
                        return;
                    }
                    return;
                }
                // Reached only when result is non-zero.
                LiveViewYLianIPCActivity.this.showToast(R.string.tips_format_sdcard_failed);
            }
        });
    }

    @Override
    public void CallBack_SetIRLedParamCallback(String UID, final int result, int dataType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveViewYLianIPCActivity.this.progressBar.dismiss();
                // Advance info is fetched again only on success; a failure just shows the error
                // toast.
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
                LiveViewYLianIPCActivity.this.progressBar.hide();
                if (result == 0) {
                    LiveViewYLianIPCActivity.this.showToast(R.string.tips_modify_security_code_ok);
                    // The new password is kept in memory and in the database before the connection
                    // is stopped. The stored record uses user name "admin" and empty strings for
                    // the two fields after the nickname.
                    LiveViewYLianIPCActivity.this.deviceInfo.viewPassword = LiveViewYLianIPCActivity.this.newPassword;
                    new DatabaseManager(LiveViewYLianIPCActivity.this).updateDeviceInfoByDBID(LiveViewYLianIPCActivity.this.deviceInfo.DBID, LiveViewYLianIPCActivity.this.deviceInfo.UID, LiveViewYLianIPCActivity.this.deviceInfo.nickName, "", "", "admin", LiveViewYLianIPCActivity.this.deviceInfo.viewPassword, LiveViewYLianIPCActivity.this.deviceInfo.EventNotification, LiveViewYLianIPCActivity.this.deviceInfo.channelIndex, LiveViewYLianIPCActivity.this.deviceInfo.isPublic);
                    // After 500 ms the device is marked disconnected (connectionStatus 3), its
                    // connection is stopped and the screen closes. On failure none of this
                    // happens, and the old password stays.
                    LiveViewYLianIPCActivity.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String disconnected = LiveViewYLianIPCActivity.this.getHelper().getString(R.string.state_disconnected);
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
        if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName())) {
            // Only replies for the device on this screen are handled. The progress bar is
            // dismissed after the refresh request is sent.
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
                // A result of 10496 only dismisses the progress bar: no refresh request and no
                // toast. A null deviceInfo also skips both.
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
	@Override
	public void CallBack_SetRecordTypeParamCallback(String uid, int result, int value) {

		// The result value 0 means success. Advance info is re-requested after either result so
		// the shown settings match the device.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.dismiss();
				if(deviceInfo!=null){
					CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.UID);
				}
				if(result==0){
					showToast(R.string.update_success);
				}else{
					showToast(R.string.update_error);
				}
			}
		});

	}

	@Override
	public void CallBack_SetSensorAddPreset(boolean added) {

	}

	@Override
	public void CallBack_SetSpeakParamCallback(String uid, int result, int value) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.dismiss();
				if(deviceInfo!=null){
					CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.UID);
				}
				if(result==0){
					showToast(R.string.update_success);
				}else{
					showToast(R.string.update_error);
				}
			}
		});

	}

	@Override
	public void CallBack_SetTimeZoneParamCallback(String uid, int result, int value) {

	}

	@Override
	public void CallBack_SetVideoModeParamCallback(String uid, int result, int value) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.dismiss();
				if(deviceInfo!=null){
					CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo.UID);
				}
				if(result==0){
					showToast(R.string.update_success);
				}else{
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetWifiParamCallback(String uid, int result, int value) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(result==0){
					//修改成功后获取wifi设置数据
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceInfo.UID);
						}
					}, 3000);
				}else{
					showToast(R.string.update_error);
				}
			}
		});

	}

	@Override
	public void Callback_GetPresetList(String PresetName, int PresetIndex,boolean isNull) {
		// Preset entries are accepted only while foregroundActive is set.
		if (!foregroundActive) {
			return;
		}
		// The null entry ends the list and marks presets ready.
		if (isNull) {
			isPresetListReady = true;
			presetHandler.sendEmptyMessage(997);
		} else {
			Message message = new Message();
			message.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("presetName", PresetName);
			bundle.putInt("presetIndex", PresetIndex);
			message.setData(bundle);
			presetHandler.sendMessage(message);
		}
	}
	@Override
	public void TimeTickback(int time) {

	}
	public void showReplaceDialog()
	{
		View view = getLayoutInflater().inflate(R.layout.dialog_ipc_replace, null);
		floatPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		TextView title = (TextView) view.findViewById(R.id.replace_title);
		TextView msg = (TextView) view.findViewById(R.id.replace_tv);
		TextView cancel = (TextView) view.findViewById(R.id.replace_cancel);
		TextView ok = (TextView) view.findViewById(R.id.replace_ok);
		title.setText(getString(R.string.private_set_pwd2));
		msg.setVisibility(View.GONE);
		ok.setTextColor(getResources().getColor(R.color.blue_light));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				floatPopup.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password dialog is opened before this popup is dismissed.
				showPasswordChangeDialog();
				floatPopup.dismiss();
			}
		});
		floatPopup.setOutsideTouchable(true);
		// The popup is placed at a quarter of the width and half of the height of
		// rlmonitor_original.
		floatPopup.showAtLocation(findViewById(R.id.rlmonitor), Gravity.NO_GRAVITY,
				rlmonitor_original.getWidth() / 4, rlmonitor_original.getHeight() / 2);
	}
	@Override
	public void onTimelineMove(int value) {
	}
	/**
	 * Recording starts only when recordHelper exists and is idle. Files go to PHOTO_SAVE_URL plus
	 * the UID, and the folder is created if absent.
	 */
	public void startRecording(int quality, boolean flag) {
		StringBuilder paths = new StringBuilder();
		paths.append(UbiaApplication.PHOTO_SAVE_URL + this.deviceUid);
		paths.append("/");
		String periodpath = paths.toString();
		if ((this.recordHelper != null) && (!this.recordHelper.isRecording())) {
			File file = new File(periodpath);
			if (!file.exists()) {
				file.mkdirs();
			}
			LogHelper.i("Thread", "=== recodeHelper StartRecode;===");
			if (!this.recordHelper.isRecording()) {
				// Listening is started first if it is not already running.
				if (!audioPlaying) {
					startListening();
				}
				String timeStr = getTimeStamp();
				VideoInfo videoInfo = new VideoInfo();
				videoInfo.fps = 15;
				// Quality 0, 1 and 2 map to 640x360, 1280x720 and 1920x1080 at 15 fps. Other
				// values leave the size unset.
				if (quality == 0) {
					videoInfo.videoWidth = 640;
					videoInfo.videoHeight = 360;
				} else if (quality == 1) {
					videoInfo.videoWidth = 1280;
					videoInfo.videoHeight = 720;
				} else if (quality == 2) {
					videoInfo.videoWidth = 1920;
					videoInfo.videoHeight = 1080;

				}

				// The helper is registered with the channel manager before recording begins.
				CPPPPIPCChannelManagement.getInstance().setRecodeHelper(
						deviceUid, this.recordHelper);
				this.recordHelper.startRecord(file.getAbsolutePath() + "/"
						+ timeStr + ".mp4", videoInfo);
				LogHelper.e("Thread", "=== recodeHelper recodeHelper.startRecord==");
			}
		}
		// timelinePlayback is cleared whether or not recording started.
		timelinePlayback = false;
	}
	public void showQrCode(String str, ImageView imageView) {
		try {
			// A null or empty text hides the image view instead of encoding.
			if (str == null || "".equals(str) || str.length() < 1) {
				imageView.setVisibility(View.GONE);
				return;
			}
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			QRCodeWriter writer = new QRCodeWriter();
			// 生成二维码矩阵信息
			BitMatrix martix = writer.encode(str, BarcodeFormat.QR_CODE,
					minWidth, minHeight, hst);

			// 开始处理矩阵信息
			int[] rec = martix.getEnclosingRectangle(); // 获取二维码图案的属性

			int resWidth = rec[2] + 1;
			int resHeight = rec[3] + 1;

			// The matrix is cropped to the enclosing rectangle of the code pattern so the white
			// margin is removed.
			BitMatrix resMatrix = new BitMatrix(resWidth, resHeight); // 去掉白边后的二维码矩阵
			resMatrix.clear();
			for (int i = 0; i < resWidth; i++)
				// 两个for循环是图片横列扫描的结果
				for (int j = 0; j < resHeight; j++)
					if (martix.get(rec[0] + i, rec[1] + j))
						resMatrix.set(i, j);

			int width = resMatrix.getWidth(); // 宽度

			// 计算旋转的二维码图片
			int height = resMatrix.getHeight(); // 高度
			int[] pixels = new int[width * height]; // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
			for (int i = 0; i < width; i++) { // 从行开始迭代矩阵
				for (int j = 0; j < height; j++) { // 迭代列
					// 判断矩阵中信息记录
					if (resMatrix.get(j, i)) {
						// 用0xff000000代表不透明的黑色，0xffffffff代表白色
						pixels[i * width + j] = 0xff000000;
					} else {
						pixels[i * width + j] = 0xffffffff;
					}
				}
			}
			// 生成二维码图片的格式
			Bitmap.Config config = Bitmap.Config.ARGB_8888;

			Bitmap bitmap = Bitmap.createBitmap(width, height, config);

			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	/** 时间轴定位到指定时间后回放 **/
	@Override
	public void onTimelineSeek(final int time) {
		// Seek times below 1000000000 seconds are ignored without any action.
		if (time >= 1000000000) {
			if ((UbiaApplication.ISVRHARDDECODE) && decodePaused) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Holding lock keeps the release and re-init of the hard decoder from
						// interleaving with other code synchronized on the same lock.
						synchronized (lock) {
							releaseHardDecoder();
							initMediaDecoder();
						}
					}
				}).start();
			}
			frameNumber = 0;
			// The current requestSerial is passed and then incremented, so every seek request
			// carries a distinct serial.
			CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(deviceUid,
					time, 0L, requestSerial++, eventType);
			decodeFlag = false;
			startAudioTalk();
			// Queued audio from before the seek is dropped so it is not played against the new
			// position.
			if (this.audioBuffer != null) {
				this.audioBuffer.ClearAll();
			}
			// The delayed scroll is skipped while the user is operating the timeline. The position
			// is relative to today's start, so a start of T and a time of T+3600 scroll to 3600.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!timeline.isOperating) {
						int relativeSeconds = time
								- timeline.getToadyStartTime();
						CPPPPIPCChannelManagement.getInstance().setgetCountBack(
								LiveViewYLianIPCActivity.this);
						timeline.scrollToSecond(relativeSeconds);
						timeText.setText("" + DateUtils.utc_SecToTime(time));
					} else
						Log.e("error", "设备正在操作！！！！！！！！！！");

				}
			}, 100);

			// UI changes are posted to the main thread because seeks may arrive from other
			// threads.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (timeText != null) {
						timeText.setText("" + DateUtils.utc_SecToTime(time));
						timeText.setVisibility(View.VISIBLE);
					}
					if (progressBar != null) {
						progressBar.show();
					}
					forceReload = false;
					isTimelineEnabled = false;
				}
			});
			timelinePlayback = false;
		}
	}
	public void stopRecording(int quality, boolean flag) {
		timelinePlayback = false;
		// The callback is set before stopRecord so the stop result reaches this activity.
		recordHelper.setCallback(saveVideoCallback);

		recordHelper.stopRecord();
		stopListening();
	}

	@Override
	public void backActivon(int t){
		lastFlingTime = System.currentTimeMillis();
		// PTZ commands are throttled to one per 800 ms. lastPtzTime only moves when a command is
		// sent, so calls at 0, 500 and 900 ms send the first and third.
		if (lastFlingTime - lastPtzTime >= 800) {
			// A value of -1 sends nothing and leaves the throttle window open.
			if (-1 != t) {
				lastPtzTime = lastFlingTime;
				if (2 == t) {
					// The toast only warns. The PTZ command below is still sent.
					if (deviceInfo.getFgNoSupportPtzFuncLevel()==1) {
						ToastUtils.showShort(LiveViewYLianIPCActivity.this , getString(R.string.ptz_show_no_level));
					}
					CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(
							deviceUid, 6);
				}else if(3 == t){
					if (deviceInfo.getFgNoSupportPtzFuncLevel()==1) {
						ToastUtils.showShort(LiveViewYLianIPCActivity.this , getString(R.string.ptz_show_no_level));
					}
					CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(
							deviceUid, 3);
				} else if (t == 0) {
					if (deviceInfo.getFgNoSupportPtzFuncVer()==1) {
						ToastUtils.showShort(LiveViewYLianIPCActivity.this , getString(R.string.ptz_show_no_vel));
					}
					CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(
							deviceUid, 2);
				} else if (1 == t) {
					if (deviceInfo.getFgNoSupportPtzFuncVer()==1) {
						ToastUtils.showShort(LiveViewYLianIPCActivity.this , getString(R.string.ptz_show_no_vel));
					}
					CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(
							deviceUid, 1);
				}
			}
		}
	}

	protected void resetSoundState() {
		try {
			// Talk and listening are stopped only when active. Both flags are then forced false
			// regardless.
			if (talking) {
				stopTalk();
			}
			if (audioPlaying) {
				stopListening();
			}
			talking = false;
			audioPlaying = false;
			audioPlaying=false;

			// The icon set depends on the layout variant and orientation; portrait in the uncluded
			// layout uses a different image.
			if(UIFuntionUtil.useUnCludeKeeperView()&&!isLandscape){

				soundButton.setBackgroundResource(R.drawable.live_btn_cctv_mute_off02);
			}else {
				buttonIconL.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
				soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
			}
			LogHelper.i("onTouch","button_say.StopAllSpeak");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onPlayTimeUpdate(final int time) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("TimeLinePlayRockTimecallback  -->"
						+ DateUtils.secToTime(time) + ", mTimeHHMMSS = "
						+ time);
				timeText.setText("" + DateUtils.secToTime(time));
			}
		});
	}

	@Override
	public void callBaceVideoData(String did, byte[] videoData, int length, int frameType, int width, int height,
								  int timestamp) {
	}

	/**
	 * 设备上传的433数据
	 */
	@Override
	public void callBack433Data(String did, byte[] data, int mValueFrom433, int editCmd, int animalID,
								int wro_len,int who_big_data, int data_len, int final_sendCmd) {
		// Only non-empty data for the device shown here is forwarded. The message code is the 433
		// source value itself.
		if(data.length>0){
			if((did != null)&&(  deviceUid != null)&&did.equals(deviceUid)){
				Bundle bundle = new Bundle();
				bundle.putByteArray("data", data);
				bundle.putInt("EditCmd", editCmd);
				bundle.putInt("SaveIndex", wro_len);
				bundle.putInt("EndFlag", who_big_data);
				Message message = new Message();
				message.what = mValueFrom433;
				message.setData(bundle);
				handler.sendMessage(message);
			}
		}
	}

	/** 实时音频数据 **/
	@Override
	public void callBackAudioData(byte[] audioData, int length,
								  int channel, long timestamp) {
		if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName())) {
			// Audio frames are dropped while playback is stopped, so nothing queues up in
			// audioBuffer.
			if (playbackController == null || !playbackController.isAudioPlaying()) {
				return;
			}
			if ((audioBuffer != null) && (playbackController != null)
					&& (playbackController.isAudioPlaying())) {
				CustomBufferHead header = new CustomBufferHead();
				CustomBufferData frame = new CustomBufferData();
				header.length = length;
				header.startcode = 0xFF00FF;
				frame.head = header;
				frame.data = audioData;
				this.audioBuffer.addData(frame);
			}
		}
	}
	/***
	 * 设备高级参数返回
	 **/
	@Override
	public void callBackCameraAdvanceInfo(final String deviceId,
										  String ip,String subnetMask,int devMaxAudioBuff, int devSDFreespace,
										  int maxFrameRate, int videoQuality, int alarmLevel,
										  int enableEmail, int enableAlarmMail,int randomCloseEventRec,
										  int randomAlarmInput,int enableMotionRec, int medianPara,
										  int medianPara2,int wifiBreakNum,int wifiWorkGruop,
										  int screenHeight, int screenWidth,int curVolume,int maxVolume,
										  int ntpServer, int cruxIndicator,int nTimeNodeNum,int enableAudio,
										  int P2PVersion,int FileMode,int adpimodifytype,int config,byte[] diskEventData,
										  String wifiSSIDEncrypt,String wifiSSID,String wifiAUTH,String wifiWPAPSK,
										  String wifiWPAPSK2,int battery) {

		if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName())) {

			// Advance info for any other device, or any that arrives before deviceInfo is set, is
			// dropped.
			if (deviceInfo == null || !deviceInfo.UID.equals(deviceId)) {
				return;
			}
			deviceInfo.setSettingParam(ip, subnetMask, devMaxAudioBuff,
					maxFrameRate, videoQuality, alarmLevel, enableEmail,
					enableAlarmMail, randomCloseEventRec, randomAlarmInput,
					enableMotionRec, medianPara, medianPara2,
					wifiBreakNum, wifiWorkGruop, screenHeight, screenWidth,
					curVolume, maxVolume, ntpServer, cruxIndicator, nTimeNodeNum,
					enableAudio, P2PVersion, FileMode, adpimodifytype, config, diskEventData,
					wifiSSIDEncrypt,wifiSSID,wifiAUTH,wifiWPAPSK,wifiWPAPSK2,battery,
					diskEventData[75] >>> 1 & 0xff);

			deviceInfo.SetCapability(config,diskEventData[105]);

			deviceInfo.SetCapability106(diskEventData[106]);
			deviceInfo.SetCapability107(diskEventData[107]);
			deviceInfo.setbP2pVersion(diskEventData[79]);
			deviceInfo.SetCapability75(diskEventData[75]);
			// Byte 106 is sign-extended before the shift. 0x20 gives 1, but 0xA0 gives 0xFD, not
			// 5.
			deviceInfo.setFgSupportMusicXMLY((diskEventData[106] >>> 5)&0xff);
			// Only bit 0 of byte 75 is tested here.
			alarmSoundOn = (diskEventData[75]&0x01) == 1;
			// A device reporting P2P version below 3 always has eventType forced to 0 for later
			// seeks.
			if(deviceInfo.getP2pVersion()<3){
				eventType = 0;
			}
			new DatabaseManager(this).upDateCameraCapabilityInfo(deviceUid, config, diskEventData[106]);//新增配置信息
			hasAudio = P2PVersion == 1;
			frameIndex = enableAlarmMail;
			audioRate = randomCloseEventRec;
			alarmIndex = randomAlarmInput;
			environmentMode = enableMotionRec;
			brightness = medianPara;
			channelIndex = medianPara2;
			audioCodec = maxFrameRate;
			this.videoQuality = videoQuality;

			// The result equals 1 only when bit 1 of byte 75 is set and bits 2 to 7 are clear. For
			// example, 0x02 and 0x03 count as on, while 0x06 does not.
			boolean flagt = (diskEventData[75]>>>1&0xff)==1;
			alarmSwitchOn = flagt;

			this.screenHeight2 = screenHeight;
			this.screenWidth = screenWidth;
			handler.sendEmptyMessage(961);
			// The audio codec comes from medianPara2. It is pushed to the device record and, if
			// present, to the encoder so both use the same codec.
			MainCameraFragment.getexistDevice( deviceId ).setAudioCodec(
					medianPara2);

			if (this.audioEncoder != null) {
				this.audioEncoder.setAudioCodec(medianPara2);
			}
			LogHelper.v("test", "callBackCameraAdvanceInfo audioCodec="+medianPara2);


			deviceListLoaded = true;
			if (deviceId.equals(deviceUid)) {
				Bundle data = new Bundle();
				data.putInt("Result", wifiWorkGruop);
				Message msg = new Message();
				msg.what = 4692;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}
	}
	@Override
	public void callBackCameraParamInfo(String deviceId,String mDeviceSoftwareVer,String mDeviceFirmwareVer, int mDeviceWifiMode,
										int mDeviceWifiStatus, int mDeviceWifiQulity,int mDeviceWifiIntensity,
										int mDeviceAlarmSet,int mDeviceMailAlarm,int mDevicePreRecordSet,
										int mDeviceLightStatus,int mDeviceTempUnit,	int mDeviceHumiStatus,int mDeviceBatteryRemain2,
										int mDeviceBatteryRemain) {
	}
	/**
	 * 报警信息回调
	 */
	@Override
	public void callBackCameraParamNotify(String did, int mDeviceMotionAlarmFlag,
										  int mDeviceEnvironmentAlarmFlag, int mDeviceEnvironmentAlarmTemperature, int mDeviceEnvironmentAlarmHumidity,
										  int mDeviceCryAlarmFlag, int mDeviceBatteryLow, int mDeviceECO_Mode) {
	}

	@Override
	public void callBackGetNvrDiskInfo(NvrDiskInfo info) {
	}

	@Override
    public void callBackGetSystemParamsResult(final String did,final int paramType,final int result) {
		if(MainCameraFragment.getRunningActivityName(getClass().getSimpleName())){
            if(did.equals(deviceUid)){
                LogHelper.i("IOTCamera", "xiao callBackGetSystemParamsResult did ="+did+
                        "  mDevUID ="+deviceUid+"   paramType ="+paramType+"   result ="+result);
                if (did.equals(deviceUid)) {
                    // paramType becomes the message code and the result goes under "Result". The
                    // same layout is used for set results.
                    Bundle data = new Bundle();
                    data.putInt("Result", result);
                    Message msg = new Message();
                    msg.what = paramType;
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }
        }
    }

	@Override
    public void callBackGetWIFIList(String did, byte[] wifidata, int count) {
		if(MainCameraFragment.getRunningActivityName(getClass().getSimpleName())){

            if (did != null&&did.equals(deviceUid)){
                // Only a non-empty list is passed on, as message 833 with the bytes under "data".
                if(wifidata.length>0){
                    Bundle data = new Bundle();
                    data.putByteArray("data", wifidata);
                    Message msg = new Message();
                    msg.what = 833;
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }
        }
    }

	@Override
    public void callBackH264Data(final  String did, byte[] h264Data, final int length,
                                 int type, int server, int timestamp, int codec, final AVFrame avFrame) {
	    // A length of 1 switches timelinePlayback on. In this class only callBackMessageNotify
	    // turns it off again.
	    if (length == 1) {
			timelinePlayback = true;
		}
		currentFrame = avFrame;
		if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName())&&did.equals(deviceUid)) {
			long currentTone = System.currentTimeMillis();
			int cacheTime = (int) (currentTone / 1000);

			
			// Header types 0x84, 0x0c, 0x0e and 0x10 clear the waiting state and carry the device
			// timestamp. 0x0a and 0x80 set waiting and show phone time instead. Any other type
			// skips both blocks but is still decoded below.
			if (avFrame.getbHeadType() == 0x84 || avFrame.getbHeadType() == 0x0c || avFrame.getbHeadType() == 0x0e
					|| avFrame.getbHeadType() == 0x84 ||avFrame.getbHeadType() == 0x10 ) {
				setWaiting(false);
			
				// Frames whose option index is not requestSerial minus one belong to another
				// request and are dropped. For example, with requestSerial 5 only index 4 passes.
				// Only these header types are checked this way.
				if (requestSerial != (avFrame.getbOptionIdex() + 1)) {
					LogHelper.d("", "callBackH264Data 非当前数据  did:" + did + "    mDevUID:"
							+ deviceUid + "      bReqSerial：" + requestSerial
							+ "  avFrame.getbOptionIdex()：" + currentFrame.getbOptionIdex());
					currentFrame.frmData = null;currentFrame = null;
					return;
				}
				
				// While decodeFlag and decodePaused differ, incoming frames are discarded, not
				// decoded. Each early return clears the frame data first.
				if(decodeFlag != decodePaused){
					currentFrame.frmData = null;currentFrame = null;
					
					return;
				}
				
				if (timeText != null) {
	                if (timeline != null && !timeline.isScrolling) {// 时间轴
	                    // cacheTime is whole wall-clock seconds, so the time label is posted at
	                    // most once per second. For example, 12345678 ms and 12345999 ms both give
	                    // 12345.
	                    if(cacheTime != lastSecond){
	                        Message msg = new Message();
	                        msg.what = 1236;
	                        Bundle bundle = new Bundle();
	                        lastSecond = cacheTime;
	                        bundle.putInt("sectime", timestamp);
	                        msg.setData(bundle);
	                        uiHandler.sendMessage(msg);
	                    }
	                } 
	            }
			}else{
				 if(avFrame.getbHeadType() == 0x0a || avFrame.getbHeadType() == 0x80){
					 setWaiting(true);
					 if(decodeFlag != decodePaused){
	                    	currentFrame.frmData = null;currentFrame = null;
	                    return;
	                }
					 if (timeText != null) {
	                        if (timeline != null && !timeline.isScrolling) {
	                            if(cacheTime != lastSecond){
	                                Date curDate = new Date();
	                                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
	                                String curTime = df.format(curDate);
	                                Message msg = new Message();
	                                msg.what = 1237;
	                                Bundle bundle = new Bundle();
	                                bundle.putString("sectime",curTime);
	                                bundle.putInt("sectimeInt", cacheTime);
	                                lastSecond = cacheTime;
	                                msg.setData(bundle);
	                                uiHandler.sendMessage(msg);
	                            }
	                        } 
	                    }
		        }
			}
				
	    	
            if (UbiaApplication.isMultiChannelDecoding) {
				 handleIncomingFrame(did,h264Data,length,
	                         type,  server,  timestamp,  codec,   avFrame);
            } else {
				if (decoderReady) {
					// If a hardware decode throws, the hard-decode preference is cleared and a
					// fresh software H264Decoder replaces the old one. The renderer leaves hard
					// mode, and decoderReady goes false, so later frames take the decodeVideoFrame
					// branch.
					try {
						decodeVideoFrame2(did, h264Data, length, type, server, timestamp, codec, avFrame);
					}catch (Exception e) {
						e.printStackTrace();
                        PreferenceUtil.getInstance().putBoolean("IS_HARDDECODE_CHECKED", false);
						if(h264Decoder != null){
						h264Decoder.release();
						h264Decoder = null;
						}
						h264Decoder = new H264Decoder();
						decoderInitialized = true;
						// glView is set only for the panoramic view; the Monitor keeps its last
						// frame by itself.
						if (glView != null) {
							glView.getRenderer().setHardDecodeMode(false);
						}
						releaseHardDecoder();
						decoderReady = false;
                        // The panoramic view shows the last rendered bitmap, or the device snapshot
                        // if there is none, so it keeps an image across the decoder switch.
                        if (glView != null) {
                            Bitmap bitmap = glView.getRenderLastPlayView();
                            if(null != bitmap){
                            	glView.receiveFrameData(bitmap,false);
                            }else{
                            	glView.receiveFrameData(deviceInfo.getSnapshot(),false);
                            }
                        }
					}
				} else {
					decodeVideoFrame(did, h264Data, length, type, server, timestamp, codec, avFrame);
				}
			}

            // Frames are written to the recording only during timeline playback.
            if(timelinePlayback && recordHelper.isRecording()){
                recordHelper.writeFrame(avFrame);
            }
            // After destroy, each timeline-playback frame posts message 1.
            if(destroyed && timelinePlayback){
                uiHandler.sendEmptyMessage(1);
            }
            
            // The online count is sent only when it changes and not in full screen. onlineNum is
            // updated after sending, so a change seen in full screen is posted once full screen
            // ends and a frame arrives.
            if(onlineNum != server && !fullScreen){
                
            	Message message = new Message();
            	message.what = 1234;
            	Bundle bundle = new Bundle();
            	bundle.putInt("onlinenum", server);
            	message.setData(bundle);
            	uiHandler.sendMessage(message);
            	onlineNum = server;
            }
            // Doorbell devices send their battery level with every frame, not only when it
            // changes.
            if (deviceInfo.isDoolBell) {
                Message message = new Message();
                message.what = 1239;
                Bundle bundle = new Bundle();
                doorBellBattery = avFrame.getmBatteryLever();
                bundle.putByte("mDoorBellBattery", doorBellBattery);
                message.setData(bundle);
                uiHandler.sendMessage(message);
            }
            // Values above 1000000000 are treated as epoch seconds. The 1000L multiply runs in
            // long arithmetic: 1500000000 * 1000 overflows int but fits in long. A UI message goes
            // out only when the formatted text changes.
            if (timestamp > 1000000000) {
                String localTime = AVIOCTRLDEFs.STimeDay.getLocalTime(timestamp * 1000L);
                if (!osdTime.equalsIgnoreCase(localTime)) {
                    osdTime = localTime;;
                    uiHandler.sendEmptyMessage(123123);
                }
            }
	    	// The frame's data is dropped on every exit path once it has been handled, including
	    	// frames for other devices.
	    	currentFrame.frmData = null;currentFrame = null;
            
		}else{
			
			currentFrame.frmData = null;currentFrame = null;
		}
        

    }

	@Override
    public void callBackIpcAllConfiguration(boolean isSuccess) {

    }

	@Override
    public void callBackMessageNotify(final String did,final int msgType,final int param) {
		if(MainCameraFragment.getRunningActivityName(getClass().getSimpleName())&&did.equals(deviceUid)){
               if (did != null&&did.equalsIgnoreCase(deviceUid)){
            	   LogHelper.v("test", "liveview  callBackMessageNotify  msgType＝" + msgType+"   param＝" +param+"  did:"+did);
                   Bundle bundle = new Bundle();
                   bundle.putInt("param", param);
                   Message msg = new Message();
                   msg.what = msgType;
                   msg.setData(bundle);
                   
  
                   // Any device notification ends timeline playback before it is sent on, with
                   // msgType as the message code.
                   timelinePlayback = false;
                   handler.sendMessage(msg);
               }
        }else{
        	   LogHelper.v("test", "return   liveview  callBackMessageNotify  msgType＝" + msgType+"   param＝" +param+"  did:"+did);
        }

    }

	@Override
	public void callBackRecordFileSearchResult(String did, byte[] fileName, int size, long time, int flag,
			int total, int index, int timeerr) {
	}

	@Override
    public void callBackSetSystemParamsResult(final String did, final int paramType, final int result) {
	    if(MainCameraFragment.getRunningActivityName(getClass().getSimpleName())&&did.equals(deviceUid)){
           if (did.equals(deviceUid)) {
               Bundle data = new Bundle();
               data.putInt("Result", result);
               Message msg = new Message();
               msg.what = paramType;
               msg.setData(data);
               handler.sendMessage(msg);
            }
        }
    }

	@Override
	public void callBack_PlayBackControlResult(String did, int command, int result) {
		
	}

	@Override
	public void callBack_PushEventData(String did, byte[] eventData, int eventTime, int eventType, int channel,
			int PicDataLen, int flag, int enc, int totalLen, int index) {
		
	}



    @Override
	public void callback_GetPresetGuradsInfo(String did, String guradsName, int result,
			int fgSwitch, int Guardsecond) {
		 
		// Preset index 31 carries the guard settings; only the first match is updated. presetInfos
		// must be non-null here.
		for(PresetInfo presetInfo:presetInfos){
			if(presetInfo.getPresetIndex() == 31){
			 
				presetInfo.setGurads(true);
				presetInfo.setPresetName(guradsName);
				presetInfo.setFgSwitch(fgSwitch);
				presetInfo.setwDelaySec(Guardsecond);
				
				break;
			}
		}
		 
	}

	@Override
	public void callback_presetAddSuccess(boolean isSuccess) {
		if(isSuccess){
			if(presetPanelDialog!=null){
				 presetPanelDialog.changeAddStatus();
				presetPanelDialog.dismiss();
			}
			// Success dismisses the panel and refreshes after 300 ms. Failure posts 1000 after 100
			// ms.
			presetHandler.sendEmptyMessageDelayed(999, 300);
		}else{
			presetHandler.sendEmptyMessageDelayed(1000, 100);
		}
	}

	@Override
	public void callback_presetDelOneSuccess(boolean isSuccess) {
		 
		if(isSuccess){
			if(presetPanelDialog!=null){
				presetPanelDialog.dismiss();
			}
			presetHandler.sendEmptyMessageDelayed(998, 300);
		}else{
			presetHandler.sendEmptyMessageDelayed(1000, 100);
		}
	}

	@Override
	public void callback_presetReSuccess(boolean isSuccess) {
		 
		if(isSuccess){
			if(presetDialog!=null){
				presetDialog.dismiss();
			}
			presetHandler.sendEmptyMessageDelayed(996, 100);
		}else{
			presetHandler.sendEmptyMessageDelayed(1000, 100);
		}
	}

	

	@Override
	public void countback(int countValue) {
		// Hysteresis on the count. Above 300 and rising past the stored value, or below 150 and
		// falling under it, bumps a shared counter. The 11th such bump pauses or resumes playback,
		// stores the value and resets the counter. Values from 150 to 300 change nothing, and
		// seekLocked only blocks the action, not the counter.
		if (countValue > 300) {// 卡
			if (countValue > this.countValue) {
				autoNetMode++;
				if (autoNetMode > 10) {
					this.countValue = countValue;
					autoNetMode = 0;
					if (!seekLocked) {
						pausePlayback();
					}
				}
			}
		} else if (countValue < 150) {
			if (countValue < this.countValue) {
				autoNetMode++;
				if (autoNetMode > 10) {
					this.countValue = countValue;
					autoNetMode = 0;
					if (!seekLocked) {
						resumePlayback();
					}
				}
			}
		}
	}
	
	/**
	 * 开始监听
	 */
	protected void startListening() {
		// The permission request does not wait for the user's answer, so audio setup continues
		// even when the permission is still missing.
		if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
		}
		LogHelper.i("onTouch", "button_say.StartAudio");
	        audioBuffer = new CustomBuffer();
	        playbackController = AudioPlayerOrRecorder.getInstance(audioBuffer, this, this);
	        releaseDecoders();
	        synchronized (this) {
	            audioActive = true;
	            playbackController.AudioPlayStart(1);
	            onAudioStarted();
	            
	            // The audio thread is started at once and the live command 300 ms later. Both
	            // apply only to devices that support audio in.
	            if(deviceInfo.getfgNoSupportAudioIn() == 0){
			        CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_Thread(deviceUid);
			    }
	            handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(deviceInfo.getfgNoSupportAudioIn() == 0){
					        CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_CMD_Live(deviceUid);
					    }
					}
				}, 300);
	        }
			audioPlaying = true;
			if (UIFuntionUtil.useUnCludeKeeperView() && !isLandscape) {
				soundButton.setBackgroundResource(R.drawable.live_btn_cctv_on02);
			} else {
				soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
			}
	}


	/**
	 * 停止监听
	 */
	protected void stopListening() {
		audioPlaying = false;
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (UIFuntionUtil.useUnCludeKeeperView() && !isLandscape) {
					soundButton.setBackgroundResource(R.drawable.live_btn_cctv_mute_off02);
				} else {
					soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
				}
			}
		});

        synchronized (this) {


			// The reverse order of startListening: the live stop command first, then the audio
			// thread 300 ms later. The button update goes through runOnUiThread, so this can be
			// called off the main thread.
			if(deviceInfo.getfgNoSupportAudioIn() == 0){
				CPPPPIPCChannelManagement.getInstance().PPPPStopAudio_CMD_Live(deviceUid);
			}
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if(deviceInfo.getfgNoSupportAudioIn() == 0){
						CPPPPIPCChannelManagement.getInstance().PPPPStopAudioThread_Audio(deviceUid);

					}
				}
			}, 300);
		}
			

		// Stopping listening always ends talk as well.
		stopTalk();
	}
	/**
	 * 开始说话
	 */
 	protected void startTalk() {
 		
	 	if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
        LogHelper.i("onTouch", "button_say.StartTalk");
        if(audioEncoder != null){
			audioEncoder.initRecorder();
		    try {
		        
		        audioBuffer = new CustomBuffer();
		        playbackController = AudioPlayerOrRecorder.getInstance(audioBuffer, this, this);
                releaseDecoders();
		        // Blocks the calling thread for 500 ms before the controller state is checked. A
		        // state other than 1 means the recorder could not start, and only a toast is
		        // shown.
		        SystemClock.sleep(500);
		        if (!playbackController.AudioPlayStart(0)) {
		        	runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ToastUtils.showLong(LiveViewYLianIPCActivity.this, R.string.init_record_tip);
						}
					});
			    }else{
			        audioEncoder.StartRecord();
			        // The buffer is cleared after the encoder starts, so leftover samples are not
			        // sent when talk begins.
			        audioEncoder.clearAllBuffer();
			        talking = true;
			        
			        if(buttonIconJ != null){
			 			buttonIconJ.setVisibility(View.VISIBLE);
			 		}
			        buttonIconL.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
			        CPPPPIPCChannelManagement.getInstance().PPPPStartTalk(deviceUid);
			    }
			
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ToastUtils.showLong(LiveViewYLianIPCActivity.this, R.string.init_record_tip);
					}
				});
				
			}
		}
	}
 	
 	
 	
 	protected void stopTalk() {
		LogHelper.i("onTouch", "button_say.StopTalk");
		if(buttonIconJ != null){
			buttonIconJ.setVisibility(View.GONE);
		}
		if(audioEncoder != null){
			audioEncoder.StopRecord();
			releaseControllers();
			CPPPPIPCChannelManagement.getInstance().PPPPStopTalk(deviceUid);
	    }
		// The talk flag and button are reset even when there is no encoder.
		talking = false;
        buttonIconL.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
    }


	@Override
	public void getNvrDeviceInfoCallback(String did, String num, String packCode, String HardVersion, String SoftVersion,
										 String totalUse, String canUse, byte[] channelList) {

	}

	@Override
    public void getWifiState(String did, int wifiState, int quality) {
		// Unlike the other callbacks, this one forwards every call without a device or
		// running-activity check. The device id goes in obj, the state in arg1 and the quality in
		// arg2.
		Message msg = new Message();
		msg.what = 1112;
		msg.obj = did;
		msg.arg1 = wifiState;
		msg.arg2 = quality;
		handler.sendMessage(msg);
	}
	public void applyAudioParams() {
        // Device volume is clamped to 0..255 and the second volume to 0..15. For example, 300
        // becomes 255 and -2 becomes 0.
        if(currentDeviceVoice < 0){
            currentDeviceVoice = 0;
        }
        
        if(currentDeviceVoice > 255){
            currentDeviceVoice = 255;
        }
        
        if(currentBtVoice > 15){
            currentBtVoice = 15;
        }
        if(currentBtVoice < 0){
            currentBtVoice = 0;
        }
            // The speak volume is sent only when the seek bar exists, and it is keyed by
            // deviceInfo.UID. The other volume is keyed by deviceUid.
            if(speakSeekBar != null){
                CPPPPIPCChannelManagement.getInstance().SetSpeakParam(deviceInfo.UID, currentDeviceVoice);
    		}
            CPPPPIPCChannelManagement.getInstance().setBtPlayVoice(deviceUid,currentBtVoice);
    }
	public void saveSnapshot() {
	        // Works only during timeline playback. It writes <external
	        // storage>/LastSnapshot/<uid>/<uid>.jpg, replacing the previous file each time. Failed
	        // mkdir calls are ignored.
	        if (timelinePlayback) {
	            if (isSdCardMounted()) {
	                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LastSnapshot/");
	                LogHelper.i("IOTCamera", "抓图："+dir.getAbsolutePath());
	                File subdir = new File(dir.getAbsolutePath() + "/"+deviceUid);
	                if (!dir.exists()) {
	                    try {
	                        dir.mkdir();
	                    } catch (SecurityException e) {
	                    }
	                }
	                if (!subdir.exists()) {
	                    try {
	                        subdir.mkdir();
	                    } catch (SecurityException e) {
	                    }
	                }
	                String path = subdir.getAbsoluteFile() + "/"+deviceUid+".jpg";
	                Bitmap bitmap = null;
	                // The monitor view is used unless VR mode is on with full view supported, in
	                // which case the GL view is used. Without a view, the stored snapshotBitmap is
	                // used.
	                if (deviceInfo.getVrmode() == 0 || deviceInfo.getFgSupportFullView() != 1) {
	                    if (monitor != null) {
	                        bitmap = monitor.getLastPlayingView();
	                    }else{
	                        bitmap = snapshotBitmap;
	                    }
	                } else {
	                    if (glView != null) {
	                        bitmap = glView.getLastPlayingView();
	                    }else{
	                        bitmap = snapshotBitmap;
	                    }
	                }
	                if (bitmap == null || bitmap.isRecycled()) {
	                    return;
	                }
	                if (bitmap != null) {
	                    saveBitmapToFile(path, bitmap);
	                }
	            } else {
	                Toast.makeText(this, getText(R.string.tips_no_sdcard).toString(), Toast.LENGTH_SHORT).show();
	            }
	        }
	}
	
	/**
	 * 按修改时间倒序排列的图片信息比较器
	 */
	private class ImageInfoComparator implements Comparator {

		/**
		 * Sorts newest first by lastModifed, and a null entry sorts after a non-null one.
		 */
		public int compareByModifiedTime(ImageInfo _firstImageInfo, ImageInfo _secondImageInfo) {

			if (_firstImageInfo == null && _secondImageInfo != null)
				return 1;
			if (_secondImageInfo == null && _firstImageInfo != null)
				return -1;
			if (_secondImageInfo != null && _firstImageInfo != null) {
				if (_secondImageInfo.lastModifed - _firstImageInfo.lastModifed > 0)
					return 1;
				else if (_secondImageInfo.lastModifed - _firstImageInfo.lastModifed == 0)
					return 0;
				else
					return -1;
			}
			return -1;
		}

		@Override
		public int compare(Object _firstImageInfo, Object _secondImageInfo) {
			return this.compareByModifiedTime((ImageInfo) _firstImageInfo, (ImageInfo) _secondImageInfo);
		}

	}

	protected void registerCallbacks() {
		// -1 marks the online count as not yet known.
		onlineNum = -1;
		isPtzEnabled = true;

		CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceInfo.UID, cameraChannel);
		if (UbiaApplication.ISVRHARDDECODE && deviceInfo != null) {
			new SnapshotThread().start();
		}

		registerPrivacyCallback();
		registerLoginCallback();
		registerSynTimeCallback();

		PushWifiStateCallback_Manager.getInstance().setmCallback(new PushWifiStatebackInterface() {

			@Override
			public void PushWifiStatecallback(String did, final int state) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The progress bar is dismissed for any state. Only states 0 to 4 show a
						// toast and query the Wi-Fi state again; other values do nothing further.
						if (progressBar != null) {
							progressBar.dismiss();
						}
						if (state == 1) {
							ToastUtils.showShort(LiveViewYLianIPCActivity.this, getText(R.string.set_wifi_fail));
							CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
						} else if (state == 0) {
							ToastUtils.showShort(LiveViewYLianIPCActivity.this, getText(R.string.set_wifi_success));
							CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
						} else if (state == 2) {
							ToastUtils.showShort(LiveViewYLianIPCActivity.this, getText(R.string.set_wifi_2));
							CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
						} else if (state == 3) {
							ToastUtils.showShort(LiveViewYLianIPCActivity.this, getText(R.string.set_wifi_3));

							CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);

						} else if (state == 4) {
							ToastUtils.showShort(LiveViewYLianIPCActivity.this, getText(R.string.set_wifi_4));

							CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
						}
					}
				});

			}
		});

		DevIpAddressCallback_Manager.getInstance().setmCallback(new DevIpAddressInterface() {

			@Override
			public void getDevIpAddress(final boolean success, final String ip) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (success) {
							ipInfoLayout.setVisibility(View.VISIBLE);
							deviceInfo.setIpcIp(ip);
							ipText.setText(ip);
						}
					}
				});

			}

			@Override
			public void getDevIpAndType(final DevIpInfo dii) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ipInfoLayout.setVisibility(View.VISIBLE);
						deviceInfo.setIpcIp(dii.ipAddressStr);
						deviceInfo.setDii(dii);
						ipText.setText(dii.ipAddressStr);
						subnetMaskText.setText(dii.subNetMaskStr);
						gatewayText.setText(dii.gatewayStr);
						dnsText.setText(dii.dnsStr);
						dhcpEnabled = dii.fgDhcp;
						setDhcpState(dii.fgDhcp);
					}
				});

			}

			@Override
			public void getNetGateLastUpdateState(boolean success, boolean updateFlag) {
				// Outcomes map to upgrade messages: failure gives 101, success without an update
				// gives 102, success with an update gives 103.
				if (success) {
					if (updateFlag) {
						upgradeHandler.sendEmptyMessage(103);
					} else {
						upgradeHandler.sendEmptyMessage(102);
					}
				} else {
					upgradeHandler.sendEmptyMessage(101);
				}
			}

			@Override
			public void setNetWorkInfo(boolean success) {
				if (success) {
					handler.sendEmptyMessage(1234);
				} else {
					handler.sendEmptyMessage(1235);
				}
			}

		});

		GetProtectStateCallback_Manager.getInstance().setmCallback(new ProtectStatebackInterface() {

			@Override
			public void getAlarmProtectcallback(String did, boolean protectState) {
				getAlarmProtectcallback(did, 0, protectState);
			}

			public void getAlarmProtectcallback(final String did, final int showState, final boolean protectState) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (progressBar != null) {
							progressBar.hide();
						}
						// Only applies to the device shown here and only in portrait. protectState
						// true maps to state 0 and false to state 1.
						if (did.equals(deviceInfo.UID) && !isLandscape) {
							if (protectState) {
								setProtectionState(0, true);
							} else {
								setProtectionState(1, true);
							}
						}
					}
				});

			}
		});

		try {
			if (deviceInfo != null && !deviceInfo.isDoolBell) {
				// Doorbells skip this write. Other devices get it 500 ms after the live stream is
				// started.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						CPPPPIPCChannelManagement.getInstance().Write433Data(deviceUid, 8458, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7, 0, 0, 0, Packet.intToByteArray_Little(0)), 16);
					}
				}, 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		WifiApCallbackManager.getInstance().setmCallback(new WifiCallBackInterface() {

			@Override
			public void getSWifiApCallback(List<AVIOCTRLDEFs.SWifiAp> list) {
				wifiApList.clear();
				wifiApList.addAll(list);
				// One-shot: the callback removes itself after the first list, so a later AP list
				// needs a new registration. The list is copied into wifiApList before message
				// 10241 is sent.
				WifiApCallbackManager.getInstance().setmCallback(null);
				handler.sendEmptyMessage(10241);
			}
		});


		LiveAboutCallback.getInstance().setCallback(new LiveAboutInterface() {

			@Override
			public void controlPtz(boolean flag) {
				if (flag) {
					CPPPPIPCChannelManagement.getInstance().getPtzZoomValue(deviceUid);
				}
			}

			@Override
			public void getPtzZoomValue(String did, int value) {
				if (deviceInfo.getFgSupportAutoFocus() == 1) {
					Message message = new Message();
					message.what = 103;
					message.obj = did;
					// A zoom value below 1, such as 0 or -3, is replaced by 10. The same value is
					// kept in zoomStep and sent as arg1 of message 103. Nothing is sent unless
					// auto focus is 1.
					if (value < 1) {
						value = 10;
					}
					message.arg1 = value;
					zoomStep = value;
					zoomHandler.sendMessage(message);
				}
			}
		});

		if (!deviceInfo.isDoolBell) {
			CPPPPIPCChannelManagement.getInstance().getPrivateMode(deviceUid);
			CPPPPIPCChannelManagement.getInstance().getBtPlaySystemStatus(deviceUid);
		}

		// isPtzEnabled is set true at the top of this method and cleared here, so message 995 is
		// posted once per call, 100 ms later.
		if (isPtzEnabled) {
			presetHandler.sendEmptyMessageDelayed(995, 100);
			isPtzEnabled = false;
		}
	}


	public void registerPrivacyCallback() {
		PrivacyModeCallback.getInstance().setCallback(new PrivacyModeInterface() {
			@Override
			public void getPrivateModeCallback(boolean onSuccess, int errorState) {
				if (onSuccess) {
					Message msg = handler.obtainMessage(1115);
					msg.obj = errorState;
					LiveViewYLianIPCActivity.this.errorState = errorState;

					handler.sendMessage(msg);
				}
			}

			@Override
			public void setPrivateModeCallback(boolean onSuccess) {
				if (onSuccess) {
					handler.sendEmptyMessage(1113);
				} else {
					handler.sendEmptyMessage(1114);
				}
			}
		});

	}

	public void registerSynTimeCallback() {
		SynPhoneTimeCallback.getInstance().setCallback(new SynPhoneTimeInterface() {
			@Override
			public void setSynPhoneTimeCallback(boolean onSuccess) {
				if (onSuccess) {
					handler.sendEmptyMessage(1110);
				} else {
					handler.sendEmptyMessage(1111);
				}
			}
		});
	}



	public void registerLoginCallback() {
		LoginDeviceCallback_Manager.getInstance().setmCallback(new LoginDeviceCallback() {

			@Override
			public void CallBack_SetNewSecurityPassword(String password, boolean status) {
				if (status) {
					uiHandler.sendEmptyMessage(998);
				} else {
					uiHandler.sendEmptyMessage(997);
				}
			}

			@Override
			public void charmPassword(boolean flag) {
				if (flag) {
					passwordVerified = true;
					// The retry count is reset only on success. Failures leave it unchanged.
					passwordRetryCount = 0;
					privacyPending = false;
					uiHandler.sendEmptyMessage(990);
				} else {
					passwordVerified = false;
					uiHandler.sendEmptyMessage(1111);
				}
				hostName = "";
			}

			@Override
			public void checkPrivateModePassword(int errorState, boolean status) {
				// hostName is cleared on every outcome, just as in charmPassword.
				hostName = "";
				passwordChecked = true;
				// errorState 0 with status true means verified with no pending privacy mode.
				// errorState 2 with status true means verified but privacy still pending. Both
				// forward errorState through 1115 and store it. Every other combination counts as
				// a failed check (1111).
				if (errorState == 0 && status) {
					passwordVerified = true;
					privacyPending = false;
					uiHandler.sendEmptyMessage(990);
					Message msg = handler.obtainMessage(1115);
					msg.obj = errorState;
					LiveViewYLianIPCActivity.this.errorState = errorState;
					handler.sendMessage(msg);
					passwordRetryCount = 0;
				} else if (errorState == 2 && status) {
					passwordRetryCount = 0;
					passwordVerified = true;
					privacyPending = true;
					uiHandler.sendEmptyMessage(991);
					Message msg = handler.obtainMessage(1115);
					msg.obj = errorState;
					LiveViewYLianIPCActivity.this.errorState = errorState;
					handler.sendMessage(msg);
				} else {
					passwordVerified = false;
					uiHandler.sendEmptyMessage(1111);
				}
			}

			@Override
			public void resetPrivateModePassword(String password, boolean status) {
				if (status) {
					uiHandler.sendEmptyMessage(998);
				} else {
					uiHandler.sendEmptyMessage(997);
				}
				// The retry count is reset whether or not the reset succeeded.
				passwordRetryCount = 0;
			}

		});
	}


	@Override
	public View makeView() {
		TextView t = new TextView(this);
		return t;
	}


	public void toggleControls() {
		// Controls toggle only in landscape. They also stay unchanged while the timeline is being
		// touched, scrolled or moved, so a drag does not hide them.
		if (!isLandscape)
			return;
		if (timeline != null && (timeline.isTouching || timeline.isScrolling || timeline.isMoving)) {
			return;
		}
		if (timeline != null && timeline.isMoving == true) {
			return;
		}

		if (controlsShown) {
			controlsShown = false;
			Animation fadeOut = AnimationUtils.loadAnimation(this,
					android.R.anim.fade_out);
			fadeOut.setDuration(200);

			// The same fade-out animation instance is started on both layouts.
			rootLayout2.startAnimation(fadeOut);
			rootLayout2.setVisibility(View.GONE);

			controlLayout2.startAnimation(fadeOut);
			controlLayout2.setVisibility(View.GONE);

			numberTextNew.setVisibility(View.GONE);
			batteryIcon.setVisibility(View.VISIBLE);
			batteryIconBack.setVisibility(View.GONE);


			hiddenTitleView.setVisibility(View.VISIBLE);
			shownHintView.setVisibility(View.GONE);
			hiddenHintView.setVisibility(View.VISIBLE);
			audioOn = true;
			// The PTZ control layout is hidden only for these model codes (or versionNameSub "33")
			// with VR mode and full view off, and only once live has been requested.
			if (("12".equals(deviceModelCode) || "31".equals(deviceModelCode) || "30".equals(deviceModelCode) || UbiaApplication.versionNameSub.equals("33") || "20".equals(deviceModelCode))
					&& deviceInfo.getVrmode() == 0 && deviceInfo.getFgSupportFullView() == 0) {
				if (isLiveRequested) {
					controlLayout.startAnimation(fadeOut);
					controlLayout.setVisibility(View.GONE);
				}
			}
			findViewById(R.id.timelineView).setVisibility(View.GONE);
		} else {
			controlsShown = true;

			numberTextNew.setVisibility(View.VISIBLE);
			hiddenTitleView.setVisibility(View.GONE);
			batteryIcon.setVisibility(View.GONE);
			batteryIconBack.setVisibility(View.VISIBLE);

			shownHintView.setVisibility(View.VISIBLE);
			hiddenHintView.setVisibility(View.GONE);

			rootLayout2.setVisibility(View.VISIBLE);
			controlLayout2.setVisibility(View.VISIBLE);
			Animation fadeIn = AnimationUtils.loadAnimation(this,
					android.R.anim.fade_in);
			fadeIn.setDuration(200);
			rootLayout2.startAnimation(fadeIn);
			controlLayout2.startAnimation(fadeIn);
			// Showing it also requires preset or motor support. In every other case the layout
			// stays gone.
			if (("12".equals(deviceModelCode) || "31".equals(deviceModelCode) || UbiaApplication.versionNameSub.equals("33") || "30".equals(deviceModelCode) || "20".equals(deviceModelCode))
					&& deviceInfo.getVrmode() == 0 && deviceInfo.getFgSupportFullView() == 0  && (deviceInfo.getFgSupportPreset() == 1 || deviceInfo.getFgSupportMotor() == 1)) {
				if (isLiveRequested) {
					controlLayout.startAnimation(fadeIn);
					controlLayout.setVisibility(View.VISIBLE);
				} else {
					controlLayout.setVisibility(View.GONE);
				}
			} else {
				controlLayout.setVisibility(View.GONE);
			}
			// Message 99 hides the controls again 14 seconds after they are shown.
			uiHandler.sendEmptyMessageDelayed(99, 14000);
		}
	}

	public void showSettingPopup() {
		LayoutInflater inflater = LayoutInflater.from(this);
		resolutionPopupView = inflater.inflate(R.layout.live_setting_pop_ylian_in_up, null);
		popupWidth = displayWidth / 4;
		popupWidth = displayWidth / 7;
		int popupHeight;
		if (screenHeight < 1300) {
			popupHeight = resolutionPopupView.getHeight() * 2;
		} else {
			popupHeight = resolutionPopupView.getHeight() * 2;
		}
		if (deviceInfo != null && deviceInfo.getFgSupport1080p() == 1) {
			popupHeight = resolutionPopupView.getHeight() * 3;
		}
		if (deviceInfo != null && deviceInfo.getFgSupportPreset() == 1) {

			popupWidth = displayWidth / 5;
		}
		if (isLandscape) {
			popupWidth = displayWidth / 7;
		}
		// The popup width is displayWidth / 5 with preset support and displayWidth / 7 otherwise
		// or in landscape. For example, a width of 1400 gives 280 or 200. The height is twice the
		// inflated view height, or three times when 1080p is supported.
		colorPopup = new PopupWindow(resolutionPopupView, popupWidth, popupHeight, true);
		colorPopup.setHeight(popupHeight);


		colorPopup.setFocusable(true);
		colorPopup.setOutsideTouchable(true);
		// A non-null background lets an outside touch dismiss the popup.
		colorPopup.setBackgroundDrawable(new ColorDrawable(0));
		colorPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				colorPopup.dismiss();
			}
		});
		initResolutionPopup();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 99 refreshes the layout from the current deviceInfo.
		if (requestCode == 99) {
			updateLayoutForDevice(deviceInfo);
		} else if (requestCode == 2 && resultCode == 3) {
			// 结束
			LogHelper.v("LiveViewActivity", "finish This Activity");
			this.finish();
		} else
		if (resultCode == 123) {
			Intent intent = new Intent(LiveViewYLianIPCActivity.this, LiveViewYLianIPCActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("dev_uuid", devUuid);
			bundle.putString("dev_uid", deviceUid);
			bundle.putByteArray("snapshot", null);
			bundle.putInt("camera_channel", cameraChannel);
			intent.putExtras(bundle);
			setResult(123, intent);
			finish();
		} else if (requestCode == 111 && resultCode == 112)
		{
			this.musicPaused = false;
			CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
			CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
		} else if (requestCode == 111 && resultCode == 113)
		{
			this.musicPaused = true;
			this.btMusicImage.clearAnimation();
			this.btMusicImage.setVisibility(View.GONE);
		}


	}

	// 超过一分钟未更新时发送消息 123，直到 finished 被置位
	class IdleCheckThread extends Thread {
		/**
		 * Must be assigned before start(). The loop reads its fields on every pass and ends only
		 * once activity.finished is true.
		 */
		LiveViewYLianIPCActivity activity;

		@Override
		public void run() {
			while (true) {
				if (System.currentTimeMillis() - activity.lastActivityTime > 60 * 1000) {
					if (!activity.isWifiSuccess) {
						Message msg = new Message();
						msg.what = 123;
						activity.handler.sendMessage(msg);
						activity.isWifiSuccess = false;
						activity.finished = true;
					}
					// The timestamp is reset after every check that passes the one-minute limit,
					// so the next check fires only after another full minute.
					activity.lastActivityTime = System.currentTimeMillis();
				}
				if (activity.finished) {
					break;
				}
			}

		}
	}

	/**
	 * Decodes the stored snapshot off the UI thread. snapshotYuvData is assigned before the
	 * message is sent, so its handler can read it.
	 */
	class SnapshotDecodeThread extends Thread {
		@Override
		public void run() {
			LiveViewYLianIPCActivity.this.initMediaDecoder();
			LiveViewYLianIPCActivity.this.snapshotData = ByteUtil.get420(LiveViewYLianIPCActivity.this.deviceInfo.getSnapshot());
			// tell the UI that the decoded snapshot is ready
			LiveViewYLianIPCActivity.this.uiHandler.sendEmptyMessage(1238);
		}
	}

	@Override
	public void onClick(View v) {
		LogHelper.v("onTouch", "MotionEvent  onClick");
		// While the device is known and its connectionStatus is anything but 2, every click except
		// left_ll is turned into a reconnect attempt. left_ll is let through so the user can still
		// go back or leave the screen.
		if(null!=deviceInfo &&deviceInfo.connectionStatus!=2&&R.id.left_ll!=v.getId()){
			ToastUtils.showShort(this, R.string.divice_state_not2);
			progressBar.show();
			new Thread(new Runnable(){

				@Override
				public void run() {
					// The status is read again on the worker thread because it may have changed
					// since the click. A status of 2 or 8 at this point means no restart happens.
					if(deviceInfo.connectionStatus!=2&&deviceInfo.connectionStatus!=8){
						Log.e("test", "\u91cd\u8fde\u8bbe\u5907\uFF01\uFF01\uFF01  selectedDevice.UID=" + deviceInfo.UID);

						deviceInfo.connect_count = 0;
						String uid = deviceInfo.UID;
						String view_acc = deviceInfo.viewAccount;
						String view_pwd = deviceInfo.viewPassword;
						// The stopped session gets 300 ms before StartPPPP opens a new one.
						// connect_count is reset first, so the restart begins from zero attempts.
						CPPPPIPCChannelManagement.getInstance().StopPPPP(uid);
						try {
							Thread.sleep(300);
						} catch (Exception localException) {
						}
						CPPPPIPCChannelManagement.getInstance().StartPPPP(deviceInfo.nickName,uid, view_acc, view_pwd, "");
					}
				}

			}).start();
		}else{
			switch (v.getId()) {
			case R.id.formatSdcardLayout:
				showFormatSdDialog();
				break;
			case R.id.clockWatermarkChangeLayout:
				toggleOsd();
				break;
			case R.id.motionEnableImage:
				toggleMotionDetect();
				break;
			case R.id.motionDetectionText:
				showMotionSensitivityDialog();
				break;
			case R.id.irModeText:
				showInfraredDialog();
				break;
			case R.id.irLedText:
				showIrLedModeDialog();
				break;
			case R.id.flipModeText:
				showVideoFlipDialog();
				break;
			case R.id.environmentSettingLayout:
				showEnvironmentChooser();
				break;
			case R.id.wifiChangeLayout:
				showWifiDialog();
				break;
			case R.id.adminWarningText:
				showChangePasswordDialog();
				break;
			case R.id.syn_device_time_rel:
				showSyncTimeDialog();
				break;
			case R.id.bitAlarmSoundSwitch_change_rl:
				if (super.checkisManager(deviceInfo)) {
					if (!deviceInfo.online) {
						showToast(R.string.this_camera_offline);
					} else if (!deviceListLoaded) {
						showToast(R.string.device_get_list);
					} else {
						toggleAlarmSound();
					}
				}
				break;
			case R.id.live_video_fl:
				toggleRecording();
				break;
			case R.id.live_calendar_vertical_fl:
				if (deviceUid != null) {
					DeviceInfo deviceInfoTemp = MainCameraFragment.getexistDevice(deviceUid);
					if(deviceInfoTemp.sdTotal <= 0){
						ToastUtils.showSDCardInfoDialog(LiveViewYLianIPCActivity.this, null, deviceInfoTemp);
					}
					if(isLandscape){
						isLandscape = false;
						isRecordShown = true;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				} else {
					showToast(R.string.watch_event_failed);
				}
				break;
			case R.id.live_camera_fl:
				// The GL view supplies the frame only when VR mode is non-zero and full view is
				// supported. Otherwise the monitor does.
				if(glView != null && null!= deviceInfo && deviceInfo.getVrmode() != 0 && deviceInfo.getFgSupportFullView() == 1){
					snapshotBitmap = glView.getLastPlayingView();
				}else{
					if(monitor!=null){
						snapshotBitmap=monitor.getLastPlayingView();
					}
				}

				if (snapshotBitmap != null) {
					snapshotImage.setImageBitmap(snapshotBitmap);
					snapshotImage.setVisibility(View.VISIBLE);
					if(rotateAnimation == null){
						rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.save_image_anim);
					}
					snapshotImage.startAnimation(rotateAnimation);
					rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							snapshotImage.setVisibility(View.GONE);
						}
					});
					if (snapshotBitmap != null) {
						// The bitmap is locked while it is written out, so it is not used
						// elsewhere mid-save.
						synchronized(snapshotBitmap){
							SavePhoto savePhoto = new SavePhoto(snapshotBitmap,deviceInfo,this,handler);
							savePhoto.savePhotoToSystem();
							System.gc();
						}
					}
					//the thumbnail list is not refreshed in landscape
					if(!isLandscape){
						loadImagesAsync();
					}


				}
				break;
			case R.id.live_regulate_vertical_fl:
			case R.id.live_regulate_vertical_rl:
				if(colorPopup == null){
					showSettingPopup();
				}

				MyCamera tempCam= CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
				if(tempCam!=null&&!tempCam.isStartLiveStream()) {
					// With no live stream and timeline playback active, the popup is built but
					// never shown.
					if (timelinePlayback) {
						showToast(getString(R.string.is_timeline_playback));
						break;
					}
				}
				// Popup width depends on how many columns it shows. On a 1080 px wide display it
				// is 270 normally, 216 with presets and 154 in landscape.
				popupWidth = displayWidth/4;
				if(deviceInfo != null && deviceInfo.getFgSupportPreset() == 1){
					popupWidth = displayWidth/5;
				}
				if(isLandscape){
					popupWidth = displayWidth/7;
					int zoomHeight = v.getHeight()*2;

					if(screenHeight < 1300){
						zoomHeight = v.getHeight()*2;
					}
					if(deviceInfo != null && (deviceInfo.getFgSupport1080p() ==  1)){
						zoomHeight = v.getHeight()*3;
					}
					colorPopup.setHeight(zoomHeight);
				}

				colorPopup.setWidth(popupWidth);
				int[] location = new int[2];
				v.getLocationOnScreen(location);

				if(deviceInfo != null){
					if (deviceInfo.getFgNoSupport720P() == 0) {
						hd720Layout.setVisibility(View.VISIBLE);
					}else{
						hd720Layout.setVisibility(View.GONE);
						colorPopup.setHeight(v.getHeight()*2);
					}
				}
				if(deviceInfo != null){
					if(deviceInfo.getFgSupport1080p() == 1){
						fhdLayout.setVisibility(View.VISIBLE);
						// For the listed model codes, or app sub version "33", the 720p row is
						// hidden and the popup is two rows high. Otherwise it is three rows high
						// when both the 720p and 1080p rows are shown.
						if(!deviceModelCode.equals("16") && !deviceModelCode.equals("12") && !"31".equals(deviceModelCode)
								&& !"30".equals(deviceModelCode) && !UbiaApplication.versionNameSub.equals("33") && !"20".equals(deviceModelCode)
								&& !deviceModelCode.equals("27") && !deviceModelCode.equals("13")){
							if(null!=deviceInfo ){
								if (deviceInfo.getFgNoSupport720P() == 0) {
									hd720Layout.setVisibility(View.VISIBLE);
									colorPopup.setHeight(v.getHeight()*3);
								}else{
									hd720Layout.setVisibility(View.GONE);
									colorPopup.setHeight(v.getHeight()*2);
								}
							}
						}else{
							hd720Layout.setVisibility(View.GONE);
							colorPopup.setHeight(v.getHeight()*2);
						}
					}else{
						fhdLayout.setVisibility(View.GONE);
						colorPopup.setHeight(v.getHeight()*2);
					}
				}

				// Places the popup so its bottom edge meets the top of the tapped view. For
				// example, a view at y 1500 with a popup height of 240 puts the popup at y 1260.
				colorPopup.showAtLocation(v,0, location[0], location[1] - colorPopup.getHeight());
				break;
			case R.id.left_ll:
				if(isLandscape){
					System.gc();
					isLandscape = false;
					// Portrait is requested first so the screen turns back right away. Switching
					// to the sensor afterwards lets later rotation of the device take over again.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}else{
					finish();
				}
				break;
			case R.id.title:
				// Only in debug mode. A second click within one second sends the PTZ command and
				// flips isRecording, which picks 6 or 1 for the next send. lastClickTime is not
				// moved on a quick click, so further quick clicks keep toggling until a gap longer
				// than one second. A gap of exactly 1000 ms does neither.
				if(PreferenceUtil.getInstance().getBoolean("IS_DEBUG_MODEL",false)){
					long crrentTime = new Date().getTime();
					if(crrentTime- lastClickTime > 1000){
						lastClickTime = crrentTime;
					}else if(crrentTime - lastClickTime <1000){
						CPPPPIPCChannelManagement.getInstance().setPTZControl(deviceInfo.UID,isRecording?6:1);
						isRecording = !isRecording;
					}
				}
				break;
			case R.id.add_preset_ll:
				// At most ten presets. At ten or more the dialog is refused.
				if(presetInfos.size() >=10){
					ToastUtils.showLong(this, getString(R.string.preset_top_up));
				}else{
					showPresetDialog();

				}
				break;
			case R.id.show_preset_show_tv:
				aspectFixed = true;
				updateTabState();
				break;

			case R.id.show_ptz_show_tv:
				aspectFixed = false;
				updateTabState();
				break;
			case R.id.pop_vga_fl:
				// Resolution changes are refused while recording. The same toast is shown when
				// recordHelper is null.
				if(recordHelper != null && !recordHelper.isRecording()){
					changeStreamQuality(1);
				}else{
					showToast(R.string.in_recording);
				}

				break;
			case R.id.pop_hd_fl:
				if(recordHelper != null && !recordHelper.isRecording()){
					changeStreamQuality(0);
				}else{
					showToast(R.string.in_recording);
				}
				break;
			case R.id.pop_1080p_fl:
				if(recordHelper != null && !recordHelper.isRecording()){
					changeStreamQuality(2);
				}else{
					showToast(R.string.in_recording);
				}
				break;
			case R.id.pop_normal_fl:
				selectColorOption(0);
				break;
			case R.id.pop_rotate_fl:
				selectColorOption(1);
				break;
			case R.id.pop_mirror_fl:
				selectColorOption(2);
				break;
			case R.id.pop_mirror_rotate_fl:
				selectColorOption(3);
				break;
			case R.id.day_ir:
				applyIrMode(2);
				setSettingTabHighlight(2);
				colorPopup.dismiss();
				break;

			case R.id.night_ir:
				applyIrMode(1);
				setSettingTabHighlight(1);
				colorPopup.dismiss();
				break;

			case R.id.auto_pir:
				applyIrMode(0);
				setSettingTabHighlight(0);
				colorPopup.dismiss();
				break;
			case R.id.pop_indoor50_fl:
				setOptionTabHighlight(0);
				break;
			case R.id.pop_indoor60_fl:
				setOptionTabHighlight(1);
				break;
			case R.id.pop_outdoor_fl:
				setOptionTabHighlight(2);
				break;
			case R.id.pop_auto_fl:
				if(recordHelper != null && !recordHelper.isRecording()){
					changeStreamQuality(250);
				}else{
					showToast(R.string.in_recording);
				}
				break;
			case R.id.right_image:
				if (UIFuntionUtil.useUnCludeKeeperView()) {
					if (super.checkisManager(deviceInfo)) {
						DatabaseManager dbManager = new DatabaseManager(this);
						alarmState =false;
						if(deviceInfo!=null){
							// Toggles the alarm flag, stores it as 0 or 1 and sends the same value
							// to the device. The notification tag is kept when the device is a
							// doorbell.
							if(deviceInfo.isAlarm){
								deviceInfo.isAlarm = false;
								dbManager.updateIsHarassment(deviceInfo.UID, 0);
								if(!deviceInfo.isDoolBell)
									NotificationTagManager.getInstance().removeTag(deviceInfo.UID);
								alarmSwitchImage2.setImageResource(R.drawable.wise_home_motion_switch_off);
								CPPPPIPCChannelManagement.getInstance().setNoteInfo(deviceInfo.UID, 253, 0);
							}else{
								deviceInfo.isAlarm = true;
								dbManager.updateIsHarassment(deviceInfo.UID, 1);
								NotificationTagManager.getInstance().addTag(deviceInfo.UID);
								alarmSwitchImage2.setImageResource(R.drawable.wise_home_motion_switch_on);
								CPPPPIPCChannelManagement.getInstance().setNoteInfo(deviceInfo.UID, 253, 1);
							}
						}
					}
				}else{
					openDeviceSettings();
				}
				break;
			case R.id.right_image2:
				// Install mode flips only between 4 and 2; any other value is left as it is. The
				// button shows the 360 icon only for mode 4.
				if(deviceInfo.getInstallmode() == 4){
					updateInstallMode(2);
					if(glView != null){
						glView.setCameraPutModel(deviceInfo.getInstallmode());
					}
				}else if(deviceInfo.getInstallmode() == 2){
					updateInstallMode(4);
					if(glView != null){
						glView.setCameraPutModel(deviceInfo.getInstallmode());
					}
				}
				if(deviceInfo.getInstallmode() == 4){
					installDirectionButton.setBackgroundResource(R.drawable.add_icon_equipment_down_360);
				}else{
					installDirectionButton.setBackgroundResource(R.drawable.add_icon_equipment_forward_180);
				}
				break;
			case R.id.live_ptz_vertical_fl:
				// Each tap flips the control layout between shown and hidden.
				isLiveRequested =! isLiveRequested;
				if(isLiveRequested){
					controlLayout.setVisibility(View.VISIBLE);
				}else{
					controlLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.right_image3:
			{
				if(UIFuntionUtil.useUnCludeKeeperView()){
					if(UbiaApplication.getInstance().getVersionNameSub().equals("13")){

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("dev_uuid",deviceInfo.UUID);
						bundle.putString("dev_uid",deviceInfo.UID);
						intent.putExtras(bundle);
						intent.setClass(this, DeviceInfoSettingActivity.class);
						startActivityForResult(intent, 1113);
					}else{
						try {
							// The queries below are sent at once, and the 433 write follows 500 ms
							// later. Doorbells skip all three. Exceptions are swallowed, so the
							// settings screen opens either way.
							if (null != deviceInfo &&!deviceInfo.isDoolBell) {
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										CPPPPIPCChannelManagement.getInstance().Write433Data(deviceUid, 8458,
												AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7, 0, 0, 0, Packet.intToByteArray_Little(0)), 16);
									}
								}, 500);
								CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceUid);
								CPPPPIPCChannelManagement.getInstance().getDevIpAndType(deviceInfo.UID);
							}

						} catch (Exception e) {
						}
						openDeviceSettings();
					}
				}else{
					Intent intent = new Intent(this, BlueToothMusicActivity.class);
					intent.putExtra("device_uid", deviceUid);
					startActivity(intent);
				}
			}
			break;
			case R.id.live_calendar_vertical_rl:
				if(!isLandscape){
					// Portrait only. A negative sdTotal just shows the SD card dialog. At zero the
					// dialog is shown and the panel is still toggled. A positive value only
					// toggles the panel.
					if(deviceInfo.sdTotal <= 0){
						ToastUtils.showSDCardInfoDialog(LiveViewYLianIPCActivity.this, null, deviceInfo);
						if(deviceInfo.sdTotal == 0)
							if(playbackPanel.getVisibility() == View.GONE){
								showPanel(102);
							}else{
								showPanel(101);
							}
					}else{
						// Switches to panel 102 while the playback panel is hidden, otherwise to
						// 101.
						if(playbackPanel.getVisibility() == View.GONE){
							showPanel(102);
						}else{
							showPanel(101);
						}
					}
				}
				break;
			case R.id.live_other_choose_fl:
				setOverlayVisible(fullViewOn ? false : true);
				break;
			case R.id.live_amplify_vertical_fl:
			case R.id.live_amplify_vertical_rl:
				System.gc();
				if(isLandscape){
					isLandscape = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}else if(!isLandscape){
					isLandscape = true;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				break;
			case R.id.live_sound_vertical_fl:
			case R.id.live_sound_vertical_rl:
			{
				MyCamera camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
				// With no live stream during timeline playback, this button starts or stops
				// playback audio instead of live listening.
				if(camera!=null&&!camera.isStartLiveStream()) {
					if (timelinePlayback) {
						if (audioPlaying) {
							audioActive = false;
							resetSoundState();
							CPPPPIPCChannelManagement.getInstance().PPPPStopAudioThread_Audio(deviceUid);
							break;
						}
						startAudioTalk();
						break;
					}

				}
				if (audioPlaying) {
					audioActive = false;
					stopListening();
				} else {
					startListening();
					// On devices reporting audio duplex support, a toast is shown after listening
					// starts and nothing further happens.
					if (deviceInfo.getFgSupportAudioDuplex() != 0) {
						showToast(R.string.SupportAudioDuplex);
						break;
					}
					if (talking) {
					}
				}
			}
			break;
			case R.id.live_privacy_mode_rel:
				if(super.checkisManager(deviceInfo)){
					// In full screen the password dialog is always used. Otherwise the
					// confirmation popup is shown once, and after that the private mode request is
					// sent directly.
					if(fullScreen){
						showPrivacyPasswordDialog();
						break;
					}else{
						if (UIFuntionUtil.usePrivateViewWithPassword(deviceInfo.getP2pVersion())) {
							showPrivacyPasswordDialog();
						} else {
							progressBar.show();
							if(!privacyDialogShown){
								privacyDialogShown = true;
								if(privacyPopup != null){
									privacyPopup.showAtLocation(findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
								}else{
									showReplaceDialog2();
								}
							}else{
								CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
							}
						}
						break;
					}
				}
				break;

			case R.id.vr_mode_gray_iv:
				// Mode switching is ignored while the progress bar is showing.
				if(null != progressBar && progressBar.isShowing() ){
					return;
				}
				glView.changeSurfaceMode();
				break;

			case R.id.music_fl:
				Intent intent = new Intent(this, BlueToothMusicActivity.class);
				intent.putExtra("device_uid", deviceUid);
				startActivity(intent);

				break;

			case R.id.popup_create_group_create_d:
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				break;
			case R.id.button_in_1:
				createGroupPopup.dismiss();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			case R.id.button_in_2:
				createGroupPopup.dismiss();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON 
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED 
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		previewStarted = false;

		gestureDetector = new GestureDetector(this, new TalkGestureListener());
		deviceModelCode = UbiaApplication.getInstance().getVersionNameSub();

		fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.image_rotation);
		musicIconAnimation = AnimationUtils.loadAnimation(this, R.anim.image_rotation);

		// Version "33" is checked through the static UbiaApplication.versionNameSub, while the
		// other codes use deviceModelCode.
		if ("12".equals(deviceModelCode) || "31".equals(deviceModelCode) || UbiaApplication.versionNameSub.equals("33")
				|| "30".equals(deviceModelCode) || "20".equals(deviceModelCode)) {
			aspectFixed = false;
		}

		this.isVisible = true;
		// -1 marks that no event type has been received yet.
		this.eventType = -1;
		
		Display mDisplay = getWindowManager().getDefaultDisplay();

		fullWidth = mDisplay.getWidth();
		screenHeight = mDisplay.getHeight();
		// The scale is relative to a 720-pixel-wide layout, for example 1080 / 720 = 1.5.
		density = (double) fullWidth / 720;

		audioManager2 = (AudioManager) getSystemService(AUDIO_SERVICE);
		mMaxSystemVoice = audioManager2.getStreamMaxVolume(AudioManager.STREAM_RING);
		currentSystemVoice = audioManager2.getStreamVolume(AudioManager.STREAM_RING);
		// The multiply runs before the integer division, so full volume gives 255 for any max.
		// A max of 0 throws ArithmeticException.
		mCurDeviceVoice = currentSystemVoice * 255 / mMaxSystemVoice;
		// The same order gives 15 at full volume for any max.
		mCurBtVoice =  currentSystemVoice * 15 / mMaxSystemVoice;
		LogHelper.v("test", "  mCurDeviceVoice = " + mCurDeviceVoice + "   mCurBtVoice:" + mCurBtVoice
				+ "   mMaxSystemVoice:" + mMaxSystemVoice);

		// This replaces the default handler for every thread in the process, not just this
		// activity. onDestroy releases it.
		crashHandler = new CrashHandler(audioManager);
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		audioEncoder = new AudioEncoder(this);

		progressBar = new MyProgressBar(this);
		progressBar.show();
		resources = this.getResources();
		onlinePrefix = resources.getString(R.string.txtOnlineNumber);
		deviceNameList = new ArrayList<String>();
		menuAdapter = new ListAdapter(this, deviceNameList);
		Intent it = getIntent();
		Bundle bundle = it.getExtras();
		// getExtras() must be non-null, so this activity must be started with extras.
		this.deviceUid = bundle.getString("dev_uid");
		this.devUuid = bundle.getString("dev_uuid");
		this.connStatus = bundle.getString("conn_status");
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
			if (deviceInfo == null) {
				// Returning right after finish skips the setup below, so initialized stays
				// false and no listeners are created.
				this.finish();
				return;
			}
		}

		initialized = true;
		foregroundActive = true;
		// The loop only runs if connectionActive is already true when the thread starts. Every 5
		// seconds it sets isPresetReady and clears isPresetUpdating. onPause and onDestroy clear
		// connectionActive, which ends it after the current sleep.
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

		initTopMenus();
		clickListener = new ClickListener();
		clickListener2 = new MusicControlListener();
		clickListener3 = new ClickListener();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.monitor != null) {
			monitor.receiveFrameData(snapshotBitmap);
		}

		// The camera buffer is cleared on every configuration change, before the layout is rebuilt
		// for the new orientation.
		CPPPPIPCChannelManagement.getInstance().cameraClearBuf(deviceUid);

		changeAppLanguage();
		this.audioOn = true;
		this.isVisible = true;
		selectedIndex = -1;
		aspectRatio = 0.618f;
		Configuration c = getResources().getConfiguration();

		if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// statusLabel must already exist here, since it is dereferenced without a null check.
			statusLabel.invalidate();
			isLandscape = true;
			setupLandscapeView();
			if (amplifyButton != null) {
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
		// Swapping in an empty layout first detaches the live views before their resources are
		// released below.
		setContentView(R.layout.empty_null);
		
		bitmapTimeData = null;
		
		saveRecording();

		doorbellPending = false;
		autoRotate = false;
		connectionActive = false;
		finished = true;
		destroyed = true;

		releaseControllers();
		initialized = false;

		// frameBitmaps and h264Decoder are only touched when decoderInitialized is true. The
		// bitmaps are recycled before their slots are nulled.
		if (decoderInitialized) {

			if (snapshotBitmaps[0] != null)
				snapshotBitmaps[0].recycle();
			if (snapshotBitmaps[1] != null)
				snapshotBitmaps[1].recycle();
			snapshotBitmaps[0] = null;
			snapshotBitmaps[1] = null;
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
			this.audioEncoder.StopRecord();
			CPPPPIPCChannelManagement.getInstance().PPPPStopTalk(deviceUid);
			this.audioEncoder = null;
		}

		if (this.playbackController != null) {
			this.playbackController.releseAudioObject();
			this.playbackController = null;
		}

		// deviceUid is cleared only after PPPPStopTalk has used it.
		this.deviceUid = null;
		handler.removeCallbacks(reconnectRunnable);

		// Pending messages are removed so no handler code runs against released fields after
		// destroy. upgradeHandler and musicHandler must be non-null here.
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


		this.closeCamera();


		// topMenus and wifiApList must be non-null when onDestroy runs.
		topMenuList.clear();
		topMenuList = null;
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
		case KeyEvent.KEYCODE_BACK:
			if (menuPopup != null && menuPopup.isShowing()) {
				hostName = "";
				menuPopup.dismiss();
			} else if (isLandscape) {
				System.gc();
				isLandscape = false;
				// Portrait is forced first so the view leaves landscape now. SENSOR then lets the
				// device rotate again.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

			} else {
				this.finish();
				ret = super.onKeyDown(keyCode, event);
			}

			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager2 = (AudioManager) getSystemService(AUDIO_SERVICE);

			mMaxSystemVoice = audioManager2.getStreamMaxVolume(UbiaUtil.getMasterStreamType(audioManager2));
			currentSystemVoice = audioManager2.getStreamVolume(UbiaUtil.getMasterStreamType(audioManager2));
			// The same scaling is used here, now on the master stream type instead of
			// STREAM_RING. The reading is taken inside onKeyDown, before this key press has
			// changed the level.
			// applyAudioParams sends currentDeviceVoice and currentBtVoice.
			currentDeviceVoice = mCurDeviceVoice = currentSystemVoice * 255 / mMaxSystemVoice;
			currentBtVoice = mCurBtVoice = currentSystemVoice * 15 / mMaxSystemVoice;

			applyAudioParams();
			// Returning false leaves the key unconsumed, so the system still gets the event.
			ret = false;

			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:

			audioManager2 = (AudioManager) getSystemService(AUDIO_SERVICE);

			mMaxSystemVoice = audioManager2.getStreamMaxVolume(UbiaUtil.getMasterStreamType(audioManager2));
			currentSystemVoice = audioManager2.getStreamVolume(UbiaUtil.getMasterStreamType(audioManager2));
			// applyAudioParams sends currentDeviceVoice and currentBtVoice.
			currentDeviceVoice = mCurDeviceVoice = currentSystemVoice * 255 / mMaxSystemVoice;
			currentBtVoice = mCurBtVoice = currentSystemVoice * 15 / mMaxSystemVoice;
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

		connectionActive = false;
		this.isLiveStarted = false;
		LogHelper.v("main", "LiveView on onPause");
		// Callbacks are cleared while paused so native and manager callbacks do not reach a paused
		// activity. registerCallbacks in onResume sets them again.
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
		LiveAboutCallback.getInstance().setCallback(null);
		LoginDeviceCallback_Manager.getInstance().setmCallback(null);
		GetProtectStateCallback_Manager.getInstance().setmCallback(null);
		SynPhoneTimeCallback.getInstance().setCallback(null);
		
		doorbellPending = false;
		autoRotate = false;
		
		saveSnapshot();
		// The live stream is stopped before the monitor and GL view detach from the camera.
		CPPPPIPCChannelManagement.getInstance().StopPPPPLivestream(deviceUid);
		if (this.monitor != null && this.deviceUid != null) {
			this.monitor.deattachCamera();

		}
		if (this.glView != null && this.deviceUid != null) {
			this.glView.deattachCamera();
			this.glView.recycled();
		}

		closeCamera();
		// Only message 105 is dropped on pause. The other musicHandler messages are removed only
		// in onDestroy.
		musicHandler.removeMessages(105);
	}

	@Override
	protected void onResume() {
		super.onResume(deviceInfo);
		registerCallbacks();
		progressBar.show();
		isLiveStarted = false;
		int o = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
		// Rotation values 0 and 2 (0 and 180 degrees) are treated as portrait, and 1 and 3 as
		// landscape.
		if (o == 0 || o == 2) {
			setupPortraitView();
		} else {
			setupLandscapeView();
		}
		
		// The thread runs while doorbellPending is true. While autoRotate is also true, it
		// refreshes the GL view point about every 70 ms; otherwise it polls every 100 ms. onPause
		// and onDestroy clear both flags, so the thread ends.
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
		toggleControls();
		LogHelper.i("IOTCamera", "onSingleTapUp.....................................");
		return false;
	}

	@Override
	public void onSizeChangeChanged(final int width, final int height) {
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
			CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
		}
		// The monitor is reattached with the device's stored snapshot each time the activity
		// starts.
		if (this.monitor != null) {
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
		// ptzView must be non-null by onStop.
		ptzView.setOnTouchMoveListener(null);
		releaseControllers();
		super.onStop();
		LogHelper.v("main", "LiveView on stop");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {

			case R.id.bt_music_img:
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						// isFresh decides whether the pressed (selected) look is drawn while the
						// finger is down.
						if(btMusicImage !=null)
						if(((AutoChangeThemeImageView)btMusicImage).isFresh)
						{
							((AutoChangeThemeImageView)btMusicImage).setSelected(true);
							((AutoChangeThemeImageView)btMusicImage).invalidate();
						}
						break;
					case MotionEvent.ACTION_MOVE:

						if(btMusicImage !=null)
						if(((AutoChangeThemeImageView)btMusicImage).isFresh)
						{
							((AutoChangeThemeImageView)btMusicImage).setSelected(true);
							((AutoChangeThemeImageView)btMusicImage).invalidate();

						}
						break;
					case MotionEvent.ACTION_UP:
						if(btMusicImage !=null) {
							if (((AutoChangeThemeImageView) btMusicImage).isFresh) {
								((AutoChangeThemeImageView) btMusicImage).setSelected(false);
								((AutoChangeThemeImageView) btMusicImage).invalidate();
							}
							// Mode 2 uses the Bluetooth play controls. Otherwise, if musicInfo is
							// set, the local music controls are used instead.
							if(bluetoothMusicInfo !=null && bluetoothMusicInfo.getMode() == 2)
							{
								if (bluetoothMusicInfo != null) {
									isSpinnerShown = true;
									btMusicImage.setVisibility(View.VISIBLE);
									// Play state 1 sends 2 and stops the animation. Play state 0
									// sends 1 and starts it. Any other state sends nothing.
									if(bluetoothMusicInfo.getPlayState()==1)
									{
										btMusicImage.clearAnimation();
										CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceUid,2);
									}
									else if(bluetoothMusicInfo.getPlayState()==0)
									{
										btMusicImage.startAnimation(fadeAnimation);
										CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceUid,1);
									}

								}
							}else if(musicInfo != null) {
								isSpinnerShown = true;
								btMusicImage.setVisibility(View.VISIBLE);
								int playStatus = musicInfo.getPlayStatus();

								// Statuses 0, 3 and 4 send 1; statuses 1 and 2 send 0. The icon
								// animation is changed before the request goes out.
								if(playStatus == 0 || playStatus == 3
										|| playStatus == 4 )
								{
									btMusicImage.clearAnimation();
									CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 1);
								}else if(playStatus == 1 || playStatus == 2)
								{
									btMusicImage.startAnimation(fadeAnimation);
									CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 0);
								}
							}
						}
						break;
				}
				break;
			case R.id.music_iv:

				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						if(((AutoChangeThemeImageView)musicImage).isFresh)
						{
							((AutoChangeThemeImageView)musicImage).setSelected(true);
							((AutoChangeThemeImageView)musicImage).invalidate();
						}
						break;
					case MotionEvent.ACTION_MOVE:

						if(((AutoChangeThemeImageView)musicImage).isFresh)
						{
							((AutoChangeThemeImageView)musicImage).setSelected(true);
							((AutoChangeThemeImageView)musicImage).invalidate();

						}
						break;
					case MotionEvent.ACTION_UP:


						if (((AutoChangeThemeImageView) musicImage).isFresh) {
							((AutoChangeThemeImageView) musicImage).setSelected(false);
							((AutoChangeThemeImageView) musicImage).invalidate();
						}
						Intent intent = new Intent(this, BlueToothMusicActivity.class);
						intent.putExtra("device_uid", deviceUid);
						startActivityForResult(intent, 111);
						break;
				}

				break;
			case R.id.live_other_choose_img:
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						if(((AutoChangeThemeImageView)otherChooseImage).isFresh)
						{
							((AutoChangeThemeImageView)otherChooseImage).setSelected(true);
							((AutoChangeThemeImageView)otherChooseImage).invalidate();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if(((AutoChangeThemeImageView)otherChooseImage).isFresh)
						{
							((AutoChangeThemeImageView)otherChooseImage).setSelected(true);
							((AutoChangeThemeImageView)otherChooseImage).invalidate();

						}
						break;
					case MotionEvent.ACTION_UP:
						if (((AutoChangeThemeImageView) otherChooseImage).isFresh) {
							((AutoChangeThemeImageView) otherChooseImage).setSelected(false);
							((AutoChangeThemeImageView) otherChooseImage).invalidate();
						}
						setOverlayVisible(!fullViewOn);
						break;
				}
				break;
			case R.id.live_sound_vertical_iv:
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						if(((AutoChangeThemeImageView)soundButton).isFresh)
						{
							((AutoChangeThemeImageView)soundButton).setSelected(true);
							((AutoChangeThemeImageView)soundButton).invalidate();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if(((AutoChangeThemeImageView)soundButton).isFresh)
						{
							((AutoChangeThemeImageView)soundButton).setSelected(true);
							((AutoChangeThemeImageView)soundButton).invalidate();

						}
						break;
					case MotionEvent.ACTION_UP:
						if(((AutoChangeThemeImageView)soundButton).isFresh)
						{
							((AutoChangeThemeImageView)soundButton).setSelected(false);
							((AutoChangeThemeImageView)soundButton).invalidate();
						}

						MyCamera camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);

						// If the live stream is off during timeline playback, sound is toggled
						// through the audio thread and talk. Otherwise it is toggled through
						// listening.
						if (camera != null && !(camera.isStartLiveStream()) && timelinePlayback) {//判断视频流是否开启
							if (audioPlaying) {
								audioActive = false;
								resetSoundState();
								CPPPPIPCChannelManagement.getInstance().PPPPStopAudioThread_Audio(deviceUid);
							} else {
								startAudioTalk();
							}
						}else {
							if (audioPlaying) {

								audioActive = false;
								stopListening();
							} else {

								startListening();
								if (deviceInfo.getFgSupportAudioDuplex() != 0) {
									// 设备支持音频对讲
									showToast(R.string.SupportAudioDuplex);
								} else if (talking) {
								}
							}
						}
						break;
				}

				break;
			case R.id.live_camera_iv:
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						if(((AutoChangeThemeImageView)cameraIcon).isFresh)
						{
							((AutoChangeThemeImageView)cameraIcon).setSelected(true);
							((AutoChangeThemeImageView)cameraIcon).invalidate();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if(((AutoChangeThemeImageView)cameraIcon).isFresh)
						{
							((AutoChangeThemeImageView)cameraIcon).setSelected(true);
							((AutoChangeThemeImageView)cameraIcon).invalidate();

						}
						break;
					case MotionEvent.ACTION_UP:
						if(((AutoChangeThemeImageView)cameraIcon).isFresh)
						{
							((AutoChangeThemeImageView)cameraIcon).setSelected(false);
							((AutoChangeThemeImageView)cameraIcon).invalidate();
						}

						//是否支持vr,全景图像的类
						if(glView != null && deviceInfo != null && deviceInfo.getVrmode() != 0 && deviceInfo.getFgSupportFullView() == 1)
						{
							snapshotBitmap = glView.getLastPlayingView();
						}else if(monitor != null) {
							snapshotBitmap = monitor.getLastPlayingView();
						}
						if (snapshotBitmap != null) {
							snapshotImage.setImageBitmap(snapshotBitmap);
							snapshotImage.setVisibility(View.VISIBLE);
							if (rotateAnimation == null) {
								rotateAnimation = AnimationUtils.loadAnimation(
										this, R.anim.save_image_anim);
							}
							snapshotImage.startAnimation(rotateAnimation);

							// The listener is attached after the animation starts, but it still
							// receives the end event, which hides the preview.
							rotateAnimation
									.setAnimationListener(new AnimationListener() {
										@Override
										public void onAnimationStart(Animation animation) {
										}

										@Override
										public void onAnimationRepeat(Animation animation) {
										}

										@Override
										public void onAnimationEnd(Animation animation) {
											snapshotImage.setVisibility(View.GONE);
										}
									});
							if(snapshotBitmap !=null)
							{//截图非空安全锁
								synchronized (snapshotBitmap)
								{
									new SavePhoto(snapshotBitmap, deviceInfo, this, handler).savePhotoToSystem();
									System.gc();
								}
							}
							// The image list is reloaded only in portrait.
							if(!isLandscape)
								loadImagesAsync();
						}
						break;
				}
				break;

		}
		return true;
	}



	public void showReplaceDialog2() {
		View view = getLayoutInflater().inflate(R.layout.dialog_ipc_replace, null);
		privacyPopup = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TextView tvTitle= (TextView) view.findViewById(R.id.replace_title);
		TextView tvTx = (TextView) view.findViewById(R.id.replace_tv);
		TextView tvCancel= (TextView)view.findViewById(R.id.replace_cancel);
		TextView tvOK= (TextView) view.findViewById(R.id.replace_ok);
		tvTitle.setText(getString(R.string.comfirm_enter_privacy_mode));
		tvTx.setVisibility(View.GONE);

		tvOK.setTextColor(getResources().getColor(R.color.blue_light));
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				privacyPopup.dismiss();

			}
		});
		tvOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The flag is set before the privacy-mode request is sent, so it is already set
				// when any reply arrives.
				passwordPending = true;
				channelManager2.setNewSecurityPasswordParam(deviceUid, "admin","1234");
				CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid,2);

				privacyPopup.dismiss();
			}

		});
		privacyPopup.setOutsideTouchable(true);
		// The popup is placed at a quarter of the monitor width and half its height. Before layout
		// both values are 0.
		privacyPopup.showAtLocation(findViewById(R.id.rlmonitor),Gravity.NO_GRAVITY, monitorLayout.getWidth()/4,monitorLayout.getHeight()/2);

	}

	@Override
	public void playStartError(int errorCode) {
		LogHelper.d("tip", "error Code = " + errorCode);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// The toast appears only for negative codes, and only before the first callback,
				// because errorShown is set on every call.
				if(errorCode < 0 && !errorShown)
				{
					String errorTip = ErrorCodeRegisterControl.getErrorTipByErrorCode(errorCode);
					if(errorTip != null)
						ToastUtils.showLong(LiveViewYLianIPCActivity.this, errorTip);
				}
				// Code -12 records error state 2 and posts message 1115 with obj 2 on every call,
				// even after the first one.
				if(errorCode==-12){
					Message msg= handler.obtainMessage(1115);
					msg.obj=2;
					errorState=2;
					handler.sendMessage(msg);

				}
				errorShown = true;
			}
		});
	}


	public void showPrivacyPasswordDialog() {
		View view = getLayoutInflater().inflate(R.layout.activity_privacy_pwd2, null);
		menuPopup = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		passwordView= (PasswordView) view.findViewById(R.id.privacy_pwd_view);
		ImageView imback= (ImageView) view.findViewById(R.id.back);
		imback.setImageResource(R.drawable.selector_back_img);
		imback.setVisibility(View.VISIBLE);
		imback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuPopup.dismiss();

			}
		});

		final TextView tvs = (TextView) view.findViewById(R.id.pwdtext_tv);//第一行上部文本
		if (!fullScreen) {
			// hostName must be non-null here. An empty value means the first of two entries, and a
			// non-empty value means the repeat.
			if (hostName.equals("")) {
				tvs.setText(""+getString(R.string.private_set_pwd));

			} else {
				tvs.setText(""+getString(R.string.private_set_pwd_re));
			}
			TextView	tvs2 = (TextView) view.findViewById(R.id.pwdtext_tip_tv); //第二行下部文本
			tvs2.setVisibility(View.GONE);
		}

		else {
			tvs.setText(""+getString(R.string.input_privacy_pwd));

			// Only firmware with a p2p version above 11 hides the second hint line.
			if (deviceInfo.getP2pVersion() > 11) {
				TextView	tvs2 = (TextView) view.findViewById(R.id.pwdtext_tip_tv);
				tvs2.setVisibility(View.GONE);//第二行下部文本
			}
		}
			passwordView.setOnFinishInput(new OnPasswordInputFinish() {

				@Override
				public void inputFinish() {
					// Firmware that supports password privacy sets or clears the mode with the
					// entered password. Older versions only check the security password.
					if (UIFuntionUtil.usePrivateViewWithPassword(deviceInfo.getP2pVersion())) {//支持密码隐私模式
						if (!fullScreen) {
							// On the first entry the password is kept in hostName and the dialog
							// is rebuilt for the repeat. The mode is set to 2 only if both entries
							// match.
							if (hostName.equals("")) {
								hostName = passwordView.getStrPassword();
								passwordView.clearPawword();
								menuPopup.dismiss();

								tvs.setText(""+LiveViewYLianIPCActivity.this.getString(R.string.private_set_pwd));
								showPrivacyPasswordDialog();

							} else {
								tvs.setText(""+LiveViewYLianIPCActivity.this.getString(R.string.private_set_pwd_re));

								if (hostName.equals(passwordView.getStrPassword()))//第二次密码相同
									CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid,2, passwordView.getStrPassword().getBytes());
								else {
									ToastUtils.showShort(LiveViewYLianIPCActivity.this, LiveViewYLianIPCActivity.this.getString(R.string.repasserr));
								}
								// hostName is reset whether or not the entries matched, so a
								// mismatch starts over from the first entry.
								hostName="";
								passwordView.clearPawword();
								menuPopup.dismiss();

							}

						} else {
							// In full screen the entered password is sent with mode 0.
							hostName="";
							CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 0, passwordView.getStrPassword().getBytes());
							passwordView.clearPawword();
						}

					} else {//校验安全密码
						CPPPPIPCChannelManagement.getInstance().checkSecurityPassword(deviceUid, passwordView.getStrPassword());

					}
				}
			});
		menuPopup.setOutsideTouchable(true);
		menuPopup.showAtLocation(findViewById(R.id.rlmonitor),Gravity.NO_GRAVITY, monitorLayout.getWidth()/4,monitorLayout.getHeight()/2);

	}


	// 显示同步手机时间的提示
	public void showSyncTimeDialog() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_ipc_replace, null);
		syncTimePopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		TextView tvTitle = (TextView) contentView.findViewById(R.id.replace_title);
		TextView tvTx = (TextView) contentView.findViewById(R.id.replace_tv);
		tvTx.setVisibility(View.GONE);
		TextView tvCancel = (TextView) contentView.findViewById(R.id.replace_cancel);
		TextView tvOK = (TextView) contentView.findViewById(R.id.replace_ok);
		tvTitle.setText(R.string.syn_device_time);
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				syncTimePopup.dismiss();

			}
		});
		tvOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//UTC 1970-1-1 00:00
				int time0 = (int) (System.currentTimeMillis() / 1000);

				// Offset from UTC in milliseconds for the current instant, so it already includes
				// daylight saving time.
				int b = TimeZone.getDefault().getOffset(System.currentTimeMillis());

				//获取时区类型
				// The row whose "(GMT ±hh:mm)" offset is nearest the phone's, the first of equal
				// rows: UTC+5:30 gives Chennai, UTC+8 gives Beijing, UTC-12 gives row 0.
				int timeZone = 0;
				int minute = 0;
				int nearest = Integer.MAX_VALUE;
				for (int i = 0; i < timeZoneNames.length; i++) {
					int offset = Integer.parseInt(timeZoneNames[i].substring(6, 8)) * 60 + Integer.parseInt(timeZoneNames[i].substring(9, 11));
					int distance = Math.abs((timeZoneNames[i].charAt(5) == '-' ? -offset : offset) - b / 60000);
					if (distance < nearest) {
						nearest = distance;
						timeZone = i;
					}
				}

				//获取时区名称
				String formatTimeZoneName = timeZoneNames[timeZone];

				// The entry must hold two digits at positions 6-7 (hour) and 9-10 (minute), or
				// parseInt throws NumberFormatException.
				int hour = Integer.parseInt( "" +formatTimeZoneName.subSequence(6, 8));
				minute = Integer.parseInt("" +formatTimeZoneName.subSequence(9, 11));
				// Below index 34 the hour is sent as |hour - 12|, so a parsed 8 is sent as 4. From
				// 34 up it is sent as hour + 12.
				if(timeZone<34){
					hour -=12;
					hour = Math.abs(hour);
				}else
				{
					hour +=12;
					hour = Math.abs(hour);
				}

				// 分钟换算为小时的百分比
				int weixiaoNumber = (int) ((minute * 100f) / 60.0);

				//同步手机时间--发送两条指令
				CPPPPIPCChannelManagement.getInstance().setSynPhoneTime(deviceInfo.UID,time0,timeZone,hour,0);
				// The command is sent twice, first with a fraction of 0 and then with the real
				// fraction, always in this order.
				CPPPPIPCChannelManagement.getInstance().setSynPhoneTime(deviceInfo.UID,time0,timeZone,hour,weixiaoNumber);

				//提示框消失
				syncTimePopup.dismiss();
			}
		});
		syncTimePopup.showAtLocation(findViewById(R.id.mview_rl),Gravity.CENTER,0,0);
	}

	public int getDefaultChannel() {
		return 36;
	}


	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}


    @Override
    public void shouldClearBuffer() {
        LogHelper.i("AudioBuffer", "shouldClearBuffer.AudioBuffer.ClearAll");
        // audioBuffer exists only after startAudioTalk, so a clear request before that is ignored.
        if (audioBuffer != null) {
            audioBuffer.ClearAll();
        }
    }


    protected void startAudioTalk() {
        LogHelper.i("onTouch", "button_say.StartAudio");
        // Buffer, player and audio thread are set up while holding the activity lock, so other
        // code locked on the activity never sees them half built.
        synchronized (LiveViewYLianIPCActivity.this) {
            audioBuffer = new CustomBuffer();
            playbackController = AudioPlayerOrRecorder.getInstance(audioBuffer, this, this);
            // Decoders are released and the shared buffer cleared before playback starts, so stale
            // samples from earlier audio are not played.
            releaseDecoders();
            audioBuffer.ClearAll();
            playbackController.AudioPlayStart(1);

            onAudioStarted();
            // The device audio thread starts only after local playback is running.
            CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_Thread(deviceUid);
        }
        audioPlaying = true;

        // In portrait with the keeper view in use, the button gets a fixed "on" image. Otherwise
        // it gets the selector.
        if (UIFuntionUtil.useUnCludeKeeperView() && !isLandscape) {
            soundButton.setBackgroundResource(R.drawable.live_btn_cctv_on02);
        } else {

            soundButton
                    .setBackgroundResource(R.drawable.selector_live_sound_img);
        }
        audioPlaying = true;


    }


    public void onAudioStarted() {

    }


    protected void initPopup() {
        albumButton = (Button) chooseDialogView.findViewById(R.id.textview_dialog_album);
        cancelButton = (Button) chooseDialogView.findViewById(R.id.textview_dialog_cancel);

        datePopup = new PopupWindow(chooseDialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together with a background drawable let a touch outside
        // dismiss the popup.
        datePopup.setFocusable(true);
        datePopup.update();
        // Semi-transparent black behind the popup content.
        datePopup.setBackgroundDrawable(new ColorDrawable(0x66000000));
        datePopup.setOutsideTouchable(true);
    }


    protected void bindPopupListeners() {
        albumButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                forceReload = true;
                isTimelineEnabled = true;
                timelinePlayback = false;
                decodeFlag = false;
                // Live stream, listening and talk are all stopped before switching to timeline
                // playback, so live audio and video do not run alongside it.
                CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
                stopListening();
                stopTalk();
                // The wheel text must match "yyyy-MM-dd HH:mm" for the date to be read.
                long time = DateUtils.getLongTime("yyyy-MM-dd HH:mm", timeWheel.a());
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                selectedYear = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based. March gives 2 + 1 = 3, so selectedMonth runs 1 to
                // 12.
                selectedMonth = calendar.get(Calendar.MONTH) + 1;
                selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

                // A year below 10 is taken as never set, so the timeline loads its current date
                // before the chosen day, month and year overwrite it.
                if (timeline.getCurrentYear() < 10) {
                    timeline.initCurrentDate();
                }
                timeline.setCurrentDay(selectedDay);
                timeline.setCurrentMonth(selectedMonth);
                timeline.setCurrentYear(selectedYear);
                timeline.invalidate();
                if (dateLabel != null)
                    dateLabel.setText("" + DateUtils.getLocalTime(time));
                if (datePopup != null && datePopup.isShowing()) {
                    datePopup.dismiss();
                }
                // Runs only after the timeline date and label are set and the popup is closed.
                requestRecordBitmap();

            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (datePopup != null && datePopup.isShowing()) {
                    datePopup.dismiss();
                }
            }
        });
    }


    public void releaseHardDecoder() {
        if (mediaCodec != null) {
            LogHelper.d("MediaCodec", "MediaCodec  MediaFormat releaseHardDecode ");
            // Nulled after release so later calls skip it and the codec is released only once.
            mediaCodec.release();
            mediaCodec = null;
        }

    }


    private class ListAdapter extends BaseAdapter {
        private List<String> items = new ArrayList<String>();
        private Context context;

        public ListAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);

                holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.subTitleView = (TextView) convertView.findViewById(R.id.tvSubTitle);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the title is filled in. A null item shows as the text "null".
            holder.titleView.setText("" + getItem(position));
            return convertView;
        }


        class ViewHolder {
            TextView titleView;
            TextView subTitleView;
        }


    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image_control_amplification_llayout:

                    if (monitor != null) {
                        if (monitor.getVisibility() == View.VISIBLE) {
                            if (deviceInfo != null && deviceInfo.getFgSupportAutoFocus() == 1) {
                                // Zoom commands are sent only while zoomStep is below 40. At
                                // exactly 40 they are sent only if the picture is not digitally
                                // scaled (scale 1.0). Above 40 a tap does nothing.
                                if (zoomStep < 40) {
                                    // Command 24 on the amplification button, 23 on the narrow
                                    // button. The same delayed message 105 follows either one.
                                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 24);
                                    zoomHandler.sendEmptyMessageDelayed(105, 400);//持续
                                } else if (zoomStep == 40 && monitor.getCurrentScaleFloat() == 1.0f) {
                                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 24);
                                    zoomHandler.sendEmptyMessageDelayed(105, 400);//持续
                                }
                            }
                        }
                    }
                    break;
                case R.id.image_control_narrow_llayout:

                    if (monitor != null) {
                        if (monitor.getVisibility() == View.VISIBLE) {
                            if (deviceInfo != null && deviceInfo.getFgSupportAutoFocus() == 1) {
                                if (zoomStep < 40) {
                                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 23);
                                    zoomHandler.sendEmptyMessageDelayed(105, 400);//持续
                                } else if (zoomStep == 40 && monitor.getCurrentScaleFloat() == 1.0f) {
                                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 23);
                                    zoomHandler.sendEmptyMessageDelayed(105, 400);//持续
                                }
                            }
                        }
                    }

                    break;
            }

        }
    }

    public class TalkGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Shown on every touch-down, including ones that become a long press.
            showToast(getString(R.string.hd_talk));
            return false;
        }

        @Override
        public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            MyCamera camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
            // Talk is refused while a shown camera is in timeline playback and not on a live
            // stream.
            if (camera != null && camera.isShowing() && !camera.isStartLiveStream() && timelinePlayback) {
                showToast(getString(R.string.is_timeline_playback));
            } else {
                gestureActive = true;
                // Saves the audio state from before the long press so it can be checked once
                // talking ends.
                wasAudioPlaying = audioPlaying;
                if (audioPlaying) {
                    startTalk();
                } else if (!audioPlaying) {
                    // On a duplex device the toast appears only when audio was not already on.
                    // Talk starts either way.
                    if (deviceInfo.getFgSupportAudioDuplex() != 0) {
                        showToast(R.string.SupportAudioDuplex);
                    }
                    startTalk();
                }
            }
        }

        @Override
        public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Tapping toggles talk, but only on duplex devices. On others a tap does nothing.
            if (deviceInfo.getFgSupportAudioDuplex() != 0) {
                if (!talking) {
                    startTalk();
                } else {
                    stopTalk();
                }
            }
            return false;
        }
    }

    private class MusicControlListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.play_last_ll://上一曲
                    if (musicInfo == null) {
                        showToast(R.string.no_music_tip);
                        return;
                    }
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 3);
                    break;
                case R.id.play_pause_ok_ll://暂停
                    if (musicInfo == null) {
                        showToast(R.string.no_music_tip);
                        break;
                    }
                    // Status 0, 3 and 4 all send control 1. Status 1 and 2 send nothing.
                    if (musicStatus == 0) {
                        CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 1);
                    } else if (musicStatus == 1) {

                    } else if (musicStatus == 2) {

                    } else if (musicStatus == 3 || musicStatus == 4) {
                        CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 1);
                    }
                    break;

                case R.id.play_next_ll://下一首
                    if (musicInfo == null) {
                        showToast(R.string.no_music_tip);
                        return;
                    }
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 4);
                    break;
                case R.id.music_collection_img://是否收藏歌曲
                    if (musicInfo == null) {
                        showToast(R.string.no_music_tip);
                        return;
                    }
                    // A collected track is removed by its id alone. Adding one also sends its name
                    // and download state.
                    if (musicInfo.isCollection()) {
                        List<Integer> trackids = new ArrayList<Integer>();
                        trackids.add(musicInfo.getTrack_id());
                        CPPPPIPCChannelManagement.getInstance().delFavoriteTrack(deviceUid, trackids);
                    } else {
                        CPPPPIPCChannelManagement.getInstance().addFavoriteTrack(deviceUid, musicInfo.getTrack_id(), musicInfo.getSongName(), musicInfo.getDownloadedState());
                    }
                    break;
                case R.id.music_voice_ll:
                    musicVoiceOn = !musicVoiceOn;
                    updateVoiceView();
                    break;
                case R.id.musci_menu:
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("dev_uid", deviceInfo.UID);
                    intent.putExtras(bundle);
                    intent.setClass(LiveViewYLianIPCActivity.this, MusicPlayListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.music_ku:

                    Intent stortIntent = new Intent(LiveViewYLianIPCActivity.this, KeerPerMusicLibraryActivity.class);
                    Bundle bundles = new Bundle();
                    bundles.putSerializable("deviceInfo", deviceInfo);
                    stortIntent.putExtras(bundles);
                    startActivity(stortIntent);

                    break;
                case R.id.music_play_mode_ll://播放模式
                    if (musicInfo == null) {
                        showToast(R.string.no_music_tip);
                        return;
                    }
                    // Cycles the play mode 0 -> 1 -> 2 -> 3 -> 0
                    if (defaultVolume == 0) {
                        CPPPPIPCChannelManagement.getInstance().setMusicPlayMode(deviceUid, 1);
                    } else if (defaultVolume == 1) {
                        CPPPPIPCChannelManagement.getInstance().setMusicPlayMode(deviceUid, 2);
                    } else if (defaultVolume == 2) {
                        CPPPPIPCChannelManagement.getInstance().setMusicPlayMode(deviceUid, 3);
                    } else if (defaultVolume == 3) {
                        CPPPPIPCChannelManagement.getInstance().setMusicPlayMode(deviceUid, 0);
                    }
                    // The mode just sent becomes the current one, so the next tap moves on from it.
                    updateMusicOrderIcon((defaultVolume + 1) % 4);

                    break;
            }
        }

    }
	class PresetAdapter extends BaseAdapter {



		@Override
		public int getCount() {
			// A null list shows zero rows, so getItem and getView are only reached once
			// presetInfos is set.
			return presetInfos == null ? 0 : presetInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return presetInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			PresetViewHolder holder = null;
			if (view == null) {
				holder = new PresetViewHolder();
				view = View.inflate(LiveViewYLianIPCActivity.this, R.layout.item_preset_in_liveview, null);
				holder.presetNameView = (TextView)view.findViewById(R.id.preset_name_tv);
				holder.replaceButton = (ImageView)view.findViewById(R.id.replace_tv);
				holder.renameButton = (ImageView)view.findViewById(R.id.rename_tv);
				holder.deleteButton = (ImageView)view.findViewById(R.id.del_tv);
				view.setTag(holder);
			} else {
				holder = (PresetViewHolder)view.getTag();
			}
			// The listeners below capture this row's preset. They are replaced on every bind, so a
			// recycled view never acts on an older item.
			final PresetInfo presetInfo = presetInfos.get(position);

			holder.presetNameView.setText(presetInfo.getPresetName());
			holder.replaceButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view){
					// Replace runs only while isPresetReady is true. Clearing it here ignores
					// further replace or delete clicks until the flag is set again.
					if (isPresetReady) {
						CPPPPIPCChannelManagement.getInstance().replacePreset(deviceUid, presetInfo.getPresetName(), presetInfo.getPresetIndex());
						isPresetReady = false;
						isPresetUpdating = true;
					}
				}
			});

			holder.renameButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view){
					// Rename is not gated by isPresetReady.
					showPresetDialog(presetInfo.getPresetName(), presetInfo);
					isPresetUpdating = false;
				}
			});

			holder.deleteButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view){
					// Delete uses the same isPresetReady gate as replace but leaves
					// isPresetUpdating alone.
					if (isPresetReady) {
						CPPPPIPCChannelManagement.getInstance().delPresetOne(deviceUid, presetInfo.getPresetIndex());
						isPresetReady = false;
					}

				}
			});
			holder.presetNameView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view){
					CPPPPIPCChannelManagement.getInstance().goPreset(deviceUid, presetInfo.getPresetIndex());
					lastPresetIndex = position;
					LogHelper.v("preset", " go preset " + position);
					// Refreshing the whole list moves the highlight off the previous row as well
					// as onto this one.
					presetAdapter.notifyDataSetChanged();
				}
			});
			// lastPresetIndex starts at 0, so the first row is shown as selected before any preset
			// has been visited.
			if(lastPresetIndex == position){
				holder.presetNameView.setTextColor(getResources().getColor(R.color.blue_light));
				holder.presetNameView.setSelected(true);
							}
			else {
				holder.presetNameView.setTextColor(getResources().getColor(R.color.font_style_colors_home));
				holder.presetNameView.setSelected(false);
							}
			return view;
		}

		class PresetViewHolder{
			TextView presetNameView;
			ImageView replaceButton;
			ImageView renameButton;
			ImageView deleteButton;
		}
	}

	/** Starts the reconnect worker now, unless one is running already. */
	private void reconnectDevice() {
		if (!isReconnecting && deviceUid != null) {
			isReconnecting = true;
			handler.removeCallbacks(reconnectRunnable);
			new Thread(reconnectRunnable).start();
			showReconnecting();
		}
	}

	/** Gives up the session: no more reconnects, the live stream and the session are stopped. */
	private void stopConnection() {
		handler.removeCallbacks(reconnectRunnable);
		isReconnecting = false;
		CPPPPIPCChannelManagement.getInstance().StopPPPPLivestream(deviceUid);
		CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceUid);
	}

	/** The session is up and the stream asked for: the monitor waits for the first frame. */
	private void startLiveView() {
		videoStarted = true;
		isFirstFrame = true;
		if (monitor != null) {
			monitor.attachCamera(deviceInfo.getSnapshot());
		}
		if (progressBar != null) {
			progressBar.show();
		}
	}

	/** Shows that the screen is connecting again. */
	private void showReconnecting() {
		videoStarted = false;
		if (progressBar != null) {
			progressBar.show(getString(R.string.loading_video));
		}
	}

	/** Keeps the Wi-Fi state text and shows it. */
	private void showWifiTip(String tip) {
		wifiTipMessage = tip;
		ToastUtils.showShort(this, tip);
	}

	/** Bytes of one access point in the camera's list: SSID (32), mode, encryption, signal, status. */
	private int getWifiApSize() {
		return 36;
	}

	/** Asks the camera for its settings again. */
	private void requestDeviceConfig() {
		CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
	}

	/** A recording was written: the file is in the camera's photo folder. */
	private void saveVideo() {
		isRecordSaved = true;
		recordEndTime = System.currentTimeMillis();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(LiveViewYLianIPCActivity.this, getText(R.string.save_recode), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Keeps the picture brightness the camera reports. */
	private void applyControlValue(int value, boolean fromUser) {
		brightness = value;
	}

	private void updateNewPasswordVisibility() {
		showPasswordText(newPasswordEdit, !newPasswordHidden);
	}

	private void updateConfirmPasswordVisibility() {
		showPasswordText(confirmPasswordEdit, !confirmPasswordHidden);
	}

	private void showPasswordText(EditTextDrawable edit, boolean visible) {
		edit.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		edit.setSelection(edit.getText().length());
	}

	/** Shows the camera's DHCP setting. */
	private void setDhcpState(boolean enabled) {
		dhcpEnabled = enabled;
	}

	/** The talk buttons and the video: a long press talks, letting go ends it. */
	private void setBwTouchListener() {
		buttonIconL = (ImageView) findViewById(R.id.buttonIconL);
		buttonIconM = (ImageView) findViewById(R.id.buttonIconM);
		videoContainer = (FrameLayout) findViewById(R.id.videoContainer);
		setButtonIconLTouchListener();
		setButtonIconMTouchListener();
		setVideoTouchListener();
	}

	/** The PTZ pad reports its moves and size to this screen. */
	private void initPtzView() {
		if (ptzView != null) {
			ptzView.setOnTouchMoveListener(this);
			ptzView.setSizeChangeListener(this);
		}
	}

	/** Applies the app's language to the rebuilt layout. */
	private void changeAppLanguage() {
		Configuration config = getResources().getConfiguration();
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	}

	/** The second part of the content layout's views: panels, settings rows and their labels. */
	private void initViews2() {
		localTimeView = (TextView) findViewById(R.id.localTimeView);
		thirdModeFrame = (FrameLayout) findViewById(R.id.thirdModeFrame);
		secondModeFrame = (FrameLayout) findViewById(R.id.secondModeFrame);
		firstModeFrame = (FrameLayout) findViewById(R.id.firstModeFrame);
		historyListView = (ListView) findViewById(R.id.historyListView);
		historyAdapter = new DataImageListAdapter(this, imageHandler);
		historyListView.setAdapter(historyAdapter);
		presetLayout = (RelativeLayout) findViewById(R.id.presetLayout);
		p2pModeText = (TextView) findViewById(R.id.p2pModeText);
		emptyHistoryLayout = (LinearLayout) findViewById(R.id.emptyHistoryLayout);
		musicStateIcon = (ImageView) findViewById(R.id.musicStateIcon);
		addPresetLayout = (LinearLayout) findViewById(R.id.add_preset_ll);
		addPresetLayout.setOnClickListener(this);
		onlineText = (TextView) findViewById(R.id.onlineText);
		onlineTextLand = (TextView) findViewById(R.id.onlineTextLand);
		osdTimeText = (TextView) findViewById(R.id.osdTimeText);
		wifiChangeLayout = (RelativeLayout) findViewById(R.id.wifiChangeLayout);
		wifiNameText = (TextView) findViewById(R.id.wifiNameText);
		upgradeProgressBar = (ProgressBar) findViewById(R.id.upgradeProgressBar);
		upgradeProgressText = (TextView) findViewById(R.id.upgradeProgressText);
		titleText = (TextView) findViewById(R.id.titleText);
		playbackPanel = (LinearLayout) findViewById(R.id.playbackPanel);
		resolutionLabel = (TextView) findViewById(R.id.resolutionLabel);
		speakerIcon = (ImageView) findViewById(R.id.speakerIcon);
		privacyModeImage = (ImageView) findViewById(R.id.privacyModeImage);
		controlLayoutA = (LinearLayout) findViewById(R.id.controlLayoutA);
		controlLayoutB = (LinearLayout) findViewById(R.id.controlLayoutB);
		controlLabelA = (TextView) findViewById(R.id.controlLabelA);
		controlLabelB = (TextView) findViewById(R.id.controlLabelB);
		buttonIconB = (ImageView) findViewById(R.id.buttonIconB);
		// the PTZ pad of both layouts (the PTZ panel and onStop use it)
		ptzView = (PTZCtlView) findViewById(R.id.mycircle);
		// the settings panel is the full panel that showPanel(103) opens
		settingsLayout = (LinearLayout) findViewById(R.id.fullPanelLayout);
		buttonIconK = (ImageView) findViewById(R.id.buttonIconK);
		buttonIconL = (ImageView) findViewById(R.id.buttonIconL);
		buttonIconM = (ImageView) findViewById(R.id.buttonIconM);
		recordIcon = (ImageView) findViewById(R.id.recordIcon);
		videoContainer = (FrameLayout) findViewById(R.id.videoContainer);
		panelLayoutA = (RelativeLayout) findViewById(R.id.panelLayoutA);
		panelLayoutB = (RelativeLayout) findViewById(R.id.panelLayoutB);
		appVerText = (TextView) findViewById(R.id.appVerText);
		ubootVerText = (TextView) findViewById(R.id.ubootVerText);
		kernelText = (TextView) findViewById(R.id.kernelText);
		filesystemText = (TextView) findViewById(R.id.filesystemText);
		speakSeekBar = (SeekBar) findViewById(R.id.speakSeekBar);
		micSeekBar = (SeekBar) findViewById(R.id.micSeekBar);
		globalProtectionLayout = (RelativeLayout) findViewById(R.id.globalProtectionLayout);
		summerTimeChangeLayout = (RelativeLayout) findViewById(R.id.summerTimeChangeLayout);
		irControlLayout = (RelativeLayout) findViewById(R.id.irControlLayout);
		flipPutModeLayout = (RelativeLayout) findViewById(R.id.flipPutModeLayout);
		adminWarningText = (TextView) findViewById(R.id.adminWarningText);
		cameraNameText = (TextView) findViewById(R.id.cameraNameText);
		cameraImage = (ImageView) findViewById(R.id.cameraImage);
		ipInfoLayout = (LinearLayout) findViewById(R.id.ipInfoLayout);
		ipText = (TextView) findViewById(R.id.ipText);
		subnetMaskText = (TextView) findViewById(R.id.subnetMaskText);
		gatewayText = (TextView) findViewById(R.id.gatewayText);
		dnsText = (TextView) findViewById(R.id.dnsText);
		sdStatusText = (TextView) findViewById(R.id.sdStatusText);
		timeZoneText = (TextView) findViewById(R.id.timeZoneText);
		formatSdcardLayout = (RelativeLayout) findViewById(R.id.formatSdcardLayout);
		buttonIconA = (ImageView) findViewById(R.id.buttonIconA);
		colorOptionLayout0 = (FrameLayout) findViewById(R.id.colorOptionLayout0);
		colorOptionLayout1 = (FrameLayout) findViewById(R.id.colorOptionLayout1);
		colorOptionLayout2 = (FrameLayout) findViewById(R.id.colorOptionLayout2);
		colorOptionLayout3 = (FrameLayout) findViewById(R.id.colorOptionLayout3);
		bottomFrameA = (FrameLayout) findViewById(R.id.bottomFrameA);
		bottomFrameB = (FrameLayout) findViewById(R.id.bottomFrameB);
		bottomFrameC = (FrameLayout) findViewById(R.id.bottomFrameC);
		bottomLabelA = (TextView) findViewById(R.id.bottomLabelA);
		bottomLabelB = (TextView) findViewById(R.id.bottomLabelB);
		alarmSwitchImage = (ImageView) findViewById(R.id.alarmSwitchImage);
		buttonIconJ = (ImageView) findViewById(R.id.buttonIconJ);
		horizontalMenuScrollView = (HorizontalMenuScrollView) findViewById(R.id.horizontalMenuScrollView);
		layoutCQ = (LinearLayout) findViewById(R.id.layoutCQ);
		labelCB = (TextView) findViewById(R.id.labelCB);
		presetListView = (ListView) findViewById(R.id.presetListView);
		presetListView.setAdapter(presetAdapter);
		emptyPresetText = (TextView) findViewById(R.id.emptyPresetText);
		wifiSignalIcon = (ImageView) findViewById(R.id.wifiSignalIcon);
		wifiEncryptIcon = (ImageView) findViewById(R.id.wifiEncryptIcon);
		armSwitchImage = (ImageView) findViewById(R.id.armSwitchImage);
		motionEnableImage = (ImageView) findViewById(R.id.motionEnableImage);
		audioInfoLayout = (RelativeLayout) findViewById(R.id.audioInfoLayout);
		optionFrameA = (FrameLayout) findViewById(R.id.optionFrameA);
		optionFrameB = (FrameLayout) findViewById(R.id.optionFrameB);
		optionFrameC = (FrameLayout) findViewById(R.id.optionFrameC);
		ptzButtonLayout = (LinearLayout) findViewById(R.id.ptzButtonLayout);
		ptzOptionLayout = (LinearLayout) findViewById(R.id.ptzOptionLayout);
		ptzTipText = (TextView) findViewById(R.id.ptzTipText);
		photoPanelLayout = (LinearLayout) findViewById(R.id.photoPanelLayout);
		fullPanelLayout = (LinearLayout) findViewById(R.id.fullPanelLayout);
		ptzPanelLayout = (LinearLayout) findViewById(R.id.ptzPanelLayout);
		bottomBarLayout = (RelativeLayout) findViewById(R.id.bottomBarLayout);
		recordPanelLayout = (LinearLayout) findViewById(R.id.recordPanelLayout);
		speakerLayout = (RelativeLayout) findViewById(R.id.speakerLayout);
		musicPanelLayout = (LinearLayout) findViewById(R.id.musicPanelLayout);
		irSettingLayout = (LinearLayout) findViewById(R.id.irSettingLayout);
		motionSettingLayout = (LinearLayout) findViewById(R.id.motionSettingLayout);
		environmentSettingLayout = (LinearLayout) findViewById(R.id.environmentSettingLayout);
		motionDetectionText = (TextView) findViewById(R.id.motionDetectionText);
		irModeText = (TextView) findViewById(R.id.irModeText);
		irLedText = (TextView) findViewById(R.id.irLedText);
		otherPanelLayout = (RelativeLayout) findViewById(R.id.otherPanelLayout);
		homeSettingLayout = (LinearLayout) findViewById(R.id.homeSettingLayout);
		settingSwitchImage = (ImageView) findViewById(R.id.settingSwitchImage);
		recordSettingLayout = (LinearLayout) findViewById(R.id.recordSettingLayout);
		recordLayout = (RelativeLayout) findViewById(R.id.recordLayout);
		recordModelText = (TextView) findViewById(R.id.recordModelText);
		alarmSettingLayout = (LinearLayout) findViewById(R.id.alarmSettingLayout);
		videoFrameLayout = (FrameLayout) findViewById(R.id.videoFrameLayout);
		capabilityTipLayout = (LinearLayout) findViewById(R.id.capabilityTipLayout);
		audioInLayout = (LinearLayout) findViewById(R.id.audioInLayout);
		audioControlLayout = (RelativeLayout) findViewById(R.id.audioControlLayout);
		faceDirectionText = (TextView) findViewById(R.id.faceDirectionText);
		clockWatermarkChangeLayout = (RelativeLayout) findViewById(R.id.clockWatermarkChangeLayout);
		flipModeText = (TextView) findViewById(R.id.flipModeText);
		presetLoadingLayout = (LinearLayout) findViewById(R.id.presetLoadingLayout);
		rlmonitor_original = (RelativeLayout) findViewById(R.id.rlmonitor_original);
		// the settings panel's rows open their choosers (onClick)
		View[] settingRows = { formatSdcardLayout, clockWatermarkChangeLayout, motionEnableImage, motionDetectionText, irModeText,
				irLedText, flipModeText, environmentSettingLayout, wifiChangeLayout, adminWarningText };
		for (View row : settingRows) {
			row.setOnClickListener(this);
		}
	}
}

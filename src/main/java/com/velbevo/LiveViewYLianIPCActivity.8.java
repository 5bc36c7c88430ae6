/*
 * Runs a live camera view screen: it keeps references to its many views, rebuilds the PTZ and zoom
 * controls, and sends alarm-sound, zoom, music and firmware-update requests to the device through
 * the channel-management singleton. Device replies come back through the music callback and are
 * mostly turned into numeric messages on uiHandler or musicHandler, so the work is finished on the
 * handler threads. A background thread starts a hardware H.264 decoder first and then converts the
 * device snapshot, notifying the UI only after both steps. releaseViews drops most view and stream
 * references, so code that runs later either checks for null or looks its views up again, as
 * initControlViews does for the PTZ view.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.keeper.keeperlive.R;
import com.media.stream.StreamBuffer;
import com.media.stream.StreamController;
import com.ptz.control.PtzMoveListener;
import com.ptz.control.PtzStateListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceBlueToothMusicInfo;
import com.sylato.bean.DeviceBlueToothSystemInfo;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceMusicInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.manager.XiMaLaYaMusicCallback;
import com.sylato.manager.callbackif.XiMaLaYaMusicInterface;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.util.LogHelper;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.HorizontalListView;
import com.sylato.widget.HorizontalListViewAdapter;
import com.sylato.widget.HorizontalMenuScrollView;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.SquareLayout;

import kankan.wheel.widget.a.l;

/**
 * The activity is itself the listener for many of these interfaces; here it is passed as this to
 * the PTZ view for touch-move and size-change events.
 */
@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory, StreamController.ViewFactoryListener,
		PtzStateListener, PtzMoveListener, IRegisterIOTCListener, getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult,
		BridgeService.PlayInterface, ShouldClearBuffer, AudioEncoder.AudioRecordResult, PTZCtlView.OnSizeChangeListener,
		PTZCtlView.TouchMoveListener {

	SquareLayout squareLayout;
	RelativeLayout monitorLayout;
	/**
	 * Replaced on each initControlViews call; the old instance is released before the field is
	 * reassigned.
	 */
	PTZCtlView ptzView;
	/**
	 * Created once on first use and then reused by every later firmware prompt.
	 */
	AlertDialog alertDialog;
	private TextView timeText;
	private TextView dateLabel;
	private ImageView dateScreenImg;
	private ImageView returnLiveImg;
	private ImageView playbackTypeImg;
	private LinearLayout bottomMenuLayout;
	private FrameLayout hd720Layout;
	private FrameLayout colorOptionLayout0, colorOptionLayout1, colorOptionLayout2, colorOptionLayout3;
	private FrameLayout modeButton0, modeButton1, modeButton2;
	private LinearLayout controlLayoutA, controlLayoutB;
	private TextView controlLabelA, controlLabelB;
	private FrameLayout bottomFrameA, bottomFrameB, bottomFrameC;
	private TextView bottomLabelA, bottomLabelB;
	private RelativeLayout panelLayoutA, panelLayoutB;
	private TextView statusLabel;
	private ImageView buttonIconA, buttonIconB, alarmSwitchImage, buttonIconD, buttonIconE;
	private LinearLayout buttonLayoutA, buttonLayoutB;
	private ImageView backImage;
	private TextView buttonLabel;
	private ImageView alarmSwitchImage2, amplifyButton, soundButton;
	private ImageView buttonIconJ, buttonIconK, buttonIconL, buttonIconM;
	private FrameLayout frameLayoutZ;
	private TextView labelZ;
	private ImageView iconCA, iconCB, alarmSoundSwitchImage;
	private RelativeLayout alarmSoundLayout;
	private TextView appVerText, labelCF, kernelText, filesystemText;
	private LinearLayout playbackPanel, layoutCJ, layoutCK;
	private ListView listView;
	private RelativeLayout bottomMenuLayout2, presetLayout, layoutCO;
	private HorizontalMenuScrollView horizontalMenuScrollView;
	private LinearLayout layoutCQ;
	private SettingsClickListener clickListener;
	private TextView labelCA, labelCB;
	private PopupWindow createGroupPopup;
	private View popupView;
	private RelativeLayout popupLayout;
	private ListView presetListView;
	private LinearLayout listLayoutA;
	private TextView emptyPresetText;
	private LinearLayout layoutCX, layoutCY;
	private ImageView iconCZ;
	private l imageAdapter;
	private ImageView snapshotImage;
	private Animation rotateAnimation;
	private ImageView iconDD;
	private ImageButton refreshButton, shareButton;
	private String deviceModelCode;
	private ImageView btMusicImage;
	private Animation fadeAnimation;
	private ImageView iconDR;
	private DeviceBlueToothSystemInfo systemInfo;
	private DeviceBlueToothMusicInfo bluetoothMusicInfo;
	/**
	 * While true, music status replies are ignored and the last stored musicInfo or
	 * bluetoothMusicInfo is kept.
	 */
	private boolean musicPaused;
	private String deviceUid;
	private MyProgressBar progressBar;
	private DeviceMusicInfo musicInfo;
	private ClickListener clickListener3;
	private LinearLayout amplifyLayout, narrowLayout, zoomLayoutControl;
	private RelativeLayout rootLayout;
	Resources resources;
	String deviceName;
	TextView infoText;
	TextView recordModeText;
	TextView dateText;
	RelativeLayout rootLayout2;
	RelativeLayout controlLayout2;
	HorizontalListView presetList;
	HorizontalListViewAdapter horizontalAdapter;
	FrameLayout videoContainer;
	private int defaultMode;
	private boolean isLandscape;
	private StreamController playbackController;
	StreamBuffer dialogHolder;
	boolean flagC;
	int brightness;
	int environmentMode;
	public int screenWidth, screenHeight2;
	AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo;
	private StreamBuffer audioBuffer;
	private AudioEncoder audioEncoder;
	private boolean autoRotate;
	/**
	 * Receives the numeric notices 1238 and 103 from the snapshot thread and the music callbacks.
	 */
	private Handler uiHandler;
	private DeviceInfo deviceInfo;
	private Monitor monitor;
	Bitmap[] frameBitmaps;
	/**
	 * Set when the user confirms the firmware prompt, in both branches, except when the device is
	 * offline.
	 */
	private boolean isFirmwareConfirmed;
	EditTextDrawable.DrawableListener drawableListener;
	/**
	 * Scales the zoom label: the label shows currentScale * zoomStep / 10.
	 */
	private int zoomStep;
	private float zoomScale2;
	private boolean configChanged;
	float zoomScale;
	float aspectRatio;
	/**
	 * Receives 100 on a successful favourite change and 102 (plus 104 in one case) when a device
	 * music command fails.
	 */
	private Handler musicHandler;
	public int decoderFlag;
	public MediaCodec mediaCodec;
	/**
	 * Becomes true only after the decoder has been created, configured and started without an
	 * exception.
	 */
	private boolean decoderReady;
	/**
	 * Local view of the alarm-sound state, flipped as soon as the command is sent rather than when
	 * the device answers.
	 */
	private boolean alarmSoundOn;
	/**
	 * Receives 101 and 102 while the zoom-in or zoom-out layout is pressed.
	 */
	private Handler holdHandler;

	/**
	 * Does the decoder setup and snapshot conversion off the main thread, so the UI thread isn't
	 * blocked during decoder creation.
	 */
	class SnapshotThread extends Thread {
		@Override
		public void run() {
			initMediaDecoder();

			// Runs after the decoder setup has returned, whether or not that setup succeeded.
			snapshotData=ByteUtil.get420(deviceInfo
					.getSnapshot());

			// Sent last, so the handler only runs once snapshotData has been assigned.
			uiHandler.sendEmptyMessage(1238);

		}
	}
	/**
	 * 按修改时间排序，最新的在前
	 * 
	 */
	private class ImageInfoComparator implements java.util.Comparator {

		/**
		 * A null inf1 returns 1 and a null inf2 returns -1, so nulls sort after real entries. For
		 * example, with inf1 at 100 and inf2 at 200 the difference is 100 and the result is 1,
		 * which places inf1 after the newer inf2.
		 */
		public int compareByModifiedTime(ImageInfo inf1, ImageInfo inf2) {

			int ret = 0;

			if (inf2 != null) {
				if (inf1 == null) {
					ret = 1;
				} else {
					if (inf2.lastModifed - inf1.lastModifed >= 0) {
						if (inf2.lastModifed - inf1.lastModifed > 0) {
							ret = 1;
						} else {
							ret = 0;
						}
					} else {
						ret = -1;
					}
				}
			} else {
				ret = -1;
			}
			return ret;
		}

		@Override
		public int compare(Object objA, Object objB) {

			// Both arguments are cast to ImageInfo, so a list holding any other type fails here
			// with a ClassCastException.
			return compareByModifiedTime((ImageInfo) objA, (ImageInfo) objB);
		}
	}

	
	/**
	 * Registers one anonymous handler on the shared callback singleton, which replaces whatever
	 * handler it held before. Only the status, favourite, play-control and Bluetooth-system
	 * replies do anything; all the others are empty.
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

			@Override
			public void getCurrentMusicPlayStatusCallback(DeviceMusicInfo currentMusicINfo) {
				// A total time of zero or less clears musicInfo without posting a UI message. A
				// positive total is stored and posted as 103 only when playback isn't marked
				// paused.
				if(currentMusicINfo.getTotal_time_sec() > 0) {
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
				// Failed or paused replies leave the previously stored Bluetooth info in place.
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
				// Only stored; no message is posted, so the screen picks this up on its next
				// redraw.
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
				if(success) {
					// A successful mode change is followed by a fresh Bluetooth status query for
					// deviceUid; failures send nothing.
					CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
				}

			}

			@Override
			public void controlMusicPlayStatusWithTimeCallback(boolean success) {
				if(!success) {
					// The two failure messages are posted in this order, so the handler sees 102
					// before 104.
					musicHandler.sendEmptyMessage(102);
					musicHandler.sendEmptyMessage(104);
				}

			}

			@Override
			public void controlMusicPlayStatusCallback(boolean success) {
				if(success) {
					// On success the current play status is requested again rather than being
					// assumed, and its reply arrives later as another status callback.
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
				}else {
					musicHandler.sendEmptyMessage(102);
				}

			}

			@Override
			public void addFavoriteTrackCallback(boolean success) {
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
	
	
	/**
	 * Configures a 100x100 AVC decoder with planar YUV 4:2:0 output, a 100000 bit rate, 15 fps and
	 * an I-frame interval of 2.
	 */
	private void initMediaDecoder() {
        try {
            LogHelper.d("MediaCodec", "MediaCodec  MediaFormat initMediaDecode ");

			MediaFormat dencodeformat;

			dencodeformat = MediaFormat.createVideoFormat("video/avc", 100, 100);

			dencodeformat
					.setInteger(MediaFormat.KEY_COLOR_FORMAT,
							MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);

			dencodeformat.setInteger(MediaFormat.KEY_BIT_RATE, 100000);

			dencodeformat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);

			dencodeformat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);

            mediaCodec = MediaCodec.createDecoderByType("video/avc");
            // The null surface sends decoded frames to output buffers rather than to a view, and
            // flag 0 selects decoding.
            mediaCodec.configure(dencodeformat, null, null, 0);
            mediaCodec.start();
            // Reached only if start() returned; any exception from create, configure or start goes
            // to releaseHardDecoder and leaves this flag unset here.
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
		// The progress bar is shown before the command is sent; nothing in this method hides it
		// again.
		progressBar.show();
		if (alarmSoundOn) {
			// When the alarm sound is on, 0 is sent and the flag becomes false; when it is off, 1
			// is sent and the flag becomes true.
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
			// The zoom value is requested only for devices that report autofocus support as 1.
			if (deviceInfo != null
					&& deviceInfo.getFgSupportAutoFocus() == 1) {// 支持变倍

				CPPPPIPCChannelManagement.getInstance().getPtzZoomValue(
						deviceUid);
			}

			if (ptzView != null) {
				ptzView.releaseView();
			}

			ptzView = null;

			ptzView = (PTZCtlView) findViewById(R.id.mycircle);
			// Orientation is passed on before the touch-move listener is attached.
			ptzView.setLandscapePlay(isLandscape);
			ptzView.setOnTouchMoveListener(this);



			amplifyLayout = (LinearLayout) findViewById(R.id.image_control_amplification_llayout);
			narrowLayout = (LinearLayout) findViewById(R.id.image_control_narrow_llayout);


			// Tap and hold are handled separately: the click listener gets the tap, and the touch
			// listener starts the repeated zoom.
			amplifyLayout.setOnClickListener(clickListener3);
			narrowLayout.setOnClickListener(clickListener3);

			amplifyLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// ACTION_DOWN queues 101, and ACTION_UP removes any 101 still queued.
					// Returning false lets the view handle the event as well, so the click
					// listener still fires.
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						holdHandler.sendEmptyMessage(101);
					}else if(event.getAction() == MotionEvent.ACTION_UP) {
						if(holdHandler.hasMessages(101)) {
							holdHandler.removeMessages(101);
						}
					}
					return false;
				}
			});

			narrowLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Same press-and-release pattern as the zoom-in layout, using message 102.
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						holdHandler.sendEmptyMessage(102);
					}else if(event.getAction() == MotionEvent.ACTION_UP) {
						if(holdHandler.hasMessages(102)) {
							holdHandler.removeMessages(102);
						}
					}
					return false;
				}
			});

			zoomLayoutControl = (LinearLayout) findViewById(R.id.image_control_zoom_llayout);
			// The first group of checks is ORed and the result is then ANDed with both device
			// flags. For example, model "31" with vrmode 1 hides the zoom layout, and model "31"
			// with vrmode 0 and full view 0 shows it.
			if ((("12".equals(deviceModelCode)) || ("31".equals(deviceModelCode))
					|| ("30".equals(deviceModelCode))
					|| (UbiaApplication.versionNameSub.equals("33"))
					|| "20".equals(deviceModelCode) )
					&& deviceInfo.getVrmode() == 0
					&& deviceInfo.getFgSupportFullView() == 0) {

				zoomLayoutControl.setVisibility(View.VISIBLE);

				// In portrait the zoom layout is bound and this activity listens for PTZ view size
				// changes; in landscape neither happens.
				if(!isLandscape) {
					rootLayout=(RelativeLayout) findViewById(R.id.image_control_zoom_rlayout);
					ptzView.setSizeChangeListener(this);
				}

				if(zoomScale2 >= 1 && monitor != null) {
					configChanged=true;
				}
				try {
					// Label value is current scale * zoomStep * 10 / 100; for example, scale 2.0
					// with zoomStep 5 gives 2.0 * 0.5, which shows as "1.0".
					showZoomLabel("" + Float.valueOf(monitor.getCurrentScale()) * (((float)zoomStep * 10f / 100f)));
				} catch (NumberFormatException e) {
					showZoomLabel("");
				}
			} else {
				zoomLayoutControl.setVisibility(View.GONE);
			}


		} catch (Exception e) {
			// Any failure during control setup, including a null view or device, ends the rebuild
			// at that point without rethrowing.
			Log.e("", e.getMessage());
			e.printStackTrace();
		}

	}


	/**
	 * 释放所有控件
	 */
	private void releaseViews() {
		// Most view and stream references are dropped, but deviceInfo, monitor, the handlers and
		// the decoder fields are left untouched here.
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
		
		// The PTZ view is released before its reference is dropped, as in initControlViews.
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
		playbackController = null;
		dialogHolder = null;
		// Resets the stream flag together with the playback controller and dialog holder that are
		// cleared around it.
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
		imageAdapter = null;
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
		// Does nothing once releaseViews has cleared the button; otherwise the pressed image marks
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
		// Built once; later calls reuse the same dialog.
		if (alertDialog == null)
			alertDialog = new AlertDialog.Builder(this).create();

		// A new layout is inflated and set only when the dialog isn't already on screen, so
		// repeated calls while it is shown do nothing.
		if (!alertDialog.isShowing()) {

			LayoutInflater inflater = alertDialog.getLayoutInflater();
			View layout = inflater.inflate(R.layout.dialog_p2pversion, null);
			alertDialog.setView(layout);
			final TextView tvcontent = (TextView) layout
					.findViewById(R.id.tv_dialog_tipcontent);
			final TextView tvtitle = (TextView) layout
					.findViewById(R.id.tv_dialog_tip);
			final TextView sure = (TextView) layout.findViewById(R.id.sure);
			final TextView cancel = (TextView) layout.findViewById(R.id.cancel);
			// A P2P version above 6 (for example 7) uses the first title and text; 6 or below uses
			// the second pair.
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
					// The newer-version path sends the upgrade request without an online check.
					// The older path requires the device to be online, requests update-file info
					// and shows progress; when offline it only shows a toast and leaves
					// isFirmwareConfirmed unchanged.
					if(deviceInfo.getP2pVersion() > 6){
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
					// The dialog closes on every confirm, whether the request was sent or the
					// offline toast was shown.
					alertDialog.dismiss();
				}
			};

			sure.setOnClickListener(sureListener);

			alertDialog.show();

		}
	}
}

/*
 * Drives a live camera screen: it receives device callbacks from CPPPPIPCChannelManagement and
 * BridgeService, mostly on other threads, and turns them into Handler messages or runOnUiThread
 * blocks so views change on the main thread. Settings results re-request the device's advanced
 * info, and that reply in callBackCameraAdvanceInfo refreshes the shared DeviceInfo, capability
 * bytes and local mode fields. Timeline seeks, recording, PTZ gestures and sound buttons call into
 * the same channel manager keyed by deviceUid. Shared state such as the audio buffer, request
 * serial and decoder lock links the playback, recording and talk paths.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.control.listener.PtzMoveListener;
import com.control.listener.PtzStateListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.keeper.keeperlive.R;
import com.media.playback.AudioBuffer;
import com.media.playback.AudioFrame;
import com.media.playback.FrameHeader;
import com.media.playback.PlaybackController;
import com.recorder.RecordController;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.VideoInfo;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.NvrDiskInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.util.DateUtils;
import com.sylato.util.LogHelper;
import com.sylato.util.ToastUtils;
import com.sylato.util.UIFuntionUtil;
import com.sylato.widget.HorizontalListView;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PTZCtlView;
import com.view.timeline.MyHorizontalScrollView;

import java.io.File;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.TimerTask;

/**
 * 直播页面
 */
@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory,
		PlaybackController.ViewFactoryListener, PtzStateListener, PtzMoveListener,
		IRegisterIOTCListener, getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult,
		BridgeService.PlayInterface, ShouldClearBuffer, AudioEncoder.AudioRecordResult, PTZCtlView.OnSizeChangeListener,
		PTZCtlView.TouchMoveListener {

	RelativeLayout rlmonitor_original;
	private TextView timeText;
	MyHorizontalScrollView timeline;
	private ImageView actionIcon;
	private ImageView soundButton;
	private ImageView buttonIconL;
	private PopupWindow floatPopup;
	private int frameNumber;
	private String deviceUid;
	private MyProgressBar progressBar;
	Resources resources;
	String deviceName;
	RelativeLayout contentLayout;
	HorizontalListView presetList;
	private boolean hasAudio;
	private boolean alarmSwitchOn;
	private boolean isLandscape;
	private PlaybackController playbackController;
	boolean flagC;
	int frameIndex;
	int audioRate;
	int alarmIndex;
	int environmentMode;
	int brightness;
	int audioCodec;
	int videoQuality;
	int channelIndex;
	public int screenWidth;
	/**
	 * Set from the screenHeight parameter of callBackCameraAdvanceInfo, as is screenWidth above it
	 * from the screenWidth parameter.
	 */
	public int screenHeight2;
	private AudioBuffer audioBuffer;
	private AudioEncoder audioEncoder;
	private boolean foregroundActive;
	private boolean isTimelineEnabled;
	private boolean forceReload;
	private Handler presetHandler;
	private byte eventType;
	private Handler eventHandler;
	private DeviceInfo deviceInfo;
	private boolean audioPlaying;
	private boolean talking;
	ImageListAdapter presetAdapter;
	/**
	 * Time of the last PTZ command sent by backActivon; with lastFlingTime it enforces an 800 ms
	 * gap between commands.
	 */
	long lastPtzTime;
	long lastFlingTime;
	Bitmap[] bitmaps;
	Bitmap snapshotBitmap;
	RecordController recordHelper;
	boolean timelinePlayback;
	private boolean isPresetListReady;
	private boolean deviceListLoaded;
	private int minWidth;
	private int minHeight;
	/**
	 * Post-incremented on every timeline seek, so each SeekBitMapPlayBack request carries a new
	 * serial.
	 */
	private int requestSerial;
	private boolean decodePaused;
	private boolean decodeFlag;
	float zoomScale;
	/**
	 * Guards releasing and re-creating the hardware decoder in onTimelineSeek so the two steps run
	 * as one unit.
	 */
	private Object lock = new Object();
	private boolean alarmSoundOn;

	/**
	 * Prepares a still image from the stored device snapshot off the main thread.
	 */
	class SnapshotThread extends Thread {

		@Override
		public void run() {
			// The decoder is initialised before the snapshot is converted, and message 1238 is
			// sent only after snapshotData is set.
			initMediaDecoder();
			snapshotData = ByteUtil.get420(deviceInfo.getSnapshot());
			uiHandler.sendEmptyMessage(1238);
		}

	}
	/**
	 * Each run adds one to the current play position while musicStatus is 0, and once the position
	 * reaches the total it asks the device for the real play status instead.
	 */
	class MusicProgressTask extends TimerTask {

		@Override
		public void run() {
			if (musicStatus == 0
					&& musicInfo != null) {
				if (musicInfo.getCur_play_sec() < musicInfo
						.getTotal_time_sec()) {
					musicInfo.setCur_play_sec(musicInfo.getCur_play_sec() + 1);
					musicHandler.sendEmptyMessage(104);
					// Any advance in progress resets the retry count, so a later stall gets a
					// fresh set of 20 status queries.
					if (musicStatusRetries > 0) {
						musicStatusRetries = 0;
					}
				} else {
					// 播放进度已到结尾时，有限次数地重新查询播放状态
					if (musicStatusRetries < 20) {
						CPPPPIPCChannelManagement.getInstance()
								.getCurrentMusicPlayStatus(deviceUid);
						musicStatusRetries++;
					}
				}
			}
		}
	}
	/**
	 * Orders images newest first by lastModifed, with nulls sorted after non-null entries.
	 */
	private class ImageInfoComparator implements Comparator {
		/**
		 * 根据修改时间排序
		 */
		public int compareByModifiedTime(ImageInfo imgInfoArr1,
										 ImageInfo imgInfoArr2) {
			// 相等返回0,x>y返回-1,x<y返回1

			if (imgInfoArr2 == null) {
				return -1;
			}

			if (imgInfoArr1 == null) {
				return 1;
			}

			// Example: lhs at 200 and rhs at 100 give l = -100 and a result of -1, so the newer
			// lhs comes first.
			long l = imgInfoArr2.lastModifed - imgInfoArr1.lastModifed;

			if (l < 0) {
				return -1;
			} else if (l > 0) {
				return 1;
			}
			return 0;
		}

		@Override
		public int compare(Object lhs, Object rhs) {

			return compareByModifiedTime((ImageInfo) lhs, (ImageInfo) rhs);
		}

	}


	/**
	 * Repeats until finished is set, checking whether more than 60000 ms have passed since
	 * lastActivityTime.
	 */
	class IdleCheckThread extends Thread {
		@Override
		public void run() {
			do {
				if (System.currentTimeMillis() - lastActivityTime > 60000L) {
					// Only when isWifiSuccess is false does it post message 123 and set finished,
					// ending the loop; otherwise it only restarts the 60 s window.
					if (!isWifiSuccess) {
						Message message = new Message();
						message.what = 123;
						eventHandler.sendMessage(message);
						isWifiSuccess = false;
						finished = true;
					}
					// Resetting the timestamp means the next check fires another 60 s later.
					lastActivityTime = System.currentTimeMillis();
				}
			} while (!finished);

		}
	}
	/**
	 * Wrapped in runOnUiThread because the progress bar and toast must be touched on the main
	 * thread.
	 */
	@Override
	public void CallBack_SetRecordTypeParamCallback(String uid, int result, int value) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.dismiss();
				if(deviceInfo!=null){
					// Re-requests advanced info so callBackCameraAdvanceInfo refreshes DeviceInfo
					// with the values the device now holds; result 0 counts as success.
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

	/**
	 * Same flow as the record-type callback: dismiss the progress bar, refresh advanced info,
	 * toast on result.
	 */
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

	/**
	 * Same flow as the record-type callback, applied to the video-mode setting.
	 */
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

	/**
	 * Unlike the other setters, this path doesn't dismiss the progress bar or refresh advanced
	 * info.
	 */
	@Override
	public void CallBack_SetWifiParamCallback(String uid, int result, int value) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(result==0){
					//修改成功后获取wifi设置数据
					eventHandler.postDelayed(new Runnable() {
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

	/**
	 * Presets arrive one call per entry; isNull marks the end of the list.
	 */
	@Override
	public void Callback_GetPresetList(String PresetName, int PresetIndex,boolean isNull) {
		// Calls that arrive after the list has ended are dropped, because the end marker clears
		// foregroundActive.
		if (!foregroundActive) {
			return;
		}
		if (isNull) {
			// Sends 997 once the list is complete; each preset before it is sent as message 2 with
			// presetName and presetIndex.
			isPresetListReady = true;
			presetHandler.sendEmptyMessage(997);
			foregroundActive = false;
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
	/**
	 * Shows a full-screen popup asking whether to set a password, and OK opens
	 * showPasswordChangeDialog before closing.
	 */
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
				showPasswordChangeDialog();
				floatPopup.dismiss();
			}
		});
		floatPopup.setOutsideTouchable(true);
		// Places the popup at a quarter of the monitor view's width and half its height, anchored
		// to the rlmonitor view.
		floatPopup.showAtLocation(findViewById(R.id.rlmonitor), Gravity.NO_GRAVITY,
				rlmonitor_original.getWidth() / 4, rlmonitor_original.getHeight() / 2);
	}
	@Override
	public void onTimelineMove(int value) {
	}
	/**
	 * Records to PHOTO_SAVE_URL + deviceUid + "/" + timestamp + ".mp4" only when recordHelper
	 * exists and isn't already recording.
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
				// Starts listening if audio isn't already playing.
				if (!audioPlaying) {
					startListening();
				}
				String timeStr = getTimeStamp();
				VideoInfo videoInfo = new VideoInfo();
				videoInfo.fps = 15;
				// Quality 0, 1 and 2 map to 640x360, 1280x720 and 1920x1080 at 15 fps; any other
				// value keeps VideoInfo's default size.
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

				// The helper is registered with the channel manager before startRecord.
				CPPPPIPCChannelManagement.getInstance().setRecodeHelper(
						deviceUid, this.recordHelper);
				this.recordHelper.startRecord(file.getAbsolutePath() + "/"
						+ timeStr + ".mp4", videoInfo);
				LogHelper.e("Thread", "=== recodeHelper recodeHelper.startRecord==");
			}
		}
		// Cleared on every call, whether or not recording started.
		timelinePlayback = false;
	}
	/**
	 * Renders str as a QR bitmap with its white border removed; a null or empty string hides the
	 * view instead.
	 */
	public void showQrCode(String str, ImageView imageView) {
		try {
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

			// getEnclosingRectangle returns left, top, width and height of the black area, and
			// those bounds are copied into a matrix of that size.
			int resWidth = rec[2] + 1;
			int resHeight = rec[3] + 1;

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
			// Writes one ARGB value per module, row-major with a stride of width: opaque black for
			// set modules, white otherwise.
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
			// On an encoding error the view keeps whatever it showed before.
			e.printStackTrace();
		}
	}
	/** 时间轴定位到指定时间后回放 **/
	@Override
	public void onTimelineSeek(final int time) {
		// Times below 1,000,000,000 are ignored entirely.
		if (time >= 1000000000) {
			// With hardware decoding and decoding paused, the decoder is rebuilt on a background
			// thread under lock, so the seek request isn't held up waiting for it.
			if ((UbiaApplication.ISVRHARDDECODE) && decodePaused) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						synchronized (lock) {
							releaseHardDecoder();
							initMediaDecoder();
						}
					}
				}).start();
			}
			// Resets the frame count and sends the seek with the current serial: a serial of 5 is
			// sent as 5 and leaves the field at 6.
			frameNumber = 0;
			CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(deviceUid,
					time, 0L, requestSerial++, eventType);
			decodeFlag = false;
			startAudioTalk();
			// Drops audio queued before the seek so it isn't played against the new position.
			if (this.audioBuffer != null) {
				this.audioBuffer.clear();
			}
			// After 100 ms the timeline scrolls to the seconds since its day start, unless the
			// user is still dragging it: a time 3600 s after getToadyStartTime scrolls to 3600.
			eventHandler.postDelayed(new Runnable() {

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

			// Shows the target time and the progress bar, and clears forceReload and
			// isTimelineEnabled on the main thread.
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
	/**
	 * Sets the record callback before stopRecord, then stops listening even if listening was on
	 * before recording began.
	 */
	public void stopRecording(int quality, boolean flag) {
		timelinePlayback = false;
		recordHelper.setCallback(this);

		recordHelper.stopRecord();
		stopListening();
	}

	/**
	 * Maps a gesture direction t to a PTZ command, sending at most one command per 800 ms.
	 */
	@Override
	public void backActivon(int t){
		lastFlingTime = System.currentTimeMillis();
		// Example: with the last command at 1000 ms, a call at 1500 is ignored and one at 1900
		// passes. lastFlingTime is updated on every call, but lastPtzTime only when a command
		// passes.
		if (lastFlingTime - lastPtzTime >= 800) {
			if (-1 != t) {
				lastPtzTime = lastFlingTime;
				// t = 2, 3, 0 and 1 send commands 6, 3, 2 and 1. The unsupported-function toast
				// doesn't stop the command from being sent. Any other t except -1 still resets the
				// throttle but sends nothing.
				if (2 == t) {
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

	/**
	 * Stops talking and listening if they are active, forces both flags off, then resets the
	 * button icons.
	 */
	protected void resetSoundState() {
		try {
			if (talking) {
				stopTalk();
			}
			if (audioPlaying) {
				stopListening();
			}
			talking = false;
			audioPlaying = false;
			audioPlaying=false;

			// The layout choice picks which buttons are reset: only soundButton in portrait when
			// useUnCludeKeeperView holds, otherwise both the loudspeaker and mute buttons.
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
		// Posted to the main thread because this callback can come from the playback side.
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
		// Forwards data only for this screen's device; message.what is the device-supplied
		// mValueFrom433, so the handler dispatches on that value.
		if(data.length>0){
			if((did != null)&&(  deviceUid != null)&&did.equals(deviceUid)){
				Bundle bundle = new Bundle();
				bundle.putByteArray("data", data);
				bundle.putInt("EditCmd", editCmd);
				// wro_len is stored as SaveIndex and who_big_data as EndFlag; the other parameters
				// are not passed on.
				bundle.putInt("SaveIndex", wro_len);
				bundle.putInt("EndFlag", who_big_data);
				Message message = new Message();
				message.what = mValueFrom433;
				message.setData(bundle);
				eventHandler.sendMessage(message);
			}
		}
	}

	/** 实时音频数据 **/
	@Override
	public void callBackAudioData(byte[] audioData, int length,
								  int channel, long timestamp) {
		// Live audio is queued only while this activity is the running one and the playback
		// controller is playing; otherwise frames are discarded.
		if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName())) {
			if (playbackController == null || !playbackController.isPlaying()) {
				return;
			}
			if ((audioBuffer != null) && (playbackController != null)
					&& (playbackController.isPlaying())) {
				// Each chunk is wrapped in an AudioFrame whose header has its length, timestamp
				// and a fixed magic value before it goes into audioBuffer.
				FrameHeader header = new FrameHeader();
				AudioFrame frame = new AudioFrame();
				header.length = length;
				header.timestamp = timestamp;
				header.magic = 0xFF00FF;
				frame.header = header;
				((AudioFrame) frame).data = audioData;
				this.audioBuffer.put(frame);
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

		// Replies for other devices, or when this activity isn't the running one, are ignored.
		if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName())) {

			if (deviceInfo == null || !deviceInfo.UID.equals(deviceId)) {
				return;
			}
			// Reads diskEventData at indices 75, 79, 105, 106 and 107, so the array must hold at
			// least 108 bytes.
			deviceInfo.setSettingParam(ip, subnetMask, devMaxAudioBuff,
					maxFrameRate, videoQuality, alarmLevel, enableEmail,
					enableAlarmMail, randomCloseEventRec, randomAlarmInput,
					enableMotionRec, medianPara, medianPara2,
					wifiBreakNum, wifiWorkGruop, screenHeight, screenWidth,
					curVolume, maxVolume, ntpServer, cruxIndicator, nTimeNodeNum,
					enableAudio, P2PVersion, FileMode, adpimodifytype, config, diskEventData,
					wifiSSIDEncrypt,wifiSSID,wifiAUTH,wifiWPAPSK,wifiWPAPSK2,battery,
					diskEventData[75] >>> 1 & 0xff);

			// The capability bytes are stored on the shared DeviceInfo, and config and byte 106
			// are also saved to the database.
			deviceInfo.SetCapability(config,diskEventData[105]);

			deviceInfo.SetCapability106(diskEventData[106]);
			deviceInfo.SetCapability107(diskEventData[107]);
			deviceInfo.setbP2pVersion(diskEventData[79]);
			deviceInfo.SetCapability75(diskEventData[75]);
			deviceInfo.setFgSupportMusicXMLY((diskEventData[106] >>> 5)&0xff);
			// Bit 0 of byte 75 sets alarmSoundOn.
			alarmSoundOn = (diskEventData[75]&0x01) == 1;
			// Devices reporting a P2P version below 3 have their event type forced to 0.
			if(deviceInfo.getP2pVersion()<3){
				eventType = 0;
			}
			new DatabaseManager(this).upDateCameraCapabilityInfo(deviceUid, config, diskEventData[106]);//新增配置信息
			hasAudio = P2PVersion == 1;
			// Fields take values from parameters with unrelated names, for example frameIndex from
			// enableAlarmMail and channelIndex from medianPara2, so follow these assignments
			// rather than the names.
			frameIndex = enableAlarmMail;
			audioRate = randomCloseEventRec;
			alarmIndex = randomAlarmInput;
			environmentMode = enableMotionRec;
			brightness = medianPara;
			channelIndex = medianPara2;
			audioCodec = maxFrameRate;
			this.videoQuality = videoQuality;

			// The byte is sign-extended before the shift: 0x03 gives 1, so the switch is on; 0x83
			// becomes 0xC1 after the shift and mask, so the switch is off.
			boolean flagt = (diskEventData[75]>>>1&0xff)==1;
			alarmSwitchOn = flagt;

			this.screenHeight2 = screenHeight;
			this.screenWidth = screenWidth;
			eventHandler.sendEmptyMessage(961);
			// medianPara2 is used as the audio codec on the cached device entry and on the live
			// encoder if one exists.
			MainCameraFragment.getexistDevice( deviceId ).setAudioCodec(
					medianPara2);

			if (this.audioEncoder != null) {
				this.audioEncoder.setAudioCodec(medianPara2);
			}
			LogHelper.v("test", "callBackCameraAdvanceInfo audioCodec="+medianPara2);


			// The Result message 4692 is sent only when the reply matches deviceUid, which is
			// checked separately from deviceInfo.UID above.
			deviceListLoaded = true;
			if (deviceId.equals(deviceUid)) {
				Bundle data = new Bundle();
				data.putInt("Result", wifiWorkGruop);
				Message msg = new Message();
				msg.what = 4692;
				msg.setData(data);
				eventHandler.sendMessage(msg);
			}
		}
	}
	/**
	 * Parameter and alarm notifications are received but not acted on by this screen.
	 */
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

	/**
	 * NVR disk info is ignored here.
	 */
	@Override
	public void callBackGetNvrDiskInfo(NvrDiskInfo info) {
	}
}

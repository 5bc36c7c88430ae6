/*
 * Runs a live camera view screen: touch handlers on the icon buttons give pressed feedback and
 * then, on release, drive music playback, the overlay, sound or talk, and snapshots, while popups
 * handle the privacy-mode confirmation, privacy password entry and phone time sync. Device
 * commands go through the CPPPPIPCChannelManagement singleton keyed by deviceUid, and device state
 * is read from deviceInfo, musicInfo and bluetoothMusicInfo. hostName carries the first password
 * entry across two passes of the password dialog. MusicProgressTask runs on a timer thread and
 * posts progress messages back to musicHandler. Play-start errors arrive through playStartError
 * and are moved onto the UI thread before the toast and eventHandler message.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;
import com.keeper.keeperlive.R;
import com.ptz.listener.PtzMoveListener;
import com.ptz.listener.PtzStateListener;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService.CallBack_GSetSystemParmCallbackResult;
import com.sylato.BridgeService.PlayInterface;
import com.sylato.MyCamera;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceBlueToothMusicInfo;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceMusicInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.AudioEncoder.AudioRecordResult;
import com.sylato.util.ByteUtil;
import com.sylato.util.LogHelper;
import com.sylato.util.SavePhoto;
import com.sylato.util.ToastUtils;
import com.sylato.util.UIFuntionUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.PTZCtlView.OnSizeChangeListener;
import com.sylato.widget.PTZCtlView.TouchMoveListener;
import com.sylato.widget.PasswordView;
import com.sylato.widget.PasswordView.OnPasswordInputFinish;
import com.widget.view.listener.ViewFactoryListener;
import java.util.Comparator;
import java.util.TimeZone;
import java.util.TimerTask;

/**
 * Implements many listener interfaces, so the activity itself is the callback target for gestures,
 * clicks, touches, PTZ events, IOTC registration, system-parameter results, playback and
 * audio-record results.
 */
@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements OnGestureListener,
		OnClickListener, OnTouchListener, ViewFactory, ViewFactoryListener,
		PtzStateListener, PtzMoveListener, IRegisterIOTCListener,
		getCountBack,CallBack_GSetSystemParmCallbackResult,PlayInterface,ShouldClearBuffer,AudioRecordResult,OnSizeChangeListener,
		TouchMoveListener {

	RelativeLayout monitorLayout;
	private GLView glView; // vr显示窗口View
	private PopupWindow syncTimePopup; //手机同步时间提示框

	Bitmap[] frameBitmaps;


	TextView infoText, recordModeText, dateText;
	RelativeLayout rootLayout2;
	RelativeLayout controlLayout2;


	/**
	 * Cleared whenever the sound button turns audio off, on both the talk path and the listen
	 * path.
	 */
	boolean audioActive;
	public int screenWidth;//屏幕宽
	public int screenHeight2;//屏幕高
	private boolean isLandscape;// 判断横竖屏
	private boolean fullScreen;
	int environmentMode;
	int brightness;
	int alarmIndex;
	boolean flagC = false;
	/**
	 * Set after the first playStartError of any code, so the error tip toast appears at most once.
	 */
	boolean errorShown;
	/**
	 * Used only for the security password parameter sent from the privacy confirmation popup; the
	 * other device commands in this code call CPPPPIPCChannelManagement.getInstance() directly.
	 */
	private CPPPPIPCChannelManagement channelManager2;
	Bitmap snapshotBitmap; //截图图片
	private boolean audioPlaying;
	private boolean talking;
	private Handler eventHandler;
	private Monitor monitor; // 监视器类
	private String deviceUid;
	protected IdleCheckThread frameThread;
	private DeviceInfo deviceInfo;// 设备信息类
	/**
	 * Together with a camera that is not live streaming, this selects the talk path instead of the
	 * listen path on the sound button.
	 */
	boolean timelinePlayback;// 是否录像回放的标记
	private ImageView soundButton;// 声音图标
	private ImageView cameraIcon;// 照相机图标
	private ImageView snapshotImage;
	private ImageView otherChooseImage;
	private ImageView musicImage, btMusicImage;
	/**
	 * Set to true whenever a music or Bluetooth music play/pause is sent from the music button.
	 */
	private boolean isSpinnerShown; //音乐播放图标变换的设置

	/**
	 * showSyncTimeDialog reads each entry at fixed positions: char 5 is the sign, chars 6-7 the
	 * hours and chars 9-10 the minutes, e.g. "(GMT +05:30)". The index of the chosen entry is sent
	 * as the time zone code, so order matters.
	 */
	private String [] timeZoneNames;//常见的时区
	private DeviceBlueToothMusicInfo bluetoothMusicInfo;
	private DeviceMusicInfo musicInfo;//音乐播放信息类

	private Animation rotateAnimation, fadeAnimation;
	private android.widget.LinearLayout.LayoutParams layoutParams;

	private boolean passwordPending;
	/**
	 * Empty means the next password entry is the first of the pair; non-empty holds that first
	 * entry until the second is compared.
	 */
	private String hostName = ""; //密码输入页面的暂存参数
	private PopupWindow privacyPopup; //隐私框
	private PopupWindow menuPopup;   //密码输入框界面
	private PasswordView passwordView; //密码View
	/**
	 * Set to 2 when playback start fails with code -12, matching the message object sent to
	 * eventHandler.
	 */
	private int errorState; //错误码

	/**
	 * Flipped by the overlay button through setOverlayVisible(!fullViewOn).
	 */
	private boolean fullViewOn; //全屏下消失的按钮和文字
	/**
	 * Decodes the device snapshot off the UI thread: prepares the decoder, converts the snapshot
	 * bytes with ByteUtil.get420 into snapshotData, then signals uiHandler with message 1238 so
	 * the UI side can use the result.
	 */
	class SnapshotThread extends Thread{   //截图

		@Override
		public void run() {
			initMediaDecoder();
			snapshotData= ByteUtil.get420(deviceInfo.getSnapshot());
			uiHandler.sendEmptyMessage(1238);
		};

	}


	/**
	 * Each run advances musicInfo's current second by one and posts 104 to musicHandler while
	 * music status is 0. At the end of the track it asks the device for its play status instead,
	 * at most 20 times in a row, and any later progress tick resets that counter. The activity
	 * field must be assigned before the task is scheduled.
	 */
	class MusicProgressTask extends TimerTask {
		LiveViewYLianIPCActivity activity;
		@Override
		public void run() {

			// Example: cur 179, total 180 → advances to 180 and posts 104; next run, cur equals
			// total, so a status query is sent and retries becomes 1.
			if (activity.musicStatus == 0 && activity.musicInfo != null) {
				if (activity.musicInfo.getCur_play_sec() < activity.musicInfo.getTotal_time_sec()) {
					activity.musicInfo.setCur_play_sec(activity.musicInfo.getCur_play_sec() + 1);
					activity.musicHandler.sendEmptyMessage(104);
					if (activity.musicStatusRetries > 0) {
						activity.musicStatusRetries = 0;
					}

				}else if (activity.musicStatusRetries < 20) {
					//最多重试 20 次
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
					activity.musicStatusRetries++;
				}

			}

		}

	}


	/**
	 * Orders ImageInfo by lastModifed, newest first, with nulls after non-null items. Example:
	 * a=100, b=200 → 200-100 > 0 returns 1, so a sorts after b.
	 */
	private class ImageInfoComparator implements Comparator{
		//排序规则
		public int compareByModifiedTime(ImageInfo cmp1,ImageInfo cmp2){
			if (cmp2 == null) {
				return -1;
			} else if (cmp1 == null) {
				return 1;
			} else {
				// The difference of the second minus the first gives 1 when the second is newer, 0
				// when equal, and -1 when the first is newer.
				if (cmp2.lastModifed - cmp1.lastModifed >= 0) {
					return cmp2.lastModifed - cmp1.lastModifed > 0 ? 1 : 0;
				} else {
					return -1;
				}
			}
		}

		@Override
		public int compare(Object cmp1, Object cmp2) {
			return compareByModifiedTime((ImageInfo)cmp1,(ImageInfo)cmp2);
		}
	};

	/**
	 * Every handled icon shows a pressed state on DOWN and MOVE when isFresh, clears it on UP, and
	 * performs its action only on UP. Returning true consumes each touch event, so these views do
	 * not also receive click callbacks through the normal touch path.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {

			case R.id.bt_music_img:
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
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
							// Bluetooth mode 2 takes precedence over the ordinary music player.
							// Play state 1 stops the animation and sends mode 2; play state 0
							// starts the fade and sends mode 1; any other state sends nothing.
							if(bluetoothMusicInfo !=null && bluetoothMusicInfo.getMode() == 2)
							{
								if (bluetoothMusicInfo != null) {
									isSpinnerShown = true;
									btMusicImage.setVisibility(View.VISIBLE);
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
								// Statuses 0, 3 and 4 clear the animation and send 1; statuses 1
								// and 2 start the fade and send 0; other values only make the icon
								// visible.
								int playStatus = musicInfo.getPlayStatus();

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
						// Request code 111 identifies this launch when the result returns; the
						// device uid is passed so the music screen addresses the same device.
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

						// Returns null when the manager holds no camera for this uid, which forces
						// the listen path below.
						MyCamera camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);

						// The talk path applies only when a camera exists, is not live streaming
						// and timeline playback is on; in every other case the button toggles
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
								// Only when listening is started: devices reporting duplex support
								// get a toast; the talking branch does nothing.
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
							// The VR view supplies the frame only when the device has a nonzero VR
							// mode and full-view support equal to 1; otherwise the monitor's last
							// frame is used.
							snapshotBitmap = glView.getLastPlayingView();
						}else if(monitor != null) {
							snapshotBitmap = monitor.getLastPlayingView();
						}
						if (snapshotBitmap != null) {
							snapshotImage.setImageBitmap(snapshotBitmap);
							snapshotImage.setVisibility(View.VISIBLE);
							// The animation is loaded once and reused; its end listener hides the
							// preview image again.
							if (rotateAnimation == null) {
								rotateAnimation = AnimationUtils.loadAnimation(
										this, R.anim.save_image_anim);
							}
							snapshotImage.startAnimation(rotateAnimation);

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
								// Saving is done while holding the bitmap's lock; SavePhoto
								// receives eventHandler so it can report back to this activity.
								synchronized (snapshotBitmap)
								{
									new SavePhoto(snapshotBitmap, deviceInfo, this, eventHandler).savePhotoToSystem();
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



	/**
	 * Shows a full-screen confirmation for entering privacy mode. Cancel only dismisses the popup;
	 * OK marks a password as pending, sends the security password parameter, requests private mode
	 * 2 and dismisses.
	 */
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

				passwordPending = true;
				channelManager2.setNewSecurityPasswordParam(deviceUid, "admin","1234");
				CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid,2);

				privacyPopup.dismiss();
			}

		});
		privacyPopup.setOutsideTouchable(true);
		// Offsets are a quarter of the monitor layout's width and half its height, e.g. 1080×600
		// gives x 270, y 300; before layout both sizes are 0, so it opens at the origin.
		privacyPopup.showAtLocation(findViewById(R.id.rlmonitor),Gravity.NO_GRAVITY, monitorLayout.getWidth()/4,monitorLayout.getHeight()/2);

	}

	/**
	 * May be called off the UI thread, so all handling is posted with runOnUiThread. Only negative
	 * codes show a tip, and only before errorShown is set. Code -12 always sends message 1115 with
	 * object 2 and sets errorState 2, even after the first error.
	 */
	@Override
	public void playStartError(int errorCode) {
		LogHelper.d("tip", "error Code = " + errorCode);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(errorCode < 0 && !errorShown)
				{
					String errorTip = ErrorCodeRegisterControl.getErrorTipByErrorCode(errorCode);
					if(errorTip != null)
						ToastUtils.showLong(LiveViewYLianIPCActivity.this, errorTip);
				}
				if(errorCode==-12){
					Message msg= eventHandler.obtainMessage(1115);
					msg.obj=2;
					errorState=2;
					eventHandler.sendMessage(msg);

				}
				errorShown = true;
			}
		});
	}


	/**
	 * Outside full screen the password is entered twice: the first pass uses the set-password text
	 * and the second the repeat text, chosen by whether hostName is empty. In full screen the
	 * input-privacy-password text is shown, and the lower tip is hidden when the P2P version is
	 * above 11.
	 */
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

			if (deviceInfo.getP2pVersion() > 11) {
				TextView	tvs2 = (TextView) view.findViewById(R.id.pwdtext_tip_tv);
				tvs2.setVisibility(View.GONE);//第二行下部文本
			}
		}
			passwordView.setOnFinishInput(new OnPasswordInputFinish() {

				@Override
				public void inputFinish() {
					// Devices whose P2P version supports password privacy go through the set or
					// enter flow; others just have the entered value checked as the security
					// password.
					if (UIFuntionUtil.usePrivateViewWithPassword(deviceInfo.getP2pVersion())) {//支持密码隐私模式
						if (!fullScreen) {
							// The first entry is stored, the view cleared, and a fresh dialog
							// opened by calling this method again; since hostName is then
							// non-empty, the new dialog shows the repeat text.
							if (hostName.equals("")) {
								hostName = passwordView.getStrPassword();
								passwordView.clearPawword();
								menuPopup.dismiss();

								tvs.setText(""+LiveViewYLianIPCActivity.this.getString(R.string.private_set_pwd));
								showPrivacyPasswordDialog();

							} else {
								tvs.setText(""+LiveViewYLianIPCActivity.this.getString(R.string.private_set_pwd_re));

								// Matching entries, e.g. 2580 then 2580, send private mode 2 with
								// the password bytes; a mismatch shows a toast instead. Both cases
								// reset hostName so the next attempt starts from the first entry.
								if (hostName.equals(passwordView.getStrPassword()))//第二次密码相同
									CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid,2, passwordView.getStrPassword().getBytes());
								else {
									ToastUtils.showShort(LiveViewYLianIPCActivity.this, LiveViewYLianIPCActivity.this.getString(R.string.repasserr));
								}
								hostName="";
								passwordView.clearPawword();
								menuPopup.dismiss();

							}

						} else {
							// The full-screen entry sends private mode 0 with the password bytes
							// and clears the input, but leaves the popup open.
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
		// The last argument makes the popup focusable, so it takes key and touch focus while
		// shown.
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

				// Offset from UTC in milliseconds at the current instant, daylight saving
				// included.
				int b = TimeZone.getDefault().getOffset(System.currentTimeMillis());

				//获取时区类型
				// The row whose "(GMT ±hh:mm)" offset is nearest the phone's, the first of equal
				// rows: UTC+5:30 gives Chennai, UTC+8 gives Beijing, UTC-12 gives row 0.
				int timeZone = 0;
				int minute = 0;
				int nearest = Integer.MAX_VALUE;
				for (int i = 0; i < timeZoneNames.length; i++) {
					// The row's offset in minutes: "(GMT +05:30)" gives 5*60+30 = 330, negated
					// when char 5 is '-'.
					int offset = Integer.parseInt(timeZoneNames[i].substring(6, 8)) * 60 + Integer.parseInt(timeZoneNames[i].substring(9, 11));
					// The phone offset is converted from ms to minutes, e.g. 19800000 / 60000 =
					// 330, giving distance 0 for that row.
					int distance = Math.abs((timeZoneNames[i].charAt(5) == '-' ? -offset : offset) - b / 60000);
					if (distance < nearest) {
						nearest = distance;
						timeZone = i;
					}
				}

				//获取时区名称
				String formatTimeZoneName = timeZoneNames[timeZone];

				// Hours are read again from the chosen row; rows before index 34 send |hour-12|
				// and the rest |hour+12|. Example: hour 8 at index 20 sends 4; hour 5 at index 40
				// sends 17.
				int hour = Integer.parseInt( "" +formatTimeZoneName.subSequence(6, 8));
				minute = Integer.parseInt("" +formatTimeZoneName.subSequence(9, 11));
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
				CPPPPIPCChannelManagement.getInstance().setSynPhoneTime(deviceInfo.UID,time0,timeZone,hour,weixiaoNumber);

				//提示框消失
				syncTimePopup.dismiss();
			}
		});
		// Centered within the mview_rl view's window.
		syncTimePopup.showAtLocation(findViewById(R.id.mview_rl),Gravity.CENTER,0,0);
	}

	/**
	 * Always returns 36, whatever the device.
	 */
	public int getDefaultChannel() {
		return 36;
	}


	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

}

/*
 * Live video screen for one IPC camera that turns taps on its controls into device commands,
 * popups, orientation changes and screen switches. onClick is the single dispatcher, and most of
 * its work happens inside one switch on the tapped view id. When the device's connectionStatus is
 * not 2, any tap other than back is turned into a background P2P restart instead of being handled.
 * The branches share the activity state: deviceInfo, isLandscape, colorPopup, recordHelper and the
 * popup flags. Two helper tasks also feed the UI. SnapshotDecodeThread prepares the stored
 * snapshot and then messages uiHandler. MusicProgressTask advances the music position once per
 * tick.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.audio.playback.PlaybackController;
import com.keeper.keeperlive.R;
import com.ptz.control.PtzMoveListener;
import com.ptz.control.PtzStateListener;
import com.record.RecordController;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.DeviceIpcSettingActivity;
import com.sylato.MyCamera;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.NotificationTagManager;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.util.LogHelper;
import com.sylato.util.PreferenceUtil;
import com.sylato.util.SavePhoto;
import com.sylato.util.ToastUtils;
import com.sylato.util.UIFuntionUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PTZCtlView;
import com.widget.view.factory.ViewFactoryListener;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

/**
 * 摄像机实时视频界面
 *
 */

@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
ViewSwitcher.ViewFactory, ViewFactoryListener, PtzStateListener, PtzMoveListener, IRegisterIOTCListener, getCountBack,
BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer,
AudioEncoder.AudioRecordResult, PTZCtlView.OnSizeChangeListener, PTZCtlView.TouchMoveListener {

	/**
	 * Row for the 1080p choice in the settings popup; it is shown only when the device reports
	 * getFgSupport1080p() == 1.
	 */
	FrameLayout fhdLayout;
	/**
	 * Row for the 720p choice; it is shown when getFgNoSupport720P() is 0, and the popup loses a
	 * row of height when it is hidden.
	 */
	private FrameLayout hd720Layout;
	private ImageView alarmSwitchImage2;
	private LinearLayout playbackPanel;
	private int screenHeight;
	private int displayWidth;
	private PopupWindow createGroupPopup;
	private ImageView installDirectionButton;
	/**
	 * The first privacy tap opens the popup or the replace dialog and sets this flag; later taps
	 * send setPrivateMode(deviceUid, 2) directly.
	 */
	private boolean privacyDialogShown;
	private boolean alarmState;
	private ImageView snapshotImage;
	private Animation rotateAnimation;
	private String deviceModelCode;
	private RelativeLayout controlLayout;
	private PopupWindow colorPopup;
	private PopupWindow privacyPopup;
	private String deviceUid;
	private MyProgressBar progressBar;
	private LinearLayout.LayoutParams layoutParams;
	Resources resources;
	String infoText;
	TextView leftTextView;
	TextView rightTextView;
	RelativeLayout rootLayout2;
	RelativeLayout controlLayout2;
	/**
	 * When true, a privacy tap always goes to the password dialog, whatever the P2P version is.
	 */
	private boolean fullScreen;
	/**
	 * Kept in step by hand with each orientation request; it decides the popup width and whether
	 * thumbnails reload after a snapshot.
	 */
	private boolean isLandscape;
	private boolean isRecordShown;
	boolean closing;
	int touchDownX;
	int touchDownY;
	int touchMoveX;
	int touchMoveY;
	int touchDistance;
	public int videoWidth;
	public int videoHeight;
	boolean useClickCur;
	/**
	 * Time of the first title tap, used to spot a second tap within 1000 ms in debug mode.
	 */
	private long lastClickTime;
	/**
	 * Flipped by a title double tap; its value picks whether setPTZControl is sent 6 or 1.
	 */
	private boolean isRecording;
	/**
	 * Set true by the preset tab and false by the PTZ tab, just before updateTabState redraws
	 * them.
	 */
	private boolean aspectFixed;
	private Handler eventHandler;
	private DeviceInfo deviceInfo;
	private boolean audioPlaying;
	private boolean talking;
	private Monitor monitor;
	private GLView glView;
	boolean isListItem;
	/**
	 * Toggled by the PTZ button to show or hide controlLayout.
	 */
	private boolean isLiveRequested;
	PlaybackController audioManager;
	boolean audioActive;
	Bitmap[] bitmaps;
	int[] bitmapHeights;
	Bitmap snapshotBitmap;
	private int popupWidth;
	RecordController recordHelper;
	/**
	 * Consulted only when the camera is not live streaming: it blocks the settings popup and turns
	 * the sound button into playback audio control.
	 */
	boolean timelinePlayback;
	private List<PresetInfo> presetInfos;
	/**
	 * The alarm sound popup is refused with a toast until this is true.
	 */
	private boolean deviceListReady;
	protected UpdateRecordingTimeThread mUpdateRecordingTimeThread;
	/**
	 * The overlay button passes the inverse of this flag to setOverlayVisible.
	 */
	private boolean fullViewOn;
	float currentScale;

	/**
	 * Runs off the UI thread: prepareSnapshotDecode comes first, then the stored snapshot is
	 * converted with ByteUtil.get420 into snapshotYuvData, and only then is message 1238 posted,
	 * so the UI never reads a half-filled buffer.
	 */
	class SnapshotDecodeThread extends Thread {
		@Override
		public void run() {
			LiveViewYLianIPCActivity.this.prepareSnapshotDecode();
			LiveViewYLianIPCActivity.this.snapshotYuvData = ByteUtil.get420(LiveViewYLianIPCActivity.this.deviceInfo.getSnapshot());
			// tell the UI that the decoded snapshot is ready
			LiveViewYLianIPCActivity.this.uiHandler.sendEmptyMessage(1238);
		}
	}

	// advances the music play position every tick and polls the device once the track has ended
	class MusicProgressTask extends TimerTask {
		@Override
		public void run() {
			LiveViewYLianIPCActivity activity = LiveViewYLianIPCActivity.this;
			// Counts only while musicPlayStatus is 0 and musicInfo exists. Example: at 10 of 12
			// seconds the task ticks to 11 and then 12. After that it polls the device's play
			// status once per tick, up to 20 times. Any successful advance resets the retry count
			// to 0.
			if (activity.musicPlayStatus == 0 && activity.musicInfo != null) {
				if (activity.musicInfo.getCur_play_sec() < activity.musicInfo.getTotal_time_sec()) {
					activity.musicInfo.setCur_play_sec(activity.musicInfo.getCur_play_sec() + 1);
					activity.musicHandler.sendEmptyMessage(104);
					if (activity.musicStatusRetryCount > 0) {
						activity.musicStatusRetryCount = 0;
					}
				} else if (activity.musicStatusRetryCount < 20) {
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
					activity.musicStatusRetryCount++;
				}
			}
		}
	}

	/**
	 * Orders images newest first: a larger lastModifed sorts before a smaller one, and null
	 * entries sort last. Example: o1 = 200 and o2 = 100 gives 100 - 200 < 0, so -1, and o1 comes
	 * first.
	 */
	private class ImageInfoComparator implements Comparator
	{
		public int compareByModifiedTime(ImageInfo o1, ImageInfo o2){
			if(o2==null){
				return -1;
			}else if(o1==null){
				return 1;
			}else if(o2.lastModifed-o1.lastModifed<0){
				return -1;
			}else if(o2.lastModifed-o1.lastModifed>0){
				return 1;
			}else
				return 0;}

		@Override
		public int compare(Object lhs, Object rhs) {
			// Raw Comparator: any element that is not an ImageInfo fails the cast with
			// ClassCastException.
			return compareByModifiedTime((ImageInfo)lhs,(ImageInfo)rhs);
		}
	}

	@Override
	public void onClick(View v) {
		LogHelper.v("onTouch", "MotionEvent  onClick");
		// A null deviceInfo skips this gate. Otherwise any tap except back while the status is not
		// 2 shows a toast and the progress bar, and never reaches the switch.
		if(null!=deviceInfo &&deviceInfo.connectionStatus!=2&&R.id.left_ll!=v.getId()){
			ToastUtils.showShort(this, R.string.divice_state_not2);
			progressBar.show();
			new Thread(new Runnable(){

				@Override
				public void run() {
					// The status is checked again on the worker thread; if it has become 2 or 8 by
					// then, no reconnect is made.
					if(deviceInfo.connectionStatus!=2&&deviceInfo.connectionStatus!=8){
						Log.e("test", "\u91cd\u8fde\u8bbe\u5907\uFF01\uFF01\uFF01  selectedDevice.UID=" + deviceInfo.UID);

						// Resets the connect count, then stops the link, waits 300 ms (an
						// interrupted sleep is ignored) and starts it again with the stored view
						// credentials.
						deviceInfo.connect_count = 0;
						String uid = deviceInfo.UID;
						String view_acc = deviceInfo.viewAccount;
						String view_pwd = deviceInfo.viewPassword;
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
			case R.id.bitAlarmSoundSwitch_change_rl:
				if (super.checkisManager(deviceInfo)) {
					if (!deviceInfo.online) {
						showToast(R.string.this_camera_offline);
					} else if (!deviceListReady) {
						showToast(R.string.device_get_list);
					} else {
						showAlarmSoundPopup();
					}
				}
				break;
			case R.id.live_video_fl:
				toggleRecording();
				break;
			// With no SD card space reported (sdTotal <= 0) the info dialog is shown but the flow
			// continues. In landscape the screen drops to portrait and isRecordShown is set for
			// the portrait layout.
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
				// The GL view supplies the frame when VR mode is nonzero and full view is
				// supported; otherwise the monitor does. If neither yields a bitmap, the tap does
				// nothing.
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
					// The animation is loaded once and reused; its listener hides the preview
					// image when the animation ends.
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
						// The bitmap is locked while SavePhoto writes it, and eventHandler
						// receives the save results.
						synchronized(snapshotBitmap){
							SavePhoto savePhoto = new SavePhoto(snapshotBitmap,deviceInfo,this,eventHandler);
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
				// The popup is built on first use; the dimension code below relies on colorPopup
				// being non-null after this.
				if(colorPopup == null){
					showSettingPopup();
				}

				MyCamera tempCam= CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
				// During timeline playback with no live stream the popup is refused, after it has
				// been built.
				if(tempCam!=null&&!tempCam.isStartLiveStream()) {
					if (timelinePlayback) {
						showToast(getString(R.string.is_timeline_playback));
						break;
					}
				}
				// Width example with displayWidth 1080: 270 by default, 216 with presets, and 154
				// in landscape. In landscape the height is twice the button height, or three times
				// when 1080p is supported.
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

				// In both orientations the height is set again by the 720p and 1080p checks below,
				// and the last assignment wins. Example: with 1080p and 720p supported and a model
				// outside the list, the popup is three button heights tall; with a listed model it
				// is two.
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
						// These model codes, and application version sub "33", hide the 720p row
						// even though 1080p is shown.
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

				// Gravity 0 with a y of the button top minus the popup height places the popup
				// directly above the button.
				colorPopup.showAtLocation(v,0, location[0], location[1] - colorPopup.getHeight());
				break;
			case R.id.left_ll:
				// In landscape, portrait is requested and then sensor so that rotation works
				// again; in portrait the activity finishes.
				if(isLandscape){
					System.gc();
					isLandscape = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}else{
					finish();
				}
				break;
			case R.id.title:
				// Debug mode only. Example: taps at 5000 ms and 5600 ms differ by 600, so the
				// command is sent. A gap of exactly 1000 ms matches neither branch, and
				// lastClickTime stays unchanged.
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
				// At most 10 presets can be saved.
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
				// Quality changes are refused while recording. A null recordHelper also ends up in
				// the "in recording" toast branch.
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
				// Image orientation choices are indexed 0 to 3: normal, rotate, mirror, and mirror
				// with rotate.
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
				// IR modes 2, 1 and 0 are each sent, highlighted, and then close the popup.
				setIrMode(2);
				setSettingTabHighlight(2);
				colorPopup.dismiss();
				break;

			case R.id.night_ir:
				setIrMode(1);
				setSettingTabHighlight(1);
				colorPopup.dismiss();
				break;

			case R.id.auto_pir:
				setIrMode(0);
				setSettingTabHighlight(0);
				colorPopup.dismiss();
				break;
			case R.id.pop_indoor50_fl:
				// Frequency and environment tabs only change the highlight here.
				setTabHighlight(0);
				break;
			case R.id.pop_indoor60_fl:
				setTabHighlight(1);
				break;
			case R.id.pop_outdoor_fl:
				setTabHighlight(2);
				break;
			case R.id.pop_auto_fl:
				if(recordHelper != null && !recordHelper.isRecording()){
					// Auto quality is requested with the value 250.
					changeStreamQuality(250);
				}else{
					showToast(R.string.in_recording);
				}
				break;
			case R.id.right_image:
				// With the keeper view, a manager toggles isAlarm, the database flag, the
				// notification tag, the icon and setNoteInfo(253, 0/1). When alarms are turned
				// off, the tag is kept for doorbells. Without the keeper view, the tap opens
				// device settings.
				if (UIFuntionUtil.useUnCludeKeeperView()) {
					if (super.checkisManager(deviceInfo)) {
						DatabaseManager dbManager = new DatabaseManager(this);
						alarmState =false;
						if(deviceInfo!=null){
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
				// Install mode flips between 4 and 2, and any other value is left as is. The
				// button icon always follows the resulting mode.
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
				isLiveRequested =! isLiveRequested;
				if(isLiveRequested){
					controlLayout.setVisibility(View.VISIBLE);
				}else{
					controlLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.right_image3:
			{
				// Application version sub "13" opens DeviceIpcSettingActivity for result 1113.
				// Otherwise, for a non-doorbell, a 500 ms delayed write is queued and the Wi-Fi
				// list and the IP and type are requested, with any exception swallowed, before
				// settings open.
				if(UIFuntionUtil.useUnCludeKeeperView()){
					if(UbiaApplication.getInstance().getVersionNameSub().equals("13")){

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("dev_uuid",deviceInfo.UUID);
						bundle.putString("dev_uid",deviceInfo.UID);
						intent.putExtras(bundle);
						intent.setClass(this, DeviceIpcSettingActivity.class);
						startActivityForResult(intent, 1113);
					}else{
						try {
							if (null != deviceInfo &&!deviceInfo.isDoolBell) {
								eventHandler.postDelayed(new Runnable() {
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
					// Builds without the keeper view use this button to open the music screen.
					Intent intent = new Intent(this, BlueToothMusicActivity.class);
					intent.putExtra("device_uid", deviceUid);
					startActivity(intent);
				}
			}
			break;
			case R.id.live_calendar_vertical_rl:
				// Portrait only. The panel toggles between 102 and 101 by its visibility. With no
				// SD card the toggle happens only when sdTotal is exactly 0; a negative value
				// shows the dialog alone.
				if(!isLandscape){
					if(deviceInfo.sdTotal <= 0){
						ToastUtils.showSDCardInfoDialog(LiveViewYLianIPCActivity.this, null, deviceInfo);
						if(deviceInfo.sdTotal == 0)
							if(playbackPanel.getVisibility() == View.GONE){
								switchPanel(102);
							}else{
								switchPanel(101);
							}
					}else{
						if(playbackPanel.getVisibility() == View.GONE){
							switchPanel(102);
						}else{
							switchPanel(101);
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
				// The amplify button flips orientation; going back to portrait then requests
				// sensor so that rotation works again.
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
				// With no live stream and timeline playback, the button toggles the playback audio
				// thread. Otherwise it toggles listening, and a duplex device gets a toast after
				// listening starts.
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
				// Managers only. Full screen, or a P2P version that takes a password, leads to the
				// password dialog; any other case shows progress and takes the first-time or
				// repeat path.
				if(super.checkisManager(deviceInfo)){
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
				// The VR surface switch is ignored while the progress bar is showing.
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
				// These popup buttons block the UI thread for 200 ms, after dismissing
				// createGroupPopup where they do so.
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

}

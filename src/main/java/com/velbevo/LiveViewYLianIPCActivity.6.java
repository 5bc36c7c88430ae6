/*
 * Part of an IP camera live-view activity that fills a device settings panel from the shared
 * deviceInfo, builds the top menu list, resizes the video surfaces to the stream's shape, and
 * sends network, password and firmware-update requests through the CPPPPIPCChannelManagement
 * singleton. The UI thread and two worker threads share state. SnapshotThread decodes the stored
 * snapshot and posts to uiHandler. IdleCheckThread watches lastActivityTime and posts to
 * eventHandler. initTopMenus must run before refreshDeviceInfo, because refreshDeviceInfo indexes
 * timeZoneNames, which initTopMenus loads.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.keeper.keeperlive.R;
import com.live.view.callback.ViewFactoryListener;
import com.motor.control.PtzMoveListener;
import com.motor.control.PtzStateListener;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.IOTC.IOTCAPIs;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DevIpInfo;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.UpdateType;
import com.sylato.bean.VelbeVoLiveViewTopMenu;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.util.LogHelper;
import com.sylato.util.UIFuntionUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.HorizontalListView;
import com.sylato.widget.HorizontalListViewAdapter;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PTZCtlView;

import java.io.File;
import java.util.Comparator;
import java.util.List;

/**
 * Gesture, click, touch, PTZ state and move, IOTC registration, bridge and audio-record callbacks
 * all come back to this one activity, so those sources share its fields.
 */
@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements
        GestureDetector.OnGestureListener,
        View.OnClickListener,
        View.OnTouchListener,
        ViewSwitcher.ViewFactory,
        ViewFactoryListener,
        PtzStateListener,
        PtzMoveListener,
        IRegisterIOTCListener,
        getCountBack,
        BridgeService.CallBack_GSetSystemParmCallbackResult,
        BridgeService.PlayInterface,
        ShouldClearBuffer,
        AudioEncoder.AudioRecordResult,
        PTZCtlView.OnSizeChangeListener, PTZCtlView.TouchMoveListener {

	RelativeLayout monitorLayout;
	private ImageView playbackTypeImg;
	int selectedIndex;
	private RelativeLayout panelLayoutA;
	private RelativeLayout panelLayoutB;
	private ImageView indicatorImage;
	private RelativeLayout alarmSoundLayout;
	private TextView appVerText;
	private TextView ubootVerText;
	private TextView kernelText;
	private TextView filesystemText;
	private RelativeLayout presetLayout;
	private SeekBar speakSeekBar;
	private SeekBar micSeekBar;
	private String deviceUid;
	private MyProgressBar progressBar;
	private RelativeLayout globalProtectionLayout;
	private RelativeLayout summerTimeChangeLayout;
	private RelativeLayout irControlLayout;
	private RelativeLayout flipPutModeLayout;
	private TextView titleText;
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
		private EditTextDrawable passwordEdit;
	    TextView infoText;
		TextView dateText;
		RelativeLayout rootLayout2;
		RelativeLayout controlLayout2;
		HorizontalListView presetList;
		HorizontalListViewAdapter horizontalAdapter;
		/**
		 * When true, updateAspectRatio resizes to the stream ratio even in VR or full-view mode,
		 * and skips the zoomScale layout.
		 */
		private boolean fullScreen;
		/**
		 * updateAspectRatio only changes layout while this is false.
		 */
		private boolean isLandscape;
		/**
		 * initTopMenus appends to this list, so it must already be assigned when that method runs.
		 */
		private List<VelbeVoLiveViewTopMenu> topMenus;
		boolean stateFlag;
		int brightness;
		int videoQuality, frameIndex, audioRate, audioCodec;
		public int screenWidth;
		public int screenHeight2;
		boolean audioOn;
		private boolean alarmVisible;
		boolean audioMuted;
		private DeviceInfo deviceInfo;
		private Monitor monitor;
		private GLView glView;
		Bitmap[] thumbnails;
		/**
		 * When set, refreshDeviceInfo shows this image instead of the snapshot held by deviceInfo.
		 */
		Bitmap snapshotBitmap;
		protected int videoMode;
		protected boolean cacheEnabled;

		@SuppressLint("HandlerLeak")
		private Handler upgradeHandler;
		/**
		 * Taken from UpdateType.getIpcupgVer and appended to the update prompt text.
		 */
		private String firmwareVersion;
		private boolean isFirmwareConfirmed;
		/**
		 * Attached to the password field each time the change-password dialog is built.
		 */
		EditTextDrawable.DrawableListener drawableListener;
	    /**
	     * Height-to-width factor used for the monitor area in VR full-view mode.
	     */
	    float zoomScale;
		/**
		 * Last height/width ratio applied to the video views; updateAspectRatio compares new
		 * ratios against it to avoid relayout.
		 */
		float aspectRatio;
		private boolean alarmSoundOn;

	/**
	 * Does decoder setup and snapshot conversion off the UI thread, stores the ByteUtil.get420
	 * result in snapshotData, then posts message 1238 so the UI thread can use it.
	 */
	class SnapshotThread extends Thread{
		@Override
		public void run() {
			initMediaDecoder();
			snapshotData = ByteUtil.get420(deviceInfo.getSnapshot());
			uiHandler.sendEmptyMessage(1238);
		}
	}
	
	/**
	 * Sorts ImageInfo entries newest first by lastModifed. For example, times 100 and 200 give
	 * diff 100 and a result of 1, so the entry at 200 comes first. A null second argument returns
	 * -1.
	 */
	private class ImageInfoComparator implements Comparator {

		public int compareByModifiedTime(ImageInfo imageInfo1,
				ImageInfo imageInfo2) {
			int result = -1;
			if (imageInfo2 != null) {
				if (imageInfo1 == null) {
					return 1;
				} else {
					// A positive diff means the second entry is newer, so the first sorts after
					// it; equal times give 0 and an older second entry gives -1.
					long diff = imageInfo2.lastModifed - imageInfo1.lastModifed;
					if (diff >= 0) {
						if (diff > 0) {
							result = 1;
						} else {
							result = 0;
						}
					}
				}
			}
			return result;
		}

		/**
		 * Raw Comparator, so any element that is not an ImageInfo fails the cast with
		 * ClassCastException.
		 */
		@Override
		public int compare(Object o1, Object o2) {
			return compareByModifiedTime((ImageInfo) o1, (ImageInfo) o2);
		}


	}


	/**
	 * Loops until finished is set. Once more than 60000 ms pass since lastActivityTime with
	 * isWifiSuccess still false, it posts message 123 to eventHandler and sets finished, which
	 * ends the loop.
	 */
	class IdleCheckThread extends Thread {
		public void run() {
			while (true) {
				long diff = System.currentTimeMillis() - lastActivityTime;
				if (diff > 60000) {
					if (isWifiSuccess == false) {
						Message msg = new Message();
						msg.what = 123;
						eventHandler.sendMessage(msg);
						isWifiSuccess = false;
						finished = true;
					}
					// Resetting the timer makes the next check wait another full minute, whether
					// or not a message was sent.
					lastActivityTime = System.currentTimeMillis();
				}

				if (finished) {
					break;
				}
			}
		}
	}

	/**
	 * Copies the current deviceInfo into the settings views and shows or hides panels by device
	 * capability flags. It touches views, so it belongs on the UI thread, and it needs
	 * timeZoneNames loaded first.
	 */
	private void refreshDeviceInfo() {

		cameraNameText.setText(deviceInfo.nickName);
		TextView uidText = ((TextView) findViewById(R.id.uid_tv));
		uidText.setText(deviceUid);

		// A snapshot captured in this activity takes priority over the one stored with the device.
		if(snapshotBitmap != null){
			cameraImage.setImageBitmap(snapshotBitmap);
		}else{
			cameraImage.setImageBitmap(deviceInfo.getSnapshot());
		}

		// Network fields update only when IP info exists; otherwise the views keep whatever they
		// showed before.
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
			sdStatusText.setText(String.format("%.1f", ((float) deviceInfo.sdFree / 1024.0)) + "G/"+
				String.format("%.1f", (deviceInfo.sdTotal / 1024.0)) + "G");
		}else{
			// -1 and 0 pick different messages; any other negative total leaves the text
			// unchanged.
			if (deviceInfo.sdTotal <= 0) {
				if (deviceInfo.sdTotal == -1) {
					sdStatusText.setText("" + getString(R.string.comfirm_del_device_content));
				} else if (deviceInfo.sdTotal == 0) {
					sdStatusText.setText("" + getString(R.string.comfirm_del_device_content_2));
				}
			}
		}


		
		// Only reveals the playback type icon; nothing here hides it again for lower versions.
		if(deviceInfo.getP2pVersion()>2){
			playbackTypeImg = ((ImageView) findViewById(R.id.playback_type_img));
			if (playbackTypeImg != null) {
				playbackTypeImg.setVisibility(View.VISIBLE);
			}
		}
		// Only a total of exactly 0 hides formatting, so -1 still shows the format option.
		if (deviceInfo.sdTotal == 0) {
			formatSdcardLayout.setVisibility(View.GONE);
		} else {
			formatSdcardLayout.setVisibility(View.VISIBLE);
		}

		// -1 skips the lookup, and indexes at or past the array length leave the previous time
		// zone text in place.
		if(deviceInfo.nGMTDiff == -1){

		}else if (deviceInfo.nGMTDiff < timeZoneNames.length) {
			timeZoneText.setText(timeZoneNames[deviceInfo.nGMTDiff]);
		}

		// A record mode of -1 leaves the record text untouched.
		if (deviceInfo.recordmode != -1) {
			setRecordText(deviceInfo.recordmode);
		}
		// Clamps both volumes to 0..255 and writes them back into deviceInfo, so 300 becomes 255
		// and -5 becomes 0, both in the model and on the seek bars.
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

		// Each capability flag equal to 1 makes its row visible; any other value hides it.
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

		// The warning appears, in red, only when the stored view password is exactly "admin".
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
		
		// With preset or motor support, or when UIFuntionUtil.showFindCamAP is true, the preset
		// row is shown unless full view is supported; in that case its visibility is left as it
		// was.
		if(deviceInfo.getFgSupportPreset() == 1 || deviceInfo.getFgSupportMotor()==1 || UIFuntionUtil.showFindCamAP()) {
			if(presetLayout != null && deviceInfo.getFgSupportFullView() != 1) {
				presetLayout.setVisibility(View.VISIBLE);
			}
		}else {
			if(presetLayout != null) {
				presetLayout.setVisibility(View.GONE);
			}
		}
		
		// Shown when either RF or Zibee mode is supported.
		if(deviceInfo.getFgSupportRF() == 1 || deviceInfo.getFgSupportZibeeMode() == 1) {
			panelLayoutB.setVisibility(View.VISIBLE);
		}else {
			panelLayoutB.setVisibility(View.GONE);
		}

		// Follows the activity's alarmVisible field rather than a device flag.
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


		// The library fills the one-element array as an out-parameter, and the value is only
		// logged.
		long[] ver = { 0 };
		IOTCAPIs.UBIC_Get_Version(ver);
		Log.e("", "版本  UBIC_Get_Version:" + ver[0]);

		MainCameraFragment.getexistDevice(deviceUid);

	}
	/**
	 * Builds six menu entries. The list holds them in the order added (device, store, image,
	 * alarm, network, volume), not the order created. Calling it again appends duplicates and
	 * reloads timeZoneNames.
	 */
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
		topMenus.add(deviceInfoMenu);
		topMenus.add(storeSettingMenu);
		topMenus.add(imageSettingMenu);
		topMenus.add(alarmSettingMenu);
		topMenus.add(networkSettingMenu);
		topMenus.add(volumeSettingMenu);
		timeZoneNames =  getResources().getStringArray(R.array.TimeZoneList);

	}

	/**
	 * Acts only in portrait. In plain mode or fullScreen it sizes glView, monitor and
	 * monitorLayout to full width by width*h/w. For example, a 1920x1080 stream on a 1080 px wide
	 * screen gives 0.5625 and a height of 607. In VR full-view mode outside fullScreen it uses
	 * zoomScale instead.
	 */
	private void updateAspectRatio(float w, float h) {

		float newAspectRatio = 0;
		if (!isLandscape) {// portrait
			// Zero or equal sides are skipped, so no zero ratio and no square frame change the
			// layout.
			if (!(h == 0 || w == 0 || h == w)) {
				if ((deviceInfo.getVrmode() == 0 && (deviceInfo.getFgSupportFullView() == 0))||fullScreen) {
					newAspectRatio = h / w;
					// The 0.01 tolerance keeps tiny float changes between frames from relaying out
					// the views.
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

						// Stored so the next call sees no change and skips the layout work.
						aspectRatio = newAspectRatio;
					}
				}
			}

			if(deviceInfo.getVrmode()!=0){
				// Here glView fills its parent while the monitor and its container take
				// width*zoomScale. Setting aspectRatio to zoomScale stops repeat calls from
				// redoing it.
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
	 * Index 0 to 3 picks address, subnet mask, gateway or DNS, and ip must hold at least four
	 * octets. Copying the current DevIpInfo keeps the other three groups unchanged. Any other
	 * index sends an unchanged copy. The progress bar shown here is not dismissed in this method.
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
		// The request goes out for deviceInfo.UID with the whole modified copy.
		CPPPPIPCChannelManagement.getInstance().setNetWorkInfo(
				deviceInfo.UID, dii);
	}
	/**
	 * The parameter shadows the deviceInfo field. An empty entry only shows a message. Otherwise
	 * it saves the new password to the database, updates the object, sets connectionStatus to 6
	 * and restarts the P2P session with the new credentials.
	 */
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
				if (newPWD.length() == 0) {
					getHelper().showMessage(R.string.configuration_info);
				} else {
					if (deviceInfo != null) {
						DatabaseManager manager = new DatabaseManager(
								LiveViewYLianIPCActivity.this);
						manager.updateDeviceInfoByDBID(
								deviceInfo.DBID, deviceInfo.UID,deviceInfo.nickName, "", "",
								deviceInfo.viewAccount, newPWD,
								deviceInfo.EventNotification,
								deviceInfo.channelIndex,
								deviceInfo.isPublic);
						// The object is updated after the database write, and the credentials are
						// then read into locals for the reconnect.
						deviceInfo.viewPassword = newPWD;
						deviceInfo.connectionStatus = 6;
						alertDialog.dismiss();
						LogHelper.d("test", "33333333" );
						LogHelper.d("test", "55555555" );
						String uid = deviceInfo.UID;
						String viewAccount = deviceInfo.viewAccount;
						String viewPassword = deviceInfo.viewPassword;
						// The session is stopped, then after a 300 ms pause started again, so the
						// device is reached with the new password.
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
		// Bounds must be set before these drawables can be drawn, since getDrawable returns them
		// without a size.
		seenIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
		unseenIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);

		seenIcon.setBounds(0, 0, seenIcon.getIntrinsicWidth(), seenIcon.getIntrinsicHeight());
		unseenIcon.setBounds(0, 0, unseenIcon.getIntrinsicWidth(), unseenIcon.getIntrinsicHeight());

		passwordEdit.setDrawableListener(drawableListener);
		alertDialog.show();
	}


	/**
	 * Dismisses the progress bar, then asks for confirmation in a dialog that outside taps cannot
	 * close. Confirm sends the update-file flags and starts a 30 s delayed handler message; cancel
	 * clears isFirmwareConfirmed.
	 */
	private void showUpdateDialog(UpdateType upType){
		progressBar.dismiss();
		firmwareVersion = upType.getIpcupgVer();
		final AlertDialog dlg = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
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
				// Only byte 0 carries flags; the other seven stay zero. With the values ORed here,
				// byte 0 is 0x20, so the request is sent rather than the toast.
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
					// Message 100 reaches upgradeHandler 30000 ms after the flags are sent.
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

	/**
	 * Registers an existing JPEG path in MediaStore so gallery apps can list it; the file itself
	 * is not written here.
	 */
	private void insertImageToGallery(File file) {

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Bold is applied to the default typeface by passing null.
	 */
	private void showTitle(String title) {
		titleText.setText(title);
		titleText.setTypeface(null, Typeface.BOLD);
	}


}

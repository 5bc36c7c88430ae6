/*
 * Sends a Wi-Fi network name and password to a camera being added, then hands the camera's UID to
 * the next setup screen. The "enterType" extra picks the path. Value 2 runs an access-point
 * handshake through APHelper and watches connectivity changes. Value 3 only listens on UDP and
 * scans the LAN. Any other value starts a combined broadcast: multicast packets, a native
 * smart-connection send and an audio tone sequence, with a UDP listener waiting for the reply. A
 * reported or scanned UID goes to checkDeviceExists, which either offers to remove the stored copy
 * or builds configIntent; ConfigHandler message 999 then stops broadcasting and opens the next
 * activity with request 1113. The flags smartActive, smartRunning, resumeNeeded, cancelled and
 * retrying are shared by the UI thread, the sender thread and the lifecycle callbacks.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.mediatek.elian.ElianNative;
import com.ralvatia.messageManager.WifiApCallbackManager;
import com.ralvatia.messageManagerInterface.WifiCallBackInterface;
import com.smartlink.multicast.MulticastSender;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.sylato.AddDeivceConfigureActivity;
import com.sylato.CameraResetOpenVoiceActivity;
import com.sylato.IOTC.DialogCallback;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.MyCamera;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.NotificationTagManager;
import com.sylato.util.APHelper;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.ByteUtil;
import com.sylato.util.MyVoicePlayer;
import com.sylato.util.NetworkUtil;
import com.sylato.util.PassValueUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;
import com.sylato.util.UDPHelper;
import com.sylato.util.UIFuntionUtil;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.AddDeviceFailedDialog;
import com.sylato.yilianap.VelbeVoApResetActivity;
import com.sylato.yilianap.VelbeVoVoiceWaveActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

/**
 * 使用wifi名称和密码配置设备：smartconnect、声波、AP热点及WPS方式
 */
@SuppressLint("HandlerLeak")
public class FastConfigureKeeperCameraActivity extends BaseActivity implements
        DialogInterface.OnKeyListener, View.OnClickListener, IRegisterIOTCListener {
	private TextView tipText1, tipText2;
	private RelativeLayout rootLayout;
	private TextView cameraResetText;
	private ProgressBar progressBar;
	private LinearLayout progressLayout;

	/**
	 * resumeNeeded is set by onPause in wave mode so onResume restarts sending; cancelled is set
	 * by the timeouts; retrying is set by the popup's retry button and cleared again inside
	 * startSmartConnection.
	 */
	private boolean resumeNeeded, cancelled, retrying;
	private RelativeLayout connectStatusRel;
	private RelativeLayout noHealLayout;
	private ImageView connectStatusImg;
	private TextView connectStatusTv;
	private ProgressBar connectingProgress;

	private WifiAdmin wifiAdmin;
	private ArrayList<SWifiAp> wifiApList = null;
	/**
	 * Set after the first tap on the wave area so later taps do not start another run; it is also
	 * passed to showNoReceivePopup as its retry flag.
	 */
	private boolean resetClicked;
	private PopupWindow noDevicePopup,privatePopup;
	private TextView wifiNameTv,wifiPwdTv;
	private TextView wifiConfigTipsTv,wifiConfigTips2Tv;
	private GifImageView loadingGif;
	private LinearLayout chinaTipsLayout,englishTipsLayout;
	private LinearLayout wifiTvLayout;
	private TextView connectStatusTv2;
	private TextView tryAgainTv,otherConnectTv;
	private View connectBtnLayout;
	private APHelper apHelper;
	private String apIpString;
	private boolean showFailMore;
	private String softApSsid = "";
	private IntentFilter connectivityFilter;
	private String scanResult;
	/**
	 * Loop condition of the LAN scan thread, written from that background thread; nothing resets
	 * it, so once a device is found later scans return at once.
	 */
	private boolean deviceFound;
	private int addType;
	private View wlanView;
	/**
	 * Gate for networkReceiver; it only becomes true when ConfigHandler receives message 1111, so
	 * earlier connectivity broadcasts are ignored.
	 */
	private boolean receiverActive;
	/**
	 * Remembers that the phone was connected, so the network-error toast appears once per loss
	 * rather than on every broadcast.
	 */
	private boolean wasConnected;
	private MyCamera mCamera;
	private AlertDialog keyDialog;
	String countdownText = "04:00";
	int countdownSeconds = 240;
	private int enterType = -1;
	/**
	 * Delay before uiHandler message 123 ends a new-layout attempt: 60000 ms, one minute.
	 */
	private int retryIntervalMs = 60000;

	/**
	 * While receiverActive, compares the current Wi-Fi name with the target ssid on each
	 * connectivity change. A different network brings up the switch-network popup; a connection to
	 * the target sends 404, which starts UDP listening.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				if(!receiverActive){
					return;
				}
				ConnectivityManager connectivityManager = (ConnectivityManager) FastConfigureKeeperCameraActivity.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				WifiInfo wifiInfo2 = ((WifiManager) FastConfigureKeeperCameraActivity.this
						.getSystemService(Context.WIFI_SERVICE))
						.getConnectionInfo();

				NetworkInfo localNetworkInfo = connectivityManager
						.getActiveNetworkInfo();
				String currentSSID = wifiInfo2.getSSID();
				// 去掉SSID两端的引号
				currentSSID = currentSSID.substring(1,
						currentSSID.length() - 1);
				if (localNetworkInfo != null) {
					if (localNetworkInfo.isConnected()) {
						// Recorded here so that a later disconnect, on either branch below, shows
						// the error toast once.
						wasConnected = true;
						if (!currentSSID.equals(ssid)) {
							// The popup is built once by showNoDevicePopup and then re-shown,
							// which avoids stacking new windows on repeated broadcasts.
							if (noDevicePopup != null) {
								noDevicePopup
										.showAtLocation(rootLayout,
												Gravity.CENTER, 0, 0);
							} else {
								showNoDevicePopup();
							}
						} else {
							// Handled by ConfigHandler case 404, which calls startUdpListening to
							// wait for the camera's report.
							configHandler
									.sendEmptyMessage(404);
						}
					} else {

						if (!currentSSID.equals(ssid)) {
							if (noDevicePopup != null) {
								noDevicePopup
										.showAtLocation(rootLayout,
												Gravity.CENTER, 0, 0);
							} else {
								showNoDevicePopup();
							}
						}
						// Only a drop that follows a connected state shows the toast; wasConnected
						// is then cleared so the next broadcast stays quiet.
						if (wasConnected) {
							Toast.makeText(
									FastConfigureKeeperCameraActivity.this,
									getString(R.string.network_error),
									Toast.LENGTH_LONG).show();
							wasConnected=false;
						}
					}
				} else {
					if (wasConnected) {
						Toast.makeText(
								FastConfigureKeeperCameraActivity.this,
								getString(R.string.network_error),
								Toast.LENGTH_LONG).show();
						wasConnected=false;
					}
				}
			}
		}
	};

	private ElianNative smartConnection;
	/**
	 * Its sending flag is the switch every stop path clears, together with smartActive.
	 */
	private MulticastSender smartSender = new MulticastSender();
	private String smartContent;
	private String multicastKey;
	private String multicastSsid;
	Thread waitThread = null;
	private AnimationDrawable waveAnimation;
	/**
	 * True while a run started by startSmartConnection is in progress; a call made while it is
	 * true stops the run instead of starting another.
	 */
	boolean smartRunning = false;
	private int socketSrcIp;
	private String wifiKey = "";
	private String ssid = "";
	private int securityMode;
	AVIOCTRLDEFs.SWifiAp[] wifiApArray;
	String[] wifiSsidNames;
	private Intent configIntent;

	MediaPlayer connectingPlayer;
	private VoicePlayer voicePlayer;
	UDPHelper udpHelper;

	/**
	 * Created in onCreate before any run starts; the sender thread holds it for its whole loop, so
	 * a second sender thread waits until the first one leaves.
	 */
	private Object syncLock;

	private ImageView waveImage;
	/**
	 * Set once the broadcast path is chosen; back handling, onPause and onDestroy only stop the
	 * senders when it is set.
	 */
	private boolean waveMode;
	private RelativeLayout waveLayout;

	private PopupWindow waveTipPopup;

	/**
	 * Handles uiHandler messages: 2 stops the wave animation, 3 ends in the failure dialog, and
	 * 123 is the new-layout timeout.
	 */
	private class ConfigStatusHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(!Thread.currentThread().isInterrupted()){

				}

				break;
			case 2:
				waveAnimation.stop();
				uiHandler.removeCallbacks(progressTask);
				break;
			case 3:
				smartSender.sending = false;
				showFailedDialog();
				break;
			// Posted after retryIntervalMs by startApConnection and startSmartConnection; the UDP
			// callbacks remove it when the camera answers first.
			case 123:
				// 配网超时，显示重试界面
				uiHandler.removeMessages(123);
				((TextView) findViewById(R.id.title)).setText(R.string.connecting_wifi4);
				// In AP mode only the AP listener is stopped; every other mode tears down all four
				// senders and marks the run cancelled so onResume will not restart it.
				if (enterType == 2) {
					apHelper.stopListen();
					connectStatusTv2.setVisibility(View.GONE);
				} else {
					cancelled = true;
					resumeNeeded = false;
					smartRunning = false;
					waitThread = null;
					smartActive = false;
					WiFiDirectConfig.StopConfig();
					if (udpHelper != null)
						udpHelper.StopListen();
					if (smartConnection != null)
						smartConnection.StopSmartConnection();
					if (voicePlayer != null)
						voicePlayer.stop();
					if (smartSender != null)
						smartSender.sending = false;
				}
				connectStatusRel.setVisibility(View.VISIBLE);
				connectStatusImg.setVisibility(View.VISIBLE);
				connectingProgress.setVisibility(View.GONE);
				connectStatusTv.setText(getString(R.string.connecting_wifi4));
				connectStatusImg.setImageResource(AddDeviceDrawableHelper.getFastDeviceAddWithOfflineDrawable());
				connectBtnLayout.setVisibility(View.GONE);
				// The loading GIF is hidden only outside mode 3, and only when that UI variant is
				// enabled.
				if(enterType != 3)
					if(UIFuntionUtil.showKaanskySetUpDev()){
						if(loadingGif != null){
							loadingGif.setVisibility(View.GONE);
						}
					}
				break;
			}
		}
	}

	/**
	 * Builds a new full-screen popup on each call. When retry is true the OK button restarts the
	 * broadcast; otherwise it only restores the "tap to send" tips.
	 */
	private void showNoReceivePopup(final boolean retry) {
		// Drops a pending hide-progress message so the bar is not hidden behind the popup.
		progressHandler.removeMessages(2);
		View popupView=LayoutInflater.from(this).inflate(R.layout.no_recive_pop, null);
		waveTipPopup=new PopupWindow(popupView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		Button cancelBt=(Button) popupView.findViewById(R.id.sound_cancel);
		cancelBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tips are restored unless this is a retry prompt for a run that is still
				// live.
				if(!retry||cancelled)
				{
					tipText1.setText(R.string.click_send_sound_wave);
					tipText2.setText(R.string.click_send_sound_wave2);
					tipText2.setVisibility(View.VISIBLE);
				}
				// After a timeout, clearing both flags lets the next tap on the wave area start
				// broadcasting again, because onClick starts only while resetClicked is false.
				if(cancelled){
					cancelled=false;
					resetClicked=false;
				}
				waveTipPopup.dismiss();
			}
		});
		Button okBt=(Button) popupView.findViewById(R.id.sound_ok);
		if(retry)
		{
			okBt.setText(R.string.btnRetry);
		}else {
			okBt.setText(R.string.ok);
		}

		okBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(retry)
				{
					// retrying makes startSmartConnection replay the voice prompt and re-arm
					// timeoutTask; resetProgress also removes the old timeoutTask because retrying
					// is true.
					retrying = true;
					cancelled = false;
					startSoundWave();
					waveTipPopup.dismiss();
				}else {
					tipText1.setText(R.string.click_send_sound_wave);
					tipText2.setText(R.string.click_send_sound_wave2);
					tipText2.setVisibility(View.VISIBLE);
					waveTipPopup.dismiss();
				}
			}
		});
		ImageView dismiss=(ImageView) popupView.findViewById(R.id.dismess_outside);
		dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!retry||cancelled)
				{
					tipText1.setText(R.string.click_send_sound_wave);
					tipText2.setText(R.string.click_send_sound_wave2);
					tipText2.setVisibility(View.VISIBLE);
				}
				if(cancelled){
					cancelled=false;
					resetClicked=false;
				}
				waveTipPopup.dismiss();
			}
		});
		waveTipPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);

	}

	/**
	 * Lists access-point names from message 833. Cancelling the list or the password dialog
	 * finishes the activity, and picking a name opens a password dialog whose hint is that name.
	 */
	private void showWifiChooser(final String[] ssids, final SWifiAp[] aps) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择WIFI");
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		DialogInterface.OnClickListener listner = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, final int which) {
				// With no access-point array the selection is ignored and the list just closes.
				if (aps == null)
					return;
				uiHandler.sendEmptyMessage(1);
				final AlertDialog pwdDialog = new AlertDialog.Builder(
						new ContextThemeWrapper(FastConfigureKeeperCameraActivity.this,R.style.HoloAlertDialog)).create();
				pwdDialog.setCanceledOnTouchOutside(false);
				pwdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
				pwdDialog.setTitle(R.string.dialog_setwifi);
				pwdDialog.setIcon(android.R.drawable.ic_menu_more);

				View layout = pwdDialog.getLayoutInflater().inflate(
						R.layout.wifi_security_code, null);
				pwdDialog.setView(layout);

				final EditText text = (EditText) layout
						.findViewById(R.id.edtNewPassword);
				text.setHint(ssids[which]);
				Button buttonOk = (Button) layout.findViewById(R.id.btnOK);
				Button buttonCancel = (Button) layout
						.findViewById(R.id.btnCancel);
				buttonOk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The typed text is read and logged with the name, and the dialog closes
						// whether or not the text is empty.
						String pwd = text.getText().toString();
						Log.i("wifi", "ssid:" + ssids[which]);
						uiHandler
								.sendEmptyMessage(1);
						if (pwd.length() != 0) {
							pwdDialog.dismiss();
						}

						else {
							pwdDialog.dismiss();
						}

					}
				});
				buttonCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pwdDialog.dismiss();
						if (mCamera != null) {
						}
						finish();
					}
				});

				pwdDialog.show();

			}
		};

		builder.setItems(ssids, listner);

		builder.create().show();
	}

	// 声波数据：ssid长度+ssid+密码长度+密码，末尾附加本机IP
	private String buildSsidToken(String ssid, String key) {
		// Layout of the 128-char buffer: index 0 is '0' + ssid length, then the ssid, then '0' +
		// key length, then the key, with trailing NULs cut by trim. Lengths above 9 give
		// characters after '9', for example 12 gives '<'. For ssid "ab" and an empty key the text
		// part is "2ab0".
		int ssidLength = ssid.length();
		int ret = 0;
		int keyLength = key.length();
		char[] tokenArray = new char[128];
		try {
			// Pauses 200 ms before reading the socket source address that is appended to the
			// token.
			Thread.sleep(200);
		} catch (Exception e) {
		}
		ret = WiFiDirectConfig.GetSocketSrcIPAddr();
		int socketIpAddress = ret;
		for (int i = 0; i < 128; i++) {
			tokenArray[i] = 0x00;
		}
		tokenArray[0] = (char) ('0' + ssidLength);
		char[] ssidArray = ssid.toCharArray();
		for (int i = 0; i < ssidLength; i++) {
			tokenArray[i + 1] = ssidArray[i];
		}
		tokenArray[1 + ssidLength] = (char) ('0' + keyLength);
		if (keyLength > 0) {
			char[] keyArray = key.toCharArray();
			for (int i = 0; i < keyLength; i++) {
				tokenArray[1 + ssidLength + 1 + i] = keyArray[i];
			}
		}

		int byte1 = (socketIpAddress >> 24) & 0xff;
		int byte2 = (socketIpAddress >> 16) & 0xff;
		int byte3 = (socketIpAddress >> 8) & 0xff;
		int byte4 = socketIpAddress & 0xff;
		String socketIpArray = "" + byte1 + "." + byte2 + "." + byte3 + "."
				+ byte4;
		// The address is appended as eight hex digits of its network-order value, after the
		// trimmed length and name text.
		String token = String.format("%s%08x",
				new String(tokenArray).trim(),
				ByteUtil.htonl(socketIpAddress));
		return token;

	}

	/**
	 * UIDs are matched without regard to case. Every path returns false and the callers ignore the
	 * result; the real outcome is either the existing-device popup or a prepared configIntent.
	 */
	private boolean checkDeviceExists(String id) {
		boolean exists = false;
		Log.i("mycamera", "camera:" + MainCameraFragment.DeviceList.size());
		for (DeviceInfo d : MainCameraFragment.DeviceList) {
			if (id.equalsIgnoreCase(d.UID)) {
				exists = true;
				break;
			}
		}
		if (exists) {
			// If the existing-device popup is already up it is shown again rather than rebuilt.
			if(privatePopup != null && privatePopup.isShowing()){
				privatePopup.showAtLocation(findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);
			}else{
				showExistingDevicePopup(id);
			}
		} else {
			prepareConfigIntent(id);
		}

		return false;
	}

	/**
	 * Clears the run flags so the next startSmartConnection starts rather than stops. It removes
	 * timeoutTask only when retrying, stops all progress messages, and re-finds the old layout's
	 * progress views.
	 */
	private void resetProgress() {
		if(retrying){
			configHandler.removeCallbacks(timeoutTask);
		}
		smartRunning = false;
		waitThread = null;
		smartActive = false;
		progressHandler.removeMessages(0);
		progressHandler.removeMessages(1);
		progressHandler.removeMessages(2);
		if(!UIFuntionUtil.useNewAddDevicesWay()){
			progressValueTv=(TextView) findViewById(R.id.progress_value_tv);
			progressBar = (ProgressBar) findViewById(R.id.progress_configure_camera);
			progressLayout = (LinearLayout) findViewById(R.id.progress_ll);
		}
	}

	/**
	 * Posts uiHandler message 1 after each of 30 one-second sleeps, with progressValue going
	 * 1..30; on the 31st pass (i == 30) it posts message 2 and returns.
	 */
	Runnable progressTask = new Runnable() {

		@Override
		public void run() {
			for (int i = 0; i < 31; i++) {
				try {
					if (i == 30) {
						uiHandler.sendEmptyMessage(2);
						return;
					} else {
						Thread.sleep(1000);
						progressValue=i+1;
						uiHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	private int progressValue = -1;
	private TextView progressValueTv;
	private int ipAddress = 0;
	private Handler uiHandler = new ConfigStatusHandler();

	/**
	 * resetProgress must run first so that startSmartConnection finds smartRunning false and
	 * starts. Fresh WifiAdmin, list and native objects are made for each run.
	 */
	private void startSoundWave() {

		resetProgress();
		if(!UIFuntionUtil.useNewAddDevicesWay()){
			tipText1.setText(R.string.sending_sound_wave);
			tipText2.setVisibility(View.GONE);
			waveAnimation = (AnimationDrawable) waveImage.getBackground();
			waveAnimation.start();

			progressBar.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.VISIBLE);
			// Each tick adds one percent every 2400 ms. From -1 to 99 takes 100 ticks, 240 s,
			// which matches the 240000 ms timeoutTask delay.
			progressHandler.sendEmptyMessageDelayed(0, 2400);
			progressValue = -1;
		}

		wifiAdmin = new WifiAdmin(this);
		wifiApList = new ArrayList<SWifiAp>();
		ElianNative.a();
		smartConnection = new ElianNative();

		startSmartConnection();

		// The callback replaces the contents of wifiApList with each access-point list it
		// receives.
		WifiApCallbackManager.getInstance().setmCallback(new WifiCallBackInterface() {
			@Override
			public void getSWifiApCallback(List<SWifiAp> data) {
				wifiApList.clear();
				wifiApList.addAll(data);

			}
		});
	}

	/**
	 * Case 0 raises the percentage, capped at 99, and reschedules itself; case 1 jumps to 100 when
	 * the device is found (ConfigHandler 999); case 2 hides the bar and stops the ticks.
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (progressValue < 99) {
					progressValue++;
				}
				progressBar.setProgress(progressValue);
				progressValueTv.setText(progressValue+"");
				sendEmptyMessageDelayed(0, 2400);
				break;
			case 1:
				progressBar.setProgress(100);
				progressValueTv.setText("100");
				break;
			case 2:
				progressBar.setVisibility(View.GONE);
				progressValueTv.setVisibility(View.GONE);
				progressValue = -1;
				this.removeMessages(0);
				break;
			}

		}
	};
	boolean smartActive = false;

	/**
	 * Armed for 240 s by startSmartConnection in the old layout. When it fires it marks the run
	 * cancelled, shows the no-signal popup in retry mode if the wave area was tapped, and stops
	 * every sender.
	 */
	private Runnable timeoutTask = new Runnable() {

		@Override
		public void run() {
			cancelled = true;
			resumeNeeded = false;
			showNoReceivePopup(resetClicked);
			smartRunning = false;
			waitThread = null;
			smartActive = false;
			WiFiDirectConfig.StopConfig();
			if (udpHelper != null)
				udpHelper.StopListen();
			if (smartConnection != null)
				smartConnection.StopSmartConnection();
			if (voicePlayer != null)
				voicePlayer.stop();
			if (smartSender != null)
				smartSender.sending = false;
			waveAnimation.stop();
		}
	};

	/**
	 * Receives 404 from networkReceiver, 999 from prepareConfigIntent, and the other codes from
	 * the helpers given this handler, such as APHelper through setmHandler.
	 */
	private class ConfigHandler extends Handler {
		byte[] tmpData = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 404:
				startUdpListening();
				break;
			case 833:
				uiHandler.sendEmptyMessage(1);
				Log.i("wifi",
						"IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......."
								+ System.currentTimeMillis());
				// Payload: a 4-byte little-endian count, then records of SWifiAp.getTotalSize()
				// bytes, each with a 32-byte name and then flag, signal, mode and quality bytes at
				// offsets 32 to 35.
				tmpData = msg.getData().getByteArray("data");
				wifiApList.clear();
				int number = 0;
				if (tmpData != null && tmpData.length >= 4) {
					number = Packet.byteArrayToInt_Little(tmpData, 0);
				}
				Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......."
						+ "count:" + number);
				SWifiAp ap = null;
				byte[] name = new byte[32];
				byte flags, signal, mode, quality;

				int size = SWifiAp.getTotalSize();
				// The count is clamped to the whole records present. For example, if the header
				// says 5 but only 4 + 2*size bytes arrived, two records are read; a negative count
				// reads none.
				int maxCount = (tmpData == null || tmpData.length < 4 || size <= 0) ? 0
						: (tmpData.length - 4) / size;
				if (number < 0) {
					number = 0;
				} else if (number > maxCount) {
					number = maxCount;
				}
				for (int i = 0; i < number; i++) {
					System.arraycopy(tmpData, 4 + i * size, name, 0, 32);
					flags = tmpData[4 + i * size + 32];
					signal = tmpData[4 + i * size + 33];
					mode = tmpData[4 + i * size + 34];
					quality = tmpData[4 + i * size + 35];
					ap = new SWifiAp(name, flags, signal, mode, quality);
					wifiApList.add(ap);
				}
				// The chooser lists at most seven networks.
				if (number >= 7)
					number = 7;

				SWifiAp[] wifiArray = new AVIOCTRLDEFs.SWifiAp[number];

				String[] tmpWifiSsidNames = new String[number];
				int index = 0;
				// Entries with blank names are skipped, and both arrays are cut to the names kept.
				for (SWifiAp aps : wifiApList) {
					String name1 = (new String(aps.ssid)).trim();
					if (!name1.isEmpty()) {
						tmpWifiSsidNames[index] = name1;
						wifiArray[index] = aps;
						index++;
					}

					if (index >= 7) {
						break;
					}
				}
				if (index < number) {
					tmpWifiSsidNames = Arrays.copyOf(tmpWifiSsidNames, index);
					wifiArray = Arrays.copyOf(wifiArray, index);
				}
				wifiSsidNames = tmpWifiSsidNames;
				wifiApArray = wifiArray;
				uiHandler.sendEmptyMessage(1);
				showWifiChooser(wifiSsidNames, wifiApArray);
				break;
			// Wi-Fi is turned off and back on after 500 ms. After 10 s the animation and sender
			// stop and AddDeivceConfigureActivity opens, with the UID from mCamera when it is set
			// or else scanResult.
			case 835:
				if (mCamera != null) {
				}
				wifiAdmin.closeWifi();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						wifiAdmin.openWifi();
					}
				}, 500);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						waveAnimation.stop();
						smartSender.sending = false;
						uiHandler.removeCallbacks(progressTask);
						finish();
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								AddDeivceConfigureActivity.class);
						intent.putExtra("selectUID", mCamera != null ? mCamera.getUID() : scanResult);
						intent.putExtra("selectPWD", "admin");
						startActivityForResult(intent, 201);
						finish();
					}
				}, 10000);

				if (mCamera != null) {
				}
				break;
			// Posted one second after prepareConfigIntent. It is posted before configIntent is
			// built, which works because both happen in one UI-thread call and the message runs
			// later. Outside modes 2 and 3 the progress jumps to 100.
			case 999:
				if(enterType != 2 && enterType != 3){
					smartActive = false;
					WiFiDirectConfig.StopConfig();
					progressHandler.sendEmptyMessage(1);
					progressHandler.removeMessages(0);
				}

				if (udpHelper != null)
					udpHelper.StopListen();
				if (smartConnection != null)
					smartConnection.StopSmartConnection();
				if (voicePlayer != null)
					voicePlayer.stop();
				if (smartSender != null)
					smartSender.sending = false;


				// Request 1113 lets onActivityResult pass a 1114 result back to this screen's
				// caller.
				startActivityForResult(configIntent, 1113);
				break;
			case 1111:
				// The receiver starts reacting from here on, so the connect below leads to the
				// SSID checks in networkReceiver.
				receiverActive = true;
                connectWifi();
				break;
			case 1112:
				ToastUtils.show(FastConfigureKeeperCameraActivity.this,R.string.connect_to_hotdot,Toast.LENGTH_SHORT);
                setResult(1114);
				FastConfigureKeeperCameraActivity.this.finish();
				break;
			default:
				break;

			}
		}
	}

	/**
	 * Any non-zero securityMode, including the -1 default from onCreate, connects as WPA; only 0
	 * connects without a password.
	 */
	private void connectWifi() {
		if (securityMode != 0) {
            wifiAdmin.connect(ssid, wifiKey, WifiAdmin.WifiCipherType.WIFICIPHER_WPA);
        } else {
            wifiAdmin.connect(ssid, wifiKey, WifiAdmin.WifiCipherType.WIFICIPHER_NOPASS);
        }
	}

	private Handler configHandler = new ConfigHandler();

	private void initTitleBar(){
		((ImageView) findViewById(R.id.back)).setImageResource(R.drawable.selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		progressValueTv=(TextView) findViewById(R.id.progress_value_tv);
		((TextView) findViewById(R.id.title)).setText(R.string.dialog_SetWiFiNetworks);
	}



	// ssid字节与密码字符逐位异或得到的校验值
	public int computeChecksum(String ssid, String pwd) {
		// XORs every ssid byte, in the default charset, with every password char; positions past
		// the shorter string add 0. Example: ssid "AB" and password "C" give 0x41^0x42^0x43 =
		// 0x40.
		int max = Math.max(ssid.getBytes().length, pwd.length());
		int result = 0;
		for (int i = 0; i < max; i++) {
			int temp1 = (i < ssid.getBytes().length ? (ssid.getBytes()[i] & 0xff)
					: 0);
			int temp2 = (i < pwd.length() ? pwd.charAt(i) : 0);
			result = temp1 ^ result;
			result = temp2 ^ result;
		}
		return result;
	}

	/**
	 * AP path. It shows the connecting state, registers networkReceiver, hands the target network
	 * and the device address to APHelper, and starts it. In the new layout it arms message 123
	 * after one minute, then starts the LAN scan.
	 */
	public void startApConnection() {
		connectStatusRel.setVisibility(View.VISIBLE);
		noHealLayout.setVisibility(View.GONE);
		connectStatusRel.setVisibility(View.VISIBLE);
		connectStatusImg.setVisibility(View.GONE);
		connectingProgress.setVisibility(View.VISIBLE);
		connectStatusTv2 = (TextView) findViewById(R.id.connect_status_tv2);
		connectStatusTv.setText(getString(R.string.ap_connecting));
		connectivityFilter = new IntentFilter();
		connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		wifiAdmin = new WifiAdmin(this);
		// The matching unregister is in onDestroy, which unregisters only when enterType is 2;
		// that is the only case in onCreate that calls this method.
		registerReceiver(networkReceiver, connectivityFilter);
		apHelper = new APHelper(this);
		apHelper.account = ssid;
		apHelper.password = wifiKey;
		apHelper.ipString = apIpString;
		apHelper.ipAddress = ipAddress;
		apHelper.setmHandler(configHandler);
		apHelper.startWork();
		if(UIFuntionUtil.useNewAddDevicesWay()){
			wlanView = findViewById(R.id.wlan_tv);
			connectBtnLayout = findViewById(R.id.connect_btn_ll);
			connectBtnLayout.setVisibility(View.GONE);
			tryAgainTv = (TextView) findViewById(R.id.try_again_tv);
			otherConnectTv = (TextView) findViewById(R.id.other_connect_tv);
			tryAgainTv.setOnClickListener(this);
			otherConnectTv.setOnClickListener(this);
			connectStatusTv.setText("");
            uiHandler.sendEmptyMessageDelayed(123, retryIntervalMs);
		}
		if(UIFuntionUtil.showKaanskySetUpDev()){
			int add_btn_refresh_modify_password = AddDeviceDrawableHelper.getAdd_btn_refresh_modify_password();
			if(add_btn_refresh_modify_password > 0){
				connectingProgress.setVisibility(View.GONE);
				loadingGif = (GifImageView)findViewById(R.id.loading_img_gif);
				loadingGif.setVisibility(View.VISIBLE);
				loadingGif.setImageResource(add_btn_refresh_modify_password);
			}else{
				connectingProgress.setVisibility(View.VISIBLE);
			}
		}
		scanLocalNetwork();
	}

	/**
	 * "Yes" deletes the stored copy and goes on through prepareConfigIntent; "No" returns result
	 * 1114 and closes, so the caller can close too.
	 */
	public void showExistingDevicePopup(final String id){
		View view = getLayoutInflater().inflate(R.layout.dialog_system_private, null);
		privatePopup = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TextView privateSetTv = (TextView)view.findViewById(R.id.priavte_set_tv);
		FrameLayout yesTv = (FrameLayout) view.findViewById(R.id.yes_tv_fl);
		FrameLayout noTv = (FrameLayout) view.findViewById(R.id.no_tv_fl);
		TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
		RelativeLayout control_rel = (RelativeLayout)view.findViewById(R.id.control_rel);
		TextView private_important_tv = (TextView)view.findViewById(R.id.private_important_tv);
		private_important_tv.setText(R.string.prompt);
		contentTv.setText(R.string.device_alrealy_ext);
		privateSetTv.setVisibility(View.GONE);
		control_rel.setVisibility(View.VISIBLE);
		yesTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeExistingDevice(id);
				privatePopup.dismiss();
			}
		});
		noTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(1114,intent);
				FastConfigureKeeperCameraActivity.this.finish();
			}
		});
		privatePopup.showAtLocation(findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);
	}

	/**
	 * Asks the user to join ssid. OK opens the system Wi-Fi settings. The popup is kept in
	 * noDevicePopup so networkReceiver can re-show it.
	 */
	public void showNoDevicePopup() {
		View popupView = LayoutInflater.from(FastConfigureKeeperCameraActivity.this).inflate(R.layout.pop_no_device, null);
		noDevicePopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		TextView iknowTv = (TextView) popupView
				.findViewById(R.id.indicate_tv1);
		TextView infoTv = (TextView) popupView
				.findViewById(R.id.indicate_tv2);
		TextView yesTv = (TextView) popupView
				.findViewById(R.id.add_ok);
		TextView noTv = (TextView) popupView
				.findViewById(R.id.add_cancel);
		RelativeLayout controltRl = (RelativeLayout) popupView
				.findViewById(R.id.indicate_rel);
		controltRl.setVisibility(View.GONE);
		iknowTv.setText(R.string.force_switch_wifi);
		yesTv.setText(R.string.ok);
		infoTv.setText(getString(R.string.force_switch_wifi2) + ssid);
		yesTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				noDevicePopup.dismiss();
			}
		});
		noTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				noDevicePopup.dismiss();
			}
		});
		ImageView dismess = (ImageView) popupView
				.findViewById(R.id.dismess_outside);
		dismess.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				noDevicePopup.dismiss();
			}
		});
		noDevicePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * When no stored device matches, nothing happens and no config intent is prepared.
	 */
	public void removeExistingDevice(String id) {

		DeviceInfo existDevice = MainCameraFragment.getexistDevice(id);
		if (existDevice != null) {
			// The device is dropped from both in-memory lists and both channel managers before its
			// database rows are touched.
			MainCameraFragment.DeviceList.remove(existDevice);
			MainCameraFragment.DeviceList_SearchHistory.remove(existDevice);
			CPPPPIPCChannelManagement.getInstance().StopPPPP(existDevice.UID);
			CPPPPChannelManagement.getInstance().StopPPPP(existDevice.UID);
			CPPPPIPCChannelManagement.getInstance().removeCameraItem(
					existDevice.UID);
			CPPPPChannelManagement.getInstance().removeCameraItem(
					existDevice.UID);

			DatabaseManager databaseManager = new DatabaseManager(this);
			SQLiteDatabase dbc = databaseManager.getReadableDatabase();
			// The order clause carries "LIMIT 4", so at most four snapshot rows are read and only
			// their files are deleted from disk; removeSnapshotByUID then removes the rows.
			Cursor cursor = dbc.query(
					"snapshot",
					new String[] { "_id", "dev_uid", "file_path", "time" },
					"dev_uid = ?", new String[] { existDevice.UID }, null, null,
					"_id LIMIT 4");
			while (cursor.moveToNext()) {
				File file = new File(cursor.getString(2));
				if (file.exists()) {
					file.delete();
				}
			}

			NotificationTagManager.getInstance().removeTag(existDevice.UID);
			databaseManager.removeSnapshotByUID(existDevice.UID);
			databaseManager.removeDeviceByUID(existDevice.UID);
			MainCameraFragment.DeviceList.remove(existDevice);
			MainCameraFragment.DeviceList_SearchHistory.remove(existDevice);
			cursor.close();
			dbc.close();

			// Setup goes on with the same UID, now free of the old record.
			prepareConfigIntent(id);

		}

	}

	/**
	 * Listens on UDP port 24240. Callback 1 shows the offline or hotspot-failed status; callback 2
	 * shows success, stops every sender and passes the reported UID to checkDeviceExists. Both
	 * cancel the pending message 123.
	 */
	public void startUdpListening() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		udpHelper = new UDPHelper(24240, wifi);
		udpHelper.setCallBack(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					uiHandler.removeMessages(123);
                    // timeoutTask is removed too, because this listener also serves the broadcast
                    // path through message 404.
                    configHandler.removeCallbacks(timeoutTask);
					connectStatusRel.setVisibility(View.VISIBLE);
					connectStatusImg.setVisibility(View.VISIBLE);
					connectingProgress.setVisibility(View.GONE);
					if(UIFuntionUtil.useNewAddDevicesWay()){
						connectStatusTv.setText(getString(R.string.connecting_wifi4));
						connectStatusImg.setImageResource(AddDeviceDrawableHelper.getFastDeviceAddWithOfflineDrawable());
						connectBtnLayout.setVisibility(View.GONE);

						if(enterType != 3)
							if(UIFuntionUtil.showKaanskySetUpDev()){
								if(loadingGif != null){
									loadingGif.setVisibility(View.GONE);
								}
							}
					}else{
						connectStatusTv.setText(getString(R.string.coonect_hot_spots_fail));
						connectStatusImg.setImageResource(R.drawable.add_btn_connection_failed);
					}

					break;
				case 2:
					uiHandler.removeMessages(123);
					connectStatusRel.setVisibility(View.VISIBLE);
					connectStatusImg.setVisibility(View.VISIBLE);
					connectingProgress.setVisibility(View.GONE);
					connectStatusTv.setText(getString(R.string.set_wifi_success));
					if(UIFuntionUtil.useNewAddDevicesWay()){
						connectBtnLayout.setVisibility(View.GONE);
						connectStatusImg.setImageResource(AddDeviceDrawableHelper.getAp_connectted());
						if(enterType != 3)
							if(UIFuntionUtil.showKaanskySetUpDev()){
								if(loadingGif != null){
									loadingGif.setVisibility(View.GONE);
								}
							}
					}else{
						connectStatusImg.setImageResource(R.drawable.add_btn_connect_successfully);
					}
					String uid = msg.getData().getString("UID");
					if (udpHelper != null)
						udpHelper.StopListen();
					if (smartConnection != null)
						smartConnection.StopSmartConnection();
					if (voicePlayer != null)
						voicePlayer.stop();
					if (smartSender != null)
						smartSender.sending = false;
					checkDeviceExists(uid);
					break;
				default:
					break;
				}
			}
		});
		udpHelper.StartListen();
	}

	/**
	 * Builds the intent for the info screen that ConfigHandler 999 opens a second later. An
	 * addType of 0 or 1 is forwarded as enterType; other values pass this activity's own
	 * enterType.
	 */
	public void prepareConfigIntent(String id) {
		configHandler.sendEmptyMessageDelayed(
				999, 1000);
		configIntent = new Intent();
		if(UIFuntionUtil.useNewAddDevicesWay()){
			configIntent.setClass(this, ConfigAndShowAddDeviceInfoActivity.class);
		}else{
			configIntent.setClass(this, ConfigAddDeviceInfoActivity.class);
		}

		if(addType == 0){
			configIntent.putExtra("enterType", 0);
		}else if(addType == 1){
			configIntent.putExtra("enterType", 1);
		}else{
			configIntent.putExtra("enterType", enterType);
		}
		configIntent.putExtra("scanResult", id);
		configIntent.putExtra("selectPWD", "admin");
		configIntent.putExtra("isOne", true);
		configIntent.putExtra("addType", addType);
	}

	/**
	 * Puts the status area back into its connecting state and starts a new broadcast run through
	 * startSoundWave.
	 */
	public void retryConnect() {
		connectStatusRel.setVisibility(View.VISIBLE);
		noHealLayout.setVisibility(View.GONE);
		connectStatusRel.setVisibility(View.VISIBLE);
		connectStatusImg.setVisibility(View.GONE);
		connectingProgress.setVisibility(View.VISIBLE);
		connectStatusTv.setText(getString(R.string.connecting_wifi));
		connectBtnLayout = findViewById(R.id.connect_btn_ll);
		connectBtnLayout.setVisibility(View.GONE);
		if(enterType != 3)
			if(UIFuntionUtil.showKaanskySetUpDev()){
				if(loadingGif != null){
					loadingGif.setVisibility(View.VISIBLE);
					connectingProgress.setVisibility(View.GONE);
				}
			}
		startSoundWave();
	}


	/**
	 * Sets the music stream to a tenth of its maximum, truncated; for example a maximum of 15
	 * gives 1. Flags 0 means no volume UI is shown.
	 */
	public void setMediaVolume() {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = (int) (volume * 0.1f);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}
	/**
	 * Acts as a toggle on smartRunning: when false it starts the sender thread, the delayed tone
	 * playback, the timeout and a UDP listener; when true it stops all of them.
	 */
	@SuppressLint("HandlerLeak")
	private void startSmartConnection() {
		// Rejects an ssid byte count plus key length of 120 or more; for example 60 + 60 is
		// refused with a message and nothing starts.
		if (ssid.getBytes().length + wifiKey.length() >= 120) {
			getHelper().showMessage(R.string.tips_dev_ssid_key);
					return;
		}
		// This runs before the smartRunning check, on every call that passes the length test.
		WiFiDirectConfig.StartnetConfig("", ssid, wifiKey, 50000);
		if (!smartRunning) {

			// Any previous prompt player is released before a new one is made.
			if (connectingPlayer != null) {
				connectingPlayer.stop();
				connectingPlayer.release();
				connectingPlayer = null;
			}
			// A plain restart after onPause (resumeNeeded with no retry or cancel) does not replay
			// the spoken prompt.
			if (resumeNeeded && !retrying && !cancelled) {

			} else {
				if(UbiaApplication.isChinaSetting()){
					connectingPlayer = MediaPlayer.create(this,
							R.raw.connecting_ch2);
				}else{
					connectingPlayer = MediaPlayer.create(this,
							R.raw.connecting);
				}
				connectingPlayer.setLooping(false);
				connectingPlayer.start();
			}
			socketSrcIp = WiFiDirectConfig.GetSocketSrcIPAddr();

			smartConnection.InitSmartConnection(null, 0, 1);

			// 内容：'=' + ssid长度 + 密码长度 + 校验值 + 本机IP
			int data = computeChecksum(ssid, wifiKey);
			// Example: ssid "AB", key "C" and checksum 0x40 give "=2140" followed by eight hex
			// digits of the address.
			smartContent = String.format("%c%c%c%02x%08x", (char) ('='),
					(char) ('0' + ssid.getBytes().length),
					(char) ('0' + wifiKey.getBytes().length), data,
					ByteUtil.htonl(socketSrcIp));
			smartSender.sending = true;
			// Key packet: two hex digits for the key byte length, then "08", the key and the
			// address. For key "C" it starts "0108C".
			multicastKey = String.format("%02x%02x%s%08x", wifiKey.getBytes().length, 8, wifiKey,
    				ByteUtil.htonl(socketSrcIp));
    		 // Only four arguments are consumed, so the last field is 0; ssid "AB" gives
    		 // "0208AB00000000".
    		 multicastSsid = String.format("%02x%02x%s%08x", ssid.getBytes().length, 8, ssid, 0,0);
			setMediaVolume();
			smartActive = true;
			// Each cycle sends multicast, waits 2 s, starts the native send, waits 5 s, stops it
			// and waits 7 s, about 14 s in all. smartActive is checked between steps, so a stop
			// takes effect at the next check.
			new Thread() {
				@Override
				public void run() {

						synchronized (syncLock) {
							while (smartActive) {

									smartSender.send(multicastSsid,multicastKey);
									Log.e("smart", "StartSmartConnection 一键配置mMultiCastssid："+multicastSsid);
									try {
										Thread.sleep(2000);
									} catch (InterruptedException e1) {
										e1.printStackTrace();
									}

									if (!smartActive)
										break;
									smartConnection.InitSmartConnection(null, 0,
											1);
									Log.e("smart", "StartSmartConnection 一键配置mSsid："
											+ ssid
											+ "   content：" + smartContent);
									smartConnection.StartSmartConnection(ssid,
											wifiKey, smartContent, (byte) 9);
									if (!smartActive)
										break;

									try {
										Thread.sleep(5000);
									} catch (InterruptedException e1) {
										e1.printStackTrace();
									}
									if (!smartActive)
										break;
									smartSender.sending = false;
									smartConnection.StopSmartConnection();
									if (!smartActive)
										break;
									try {
										Thread.sleep(7000);
									} catch (InterruptedException e1) {
										e1.printStackTrace();
									}
							}
						}

				}
			}.start();

			voicePlayer = MyVoicePlayer.getInstance();
			// After 2 s, if the run is still active, the token is played on 19 tones from 4000 Hz
			// in steps of 150 Hz, the last one 4000 + 18*150 = 6700 Hz.
			configHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (smartActive) {
						int[] freqs = new int[19];
						for (int i = 0; i < freqs.length; i++) {
							freqs[i] = 4000 + i * 150;
						}
						voicePlayer.setFreqs(freqs);
						String token = DataEncoder.encodeString(buildSsidToken(ssid, wifiKey));
						voicePlayer.play(token, 300, 3000);
					}
				}
			}, 2000);

			// The old layout arms the 240 s timeout unless this is a plain resume restart; the new
			// layout arms message 123 instead.
			if (!UIFuntionUtil.useNewAddDevicesWay()) {
				if (!resumeNeeded || retrying || cancelled) {
                    configHandler.postDelayed(timeoutTask, 240000);
				}
			}

					if (UIFuntionUtil.useNewAddDevicesWay()) {
                        uiHandler.sendEmptyMessageDelayed(123, retryIntervalMs);
			}

			// Both flags are cleared after use, so the next pause and resume counts as a plain
			// restart.
			retrying = false;
			cancelled = false;

			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			udpHelper = new UDPHelper(24240, wifi);
			// This listener replaces any earlier one in udpHelper. Reply 1 only cancels the
			// timeout; reply 2 stops every sender and checks the reported UID.
			udpHelper.setCallBack(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						configHandler.removeCallbacks(timeoutTask);
						break;
					case 2:
						configHandler.removeCallbacks(timeoutTask);
						String uid = msg.getData().getString("UID");
						smartRunning = false;
						waitThread = null;
						smartActive = false;
						WiFiDirectConfig.StopConfig();
						if (udpHelper != null)
							udpHelper.StopListen();
						if (smartConnection != null)
							smartConnection.StopSmartConnection();
						if (voicePlayer != null)
							voicePlayer.stop();
						if (smartSender != null)
							smartSender.sending = false;
						checkDeviceExists(uid);
						break;
					default:
						break;
					}
				}
			});

			// Marks the run as live, so the next call, for example from right_image2, stops it.
			smartRunning = true;
			udpHelper.StartListen();
			resumeNeeded = false;
			if (waitThread == null) {
				// The thread only sleeps in 32200 ms steps until either flag clears; stop paths
				// drop the reference by nulling waitThread.
				waitThread = new Thread() {
					@Override
					public void run() {
						while (smartRunning && smartActive) {
							try {
								Thread.sleep(32200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				};
				waitThread.start();

			}

		} else {
			smartRunning = false;
			waitThread = null;
			smartActive = false;
			WiFiDirectConfig.StopConfig();
			if (udpHelper != null)
				udpHelper.StopListen();
			if (smartConnection != null)
				smartConnection.StopSmartConnection();
			if (voicePlayer != null)
				voicePlayer.stop();
			if (smartSender != null)
				smartSender.sending = false;
			configHandler.removeCallbacks(timeoutTask);
		}
	}
	/**
	 * Confirming the failure dialog finishes the activity; a selection does nothing.
	 */
	@SuppressLint("HandlerLeak")
	private void showFailedDialog() {
		new AddDeviceFailedDialog(this,new DialogCallback() {

			@Override
			public void onSure() {
				finish();
			}

			@Override
			public void onSelected(int position) {

			}
		}).show();
	}
	/**
	 * Chooses the layout by UI variant, reads the network name, password, security mode, scanned
	 * UID and mode from the extras, and then starts the path chosen by enterType.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(UIFuntionUtil.useNewAddDevicesWay()){
			setContentView(R.layout.velbevo_camera_connect_activity);
		}else{
			setContentView(R.layout.keeper_camera_resetopenvoice);
		}

		initTitleBar();

		showFailMore = getIntent().getBooleanExtra("isShowFailMore", false);
		softApSsid = (String) PassValueUtil.getValue("soft ap ssid");
		ssid = getIntent().getStringExtra("ssidStr");
		wifiKey = getIntent().getStringExtra("key");
		securityMode = getIntent().getIntExtra("SECURITY_MODE", -1);
		scanResult = getIntent().getStringExtra("scanResult");
		enterType = getIntent().getIntExtra("enterType", -1);
		ipAddress = getIntent().getIntExtra("ipAddress", -1);
		apIpString = getIntent().getStringExtra("ipString");
		addType = getIntent().getIntExtra("addType", -1);
		waveImage = (ImageView) findViewById(R.id.iv_configure_anim);
		waveImage.setBackgroundResource(R.drawable.keeper_send_sound_wave);
		waveLayout = (RelativeLayout) findViewById(R.id.ll_layout_anim);
		tipText1 = (TextView) findViewById(R.id.click_send_sound_wave);
		tipText2 = (TextView) findViewById(R.id.click_send_sound_wave2);
		waveLayout.setOnClickListener(this);

		rootLayout = (RelativeLayout) findViewById(R.id.root_rel);
		cameraResetText = (TextView) findViewById(R.id.camera_reset1);
		cameraResetText.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progress_configure_camera);
		progressLayout = (LinearLayout)findViewById(R.id.progress_ll);
		connectStatusRel = (RelativeLayout) findViewById(R.id.connect_status_rel);
		connectStatusImg = (ImageView) findViewById(R.id.connect_status_img);
		connectStatusTv = (TextView) findViewById(R.id.connect_status_tv);
		connectingProgress = (ProgressBar) findViewById(R.id.connecting_img);
		noHealLayout = (RelativeLayout) findViewById(R.id.none_heal_ll);
		wifiConfigTipsTv = (TextView) findViewById(R.id.wifi_config_tips);
		wifiConfigTips2Tv = (TextView) findViewById(R.id.wifi_config_tips2);
		chinaTipsLayout = (LinearLayout) findViewById(R.id.china_tv_ll);
		englishTipsLayout = (LinearLayout) findViewById(R.id.english_tv_ll);
		wifiNameTv=(TextView) findViewById(R.id.wifi_name_tv);
		wifiPwdTv=(TextView) findViewById(R.id.wifi_pwd_tv);
		wifiNameTv.setText("WLAN:"+ssid);
		// The password is shown in plain text, or a "no password" label when it is empty.
		if(StringUtils.isEmpty(wifiKey)){
			wifiPwdTv.setText(getString(R.string.password)+getString(R.string.mei_pwd));
		}else{
			wifiPwdTv.setText(getString(R.string.password)+wifiKey);
		}
		String wifiConfigTipsStr = getString(R.string.wifi_config_tips);
		SpannableStringBuilder builder = new SpannableStringBuilder(
				wifiConfigTipsStr);
		if(UbiaApplication.isChinaSetting()){
			chinaTipsLayout.setVisibility(View.VISIBLE);
			englishTipsLayout.setVisibility(View.GONE);
			wifiConfigTipsTv.setText(builder);

		}else{
			chinaTipsLayout.setVisibility(View.GONE);
			englishTipsLayout.setVisibility(View.VISIBLE);
			wifiConfigTips2Tv.setText(builder);
		}
		// Must exist before startSoundWave below, because the sender thread synchronizes on it.
		syncLock = new Object();
		// Mode 3 sets the title to the WPS string and only listens for the UDP reply and scans the
		// LAN; nothing is broadcast.
		if (enterType == 3) {

            if (UIFuntionUtil.useNewAddDevicesWay()) {
                wlanView = findViewById(R.id.wlan_tv);
                connectBtnLayout = findViewById(R.id.connect_btn_ll);
                connectBtnLayout.setVisibility(View.GONE);
            }
			connectStatusRel.setVisibility(View.VISIBLE);
			noHealLayout.setVisibility(View.GONE);
			connectStatusRel.setVisibility(View.VISIBLE);
			connectStatusImg.setVisibility(View.GONE);
			connectingProgress.setVisibility(View.VISIBLE);

			connectStatusTv.setText(getString(R.string.ap_connecting));
			((TextView)findViewById(R.id.title)).setText(R.string.wps_connect);
			startUdpListening();
			scanLocalNetwork();

		} else if (enterType == 2) {
             startApConnection();
		} else {
			if(UIFuntionUtil.useNewAddDevicesWay()){
				wlanView = findViewById(R.id.wlan_tv);
				connectStatusTv2 = (TextView) findViewById(R.id.connect_status_tv2);
				wifiTvLayout = (LinearLayout)findViewById(R.id.wifi_tv_ll);
				wifiTvLayout.setVisibility(View.VISIBLE);
				connectStatusTv2.setVisibility(View.GONE);
				connectStatusRel.setVisibility(View.VISIBLE);
				noHealLayout.setVisibility(View.GONE);
				connectStatusRel.setVisibility(View.VISIBLE);
				connectStatusImg.setVisibility(View.GONE);
				connectingProgress.setVisibility(View.VISIBLE);
				connectStatusTv.setText(getString(R.string.connecting_wifi));
				connectBtnLayout = findViewById(R.id.connect_btn_ll);
				connectBtnLayout.setVisibility(View.GONE);
				tryAgainTv = (TextView) findViewById(R.id.try_again_tv);
				otherConnectTv = (TextView) findViewById(R.id.other_connect_tv);
				tryAgainTv.setOnClickListener(this);
				otherConnectTv.setOnClickListener(this);
				waveMode = true;
				// resetClicked is false at creation, so the new layout starts broadcasting at
				// once; the old layout waits for a tap on the wave area.
				if (!resetClicked) {
					startSoundWave();
				}

				if(UIFuntionUtil.showKaanskySetUpDev()){
					int add_btn_refresh_modify_password = AddDeviceDrawableHelper.getAdd_btn_refresh_modify_password();
					if(add_btn_refresh_modify_password > 0){
						connectingProgress.setVisibility(View.GONE);
						loadingGif = (GifImageView)findViewById(R.id.loading_img_gif);
						loadingGif.setVisibility(View.VISIBLE);
						loadingGif.setImageResource(add_btn_refresh_modify_password);
					}else{
						connectingProgress.setVisibility(View.VISIBLE);
					}
				}
			}
			scanLocalNetwork();
		}

	}

	/**
	 * Runs only in the new layout when a scanned UID is present. A background thread polls the LAN
	 * once a second until that UID answers, then on the UI thread shows wlanView and checks the
	 * UID.
	 */
	public void scanLocalNetwork(){
		if(!UIFuntionUtil.useNewAddDevicesWay() || StringUtils.isEmpty(scanResult)){
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				while(!deviceFound){
					deviceFound = NetworkUtil.scanLocalAreaNetwork(scanResult);
					if(deviceFound){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								wlanView.setVisibility(View.VISIBLE);
								checkDeviceExists(scanResult);
							}
						});

					}

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}



	/**
	 * Only a 1114 result from request 1113 is forwarded to this activity's caller before it
	 * closes; other results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    if(requestCode == 1113){
	    	if(resultCode == 1114){
                setResult(1114,data);
                finish();
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_reset1:
			showNoReceivePopup(resetClicked);
			break;

		// Toggles the broadcast through startSmartConnection: it starts when idle and stops when
		// running.
		case R.id.right_image2:
			progressValue = -1;
			startSmartConnection();
			break;
		// The first tap starts broadcasting; resetClicked is set afterwards, so later taps do
		// nothing until a timeout popup clears it.
		case R.id.ll_layout_anim:
			waveMode = true;
			if (!resetClicked) {
				startSoundWave();
			}
			resetClicked = true;
			break;
		// The title back button stops every sender in wave mode before closing.
		case R.id.left_ll:
			if (waveMode) {
				smartRunning = false;
				waitThread = null;
				WiFiDirectConfig.StopConfig();
				smartActive = false;
				WiFiDirectConfig.StopConfig();
				if (udpHelper != null)
					udpHelper.StopListen();
				if (smartConnection != null)
					smartConnection.StopSmartConnection();
				if (voicePlayer != null)
					voicePlayer.stop();
				if (smartSender != null)
					smartSender.sending = false;
				configHandler.removeCallbacks(timeoutTask);
			}
			finish();
			break;
		case R.id.tryAgainButton:
			Intent intent = new Intent(FastConfigureKeeperCameraActivity.this,
					CameraResetOpenVoiceActivity.class);
			intent.putExtra("isFailAgain", true);
			intent.putExtra("ssidStr", ssid);
			intent.putExtra("key", wifiKey);
			startActivity(intent);
			if (smartSender != null)
				smartSender.sending = false;
			finish();
			break;
		case R.id.tv_failed_connect:

			smartSender.sending = false;
			showFailedDialog();
			break;
		// In AP mode this returns 1114 so the caller restarts; other modes restore the title and
		// start a new broadcast.
		case R.id.try_again_tv:
			if(enterType == 2){
				setResult(1114);
				finish();
			}else{
				((TextView)findViewById(R.id.title)).setText(R.string.dialog_SetWiFiNetworks);
				retryConnect();
			}
			break;
		// Switches method: the AP path opens the sound-wave screen as mode 0, and the other paths
		// open the AP reset screen as mode 2, both with request 1113.
		case R.id.other_connect_tv:
			if(enterType == 2){
				Intent intent2 = new Intent(FastConfigureKeeperCameraActivity.this, VelbeVoVoiceWaveActivity.class);
				intent2.putExtra("hasAdd", true);
				intent2.putExtra("addType", addType);
				intent2.putExtra("enterType", 0);
				startActivityForResult(intent2, 1113);
			}else{
				Intent intent2 = new Intent(FastConfigureKeeperCameraActivity.this, VelbeVoApResetActivity.class);
				intent2.putExtra("addType", addType);
				intent2.putExtra("enterType", 2);
				startActivityForResult(intent2, 1113);
			}
			break;
		}
	}

	/**
	 * In AP mode it stops APHelper and the UDP listener and unregisters the receiver; in wave mode
	 * it stops every sender and releases the prompt player. The new-layout timeout message is
	 * always removed.
	 */
	@Override
	protected void onDestroy() {
		Log.i("wifi", "退出窗口1");
		if (enterType == 2) {

			apHelper.stopListen();
			if(udpHelper != null){
				udpHelper.StopListen();
			}

			unregisterReceiver(networkReceiver);
		}else if(enterType == 3){
			if(udpHelper != null){
				udpHelper.StopListen();
			}
		}
		if (waveMode) {
			smartActive = false;
			configHandler.removeCallbacks(timeoutTask);
			if (connectingPlayer != null) {
				connectingPlayer.stop();
				connectingPlayer.release();
				connectingPlayer = null;
			}
			smartRunning = false;
			waitThread = null;
			WiFiDirectConfig.StopConfig();

			if (udpHelper != null)
				udpHelper.StopListen();
			if (smartConnection != null)
				smartConnection.StopSmartConnection();
			if (voicePlayer != null)
				voicePlayer.stop();
			if (smartSender != null)
				smartSender.sending = false;
			configHandler.removeCallbacks(timeoutTask);
			progressHandler.removeMessages(0);
		}
		uiHandler.removeMessages(123);
		finish();
		super.onDestroy();
	}

	/**
	 * Back on a dialog clears the sending flag in wave mode, closes keyDialog if it exists, and
	 * finishes the activity; the key is reported as handled.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (waveMode) {
				if (keyDialog != null) {
					keyDialog.dismiss();
				}
				smartSender.sending = false;
			}
			finish();
			ret = true;
			break;

		}
		return ret;
	}

	/**
	 * Back stops the broadcast in wave mode and finishes; the key is still passed on to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (waveMode) {
				smartRunning = false;
				waitThread = null;
				smartActive = false;
				WiFiDirectConfig.StopConfig();
				if (udpHelper != null)
					udpHelper.StopListen();
				if (smartConnection != null)
					smartConnection.StopSmartConnection();
				if (voicePlayer != null)
					voicePlayer.stop();
				if (smartSender != null)
					smartSender.sending = false;
			}
			finish();

			break;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops sending but leaves smartRunning set, then marks resumeNeeded so onResume knows to
	 * restart.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (waveMode) {
			smartActive = false;
			WiFiDirectConfig.StopConfig();
			if (udpHelper != null)
				udpHelper.StopListen();
			if (smartConnection != null)
				smartConnection.StopSmartConnection();
			if (voicePlayer != null)
				voicePlayer.stop();
			if (smartSender != null)
				smartSender.sending = false;
			resumeNeeded = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// smartRunning is cleared before the call so startSmartConnection starts rather than
		// stops. Timed-out runs, where cancelled is true, and modes 2 and 3 are not restarted.
		if (resumeNeeded && !cancelled && enterType != 2 && enterType != 3) {
			smartRunning = false;
			waitThread = null;
			startSmartConnection();
		}

	}

}

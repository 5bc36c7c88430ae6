/*
 * Runs a camera network-setup session. The SSID and key from the launching intent are sent to the
 * device at once through WiFiDirectConfig, an ElianNative smart connection and a tone sequence
 * from a VoicePlayer, while a UDPHelper listens on port 24240 for a reply. A one-second Timer
 * counts timeLength2 down from 240 and timeHandler redraws the clock and progress bar; after
 * 240000 ms myrunable swaps in the failure panel and stops the channels. When the UDP callback
 * delivers message 2 with a UID, the session stops, the success panel shows, and one second later
 * CONNECT_NVR_SUCCESS opens AddDeivceLoginCameraActivity with that UID. The flags mDone and
 * mRunning are shared by these paths and by the back, pause and destroy handlers that tear the
 * session down.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.mediatek.elian.ElianNative;
import com.ralvatia.messageManager.WifiApCallbackManager;
import com.ralvatia.messageManagerInterface.WifiCallBackInterface;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.sylato.IOTC.DialogCallback;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.ByteUtil;
import com.sylato.util.MyVoicePlayer;
import com.sylato.util.PassValueUtil;
import com.sylato.util.UDPHelper;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.AddDeviceFailedDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

/**
 * Serves as click listener for the retry, refresh, failed-connect and title back views, and as key
 * listener for mAlertDialog.
 */
@SuppressLint("HandlerLeak")
public class FastConfigureCameraActivity extends BaseActionBarActivity
		implements IRegisterIOTCListener, View.OnClickListener, DialogInterface.OnKeyListener {

	/**
	 * Message codes for ProgressHandler: UPDATE_ADDDEVICE_PROGRESS is sent on create and during
	 * the Wi-Fi list flow, and ADDDEVICE_FAILED opens the failed-device dialog.
	 */
	private static final int UPDATE_ADDDEVICE_PROGRESS = 1;
	private static final int ADDDEVICE_PROGRESS_MAX = 2;
	private static final int ADDDEVICE_FAILED = 3;

	private ProgressBar mProgressBar;
	private TextView mTvProgress;

	/**
	 * Reset to -1 before each connection attempt from onCreate, the reconnect button and the
	 * refresh icon.
	 */
	private int mProgressCount = -1;

	private AlertDialog mAlertDialog;

	private ImageView mIvFrame;
	private AnimationDrawable mIvFrameAnim;

	private Handler mHandler = new ProgressHandler();


	private TextView ipc_connect_fail_msg1;
	private TextView ipc_connect_fail_msg2;
	/**
	 * Chooses which of the two failure-message pairs showConnectionTimeOutTipDialog displays.
	 */
	private boolean isShowFailMore;

	private MyCamera myCamera;
	private TextView tv_time;
	private VoicePlayer player;
	private Intent intent33;
	private ElianNative elian;

	private WifiAdmin wifiAdmin; // Wifi管理类
	/**
	 * Refilled either by the WifiApCallbackManager callback or by parsing message 833; both clear
	 * it first, so it holds only the latest report.
	 */
	private ArrayList<AVIOCTRLDEFs.SWifiAp> mWifiList; // 存放Wifi信息对象的链表

	/**
	 * Sent to handler one second after a UID arrives over UDP; it starts intent33 and closes this
	 * screen.
	 */
	private static final int CONNECT_NVR_SUCCESS = 999;
	private RelativeLayout connect_fail_root;
	private RelativeLayout rela_connecting_root;
	private RelativeLayout connect_success_root;
	private Button tryAgainButton;

	private ImageView refIcon;

	private String softapssid = "";
	/**
	 * mSsid and key come from the intent extras "ssidStr" and "key" and must be non-null when
	 * connectionDevice runs, since it reads their lengths first.
	 */
	private String mSsid = "";
	private String key = "";

	// 超时时间4分钟
	String timeLength = "04:00";
	/**
	 * Seconds left in the session; 240 matches the progress bar maximum and the 240000 ms timeout.
	 * The timer thread decrements it and timeHandler reads it on the main thread.
	 */
	int timeLength2 = 240;

	/**
	 * Formats the remaining time as mm:ss, e.g. timeLength2 = 185 gives m = 3, s = 5, text "03:05"
	 * and progress 55. The fixed leading "0" fits because the value never exceeds 240, so m is at
	 * most 4.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			String tv;
			int m = (int) (timeLength2 / 60);
			int s = timeLength2 % 60;

			String ss = "";
			if (s > 9) {
				ss = s + "";
			} else {
				ss = "0" + s;
			}
			tv = "0" + m + ":" + ss;
			tv_time.setText(tv);
			// Progress counts elapsed seconds, so the bar fills as the clock runs down.
			mProgressBar.setProgress(240 - timeLength2);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fastconfigure_camera);

		initTitle();

		isShowFailMore = getIntent().getBooleanExtra("isShowFailMore", false);

		Object obj = PassValueUtil.getValue("soft ap ssid");
		softapssid = (String) obj;
		mSsid = getIntent().getStringExtra("ssidStr");
		key = getIntent().getStringExtra("key");
		ipc_connect_fail_msg1 = (TextView) findViewById(R.id.ipc_connect_fail_msg1);
		ipc_connect_fail_msg2 = (TextView) findViewById(R.id.ipc_connect_fail_msg2);

		mIvFrame = (ImageView) findViewById(R.id.iv_configure_anim);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_configure_camera);
		mProgressBar.setMax(240);
		mTvProgress = (TextView) findViewById(R.id.tv_adddevice_progress);

		refIcon = (ImageView) findViewById(R.id.right_image2);
		tv_time = (TextView) findViewById(R.id.tv_time);
		connect_fail_root = (RelativeLayout) findViewById(R.id.connect_fail_root);
		rela_connecting_root = (RelativeLayout) findViewById(R.id.rela_connecting_root);
		tryAgainButton = (Button) findViewById(R.id.tryAgainButton);

		connect_success_root = (RelativeLayout) findViewById(R.id.connect_success_root);

		tryAgainButton.setOnClickListener(this);

		tv_time.setText(timeLength);

		refIcon.setImageResource(R.drawable.selector_refresh_img);
		refIcon.setOnClickListener(this);

		wifiAdmin = new WifiAdmin(this);

		mWifiList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();

		findViewById(R.id.tv_failed_connect).setOnClickListener(this);

		// The cast needs the layout's image drawable to be an AnimationDrawable, or it throws.
		mIvFrameAnim = (AnimationDrawable) mIvFrame.getDrawable();
		mIvFrameAnim.start();


		new Thread(progressRnnable).start();

		mProgressCount = -1;
		mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);

		// The native library is loaded before the ElianNative instance is made and before
		// connectionDevice uses it.
		ElianNative.LoadLib();
		elian = new ElianNative();

		connectionDevice();

		// The callback replaces the list contents, so mWifiList mirrors only the most recent scan
		// report.
		WifiApCallbackManager.getInstance().setmCallback(
				new WifiCallBackInterface() {
					@Override
					public void getSWifiApCallback(List<AVIOCTRLDEFs.SWifiAp> mSWifiApList) {
						mWifiList.clear();
						mWifiList.addAll(mSWifiApList);
					}
				});
	}

	@SuppressLint("HandlerLeak")
	private void connectionDevice() {
		// Rejects an SSID and key of 120 or more characters combined, e.g. 32 + 88 = 120 shows the
		// tip and starts nothing. Below the limit, getSendData's 128-character buffer (two length
		// slots plus both strings) cannot overflow.
		int MAX = key.length() + mSsid.length();
		if(MAX >= 120){
			getHelper().showMessage(R.string.tips_dev_ssid_key);
		}else{
		WiFiDirectConfig.StartnetConfig("", mSsid, key, 50000);

		// mDone makes this a toggle: false starts a session, true stops the running one through
		// the else branch.
		if (!mDone) {
			// Releases any prompt player from an earlier attempt before a new one is created, so
			// repeated attempts do not stack players.
			if (alarmAudio != null) {
				alarmAudio.stop();
				alarmAudio.release();
				alarmAudio = null;
			}
			if (MainCameraFragment.isChinaSetting())
				alarmAudio = MediaPlayer.create(this, R.raw.connecting_ch2);
			else
				alarmAudio = MediaPlayer.create(this, R.raw.connecting);
			alarmAudio.setLooping(false);
			alarmAudio.start();
			refIcon.setVisibility(View.GONE);
			int socketSrcIp = WiFiDirectConfig.GetSocketSrcIPAddr();
			elian.InitSmartConnection(null, 0, 1);

			// "%08x" always yields eight lowercase zero-padded hex digits, e.g. a value of 0x1F
			// becomes "0000001f", appended after the fixed prefix.
			String tokenstr = String.format("%s%08x", "918//",
					ByteUtil.htonl(socketSrcIp));
			elian.StartSmartConnection(mSsid, key, tokenstr, (byte) 9);
			// Sets the music stream to 60% of its maximum, e.g. a maximum of 15 gives (int) 9.0 =
			// 9.
			autoSetAudioVolumn();

			// Gates the delayed tone playback; onDestroy clears it, so the runnable posted below
			// does nothing once the screen is gone.
			mRunning = true;
			player = MyVoicePlayer.getInstance();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mRunning == true) {
						// Fills 19 values from 4000 to 6700 in steps of 150 (f[18] = 4000 + 150 ×
						// 18).
						int[] f = new int[19];
						int j = 0;
						for (j = 0; j < f.length; j++) {
							f[j] = 4000 + 150 * j;
						}
						player.setFreqs(f);
						// The runnable runs on the main looper, so the 200 ms sleep inside
						// getSendData happens on the UI thread.
						String sendSSIDAndPWDData = getSendData(mSsid, key);
						String sendData = DataEncoder
								.encodeString(sendSSIDAndPWDData);
						player.play(sendData, 100, 3000);
					}
				}
			}, 2000);

			try {
				// The first tick fires at once, turning 240 into 239; the task cancels its own
				// Timer once the count reaches 0.
				final Timer timer = new Timer();
				TimerTask tt = new TimerTask() {
					@Override
					public void run() {
						if (timeLength2 <= 0) {
							timer.cancel();
						} else {
							timeLength2 = timeLength2 - 1;
							// Views are updated through timeHandler because this task runs on the
							// Timer's own thread.
							timeHandler.sendMessage(new Message());
						}
					}
				};
				timer.schedule(tt, 0, 1000);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// Four-minute timeout, the same span as the on-screen countdown.
			handler.postDelayed(myrunable, 240000);// 配置超时

			WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			// Listens on 24240, the port getSendData also writes as socket_src_port.
			mHelper = new UDPHelper(24240, manager);
			mHelper.setCallBack(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Message 1 only cancels the timeout; message 2 also carries the device UID
					// under "UID" and ends the session.
					switch (msg.what) {
					case 1:
						handler.removeCallbacks(myrunable);
						break;
					case 2:
						handler.removeCallbacks(myrunable);
						Bundle xun = msg.getData();
						String camUID = xun.getString("UID");

						// Clearing mDone lets the keep-alive thread leave its loop on its next
						// wake-up.
						mDone = false;
						mThread = null;
						mHelper.StopListen();
						elian.StopSmartConnection();
						player.stop();

						connect_success_root.setVisibility(View.VISIBLE);
						rela_connecting_root.setVisibility(View.GONE);

						// The success panel stays visible for one second first; intent33 is built
						// below before that message is handled, since both run on the main thread.
						handler.sendEmptyMessageDelayed(CONNECT_NVR_SUCCESS,
								1000);

						intent33 = new Intent();
						intent33.setClass(FastConfigureCameraActivity.this,
								AddDeivceLoginCameraActivity.class);
						intent33.putExtra("cameraUid", camUID);
						intent33.putExtra("selectPWD", "admin");
						intent33.putExtra("isOne", true);
						break;
					}
				}
			});
			// Set only after the callback is in place, so a second call to connectionDevice takes
			// the stop branch.
			mDone = true;

			mHelper.StartListen();
			if (mThread == null) {
				// The thread only sleeps in 32200 ms steps and ends on the first wake-up after
				// mDone is false, up to 32.2 s later.
				mThread = new Thread() {
					@Override
					public void run() {
						while (mDone) {
							try {
								sleep(32200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				};
			}
			mThread.start();
		} else {
			// Stop branch: ends the smart connection, listener and player and cancels the pending
			// timeout.
			mDone = false;
			mThread = null;
			mHelper.StopListen();
			elian.StopSmartConnection();
			player.stop();
			handler.removeCallbacks(myrunable);
		}
		}
	}

	/**
	 * Builds the timeout dialog: Reconnect calls connectionDevice again, which starts a fresh
	 * session only when mDone is false, and Close finishes the activity.
	 */
	private void createDialog() {
		mAlertDialog = new AlertDialog.Builder(this).create();
		View mView = mAlertDialog.getLayoutInflater().inflate(
				R.layout.item_camera_setting_choose_ok_cancel, null);
		mAlertDialog.setView(mView);
		TextView connect_timeout_title = (TextView) mView
				.findViewById(R.id.setting_title_tv);
		TextView okBt = (TextView) mView.findViewById(R.id.name_change_ok);
		TextView cancelBt = (TextView) mView
				.findViewById(R.id.name_change_cancel);
		TextView tip1 = (TextView) mView.findViewById(R.id.options01_tv);
		TextView tip2 = (TextView) mView.findViewById(R.id.options02_tv);
		TextView tip3 = (TextView) mView.findViewById(R.id.options03_tv);

		connect_timeout_title.setText(getString(R.string.connect_timeout));
		tip1.setText(getString(R.string.connect_tip1));
		tip1.setVisibility(View.VISIBLE);
		tip2.setText(getString(R.string.connect_tip2));
		tip2.setVisibility(View.VISIBLE);
		tip3.setText(getString(R.string.connect_tip3));
		tip3.setVisibility(View.VISIBLE);
		okBt.setText(getString(R.string.ctxReconnect));
		cancelBt.setText(getString(R.string.close));

		okBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressCount = -1;
				connectionDevice();
				mAlertDialog.dismiss();
			}
		});
		cancelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				finish();
			}
		});
		// Back presses while the dialog is open go to onKey, which closes both dialog and
		// activity.
		mAlertDialog.setOnKeyListener(this);
		mAlertDialog.setCanceledOnTouchOutside(false);

	}

	/**
	 * Replaces the connecting panel with the failure panel, picking the longer message pair when
	 * isShowFailMore is set.
	 */
	private void showConnectionTimeOutTipDialog() {
		connect_fail_root.setVisibility(View.VISIBLE);
		if (isShowFailMore) {
			ipc_connect_fail_msg1
					.setText(getString(R.string.connstus_connection_fail_more_msg1));
			ipc_connect_fail_msg2
					.setText(getString(R.string.connstus_connection_fail_more_msg2));
		} else {
			ipc_connect_fail_msg1
					.setText(getString(R.string.connstus_connection_msg1));
			ipc_connect_fail_msg2
					.setText(getString(R.string.connstus_connection_msg2));
		}
		rela_connecting_root.setVisibility(View.GONE);
	}

	/**
	 * Stops every channel before finishing; the key event is still passed to super and its result
	 * returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 停止
			mDone = false;
			mThread = null;
			if (mHelper != null) {
				mHelper.StopListen();
			}
			elian.StopSmartConnection();
			if (player != null) {
				player.stop();
			}
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fired by the four-minute timeout. mHelper is set by then, because it is assigned in the same
	 * connectionDevice call that posts this runnable.
	 */
	private Runnable myrunable = new Runnable() {
		public void run() {
			refIcon.setVisibility(View.GONE);
			showConnectionTimeOutTipDialog();
			mDone = false;
			mThread = null;
			elian.StopSmartConnection();
			mHelper.StopListen();
			player.stop();
		}
	};

	private class ProgressHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_ADDDEVICE_PROGRESS:
				// Runs on the main thread; with or without the interrupt flag the message causes
				// no further work.
				if (Thread.currentThread().isInterrupted())
					return;
				break;
			case ADDDEVICE_FAILED:
				showFailedDialog();
				break;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private void showFailedDialog() {
		new AddDeviceFailedDialog(this, new DialogCallback() {

			@Override
			public void onSure() {

				FastConfigureCameraActivity.this.finish();
			}

			@Override
			public void onSelected(int pos) {

			}
		}).show();
	}

	Runnable progressRnnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	/**
	 * Handles message 833 (parse a Wi-Fi AP list and offer it), 835 (toggle Wi-Fi, then go to
	 * configuration) and CONNECT_NVR_SUCCESS.
	 */
	private Handler handler = new Handler() {

		// Holds the last received payload between messages.
		byte[] data;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 833: {
				mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
				Log.i("wifi",
						"IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......."
								+ System.currentTimeMillis());
				data = msg.getData().getByteArray("data");
				mWifiList.clear();
				// Payload layout: a 4-byte little-endian count, then count records of
				// getTotalSize() bytes each: a 32-byte SSID followed by mode, encryption, signal
				// and status bytes. Record i starts at 4 + i × size, so its mode byte sits at 4 +
				// i × size + 32.
				int apCount = Packet.byteArrayToInt_Little(data, 0);
				Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP.......count:"
						+ apCount);
				byte[] ssid = new byte[32];
				byte mode;
				byte enctype;
				byte signal;
				byte status;
				int pos;

				int count = AVIOCTRLDEFs.SWifiAp.getTotalSize();
				for (int i = 0; i < apCount; i++) {
					System.arraycopy(data, 4 + i * count, ssid, 0, 32);
					pos = 32;
					mode = data[4 + i * count + pos]; // 接入模式
					pos += 1;
					enctype = data[4 + i * count + pos]; // 加密类型
					pos += 1;
					signal = data[4 + i * count + pos]; // 信号强度
					pos += 1;
					status = data[4 + i * count + pos];

					mWifiList.add(new AVIOCTRLDEFs.SWifiAp(ssid, mode, enctype,
							signal, status));
				}

				// At most 7 APs are listed. Blank SSIDs are skipped, and both arrays are cut to
				// the names kept.
				int size = 7;
				// E.g. apCount 10 gives size 7; apCount 3 with one blank SSID gives size 3, a = 2,
				// and both arrays are cut to length 2.
				if (apCount < 7)
					size = apCount;
				AVIOCTRLDEFs.SWifiAp[] foundedAp = new AVIOCTRLDEFs.SWifiAp[size];
				String[] stringBuffer = new String[size];

				int a = 0;
				for (AVIOCTRLDEFs.SWifiAp i : mWifiList) {
					String ssidstr = new String(i.ssid).trim();
					if (!ssidstr.isEmpty()) {
						stringBuffer[a] = ssidstr;
						foundedAp[a] = i;
						a++;
					}
					// Stops once every slot is filled, so later entries of a long list are
					// ignored.
					if (a >= size)
						break;
				}
				if (a < size) {
					stringBuffer = Arrays.copyOf(stringBuffer, a);
					foundedAp = Arrays.copyOf(foundedAp, a);
				}
				// The filtered names and records are kept in fields as well as passed straight to
				// the dialog.
				mStringBuffer = stringBuffer;
				mFoundedAp = foundedAp;

				mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);

				showListDialog(mStringBuffer, mFoundedAp);

			}
				break;
			case 835: {
				// Wi-Fi is turned off, back on after 500 ms, and after 10 s the screen closes and
				// opens AddDeivceConfigureActivity with myCamera's UID under request code 201.
				wifiAdmin.closeWifi(); // 关闭Wifi

				new Handler().postDelayed(new Runnable() { // 在500ms后打开Wifi
					@Override
					public void run() {
						wifiAdmin.openWifi();
					}
				}, 500);
				new Handler().postDelayed(new Runnable() { // 10秒后跳转到配置页面
							@Override
							public void run() {
								mIvFrameAnim.stop();
								mHandler.removeCallbacks(progressRnnable);
								FastConfigureCameraActivity.this.finish();
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(),
										AddDeivceConfigureActivity.class);
								intent.putExtra("selectUID", myCamera.getUID());
								intent.putExtra("selectPWD", "admin");
								startActivityForResult(intent, 201);
								FastConfigureCameraActivity.this.finish();
							}
						}, 10000);

			}

				break;

			// Falls through into default, which only breaks.
			case CONNECT_NVR_SUCCESS:

				// Ends the WiFiDirectConfig sender before leaving; the UDP callback has already
				// stopped the other channels.
				WiFiDirectConfig.StopConfig();


				player.stop();
				startActivity(intent33);
				FastConfigureCameraActivity.this.finish();

			default:
				break;
			}
		}
	};

	/**
	 * Written on the main thread and read by the delayed playback runnable.
	 */
	boolean mRunning = false;

	/**
	 * Tears down every channel. mHelper and player are null-checked because connectionDevice may
	 * have rejected the input and created neither.
	 */
	@Override
	protected void onDestroy() {
		Log.i("wifi","退出窗口1");
		mRunning = false;
		handler.removeCallbacks(myrunable);
		if (alarmAudio != null) {
			alarmAudio.stop();
			alarmAudio.release();
			alarmAudio = null;
		}
		mDone = false;
		mThread = null;
		if (mHelper != null) {
			mHelper.StopListen();
		}
		elian.StopSmartConnection();
		WiFiDirectConfig.StopConfig();
		if (player != null) {
			player.stop();
		}

		FastConfigureCameraActivity.this.finish();
		handler.removeCallbacks(myrunable);

		super.onDestroy();
	}

	/**
	 * Shared by connectionDevice, the UDP callback, myrunable and the stop paths; each stop path
	 * sets mDone to false and mThread to null, so the next connectionDevice call starts a new
	 * session.
	 */
	Thread mThread = null;
	boolean mDone = false;
	UDPHelper mHelper;
	int mLocalIp;

	/**
	 * Stops only the WiFiDirectConfig sender and the player; the listener, smart connection and
	 * timeout keep going.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		WiFiDirectConfig.StopConfig();
		if (player != null) {
			player.stop();
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.tv_failed_connect:
			showFailedDialog();
			break;
		// Reopens the reset screen with the same SSID and key and isFailAgain set, then closes
		// this one.
		case R.id.tryAgainButton:
			intent = new Intent(this, CameraResetOpenVoiceActivity.class);
			intent.putExtra("isFailAgain", true);
			intent.putExtra("ssidStr", mSsid);
			intent.putExtra("key", key);
			startActivity(intent);
			finish();
			break;

		case R.id.left_ll:
			mDone = false;
			mThread = null;
			if (mHelper != null) {
				mHelper.StopListen();
			}
			elian.StopSmartConnection();
			WiFiDirectConfig.StopConfig();
			if (player != null) {
				player.stop();
			}
			handler.removeCallbacks(myrunable);
			finish();
			break;
		// Refresh is hidden while a session starts and shown again by nothing here except the
		// layout; tapping it calls connectionDevice once more.
		case R.id.right_image2:
			mProgressCount = -1;
			connectionDevice();
			break;

		}
	}

	private void initTitle() {
		((ImageView) findViewById(R.id.back))
				.setBackgroundResource(R.drawable.selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.cable_camera);
	}

	private void connectToMyAp(String myapxxx) {
	}

	String[] mStringBuffer;
	AVIOCTRLDEFs.SWifiAp[] mFoundedAp;

	/**
	 * Lists the found SSIDs; picking one opens a password dialog whose hint is that SSID.
	 * Cancelling either dialog or pressing its Cancel button finishes the activity, while OK only
	 * dismisses the password dialog.
	 */
	private void showListDialog(final String[] provinces,
			final AVIOCTRLDEFs.SWifiAp[] foundedAp) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择WIFI"); // 设置标题
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {

				finish();
			}
		});
		builder.setItems(provinces, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, final int which) {
				if (foundedAp != null) {
					mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
					final AlertDialog wifiselectDlg = new AlertDialog.Builder(
							new ContextThemeWrapper(
									FastConfigureCameraActivity.this,
									R.style.HoloAlertDialog)).create();
					wifiselectDlg.setCanceledOnTouchOutside(false);
					wifiselectDlg
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface arg0) {

									finish();
								}
							});
					wifiselectDlg.setTitle(R.string.dialog_setwifi);
					wifiselectDlg.setIcon(android.R.drawable.ic_menu_more);
					View security_view = wifiselectDlg.getLayoutInflater()
							.inflate(R.layout.wifi_security_code, null);
					wifiselectDlg.setView(security_view);
					final EditText passwordEdit = (EditText) security_view
							.findViewById(R.id.edtNewPassword);
					// which indexes both provinces and foundedAp, which line up because they were
					// filled in the same loop.
					passwordEdit.setHint(provinces[which]);
					final Button okButton = (Button) security_view
							.findViewById(R.id.btnOK);
					final Button cancelButton = (Button) security_view
							.findViewById(R.id.btnCancel);
					okButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							String pwd = passwordEdit.getText().toString();
							Log.i("wifi", "ssid:" + provinces[which]);
							mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
							if (pwd.length() == 0) {
								wifiselectDlg.dismiss();
							} else {
								wifiselectDlg.dismiss();
							}

						}
					});
					cancelButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							wifiselectDlg.dismiss();

							finish();
						}
					});
					wifiselectDlg.show();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Consumes Back by closing the dialog and the activity; any other key returns false so the
	 * dialog handles it.
	 */
	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mAlertDialog != null)
				mAlertDialog.dismiss();
			finish();
			flag = true;
			break;
		}
		return flag;
	}

	public void autoSetAudioVolumn() {
		AudioManager mAudioManager;
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				(int) (maxVolume * 0.60), 0);
	}

	/**
	 * Builds the tone payload: a length character, the SSID, a length character, the key, then
	 * eight hex digits of htonl(source IP). E.g. SSID "ab" and key "xyz" give "2ab3xyz" followed
	 * by the hex digits. A length is stored as '0' plus the count, so lengths over 9 give
	 * characters past '9', e.g. 12 gives '<'.
	 */
	private String getSendData(String ssidStr, String key) {
		int ssidlen = ssidStr.length();
		int keylen = key.length();
		int socket_src_port = 0;
		int socket_src_ipaddr = 0;

		char sonicTokens[] = new char[128];
		// The loop body sets a nonzero port, so it runs exactly once and sleeps 200 ms on the
		// calling thread.
		while (socket_src_port == 0) {
			try {
				Thread.sleep(200);
			} catch (Exception e) {
			}
			socket_src_port = 24240;
			socket_src_ipaddr = WiFiDirectConfig.GetSocketSrcIPAddr();
		}
		for (int i = 0; i < sonicTokens.length; i++)
			sonicTokens[i] = '\0';
		sonicTokens[0] = (char) (ssidlen + '0');
		char[] ssidarray = ssidStr.toCharArray();
		for (int i = 0; i < ssidlen; i++)
			sonicTokens[1 + i] = ssidarray[i];
		sonicTokens[1 + ssidlen] = (char) (keylen + '0');
		if (keylen > 0) {
			char[] keyarray = key.toCharArray();
			for (int i = 0; i < keylen; i++)
				sonicTokens[1 + 1 + ssidlen + i] = keyarray[i];
		}
		int ip = socket_src_ipaddr;
		int a1 = (ip >> 24) & 0xff;
		int a2 = (ip >> 16) & 0xff;
		int a3 = (ip >> 8) & 0xff;
		int a4 = ip & 0xff;
		String string_ip = new StringBuilder(String.valueOf(a1)).append(".")
				.append(a2).append(".").append(a3).append(".").append(a4)
				.toString();
		String ssidkey = new String(sonicTokens);
		// trim() strips the trailing '\0' padding, since it removes every character at or below
		// U+0020 from both ends.
		string_ip = String.format("%s%08x", ssidkey.trim(),
				ByteUtil.htonl(socket_src_ipaddr));
		String databuff = string_ip;
		return databuff;

	}

	/**
	 * Spoken connecting prompt; released before each new attempt and in onDestroy.
	 */
	MediaPlayer alarmAudio;

}

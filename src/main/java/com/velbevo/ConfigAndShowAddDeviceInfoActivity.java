/*
 * Adds a camera or LAN-found NVR, identified by a scanned UID passed in the intent, after showing
 * a live preview of it. onCreate registers the device with the channel manager under default admin
 * credentials and starts a connection thread. Status callbacks go through callBackMessageNotify to
 * a main-thread handler, which retries, logs in, or starts the stream. H.264 frames go from
 * callBackH264Data to decodeFrame, which fills two alternating bitmaps for the monitor view. On
 * Finish, an empty password saves the device at once. Otherwise a new password is sent first and
 * the save waits for CallBack_SetNewPasswordParamCallback to report success.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.decoder.xiaomi.H264Decoder;
import com.keeper.keeperlive.R;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.LanSerchNVRResult;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.StartPPPPThreadOne;
import com.sylato.BridgeService;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.NvrDiskInfo;
import com.sylato.bean.UpdateType;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.LogHelper;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;
import com.sylato.vr.VRConfig;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.MyProgressBar;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.ref.WeakReference;

/**
 * onCreate and onResume register this activity with the channel manager for both callback
 * interfaces, and onPause clears both registrations.
 */
public class ConfigAndShowAddDeviceInfoActivity extends BaseActivity implements View.OnClickListener ,BridgeService.CallBack_GSetSystemParmCallbackResult,BridgeService.PlayInterface {
	/**
	 * Created in onCreate after initViews. onClick shows it while a password change is pending,
	 * and CallBack_SetNewPasswordParamCallback hides it.
	 */
	private MyProgressBar progressBar;

	private EditText nameEdit;
	private TextView uidView;
	private TextView titleView;
	private ImageView backImage;
	private Button finishButton;
	/**
	 * A value of -1 means no int extra was given, and onCreate then reads the bundle instead.
	 * saveDeviceAndFinish stores enterType 1 as 0 and any other value, including -1, as 1.
	 */
	private int enterType=-1;
	private RelativeLayout  pwdLayout ;
	private EditText pwdEdit,confirmPwdEdit;//pwd ==newpassword
	private String username="admin",password,confirmPassword;
	/**
	 * Holds the frame from the latest callBackH264Data call. It is cleared again when that frame
	 * belongs to another UID.
	 */
	AVFrame frame ;
	H264Decoder decoder;
	private String uid;
	private String deviceName;
	private long deviceDbId;
	/**
	 * nvrEnabled is flipped by the IPC/NVR clicks and is read only when the version suffix check
	 * in saveDeviceAndFinish matches.
	 */
	private boolean nvrEnabled, faceDirectionRequired;
	/**
	 * -1 means no direction was chosen. saveDeviceAndFinish refuses to save while a direction is
	 * required and this is still -1.
	 */
	private int faceDirection = -1;
	/**
	 * When non-null, the device came from a LAN NVR search, and its UID, channel count and AP-mode
	 * flag are stored instead of the scanned uid.
	 */
	private LanSerchNVRResult lanNvrResult;
	private DeviceInfo deviceInfo;
	private boolean hasAdded = false;
	private ImageView pwdDivider;
	private boolean passwordVisible = true;
	EditTextDrawable.DrawableListener drawableListener = new EditTextDrawable.DrawableListener() {
		@Override
		public void onLeft() {
		}

		@Override
		public void onRight() {
			passwordVisible = passwordVisible ? false : true;
			refreshView();
		}
	};
	private String adminPassword = "admin";
	/**
	 * Time in milliseconds of the last reconnect started by the handler, used with currentTime to
	 * space retries.
	 */
	private long lastConnectTime = 0;
	private long currentTime =0;

	private Monitor monitor;
	
	
	/**
	 * False until the first frame of a stream builds a decoder, and reset when decoding fails so
	 * the next stream builds a new one.
	 */
	private boolean decoderReady;
	/**
	 * Set by an I-frame in callBackH264Data. Cleared by a decode failure and by every status
	 * message in callBackMessageNotify, so frames are shown only from the next I-frame on.
	 */
	private boolean streaming;
	private boolean livestreamRequested;
	
	
	/**
	 * Binds the views and the monitor. It must run after uid and deviceInfo are set in onCreate,
	 * since it shows the uid and attaches the device snapshot.
	 */
	private void initViews()
	{
		backImage = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.deviceadd));
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		uidView = (TextView) findViewById(R.id.selectuid_tv);
		
		nameEdit = (EditText) findViewById(R.id.login_camera_name_et);
		finishButton = (Button) findViewById(R.id.finish_bt);
		uidView.setText(uid);
		finishButton.setText(R.string.next_step);
		finishButton.setOnClickListener(this);
		
	    pwdLayout = (RelativeLayout) findViewById(R.id.pwd_rel);
		pwdDivider = (ImageView) findViewById(R.id.device_pwd_div);
		pwdEdit = (EditText) findViewById(R.id.login_pwd_et);
		confirmPwdEdit = (EditText) findViewById(R.id.login_pwd_et2);
		
		// Visibility and button text are set twice below. The final state has the password block
		// and its divider visible, device_name_div visible, device_name_div2 hidden, and the
		// button reading "finish".
		pwdDivider.setVisibility(View.GONE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.device_name_div).setVisibility(View.GONE);
		findViewById(R.id.device_name_div2).setVisibility(View.VISIBLE);
      
		pwdLayout.setVisibility(View.VISIBLE);
		pwdDivider.setVisibility(View.VISIBLE);
		finishButton.setText(R.string.finish);
		findViewById(R.id.device_name_div2).setVisibility(View.GONE);
		findViewById(R.id.device_name_div).setVisibility(View.VISIBLE);
		
		refreshView();
		
		/**刷新监测跟设备*/
		if (monitor != null) {
			// Releases a previously bound monitor before rebinding. On the first call from
			// onCreate the field is still null, so this is skipped.
			monitor.deattachCamera();
            monitor.recycled();
        }
		monitor = null; 
        monitor = (Monitor) findViewById(R.id.monitorLayout);
        if(monitor != null && deviceInfo!= null){
        	monitor.attachCamera(deviceInfo.getSnapshot());
        }
        // Keeps the preview in portrait and caps pinch zoom at 4x.
        monitor.setIsHorizontal(false);
        monitor.setMaxZoom(4.0f);
		
		
	}


	/**
	  * H264格式视频解码
	  *
	  * @param did
	  * @param videoBuffer 接收到的视频数据
	  * @param frameType  帧类型 I 帧 为 1
	  * @param length // 数据帧真实长度
	  * @param offset // 数据开始偏移量
	  */
	private void decodeFrame(String did, byte[] videoBuffer, int frameType, int length, int offset, int timestamp, int frmth, AVFrame frame){

		/**显现解码出来的图像*/
		if ( streaming ) {
			/**初始化解码库*/
			if (!decoderReady) {
				// Runs on the first frame of a stream. It discards any old decoder and frees both
				// bitmaps, so buffers are reallocated at the new stream's size.
				if (decoder != null){
					decoder.release();
					decoder = null;
				}
				decoder = new H264Decoder();
				decoderReady = true;

				if (bitmaps[0] != null)
					bitmaps[0].recycle();
				if (bitmaps[1] != null)
					bitmaps[1].recycle();
				bitmaps[0] = null;
				bitmaps[1] = null;
			}

			/**解码*/
			if (decoder.decode(videoBuffer, length, 0)) {
				if ( streaming ) {
					// The decoded size is also copied into the static VRConfig fields, which other
					// code reading them will see.
					widths[0] = decoder.getWidth();
					heights[0] = decoder.getHeight();
					VRConfig.width = widths[0];
					VRConfig.height = heights[0];

					// Alternates between the two buffers: index 0 becomes 1 and 1 becomes 0. The
					// monitor keeps the previous bitmap while the next one is filled.
					bitmapIndex = (bitmapIndex + 1) % bitmaps.length;

					// If the stream size changed, for example to 640x360 while the buffer is
					// 1280x720, both buffers are freed and this frame is not shown. The next frame
					// then allocates buffers at the new size.
					if (bitmaps[bitmapIndex] != null && (bitmaps[bitmapIndex].getWidth() != widths[0] || bitmaps[bitmapIndex].getHeight() != heights[0])) {
						if (bitmaps[0] != null)
							bitmaps[0].recycle();
						if (bitmaps[1] != null)
							bitmaps[1].recycle();
						bitmaps[0] = null;
						bitmaps[1] = null;
					} else {
						// Allocated lazily in RGB_565, two bytes per pixel, so a 1280x720 frame
						// needs about 1.8 MB per buffer.
						if (bitmaps[bitmapIndex] == null || bitmaps[bitmapIndex].isRecycled()) {
							bitmaps[bitmapIndex] = Bitmap.createBitmap(widths[0], heights[0], Bitmap.Config.RGB_565);
						}

						decoder.toBitmap(bitmaps[bitmapIndex]);
						currentBitmap = bitmaps[bitmapIndex];
						monitor.receiveFrameData(currentBitmap);
					}
				}
			} else {
				// A failed decode ends the stream and frees all buffers and the decoder. Because
				// decoderReady is false, the next I-frame rebuilds the decoder from scratch.
				streaming = false;

				if (bitmaps[0] != null)
					bitmaps[0].recycle();
				if (bitmaps[1] != null)
					bitmaps[1].recycle();
				bitmaps[0] = null;
				bitmaps[1] = null;
				if (decoder != null) {
					decoder.release();
					decoder = null;
					decoderReady = false;
				}

				System.gc();

			}
		}
	}


	private void refreshView() {
		
	}


	/**
	 * Saves the device to the database unless it is already in the device list,
	 * then finishes with the result.
	 */
	private void saveDeviceAndFinish()
	{
		// Looks for the device in the shared MainCameraFragment.DeviceList, comparing UIDs
		// case-insensitively. The key is the scanned uid for a camera or the search result's UID
		// for an NVR.
		boolean contains = false;
		// search by UID
		Log.i("mycamera","camera:"+MainCameraFragment.DeviceList.size());
		for (DeviceInfo device : MainCameraFragment.DeviceList ) {
			if(lanNvrResult == null ){//if camera
				if (uid.equalsIgnoreCase(device.UID)) {
					contains = true;
					break;
				}
			}else{//camera is NVR
				if (lanNvrResult.UID.equalsIgnoreCase(device.UID)) {
					contains = true;
					break;
				}
			}
		}
		
		// The face-direction check comes before the duplicate check, so a missing direction keeps
		// the activity open even for a duplicate.
		if (faceDirectionRequired && faceDirection == -1) {
			getHelper().showMessage(R.string.page6_tips_add_camera_facedirection);
		} else if (contains) {
			// A duplicate still returns result 1114, but without a db_id extra.
			getHelper().showMessage(R.string.tips_add_camera_duplicated);
			Intent i = new Intent();
			setResult(1114, i);
			this.finish();
		} else {

			// When the application's version suffix equals "13", enterType is replaced by the NVR
			// toggle: 1 if enabled, else 0.
			if(UbiaApplication.getInstance().getVersionNameSub().equals("13")) {
				if(nvrEnabled) enterType = 1;
				else enterType = 0;
			}

			if(lanNvrResult == null) {
				DatabaseManager dbmanager = new DatabaseManager(this);
				// A camera is stored with login "admin" and the chosen password, and push messages
				// are bound to its normalized UID.
				deviceDbId = dbmanager.addDevice(deviceName, uid, "", "", "admin", password,
						3, 0, 0, 0, 0, 4,
						enterType == 1 ? 0 : 1,faceDirection, faceDirectionRequired ? 1 : 0);
				MiPushClient.setUserAccount(this, StringUtils.dealUIDData(uid), null);
			}else{
				DatabaseManager dbmanager = new DatabaseManager(this);
				// An NVR row also records the search result's maximum channel count and AP-mode
				// support.
				deviceDbId = dbmanager.addDevice(deviceName, lanNvrResult.UID, "", "", "admin", password,
						3, 0, 0, lanNvrResult.getDwSupportMaxChannelNs(), lanNvrResult.getFgSupportApMode() , 4,
						enterType == 1 ? 0 : 1,faceDirection, faceDirectionRequired ? 1 : 0);
				MiPushClient.setUserAccount(this, lanNvrResult.UID, null);

			}

			Toast.makeText(this, getText(R.string.tips_add_camera_ok).toString(), Toast.LENGTH_SHORT).show();

			UbiaApplication.add_mycamera = true;
			Intent i = new Intent();
			// The caller receives the new database row id under "db_id" with result code 1114.
			i.putExtra("db_id",deviceDbId);
			setResult(1114, i);
			this.finish();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result 1114 for request 1113 is passed upward unchanged, and this screen closes as
		// well.
		if(requestCode==1113 && resultCode==1114){
			setResult(1114,data);
			finish();
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_ll:
				this.finish();
				break;
			case R.id.ipc_nvr_img:
			case R.id.nvr_rel:
				// Either view flips the same flag, which only matters under the version check in
				// saveDeviceAndFinish.
				nvrEnabled = !nvrEnabled;
				break;
			case R.id.finish_bt:
				deviceName = nameEdit.getText().toString();
				password = pwdEdit.getText().toString();
				confirmPassword = confirmPwdEdit.getText().toString();
				if (StringUtils.isEmpty(deviceName)) {
					// With no name entered, the default is "IPC " plus the first three characters
					// of the normalized UID. For a UID starting "ABC", the name is "IPC ABC".
					deviceName = "IPC " + StringUtils.dealUIDData(uid).substring(0, 3);
				}
				// An empty password keeps the default "admin" and saves without contacting the
				// device.
				if(password.length() == 0){
					//if not input pwd is the default
					password = "admin";
					confirmPassword = "admin";
					saveDeviceAndFinish();
				}else {
					// Mismatched entries only show a toast, and the user stays on the form.
					if (password != null && !password.equals(confirmPassword)) {
						showToast(R.string.tips_new_passwords_do_not_match);
					}else {
						if(deviceInfo!=null) {
							// The change is sent with "admin" as the current password. The save
							// happens only when CallBack_SetNewPasswordParamCallback reports
							// result 0.
							CPPPPIPCChannelManagement.getInstance().SetNewPasswordParam(deviceInfo.UID, "admin", confirmPassword);
						}
						progressBar.show();
					}
				}
				break;
			default:
				break;
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callbacks are registered before the device is added, so status messages from the
		// connection thread below can reach this activity.
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
		setContentView(R.layout.activity_add_device_login_camera_show);
		enterType = getIntent().getIntExtra("enterType",-1);
		// The UID comes from the "scanResult" extra and is normalized by dealUIDData before any
		// use.
		uid = getIntent().getStringExtra("scanResult");
		uid = StringUtils.dealUIDData(uid);
		hasAdded = getIntent().getBooleanExtra("hasAdd",false);
		Bundle extras = getIntent().getExtras();
		lanNvrResult = (LanSerchNVRResult) extras.getSerializable("deviceInfo2");
		// Without an int extra, enterType and hasAdded are read from the extras bundle, where
		// getInt gives 0 if the key is absent.
		if(enterType==-1){
			enterType = extras.getInt("enterType");
			hasAdded = extras.getBoolean("hasAdd");
		}

		deviceInfo = new DeviceInfo(uid, "admin", "admin", "admin", "admin",
				false);

		// Adds the device to the channel manager and then starts the connection on a separate
		// thread. Its progress is reported through callBackMessageNotify.
		CPPPPIPCChannelManagement.getInstance().AddCameraItem("", deviceInfo.UID,  "admin","admin");
		new Thread(new StartPPPPThreadOne(deviceInfo)).start();
		initViews();
		// Must exist before the Finish button can be used, since onClick calls show on it.
		progressBar = new MyProgressBar(this, null);
		CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceInfo.UID,200);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes what onCreate set up: stops live streams, closes the connection, and removes the
		// device entry for this UID.
		CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceInfo.UID);
		CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceInfo.UID);
		CPPPPIPCChannelManagement.getInstance().removeCameraItem(deviceInfo.UID);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here means callbacks from the channel manager stop reaching this activity
		// while it is paused, until onResume registers it again.
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
	}

	@Override
	protected void onResume() {
		super.onResume(deviceInfo);
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
	}
	
	/**
	 * Two alternating decode targets used by decodeFrame, indexed by bitmapIndex.
	 */
	Bitmap[] bitmaps = new Bitmap[2];

	/**
	 * Single-element arrays that hold the most recently decoded width and height.
	 */
	int[] widths = new int[1];

	int[] heights = new int[1];

	Bitmap currentBitmap = null;

	int bitmapIndex = 0;

	@Override
	public void CallBackGetWIFIList(final String did, byte[] data, int length) {
	}


	@Override
	public void callBackMessageNotify(final String did, final int msgType, final int param) {
		// Status messages for any other UID are ignored. The match is case-insensitive.
		if (did == null || deviceInfo == null || !did.equalsIgnoreCase(deviceInfo.UID)) return;

		LogHelper.v("test","liveview  callBackMessageNotify  msgType＝"+ msgType + "   param＝" +param+ "  did:" + did);

		// The status is repackaged with msgType as msg.what and the value under "param", so it is
		// handled on the handler's thread rather than the caller's.
		Bundle bd = new Bundle();

		bd.putInt("param", param);
		Message msg = new Message();
		msg.what = msgType;

		msg.setData(bd);
		streaming = false;
		handler.sendMessage(msg);
	}
	
	
	/**
	 * Incremented by each reconnectTask run and reset to 0 when the connection reports param 2.
	 */
	int connectCount =0;
	
	/**
	 * Created during field initialization, so it is bound to the thread that builds the activity.
	 * All connection status handling runs there.
	 */
	private Handler handler = new Handler() {
		private WeakReference<ConfigAndShowAddDeviceInfoActivity> activityRef = new WeakReference<ConfigAndShowAddDeviceInfoActivity>(ConfigAndShowAddDeviceInfoActivity.this);

		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			try {
				byte[] data = msg.getData().getByteArray("data");
				int avChannel = msg.getData().getInt("avChannel");

				switch (msg.what) {
				// Message type 0 carries the connection state in param. Each branch below handles
				// one group of values.
				case 0: {
					final int param = msg.getData().getInt("param");
					if (param == 5
							|| param == 3
							|| param == 6
							|| param == 7
							|| param == 8) {
						// retry the connection at most once per second
						currentTime = System.currentTimeMillis();
						if (currentTime - lastConnectTime > 1000) {
							lastConnectTime = currentTime;
							if(deviceInfo.UID != null ) {
								// The reconnect thread is started only for UIDs longer than 19
								// characters.
								if (deviceInfo.UID.length() > 19) {
									new Thread(new StartPPPPThreadOne(deviceInfo)).start();
								}
							}

						}
					}else if ( param == 9 ) {
						// On param 9, shows a connection-failed toast and closes the activity
						// through the weak reference.
						if (activityRef != null && activityRef.get() != null) {
							if (activityRef != null && activityRef.get() != null) {
								ToastUtils.show(activityRef.get(), activityRef.get().getText(R.string.connstus_connection_failed), Toast.LENGTH_SHORT);
							}
						}

						if (activityRef != null && activityRef.get() != null) {
							activityRef.get().finish();
						}
					}else if (param == 10) {
						// On param 10, logs in with the view credentials if the device is not yet
						// online, and cancels any pending reconnectTask.
						if (!deviceInfo.online) {
							LogHelper.v("test", "liveview  callBackMessageNotify  msgType＝ PPPP_STATUS_GET_SESSION   param＝" + param);
							CPPPPIPCChannelManagement.getInstance().Logindevice(deviceInfo.UID, deviceInfo.viewAccount,
									deviceInfo.viewPassword);
							handler.removeCallbacks(reconnectTask);

						}
					}else if(param == 2){
						// On param 2, resets the retry count, clears the I-frame flag, starts a
						// temporary live stream on channel 1, and cancels reconnectTask.
						connectCount = 0;
						/**链接成功*/
						deviceInfo.isHaveIframe = false;
						LogHelper.v("test","liveview  callBackMessageNotify  msgType＝" + " StartPPPPLivestream   param＝" +param);
						CPPPPIPCChannelManagement.getInstance().StartTempPPPPLivestream(deviceInfo.UID, 1);
						handler.removeCallbacks(reconnectTask);
						livestreamRequested = false;
					}

					break;
				} 
				case 2:
					// Message type 2 with param 200 starts the regular live stream on channel 1.
					if (msg.getData().getInt("param") == 200) {

						CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceInfo.UID,1);
					}
					break;

				default:

					break;
				}

				super.handleMessage(msg);
			}catch(Exception e){
				// Any exception while handling a message is printed and swallowed, so one bad
				// message does not stop later ones.
				e.printStackTrace();
			}
		}
	};


	/**
	 * Each run first reposts itself for 5000 ms later, so it repeats until a removeCallbacks call
	 * on param 2 or 10 cancels it.
	 */
	Runnable reconnectTask = new Runnable() {
		@Override
		public void run() {
			LogHelper.v("main","设备重连！！ConnectCount ="+connectCount);
			connectCount ++;
			handler.postDelayed(reconnectTask, 5000);

			LogHelper.v("main","设备重连！！StopPPPP ="+connectCount);
			// Closes the connection, waits 2000 ms on the handler's thread, then reopens it with
			// the stored view credentials.
			CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceInfo.UID);
			try {
				Thread.sleep(2000);
			}catch(Exception e){

			}
			LogHelper.v("main","设备重连！！StartPPPP ="+connectCount);
			CPPPPIPCChannelManagement.getInstance().StartPPPP(deviceInfo.nickName, deviceInfo.UID, deviceInfo.viewAccount,
					deviceInfo.viewPassword, "");
		}
	};

	/**
	 * System parameter results are not used on this screen, so these handlers are left empty.
	 */
	@Override
	public void callBackGetSystemParamsResult(String did, int type, int value) {

	}

	@Override
	public void callBackSetSystemParamsResult(String did, int result, int paramType) {

	}

	@Override
	public void CallBack_CameraCapabilityInfo(String did, String pszAvOption, String pszSupportStreamType,
											  int nSupportVideoStream, int nSupportLanguage, int nSupportRcdStgy, int nSDCardStatus, int result,
											  int cameraVer, int AVSERVVer, int SysSoundTalkFunction, int SysNoRecDelayFunction, int bSystemPwdNum,
											  int nSystemPwd, int MotionDetectFunction, int MotionDetectLevel, int OsdFunction,
											  int AudioResetFunction, int RecordSceneFunction,int AVAPIsVer, int InfraredFunction,
											  int extraCapability_0, int extraCapability_1, int extraCapability_2,
											  int extraCapability_3, int extraCapability_4, int extraCapability_5,
											  int extraCapability_6, int extraCapability_7, int extraCapability_8) {

	}



	@Override
	public void callBackCameraAdvanceInfo(String did, String SupportAVOption,
			String SupportStreamType, int SupportVideoStream,
			int SupportLanguage, int SupportRcdStgy, int SDCardStatus,
			int gainImage, int factoryMode, int thirdPlatform, int cameraVer, int AVSERVVer,
			int SysSoundTalkFunction, int SysNoRecDelyFunction,
			int bSystemPwdNum, int nSystemPwd, int MotionDetectFunction,
			int MotionDetectLevel, int Resolution, int EnvironmentMode,
			int AlarmDelayUnit, int Ipcamflip, int cfg_file_status,
			int EffectiveDays, int EffectivePercentage_0,
			int EffectivePercentage_1, int EffectivePercentage_2,
			int EffectivePercentage_3, int EffectivePercentage_4,
			byte[] extendedData, String infoString_0, String infoString_1,
			String infoString_2, String infoString_3, String infoString_4,
			int DefenceFunction) {
	}




	@Override
	public void playStartError(int error) {

	}

	@Override
	public void CallBack_GetRecordTimeWeekResult(String did, byte[] data, int cmdId) {

	}

	@Override
	public void callBackAudioData(byte[] pcm, int size, int type, long timestamp) {

	}


	@Override
	public void callback_GetPresetGuradsInfo(String did, String name, int type, int avId, int reliveTime) {

	}

	@Override
	public void callback_presetAddSuccess(boolean success) {

	}

	@Override
	public void callback_presetDelOneSuccess(boolean success) {

	}

	@Override
	public void callback_presetReSuccess(boolean success) {

	}

	@Override
	public void Callback_GetPresetList(String did, int presetNum, boolean success) {

	}



	@Override
	public void CallBack_Get_Updatefileinfo(String did, UpdateType updateType) {

	}

	@Override
	public void callBackRecordFileSearchResult(String did, byte[] data, int len, long filetime, int timestamp, int endflag, int avindex, int fileTotalCount) {

	}

	/**
	 * Video for the preview arrives through callBackH264Data, so this handler is left empty.
	 */
	@Override
	public void callBaceVideoData(String did,byte[] videobuf, int h264Data,int width, int height, int timestamp,
								   int netType) {

	}

	@Override
	public void callBack_PlayBackControlResult(String did, int result, int control) {

	}

	@Override
	public void callBack_PushEventData(String did, byte[] rev, int UID_CHANNEL, int SENSOR_ID, int TYPE, int ALARM_STATUS,
			int BATTERY_STATUS, int OTHER_TYPE, int time, int ALARM_TYPE_Event) {

	}

	@Override
	public void callBackCameraParamInfo(String did, String pszAvOption,
			String pszSupportStreamType, int nSupportVideoStream,
			int nSupportLanguage, int nSupportRcdStgy, int nSDCardStatus,
			int result, int cameraVer, int AVSERVVer, int SysSoundTalkFunction,
			int SysNoRecDelayFunction, int bSystemPwdNum, int nSystemPwd,
			int MotionDetectFunction) {

	}

	@Override
	public void CallBack_SetSensorAddPreset(boolean success) {

	}

	@Override
	public void CallBack_ProcessEventSensorReport(String did, byte[] rev, int UID_CHANNEL, int SENSOR_ID, int TYPE,
			int ALARM_STATUS, int BATTERY_STATUS, int OTHER_TYPE, int time) {

	}

	@Override
	public void CallBack_DelSensorToPreset(boolean success) {

	}

	@Override
	public void CallBack_SetIRParamCallback(String did, int result, int MsgType) {

	}

	@Override
	public void CallBack_SetRecordTypeParamCallback(String did, int result,
			int MsgType) {

	}

	@Override
	public void CallBack_SetFormatSDParamCallback(String did, int result,
			int MsgType) {

	}

	@Override
	public void CallBack_SetVideoModeParamCallback(String did, int result,
			int MsgType) {

	}

	@Override
	public void CallBack_SetIRLedParamCallback(String did, int result,
			int MsgType) {

	}

	@Override
	public void CallBack_SetOSDItemParamCallback(String did, int result,
			int MsgType) {

	}

	@Override
	public void CallBack_SetEnvironmentModeParamCallback(String did,
			int result, int MsgType) {

	}

	@Override
	public void CallBack_SetMotiondetectParamCallback(String did, int result,
			int MsgType) {

	}

	@Override
	public void CallBack_SetAlarmModeParamCallback(String did, int result,
			int MsgType) {

	}

	@Override
	public void CallBack_SetPIRParamCallback(String did, int result,
			int MsgType) {

	}

	@Override
	public void CallBack_SetMICParamCallback(String did, int result, int MsgType) {

	}

	@Override
	public void CallBack_SetSpeakParamCallback(String did, int result,
			int MsgType) {

	}

	@Override
	public void CallBack_SetTimeZoneParamCallback(String did, int result,
			int MsgType) {

	}

	@Override
	public void CallBack_SetWifiParamCallback(String did, int result, int MsgType) {

	}

	@Override
	public void CallBack_SetNewPasswordParamCallback(String did, final int result,
			int MsgType) {
		// The result may arrive off the main thread, so the progress bar and toasts are handled on
		// the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.hide();
				// Result 0 saves the device and finishes. Any other value leaves the form open so
				// the password can be entered again.
				if (result == 0) {
					ConfigAndShowAddDeviceInfoActivity.this.showToast(R.string.tips_modify_security_code_ok);
					saveDeviceAndFinish();
				}

				else {
					ConfigAndShowAddDeviceInfoActivity.this.showToast(R.string.tips_modify_security_code_no);
				}
			}
		});

	}


	@Override
	public void CallBackCameraAdvanceInfo(String did, String SupportAVOption,
			String SupportStreamType, int SupportVideoStream,
			int SupportLanguage, int SupportRcdStgy, int SDCardStatus,
			int gainImage, int factoryMode, int thirdPlatform, int cameraVer, int AVSERVVer,
			int SysSoundTalkFunction, int SysNoRecDelyFunction,
			int bSystemPwdNum, int nSystemPwd, int MotionDetectFunction,
			int MotionDetectLevel, int Resolution, int EnvironmentMode,
			int AlarmDelayUnit, int Ipcamflip, int cfg_file_status,
			int EffectiveDays, int EffectivePercentage_0,
			int EffectivePercentage_1, int EffectivePercentage_2,
			int EffectivePercentage_3, int EffectivePercentage_4,
			byte[] extendedData, String infoString_0, String infoString_1,
			String infoString_2, String infoString_3, String infoString_4,
			int DefenceFunction) {
	}

	@Override
	public void callBack433Data(String did, byte[] pSensorName, int SensorID,
			int PairFlag, int AlarmType, int BatteryState, int SerialNum, int sensorVersion,
			int ver) {

	}

	@Override
	public void callBackGetWIFIList(String did, byte[] pSSIDList, int cmdId) {

	}


	@Override
	public void getWifiState(String did, int state, int wifitype) {

	}

	@Override
	public void getNvrDeviceInfoCallback(String callID, String did, String curVer, String serverString,
										 String vendor, String name, String model, byte[] encrypt) {
	}

	@Override
	public void callBackGetNvrDiskInfo(NvrDiskInfo nvrDiskInfo) {

	}

	@Override
	public void callBackIpcAllConfiguration(boolean settingSupport) {

	}

	@Override
	public void callBackCameraParamNotify(String did, int sdCard, int recordType, int resolution,
										  int brightness, int flip, int mode, int soundVoiceAlarm) {


	}

	@Override
	public void callBackH264Data(String did, byte[] videoBuffer, int frameType,
								 int length, int offset, int timestamp, int frmth, AVFrame frame) {

		// Frame type 1 is an I-frame, which restarts display after streaming was cleared by a
		// status message or a decode failure.
		if (frameType == 1) {
			streaming = true;
		}

		this.frame = frame;

		if (!did.equals(this.deviceInfo.UID)) {
			// A frame for a different UID has its data reference dropped and is not decoded.
			this.frame.frmData = null;
			this.frame = null;
			return;
		} else {
			int now = (int) (System.currentTimeMillis() / 1000);
		}

		// Decoding always receives a timestamp of 0, whatever value arrived.
		decodeFrame(did, videoBuffer, frameType, length, offset, 0, frmth, frame);
	}
}

/*
 * An Android screen that lists the camera presets of one device and lets the user reload them. On
 * creation it looks up the device in MainCameraFragment.DeviceList by the uuid and uid passed in
 * the intent. On each resume it registers itself with MainCameraFragment.channelManagement, clears
 * the list and, after 500 ms, requests the presets while a spinner is shown. Each non-final
 * Callback_GetPresetList call is handed to presetHandle, which appends a PresetInfo to presetList
 * on the handler's thread. The final successful call closes the spinner, shows or hides the list
 * area and refreshes the adapter that wraps the same presetList.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.bean.UpdateType;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.PresetListAdapter;

/**
 * Implements both BridgeService callback interfaces so it can be registered with
 * channelManagement, but only the preset-list and 433-data callbacks do any work; the rest have
 * empty bodies.
 */
public class PresetListActivity extends BaseActivity implements View.OnClickListener,
		BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface {
	private ListView mListView;
	private TextView title;

	private LinearLayout ll_no_smart_home_tips;
	private RelativeLayout alarm_list_rl;
	private ImageView back;
	private ImageView right_image;
	private ImageView rightIco;
	private static String TAG = "PresetListActivity";
	final int ResultIndex = 0x00;
	/**
	 * Replaced by a new dialog on every showDialog call, so the preset callback and runnableRef
	 * only ever close the most recent one.
	 */
	private ProgressDialog progressDialog;
	private ProgressBar mListprogressBar;
	/**
	 * Shared with the adapter by reference; it is cleared and appended to in place, and the
	 * adapter only sees changes once notifyDataSetChanged is called.
	 */
	private List<PresetInfo> presetList = new ArrayList<PresetInfo>();
	PresetListAdapter adapter;
	/**
	 * Stays null until getDataFromFather finds a matching device, and every request and the
	 * refresh button check it first.
	 */
	private DeviceInfo mDeviceInfo = null;
	/**
	 * Holds the last preset passed to showDel or showEdit.
	 */
	PresetInfo AlarmBeanthis;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_name);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().hide();
		// Must come before initView, because every findViewById there reads from this layout.
		setContentView(R.layout.activity_alarm_area_list);
		initView();
		presetList.clear();
		// Uses the activity as context and callback; getDataFromFather replaces this adapter with
		// one built on the same presetList.
		adapter = new PresetListAdapter(PresetListActivity.this, this, presetList);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Runs after the adapter is set, so a failed device lookup leaves an empty but working
		// list.
		getDataFromFather();
	}

	@Override
	protected void onResume() {
		// Set on each resume so that preset and 433 events are delivered to this screen while it
		// is in front.
		MainCameraFragment.channelManagement.setPlayInterface(this);
		MainCameraFragment.channelManagement.setCallBack_GSetSystemParmCallbackResult(this);
		// Emptied before the new request so reloaded entries are not appended after the previous
		// ones.
		presetList.clear();
		adapter.notifyDataSetChanged();
		// The request is sent 500 ms later, and only if a device was matched; the spinner is shown
		// right away in both cases.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mDeviceInfo != null) {
					MainCameraFragment.channelManagement.getPresetList(mDeviceInfo.UID);
				}
			}
		}, 500);
		showDialog();
		super.onResume();
	}

	public void showDialog() {
		// Cannot be dismissed by touching outside it; it is closed only by the final preset
		// callback or by runnableRef.
		progressDialog = new ProgressDialog(PresetListActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.refleshlisttxt).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.preset_set));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		rightIco = (ImageView) findViewById(R.id.right_image2);
		rightIco.setImageResource(R.drawable.selector_refresh_img);
		rightIco.setVisibility(View.VISIBLE);
		right_image = (ImageView) findViewById(R.id.right_image);
		right_image.setImageResource(R.drawable.title_bar_guide_connect_add_press);
		// Hidden but still given a click listener; onClick has no case for its id, so a click
		// would do nothing.
		right_image.setVisibility(View.GONE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		rightIco.setOnClickListener(this);
		right_image.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.list);
		alarm_list_rl = (RelativeLayout) findViewById(R.id.alarm_list_rl);
		ll_no_smart_home_tips = (LinearLayout) findViewById(R.id.ll_no_smart_home_tips);
		mListprogressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
		TextView tv = (TextView) findViewById(R.id.textView1);
		tv.setText(R.string.preset_list_panel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			// Cleared before finishing so onDestroy finds it already null.
			mDeviceInfo = null;
			finish();
			break;
		// The refresh button does nothing if no matching device was found in
		// getDataFromFather.
		case R.id.right_image2:
			if (mDeviceInfo == null) {
				break;
			}
			showDialog();
			// Same reset as in onResume, so a refresh rebuilds the list from scratch rather than
			// adding duplicates.
			presetList.clear();
			adapter.notifyDataSetChanged();
			MainCameraFragment.channelManagement.getPresetList(mDeviceInfo.UID);
			break;
		}
	}

	/**
	 * Opens EditAlarmAreaActivity with the device's identity, credentials and channel plus the
	 * chosen preset; it reads mDeviceInfo without a null check, so it expects a matched device.
	 */
	public void showLiandong(PresetInfo AlarmBean) {
		Bundle mBundle = new Bundle();
		Intent intent = new Intent();
		mBundle.putString("Activity", "PresetListActivity");
		mBundle.putLong("db_id", mDeviceInfo.DBID);
		mBundle.putString("dev_uuid", mDeviceInfo.UUID);
		mBundle.putString("dev_uid", mDeviceInfo.UID);
		mBundle.putString("view_acc", mDeviceInfo.viewAccount);
		mBundle.putString("view_pwd", mDeviceInfo.viewPassword);
		mBundle.putString("dev_nickName", mDeviceInfo.nickName);
		mBundle.putInt("camera_channel", mDeviceInfo.channelIndex);
		// The boolean is sent as an int, 1 for public and 0 otherwise.
		mBundle.putInt("camera_public", mDeviceInfo.isPublic ? 1 : 0);
		mBundle.putSerializable("PresetInfo", AlarmBean);
		intent.putExtras(mBundle);
		intent.setClass(PresetListActivity.this, EditAlarmAreaActivity.class);
		startActivity(intent);
	}

	/**
	 * Only records the preset; no request is sent.
	 */
	public void showDel(PresetInfo AlarmBean) {
		AlarmBeanthis = AlarmBean;
	}

	/**
	 * Like showDel, this only stores the preset for later use.
	 */
	public void showEdit(PresetInfo AlarmBean) {
		AlarmBeanthis = AlarmBean;
	}

	/**
	 * Expects intent extras holding non-null dev_uuid and dev_uid. Both are compared
	 * case-insensitively and the first device that matches both wins; for example, uuid "AB12"
	 * with uid "x9" matches a device stored as "ab12" and "X9". If nothing matches, mDeviceInfo
	 * stays null.
	 */
	private void getDataFromFather() {
		Bundle bundle = getIntent().getExtras();
		String uuid = bundle.getString("dev_uuid");
		String uid = bundle.getString("dev_uid");
		for (DeviceInfo deviceInfo : MainCameraFragment.DeviceList) {
			if (uuid.equalsIgnoreCase(deviceInfo.UUID) && uid.equalsIgnoreCase(deviceInfo.UID)) {
				mDeviceInfo = deviceInfo;
				break;
			}
		}

		// This adapter replaces the one made in onCreate, uses the application context, and reads
		// the same presetList.
		adapter = new PresetListAdapter(getApplicationContext(), this, presetList);
		mListView.setAdapter(adapter);
		setTitle(R.string.sensor_setting);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Once the handler is null, callBack433Data drops any further data instead of posting
			// it.
			handler = null;
			finish();
			break;
		}
		// The super call still runs after finish, so the default back handling also applies.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
		if (mDeviceInfo != null) {
			mDeviceInfo = null;
		}
	}

	/**
	 * Packs the payload, the edit command, the total count and the end flag into a Bundle, with
	 * cmdtype as the message code, and posts it to handler; it does nothing once handler has been
	 * cleared.
	 */
	@Override
	public void callBack433Data(String did, byte[] pcm, int cmdtype, int EditCmd, int AllCounts, int saveIndex,
			int EndFlag, int len, int result) {
		if (handler != null) {
			Bundle b = new Bundle();
			b.putByteArray("data", pcm);
			b.putInt("EditCmd", EditCmd);
			b.putInt("AllCounts", AllCounts);
			b.putInt("EndFlag", EndFlag);
			Message msg = new Message();
			msg.what = cmdtype;
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// The sender never puts "requestDevice" into the bundle, so this reads null for
			// messages from callBack433Data.
			String devUid = bundle.getString("requestDevice");
			byte adata[] = bundle.getByteArray("data");
			int EditCmd = bundle.getInt("EditCmd");
			int AllCounts = bundle.getInt("AllCounts");
			int EndFlag = bundle.getInt("EndFlag");
			// Messages with a payload go to the default handling; messages without one are only
			// logged.
			if (adata != null) {
				int cmd = msg.what;
				super.handleMessage(msg);
			} else {
				Log.v("R", "-AlarmAreaListActivity-\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588get data var4 is null");
			}
		}
	};

	/**
	 * Sensor-preset, sensor-report and push-event callbacks are required by the interface and are
	 * ignored on this screen.
	 */
	@Override
	public void CallBack_SetSensorAddPreset(boolean isAddSuccess) {
	}

	@Override
	public void CallBack_ProcessEventSensorReport(String did, byte[] buf, int cmdtype, int status, int t_of_day_sec,
			int EndFlag, int len, int result) {

	}

	@Override
	public void callBack_PushEventData(String did, byte[] buf, int cmdtype, int EventType, int datein_sec,
			int SensorId, int status, int len, int result) {
	}

	@Override
	public void CallBack_DelSensorToPreset(boolean isDelSuccess) {

	}

	// preset list entries arrive one by one; the last call marks the end of the list
	@Override
	public void Callback_GetPresetList(String presetName, int presetIndex, boolean isGetListSuccess) {
		// The success flag marks the end of the list; entries before it arrive with the flag
		// false.
		if (isGetListSuccess) {
			isGetPresetListSuccess = true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked first because the dialog may already be closed by an earlier final
					// call.
					if (progressDialog.isShowing()) {
						progressDialog.cancel();
					}
					mListprogressBar.setVisibility(View.GONE);
					// With zero entries received, for example when the device has no presets, the
					// list area is hidden and only the empty layout remains.
					if (presetList.size() <= 0) {
						alarm_list_rl.setVisibility(View.GONE);
					} else {
						alarm_list_rl.setVisibility(View.VISIBLE);
					}

					// This is the only refresh after entries were added, so rows appear together
					// when the list is complete.
					adapter.notifyDataSetChanged();
				}
			});

		} else {
			// Code 2 matches the append case in presetHandle. For example, name "door" with index
			// 3 becomes a PresetInfo with those values added to presetList.
			Message msg = new Message();
			msg.what = 2;
			Bundle data = new Bundle();
			data.putString("presetName", presetName);
			data.putInt("presetIndex", presetIndex);
			msg.setData(data);
			presetHandle.sendMessage(msg);
		}
	}

	/**
	 * The preset re-apply, add and single-delete results are not used here.
	 */
	@Override
	public void callback_presetReSuccess(boolean isReSuccess) {

	}

	@Override
	public void callback_presetAddSuccess(boolean isAddSuccess) {

	}

	@Override
	public void callback_presetDelOneSuccess(boolean isDelOneSuccess) {

	}

	/**
	 * Runs on the thread that created the activity, so presetList is changed in one place only.
	 * Code 2 appends a preset; 1000, 999 and 998 show the error, unbind and bind toasts.
	 */
	private Handler presetHandle = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String name = bundle.getString("presetName");
			int index = bundle.getInt("presetIndex");
			switch (msg.what) {
			case 2:
				PresetInfo mPi = new PresetInfo();
				mPi.setPresetName(name);
				mPi.setPresetIndex(index);
				// The append does not notify the adapter; the final Callback_GetPresetList call
				// does that.
				presetList.add(mPi);
				Log.i("presetInfo", "name = " + name + ", index = " + index);
				break;
			case 1000:
				showToast(R.string.operation_error);
				break;
			case 999:
				showToast(R.string.unbind_success);
				break;
			case 998:
				showToast(R.string.bind_success);
				break;
			}
		}
	};

	/**
	 * Shows a short "failed" toast and closes the spinner if it is still open.
	 */
	private Runnable runnableRef = new Runnable() {
		public void run() {
			ToastUtils.showShort(PresetListActivity.this, "failed");
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	private boolean isGetPresetListSuccess = false;

	/**
	 * The WIFI list callbacks, in both spellings, are part of the interface and have no effect on
	 * the preset screen.
	 */
	@Override
	public void CallBackGetWIFIList(String jdid, byte[] pcm, int len) {
		
	}

	@Override
	public void callBackGetWIFIList(String jdid, byte[] pcm, int len) {
		
	}

	/**
	 * Device advance-info reports, in both spellings, carry preset bytes among other fields, but
	 * this screen ignores them and relies on Callback_GetPresetList.
	 */
	@Override
	public void CallBackCameraAdvanceInfo(String jdid,String jmodel, String jvendor,int version,
			int channel, int total, int free, int valid, int videoquality,
			int videoflips, int envmode, int motionsensitivity, int alarmmode,
			int recordmode, int audioCodec, int pirsetting, int irsetting, int speakervolume, 
			int micvolume,  int Xstep_total,  int Xstep_pos,  int Ystep_total, 
			int Ystep_pos,int zoomsetting,int nGMTDiff,int osdEnable,
			int isMotionEnable, int ir_led_mode, int capability, byte[] preset,
			String dwUbootVer, String dwEnvVer, String dwKernelVer,
			String dwRootfsVer, String sAppVer) {
		
	}

	@Override
	public void callBackCameraAdvanceInfo(String jdid,String jmodel, String jvendor,int version,
			int channel, int total, int free, int valid, int videoquality,
			int videoflips, int envmode, int motionsensitivity, int alarmmode,
			int recordmode, int audioCodec, int pirsetting, int irsetting, int speakervolume, 
			int micvolume,  int Xstep_total,  int Xstep_pos,  int Ystep_total, 
			int Ystep_pos,int zoomsetting,int nGMTDiff,int osdEnable,
			int isMotionEnable, int ir_led_mode, int capability, byte[] preset,
			String dwUbootVer, String dwEnvVer, String dwKernelVer,
			String dwRootfsVer, String sAppVer) {
		
	}

	/**
	 * Playback, time zone, update and audio callbacks are not used by this screen.
	 */
	@Override
	public void callBack_PlayBackControlResult(String jdid, int result,
			int paramType) {
		
	}

	@Override
	public void CallBack_SetTimeZoneParamCallback(String did, int paramType,
			int result) {
		
	}

	@Override
	public void CallBack_Get_Updatefileinfo(String did, UpdateType mUpdateType) {
		
	}

	@Override
	public void callBackAudioData(byte[] pcm, int len, int datalen,long time_sec) {
		
	}

	@Override
	public void playStartError(int erroCode) {
		
	}

	@Override
	public void callBackGetSystemParamsResult(String jdid, int paramType,
			int result) {
		
	}

	/**
	 * Video frames delivered through PlayInterface are discarded here, since this screen shows no
	 * video.
	 */
	@Override
	public void callBackH264Data(String jdid, byte[] h264, int type, int size, int isIframe,
			int time_sec) {
		
	}

	/**
	 * Every parameter-set result from here to the end is received and ignored; the list only
	 * responds to preset events.
	 */
	@Override
	public void CallBack_SetMICParamCallback(String did, int paramType,
			int result) {
		
	}

	@Override
	public void CallBack_SetSpeakParamCallback(String did, int paramType,
			int result) {
		
	}

	@Override
	public void CallBack_SetIRParamCallback(String did, int paramType,
			int result) {
		
	}

	@Override
	public void CallBack_SetIRLedParamCallback(String did, int paramType,
			int result) {
		
	}

	@Override
	public void CallBack_SetPIRParamCallback(String did, int paramType,
			int result) {
		
	}

	@Override
	public void CallBack_SetMotiondetectParamCallback(String did,
			int paramType, int result) {
		
	}

	@Override
	public void CallBack_SetAlarmModeParamCallback(String did, int paramType,
			int result) {
		
	}

	@Override
	public void CallBack_SetRecordTypeParamCallback(String did,
			int paramType, int result) {
		
	}

	@Override
	public void CallBack_SetVideoModeParamCallback(String did, int paramType,
			int result) {
		
	}

	@Override
	public void CallBack_SetEnvironmentModeParamCallback(String did,
			int paramType, int result) {
		
	}

	@Override
	public void CallBack_SetOSDItemParamCallback(String did, int paramType,
			int result) {
		
	}

	@Override
	public void CallBack_SetNewPasswordParamCallback(String did,
			int paramType, int result) {
		
	}

	@Override
	public void CallBack_SetWifiParamCallback(String did, int paramType,
			int result) {
		
	}

	@Override
	public void CallBack_SetFormatSDParamCallback(String did, int paramType,
			int result) {
		
	}

	@Override
	public void getWifiState(String jdid, int wifiState, int msg) {
		
	}

	@Override
	public void callBackSetSystemParamsResult(String jdid, int paramType,
			int result) {
		
	}

	@Override
	public void callBackCameraParamInfo(String jdid, String jmodel,
			String jvendor, int version, int channel, int total, int free,
			int valid, int videoquality, int videoflips, int envmode,
			int motionsensitivity, int alarmmode, int recordmode, int audioCodec) {
		
	}

	@Override
	public void callBackRecordFileSearchResult(String did,
			byte[] vRecordFileResult, int count, long datein_sec, int event,
			int status, int cmdtype, int result) {
		
	}

	@Override
	public void callBaceVideoData(String did, byte[] videobuf, int h264Data,
			int len, int width, int height, int time) {
		
	}

	@Override
	public void callBackCameraParamNotify(String did, int paramType,
			int param1, int param2, int param3, int param4, int param5,
			int param6) {
		
	}

	@Override
	public void CallBack_GetRecordTimeWeekResult(String did, byte[] recordTiming,
			int result) {
		
	}

	@Override
	public void callBackMessageNotify(String did, int result, int paramType) {
		
	}

	/**
	 * The device capability report is ignored even though it includes a preset-support flag; the
	 * list is shown without checking it.
	 */
	@Override
	public void CallBack_CameraCapabilityInfo(String jdid,String jcDevType,
            String jcProvider,int fgSupportPir,int fgSupportRF,
            int fgSupportMotor,int fgSupportAudioDuplex,int fgSupportBt,
            int fgIrLedUseArrayLed,int fgUseAudioAmpSw,int fgIrcutLineInverse,
            int fgIrcutDrvUseAmp,int fgIrcutDetectInverse,int fgDsaCtrlMotor,
            int fgDefaultTimeZone,int fgUseDsa,int fgUartRecvEn,
            int fgUserSettingAr0130Type,int fgCmosResetDirNormal,int fgSupportZibeeMode,
            int fgConnWifiUseNl80211,int fgDefaultEncodeModeIsNTSC,int fgSupportPreset,int fgSupportUpg,int fgSupportSetMotorTimer,
            int fgSupportTimerRf,int fgSupportAfsk,int bVer) {
		
	}

}

/*
 * Lets the user name a new defence area and send a create request to one device, then reacts to
 * the device's replies. initView builds the custom title bar, the input field and the sensor list,
 * registers this activity as the system-parameter callback on the shared
 * MainCameraFragment.channelManagement, and resolves the target device from the launch extras.
 * Replies arrive through callBack433Data and the sensor/push event callbacks. Each packs its
 * fields into a Bundle and posts a Message to the handler, using the command type as what. A
 * negative result instead runs errortip on the UI thread. The handler fills sensorList, cancels
 * the progress dialog, shows toasts and, for some commands, closes the screen.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.UpdateType;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AlarmAreaSersonListAdapter;
import kankan.wheel.widget.adapters.AlarmSersonListAdapter;

public class AddAlarmAreaActivity extends BaseActivity implements View.OnClickListener, BridgeService.CallBack_GSetSystemParmCallbackResult {
	private static String TAG = AddAlarmAreaActivity.class.getSimpleName();
	private ImageView back, alarm_enable_iv;
	private TextView title, right_tv;
	private EditText camera_areaname_et;

	private MyCamera mCamera = null;
	private DeviceInfo mDevice = null;
	/** 防区 */
	AVIOCTRLDEFs.sDefenceAreaInfoType AlarmBean = new AVIOCTRLDEFs.sDefenceAreaInfoType();
	int AlarmEnable = 0;// 防区使能 0禁用，1为使能

	private ListView list;
	final int ResultIndex = 24;

	/**
	 * Backed by sensorList itself, so the handler appends to that list and calls
	 * notifyDataSetChanged instead of giving the adapter a new list.
	 */
	AlarmAreaSersonListAdapter adapter;
	AlarmSersonListAdapter alarmadapter;
	private AVIOCTRLDEFs.SMsgAVIoctrlSensorDataInfoStruct sersonBeanthis;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The system action bar is hidden; the layout supplies its own back button, title and
		// right-hand OK text.
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		this.getSupportActionBar().hide();
		setContentView(R.layout.activity_add_alarmarea);
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.create_alarmarea));
		back.setImageResource(R.drawable.selector_back_img);

		back.setVisibility(View.VISIBLE);
		right_tv = (TextView) findViewById(R.id.right2_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText(getResources().getString(R.string.ok));
		right_tv.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);

		camera_areaname_et = (EditText) findViewById(R.id.camera_areaname_et);
		alarm_enable_iv = (ImageView) findViewById(R.id.alarm_enable_iv);
		alarm_enable_iv.setOnClickListener(this);

		// These lists are created before the adapter at the list view, which keeps the sensorList
		// reference it is given.
		sensorlistadded = new ArrayList<Integer>();
		sensorlistadded.clear();

		sensorList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
		sensorList.clear();

		AlarmsensorList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
		AlarmsensorList.clear();

		list = (ListView) findViewById(R.id.list);
		adapter = new AlarmAreaSersonListAdapter(this, this, sensorList);
		list.setAdapter(adapter);
		
		// Routes device replies on the shared static channel manager to this activity's callback
		// methods below.
		MainCameraFragment.channelManagement.setCallBack_GSetSystemParmCallbackResult(this);

		// Must run before OK can be pressed, because the OK handler sends to mDevice.UID.
		getDataFromFather();
		this.setTitle(R.string.sensor_setting);
		// Only builds the dialog; the handler checks isShowing before each cancel, so those
		// cancels are skipped when it was never shown.
		showDialog();
	}

	public void showDialog() {
		progressDialog = new ProgressDialog(this);
		// 设置进度条风格，风格为圆形，旋转的
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.refleshlisttxt).toString());
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Needs the launching Intent to carry dev_uuid and dev_uid extras. Both are compared
	 * case-insensitively, and the first matching device in MainCameraFragment.DeviceList wins;
	 * with no match mDevice stays null.
	 */
	private void getDataFromFather() {
		Bundle bundle = this.getIntent().getExtras();
		String DID = bundle.getString("dev_uuid");
		String UID = bundle.getString("dev_uid");
		for (DeviceInfo device : MainCameraFragment.DeviceList) {
			if (DID.equalsIgnoreCase(device.UUID) && UID.equalsIgnoreCase(device.UID)) {
				mDevice = device;
				break;
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		// Handles the enable switch, the OK text and the back area.
		switch (arg0.getId()) {
		case R.id.alarm_enable_iv:
			// Flips AlarmEnable between 1 and 0 and swaps the switch image to match.
			if (AlarmEnable == 1) {
				alarm_enable_iv.setImageResource(R.drawable.setting_switch_off);
				AlarmEnable = 0;
			} else {
				alarm_enable_iv.setImageResource(R.drawable.setting_switch_on);
				AlarmEnable = 1;
			}
			break;
		case R.id.right2_tv: {
			// Trimmed first, so a name of only spaces counts as empty.
			String AreaName = camera_areaname_et.getText().toString().trim();
			AVIOCTRLDEFs.sDefenceAreaInfoType iAlarmbean;
			if (AreaName.length() <= 0) {
				Toast.makeText(AddAlarmAreaActivity.this, AddAlarmAreaActivity.this.getText(R.string.areanametxt).toString(), 0).show();
				break;
			}
			// The limit is on encoded bytes, not characters. With Android's default UTF-8, 31
			// ASCII letters pass, while 11 Chinese characters (33 bytes) are refused and 10 (30
			// bytes) pass.
			if (AreaName != null && AreaName.getBytes().length >= 32) {
				ToastUtils.showShort(this, getString(R.string.input_tips));
				break;
			}

			// Packs the name bytes into an area record with index 0.
			iAlarmbean = AVIOCTRLDEFs.sDefenceAreaInfoType.parsesDefenceAreaInfoType((short) 0, AreaName.getBytes());
			// Sends command 8528 to the matched device with the packed record. The screen closes
			// later, when a message with what 8529 and Eventtype 0 comes back.
			MainCameraFragment.channelManagement.Write433Data(mDevice.UID, 8528,
					AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT
					.parseContent(0, 36, 0, 1, iAlarmbean), 52);
			break;
		}
		case R.id.left_ll:
			finish();
			break;
		}
	}

	@Override
	public void showEdit(AVIOCTRLDEFs.sSensorInfoType sersonBean) {
	}

	/**
	 * Returns false for every index.
	 */
	private boolean DelAlarmListExist(int saveIndex) {

		return false;
	}

	private void ChangeDelList() {
	}

	/**
	 * Returns false for every index.
	 */
	private boolean AlarmListExist(int saveIndex) {
		return false;
	}

	private void ChangeList(AVIOCTRLDEFs.sSensorInfoType sersonBean) {
	}

	/**
	 * Built with the no-argument constructor while the activity is created, so it binds to the
	 * main thread's Looper and handleMessage runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		// 1 after an add, 2 after an update
		private int isEditSensor;

		@Override
		public void handleMessage(android.os.Message msg) {
			// Keys match what the callbacks store. Bundle.getInt gives 0 for a missing key, so
			// messages from the event-report callbacks read SaveIndex, Allcounts and EndFlag as 0.
			Bundle data = msg.getData();
			data.getString("requestDevice");
			final int EditCmd = data.getInt("Eventtype");
			final int SaveIndex = data.getInt("SaveIndex");
			final int Allcounts = data.getInt("Allcounts");
			final byte[] callbackdata = data.getByteArray("data");
			final int EndFlag = data.getInt("EndFlag");
			// A message without a data array is only logged, and none of the command branches run.
			if (callbackdata == null) {
				Log.v("R", "--\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588SensorListActivity get data var4 is null");
			} else {
				// msg.what is the command type passed into the callback.
				switch (msg.what) {
				case 8451: {
					Log.e("R", "SensorListActivity get cmd operation  EditCmd=" + EditCmd + "   SaveIndex = \t" + SaveIndex + "   Endflag" + EndFlag);
					switch (EditCmd) {
					case 1: {// delete
						// EndFlag 1 marks the final reply of a sequence.
						if (EndFlag == 1) {
							if (AddAlarmAreaActivity.this.progressDialog.isShowing()) {
								AddAlarmAreaActivity.this.progressDialog.cancel();
							}
							ToastUtils.showShort(AddAlarmAreaActivity.this, R.string.del_success);
						}
						break;
					}
					case 2: {// update
						if (EndFlag == 1) {
							// The update toast needs a non-empty sensorList and isEditSensor 2;
							// the add toast below depends only on isEditSensor 1.
							if (AddAlarmAreaActivity.this.sensorList != null && sensorList.size() > 0) {
								if (isEditSensor == 2) {
									ToastUtils.showShort(AddAlarmAreaActivity.this, R.string.update_success);
									AddAlarmAreaActivity.this.adapter.notifyDataSetChanged();
								}
							}
							if (isEditSensor == 1) {
								ToastUtils.showShort(AddAlarmAreaActivity.this, R.string.addscuess);
							}
							isEditSensor = 0;  
						}
						break;
					}
					// Non-final replies carry sensor records of 40 bytes each. The final reply
					// only closes the dialog and refreshes the list.
					case 3: { // get all
						if (EndFlag == 1) {
							if (AddAlarmAreaActivity.this.progressDialog.isShowing()) {
								AddAlarmAreaActivity.this.progressDialog.cancel();
							}
							AddAlarmAreaActivity.this.adapter.notifyDataSetChanged();
						} else {
							// The length check stops reads past the array. For example, with
							// Allcounts 3 and 100 bytes, i=0 needs 40 bytes and i=1 needs 80, but
							// i=2 would need 120, so only 2 records are read.
							for (int i = 0; i < Allcounts && (i + 1) * 40 <= callbackdata.length; i++) {
								byte[] SensorDataGET_ALL = new byte[40];
								System.arraycopy(callbackdata, i * SensorDataGET_ALL.length + 0, SensorDataGET_ALL, 0, SensorDataGET_ALL.length);
								AVIOCTRLDEFs.sSensorInfoType nsensorGET_ALL = new AVIOCTRLDEFs.sSensorInfoType(SensorDataGET_ALL);
								Log.v("", "nsensorGET_ALL index " + (int) nsensorGET_ALL.getbSensorIndex());
								// Appended, so sensorList grows chunk by chunk until the EndFlag 1
								// reply.
								AddAlarmAreaActivity.this.sensorList.add(nsensorGET_ALL);
							}
							AddAlarmAreaActivity.this.adapter.notifyDataSetChanged();
						}
						break;
					}
					case 4: {
						if (EndFlag == 1) {
							if (AddAlarmAreaActivity.this.progressDialog.isShowing()) {
								AddAlarmAreaActivity.this.progressDialog.cancel();
							}
						}
						break;
					}

					}
					break;
				}
				case 8455:
					switch (EditCmd) {
					case 2:
						if (EndFlag == 1) {
							if (AddAlarmAreaActivity.this.progressDialog.isShowing()) {
								AddAlarmAreaActivity.this.progressDialog.cancel();
							}
							AddAlarmAreaActivity.this.adapter.notifyDataSetChanged();
						}
						break;
					case 3:
						if (EndFlag == 1) {
							if (AddAlarmAreaActivity.this.progressDialog.isShowing()) {
								AddAlarmAreaActivity.this.progressDialog.cancel();
							}
						}

						break;
					// After the last reply of sub-command 6, this screen closes.
					case 6: {
						if (EndFlag == 1) {
							if (AddAlarmAreaActivity.this.progressDialog.isShowing()) {
								AddAlarmAreaActivity.this.progressDialog.cancel();
							}
							AddAlarmAreaActivity.this.adapter.notifyDataSetChanged();
							finish();
						}
						break;
					}

					}
					break;
				// Closes the screen for sub-command 0 without checking EndFlag.
				case 8529:
					switch (EditCmd) {
					case 0: {
						if (AddAlarmAreaActivity.this.progressDialog.isShowing()) {
							AddAlarmAreaActivity.this.progressDialog.cancel();
						}
						AddAlarmAreaActivity.this.adapter.notifyDataSetChanged();
						finish();
						break;
					}
					}
					break;
				}

				super.handleMessage(msg);
			}
		};
	};

	/**
	 * Shows the literal text "failed" rather than a string resource.
	 */
	Runnable runnableRef = new Runnable() {
		@Override
		public void run() {

			ToastUtils.showShort(AddAlarmAreaActivity.this, "failed");
		}
	};

	/**
	 * Posted with runOnUiThread because the callbacks that trigger it may not run on the UI
	 * thread; it dismisses the dialog and shows the update-error toast.
	 */
	Runnable errortip = new Runnable() {
		@Override
		public void run() {
			AddAlarmAreaActivity.this.progressDialog.dismiss();
			showToast(R.string.update_error);
		}
	};

	/**
	 * Forwards a reply only while getRunningActivityName reports this class as running. The len
	 * parameter is not passed on, and no requestDevice is stored, so the handler reads it as null.
	 */
	@Override
	public void callBack433Data(String requestDevice, final byte[] data433, final int cmdtype,
			final int EditCmd, final int Allcounts, final int SaveIndex, final int EndFlag, final int len, int result) {
		if(MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())){
		Log.d("ddd", "xiao callBack433Data  this.handler.sendMessage cmdtype=" + cmdtype);

		if (result < 0) {
			runOnUiThread(errortip);
		} else {
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data433);
			bundle.putInt("Eventtype", EditCmd);
			bundle.putInt("SaveIndex", SaveIndex);
			bundle.putInt("Allcounts", Allcounts);
			bundle.putInt("EndFlag", EndFlag);
			Message message = new Message();
			message.what = cmdtype;
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
	}

	/**
	 * Reads data[16], so data must be non-null and hold at least 17 bytes. EndFlag is not stored,
	 * so the handler's EndFlag == 1 branches never fire for these messages.
	 */
	@Override
	public void CallBack_ProcessEventSensorReport(String did, byte[] data, final int cmdtype,
			final int Eventtype, final int t_of_day_sec, final int EndFlag, final int len, int result) {
		Log.d("ddd", "xiao CallBack_ProcessEventSensorReport  this.handler.sendMessage cmdtype=" + cmdtype);

		if (result < 0) {
			runOnUiThread(errortip);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("alarm_mode", (int) data[16]);
			bundle.putByteArray("data", data);
			bundle.putString("requestDevice", did);
			bundle.putInt("cmdtype", cmdtype);
			bundle.putInt("Eventtype", Eventtype);
			bundle.putInt("t_of_day_sec", t_of_day_sec);
			Message message = new Message();
			message.what = cmdtype;
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}

	/**
	 * Like the event-report callback, but it checks handler for null before sending. alarm_mode
	 * comes from data[16], not from the alarmmode parameter.
	 */
	@Override
	public void callBack_PushEventData(String did, byte[] data, final int cmdtype,
			final int Eventtype, final int t_of_day_sec, final int alarmmode, final int EndFlag, final int len, int result) {
		Log.d("ddd", "xiao callBack_PushEventData  this.handler.sendMessage(cmdtype=" + cmdtype);

		if (result < 0) {
			runOnUiThread(errortip);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("alarm_mode", (int) data[16]);
			bundle.putString("requestDevice", did);
			bundle.putByteArray("data", data);
			bundle.putInt("cmdtype", cmdtype);
			bundle.putInt("Eventtype", Eventtype);
			bundle.putInt("t_of_day_sec", t_of_day_sec);
			Message message = new Message();
			message.what = cmdtype;
			message.setData(bundle);
			if (handler != null) {
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * The capability, Wi-Fi, advance-info, preset and parameter-set callbacks from here on are
	 * required by the interface, and this screen leaves them empty.
	 */
	@Override
	public void CallBack_CameraCapabilityInfo(String did, String jcDevType, String jcProvider, int fgSupportPir, int fgSupportRF, int fgSupportMotor,
			int fgSupportAudioDuplex, int fgSupportBt, int fgIrLedUseArrayLed, int fgUseAudioAmpSw, int fgIrcutLineInverse, int fgIrcutDrvUseAmp,
			int fgIrcutDetectInverse, int fgDsaCtrlMotor, int fgDefaultTimeZone, int fgUseDsa, int fgUartRecvEn, int fgUserSettingAr0130Type,
			int fgCmosResetDirNormal, int fgSupportZibeeMode, int fgConnWifiUseNl80211, int fgDefaultEncodeModeIsNTSC, int fgSupportPreset, int fgSupportUpg,
			int fgSupportSetMotorTimer, int fgSupportTimerRf, int fgSupportAfsk, int bVer) {
	}

	@Override
	public void getWifiState(String did, int cmd, int result) {

	}


	@Override
	public void CallBackCameraAdvanceInfo(String jdid, String jmodel, String jvendor, int version, int channel,
			int total, int free, int valid, int videoquality, int videoflips, int envmode, int motionsensitivity,
			int alarmmode, int recordmode, int audioCodec, int pirsetting, int irsetting, int speakervolume,
			int micvolume, int Xstep_total, int Xstep_pos, int Ystep_total, int Ystep_pos, int zoomsetting,
			int nGMTDiff, int osdEnable, int isMotionEnable, int ir_led_mode, int capability, byte[] preset,
			String dwUbootVer, String dwEnvVer, String dwKernelVer, String dwRootfsVer, String sAppVer) {
		
	}

	/**
	 * Declared here but created in initView; sensorList is the same list the adapter displays.
	 */
	private List<Integer> sensorlistadded;
	private List<AVIOCTRLDEFs.sSensorInfoType> sensorList;

	/**
	 * Created in initView alongside the other lists.
	 */
	private List<AVIOCTRLDEFs.sSensorInfoType> AlarmsensorList;
	
	/**
	 * Preset add/remove results are not acted on by this screen.
	 */
	@Override
	public void CallBack_SetSensorAddPreset(boolean isAddSuccess) {
		
	}

	@Override
	public void CallBack_DelSensorToPreset(boolean isDelSuccess) {
		
	}

	@Override
	public void CallBackGetWIFIList(String did, byte[] wifiStatus,
			int wifiStatusLen) {
		
	}

	@Override
	public void CallBack_GetRecordTimeWeekResult(String did, byte[] recordTimeWeek,
			int cmdId) {
		
	}

	@Override
	public void CallBack_Get_Updatefileinfo(String did,
			UpdateType mUpdateType) {
	}
	
	@Override
	public void CallBack_SetMICParamCallback(String did, int result, int status) {
		
	}

	@Override
	public void CallBack_SetSpeakParamCallback(String did, int result, int status) {
		
	}

	@Override
	public void CallBack_SetTimeZoneParamCallback(String did, int result, int status) {
		
	}

	@Override
	public void CallBack_SetIRParamCallback(String did, int result, int status) {
		
	}

	@Override
	public void CallBack_SetIRLedParamCallback(String did, int result, int status) {
		
	}

	@Override
	public void CallBack_SetPIRParamCallback(String did, int result, int status) {
		
	}

	@Override
	public void CallBack_SetMotiondetectParamCallback(String did, int result, int status) {
		
	}

	@Override
	public void CallBack_SetAlarmModeParamCallback(String did, int result, int status) {
		
	}

	@Override
	public void CallBack_SetRecordTypeParamCallback(String did, int result, int status) {
		
	}

	@Override
	public void CallBack_SetVideoModeParamCallback(String did, int result, int status) {
		
	}

	@Override
	public void CallBack_SetEnvironmentModeParamCallback(String did, int result, int status) {
		
	}

	@Override
	public void CallBack_SetOSDItemParamCallback(String did, int result, int status) {
		
	}

	@Override
	public void CallBack_SetNewPasswordParamCallback(String did, int result, int status) {
		
	}

	@Override
	public void CallBack_SetWifiParamCallback(String did, int result, int status) {
		
	}

	@Override
	public void CallBack_SetFormatSDParamCallback(String did, int result, int status) {
		
	}


}

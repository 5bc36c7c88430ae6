/*
 * Lets the user switch a doorbell device between two PIR work modes and choose a PIR delay time.
 * The device uid and current mode come from the intent, the device is looked up through
 * MainCameraFragment, and the matching rows are highlighted. A mode click sends SetPIRParam with 0
 * or 1 and updates the highlight at once, without waiting for a reply. onResume registers this
 * activity as the system-parameter callback and requests the PIR level, and onPause unregisters
 * it. CallBack_SetPIRParamCallback fills in the delay label, and the delay dialog writes the
 * choice into the shared DeviceInfo before sending it to the device.
 */
package com.sylato;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.NvrDiskInfo;
import com.sylato.bean.UpdateType;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.UIFuntionUtil;

public class DoorBellWorkModeActivity extends BaseActivity implements OnClickListener,BridgeService.CallBack_GSetSystemParmCallbackResult {
	private String mDevUID;
	private DeviceInfo mDeviceInfo;
	/**
	 * Mode passed in by the caller: 0 and 1 select a mode, and -1 is used when the extra is
	 * missing.
	 */
	private int pirValue;
	
	/**
	 * Only one of these two containers is shown, depending on UIFuntionUtil.useKannSky(); both
	 * hold rows that lead to the same two modes.
	 */
	private LinearLayout doorbell_ll;
	private LinearLayout kannSky_ll;
	private RelativeLayout doorbell_rel;
	private RelativeLayout motion_rel;
	private ImageView bell_mode_img;
	private ImageView motion_img;
	
	private TextView setting_item_tv,setting_item_tv2;
	private RelativeLayout doorbell_saving_power_rel;
	private ImageView doorbell_saving_power_img;
	
	/**
	 * The first label shows the delay as text; the second holds the delay in seconds as a plain
	 * integer, which showPirTimeDelayDialog parses back, so it must always stay parseable.
	 */
	private TextView pir_change_timedelay_tv;
	private TextView pir_change_timedelay_tv2;
	private RelativeLayout pir_change_timedelay_ll;
	
	private RelativeLayout doorbell_smart_rel;
	private ImageView doorbell_smart_img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_doorbell_work_mode);
		mDevUID=getIntent().getStringExtra("uid");
		pirValue=getIntent().getIntExtra("pirValue", -1);
		// onResume and the delay dialog dereference this without a check, so the uid must name a
		// device MainCameraFragment already knows.
		mDeviceInfo=MainCameraFragment.getexistDevice(mDevUID);
		initView();
	}
	
	public void initView(){
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setBackgroundResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		TextView title=(TextView) findViewById(R.id.title);
		if (UIFuntionUtil.useKannSky()) {
			title.setText(""
					+ this.getString(R.string.smartsetting_mode16));
			
		}else {
			title.setText(""
					+ this.getString(R.string.smartsetting));
		}
		findViewById(R.id.left_ll).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		doorbell_saving_power_rel=(RelativeLayout) findViewById(R.id.doorbell_saving_power_rel);
		doorbell_saving_power_img=(ImageView) findViewById(R.id.doorbell_saving_power_img);
		setting_item_tv=(TextView) findViewById(R.id.setting_item_tv);
		setting_item_tv2=(TextView) findViewById(R.id.setting_item_tv2);
		
		doorbell_smart_rel=(RelativeLayout) findViewById(R.id.doorbell_smart_rel);
		doorbell_smart_img=(ImageView) findViewById(R.id.doorbell_smart_img);
		
		pir_change_timedelay_ll=(RelativeLayout) findViewById(R.id.pir_change_timedelay_ll);
		pir_change_timedelay_tv=(TextView) findViewById(R.id.pir_change_timedelay_tv);
		pir_change_timedelay_tv2=(TextView) findViewById(R.id.pir_change_timedelay_tv2);
		// Seeded with "0" so the parse in showPirTimeDelayDialog succeeds before any callback
		// arrives; with 0, no dialog option is highlighted.
		pir_change_timedelay_tv2.setText("0");
		
		doorbell_saving_power_rel.setOnClickListener(this);
		doorbell_smart_rel.setOnClickListener(this);
		pir_change_timedelay_ll.setOnClickListener(this);
		
		doorbell_ll=(LinearLayout) findViewById(R.id.doorbell_ll);
		kannSky_ll=(LinearLayout) findViewById(R.id.kannsky_ll);
		bell_mode_img=(ImageView) findViewById(R.id.bell_mode_img);
		motion_img=(ImageView) findViewById(R.id.motion_img);
		
		doorbell_rel=(RelativeLayout) findViewById(R.id.doorbell_rel);
		motion_rel=(RelativeLayout) findViewById(R.id.motion_rel);
		motion_rel.setOnClickListener(this);
		doorbell_rel.setOnClickListener(this);
		
		// Listeners are attached to the rows in both containers; the rows in the hidden container
		// just can't be reached.
		if(UIFuntionUtil.useKannSky()){
			doorbell_ll.setVisibility(View.GONE);
			kannSky_ll.setVisibility(View.VISIBLE);
		}else{
			doorbell_ll.setVisibility(View.VISIBLE);
			kannSky_ll.setVisibility(View.GONE);
		}
		
		// Only 0 and 1 are handled; any other value, such as the default -1, leaves both markers
		// as the layout inflates them.
		if(pirValue==0){
			doorbell_saving_power_img.setVisibility(View.VISIBLE);
			doorbell_smart_img.setVisibility(View.GONE);
			
			bell_mode_img.setVisibility(View.VISIBLE);
			motion_img.setVisibility(View.GONE);
			
			setting_item_tv.setTextColor(getResources().getColor(R.color.blue_light));
			setting_item_tv2.setTextColor(getResources().getColor(R.color.music_color));
		}else if(pirValue==1){
			doorbell_saving_power_img.setVisibility(View.GONE);
			doorbell_smart_img.setVisibility(View.VISIBLE);
			
			bell_mode_img.setVisibility(View.GONE);
			motion_img.setVisibility(View.VISIBLE);
			
			setting_item_tv.setTextColor(getResources().getColor(R.color.music_color));
			setting_item_tv2.setTextColor(getResources().getColor(R.color.blue_light));
		}
	}

	@Override
	public void onClick(View v) {
		// Each mode case covers two row ids that set the same PIR value. The UI is switched right
		// after the request is sent and is not rolled back if the device fails.
		switch (v.getId()) {
		
		case R.id.doorbell_saving_power_rel:
		case R.id.doorbell_rel:
			CPPPPIPCChannelManagement.getInstance().SetPIRParam(mDevUID, 0);
			doorbell_saving_power_img.setVisibility(View.VISIBLE);
			doorbell_smart_img.setVisibility(View.GONE);
			
			bell_mode_img.setVisibility(View.VISIBLE);
			motion_img.setVisibility(View.GONE);
			
			setting_item_tv.setTextColor(getResources().getColor(R.color.blue_light));
			setting_item_tv2.setTextColor(getResources().getColor(R.color.music_color));
			break;
		
		case R.id.motion_rel:
		case R.id.doorbell_smart_rel:
			CPPPPIPCChannelManagement.getInstance().SetPIRParam(mDevUID, 1);
			doorbell_saving_power_img.setVisibility(View.GONE);
			doorbell_smart_img.setVisibility(View.VISIBLE);
			
			bell_mode_img.setVisibility(View.GONE);
			motion_img.setVisibility(View.VISIBLE);
			
			setting_item_tv.setTextColor(getResources().getColor(R.color.music_color));
			setting_item_tv2.setTextColor(getResources().getColor(R.color.blue_light));
			break;
			
		case R.id.pir_change_timedelay_ll:
			showPirTimeDelayDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the callback so device replies are no longer delivered while the activity is
		// paused; onResume registers it again.
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers before requesting the PIR level so that the reply is routed to this activity's
		// callbacks.
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
		CPPPPIPCChannelManagement.getInstance().getPIRSensitiveLever(mDeviceInfo.UID);
	}

	@Override
	public void CallBack_Get_Updatefileinfo(String did, UpdateType updateType) {
		
	}

	@Override
	public void CallBack_ProcessEventSensorReport(String did, byte[] messageData,
			int devType, int serial, int reserved, int sensorType,
			int sensorChannel, int sensorState, int channel) {
		
	}

	@Override
	public void CallBack_SetVideoModeParamCallback(String did, int videoMode,
			int channel) {
		
	}

	@Override
	public void CallBack_SetEnvironmentModeParamCallback(String did,
			int environmentMode, int channel) {
		
	}

	@Override
	public void CallBack_SetPIRParamCallback(final String did, final int result,
			final int channel) {
		// Replies are handled only while this activity is the running one, as reported by
		// MainCameraFragment, and only for this device's uid. The work is posted to the UI thread
		// because it touches views.
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName()) && did.equals(mDevUID) ) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// On a regular channel (0 to 255), result carries the delay itself; for
					// example, a result of 60 sets the labels to the 60-second text and "60".
					if (channel >= 0 && channel <= 255)// 普通通道
					{
						int pirSetingLever = result;
						setPirDelayTime(pirSetingLever);

					} else if (channel == -999) { //主设备
						// A result of 0 means success; the label then shows
						// mDeviceInfo.mPirDelayLever, which the dialog set before sending the
						// request.
						if (result == 0) {
							setPirDelayTime(mDeviceInfo.mPirDelayLever);
							showToast(R.string.update_success);
						} else {
							showToast(R.string.update_error);
						}

					} else {
						// For any other channel, only the success or failure toast is shown, and
						// the labels are left as they were.
						if (result == 0)
							showToast(R.string.update_success);
						else
							showToast(R.string.update_error);
					}

				}
			});
		}
		
	}

	@Override
	public void CallBack_SetMICParamCallback(String did, int result, int channel) {
		
	}

	@Override
	public void CallBack_SetSpeakParamCallback(String did, int result,
			int channel) {
		
	}

	@Override
	public void CallBack_SetIRParamCallback(String did, int result, int channel) {
		
	}

	@Override
	public void CallBack_SetNewPasswordParamCallback(String did, int result,
			int channel) {
		
	}

	@Override
	public void CallBack_SetMotiondetectParamCallback(String did, int result,
			int channel) {
		
	}

	@Override
	public void CallBack_SetAlarmModeParamCallback(String did, int result,
			int channel) {
		
	}

	@Override
	public void CallBack_SetFormatSDParamCallback(String did, int result,
			int channel) {
		
	}

	@Override
	public void CallBack_SetTimeZoneParamCallback(String did,
			int autoChangeTimeZone, int timeZone) {
		
	}

	@Override
	public void CallBack_SetIRLedParamCallback(String did, int result,
			int channel) {
		
	}

	@Override
	public void CallBack_SetWifiParamCallback(String did, int result,
			int channel) {
		
	}

	@Override
	public void CallBack_SetRecordTypeParamCallback(String did, int recordType,
			int channel) {
		
	}

	@Override
	public void CallBack_SetOSDItemParamCallback(String did, int result,
			int channel) {
		
	}

	@Override
	public void CallBack_SetSensorAddPreset(boolean success) {
		
	}

	@Override
	public void CallBack_DelSensorToPreset(boolean success) {
		
	}

	@Override
	public void CallBack_GetRecordTimeWeekResult(String did, byte[] data, int channel) {
		
	}

	@Override
	public void CallBack_CameraCapabilityInfo(String did, String name, String version,
			int cap01, int cap02, int cap03, int cap04, int cap05, int cap06,
			int cap07, int cap08, int cap09, int cap10, int cap11, int cap12,
			int cap13, int cap14, int cap15, int cap16, int cap17, int cap18,
			int cap19, int cap20, int cap21, int cap22, int cap23, int cap24,
			int cap25, int cap26, int cap27) {
		
	}

	@Override
	public void getNvrDeviceInfoCallback(String uid, String devicetype,
			String LoadVersion, String AppVersion, String USVersion,
			String packageValue, String ch_count, byte[] nvr_sysver) {
		
	}

	@Override
	public void getWifiState(String devName, int wifiState, int connTimeOutCount) {
		
	}
	
	@Override
	public void callBackIpcAllConfiguration(boolean isSupport) {
		
	}

	@Override
	public void callBackGetNvrDiskInfo(NvrDiskInfo mNvrDiskInfo) {
		
	}

	@Override
	public void callBack433Data(String dev, byte[] data, int nvrChannel,
			int dataType, int dataLength, int opertype, int sensorID,int dateState, int dateSource) {
		
	}

	@Override
	public void callBack_PushEventData(String did, byte[] PushData,
			int sensorType, int sensorNo, int linkage, int type,
			int DeviceType, int Err,int Repeat, int channel) {
		
	}
	
	@Override
	public void CallBackGetWIFIList(String did, byte[] responseData, int result) {
		
	}

	@Override
	public void CallBackCameraAdvanceInfo(String did, String MDID,String SOFAddr,
			int format, int CameraWorkMode, int ImageResolution,
			int ImageReverse, int AlaramEnable, int AudioQudity,
			int SDStorage, int SDStatus, int SDTotalsize, int SDFreesize, int OV9712,int DingDingEnable ,int WifiCoverage ,int SpeexVoiceType,int Mccid, int lowpowerpercent, int rtsp, int tutk, int ipport, int LedEnable,
			int LedyStrength, int LedgStrength, int LedbStrength,
			int LedwStrength, int lookthroughStatus, int reserved, byte[] preset,
			String curr_version, String update_version, String update_time,
			String update_filepath, String update_describe, int DSTEnable) {

	}
	/**
	 * Maps a delay in seconds to its label and numeric text. Only 30, 60, 300, 600 and 900 are
	 * recognised; any other value, such as 45, leaves both labels unchanged.
	 */
	public void setPirDelayTime(int pirDelayTime) {
		switch (pirDelayTime) {
		case 30:
			pir_change_timedelay_tv.setText(R.string.pir_time_delay1);
			pir_change_timedelay_tv2.setText("30");
			break;
		case 60:
			pir_change_timedelay_tv.setText(R.string.pir_time_delay2);
			pir_change_timedelay_tv2.setText("60");
			break;
		case 300:
			pir_change_timedelay_tv.setText(R.string.pir_time_delay3);
			pir_change_timedelay_tv2.setText("300");
			break;
		case 600:
			pir_change_timedelay_tv.setText(R.string.pir_time_delay4);
			pir_change_timedelay_tv2.setText("600");
			break;
		case 900:
			pir_change_timedelay_tv.setText(R.string.pir_time_delay5);
			pir_change_timedelay_tv2.setText("900");
			break;
		}
	}
	/***
	 * 弹出延时时间转换的方法
	 */
	public void showPirTimeDelayDialog() {
		final AlertDialog mAlertDialog = new AlertDialog.Builder(this)
				.create();

		View view = mAlertDialog.getLayoutInflater().inflate(
				R.layout.item_ipc_setting_choose, null);
		mAlertDialog.setView(view);
		TextView setting_title_tv = (TextView) view
				.findViewById(R.id.setting_title_tv);
		final TextView options01_tv = (TextView) view
				.findViewById(R.id.options01_tv);
		final TextView options02_tv = (TextView) view
				.findViewById(R.id.options02_tv);
		final TextView options03_tv = (TextView) view
				.findViewById(R.id.options03_tv);
		final TextView options04_tv = (TextView) view
				.findViewById(R.id.options04_tv);
		final TextView options05_tv = (TextView) view
				.findViewById(R.id.options05_tv);

		setting_title_tv.setText(getString(R.string.pir_time_delay));

		options01_tv.setText(getString(R.string.pir_time_delay1));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.pir_time_delay2));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.pir_time_delay3));
		options03_tv.setVisibility(View.VISIBLE);
		options04_tv.setText(getString(R.string.pir_time_delay4));
		options04_tv.setVisibility(View.VISIBLE);
		options05_tv.setText(getString(R.string.pir_time_delay5));
		options05_tv.setVisibility(View.VISIBLE);

		// Reads the currently shown delay back from the numeric label to decide which option to
		// highlight; the initial "0" matches no case.
		int pirValue = Integer.parseInt(pir_change_timedelay_tv2.getText().toString().trim());
		switch (pirValue) {
		case 30:
			options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		case 60:
			options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		case 300:
			options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		case 600:
			options04_tv.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		case 900:
			options05_tv.setTextColor(getResources().getColor(R.color.blue_light));
			break;
		}
		

		options01_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the choice in the shared DeviceInfo before sending, so a success reply on
				// channel -999 can show it. The existing pirsetting is passed through unchanged,
				// and the seconds are cast to short.
				mDeviceInfo.mPirDelayLever = 30;
				CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(
						mDeviceInfo.UID, mDeviceInfo.pirsetting, 0,
						(short)30);
				mAlertDialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same sequence as the first option, for 60 seconds.
				mDeviceInfo.mPirDelayLever = 60;
				CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(
						mDeviceInfo.UID, mDeviceInfo.pirsetting, 0,
						(short)60);
				mAlertDialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same sequence, for 300 seconds.
				mDeviceInfo.mPirDelayLever = 300;
				CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(
						mDeviceInfo.UID, mDeviceInfo.pirsetting, 0,
						(short)300);
				mAlertDialog.dismiss();
			}
		});
		options04_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same sequence, for 600 seconds.
				mDeviceInfo.mPirDelayLever = 600;
				CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(
						mDeviceInfo.UID, mDeviceInfo.pirsetting, 0,
						(short)600);
				mAlertDialog.dismiss();
			}
		});
		options05_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same sequence, for 900 seconds.
				mDeviceInfo.mPirDelayLever = 900;
				CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(
						mDeviceInfo.UID, mDeviceInfo.pirsetting, 0,
						(short)900);
				mAlertDialog.dismiss();
			}
		});
		// The dialog is created without buttons; it closes when an option is picked or when it is
		// dismissed.
		mAlertDialog.show();
	}
	
}

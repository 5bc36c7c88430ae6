/*
 * Collects a name and password for a camera identified either by a scanned UID string or by a LAN
 * search result passed in the intent, then stores it through DatabaseManager and returns to the
 * caller. onCreate reads the intent extras and picks a layout by the application's version
 * sub-name. initViews wires the widgets and fills default text, and updateDeviceText derives the
 * default name from the device type and UID. Clicks flow through onClick into small update methods
 * that redraw switches from shared fields (faceDirection, vrMode, isNvr, pwdVisible). The finish
 * button leads to saveDevice, which rejects duplicates in MainCameraFragment.DeviceList, inserts
 * the record, registers the UID with MiPushClient and finishes with result 1114.
 */
package com.velbevo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.LanSerchNVRResult;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.StringUtils;
import com.sylato.widget.EditTextDrawable;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Iterator;

public class ConfigAddDeviceInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleView;
	private ImageView backButton;
	private EditText nameEdit;
	private EditTextDrawable pwdEdit;
	private Button finishButton;
	private TextView uidView;
	
	/**
	 * LAN search result from the "deviceInfo2" extra; when it is null, scanResult supplies the UID
	 * for naming, the duplicate check and the insert.
	 */
	private LanSerchNVRResult deviceInfo;
	private String scanResult;
	private int reservedInt = -1;
	/**
	 * 1 selects the NVR label and passes 0 to addDevice; any other value is treated as a camera.
	 * -1 means the int extra was absent, which triggers the bundle fallback in onCreate.
	 */
	private int enterType = -1;
	private boolean hasAdd;
	private long dbId;

	private String deviceName, password;
	private RelativeLayout pwdLayout;
	private ImageView pwdDivider;
	private String defaultUsername = "admin";
	private String defaultPassword = "admin";
	
	private Drawable showPwdIcon;
	private Drawable hidePwdIcon;

	//camera position
	private int faceDirection=-1;
	
	private ImageView faceFrontIv,faceDownIv;
	
	//VR model
	private boolean vrMode=false;
	private ImageView vrModeMarkIv;
	private LinearLayout vrModeMarkLl;
	

	private boolean isNvr;
	private ImageView nvrSwitchImg;
	/**
	 * Starts true, so the password field opens as plain text; the right-hand drawable of the field
	 * flips it.
	 */
	private boolean pwdVisible = true;
	
	private RelativeLayout nvrRel;
	
	private RelativeLayout titleFather;
	private View titleLine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Version sub-name "13" selects an alternate layout that also holds the NVR row bound in
		// initViews.
		if (UbiaApplication.getInstance().getVersionNameSub().equals("13")) {
			setContentView(R.layout.keerper_add_device_login_camera);
		} else {
			setContentView(R.layout.activity_add_device_login_camera);
		}
		
		enterType = getIntent().getIntExtra("enterType", -1);
		scanResult = getIntent().getStringExtra("scanResult");
		hasAdd = getIntent().getBooleanExtra("hasAdd", false);
		Bundle bundle = getIntent().getExtras();
		deviceInfo = (LanSerchNVRResult) bundle
				.getSerializable("deviceInfo2");
		// enterType still -1 means the direct int extra was missing, so both enterType and hasAdd
		// are re-read from the extras bundle.
		if (enterType == -1) {
			enterType = bundle.getInt("enterType");
			hasAdd = bundle.getBoolean("hasAdd");
		}
		// initViews needs scanResult, deviceInfo and enterType already set, since it writes them
		// into the UID and name fields and chooses which views to bind.
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child started with request code 1113 that ends with 1114 has its data forwarded
		// unchanged and this screen closes as well, so the caller receives that result directly.
		if (requestCode == 1113) {
			if (resultCode == 1114) {
				setResult(1114, data);
				finish();
			}
		}
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.device_online));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		// Only the version-13 layout has the NVR row, so nvrSwitchImg is bound and its clicks
		// registered only here; the nvr_rel and ipc_nvr_img cases in onClick rely on this.
		if (UbiaApplication.getInstance().getVersionNameSub().equals("13")) {
			titleFather = (RelativeLayout) findViewById(R.id.title_father);
			titleFather.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
			titleLine = findViewById(R.id.title_line);
			titleLine.setVisibility(View.GONE);
			titleView.setText(R.string.addgroupdevice);
			nvrRel = (RelativeLayout) findViewById(R.id.nvr_rel);
			nvrSwitchImg = (ImageView) findViewById(R.id.ipc_nvr_img);
			nvrSwitchImg.setOnClickListener(this);
			nvrRel.setOnClickListener(this);
		}
		uidView = (TextView) findViewById(R.id.selectuid_tv);
		nameEdit = (EditText) findViewById(R.id.login_camera_name_et);
		pwdEdit = (EditTextDrawable) findViewById(R.id.login_pwd_et2);
		finishButton = (Button) findViewById(R.id.finish_bt);
		// The "admin" name set here is replaced by updateDeviceText further down, so the name
		// field ends up holding a type label plus a UID prefix.
		uidView.setText(scanResult);
		nameEdit.setText(defaultUsername);
		finishButton.setText(R.string.next_step);
		finishButton.setOnClickListener(this);

    	
    	pwdLayout = (RelativeLayout) findViewById(R.id.pwd_rel);
    	pwdDivider = (ImageView) findViewById(R.id.device_pwd_div);
    	pwdDivider.setVisibility(View.GONE);
 		findViewById(R.id.left_ll).setOnClickListener(this);
 		findViewById(R.id.device_name_div).setVisibility(View.GONE);
		findViewById(R.id.device_name_div2).setVisibility(View.VISIBLE);
 		pwdLayout.setVisibility(View.VISIBLE);
 		pwdEdit.setText(defaultPassword);
 		pwdDivider.setVisibility(View.VISIBLE);
 		// After these toggles the password row and its divider are shown, device_name_div is shown
 		// and device_name_div2 is hidden.
 		finishButton.setText(R.string.finish);
 		
 		findViewById(R.id.device_name_div).setVisibility(View.VISIBLE);
		findViewById(R.id.device_name_div2).setVisibility(View.GONE);

 
		// setCompoundDrawables draws each drawable at its own bounds, so both icons get their
		// intrinsic size before updatePwdVisibility swaps them in.
		hidePwdIcon = getResources().getDrawable(R.drawable.add_icon_seen_press);
		showPwdIcon = getResources().getDrawable(R.drawable.add_icon_seen);
		hidePwdIcon.setBounds(0, 0, hidePwdIcon.getIntrinsicWidth(), hidePwdIcon.getIntrinsicHeight());
		showPwdIcon.setBounds(0, 0, showPwdIcon.getIntrinsicWidth(), showPwdIcon.getIntrinsicHeight());
    	pwdEdit.setDrawableListener(drawableListener);
    	
    	updatePwdVisibility();

 		updateDeviceText();
		// Face-direction and VR views are bound only for enterType 0. The VR rows are shown and
		// then hidden, so they stay hidden either way, and the two update calls sync the images
		// with the initial -1 and false state.
		if(enterType==0){
 			faceFrontIv=(ImageView) findViewById(R.id.face_horizon_iv);
			faceDownIv=(ImageView) findViewById(R.id.face_down_iv);
			vrModeMarkIv=(ImageView)findViewById(R.id.vrmode_mark_iv);
			vrModeMarkLl=(LinearLayout)findViewById(R.id.vrmode_mark_change_ll);
			findViewById(R.id.face_down_ll).setOnClickListener(this);
			findViewById(R.id.face_horizon_ll).setOnClickListener(this);
			findViewById(R.id.face_down_iv).setOnClickListener(this);
			findViewById(R.id.face_horizon_iv).setOnClickListener(this);
			findViewById(R.id.vrmode_mark_change_rl).setOnClickListener(this);
			findViewById(R.id.vrmode_mark_change_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.vrmode_mark_change_ll).setVisibility(View.VISIBLE);
			
			findViewById(R.id.vrmode_mark_change_rl).setVisibility(View.GONE);
			findViewById(R.id.vrmode_mark_change_ll).setVisibility(View.GONE);
			
			updateFaceDirection();
			updateVrModeSwitch();
		}else{
			findViewById(R.id.vrmode_mark_change_rl).setVisibility(View.GONE);
			findViewById(R.id.vrmode_mark_change_ll).setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Builds a default name from a type label plus the first three characters of the UID (via
	 * StringUtils.substring) and shows the UID. With deviceInfo present the isNVR and iscamera
	 * checks run first, but the enterType branch runs last and its text is what remains: for
	 * example, enterType 1 with UID "ABC..." leaves the camera_NVR string followed by " ABC".
	 */
	private void updateDeviceText() {
		
		if (null != deviceInfo) {
			
			if (deviceInfo.isNVR) {
				nameEdit.setText(getString(R.string.camera_NVR)+ " " + StringUtils.substring(deviceInfo.UID, 0, 3));
			}
			if (deviceInfo.iscamera) {
				nameEdit.setText(getString(R.string.ipc_camera) + " " + StringUtils.substring(deviceInfo.UID, 0, 3));
			}
			
			if(enterType==1){
				nameEdit.setText(getString(R.string.camera_NVR)+ " " + StringUtils.substring(deviceInfo.UID, 0, 3));
				
			}else{
				nameEdit.setText(getString(R.string.ipc_camera) + " " + StringUtils.substring(deviceInfo.UID, 0, 3));
			}
			uidView.setText(deviceInfo.UID);
		} else {
			if(enterType==1){
				nameEdit.setText(getString(R.string.camera_NVR) + " " + StringUtils.substring(scanResult, 0, 3));
			}else{
				nameEdit.setText(getString(R.string.ipc_camera) + " " + StringUtils.substring(scanResult, 0, 3));
			}
			
			uidView.setText(scanResult);
		}
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		
			// 2 and 4 are the two face-direction choices; -1 means none has been chosen yet, which
			// saveDevice rejects while VR mode is on.
			case R.id.face_down_ll:
			case R.id.face_down_iv:
				faceDirection=2;
				updateFaceDirection();
				break;
			case R.id.face_horizon_ll:
			case R.id.face_horizon_iv:
				faceDirection=4;
				updateFaceDirection();
				break;
			// Toggling isNvr rewrites the name field; saveDevice later maps isNvr onto enterType
			// on the version-13 layout.
			case R.id.nvr_rel:
			case R.id.ipc_nvr_img:
				isNvr = !isNvr;
				updateNvrSwitch();
				break;
			case R.id.vrmode_mark_change_rl:
			case R.id.vrmode_mark_iv:
				vrMode=!vrMode;
				updateVrModeSwitch();
				break;
			// Both fields must be non-empty. They are captured into deviceName and password here,
			// and saveDevice reads those fields rather than the widgets.
			case R.id.finish_bt:
				deviceName = nameEdit.getText().toString();
				password = pwdEdit.getText().toString();
				if (StringUtils.isEmpty(deviceName) || StringUtils.isEmpty(password)) {
					showToast(R.string.configuration_information);
				} else {
					     saveDevice();
				}
				break;
			case R.id.left_ll:
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Runs the VR check, then the duplicate check, then the insert, so a duplicate is reported
	 * only after the face-direction requirement passes.
	 */
	private void saveDevice() {
		Iterator<DeviceInfo> device = MainCameraFragment.DeviceList.iterator();
		boolean isAddRepeat1 = false;
		Log.i("mycamera", "camera:" + MainCameraFragment.DeviceList.size());
		// Compares UIDs without regard to case against each loaded device, using deviceInfo.UID
		// when a search result exists and the raw scanResult otherwise; each pass calls next()
		// exactly once.
		while (device.hasNext()) {
			if (deviceInfo == null) {
				if (scanResult.equalsIgnoreCase(device.next().UID)) {
					isAddRepeat1 = true;
					break;
				}
			} else {
				if (deviceInfo.UID.equalsIgnoreCase(device.next().UID)) {
					isAddRepeat1 = true;
					break;
				}
			}
		}
		
		if (vrMode&&faceDirection==-1) {
				getHelper().showMessage(R.string.page6_tips_add_camera_facedirection);
		}else if (isAddRepeat1) {
				getHelper().showMessage(R.string.tips_add_camera_duplicated);
				Intent it = new Intent();
				setResult(1114, it);
				finish();
		}else {
				// On version 13, enterType is recomputed from the switch (on gives 1, off gives 0)
				// before the insert; updateDeviceText only refreshes the screen, because the
				// stored name was already captured in onClick.
				if (UbiaApplication.getInstance().getVersionNameSub().equals("13")) {
					if (isNvr) {
						enterType = 1;
					} else {
						enterType = 0;
					}
					updateDeviceText();
				}
				// The last three addDevice arguments come from state: enterType 1 passes 0 and any
				// other value passes 1, then faceDirection (-1, 2 or 4), then vrMode as 1 or 0. A
				// scanned device passes 0 where a search result supplies getDwSupportMaxChannelNs
				// and getFgSupportApMode.
				if (deviceInfo == null) {
					DatabaseManager dbm = new DatabaseManager(ConfigAddDeviceInfoActivity.this);
					dbId = dbm.addDevice(deviceName, StringUtils.dealUIDData(scanResult), "", "", "admin", password, 3, 0, 0,0, 0, 4, enterType==1?0:1,faceDirection,vrMode?1:0);
					// Registers the same processed UID that was just stored in the database.
					MiPushClient.setUserAccount(this,StringUtils.dealUIDData(scanResult),null);
				
				} else {
					DatabaseManager dbm = new DatabaseManager(ConfigAddDeviceInfoActivity.this);
					dbId = dbm.addDevice(deviceName, deviceInfo.UID, "", "",
							"admin", password, 3, 0, 0,
							deviceInfo.getDwSupportMaxChannelNs(),
							deviceInfo.getFgSupportApMode(), 4,enterType==1?0:1,faceDirection,vrMode?1:0);
					MiPushClient.setUserAccount(this,deviceInfo.UID,null);
					
				}
				Toast.makeText(
						ConfigAddDeviceInfoActivity.this,
						getText(R.string.tips_add_camera_ok).toString(),
						Toast.LENGTH_SHORT).show();
				// The row id returned by addDevice goes back in the db_id extra with result 1114,
				// after the application-wide add_mycamera flag is set.
				UbiaApplication.add_mycamera = true;
				Intent it = new Intent();
				it.putExtra("db_id", dbId);
				setResult(1114, it);
				finish();
		}
	}
	
	
	/**
	 * Swaps only the right compound drawable (index 2 of left, top, right, bottom) and the
	 * transformation method. Visible text shows hidePwdIcon and masked text shows showPwdIcon; the
	 * cursor is then moved to the end of the text.
	 */
	private void updatePwdVisibility() {
		if (pwdVisible) {
			pwdEdit.setCompoundDrawables(pwdEdit.getCompoundDrawables()[0],
					pwdEdit.getCompoundDrawables()[1],
					hidePwdIcon,
					pwdEdit.getCompoundDrawables()[3]);
			pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			pwdEdit.setCompoundDrawables(pwdEdit.getCompoundDrawables()[0],
					pwdEdit.getCompoundDrawables()[1],
					showPwdIcon,
					pwdEdit.getCompoundDrawables()[3]);
			pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		pwdEdit.setSelection(pwdEdit.getText().length());
	}
	
	/**
	 * A tap on the right drawable of the password field flips pwdVisible; taps on the left
	 * drawable do nothing.
	 */
	EditTextDrawable.DrawableListener drawableListener = new EditTextDrawable.DrawableListener() {

		@Override
		public void onRight() {
			pwdVisible = !pwdVisible;
			updatePwdVisibility();
		}

		@Override
		public void onLeft() {}
	};

	// camera position
	protected void updateFaceDirection() {
		// Highlights the chosen direction's image. At -1 neither branch runs and the layout's own
		// images remain. Only reachable after the enterType-0 views are bound.
		if (2==faceDirection) {
			faceDownIv.setImageResource(R.drawable.facedown_on);
			faceFrontIv.setImageResource(R.drawable.facefront);

		}else if(4==faceDirection){
			faceDownIv.setImageResource(R.drawable.facedown);
			faceFrontIv.setImageResource(R.drawable.facefront_on);
		}
	}
	
	/**
	 * 是否是nvr switch
	 * 
	 */
	public void updateNvrSwitch() {
		// Rebuilds the name from the first three characters of scanResult with the NVR or camera
		// label, overwriting anything typed, and sets the switch image to match isNvr.
		if (isNvr) {
			nameEdit.setText(getString(R.string.camera_NVR)
					+ " " + StringUtils.substring(scanResult, 0, 3));
			nvrSwitchImg.setImageResource(R.drawable.setting_switch_on);
			nvrSwitchImg.setImageResource(R.drawable.setting_switch_on);
		} else {
			nvrSwitchImg.setImageResource(R.drawable.setting_switch_off);
			nvrSwitchImg.setImageResource(R.drawable.setting_switch_off);
			nameEdit.setText(getString(R.string.ipc_camera) + " "
					+ StringUtils.substring(scanResult, 0, 3));
		}
	}
	
	// VR Model
	protected void updateVrModeSwitch() {

		// The switch image follows vrMode, and the vrmode_mark_change_ll row is visible only while
		// VR mode is on.
		if (vrMode) {
			vrModeMarkIv.setImageResource(R.drawable.setting_switch_on);
			vrModeMarkIv.setImageResource(R.drawable.setting_switch_on);
		}else {
			vrModeMarkIv.setImageResource(R.drawable.setting_switch_off);
			vrModeMarkIv.setImageResource(R.drawable.setting_switch_off);
		}
		
		if(vrMode){	vrModeMarkLl.setVisibility( View.VISIBLE);
			}else {	
		vrModeMarkLl.setVisibility(View.GONE);
		}
	}
	
}

/*
 * Adds a device from a scanned UID or from a LAN search result passed in the intent, using a
 * user-entered name and security code, and stores it through DatabaseManager. onCreate processes
 * scanResult with StringUtils.dealUIDData and falls back to the bundle for enterType and hasAdd.
 * The next button runs onClick's validation and then addDevice2, which rejects duplicates in
 * MainCameraFragment.DeviceList before inserting, tagging the UID with NotificationTagManager and
 * returning result 1114.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.LanSerchNVRResult;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.NotificationTagManager;
import com.sylato.util.StringUtils;

import java.util.Iterator;

public class ConfigAddVelbevoDeviceInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleView;
	private ImageView backButton;
	private EditText nameEdit;
	private EditText pwdEdit;
	private TextView nextButton;
	
	private LanSerchNVRResult deviceInfo;
	private String scanResult;
	private int enterType = -1;
	private boolean hasAdd;
	private long dbId;

	private String deviceName, securityCode;
	//camera position
	private int faceDirection=-1;
	
	
	//VR model
	private boolean vrMode=false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.velbevo_device_add_activity);
		
		enterType = getIntent().getIntExtra("enterType", -1);
		scanResult = getIntent().getStringExtra("scanResult");
		// scanResult is processed once here, so the duplicate check, the default name and the
		// stored UID in addDevice2 all use the processed form.
		scanResult = StringUtils.dealUIDData(scanResult);
		hasAdd = getIntent().getBooleanExtra("hasAdd", false);
		Bundle bundle = getIntent().getExtras();
		deviceInfo = (LanSerchNVRResult) bundle
				.getSerializable("deviceInfo2");
		// enterType still -1 means the int extra was missing, so enterType and hasAdd are read
		// from the extras bundle instead.
		if (enterType == -1) {
			enterType = bundle.getInt("enterType");
			hasAdd = bundle.getBoolean("hasAdd");
		}
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child started with request 1113 that ends with 1114 has its data passed through, and
		// this screen closes too.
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
		titleView.setText(getResources().getString(R.string.velbevo_add_device));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.device_name_edit);
		pwdEdit=(EditText)findViewById(R.id.device_pwd_edit);
		nextButton=(TextView)findViewById(R.id.camera_reset_next);
		nextButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		
			case R.id.back:
			case R.id.left_ll:
				finish();
				break;
			case R.id.camera_reset_next:
				deviceName=nameEdit.getText().toString();
				securityCode=pwdEdit.getText().toString();
				// Only the security code is required. An empty name defaults to "IPC " plus the
				// first three characters of the processed UID, so a UID starting with "XYZ" gives
				// "IPC XYZ".
				if(StringUtils.isEmpty(securityCode)){
					showToast(R.string.tips_dev_security_code);
				}else{
					if(StringUtils.isEmpty(deviceName)){
						deviceName="IPC "+StringUtils.dealUIDData(scanResult).substring(0, 3);
					}
					addDevice2();
				}
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * Checks VR setup first, then scans the loaded devices for a case-insensitive UID match, and
	 * inserts only when neither check stops it; a duplicate still returns 1114 without a db_id
	 * extra.
	 */
	private void addDevice2(){
		Iterator<DeviceInfo> device = MainCameraFragment.DeviceList.iterator();
		boolean isAddRepeat1 = false;
		Log.i("mycamera", "camera:" + MainCameraFragment.DeviceList.size());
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
				// enterType 1 passes 0 to addDevice and any other value passes 1. faceDirection
				// and vrMode go in as their current values, which start at -1 and 0.
				if (deviceInfo == null) {
					DatabaseManager dbm = new DatabaseManager(ConfigAddVelbevoDeviceInfoActivity.this);
					dbId = dbm.addDevice(deviceName, StringUtils.dealUIDData(scanResult), "", "", "admin", securityCode, 3, 0, 0,0, 0, 4, enterType==1?0:1,faceDirection,vrMode?1:0);
					NotificationTagManager.getInstance().addTag(StringUtils.dealUIDData(scanResult));
				} else {
					DatabaseManager dbm = new DatabaseManager(ConfigAddVelbevoDeviceInfoActivity.this);
					dbId = dbm.addDevice(deviceName, deviceInfo.UID, "", "","admin", securityCode, 3, 0, 0,
							deviceInfo.getDwSupportMaxChannelNs(),
							deviceInfo.getFgSupportApMode(), 4,enterType==1?0:1,faceDirection,vrMode?1:0);
					NotificationTagManager.getInstance().addTag(deviceInfo.UID);
				}
				Toast.makeText(
						ConfigAddVelbevoDeviceInfoActivity.this,
						getText(R.string.tips_add_camera_ok).toString(),
						Toast.LENGTH_SHORT).show();
				// The row id from addDevice is returned in the db_id extra with result 1114, after
				// the application-wide add_mycamera flag is set.
				UbiaApplication.add_mycamera = true;
				Intent it = new Intent();
				it.putExtra("db_id", dbId);
				setResult(1114, it);
				finish();
		}
	}
}

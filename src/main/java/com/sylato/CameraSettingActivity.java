/*
 * Settings hub for one camera: shows its UID, name, location and alarm state, opens the sub-screen
 * for each setting, and removes the device. The DeviceInfo comes from the "device" extra and is
 * forwarded to every sub-screen. onDeviceInfoUpdated swaps in a newer copy, so screens opened
 * later get current values. When the "ShouldCloseCamera" extra is true or absent, the camera is
 * opened on create and its PPPP channel is stopped on destroy. Removal runs a confirm dialog, then
 * the remote removeDevice call, then the local database delete.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.keeper.keeperlive.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.otto.Subscribe;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.http.HttpClient;
import com.sylato.manager.CameraManager;
import com.sylato.util.ShowDialogCallback;
import com.sylato.widget.MyProgressBar;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.velbevo.VelbeVoAddDeviceActivity;

import org.json.JSONObject;

public class CameraSettingActivity extends BaseActionBarActivity implements View.OnClickListener {

	private TextView edtName, edtLocation, tvUID, tvAlarm;
	private DeviceInfo mDevice;
	/**
	 * Defaults to true; it decides both whether onCreate opens the camera and whether onDestroy
	 * stops its channel, so the two stay paired.
	 */
	private boolean mShouldCloseCamera;
	private MyCamera myCamera;
	private MyProgressBar mProgressBar;
	private static final int MENU_SAVE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.menu_title);
		setContentView(R.layout.camera_setting);

		mShouldCloseCamera = getIntent().getBooleanExtra("ShouldCloseCamera", true);

		mProgressBar = new MyProgressBar(this);

		mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
		edtName = (TextView) findViewById(R.id.edtDeviceName);
		tvUID = (TextView) findViewById(R.id.tvUID);
		edtLocation = (TextView) findViewById(R.id.edtDeviceAddress);
		tvAlarm = (TextView) findViewById(R.id.tvAlarm);

		tvUID.setText(mDevice.UID);
		edtName.setText(mDevice.nickName);
		edtLocation.setText(mDevice.location);

		if (mDevice.isAlarm) {
			tvAlarm.setText(R.string.camera_alarm_opened);
		} else {
			tvAlarm.setText(R.string.camera_alarm_closed);
		}

		myCamera = CameraManager.getCamera(mDevice);

		if (mShouldCloseCamera) {
			CameraManager.OpenCamera(myCamera);
		}

		findViewById(R.id.rlUID).setOnClickListener(this);
		findViewById(R.id.rlName).setOnClickListener(this);
		findViewById(R.id.rlLocation).setOnClickListener(this);
		findViewById(R.id.rlAlarmSetting).setOnClickListener(this);
		findViewById(R.id.rlOtherSetting).setOnClickListener(this);
		findViewById(R.id.btnCameraRemove).setOnClickListener(this);
		findViewById(R.id.rlSDCardSetting).setOnClickListener(this);
		findViewById(R.id.rlCameraUpgrade).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Subscribe
	public void onDeviceInfoUpdated(DeviceInfo device) {
		mDevice = device;
		tvUID.setText(mDevice.UID);
		edtName.setText(mDevice.nickName);
		edtLocation.setText(mDevice.location);

		if (mDevice.isAlarm) {
			tvAlarm.setText(R.string.camera_alarm_opened);
		} else {
			tvAlarm.setText(R.string.camera_alarm_closed);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The channel is stopped by UID only in the case where onCreate called OpenCamera.
		if (myCamera != null && mShouldCloseCamera)
		{
			CPPPPIPCChannelManagement.getInstance().StopPPPP(myCamera.UID);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {

		case R.id.rlAlarmSetting:
			intent = new Intent(CameraSettingActivity.this, CameraAlarmSettingActivity.class);
			intent.putExtra("device", mDevice);
			startActivity(intent);
			break;
		// The UID, name and location rows all open the same device editor with the current
		// DeviceInfo.
		case R.id.rlUID:
		case R.id.rlName:
		case R.id.rlLocation:
			intent = new Intent(CameraSettingActivity.this, VelbeVoAddDeviceActivity.class);
			intent.putExtra("device", mDevice);
			startActivity(intent);

			break;
		case R.id.rlSDCardSetting:
			intent = new Intent(CameraSettingActivity.this, CameraSDCardSettingActivity.class);
			intent.putExtra("device", mDevice);
			startActivity(intent);
			break;
		case R.id.rlCameraUpgrade:
			intent = new Intent(this, CheckUpdateFilesActivity.class);
			intent.putExtra("device", mDevice);
			// The upgrade screen also gets the UUID and UID as separate extras, besides the whole
			// device.
			intent.putExtra("dev_uuid", mDevice.UUID);
			intent.putExtra("dev_uid", mDevice.UID);
			startActivity(intent);
			break;
			
		case R.id.rlOtherSetting:
			intent = new Intent(CameraSettingActivity.this, CameraAdvanceSettingActivity.class);
			intent.putExtra("device", mDevice);
			startActivity(intent);
			break;
		case R.id.btnCameraRemove:
			doDeleteDevice();
			break;
		}
	}

	private void doDeleteDevice() {

		getHelper().showDialog(getString(R.string.prompt), getString(R.string.sure_to_delete_device), new ShowDialogCallback() {
			@Override
			public void callback(boolean sure) {
				if (sure) {
					// Only a confirmed dialog starts removal, using the UID from mDevice as it is
					// at that moment.
					startDeleteMyDevice(mDevice.UID);
				}
			}
		});
	}

	private void startDeleteMyDevice(final String UID) {

		// The credentials and token pair stored in config are read on each removal and sent with
		// the request.
		String userPassword = getHelper().getConfig("USER_PASSWORD");
		String token = getHelper().getConfig("TOKEN");
		String secret = getHelper().getConfig("TOKEN_SECRET");
		String userName = getHelper().getConfig("USER_NAME");

		HttpClient httpCilent = new HttpClient(token, secret);
		httpCilent.removeDevice(userName, "", userPassword, UID, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				mProgressBar.show();
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				mProgressBar.dismiss();
				String responseResult = response.toString();
				Log.d("response", responseResult);
				// Success is decided by the response's JSON text containing "successful". Only
				// then is the local row deleted by UID and the screen closed; otherwise the raw
				// response text is shown to the user.
				if (responseResult.indexOf("successful") != -1) {
					DatabaseManager mDb = new DatabaseManager(CameraSettingActivity.this);
					mDb.removeDeviceByUID(UID);
					getHelper().showMessage(R.string.success_to_delete_device);
					finish();
				} else {
					getHelper().showMessage(responseResult);
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				// On failure only the progress bar is dismissed, and the local device record is
				// kept.
				mProgressBar.dismiss();
				super.onFailure(e, errorResponse);
			}

		});
	}
}

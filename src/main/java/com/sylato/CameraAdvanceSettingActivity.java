package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.bean.DeviceInfo;

/**
 * The camera's advanced settings: its weekly record times and its push notifications.
 */
public class CameraAdvanceSettingActivity extends BaseActionBarActivity implements View.OnClickListener {

	private DeviceInfo mDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.advance_setting);
		setContentView(R.layout.camera_advance_setting);
		mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
		findViewById(R.id.rlRecordTime).setOnClickListener(this);
		findViewById(R.id.rlPushManagement).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlRecordTime:
			startActivity(new Intent(this, RecodeTimeListActivity.class).putExtra("dev_uid", mDevice.UID));
			break;
		case R.id.rlPushManagement:
			startActivity(new Intent(this, PushManagementInIpcActivity.class).putExtra("uid", mDevice.UID));
			break;
		}
	}
}

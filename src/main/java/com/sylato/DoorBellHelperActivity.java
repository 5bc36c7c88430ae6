package com.sylato;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;

/**
 * The door bell assistant: how to use the door bell named by the "deviceInfo" extra.
 */
public class DoorBellHelperActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_door_bell_helper);
		DeviceInfo deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(deviceInfo == null ? getString(R.string.doorbell_assitent) : deviceInfo.nickName);
	}
}

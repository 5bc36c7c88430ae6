/*
 * Shows a reset step in the add-device flow and forwards to FastConfigureCameraActivity. onCreate
 * reads the retry flag, SSID and key from the launching Intent and keeps them in fields. The next
 * button hands all three on, with the retry flag renamed to "isShowFailMore", then finishes this
 * screen so back does not return to it.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActionBarActivity;

public class CameraResetOpenVoiceActivity extends BaseActionBarActivity implements View.OnClickListener {
	/**
	 * Read from the "isFailAgain" extra, false when absent; it is only passed through to the next
	 * screen.
	 */
	private boolean isFailAgain;
	private String ssidStr;
	private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.add_device);
		setContentView(R.layout.camera_resetopenvoice);
		isFailAgain = getIntent().getBooleanExtra("isFailAgain", false);
		ssidStr = getIntent().getStringExtra("ssidStr");
		key = getIntent().getStringExtra("key");
		Log.i("bg", isFailAgain+"====CameraResetActivity");
		initTitle();
		initView();
	}
	
	private void initView(){
		findViewById(R.id.camera_reset_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()){
		case R.id.camera_reset_next:
			intent = new Intent(this,FastConfigureCameraActivity.class);
			intent.putExtra("isShowFailMore", isFailAgain);
			intent.putExtra("ssidStr", ssidStr);
			intent.putExtra("key", key);
			startActivity(intent);
			finish();
			break;
		// The back area in the title bar closes the screen without starting the next step.
		case R.id.left_ll:
			finish();
		default:
			break;
		}
	}
	
	private void initTitle(){
		((ImageView)findViewById(R.id.back)).setBackgroundResource(R.drawable.selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText(R.string.camera_resetphonevoice);
	}

}

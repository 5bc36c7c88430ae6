/*
 * Shows the reset-instructions animation and records the phone's current Wi-Fi address and SSID
 * once, when the screen is created. Pressing next passes both to KeerperApConnectActivity, and a
 * 1114 result for request 1113 is forwarded to this screen's caller before it closes.
 */
package com.sylato.keeperap;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;

public class KeerperApResetActivity extends BaseActivity implements View.OnClickListener {
	private TextView title,camera_reset_next;
	private ImageView back,mIvFrame;
	private RelativeLayout title_rel;
	private View title_line;
    private AnimationDrawable mIvFrameAnim;
    /**
     * Captured in onCreate from the connection present then and passed on as the "ipAddress"
     * extra.
     */
    private int ipAddress;
    private String ssid;
    
	public void initView(){
		title_rel = (RelativeLayout) findViewById(R.id.title_father);
		title_rel.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
		title_line = findViewById(R.id.title_line);
		title_line.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.open_ap_mode));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// Clicks on left_ll reach onClick, where no case matches them.
		findViewById(R.id.left_ll).setOnClickListener(this);
		camera_reset_next = (TextView) findViewById(R.id.camera_reset_next);
		camera_reset_next.setOnClickListener(this);
		mIvFrame = (ImageView) findViewById(R.id.tip_bg_iv);

		mIvFrame.setBackgroundResource(R.drawable.keerper_reset_anim);
        mIvFrameAnim = (AnimationDrawable) mIvFrame.getBackground();
        mIvFrameAnim.start();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 1114 && requestCode == 1113){
			setResult(1114, data);
			finish();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_reset_next:
			Intent intent = new Intent(KeerperApResetActivity.this, KeerperApConnectActivity.class);
			intent.putExtra("ipAddress", ipAddress);
			// the home network, which the Wi-Fi list screen after the hotspot offers first
			intent.putExtra("ssid", ssid);
			startActivityForResult(intent, 1113);
			break;
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keerper_ap_reset);
		// Wi-Fi is switched on if it is off, before the connection info is read.
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		ipAddress = wifiInfo.getIpAddress();
		// Every double quote is removed, so a quoted Home becomes Home.
		ssid = wifiInfo.getSSID().replace("\"", "");
		initView();
	}
	
}

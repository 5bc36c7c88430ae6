/*
 * Shows the AP-mode reset screen with an animation. When the user taps next, it reads the phone's
 * current Wi‑Fi connection and passes that network's SSID, IP address and security type to
 * KeerperApConnectActivity, along with the addType, enterType and scanResult extras this screen
 * was started with. That screen is started for a result. When it returns result 1114 for request
 * 1113 with data, the data is passed back to this screen's caller and this screen closes.
 */
package com.sylato.yilianap;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;
import com.sylato.keeperap.KeerperApConnectActivity;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.ENC_TYPE;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class VelbeVoApResetActivity extends BaseActivity implements View.OnClickListener{
	private boolean isDoorBell;
	private String ssid;
	private int ipAddress;
	/**
	 * Security type of the connected network, as worked out by ENC_TYPE.getSecurity; it keeps its
	 * earlier value (0 at first) when no scan result matches the SSID.
	 */
	private int SECURITY_MODE;
	private int addType;
	private int enterType;
	/**
	 * Raw string from the launching intent, passed on through StringUtils.dealUIDData; the loop
	 * variable of the same name in onClick shadows it only inside that loop.
	 */
	private String scanResult;
	private TextView camera_reset_next;
	private TextView title;
	private RelativeLayout title_rel;
	private ImageView back;
	private AnimationDrawable mIvFrameAnim;

	private ImageView mIvFrame;

	private View title_line;

	public void initView() {
		title_rel=(RelativeLayout) findViewById(R.id.title_father);
		title_rel.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
		title_line=findViewById(R.id.title_line);
		title_line.setVisibility(View.GONE);
		back=(ImageView) findViewById(R.id.back);
		title=(TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.ap_mode));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		
		camera_reset_next=(TextView) findViewById(R.id.camera_reset_next);
		camera_reset_next.setOnClickListener(this);
		GifImageView mIvFrame = (GifImageView) findViewById(R.id.img);
		mIvFrame.setImageResource(AddDeviceDrawableHelper.getAdd_ap_animation());
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a 1114 result for request 1113 that carries data is forwarded; any other result
    	// leaves this screen open.
    	if(resultCode == 1114)//添加设备成功
    	{
    		if(requestCode==1113)
    		{
    			if(data!=null){
    				setResult(1114, data);
    				finish();
    			}
    		}
    	}
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_reset_next:
			WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
			// Switching Wi‑Fi on here does not wait for a connection; the active network state
			// used below was read before the switch.
			if (!(wifiManager.isWifiEnabled()))
			{
				wifiManager.setWifiEnabled(true);
			}
			// 获取已连接的路由WIFI
			WifiInfo info = wifiManager.getConnectionInfo();
			ssid = info.getSSID();
			ipAddress = info.getIpAddress();  
			// Proceeds only with a non-empty SSID and a connected active network; otherwise a
			// toast asks for Wi‑Fi.
			if (!StringUtils.isEmpty(ssid) && activeNetInfo != null && activeNetInfo.isConnected())
			{
				// Drops the first and last character, so the quoted form "Home" becomes Home and
				// can be compared with ScanResult.SSID.
				ssid = ssid.substring(1, ssid.length() - 1);
				List<ScanResult> scanResults = wifiManager.getScanResults();
				// The first scan result with the same SSID decides the security mode.
				for (ScanResult scanResult : scanResults) {
					if(ssid.equals(scanResult.SSID)){
						SECURITY_MODE = ENC_TYPE.getSecurity(scanResult);
						break;
					}
				}
				Intent intent = new Intent(this,KeerperApConnectActivity.class);
				intent.putExtra("ipAddress", ipAddress);
				intent.putExtra("ssid", ssid);
				intent.putExtra("addType", addType);
				intent.putExtra("enterType", enterType);
				intent.putExtra("SECURITY_MODE", SECURITY_MODE);
				// Here scanResult is the String field again, because the loop variable is out of
				// scope.
				intent.putExtra("scanResult",StringUtils.dealUIDData(scanResult));
				// Request code 1113 is what onActivityResult checks for.
				startActivityForResult(intent, 1113);
			}
			else
			{
				ToastUtils.show(this, R.string.phone_no_wifi, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.back:
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.velbevo_ap_reset);
		addType = getIntent().getIntExtra("addType", -1);
		enterType = getIntent().getIntExtra("enterType", -1);
		isDoorBell =getIntent().getBooleanExtra("isDoorBell", false);
		scanResult = getIntent().getStringExtra("scanResult");
		initView();
	}
	
}

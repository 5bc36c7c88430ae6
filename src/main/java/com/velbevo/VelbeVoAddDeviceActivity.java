/*
 * Offers four add routes: the Wi-Fi config, AP config, LAN search and manual UID rows. Each tap
 * starts the matching screen with request code 1113 and forwards addType plus, depending on the
 * route, enterType and hasAdd values. When a started screen returns result code 1114, the same
 * code and data go back to this screen's caller and this screen closes, so a finished add unwinds
 * the whole chain.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.AddDeivceLanSearchActivity;
import com.sylato.AddDeivceMatch_UID_Activity;
import com.sylato.base.BaseActivity;
import com.sylato.yilianap.VelbeVoApResetActivity;
import com.sylato.yilianap.VelbeVoVoiceWaveActivity;

public class VelbeVoAddDeviceActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backView;
	private TextView titleView;
	private RelativeLayout wifiConfigLayout;
	private RelativeLayout apConfigLayout;
	private RelativeLayout lanSearchLayout;
	private RelativeLayout handInputUidLayout;
	private boolean hasAdd;
	private int addType;
	private boolean isDoorBell;
	private int enterType;
	
	public void initViews(){
		backView = (ImageView)findViewById(R.id.back);
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.bt_voice_add_device));
		backView.setImageResource(R.drawable.selector_back_img);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);		
		wifiConfigLayout = (RelativeLayout)findViewById(R.id.wifi_config_rel);
		apConfigLayout = (RelativeLayout)findViewById(R.id.ap_config_rel);
		lanSearchLayout = (RelativeLayout)findViewById(R.id.lan_search_rel);
		handInputUidLayout = (RelativeLayout)findViewById(R.id.hand_input_uid_rel);
		wifiConfigLayout.setOnClickListener(this);
		apConfigLayout.setOnClickListener(this);
		lanSearchLayout.setOnClickListener(this);
		handInputUidLayout.setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request or result code is ignored and the screen stays open.
		if(requestCode == 1113 && resultCode == 1114){
			setResult(resultCode, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		// The Wi-Fi route always sends hasAdd true and enterType 0, whatever this screen's own
		// values are.
		case R.id.wifi_config_rel:
			Intent intent0 = new Intent(this, VelbeVoVoiceWaveActivity.class);
			intent0.putExtra("hasAdd", true);
			intent0.putExtra("addType", addType);
			intent0.putExtra("enterType", 0);
			startActivityForResult(intent0,1113);
			break;
		// The AP route fixes enterType at 2 and does not forward hasAdd.
		case R.id.ap_config_rel:
			Intent intent1 = new Intent(this, VelbeVoApResetActivity.class);
			intent1.putExtra("addType", addType);
			intent1.putExtra("enterType", 2);		
			startActivityForResult(intent1,1113);
			break;
		case R.id.lan_search_rel:
			// Only addType 1 is forwarded as is; every other value, including the -1 default,
			// becomes 0.
			if(addType == 1){
				Intent intent2 = new Intent(this, AddDeivceLanSearchActivity.class);
				intent2.putExtra("addType", 1);	
				startActivityForResult(intent2,1113);
			}else{
				Intent intent2 = new Intent(this, AddDeivceLanSearchActivity.class);
				intent2.putExtra("addType", 0);	
				startActivityForResult(intent2,1113);
			}
			break;
		// The manual UID route is the only one that forwards this screen's own enterType and
		// hasAdd.
		case R.id.hand_input_uid_rel:
			Intent intent3 = new Intent(this, AddDeivceMatch_UID_Activity.class);
			intent3.putExtra("addType", addType);
			intent3.putExtra("enterType", enterType);
			intent3.putExtra("hasAdd", hasAdd);
			startActivityForResult(intent3,1113);
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.velbevo_add_device_activity);
		// Extras default to -1 or false when the caller omits them.
		addType = getIntent().getIntExtra("addType", -1);
		hasAdd = getIntent().getBooleanExtra("hasAdd", false);
		isDoorBell = getIntent().getBooleanExtra("isDoorBell", false);
		enterType = getIntent().getIntExtra("enterType", -1);
		initViews();
		
	}

}

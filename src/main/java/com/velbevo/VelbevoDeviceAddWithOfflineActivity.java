/*
 * Offers two ways forward for a device whose offline notice is shown: the next button and the
 * direct-add row. onCreate reads addType, scanResult, hasAdd and enterType, and initViews derives
 * deviceType from scanResult. The next button opens the AP reset screen or the voice-wave screen
 * depending on that type. The direct row opens a device info screen chosen by
 * UIFuntionUtil.useNewAddDevicesWay(). All three are started with request code 1113, and a 1114
 * result is handed back to the caller before this screen closes.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.StringUtils;
import com.sylato.util.UIFuntionUtil;
import com.sylato.yilianap.VelbeVoApResetActivity;
import com.sylato.yilianap.VelbeVoVoiceWaveActivity;

public class VelbevoDeviceAddWithOfflineActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backView;
	private TextView titleView;
	private TextView nextView;
	private RelativeLayout animLayout;
	private boolean hasAdd;
	private int addType;
	private View viewLine;
	private TextView directTextView;
	private RelativeLayout directLayout;
	private int enterType;
	private boolean isDoorBell = false;
	private String scanResult;
	
	private RelativeLayout titleLayout;
	private View titleLine;
	private TextView deviceOfflineView;
	private ImageView tipBgImage;
	private String extraText = "";
	private String deviceType = "";
	
	public void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.title_father);
		titleLayout.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
		titleLine = (View) findViewById(R.id.title_line);
		backView = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.bt_voice_add_device));
		backView.setImageResource(R.drawable.selector_back_img);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		nextView = (TextView) findViewById(R.id.camera_reset_next);
		nextView.setOnClickListener(this);
		deviceOfflineView = (TextView) findViewById(R.id.device_offline_tv);
		deviceOfflineView.setVisibility(View.VISIBLE);
		directTextView = (TextView) findViewById(R.id.direct_tv);
		directTextView.setText(R.string.device_offline_direct_add);
		viewLine = (View) findViewById(R.id.view_line);
		// Measures the direct-add text with its own paint and makes viewLine exactly that wide.
		// The params object is edited in place before the first layout pass.
		TextPaint tp = directTextView.getPaint();
		int width = (int) Layout.getDesiredWidth(directTextView.getText().toString(), 0,
				directTextView.getText().length(), tp);
		ViewGroup.LayoutParams lp = viewLine.getLayoutParams();
		lp.width = width;
		
		animLayout = (RelativeLayout) findViewById(R.id.ll_layout_anim3);
		directLayout = (RelativeLayout) findViewById(R.id.direct_ll);
		directLayout.setVisibility(View.VISIBLE);
		directLayout.setOnClickListener(this);
		
		tipBgImage = (ImageView) findViewById(R.id.tip_bg_iv3);
		tipBgImage.setImageResource(AddDeviceDrawableHelper.getDeviceAddWithOfflineDrawable());
		initDeviceType();
	}
	
	private void initDeviceType() {
		// With no scanResult, deviceType stays empty, which openAddActivity treats like any type
		// other than "A".
		if(scanResult != null) {
			// A result of exactly 20 characters counts as type "S". A longer one uses its 21st
			// character as the type, so a 21st character "A" selects the AP route. A result
			// shorter than 20 makes substring throw.
			if(scanResult.length() == 20) {
				deviceType = "S";
			} else {
				deviceType = scanResult.substring(20, 21);
			}
			tipBgImage.setImageResource(AddDeviceDrawableHelper.getDeviceAddWithOfflineDrawable());
		}
	}

	public void openAddActivity() {
		// Only type "A" goes to the AP reset screen. Everything else, including "S" and the empty
		// default, goes to the voice-wave screen with hasAdd forced to true. isDoorBell is never
		// read from the intent here, so both routes forward false.
		if(deviceType.equals("A")) {
			Intent intent1 = new Intent(this, VelbeVoApResetActivity.class);
			intent1.putExtra("isDoorBell", isDoorBell);
			intent1.putExtra("addType", addType);
			intent1.putExtra("enterType", enterType);			
			intent1.putExtra("scanResult", StringUtils.dealUIDData(scanResult));
			startActivityForResult(intent1,1113);
		} else {
			Intent intent1 = new Intent(this, VelbeVoVoiceWaveActivity.class);
			intent1.putExtra("hasAdd", true);
			intent1.putExtra("addType", addType);
			intent1.putExtra("isDoorBell", isDoorBell);
			intent1.putExtra("enterType", enterType);			
			intent1.putExtra("scanResult", StringUtils.dealUIDData(scanResult));
			startActivityForResult(intent1,1113);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other results leave this screen open.
		if(requestCode == 1113 && resultCode == 1114){
			setResult(resultCode, data);
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.camera_reset_next:
			openAddActivity();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.direct_ll:
			Intent intent3 = null;
			// Both info screens get the same extras; only the target class depends on the flag.
			if (UIFuntionUtil.useNewAddDevicesWay()) {
				intent3 = new Intent(this, ConfigAddVelbevoDeviceInfoActivity.class);
			} else {
				intent3 = new Intent(this, ConfigAddDeviceInfoActivity.class);
			}
			intent3.putExtra("scanResult",StringUtils.dealUIDData(scanResult));
			intent3.putExtra("addType", addType);
			intent3.putExtra("enterType", enterType);
			intent3.putExtra("hasAdd", hasAdd);
			startActivityForResult(intent3, 1113);
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.velbevo_add_device_offline);
		addType = getIntent().getIntExtra("addType", -1);
		// scanResult is null when the caller omits it; initDeviceType allows for that.
		scanResult = getIntent().getStringExtra("scanResult");
		hasAdd = getIntent().getBooleanExtra("hasAdd", false);
		enterType = getIntent().getIntExtra("enterType", -1);
		initViews();
		
	}

}

/*
 * Shows a temporary password for a fingerprint lock. The DeviceInfo and FingerLockBean arrive as
 * serialized intent extras. Pressing the next button runs bornLivePwd, which builds the signing
 * inputs from the current time and the bean's secret on a background thread, calls
 * FingerLockUtils.getFingerLockPassword, and posts the result to the UI thread. The expiry and
 * password views are shown only when a non-empty password comes back.
 */
package com.sylato;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.FingerLockBean;
import com.sylato.util.DateUtils;
import com.sylato.util.FingerLockUtils;
import com.sylato.util.LogHelper;
import com.sylato.util.StringUtils;

public class FingerLockPwdActivity extends BaseActivity implements OnClickListener{
	private RelativeLayout root_rel;
	private ImageView back;
	private TextView title;
	private DeviceInfo mDeviceInfo;
	private FingerLockBean mFingerLockBean;
	private TextView finger_lock_time_tv;
	private TextView born_live_pwd_tv;
	private TextView live_pwd_tv;
	private TextView camera_reset_next;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finger_lock_born_pwd);
		mDeviceInfo=(DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
		mFingerLockBean=(FingerLockBean) getIntent().getSerializableExtra("mFingerLockBean");
		initView();
	}
	
	public void bornLivePwd(){
		// Runs on a separate thread so the password computation stays off the UI thread; each
		// click starts a new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int accessLimt=1000115;
				String appId="YOUR_APP_ID";//appid
				int timeNow=(int) (System.currentTimeMillis() / 1000);//当前时间戳（Unix 时间戳）
				String nonce= "bda6e5901fa3cd6ce569b917ef79f985df86c22c";//nonce 和 timestamp 参与本次加密的一些随机字段值
				String uuid="YOUR_LOCK_UUID";//锁 uuid，固定字符串
				String secret=mFingerLockBean.getmSecret();//网关获取到的设备 secret
				// The local date and the UTC time of the same moment are joined with "T" to form
				// the at and exr strings.
				String timeDay=DateUtils.getLocalTime(System.currentTimeMillis());
				String utc=DateUtils.utc_SecToTime((int) (System.currentTimeMillis() / 1000));
				LogHelper.i("huhuhu", "timeDay:"+timeDay+"T"+utc);
				String at=timeDay+"T"+utc;//有效期
				String exr=timeDay+"T"+utc;//过期时间
				int validDurationSec=120;
				final String pwd=FingerLockUtils.getFingerLockPassword(accessLimt,
						appId, 
						timeNow, 
						nonce, 
						uuid, 
						secret,
						at, 
						exr, 
						validDurationSec);
				
				// Views may only be changed on the main thread, so the result is posted back with
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// An empty or null password leaves all three views hidden, with no message
						// shown.
						if(!StringUtils.isEmpty(pwd)){
							// The expiry shown comes from the static FingerLockUtils.mExpired, not
							// from exr; it must contain a "T", or timeStr[1] throws.
							String [] timeStr = FingerLockUtils.mExpired.split("T");
							finger_lock_time_tv.setVisibility(View.VISIBLE);
							live_pwd_tv.setVisibility(View.VISIBLE);
							born_live_pwd_tv.setVisibility(View.VISIBLE);
							finger_lock_time_tv.setText(getString(R.string.timeout)+timeStr[0]+" "+timeStr[1]);
							live_pwd_tv.setText(pwd);
						}
					}
				});
				
			}
		}).start();
	}
	
	public void initView(){
		back=(ImageView) findViewById(R.id.back);
		title=(TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.add_finger_lock));
		back.setImageResource(R.drawable.selector_back_img);
		root_rel=(RelativeLayout) findViewById(R.id.root_rel);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		finger_lock_time_tv=(TextView) findViewById(R.id.finger_lock_time_tv);
		born_live_pwd_tv=(TextView) findViewById(R.id.born_live_pwd_tv);
		live_pwd_tv=(TextView) findViewById(R.id.live_pwd_tv);
		camera_reset_next=(TextView) findViewById(R.id.camera_reset_next);
		camera_reset_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.camera_reset_next:
			bornLivePwd();
			break;
		}
	}
}

/*
 * Login form for a camera whose UID arrives in the intent. The user edits a default name and
 * enters an account and password; the finish button saves the device through DatabaseManager and
 * opens MainActivity with the saved fields as extras. When the intent flag "isOne" is true, a
 * one-shot connection clip plays on entry, chosen by MainCameraFragment.isChinaSetting(), and is
 * released in onDestroy. The right icon of the password field switches between visible and masked
 * text.
 */
package com.sylato;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.StringUtils;
import com.sylato.widget.EditTextDrawable;

public class AddDeivceLoginCameraActivity extends BaseActivity implements
		View.OnClickListener {

	private static String TAG = "AddDeivceLoginCameraActivity";
	private ImageView back;
	private TextView title;

	private EditText login_camera_name_et;
	private EditText login_account_et;
	private TextView camera_init_pwd;
	private EditTextDrawable login_pwd_et;
	private TextView selectuid_tv;

	private String cameraName;
	private String loginAccount;
	private String loginPwd;
	private String cameraUid;

	/**
	 * Created only when isOne is true; the null check in onDestroy covers the case where it was
	 * never created.
	 */
	MediaPlayer alarmAudio;

	private Drawable showpsdOn;
	private Drawable showpsdOff;
	/**
	 * Starts true, so the first toggleShowpsd call in initView shows the password as plain text
	 * with the "seen" icon.
	 */
	private boolean flag_showpsd = true;

	private boolean isOne = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().hide();

		setContentView(R.layout.activity_add_device_login_camera);

		cameraUid = getIntent().getStringExtra("cameraUid");
		isOne = getIntent().getBooleanExtra("isOne", false);

		initView();
		if (isOne) {
		if(MainCameraFragment.isChinaSetting()){
			alarmAudio = MediaPlayer.create(this,R.raw.connection_successful_ch2);
		}else{
			alarmAudio = MediaPlayer.create(this,
					R.raw.connection_successful);
		}
			alarmAudio.setLooping(false);
			alarmAudio.start();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (alarmAudio!=null) {
			alarmAudio.stop();
			alarmAudio.release();
			alarmAudio = null;
		}
		super.onDestroy();
	}

	private void initView() {

		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);

		title.setText(this.getResources().getString(R.string.login_camera));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		
		login_camera_name_et = (EditText)findViewById(R.id.login_camera_name_et);
		login_camera_name_et.setText(getString(R.string.camera)+StringUtils.substring(cameraUid,0,3));
		login_account_et = (EditText)findViewById(R.id.login_account_et);
		camera_init_pwd = (TextView)findViewById(R.id.camera_init_pwd);
		camera_init_pwd.setVisibility(View.VISIBLE);
		login_pwd_et = (EditTextDrawable)findViewById(R.id.login_pwd_et);
		selectuid_tv = (TextView)findViewById(R.id.selectuid_tv);
		selectuid_tv.setText(cameraUid);
		
		findViewById(R.id.camera_login_uid_delete).setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.finish_bt).setOnClickListener(this);
		
		showpsdOn = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
		showpsdOff = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);
		// setCompoundDrawables draws each drawable within its own bounds, so both icons get their
		// intrinsic size here; with the default empty bounds they would have no size.
		showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
		showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());
		// drawableListener is a field initializer, so it already exists when initView runs.
		login_pwd_et.setDrawableListener(drawableListener);
		
		
		toggleShowpsd();

	}

	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.camera_login_uid_delete:{
			// This button clears the camera name field, not the UID, which is shown read-only in
			// selectuid_tv.
			login_camera_name_et.setText("");
		}
		break;
		case R.id.left_ll:{
			finish();
		}
			break;
		case R.id.finish_bt: {
			configureFinish();
		}
			break;
		}

	}
	
	private void configureFinish(){
		cameraName = login_camera_name_et.getText().toString().trim();
		loginAccount = login_account_et.getText().toString().trim();
		loginPwd = login_pwd_et.getText().toString().trim();
		
		// After trimming, all three fields must be non-empty; if any is blank, a single toast is
		// shown and nothing is saved.
		if(loginAccount.length() > 0 && loginPwd.length() > 0 && cameraName.length() > 0){
			loginOk();
		}else{
			showToast(R.string.configuration_information);
		}
	}
	
	private void loginOk(){
		if (cameraName.length() == 0) {
			getHelper().showMessage(R.string.tips_camera_name);
		} else if (loginPwd.length() == 0) {
			getHelper().showMessage(R.string.tips_dev_security_code);
		} else {
		{
			// 判断添加的摄像头是否重复
			boolean isDuplicated = false;
			// The UID is compared against the cached device list ignoring case, as on the UID-only
			// add screen.
			for (DeviceInfo mDeviceInfo : MainCameraFragment.DeviceList) {
				if (cameraUid.equalsIgnoreCase(mDeviceInfo.UID)) {
					isDuplicated = true;
					break;
				}
			}
			Log.i("mycamera","camera:"+MainCameraFragment.DeviceList.size());
			if (isDuplicated) {
				this.getHelper().showMessage(R.string.tips_add_camera_duplicated);
			} else {
				// 保存在数据库
				DatabaseManager mDatabaseManager = new DatabaseManager(this);
				// Unlike the UID-only add screen, the view account comes from the user instead of
				// a fixed "admin".
				long db_id = mDatabaseManager.addDevice(cameraName,
						cameraUid, "", "",
						loginAccount, loginPwd, 3, 0,0);
				Toast.makeText(this, getText(R.string.tips_add_camera_ok).toString(), 
						Toast.LENGTH_SHORT).show();

				UbiaApplication.add_mycamera = true;
				Bundle mBundle = new Bundle();
				mBundle.putLong("db_id", db_id);
				mBundle.putString("dev_nickname", cameraName);
				mBundle.putString("dev_uid", cameraUid);
				mBundle.putString("dev_name", "");
				mBundle.putString("dev_pwd", "");
				mBundle.putString("view_acc", loginAccount);
				mBundle.putString("view_pwd", loginPwd);
				mBundle.putInt("video_quality", 0);
				mBundle.putInt("camera_channel", 0);
				// The fields travel as extras to MainActivity instead of through setResult, and
				// this activity then finishes.
				Intent mIntent=new Intent(this, MainActivity.class);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
				finish();
			}
		}

	}
	}
	
	
	private void toggleShowpsd(){
		if(flag_showpsd){
			// Index 2 of getCompoundDrawables is the right drawable; the other three positions are
			// passed back unchanged. HideReturnsTransformationMethod shows the text unmasked.
			login_pwd_et.setCompoundDrawables(login_pwd_et.getCompoundDrawables()[0], login_pwd_et.getCompoundDrawables()[1], showpsdOn, login_pwd_et.getCompoundDrawables()[3]);
			login_pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			login_pwd_et.setCompoundDrawables(login_pwd_et.getCompoundDrawables()[0], login_pwd_et.getCompoundDrawables()[1], showpsdOff, login_pwd_et.getCompoundDrawables()[3]);
			login_pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
        //切换后将EditText光标置于末尾
        login_pwd_et.setSelection(login_pwd_et.getText().length());
	}
	
	EditTextDrawable.DrawableListener drawableListener =  new EditTextDrawable.DrawableListener() {
		
		@Override
		public void onRight() {
			// Each tap on the right icon flips the flag and reapplies it, so taps alternate
			// between plain and masked text.
			flag_showpsd = !flag_showpsd;
			toggleShowpsd();
		}
		
		@Override
		public void onLeft() {
		}
	};
}

/*
 * Final step of adding a camera by UID. The screen takes a UID and password from the launching
 * intent and pre-fills a camera name. On the finish button it validates the name, UID and
 * password, and rejects a UID already in MainCameraFragment.DeviceList. It then stores the device
 * through DatabaseManager and hands the saved fields back as the activity result before opening
 * MainActivity and closing. A rotation animation runs on one view while the form is shown.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.StringUtils;

public class AddDeivceConfigureActivity extends BaseActivity implements
		View.OnClickListener {

	private static String TAG = "AddDeivceConfigureActivity";
	private ImageView back;
	private TextView title;

	private EditText camera_name_et;
	private LinearLayout ll_default;

	/**
	 * Filled from the launching intent in onCreate; configureFinish trims both, so they are
	 * expected to hold strings before the finish button is used.
	 */
	private String mSelectUid = "";
	private String mSelectPwd = "";

	private ImageView camera_now_iv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().hide();

		setContentView(R.layout.activity_add_device_configure);

		Intent intent = this.getIntent();
		// These extras are the only source of the UID and password; this screen offers no field to
		// change them.
		mSelectUid = intent.getStringExtra("selectUID");
		mSelectPwd = intent.getStringExtra("selectPWD");

		initView();
	}

	private void initView() {

		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);

		title.setText(this.getResources().getString(R.string.configure_camera));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		
		camera_name_et = (EditText) findViewById(R.id.camera_name_et);
		// The default name is the camera label followed by what StringUtils.substring returns for
		// positions 0 to 3 of the UID; the user may overwrite it before finishing.
		camera_name_et.setText(getString(R.string.camera)+StringUtils.substring(mSelectUid,0,3));
		ll_default = (LinearLayout) findViewById(R.id.ll_default);
		camera_now_iv = (ImageView) findViewById(R.id.camera_now_iv);

		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.finish_tv).setOnClickListener(this);
		
		Animation mAnimation = (Animation) AnimationUtils.loadAnimation(this,R.anim.image_rotation);
		findViewById(R.id.rot_img).startAnimation(mAnimation);

	}

	public void onClick(View arg0) {

		switch (arg0.getId()) {

		case R.id.left_ll:
			finish();
			break;
		case R.id.finish_tv: {
			configureFinish();
		}
			break;
		}

	}

	private void configureFinish() {
		String nickName = camera_name_et.getText().toString().trim();
		String uid = mSelectUid.trim();
		String viewPwd = mSelectPwd.trim();

		boolean isOK = false;

		// Checks run in this order and only the first failing one shows its message; for example
		// an empty name together with a 19-character UID reports only the name tip.
		if (nickName.length() == 0) {
			this.getHelper().showMessage(R.string.tips_camera_name);
			isOK = false;
		} else if (uid.length() == 0) {
			this.getHelper().showMessage(R.string.tips_dev_uid);
			isOK = false;
		} else if (uid.length() != 20) {
			this.getHelper().showMessage(R.string.tips_dev_uid_character);
			isOK = false;
		} else if (viewPwd.length() == 0) {
			this.getHelper().showMessage(R.string.tips_dev_security_code);
			isOK = false;
		} else {
			isOK = true;
		}

		if (isOK == true) {
			// 判断添加的摄像头是否重复
			boolean isDuplicated = false;
			// Duplicate detection ignores case, so a UID typed in lower case still matches the
			// same UID stored in upper case.
			for (DeviceInfo mDeviceInfo : MainCameraFragment.DeviceList) {
				if (uid.equalsIgnoreCase(mDeviceInfo.UID)) {
					isDuplicated = true;
					break;
				}
			}
			Log.i("mycamera", "camera:" + MainCameraFragment.DeviceList.size());
			if (isDuplicated) {
				this.getHelper().showMessage(R.string.tips_add_camera_duplicated);
			} else {
				// 保存在数据库
				DatabaseManager mDatabaseManager = new DatabaseManager(this);
				// The view account is fixed to "admin" on this path; the returned row id is passed
				// on as db_id.
				long db_id = mDatabaseManager.addDevice(nickName, uid, "", "", "admin", viewPwd, 3, 0,0);
				Toast.makeText(this,
						getText(R.string.tips_add_camera_ok).toString(),
						Toast.LENGTH_SHORT).show();

				UbiaApplication.add_mycamera = true;
				Bundle mBundle = new Bundle();
				mBundle.putLong("db_id", db_id);
				mBundle.putString("dev_nickname", nickName);
				mBundle.putString("dev_uid", uid);
				mBundle.putString("dev_name", "");
				mBundle.putString("dev_pwd", "");
				mBundle.putString("view_acc", "admin");
				mBundle.putString("view_pwd", viewPwd);
				mBundle.putInt("video_quality", 0);
				mBundle.putInt("camera_channel", 0);
				Intent mIntent = new Intent();
				mIntent.putExtras(mBundle);
				// The result is set before finish so that a caller which started this screen for a
				// result receives these fields; MainActivity is started separately and gets none
				// of them.
				setResult(RESULT_OK, mIntent);
				
				startActivity(new Intent(this, MainActivity.class));
				
				finish();
			}
		}
	}
}

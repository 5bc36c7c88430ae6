/*
 * Final step of adding a camera: it shows the UID passed in the "cameraUid" extra and prefills a
 * camera name from it. It then collects a login account and password and can switch the password
 * between plain and masked text with an eye icon. When the user finishes, configureFinish checks
 * the fields and hands off to loginOk, which rejects a UID already in
 * MainCameraFragment.DeviceList. Otherwise loginOk stores the device through DatabaseManager, sets
 * UbiaApplication.add_mycamera and opens MainActivity with the device details as extras. Cancel
 * opens a full-screen confirmation popup, and an "isOne" launch plays a one-shot sound that
 * onDestroy releases.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.StringUtils;
import com.sylato.widget.EditTextDrawable;

import java.util.Iterator;

public class AddDeivceLoginCameraActivity2 extends BaseActivity implements  View.OnClickListener {
	private static String TAG = "AddDeivceLoginCameraActivity";
	private ImageView back;
	private TextView title;
	
	/**
	 * Read once from the launching intent; it is used for the name prefix, the UID label, the
	 * duplicate check and the stored record.
	 */
	private String cameraUid;
	private LinearLayout scan_camera_root;
	private EditText login_camera_name_et, login_account_et;
	/**
	 * Trimmed snapshot of the three fields, taken by configureFinish and then read by loginOk.
	 */
	private String cameraName, loginAccount, loginPwd;
	/**
	 * Built lazily by showCancelPopWindow on the first cancel tap and reused after that.
	 */
	private PopupWindow popWindow;
	private EditTextDrawable login_pwd_et;// 密码显示位置
	private Drawable showpsdOn;// 小眼睛状态
	private Drawable showpsdOff;// 小眼睛状态
	private TextView selectuid_tv;// 输入设备uid
	/**
	 * true means the password is shown as plain text; initView calls toggleShowpsd with this
	 * starting value, so the field opens unmasked with the "seen" icon.
	 */
	private boolean flag_showpsd = true;// 小眼睛状态检测
	private boolean isOne=false;
	
	/**
	 * Created only when isOne is set; onDestroy stops and releases it and clears the field so it
	 * is freed once.
	 */
	MediaPlayer alarmAudio=null;
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().hide();

		setContentView(R.layout.activity_add_device_login_camera2);

		cameraUid = getIntent().getStringExtra("cameraUid");
		isOne= getIntent().getBooleanExtra("isOne", false);
		initView();
		if(isOne){
			// The spoken clip depends on MainCameraFragment.isChinaSetting(); either clip plays
			// once because looping is switched off.
			if(MainCameraFragment.isChinaSetting())
				alarmAudio = MediaPlayer.create(this, R.raw.connection_successful_ch2);
			else
				alarmAudio = MediaPlayer.create(this, R.raw.connection_successful);
			
			alarmAudio.setLooping(false);
			alarmAudio.start();
		}

	}
	@Override
	protected void onDestroy() {
		if(alarmAudio != null)
		{
			alarmAudio.stop();
			alarmAudio.release();
			alarmAudio = null;
		}
		super.onDestroy();
	}
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.login_camera));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		
		login_camera_name_et=(EditText) findViewById(R.id.login_camera_name_et);
		// Default name is the localized "camera" string followed by the UID's first three
		// characters, as returned by StringUtils.substring.
		login_camera_name_et.setText(getString(R.string.camera)+StringUtils.substring(cameraUid,0,3));
		login_account_et = (EditText) findViewById(R.id.login_account_et);
		scan_camera_root = (LinearLayout) findViewById(R.id.scan_camera_root);
		login_pwd_et = (EditTextDrawable) findViewById(R.id.login_pwd_et);
		selectuid_tv = (TextView) findViewById(R.id.selectuid_tv);
		selectuid_tv.setText(cameraUid);

		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.finish_bt).setOnClickListener(this);
		findViewById(R.id.cancel_bt).setOnClickListener(this);
		
		
		showpsdOn = getResources().getDrawable(
				R.drawable.guide_connect_step03_icon_seen);
		showpsdOff = getResources().getDrawable(
				R.drawable.guide_connect_step03_icon_unseen);
		// setCompoundDrawables draws a drawable only within its bounds, so both icons get their
		// intrinsic size here before toggleShowpsd uses them.
		showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(),
				showpsdOn.getIntrinsicHeight());
		showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(),
				showpsdOff.getIntrinsicHeight());

		login_pwd_et.setDrawableListener(drawableListener);
		// Applies the starting flag_showpsd state to the icon and the transformation.
		toggleShowpsd();

		login_pwd_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's Done key hides the soft input and then runs the same validation
				// as the finish button.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					configureFinish();
					return true;
				}
				return false;
			}
		});

	}
	// 是否显示输入在编辑框中的密码
	EditTextDrawable.DrawableListener drawableListener = new EditTextDrawable.DrawableListener() {
		// Tapping the right-hand drawable flips the flag and reapplies it, so each tap alternates
		// between shown and masked.
		public void onRight() {
			flag_showpsd = !flag_showpsd;
			toggleShowpsd();
		}

		@Override
		public void onLeft() {

		}

	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Both the header back area and the cancel button ask for confirmation; the popup is
		// created on first use and shown at 0,0 over the root layout.
		case R.id.left_ll:
		case R.id.cancel_bt:
			if (popWindow == null) {
				showCancelPopWindow();
			}
			popWindow.showAtLocation(scan_camera_root, Gravity.NO_GRAVITY, 0, 0);
			break;
		case R.id.finish_bt:
			configureFinish();
			break;
		// Tapping the dimmed outside area or the popup's cancel button only closes the popup and
		// stays on this screen.
		case R.id.dismess_outside:
			popWindow.dismiss();

			break;
		case R.id.popup_create_group_cancel_d:
			popWindow.dismiss();
			break;

		// Confirming cancel returns to MainActivity without saving anything and finishes this
		// screen.
		case R.id.popup_create_group_create_d:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			popWindow.dismiss();
			finish();
			break;

		default:
			break;

		}
	}

	@SuppressLint("InflateParams")
	private void showCancelPopWindow() {
		// Inflated with no parent and sized MATCH_PARENT both ways; the three popup controls route
		// to this activity's onClick.
		View view_cancel = LayoutInflater.from(AddDeivceLoginCameraActivity2.this)
				.inflate(R.layout.popup_cancel_add_camera, null);
		popWindow = new PopupWindow(view_cancel, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popWindow.setOutsideTouchable(true);
		view_cancel.findViewById(R.id.popup_create_group_cancel_d)
				.setOnClickListener(this);

		view_cancel.findViewById(R.id.dismess_outside).setOnClickListener(this);

		view_cancel.findViewById(R.id.popup_create_group_create_d)
				.setOnClickListener(this);
	}

	/**
	 * All three trimmed fields must be non-empty before loginOk runs; otherwise a toast asks for
	 * the missing configuration.
	 */
	private void configureFinish() {

		cameraName = login_camera_name_et.getText().toString().trim();
		loginAccount = login_account_et.getText().toString().trim();
		loginPwd = login_pwd_et.getText().toString().trim();

		if (loginAccount.length() > 0 && loginPwd.length() > 0 && cameraName.length() > 0) {
			loginOk();
		} else {
			showToast(R.string.configuration_information);
		}
	}

	private void loginOk() {
		if (cameraName.length() == 0) {
			getHelper().showMessage(R.string.tips_camera_name);
			return;
		}
		if (loginPwd.length() == 0) {
			getHelper().showMessage(R.string.tips_dev_security_code);
			return;
		}

		// Scans the shared device list and compares UIDs ignoring case, stopping at the first
		// match.
		boolean isHas = false;
		Iterator iterator = MainCameraFragment.DeviceList.iterator();
		Log.i("mycamera", "camera:"+MainCameraFragment.DeviceList.size());
		while (iterator.hasNext()) {
			DeviceInfo device = (DeviceInfo) iterator.next();
			if (cameraUid.equalsIgnoreCase(device.UID)) {
				isHas = true;
				break;
			}

		}
		if (isHas) {
			getHelper().showMessage(R.string.tips_add_camera_duplicated);
			return;
		}

		DatabaseManager dm = new DatabaseManager(this);

		// Saves the name, UID, two empty strings, account, password and the values 3, 0, 0; the
		// returned row id travels on as "db_id".
		long db_id = dm.addDevice(cameraName, cameraUid, "", "", loginAccount,
				loginPwd, 3, 0, 0);

		Toast.makeText(AddDeivceLoginCameraActivity2.this,
				getText(R.string.tips_add_camera_ok).toString(),
				Toast.LENGTH_SHORT).show();
		UbiaApplication.add_mycamera = true;
		// The extras mirror what was stored: dev_name and dev_pwd are empty, view_acc and view_pwd
		// carry the account and password, and quality and channel are 0.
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
		Intent mIntent = new Intent(AddDeivceLoginCameraActivity2.this,
				MainActivity.class);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
		// Finishing removes this screen, so Back from MainActivity does not return to the login
		// form.
		finish();

	}

	// 密码显示执行方法
	private void toggleShowpsd() {

		if (flag_showpsd) {

			// Only the right drawable (index 2 of left, top, right, bottom) is swapped; the other
			// three are passed back unchanged.
			login_pwd_et.setCompoundDrawables(
					login_pwd_et.getCompoundDrawables()[0],
					login_pwd_et.getCompoundDrawables()[1], showpsdOn,
					login_pwd_et.getCompoundDrawables()[3]);
			login_pwd_et.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());

		} else {

			login_pwd_et.setCompoundDrawables(
					login_pwd_et.getCompoundDrawables()[0],
					login_pwd_et.getCompoundDrawables()[1], showpsdOff,
					login_pwd_et.getCompoundDrawables()[3]);
			login_pwd_et.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		// Moves the cursor to the end of the text after the transformation changes, so typing
		// continues after the last character.
		login_pwd_et.setSelection(login_pwd_et.getText().length());
	}

}

/*
 * Settings screen that keeps six on/off switches in boolean fields, loads them from PreferenceUtil
 * in onCreate, and shows each as a switch image; five of them also have an on/off text label.
 * Tapping a switch image negates its field, saves it through the matching change method and then
 * redraws the image. The change methods also refresh the label and trigger side effects: starting
 * or stopping Baidu push, or sending a refresh broadcast. A check-update row starts a worker
 * thread that fetches JSON from an update server and compares version codes. The thread reports
 * back through mUpdateHandler, which may open a dialog that hands the APK download to
 * ApplicationUpdateService.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.push.Utils;
import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.service.ApplicationUpdateService;
import com.sylato.util.PreferenceUtil;
import com.sylato.util.ToastUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Suppresses the lint warning raised by the anonymous Handler subclass below, which holds a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class MoreActivity extends BaseActivity implements OnClickListener {

	// 返回按钮
	private ImageView back;
	// 头部标题
	private TextView title;

	private TextView not_disturb_tv, pushmute_tv, vibrate_model_tv,
			detaillab_tv,
			auto_check_update_tv;
	private ImageView not_disturb_img, pushmute_img, vibrate_model_img,
			detaillab_img,
			auto_checkUpdate_img,pushbackground_img;

	/**
	 * Each flag mirrors one preference key and is the single source for that switch's image and
	 * label. Every change path writes the flag first and then calls the matching change method,
	 * which persists it.
	 */
	private boolean isNotDisturb, isPushMute, isVibrateModel, isDetaillab, isAutoCheckUpdate,isrunningbackground;

	/**
	 * Set by readAppUpdateInfo on the worker thread and read by showUpdateInfoDialo on the UI
	 * thread. The read happens only after message 4 has been handled, so the values are already
	 * filled in.
	 */
	private String versionIntroduce;

	private String versionName;

	private int versionCode;
	/**
	 * Becomes true only after a newer version has been found (message 4). A "latest" or failed
	 * result leaves it false, so the next tap fetches again.
	 */
	private boolean isNoeGetUpdateInfo = false; // 是否获取到服务器最新版本

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTitle(R.string.about); // 设置tittle
		setContentView(R.layout.activity_more);
		getSupportActionBar().hide();

		// Must run before the show*Tip and setImageBackground calls below, because those write
		// into views that initView looks up.
		initView();

		// 免打扰
		isNotDisturb= !PreferenceUtil.getInstance().getBoolean("IS_MESSAGE_CHECKED");
		showNotDisturbTip();

		// 设置模式
		isPushMute = PreferenceUtil.getInstance().getBoolean("IS_PUSHMUTE_CHECKED");
		//isPushMute为true代表静音模式
		showPushMuteTip();

		// 震动模式
		isVibrateModel = PreferenceUtil.getInstance().getBoolean(
				"IS_VIBRATE_CHECKED");
		showVibrateModelTip();

		// 缩略图
		isDetaillab = PreferenceUtil.getInstance().getBoolean(
				"IS_THUMBNAIL_CHECKED");
		showDetaillabTip();

		// 自动检查更新
		isAutoCheckUpdate = PreferenceUtil.getInstance().getBoolean(
				"IS_AUTO_CHECK_UPDATE", false);
		
		// 程序后台运行
		isrunningbackground = PreferenceUtil.getInstance().getBoolean(
				"IS_RUNINBACKGROUND", false);

		// Writes the value just read back under the same key, so the key holds an explicit entry
		// from this point on.
		PreferenceUtil.getInstance().putBoolean("IS_PUSHMUTE_CHECKED",
				isPushMute);

		// No label refresh is done for isrunningbackground because that switch has only an image
		// and no status TextView.
		showAutoCheckUpdateTip();

		// 设置背景
		setImageBackground(not_disturb_img, isNotDisturb);
		setImageBackground(pushmute_img, isPushMute);
		setImageBackground(vibrate_model_img, isVibrateModel);
		setImageBackground(detaillab_img, isDetaillab);
		setImageBackground(auto_checkUpdate_img, isAutoCheckUpdate);
		// The images are set only after every flag is loaded, so each switch shows the stored
		// state from the first frame.
		setImageBackground(pushbackground_img, isrunningbackground);

	}

	private void initView() {

		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.more));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);

		// 各开关的状态文字
		not_disturb_tv = (TextView) findViewById(R.id.not_disturb_tv);
		pushmute_tv = (TextView) findViewById(R.id.pushmute_tv);
		vibrate_model_tv = (TextView) findViewById(R.id.vibrate_model_tv);
		detaillab_tv = (TextView) findViewById(R.id.detaillab_tv);
		auto_check_update_tv = (TextView) findViewById(R.id.auto_check_update_tv);

		// All rows and images share this activity as listener. onClick dispatches on the view id,
		// so any new row needs both a registration here and a case there.
		findViewById(R.id.left_ll).setOnClickListener(this);// 退出
		findViewById(R.id.about_rl).setOnClickListener(this);// 关于我们
		findViewById(R.id.not_disturb_rl).setOnClickListener(this);// 免打扰
		findViewById(R.id.pushmute_rl).setOnClickListener(this);// 设置模式
		findViewById(R.id.vibrate_model_rl).setOnClickListener(this);// 震动模式
		findViewById(R.id.check_update_rl).setOnClickListener(this);// 检查更新
		findViewById(R.id.menu_detaillab_rl).setOnClickListener(this);// 缩略图
		findViewById(R.id.auto_check_update_rl).setOnClickListener(this);// 自动更新
		findViewById(R.id.pushbackground_rl).setOnClickListener(this);// 后台运行
		findViewById(R.id.txtCompany).setOnClickListener(this);

		// 开关图片点击事件
		pushbackground_img = (ImageView) findViewById(R.id.pushbackground_img);
		pushbackground_img.setOnClickListener(this);
		
		not_disturb_img = (ImageView) findViewById(R.id.not_disturb_img);
		not_disturb_img.setOnClickListener(this);
		pushmute_img = (ImageView) findViewById(R.id.pushmute_img);
		pushmute_img.setOnClickListener(this);
		vibrate_model_img = (ImageView) findViewById(R.id.vibrate_model_img);
		vibrate_model_img.setOnClickListener(this);
		detaillab_img = (ImageView) findViewById(R.id.detaillab_img);
		detaillab_img.setOnClickListener(this);
		auto_checkUpdate_img = (ImageView) findViewById(R.id.auto_checkUpdate_img);
		auto_checkUpdate_img.setOnClickListener(this);

		// 当前版本
		TextView version_tv = (TextView) findViewById(R.id.version_tv);
		// If the package lookup throws, the version label is left empty instead of crashing the
		// screen.
		try {
			String v = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			version_tv.setText(v);
		} catch (Exception e) {
			e.printStackTrace();
			version_tv.setText("");
		}
	}

	/**
	 * Shared renderer for every switch: true selects the "on" drawable and false the "off"
	 * drawable.
	 */
	private void setImageBackground(ImageView view, boolean check) {

		if (check) {
			view.setImageResource(R.drawable.setting_switch_on);

		} else {
			view.setImageResource(R.drawable.setting_switch_off);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.not_disturb_img:
			// The ternary is plain negation. Order matters: the field is flipped first, then
			// persisted by the change method, then drawn, so the image always matches the saved
			// value.
			isNotDisturb = !isNotDisturb ? true : false; // 免打扰
			changeNotDisturb();
			setImageBackground(not_disturb_img, isNotDisturb);
			break;

		case R.id.pushmute_img:
			isPushMute = !isPushMute ? true : false; // 设置模式
			changePushMute();
			setImageBackground(pushmute_img, isPushMute);
			break;
		// The background-run switch only saves its flag. Unlike the others, it updates no label
		// and has no further side effect here.
		case R.id.pushbackground_img:
			isrunningbackground  = !isrunningbackground  ? true : false; // 程序后台运行
			changePushRunInbackground();
			setImageBackground(pushbackground_img, isrunningbackground);
			break;
		case R.id.vibrate_model_img:
			isVibrateModel = !isVibrateModel ? true : false; // 震动模式
			changedVibrateModel();
			setImageBackground(vibrate_model_img, isVibrateModel);
			break;
		case R.id.detaillab_img:
			isDetaillab = !isDetaillab ? true : false; // 缩略图
			changeDetaillab();
			setImageBackground(detaillab_img, isDetaillab);
			break;
		case R.id.auto_checkUpdate_img:
			isAutoCheckUpdate = !isAutoCheckUpdate ? true : false; // 自动检查更新
			changeAutoCheckUpdate();
			setImageBackground(auto_checkUpdate_img, isAutoCheckUpdate);
			break;

		case R.id.check_update_rl: // 检查更新
			// Reuses update info already fetched, so a second tap opens the dialog without a new
			// network request.
			if (isNoeGetUpdateInfo) {// 已经获取到更新信息的话
				showUpdateInfoDialo();
			} else {
				// The network read runs off the UI thread. Results come back only as Handler
				// messages 1 to 4 and never touch views directly.
				new DownloadUpdateFileThread().start();
			}
			break;

		case R.id.about_rl: // 关于我们
			startActivity(new Intent(MoreActivity.this, AboutActivity.class));
			break;
		case R.id.txtCompany:
			// Hidden tap counter. The first tap sets clickcount to 1. Each tap under 500 ms after
			// the previous one adds 1, and from the 11th quick tap on every tap calls
			// showp2pmode(true). A slower tap calls showp2pmode(false) and resets the count to 0,
			// so the tap after it starts again at 1.
			if(clickcount==0){
				clickcount++;
				clicktime = System.currentTimeMillis();
			}else{
				  // 距离上次点击小于500毫秒，继续累计连续点击次数
	            if (System.currentTimeMillis() - clicktime < 500) {
	            	clickcount++;
	                clicktime = System.currentTimeMillis();
	                if(clickcount >10)
	                	showp2pmode(true);
	            // 距离上次点击超过500毫秒，关闭显示并重置计数
	            } else {
	            	showp2pmode(false);
	            	clickcount=0;
	            }
			}
			break;

		case R.id.left_ll:
			finish();
			break;
		}
	}
	/**
	 * clickcount and clicktime hold the state of the txtCompany tap sequence across onClick calls.
	 */
	private int clickcount=0;
	private long clicktime=0;
	private long clicknow=0;
	
	/**
	 * Created as a field initializer while the activity is built on the main thread, so it binds
	 * to the main looper. handleMessage can therefore show toasts and dialogs.
	 */
	Handler mUpdateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 1 comes from a network or read failure in DownloadUpdateFileThread.
			case 1: {// 获取更新信息失败
				Toast.makeText(MoreActivity.this,
						MoreActivity.this.getString(R.string.get_update_info_error),
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Code 2 means the server's versionCode is not greater than the installed one,
			// including the equal case.
			case 2: {// 显示当前是最新软件
				Toast.makeText(MoreActivity.this,
						MoreActivity.this.getString(R.string.current_version_is_latest),
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Code 3 comes from readAppUpdateInfo when the JSON is missing a field, has the wrong
			// type, or the package lookup fails.
			case 3: {// 解析更新信息出错，显示数据异常
				Toast.makeText(MoreActivity.this,
						MoreActivity.this.getString(R.string.abnormal_data),
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 4: {// 获取更新信息成功，弹框提示用户
				// The flag is set even when the activity is finishing, so it is kept for the next
				// tap. Only the dialog is skipped, because showing a dialog on a finishing
				// activity is not allowed.
				isNoeGetUpdateInfo = true;
				if (!isFinishing())
					showUpdateInfoDialo();
				break;
			}
			}
		};
	};

	/**
	 * 检查更新
	 */
	class DownloadUpdateFileThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				new URL(UbiaApplication.UPDATE_APPLICATION_SERVER_TXT_URL_OUT);
				URL url;
				// Picks the domestic or the overseas update address depending on
				// MainCameraFragment.isChinaSetting().
				if(MainCameraFragment.isChinaSetting())
					 url = new URL(UbiaApplication.UPDATE_APPLICATION_SERVER_TXT_URL);
				else
					 url = new URL(UbiaApplication.UPDATE_APPLICATION_SERVER_TXT_URL_OUT);
				
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Any exception from connecting or reading falls through to the catch below and
				// becomes message 1.
				InputStream input = conn.getInputStream();
				// The body is decoded as GB2312. Lines are joined without separators, which JSON
				// parsing tolerates because line breaks between tokens are only whitespace.
				BufferedReader in = new BufferedReader(new InputStreamReader(
						input, "gb2312"));

				String line;
				StringBuffer sb = new StringBuffer();

				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				// 解析获取到的更新信息
				readAppUpdateInfo(sb.toString());
			} catch (Exception e) {// 获取升级信息失败，显示失败
				mUpdateHandler.sendEmptyMessage(1);
			}
		};
	}

	/**
	 * Runs on the worker thread. It reads versionName, versionIntroduce and versionCode from the
	 * JSON and then picks message 4 or 2. For example, server 12 against installed 11 gives 4, and
	 * 11 against 11 gives 2.
	 */
	private void readAppUpdateInfo(String str) {
		try {
			JSONObject jObj = new JSONObject(str);
			// The fields are assigned one by one, so a failure partway through can leave some of
			// them set even though message 3 is sent.
			versionName = jObj.getString("versionName");
			versionIntroduce = jObj.getString("versionIntroduce");
			versionCode = jObj.getInt("versionCode");
			int currentVersionCode = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionCode;
			Log.i("eee", currentVersionCode + "===currentVersionCode===" + versionCode);
			if (versionCode > currentVersionCode) {// 有新版本
				mUpdateHandler.sendEmptyMessage(4);
			} else {// 当前已是最新版本
				mUpdateHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mUpdateHandler.sendEmptyMessage(3);// 解析更新信息出错
		}
	}

	/**
	 * 显示更新新软件的信息
	 */
	private void showUpdateInfoDialo() {
		// The dialog cannot be closed by touching outside it, so the user must press OK or cancel.
		final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		View mView = mAlertDialog.getLayoutInflater().inflate(
				R.layout.item_update_info, null);
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.setView(mView);

		TextView update_describe_tv = (TextView) mView
				.findViewById(R.id.update_describe_tv);
		TextView update_version_name_tv = (TextView) mView
				.findViewById(R.id.update_version_name_tv);
		TextView name_change_cancel = (TextView) mView
				.findViewById(R.id.name_change_cancel);
		TextView name_change_ok = (TextView) mView
				.findViewById(R.id.name_change_ok);

		update_version_name_tv.setText(versionName);
		// versionIntroduce is rendered as HTML, so markup from the server shows as formatted text.
		update_describe_tv.setText(Html.fromHtml(versionIntroduce));

		name_change_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The APK address is a base URL plus the APK name, versionName and ".apk", using
				// the same domestic or overseas choice as the info request.
				if(MainCameraFragment.isChinaSetting())
					startDownloadApp(UbiaApplication.UPDATE_APPLICATION_SERVER_APK_URL + UbiaApplication.UPDATE_APPLICATION_SERVER_APK_NAME + versionName + ".apk");
				else
					startDownloadApp(UbiaApplication.UPDATE_APPLICATION_SERVER_APK_URL_OUT + UbiaApplication.UPDATE_APPLICATION_SERVER_APK_NAME + versionName + ".apk");
				mAlertDialog.dismiss();
			}
		});

		name_change_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		mAlertDialog.show();
	}

	/**
	 * 开始下载apk
	 */
	private void startDownloadApp(String downloadUrl) {
		// The file name sent to the service has the same name-plus-version form as the end of the
		// download URL. For versionName "2.1" it is the name prefix followed by "2.1.apk".
		String key_App_Name = UbiaApplication.UPDATE_APPLICATION_SERVER_APK_NAME + versionName + ".apk";
		Intent intent = new Intent(this, ApplicationUpdateService.class);
		intent.putExtra("Key_App_Name", key_App_Name);
		intent.putExtra("Key_Down_Url", downloadUrl);
		// The download itself happens in ApplicationUpdateService. This activity only passes the
		// file name and URL as extras.
		startService(intent);
	}

	/**
	 * 设置免打扰
	 */
	private void setNotDisturb() {
		// Builds a two-option chooser from item_camera_setting_choose. The current choice is
		// tinted blue_light, and picking an option sets the field, saves it, and closes the
		// dialog.
		final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		View mView = mAlertDialog.getLayoutInflater().inflate(
				R.layout.item_camera_setting_choose, null);
		mAlertDialog.setView(mView);

		TextView protection_title = (TextView) mView
				.findViewById(R.id.setting_title_tv);
		TextView openNotDisturb = (TextView) mView
				.findViewById(R.id.options01_tv);
		TextView closeNotDisturb = (TextView) mView
				.findViewById(R.id.options02_tv);

		protection_title.setText(getString(R.string.not_disturb) + " "
				+ getText(R.string.select));
		openNotDisturb.setText(getString(R.string.open_pir));
		openNotDisturb.setVisibility(View.VISIBLE);
		closeNotDisturb.setText(getString(R.string.close_pir));
		closeNotDisturb.setVisibility(View.VISIBLE);

		if (isNotDisturb) {
			openNotDisturb.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else {
			closeNotDisturb.setTextColor(getResources().getColor(
					R.color.blue_light));
		}

		openNotDisturb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This path changes the field and label but does not redraw not_disturb_img; only
				// the onClick path calls setImageBackground.
				isNotDisturb = true;
				changeNotDisturb();
				mAlertDialog.dismiss();
			}
		});

		closeNotDisturb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isNotDisturb = false;
				changeNotDisturb();
				mAlertDialog.dismiss();
			}
		});

		mAlertDialog.show();
	}

	private void changeNotDisturb() {

		// Saved as the negation of isNotDisturb to match the key's meaning, which is read back
		// negated in onCreate.
		PreferenceUtil.getInstance().putBoolean("IS_MESSAGE_CHECKED", !isNotDisturb);
		Log.i("IOTCamera", "设置swhChangeMessageIn = " + !isNotDisturb);
		// Turning on not-disturb stops Baidu push entirely. Turning it off restarts push with the
		// api_key read from the app's metadata.
		if (isNotDisturb) {
			// 取消百度推送服务
			PushManager.stopWork(getApplicationContext());
		} else {
			// 开启百度推送服务
			PushManager.startWork(getApplicationContext(),0, Utils.getMetaValue(this,"api_key"));
		}
		showNotDisturbTip();
	}

	/**
	 * 设置模式
	 */
	private void setPushMute() {
		// Same chooser pattern as setNotDisturb, applied to isPushMute, which means silent mode
		// when true.
		final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		View mView = mAlertDialog.getLayoutInflater().inflate(
				R.layout.item_camera_setting_choose, null);
		mAlertDialog.setView(mView);

		TextView protection_title = (TextView) mView
				.findViewById(R.id.setting_title_tv);
		TextView openPushMute = (TextView) mView
				.findViewById(R.id.options01_tv);
		TextView closePushMute = (TextView) mView
				.findViewById(R.id.options02_tv);

		protection_title.setText(getString(R.string.menu_pushmute) + " "
				+ getText(R.string.select));
		openPushMute.setText(getString(R.string.open_pir));
		openPushMute.setVisibility(View.VISIBLE);
		closePushMute.setText(getString(R.string.close_pir));
		closePushMute.setVisibility(View.VISIBLE);

		if (isPushMute) {
			openPushMute.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else {
			closePushMute.setTextColor(getResources().getColor(
					R.color.blue_light));
		}

		openPushMute.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isPushMute = true;
				changePushMute();
				mAlertDialog.dismiss();
			}
		});

		closePushMute.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isPushMute = false;
				changePushMute();
				mAlertDialog.dismiss();
			}
		});

		mAlertDialog.show();
	}

	/**
	 * Saves the mute flag directly, without negation, and refreshes its label.
	 */
	private void changePushMute() {
		PreferenceUtil.getInstance().putBoolean("IS_PUSHMUTE_CHECKED",isPushMute);
		Log.i("IOTCamera", "设置PushMute = " + isPushMute);
		showPushMuteTip();
	}
	/**
	 * 程序后台运行
	 */
	private void changePushRunInbackground() {
		
		// Only the preference is written here; whatever acts on IS_RUNINBACKGROUND reads it
		// elsewhere.
		PreferenceUtil.getInstance().putBoolean("IS_RUNINBACKGROUND",isrunningbackground);
		Log.i("IOTCamera", "设置后台推送Push = " + isrunningbackground);
		 
	}


	/**
	 * 震动模式
	 */
	private void setVibrateModel() {
		// Same chooser pattern, applied to the vibrate flag.
		final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		View mView = mAlertDialog.getLayoutInflater().inflate(
				R.layout.item_camera_setting_choose, null);
		mAlertDialog.setView(mView);

		TextView protection_title = (TextView) mView
				.findViewById(R.id.setting_title_tv);
		TextView openVibrateModel = (TextView) mView
				.findViewById(R.id.options01_tv);
		TextView closeVibrateModel = (TextView) mView
				.findViewById(R.id.options02_tv);

		protection_title.setText(getString(R.string.vibrate_model) + " "
				+ getText(R.string.select));
		openVibrateModel.setText(getString(R.string.open_pir));
		openVibrateModel.setVisibility(View.VISIBLE);
		closeVibrateModel.setText(getString(R.string.close_pir));
		closeVibrateModel.setVisibility(View.VISIBLE);
		if (isVibrateModel) {
			openVibrateModel.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else {
			closeVibrateModel.setTextColor(getResources().getColor(
					R.color.blue_light));
		}
		openVibrateModel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isVibrateModel = true;
				changedVibrateModel();
				mAlertDialog.dismiss();
			}
		});

		closeVibrateModel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isVibrateModel = false;
				changedVibrateModel();
				mAlertDialog.dismiss();
			}
		});
		mAlertDialog.show();
	}

	private void changedVibrateModel() {
		PreferenceUtil.getInstance().putBoolean("IS_VIBRATE_CHECKED",
				isVibrateModel);
		Log.i("IOTCamera", "设置VibrateModel = " + isVibrateModel);
		showVibrateModelTip();
	}

	/**
	 * 缩略图
	 */
	private void setDetaillab() {
		// Same chooser pattern, applied to the thumbnail flag.
		final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		View mView = mAlertDialog.getLayoutInflater().inflate(
				R.layout.item_camera_setting_choose, null);
		mAlertDialog.setView(mView);

		TextView detaillab_title = (TextView) mView
				.findViewById(R.id.setting_title_tv);
		TextView openDetaillab = (TextView) mView
				.findViewById(R.id.options01_tv);
		TextView closeDetaillab = (TextView) mView
				.findViewById(R.id.options02_tv);

		detaillab_title.setText(getString(R.string.menu_detaillab) + " "
				+ getText(R.string.select));
		openDetaillab.setText(getString(R.string.open_pir));
		openDetaillab.setVisibility(View.VISIBLE);
		closeDetaillab.setText(getString(R.string.close_pir));
		closeDetaillab.setVisibility(View.VISIBLE);
		if (isDetaillab) {
			openDetaillab.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else {
			closeDetaillab.setTextColor(getResources().getColor(
					R.color.blue_light));
		}
		openDetaillab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isDetaillab = true;
				changeDetaillab();
				mAlertDialog.dismiss();
			}
		});

		closeDetaillab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isDetaillab = false;
				changeDetaillab();
				mAlertDialog.dismiss();
			}
		});
		mAlertDialog.show();
	}

	private void changeDetaillab() {
		PreferenceUtil.getInstance().putBoolean("IS_THUMBNAIL_CHECKED",
				isDetaillab);
		Log.i("IOTCamera", "设置Detaillab = " + isDetaillab);
		showDetaillabTip();

		// After saving, broadcasts "action.refreshFriend" so that registered receivers can reload
		// with the new thumbnail setting.
		Intent intent = new Intent();
		intent.setAction("action.refreshFriend");
		sendBroadcast(intent);
	}

	/**
	 * 自动检查升级
	 */
	private void setAutoCheckUpdate() {
		// Same chooser pattern, but the title is only the auto_app_update string with no " select"
		// suffix.
		final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		View mView = mAlertDialog.getLayoutInflater().inflate(
				R.layout.item_camera_setting_choose, null);
		mAlertDialog.setView(mView);

		TextView autoCheckUpdate_title = (TextView) mView
				.findViewById(R.id.setting_title_tv);
		TextView openAutoCheckUpdate = (TextView) mView
				.findViewById(R.id.options01_tv);
		TextView closeAutoCheckUpdate = (TextView) mView
				.findViewById(R.id.options02_tv);

		autoCheckUpdate_title.setText(getString(R.string.auto_app_update));
		openAutoCheckUpdate.setText(getString(R.string.open_pir));
		openAutoCheckUpdate.setVisibility(View.VISIBLE);
		closeAutoCheckUpdate.setText(getString(R.string.close_pir));
		closeAutoCheckUpdate.setVisibility(View.VISIBLE);

		if (isAutoCheckUpdate) {
			openAutoCheckUpdate.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else {
			closeAutoCheckUpdate.setTextColor(getResources().getColor(
					R.color.blue_light));
		}
		openAutoCheckUpdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isAutoCheckUpdate = true;
				changeAutoCheckUpdate();
				mAlertDialog.dismiss();
			}
		});
		closeAutoCheckUpdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isAutoCheckUpdate = false;
				changeAutoCheckUpdate();
				mAlertDialog.dismiss();
			}
		});
		mAlertDialog.show();
	}

	/**
	 * Only stores the flag and refreshes the label; no update check is started from here.
	 */
	private void changeAutoCheckUpdate() {
		PreferenceUtil.getInstance().putBoolean(
				"IS_AUTO_CHECK_UPDATE", isAutoCheckUpdate);
		Log.i("IOTCamera", "设置autoCheckUpdate = " + isAutoCheckUpdate);
		showAutoCheckUpdateTip();
	}

	/**
	 * Each show*Tip method maps its flag to the shared open_pir or close_pir string, so all labels
	 * use the same wording.
	 */
	private void showNotDisturbTip() {
		if (isNotDisturb) {
			not_disturb_tv.setText(getString(R.string.open_pir));
		} else {
			not_disturb_tv.setText(getString(R.string.close_pir));
		}
	}

	private void showPushMuteTip() {
		if (isPushMute) {
			pushmute_tv.setText(getString(R.string.open_pir));
		} else {
			pushmute_tv.setText(getString(R.string.close_pir));
		}
	}

	private void showVibrateModelTip() {
		if (isVibrateModel) {
			vibrate_model_tv.setText(getString(R.string.open_pir));
		} else {
			vibrate_model_tv.setText(getString(R.string.close_pir));
		}
	}

	private void showDetaillabTip() {
		if (isDetaillab) {
			detaillab_tv.setText(getString(R.string.open_pir));
		} else {
			detaillab_tv.setText(getString(R.string.close_pir));
		}
	}

	private void showAutoCheckUpdateTip() {
		if (isAutoCheckUpdate) {
			auto_check_update_tv.setText(getString(R.string.open_pir));
		} else {
			auto_check_update_tv.setText(getString(R.string.close_pir));
		}
	}

	/**
	 * The parameter shadows the field of the same name, so only the argument decides the branch.
	 * It writes both the ISSHOW_P2PMODE preference and the static UbiaApplication.ISSHOW_P2PMODE,
	 * so the new value is kept in memory and across launches.
	 */
	private void showp2pmode(boolean isAutoCheckUpdate) {
		if (isAutoCheckUpdate) {
			PreferenceUtil.getInstance().putBoolean("ISSHOW_P2PMODE",true);
			UbiaApplication.ISSHOW_P2PMODE =true;
			// Shown on every qualifying quick tap past the tenth, not only once.
			ToastUtils.showShort(this, "可以看到连接方式了！");
		} else {
			PreferenceUtil.getInstance().putBoolean("ISSHOW_P2PMODE",false);
			UbiaApplication.ISSHOW_P2PMODE =false;
		}
	}
}

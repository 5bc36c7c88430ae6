/*
 * Lets the user pick which firmware parts to update on one device, sends that choice as a bitmask,
 * and then follows the update until the device reports a result. onCreate finds the device in the
 * shared device list. If the device is found, it builds the checkbox screen from the UpdateType
 * flags and registers a result callback. Confirming sends the mask and opens a confirm dialog.
 * That dialog's OK sends a fixed mask, schedules a first poll 30 seconds later and opens a
 * progress dialog. From then on checkHandler drives the flow: message 104 advances the progress
 * display, and 100 waits for the device to be online before asking for its last update state. The
 * callback turns the answer into 101, 102 or 103, each of which closes the progress dialog and
 * shows the result.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.push.DevIpAddressCallback_Manager;
import com.baidu.push.DevIpAddressInterface;
import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.UpdateType;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.ToastUtils;

import java.util.Iterator;

public class CheckUpdateFilesActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ImageView back;
	private TextView title;

	private CheckBox IncludeUboot;
	private CheckBox IncludeEnv;
	private CheckBox IncludeKernel;
	private CheckBox IncludeRootfs;
	private CheckBox IncludeConfig;
	private CheckBox IncludeIpcupg;
	private CheckBox IncludeAllUpdateFile;
	private DeviceInfo mDeviceInfo;
	private AlertDialog mUpdateProgressDialog;
	private ProgressBar configure_pb;
	private TextView configure_tv;
	/**
	 * Counts reconnect attempts while message 100 waits for the device to come online; it is reset
	 * to 0 once the device is online or after the 50th attempt.
	 */
	private int checkCount = 0;
	/**
	 * Shared by the 104 progress ticks and the 103 success case; it is measured against a progress
	 * bar whose maximum is 125.
	 */
	private int progressValue = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.version_update);
		getActionBar().hide();
		setContentView(R.layout.activity_check_updatefile);
		// Must be read before initView, which decides from these flags which checkboxes are shown.
		mUpdateType = (UpdateType) getIntent().getSerializableExtra(
				"mUpdateType");
		Bundle mBundle = getIntent().getExtras();
		String dev_uuid = mBundle.getString("dev_uuid");
		String uid = mBundle.getString("dev_uid");
		// The device is matched on both UUID and UID, ignoring case, in the static list held by
		// MainCameraFragment; the first match wins.
		Iterator<DeviceInfo> mDeviceIterator = MainCameraFragment.DeviceList
				.iterator();
		while (mDeviceIterator.hasNext()) {
			DeviceInfo mNetDev = mDeviceIterator.next();
			if (dev_uuid.equalsIgnoreCase(mNetDev.UUID)
					&& uid.equalsIgnoreCase(mNetDev.UID)) {
				mDeviceInfo = mNetDev;
				break;
			}
		}
		// With no match there is nothing to update, so the screen closes before any view or
		// callback is set up.
		if (mDeviceInfo == null) {
			ToastUtils.showShort(this, "设备信息未读取到");
			finish();
		} else {
			initView();
			setCallback();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending 100 and 104 messages so that polling, reconnects and progress ticks stop
		// with the activity instead of touching dialogs that are gone.
		checkHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.version_update));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		IncludeUboot = (CheckBox) findViewById(R.id.ck_IncludeUboot);
		IncludeEnv = (CheckBox) findViewById(R.id.ck_IncludeEnv);
		IncludeKernel = (CheckBox) findViewById(R.id.ck_IncludeKernel);
		IncludeRootfs = (CheckBox) findViewById(R.id.ck_IncludeRootfs);
		IncludeConfig = (CheckBox) findViewById(R.id.ck_IncludeConfig);
		IncludeIpcupg = (CheckBox) findViewById(R.id.ck_IncludeIpcupg);
		IncludeAllUpdateFile = (CheckBox) findViewById(R.id.ck_IncludeAllUpdateFile);

		IncludeUboot.setChecked(false);
		IncludeEnv.setChecked(false);
		IncludeKernel.setChecked(false);
		IncludeRootfs.setChecked(false);
		IncludeConfig.setChecked(false);
		IncludeIpcupg.setChecked(false);
		IncludeAllUpdateFile.setChecked(false);

		// Listeners are attached after the boxes are reset, so the resets above do not run
		// onCheckedChanged.
		IncludeUboot.setOnCheckedChangeListener(this);
		IncludeEnv.setOnCheckedChangeListener(this);
		IncludeKernel.setOnCheckedChangeListener(this);
		IncludeRootfs.setOnCheckedChangeListener(this);
		IncludeConfig.setOnCheckedChangeListener(this);
		IncludeIpcupg.setOnCheckedChangeListener(this);
		IncludeAllUpdateFile.setOnCheckedChangeListener(this);

		// A flag value of exactly 1 shows the option and any other value hides it; for the single
		// boxes the matching divider line is hidden with the box.
		if (mUpdateType.getIncludeAllUpdateFile() == 1)
			IncludeAllUpdateFile.setVisibility(View.VISIBLE);
		else
			IncludeAllUpdateFile.setVisibility(View.GONE);

		if (mUpdateType.getIncludeUboot() == 1) {
			findViewById(R.id.line_IncludeUboot).setVisibility(View.VISIBLE);
			IncludeUboot.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.line_IncludeUboot).setVisibility(View.GONE);
			IncludeUboot.setVisibility(View.GONE);
		}
		if (mUpdateType.getIncludeEnv() == 1) {
			findViewById(R.id.line_IncludeEnv).setVisibility(View.VISIBLE);
			IncludeEnv.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.line_IncludeEnv).setVisibility(View.GONE);
			IncludeEnv.setVisibility(View.GONE);
		}
		if (mUpdateType.getIncludeKerne() == 1) {
			findViewById(R.id.line_IncludeKernel).setVisibility(View.VISIBLE);
			IncludeKernel.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.line_IncludeKernel).setVisibility(View.GONE);
			IncludeKernel.setVisibility(View.GONE);
		}
		if (mUpdateType.getIncludeRootfs() == 1) {
			findViewById(R.id.line_IncludeRootfs).setVisibility(View.VISIBLE);
			IncludeRootfs.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.line_IncludeRootfs).setVisibility(View.GONE);
			IncludeRootfs.setVisibility(View.GONE);
		}
		if (mUpdateType.getIncludeConfig() == 1) {
			findViewById(R.id.line_IncludeConfig).setVisibility(View.VISIBLE);
			IncludeConfig.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.line_IncludeConfig).setVisibility(View.GONE);
			IncludeConfig.setVisibility(View.GONE);
		}
		if (mUpdateType.getIncludeIpcupg() == 1) {
			findViewById(R.id.line_IncludeIpcupg).setVisibility(View.VISIBLE);
			IncludeIpcupg.setVisibility(View.VISIBLE);
			// The Ipcupg label also shows the version offered, separated by two spaces.
			IncludeIpcupg.setText(getText(R.string.IncludeIpcupg) + "  "
					+ mUpdateType.getIpcupgVer());
		} else {
			findViewById(R.id.line_IncludeIpcupg).setVisibility(View.GONE);
			IncludeIpcupg.setVisibility(View.GONE);
		}
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Checking the All box clears every individual box, and any change to an individual box
		// clears the All box.
		if (buttonView.getId() == R.id.ck_IncludeAllUpdateFile) {
			if (isChecked) {
				IncludeUboot.setChecked(false);
				IncludeEnv.setChecked(false);
				IncludeKernel.setChecked(false);
				IncludeRootfs.setChecked(false);
				IncludeConfig.setChecked(false);
				IncludeIpcupg.setChecked(false);
			}
		} else {
			IncludeAllUpdateFile.setChecked(false);
		}
		CheckBox item = (CheckBox) findViewById(buttonView.getId());
		item.setChecked(isChecked);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.left_ll:
		case R.id.back:
			finish();
			break;

		case R.id.tv_cancel:
			finish();
			break;

		case R.id.tv_confirm:
			// One bit per selected update file
			byte update = 0x00;
			// Each box sets one bit, from Uboot at bit 0 to All at bit 6; for example, Kernel plus
			// Ipcupg gives 0x04 | 0x20 = 0x24.
			update |= (IncludeUboot.isChecked() ? 1 : 0) << 0;
			update |= (IncludeEnv.isChecked() ? 1 : 0) << 1;
			update |= (IncludeKernel.isChecked() ? 1 : 0) << 2;
			update |= (IncludeRootfs.isChecked() ? 1 : 0) << 3;
			update |= (IncludeConfig.isChecked() ? 1 : 0) << 4;
			update |= (IncludeIpcupg.isChecked() ? 1 : 0) << 5;
			update |= (IncludeAllUpdateFile.isChecked() ? 1 : 0) << 6;

			// The payload is 8 bytes, but only byte 0 carries the mask and the other bytes stay
			// zero.
			byte[] checkdata = new byte[8];
			checkdata[0] = update;
			// Zero means no box is checked; hidden boxes stay unchecked because initView cleared
			// them.
			if (update == 0) {
				showToast(getText(R.string.please_select_update_files)
						.toString());
			} else {
				// This first send uses the UID from UpdateType, and the confirm dialog opens only
				// after it.
				MainCameraFragment.channelManagement.setUpdatefileinfo(
						mUpdateType.getDevUid(), checkdata);
				showDialog();
			}
			break;
		default:
			break;
		}
	}

	public void showDialog() {
		final AlertDialog mAlertDialog = new AlertDialog.Builder(this,
				R.style.Theme_Transparent).create();
		View mView = mAlertDialog.getLayoutInflater().inflate(
				R.layout.dialog_update_netgate, null);
		mAlertDialog.setView(mView);
		TextView sys_show_tv = (TextView) mView.findViewById(R.id.sys_show_tv);
		// The tip names the device by nickname and shows the Ipcupg version from UpdateType.
		sys_show_tv.setText(getText(R.string.update_firmware_tip1)
				+ mDeviceInfo.nickName
				+ getText(R.string.update_firmware_tip2)
				+ mUpdateType.getIpcupgVer());
		TextView name_change_cancel = (TextView) mView
				.findViewById(R.id.name_change_cancel);

		TextView name_change_ok = (TextView) mView
				.findViewById(R.id.name_change_ok);
		name_change_ok.setText(getString(R.string.ok));
		name_change_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 只有网管更新固件
				byte update = 0x00;
				// 0x20 is bit 5, the same bit as the Ipcupg box, so OK always requests only that
				// part, sent to the device's own UID whatever boxes were checked.
				update |= 0x20;
				byte[] checkdata = new byte[8];
				checkdata[0] = update;
				if (update == 0) {
					showToast(getText(R.string.please_select_update_files)
							.toString());
				} else {
					MainCameraFragment.channelManagement.setUpdatefileinfo(
							mDeviceInfo.UID, checkdata);
					// The first poll for the device's state comes 30 seconds after the request.
					checkHandler.sendEmptyMessageDelayed(100, 30 * 1000);
					mAlertDialog.dismiss();
					showUpdateProgressDialog();
				}
			}
		});
		name_change_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		mAlertDialog.show();
	}

	@SuppressLint("HandlerLeak")
	private Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				// The polling loop ends only when mDeviceInfo.online is true or the attempts run
				// out.
				if (mDeviceInfo.online) {
					removeMessages(100);
					checkCount = 0;
					MainCameraFragment.channelManagement
							.getLastUpdateState(mDeviceInfo.UID);
				} else {
					// Up to 50 retries at 2-second intervals, so the device gets about 100 seconds
					// after the first 30-second wait before the update is shown as failed.
					if (checkCount < 50) {
						sendEmptyMessageDelayed(100, 2 * 1000);
						checkCount++;
						// Each retry stops the device's connection and starts it again with the
						// stored credentials.
						MainCameraFragment.channelManagement
								.StopPPPP(mDeviceInfo.UID);
						StartPPPP(mDeviceInfo.nickName, mDeviceInfo.UID,
								mDeviceInfo.viewAccount,
								mDeviceInfo.viewPassword);
					} else {
						removeMessages(100);
						removeMessages(104);
						showUpdatedResult(false);
						checkCount = 0;
					}
				}
			} else if (msg.what == 101) {
				removeMessages(104);
				showUpdatedResult(false);
			} else if (msg.what == 102) {
				showUpdatedResult(false);
				removeMessages(104);
			} else if (msg.what == 103) {
				// 125 is the bar's maximum, so success fills the bar and the text shows 100%
				// whatever the ticks had reached.
				progressValue = 125;
				configure_pb.setProgress(progressValue);
				configure_tv.setText("100%");
				removeMessages(104);
				showUpdatedResult(true);
				// After success, the device's advanced info is requested again.
				MainCameraFragment.channelManagement
						.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
			} else if (msg.what == 104) {
				// Ticks add 4 when the value is a multiple of 3 and 1 otherwise: 0, 4, 5, 6, 10,
				// 11, 12, 16 and so on, which is 6 every three ticks. From 96 the next tick gives
				// 100, which is not shown, so the display stops at 96% and no further tick is
				// scheduled.
				if (progressValue % 3 == 0) {
					progressValue += 4;
				} else {
					progressValue += 1;
				}
				if (progressValue < 97) {
					configure_pb.setProgress(progressValue);
					configure_tv.setText(progressValue + "%");
					sendEmptyMessageDelayed(104, 2 * 1000);
				}
			}
		};
	};

	public void StartPPPP(String nickname, String did, String user, String pwd) {
		// did must have at least 3 characters for this prefix.
		String serTag = did.substring(0, 3);
		if (serTag.equalsIgnoreCase("XTS") || serTag.equalsIgnoreCase("XIP")
				|| serTag.equalsIgnoreCase("UID")
				|| serTag.equalsIgnoreCase("SID")
				|| serTag.equalsIgnoreCase("AID")
				|| serTag.equalsIgnoreCase("MGW")
				|| serTag.equalsIgnoreCase("XDB")
				|| serTag.equalsIgnoreCase("PCS"))
			Log.d("server", "server-\u01bd\u0328LNK");
		String server = "PFLXPHPGLKASSULNHUPELQPCEEHXEPEHIHLRIAAOLOARIBSQSTLPHZPAHYEJLUERPDLMLNLKEIHWEGHUHXIEEOEEEHELEK-$$";
		Log.d("test", "server:" + serTag);
		// Passwords of 12 or more characters are cut to their first 11; for example, a
		// 14-character password is sent as 11.
		if (pwd.length() >= 12) {
			pwd = pwd.substring(0, 11);
		}
		MainCameraFragment.channelManagement.StartPPPP(nickname, did, user, pwd,
				server);
	}

	/**
	 * Closes the progress dialog, if one was ever created, before the result dialog opens; the
	 * success texts are the defaults, and the failure branch replaces them and turns the title
	 * red.
	 */
	private void showUpdatedResult(boolean isSuccess) {
		if (mUpdateProgressDialog != null) {
			mUpdateProgressDialog.dismiss();
		}

		String titleStr = getString(R.string.update_firmware_tip5);
		String contentStr = getString(R.string.update_firmware_tip7)
				+ mDeviceInfo.nickName + getString(R.string.update_firmware_tip11);
		final AlertDialog mUpdatedResultDialog = new AlertDialog.Builder(this,
				R.style.Theme_Transparent).create();
		View mUpdatedResultView = mUpdatedResultDialog.getLayoutInflater()
				.inflate(R.layout.dialog_addscenario_commit_, null);

		mUpdatedResultDialog.setView(mUpdatedResultView);
		TextView mUpdatedResultTitle_tv = (TextView) mUpdatedResultView
				.findViewById(R.id.sys_title_tv);
		TextView mUpdatedResultContent_tv = (TextView) mUpdatedResultView
				.findViewById(R.id.sys_show_tv);
		if (!isSuccess) {
			titleStr = getString(R.string.update_firmware_tip6);
			mUpdatedResultTitle_tv.setTextColor(getResources().getColor(
					R.color.red));
			contentStr = getString(R.string.update_firmware_tip7)
					+ mDeviceInfo.nickName
					+ getString(R.string.update_firmware_tip9);
		}
		mUpdatedResultTitle_tv.setText(titleStr);
		mUpdatedResultContent_tv.setText(contentStr);
		// Allows the message to wrap over several lines.
		mUpdatedResultContent_tv.setSingleLine(false);
		mUpdatedResultContent_tv.setGravity(Gravity.NO_GRAVITY);
		mUpdatedResultView.findViewById(R.id.separator)
				.setVisibility(View.GONE);
		TextView name_change_cancel = (TextView) mUpdatedResultView
				.findViewById(R.id.name_change_cancel);
		// The result dialog has only an OK button, which just dismisses it.
		name_change_cancel.setVisibility(View.GONE);
		TextView name_change_ok = (TextView) mUpdatedResultView
				.findViewById(R.id.name_change_ok);
		name_change_ok.setText(getString(R.string.ok));
		name_change_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mUpdatedResultDialog.dismiss();
			}
		});
		mUpdatedResultDialog.show();
	}

	private void showUpdateProgressDialog() {
		// Each new progress run starts again from 0.
		progressValue = 0;
		mUpdateProgressDialog = new AlertDialog.Builder(this,
				R.style.Theme_Transparent).create();
		View mUpdateProgressView = mUpdateProgressDialog.getLayoutInflater()
				.inflate(R.layout.dialog_progress_value, null);
		mUpdateProgressDialog.setView(mUpdateProgressView);
		configure_pb = (ProgressBar) mUpdateProgressView
				.findViewById(R.id.configure_pb);
		configure_tv = (TextView) mUpdateProgressView
				.findViewById(R.id.configure_tv);
		// The maximum is 125 while the text shows progressValue directly as a percentage.
		configure_pb.setMax(125);
		configure_tv.setText("0%");
		// A touch outside the dialog does not close it, so it stays open until showUpdatedResult
		// dismisses it.
		mUpdateProgressDialog.setCanceledOnTouchOutside(false);
		mUpdateProgressDialog.show();
		// Starts the 2-second tick chain that message 104 keeps going.
		checkHandler.sendEmptyMessageDelayed(104, 2 * 1000);
	}

	ProgressDialog progressDialog;

	int updateProgress = 0;

	UpdateType mUpdateType;

	/**
	 * Registered only after the device was found. Its results reach the UI through checkHandler
	 * messages, not through direct view changes.
	 */
	private void setCallback() {
		DevIpAddressCallback_Manager.getInstance().setmCallback(
				new DevIpAddressInterface() {

					@Override
					public void getNetGateLastUpdateState(boolean reqSuccess,
							boolean updateSuccess) {
						// A failed request gives 101, a reported failure gives 102, and a reported
						// success gives 103.
						if (reqSuccess) {
							if (updateSuccess) {
								checkHandler.sendEmptyMessage(103);
							} else {
								checkHandler.sendEmptyMessage(102);
							}
						} else {
							checkHandler.sendEmptyMessage(101);
						}
					}

					// IP address results are not used by this screen.
					@Override
					public void getDevIpAddress(boolean getSuccess, String ipAddress) {
					}
				});
	}
}

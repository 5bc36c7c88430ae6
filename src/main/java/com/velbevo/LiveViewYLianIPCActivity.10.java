/*
 * Part of a camera live-view activity: it builds the settings dialogs for IR LED mode, video flip,
 * install mode, QR code and Wi-Fi, and loads the snapshots saved locally for the device. Each
 * dialog method inflates a layout into a new AlertDialog kept in a field, colours the option that
 * matches the current deviceInfo value, and makes each option call a setter and then dismiss the
 * dialog. The Wi-Fi dialog lists wifiApList, checks the password, sends the new network through
 * the CPPPPIPCChannelManagement singleton and posts delayed messages to eventHandler. Image
 * loading clears the shared collections on the calling thread, scans and sorts on a background
 * thread, and then refreshes imageAdapter.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.keeper.keeperlive.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.util.LogHelper;
import com.sylato.util.NetworkUtil;
import com.sylato.util.StringUtils;
import com.sylato.vr.GLView;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PresetControlPanelDialog;
import com.widgets.view.callback.ViewFactoryListener;
import com.controls.listener.PtzStateListener;
import com.controls.listener.PtzMoveListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import kankan.wheel.widget.a.l;

/**
 * The activity implements many callback interfaces; the members below use deviceInfo, wifiApList
 * and the handlers as state that they share.
 */
@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity 
implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory,ViewFactoryListener
,PtzStateListener, PtzMoveListener, IRegisterIOTCListener, getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult
, BridgeService.PlayInterface, ShouldClearBuffer, AudioEncoder.AudioRecordResult,PTZCtlView.OnSizeChangeListener,PTZCtlView.TouchMoveListener{
	PresetControlPanelDialog presetControlPanelDialog;
	MediaPlayer mediaPlayer;
	/**
	 * Set by the Wi-Fi spinner's selection callback and read by the OK handler to decide whether a
	 * password is required.
	 */
	AVIOCTRLDEFs.SWifiAp selectedWifiAp;
	/**
	 * Refreshed with notifyDataSetChanged once allImages has been scanned and sorted.
	 */
	private l imageAdapter;
	private String deviceUid;
	private ImageView wifiSignalIcon,wifiEncryptIcon;
	private ArrayList<ImageInfo> currentDayImages;
	/**
	 * Created and given bounds in showWifiDialog before updatePasswordVisibility2 reads them, so
	 * that method must not run before the dialog is built.
	 */
	private Drawable seenIcon,unseenIcon;
	private AlertDialog irLedModeDialog;
	private AlertDialog qrCodeDialog;
	private AlertDialog progressDialog;
	private AlertDialog installModeDialog;
	private EditTextDrawable secondEditField;
	private String selectedSsid;
	private AlertDialog errorDialog;
	String deviceName;
	RelativeLayout rootLayout;
	FrameLayout videoContainer;
	boolean isConnected;
	/**
	 * Source for the Wi-Fi spinner; spinner positions map one to one onto this list's indices, so
	 * it must not change while the dialog is open.
	 */
	private List<AVIOCTRLDEFs.SWifiAp> wifiApList;
	int channel;
	int currentIndex;
	public int screenWidth;
	public int screenHeight;
	boolean flagVideo;
	AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo;
	Runnable delayHideRunnable;
	private Handler eventHandler;
	private DeviceInfo deviceInfo;
	private GLView glView;
	Bitmap[] frameBitmaps;
	boolean isPresetShowing;
	PresetControlPanelDialog.PresetControl presetControl;
	EditTextDrawable.DrawableListener drawableListener2;
	boolean isPlaying;
	protected IdleCheckThread frameThread;
	/**
	 * Set by updateWifiSignal to true when the matched access point's enctype is 2 through 10; it
	 * decides whether wifiEncryptIcon is shown.
	 */
	private boolean isWifiCancelled;
	/**
	 * Chooses between the seen icon with plain text and the unseen icon with masked text in
	 * updatePasswordVisibility2.
	 */
	private boolean isSecondFieldVisible;
	EditTextDrawable.DrawableListener eyeDrawableListener;
	private List<ImageInfo> allImages;
	/**
	 * Cleared together with allImages and currentDayImages at the start of each load.
	 */
	private TreeMap<String, ArrayList<ImageInfo>> imagesByDate;
	/**
	 * Receives 1111 when the device's photo folder does not exist and 1 after a folder has been
	 * read.
	 */
	private Handler galleryHandler;

	/**
	 * These values are compared against deviceInfo.ir_led_mode, and one of them is passed to
	 * setIrLedMode when an option is tapped.
	 */
	private static final int IRLED_MODE_AUTO = 0;
	private static final int IRLED_MODE_FORCEON = 1;
	private static final int IRLED_MODE_FORCEOFF = 2;

	
	class SnapshotThread extends Thread {
		
		/**
		 * The decoder is initialised before the snapshot is converted, and message 1238 is sent
		 * only after snapshotData is assigned, so whatever handles it runs after the conversion.
		 */
		@Override
		public void run() {
			initMediaDecoder();
			snapshotData = ByteUtil.get420(deviceInfo.getSnapshot());
			uiHandler.sendEmptyMessage(1238);
		}
	}

	/**
	 * 按修改时间倒序排列
	 */
	private class ImageInfoComparator implements Comparator {
		/**
		 * Returns 1 when right is newer, 0 when the times are equal and -1 when left is newer, so
		 * newer images sort first. A null left with a non-null right returns 1, which moves null
		 * entries toward the end.
		 */
		public int compareImages(ImageInfo left, ImageInfo right) {
			// The -1 default covers a null right and the case where left is newer.
			int result = -1;
			if (right != null) {
				if (left == null) {
					result = 1;
				} else if (right.lastModifed - left.lastModifed >= 0L) {
					// Worked example: left=100, right=200 gives a difference of 100, so the result
					// is 1 and right comes first; left=200, right=100 gives -100, so the result
					// stays -1; equal times give 0.
					result = right.lastModifed - left.lastModifed > 0L ? 1 : 0;
				}
			}
			return result;
		}

		@Override
		public int compare(Object first, Object second) {
			// The raw Comparator casts both arguments, so a list holding anything other than
			// ImageInfo would throw ClassCastException during the sort.
			return compareImages((ImageInfo) first, (ImageInfo) second);
		}
	}

	private void showIrLedModeDialog() {
		// A new dialog is built on each call and stored in the field so that the click listeners
		// below can dismiss it.
		irLedModeDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = irLedModeDialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.item_ipc_setting_choose, null);
		irLedModeDialog.setView(view);

		TextView titleTv = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView autoTv = (TextView) view.findViewById(R.id.options01_tv);
		TextView forceOnTv = (TextView) view.findViewById(R.id.options02_tv);
		TextView forceOffTv = (TextView) view.findViewById(R.id.options03_tv);

		titleTv.setText(getString(R.string.irled_mode));
		autoTv.setText(getString(R.string.irled_auto));
		autoTv.setVisibility(View.VISIBLE);
		forceOnTv.setText(getString(R.string.irled_forceon));
		forceOnTv.setVisibility(View.VISIBLE);
		forceOffTv.setText(getString(R.string.irled_forceoff));
		forceOffTv.setVisibility(View.VISIBLE);

		// Only the option that matches the current mode is coloured; a value outside 0 to 2 leaves
		// all three uncoloured.
		if (deviceInfo.ir_led_mode == IRLED_MODE_AUTO) {
			autoTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo.ir_led_mode == IRLED_MODE_FORCEON) {
			forceOnTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo.ir_led_mode == IRLED_MODE_FORCEOFF) {
			forceOffTv.setTextColor(getResources().getColor(R.color.blue_light));
		}
		// Each option saves its mode through setIrLedMode first and then closes the dialog.
		autoTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存选择
				setIrLedMode(IRLED_MODE_AUTO);
				irLedModeDialog.dismiss();
			}
		});
		forceOnTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存选择
				setIrLedMode(IRLED_MODE_FORCEON);
				irLedModeDialog.dismiss();
			}
		});
		forceOffTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存选择
				setIrLedMode(IRLED_MODE_FORCEOFF);
				irLedModeDialog.dismiss();
			}
		});
		irLedModeDialog.show();
	}

	/**
	 * Shows the device UID as a QR code by passing it to showQrCode together with the inflated
	 * image view.
	 */
	private void showQrCodeDialog() {
		qrCodeDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = qrCodeDialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.item_ipc_setting_qrcode, null);
		qrCodeDialog.setView(view);
		ImageView qrCodeImageView = (ImageView) view.findViewById(R.id.fq_code_iv);
		showQrCode(deviceUid, qrCodeImageView);
		qrCodeDialog.show();
	}

	private void showVideoFlipDialog() {
		// The flip dialog is kept in progressDialog, and its listeners dismiss it through that
		// field.
		progressDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = progressDialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.item_ipc_setting_choose, null);
		progressDialog.setView(view);

		TextView titleTv = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView highTv = (TextView) view.findViewById(R.id.options01_tv);
		TextView midTv = (TextView) view.findViewById(R.id.options02_tv);
		TextView lowTv = (TextView) view.findViewById(R.id.options03_tv);
		TextView superHighTV = (TextView) view.findViewById(R.id.options04_tv);

		titleTv.setText(getString(R.string.txtVideoFlip) + " " + getText(R.string.select));
		highTv.setText(getString(R.string.normal_p));
		highTv.setVisibility(View.VISIBLE);
		midTv.setText(getString(R.string.transverse));
		midTv.setVisibility(View.VISIBLE);
		lowTv.setText(getString(R.string.vertical));
		lowTv.setVisibility(View.VISIBLE);
		superHighTV.setText(getString(R.string.transverse_vertical));
		superHighTV.setVisibility(View.VISIBLE);

		// Row position and flip value are not in the same order: row 1 is 0, row 2 is 2, row 3 is
		// 1 and row 4 is 3. For example, videoflips 2 colours the second row.
		if (deviceInfo.videoflips == 0) {
			highTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo.videoflips == 2) {
			midTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo.videoflips == 1) {
			lowTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo.videoflips == 3) {
			superHighTV.setTextColor(getResources().getColor(R.color.blue_light));
		}
		highTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//正常
				setVideoMode(0);
				progressDialog.dismiss();
			}
		});
		midTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//水平
				setVideoMode(2);
				progressDialog.dismiss();
			}
		});
		lowTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//垂直
				setVideoMode(1);
				progressDialog.dismiss();
			}
		});
		superHighTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//双向
				setVideoMode(3);
				progressDialog.dismiss();
			}
		});
		progressDialog.show();
	}

	private void showInstallModeDialog() {
		// Install mode uses only two options: 4 for the first row and 2 for the second. Any other
		// stored value colours neither row.
		installModeDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = installModeDialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.item_ipc_setting_choose, null);
		installModeDialog.setView(view);

		TextView titleTv = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView ceiling_mountTv = (TextView) view.findViewById(R.id.options01_tv);
		TextView wallTv = (TextView) view.findViewById(R.id.options02_tv);

		titleTv.setText(getString(R.string.page23_camerainstall_putmode) + " " + getText(R.string.select));
		ceiling_mountTv.setText(getString(R.string.page23_camerainstall_faceho));
		ceiling_mountTv.setVisibility(View.VISIBLE);
		wallTv.setText(getString(R.string.page23_camerainstall_facedown));
		wallTv.setVisibility(View.VISIBLE);

		if (deviceInfo.getInstallmode() == 4) {
			ceiling_mountTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo.getInstallmode() == 2) {
			wallTv.setTextColor(getResources().getColor(R.color.blue_light));
		}
		ceiling_mountTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateInstallMode(4);
				installModeDialog.dismiss();
				// The view gets the value read back from deviceInfo rather than the constant, so
				// it shows whatever updateInstallMode left there; the null check skips the update
				// when no GL view exists.
				if(glView != null){
					glView.setCameraPutModel(deviceInfo.getInstallmode());
				}
			}
		});
		wallTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateInstallMode(2);
				installModeDialog.dismiss();
				if(glView != null){
					glView.setCameraPutModel(deviceInfo.getInstallmode());
				}
			}
		});
		installModeDialog.show();
	}

	/**
	 * 显示wifi的dialog
	 */
	private void showWifiDialog() {
		// The Wi-Fi dialog is kept in errorDialog; both buttons close it through that field.
		errorDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = errorDialog.getLayoutInflater();
		View wifiView = inflater.inflate(R.layout.manage_device_wifi, null);
		errorDialog.setView(wifiView);
		Spinner spinner = (Spinner) wifiView.findViewById(R.id.spinWiFiSSID);
		TextView wifiSignTv = (TextView) wifiView.findViewById(R.id.txtWiFiSignal);
		TextView wifiEncTv = (TextView) wifiView.findViewById(R.id.txtWiFiSecurity);
		secondEditField = (EditTextDrawable) wifiView.findViewById(R.id.edtWiFiPassword);

		// setCompoundDrawables draws a drawable using its own bounds, so both icons get their
		// intrinsic size here or they would not appear.
		seenIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
		unseenIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);
		seenIcon.setBounds(0, 0, seenIcon.getIntrinsicWidth(), seenIcon.getIntrinsicHeight());
		unseenIcon.setBounds(0, 0, unseenIcon.getIntrinsicWidth(), unseenIcon.getIntrinsicHeight());
		secondEditField.setDrawableListener(drawableListener2);
		// Applies the current visibility state before the dialog is shown, so the icon and masking
		// agree from the start.
		updatePasswordVisibility2();

		TextView okTv = (TextView) wifiView.findViewById(R.id.name_change_ok);
		TextView cancleTv = (TextView) wifiView.findViewById(R.id.name_change_cancel);
		// Built parallel to wifiApList, so spinner position i shows the SSID of list entry i.
		String ssidArray[] = new String[wifiApList.size()];
		for (int i = 0; i < wifiApList.size(); i++) {
			ssidArray[i] = StringUtils.getStringFromByte(wifiApList.get(i).ssid);
		}
		// With no access points nothing can be selected and selectedWifiAp stays unset, so the
		// spinner and the OK button are disabled.
		if(wifiApList.size() == 0){
			spinner.setEnabled(false);
			okTv.setEnabled(false);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ssidArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 添加事件Spinner事件监听
		spinner.setAdapter(adapter);
		// Spinner also reports its initial position after the adapter is set, which fills the
		// security and signal labels and sets selectedWifiAp before the user touches anything.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				AVIOCTRLDEFs.SWifiAp wifiAp = wifiApList.get(pos);
				selectedWifiAp = wifiAp;
				String securityText = "";
				// Maps the numeric encryption code to a label; for example, enctype 6 shows "WPA2
				// AES", and any code outside 0 to 10 shows "Unknown".
				if (wifiAp.enctype == 0) {
					securityText = "Open";
				} else if (wifiAp.enctype == 1) {
					securityText = "None";
				} else if (wifiAp.enctype == 2) {
					securityText = "WEP";
				} else if (wifiAp.enctype == 6) {
					securityText = "WPA2 AES";
				} else if (wifiAp.enctype == 5) {
					securityText = "WPA2 TKIP";
				} else if (wifiAp.enctype == 4) {
					securityText = "WPA AES";
				} else if (wifiAp.enctype == 3) {
					securityText = "WPA TKIP";
				} else if (wifiAp.enctype == 7) {
					securityText = "WPA PSK TKIP";
				} else if (wifiAp.enctype == 8) {
					securityText = "WPA PSK AES";
				} else if (wifiAp.enctype == 9) {
					securityText = "WPA2 PSK TKIP";
				} else if (wifiAp.enctype == 10) {
					securityText = "WPA2 PSK AES";
				} else {
					securityText = "Unknown";
				}

				wifiEncTv.setText(securityText);
				// The signal value is cast to int and shown with a percent sign, for example 72
				// becomes "72 %".
				wifiSignTv.setText((int) wifiAp.signal + " %");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		float scale = getResources().getDisplayMetrics().density;
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = secondEditField.getText().toString();
				// Only enctype 2 to 10 need a password of at least 8 characters; enctype 0 and 1 are
				// sent with whatever was typed, even an empty string.
				if(selectedWifiAp.enctype > 1 && selectedWifiAp.enctype < 0xB){
					if(password.length() <= 0)
					{
						showToast(R.string.input_wifi_pwd);
						return;
					}else if(password.length()<8)
					{
						showToast(R.string.input_wifi_pwd8);
						return;
					}
				}
				// The network sent is the entry at the spinner's current position, the same entry
				// that selectedWifiAp points to after the last selection callback.
				int index = spinner.getSelectedItemPosition();
				AVIOCTRLDEFs.SWifiAp wifiAp = wifiApList.get(index);
				// The SSID bytes are decoded and then passed through tirmString before being sent.
				String ssid = StringUtils.tirmString(StringUtils.getStringFromByte(wifiAp.ssid));
				LogHelper.v("test", " new String(var3.ssid) = " +  ssid);
				// The device UID, SSID, password, mode and encryption code are handed to the
				// channel manager in a single call.
				CPPPPIPCChannelManagement.getInstance().SetWifiConnection(deviceInfo.UID, ssid, password, wifiAp.mode, wifiAp.enctype);
				// Two follow-ups are queued: message 222 after 500 ms, then message 1112 with arg1
				// = 2 after 1000 ms, so eventHandler receives them in that order.
				eventHandler.sendEmptyMessageDelayed(222, 500);
				Message message=new Message();
				message.what = 1112;
				message.arg1=2;
				eventHandler.sendMessageDelayed(message,1000);
				errorDialog.dismiss();
			}
		});

		cancleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorDialog.dismiss();
			}
		});

		errorDialog.show();
	}

	/**
	 * 刷新wifi信号的title
	 */
	private void updateWifiSignal() {
		// Finds the entry whose decoded SSID equals selectedSsid and sets the signal icon and
		// encryption flag from it. If no entry matches, the flag keeps its previous value; if
		// several match, the last one wins.
		for (int i = 0; i < wifiApList.size(); i++) {
			AVIOCTRLDEFs.SWifiAp wifiAp = wifiApList.get(i);
			if (selectedSsid != null && selectedSsid.equals(StringUtils.getStringFromByte(wifiAp.ssid))) {
				// Codes 2 to 10 count as encrypted, the same range the Wi-Fi dialog's OK handler
				// requires a password for.
				if (wifiAp.enctype >= 2 && wifiAp.enctype <= 10) {
					isWifiCancelled = true;
				} else {
					isWifiCancelled = false;
				}
				// This condition lists every code from 0 to 10, but its body is empty, so it
				// changes nothing.
				if (wifiAp.enctype == 0 // Open
						|| wifiAp.enctype == 1 // None
						|| wifiAp.enctype == 2 // WEP
						|| wifiAp.enctype == 6 // WPA2 AES
						|| wifiAp.enctype == 5 // WPA2 TKIP
						|| wifiAp.enctype == 4 // WPA AES
						|| wifiAp.enctype == 3 // WPA TKIP
						|| wifiAp.enctype == 7 // WPA PSK TKIP
						|| wifiAp.enctype == 8 // WPA PSK AES
						|| wifiAp.enctype == 9 // WPA2 PSK TKIP
						|| wifiAp.enctype == 10 // WPA2 PSK AES
				) {

				}
				// NetworkUtil converts the raw signal value into a drawable resource for the
				// signal strength.
				wifiSignalIcon.setBackgroundResource(NetworkUtil.getWifiLevelRes(wifiAp.signal));
			}
		}
		// Visibility is decided once after the loop, from the flag left by the last matching
		// access point.
		if (isWifiCancelled) {
			wifiEncryptIcon.setVisibility(View.VISIBLE);
		} else {
			wifiEncryptIcon.setVisibility(View.GONE);
		}
	}
	/**
	 * 是否显示密码
	 */
	private void updatePasswordVisibility2() {
		// getCompoundDrawables returns left, top, right and bottom; only index 2, the right slot,
		// is replaced, so the other drawables stay as they are.
		if (isSecondFieldVisible) {
			secondEditField.setCompoundDrawables(secondEditField.getCompoundDrawables()[0],
					secondEditField.getCompoundDrawables()[1], seenIcon,
					secondEditField.getCompoundDrawables()[3]);
			secondEditField.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			secondEditField.setCompoundDrawables(secondEditField.getCompoundDrawables()[0],
					secondEditField.getCompoundDrawables()[1], unseenIcon,
					secondEditField.getCompoundDrawables()[3]);
			secondEditField.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		// Changing the transformation method moves the cursor, so it is put back at the end of the
		// typed password.
		secondEditField.setSelection(secondEditField.getText().length());
	}
	/**
	 * 加载本地图片
	 */
	private void loadImagesAsync() {
		// The collections are cleared on the calling thread before the background task starts, so
		// the adapter never sees a half-cleared list; currentDayImages may still be null at this
		// point.
		allImages.clear();
		if(currentDayImages != null){
			currentDayImages.clear();
		}
		imagesByDate.clear();

		new AsyncTask<Void, Void, Void>() {
			LoadingDialog loadingDialog = null;
			@Override
			protected void onPreExecute() {
				// 创建加载对话框
				loadingDialog = new LoadingDialog(LiveViewYLianIPCActivity.this);
				loadingDialog.setCancelable(true);
			}

			@Override
			protected Void doInBackground(Void... params) {
				// 扫描本地图片
				scanLocalImages();
				Collections.sort(allImages, new ImageInfoComparator());
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				imageAdapter.notifyDataSetChanged();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * 扫描添加图片到集合里面
	 */
	private void scanLocalImages() {
		//获取照片存储的路径
		File directory = new File(UbiaApplication.PHOTO_SAVE_URL + deviceInfo.UID + "/");
		//判断sd card是否准备好
		if(getHelper().isSDCardValid())
		{
			// The folder is PHOTO_SAVE_URL followed by the device UID and a slash. If the SD card
			// check fails, no message is sent to galleryHandler at all.
			Log.i("IOTCamera", "getAllImages:00000000");
			Log.i("IOTCamera", "getAllImages:11211221111>>>" + directory.getAbsolutePath());
			if(!directory.exists())
			{
				// A missing folder is reported with 1111 and nothing is added to allImages.
				galleryHandler.sendEmptyMessage(1111);
				Log.i("IOTCamera", "getAllImages:222>>>" + directory.getAbsolutePath());
			}
			else
			{
				// Message 1 is sent only after loadImagesFromDir returns. The sort and the adapter
				// refresh in loadImagesAsync still come after this method returns.
				loadImagesFromDir(directory);
				galleryHandler.sendEmptyMessage(1);

			}
		}
	}
}

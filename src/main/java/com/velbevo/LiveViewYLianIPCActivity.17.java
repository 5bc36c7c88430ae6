/*
 * Part of a live-view screen for an IP camera. It starts the device's live stream and installs
 * listener objects on several singleton callback managers. Each listener turns a device reply into
 * a Handler message or a UI update posted with runOnUiThread. registerCallbacks reads deviceInfo,
 * deviceUid, wifiApList and the handlers, so these must be set before it runs. The remaining code
 * toggles the landscape overlay controls, builds the resolution popup, reacts to results from
 * child screens, sorts images newest first and watches for a minute without activity on a
 * background thread.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.push.DevIpAddressCallback_Manager;
import com.baidu.push.DevIpAddressInterface;
import com.baidu.push.GetProtectStateCallback_Manager;
import com.baidu.push.ProtectStatebackInterface;
import com.baidu.push.PushWifiStateCallback_Manager;
import com.baidu.push.PushWifiStatebackInterface;
import com.keeper.keeperlive.R;
import com.live.setting.ViewFactoryListener;
import com.ptz.control.PtzMoveListener;
import com.ptz.control.PtzStateListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DevIpInfo;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.manager.LiveAboutCallback;
import com.sylato.manager.LoginDeviceCallback_Manager;
import com.sylato.manager.PrivacyModeCallback;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.manager.SynPhoneTimeCallback;
import com.sylato.manager.callbackif.LiveAboutInterface;
import com.sylato.manager.callbackif.LoginDeviceCallback;
import com.sylato.manager.callbackif.PrivacyModeInterface;
import com.sylato.manager.callbackif.SynPhoneTimeInterface;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.util.LogHelper;
import com.sylato.util.ToastUtils;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PTZCtlView;
import com.view.timeline.MyHorizontalScrollView;
import com.wifiscan.callback.WifiApListCallback;
import com.wifiscan.manager.WifiApListManager;
import java.util.Comparator;
import java.util.List;

/**
 * 直播
 */
@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory, ViewFactoryListener, PtzStateListener, PtzMoveListener, IRegisterIOTCListener,
		getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer, AudioEncoder.AudioRecordResult, PTZCtlView.OnSizeChangeListener, PTZCtlView.TouchMoveListener {
	String deviceName;
	private String deviceModelCode;

	private int displayWidth;
	private int screenHeight;

	private String deviceUid;

	private TextView hiddenTitleView;
	private TextView numberTextNew;
	private TextView shownHintView;
	private TextView hiddenHintView;
	private MyProgressBar progressBar;
	MyHorizontalScrollView timeline;
	private RelativeLayout controlLayout;
	RelativeLayout controlLayout2;
	RelativeLayout rootLayout2;
	private PopupWindow colorPopup;
	private View resolutionPopupView;

	private ImageView batteryIcon;
	private ImageView batteryIconBack;
	/**
	 * True while the landscape overlays are visible; toggleControls flips it on every call that
	 * gets past its early returns.
	 */
	boolean controlsShown;

	private ImageView btMusicImage;
	/**
	 * Set by onActivityResult: false for result 112 on request 111, true for result 113.
	 */
	private boolean musicPaused;

	private LinearLayout ipInfoLayout;
	private TextView ipText;
	private TextView subnetMaskText;
	private TextView gatewayText;
	private TextView dnsText;

	private DeviceInfo deviceInfo;
	private String devUuid;
	private Handler uiHandler;
	private Handler presetHandler;
	private Handler eventHandler;
	Resources resources;

	public int screenWidth;
	public int screenHeight2;
	@SuppressLint("HandlerLeak")
	private Handler upgradeHandler;

	RelativeLayout monitorLayout;
	/**
	 * Last privacy-mode error state reported by getPrivateModeCallback or
	 * checkPrivateModePassword; the same value travels as the obj of message 1115.
	 */
	private int errorState;

	private int onlineNum;
	boolean audioOn;
	boolean flagV;
	boolean flagC;

	/**
	 * 默认ipc 设备通道号为0
	 */
	private int cameraChannel;
	/**
	 * registerCallbacks sets this true and then clears it once message 995 is queued, so each call
	 * schedules 995 exactly once.
	 */
	private boolean isPtzEnabled;
	int brightness;
	int videoQuality;
	int audioRate;
	int audioCodec;
	private int popupWidth;
	/**
	 * Last zoom value reported by the device, after a value below 1 has been replaced by 10.
	 */
	private int zoomStep;

	private String hostName;

	private boolean passwordVerified;

	/**
	 * Reset to 0 after a successful password check or reset; nothing shown here increments it.
	 */
	private int passwordRetryCount;

	/**
	 * Must be non-null before the Wi-Fi list callback fires, because its contents are replaced in
	 * place.
	 */
	private List<AVIOCTRLDEFs.SWifiAp> wifiApList;

	private Handler holdHandler;

	/**
	 * Mirrors dii.fgDhcp from the last getDevIpAndType reply.
	 */
	private boolean dhcpEnabled;

	FrameLayout videoContainer;

	/**
	 * True only after a password check returns errorState 2 with a true status, and cleared on
	 * plain success.
	 */
	private boolean privacyPending;
	private boolean passwordChecked;
	/**
	 * Gates whether toggleControls animates controlLayout in or out.
	 */
	private boolean isLiveRequested;

	/**
	 * When false, toggleControls returns at once and protection-state replies are ignored.
	 */
	private boolean isLandscape;
	Bitmap[] bitmaps;

	/**
	 * The Class SnapshotThread.
	 */
	class SnapshotThread extends Thread {

		@Override
		public void run() {
			// The decoder is initialised first, before the stored snapshot is converted on this
			// worker thread.
			initMediaDecoder();
			snapshotData = ByteUtil.get420(deviceInfo.getSnapshot());
			// Message 1238 tells uiHandler that snapshotData is ready.
			uiHandler.sendEmptyMessage(1238);

		}
	}
	/**
	 * Sorts newest first. It returns 1 when the second image is newer, 0 when the times are equal
	 * and -1 otherwise. For example, first 100 and second 200 gives 200 - 100 > 0, so 1, and the
	 * second image sorts ahead. A null second argument is checked first and gives -1, even when
	 * both are null; a null first argument gives 1.
	 */
	private class ImageInfoComparator implements Comparator {
		public int compareByModifiedTime(ImageInfo imageInfo1,
										 ImageInfo imageInfo2) {
			int result = -1;
			if (imageInfo2 == null) {
				return result;
			}
			if (imageInfo1 == null) {
				result = 1;
				return result;
			}

			if (imageInfo2.lastModifed - imageInfo1.lastModifed >= 0) {
				if (imageInfo2.lastModifed - imageInfo1.lastModifed > 0) {
					result = 1;
				} else {

					result = 0;
				}
			}
			return result;
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			// The raw Comparator casts both arguments, so anything other than ImageInfo throws
			// ClassCastException.
			return compareByModifiedTime((ImageInfo) lhs, (ImageInfo) rhs);
		}
	}

	protected void registerCallbacks() {
		onlineNum = -1;
		isPtzEnabled = true;

		// The live stream for this UID and channel is requested before any reply listener is
		// installed.
		CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceInfo.UID, cameraChannel);
		// The snapshot thread runs only when hardware decoding is enabled.
		if (UbiaApplication.ISVRHARDDECODE && deviceInfo != null) {
			new SnapshotThread().start();
		}

		registerPrivacyCallback();
		registerLoginCallback();
		registerSynTimeCallback();

		// Each of the states 0 to 4 shows its own toast and asks the device for its Wi-Fi state
		// again; any other value only dismisses the progress bar.
		PushWifiStateCallback_Manager.getInstance().setmCallback(new PushWifiStatebackInterface() {

			@Override
			public void PushWifiStatecallback(String did, final int state) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (progressBar != null) {
							progressBar.dismiss();
						}
						if (state == 1) {
							ToastUtils.showShort(LiveViewYLianIPCActivity.this, getText(R.string.set_wifi_fail));
							CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
						} else if (state == 0) {
							ToastUtils.showShort(LiveViewYLianIPCActivity.this, getText(R.string.set_wifi_success));
							CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
						} else if (state == 2) {
							ToastUtils.showShort(LiveViewYLianIPCActivity.this, getText(R.string.set_wifi_2));
							CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
						} else if (state == 3) {
							ToastUtils.showShort(LiveViewYLianIPCActivity.this, getText(R.string.set_wifi_3));

							CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);

						} else if (state == 4) {
							ToastUtils.showShort(LiveViewYLianIPCActivity.this, getText(R.string.set_wifi_4));

							CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
						}
					}
				});

			}
		});

		DevIpAddressCallback_Manager.getInstance().setmCallback(new DevIpAddressInterface() {

			@Override
			public void getDevIpAddress(final boolean success, final String ip) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A failed lookup changes nothing. A successful one reveals the IP panel
						// and stores the address on deviceInfo.
						if (success) {
							ipInfoLayout.setVisibility(View.VISIBLE);
							deviceInfo.setIpcIp(ip);
							ipText.setText(ip);
						}
					}
				});

			}

			@Override
			public void getDevIpAndType(final DevIpInfo dii) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Unlike getDevIpAddress there is no success flag here: all four network
						// fields, the DHCP flag and its switch icon are taken from dii.
						ipInfoLayout.setVisibility(View.VISIBLE);
						deviceInfo.setIpcIp(dii.ipAddressStr);
						deviceInfo.setDii(dii);
						ipText.setText(dii.ipAddressStr);
						subnetMaskText.setText(dii.subNetMaskStr);
						gatewayText.setText(dii.gatewayStr);
						dnsText.setText(dii.dnsStr);
						dhcpEnabled = dii.fgDhcp;
						setMotionSwitchIcon(dii.fgDhcp);
					}
				});

			}

			@Override
			public void getNetGateLastUpdateState(boolean success, boolean updateFlag) {
				// This callback does not post to the UI thread; it maps the outcome onto
				// upgradeHandler messages: 103 when an update exists, 102 when none, 101 on
				// failure.
				if (success) {
					if (updateFlag) {
						upgradeHandler.sendEmptyMessage(103);
					} else {
						upgradeHandler.sendEmptyMessage(102);
					}
				} else {
					upgradeHandler.sendEmptyMessage(101);
				}
			}

			@Override
			public void setNetWorkInfo(boolean success) {
				// The result of applying network settings is forwarded as message 1234 on success
				// or 1235 on failure.
				if (success) {
					eventHandler.sendEmptyMessage(1234);
				} else {
					eventHandler.sendEmptyMessage(1235);
				}
			}

		});

		GetProtectStateCallback_Manager.getInstance().setmCallback(new ProtectStatebackInterface() {

			@Override
			public void getAlarmProtectcallback(final String did, final int showState, final boolean protectState) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (progressBar != null) {
							progressBar.hide();
						}
						// Replies for another UID, or any reply while in landscape, only hide the
						// progress bar. Otherwise protectState true maps to setProtectionState(0,
						// true) and false to setProtectionState(1, true).
						if (did.equals(deviceInfo.UID) && !isLandscape) {
							if (protectState) {
								setProtectionState(0, true);
							} else {
								setProtectionState(1, true);
							}
						}
					}
				});

			}
		});

		try {
			// Doorbells skip this request. For other devices it is sent 500 ms later, and any
			// exception while scheduling is printed rather than thrown.
			if (deviceInfo != null && !deviceInfo.isDoolBell) {
				eventHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						CPPPPIPCChannelManagement.getInstance().Write433Data(deviceUid, 8458, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7, 0, 0, 0, Packet.intToByteArray_Little(0)), 16);
					}
				}, 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		WifiApListManager.getInstance().setCallback(new WifiApListCallback() {

			@Override
			public void getSWifiApCallback(List<AVIOCTRLDEFs.SWifiAp> list) {
				// The list is replaced in place rather than reassigned.
				wifiApList.clear();
				wifiApList.addAll(list);
				// The callback is cleared right after the first list arrives, so it fires once per
				// registration; message 10241 then signals that the list is ready.
				WifiApListManager.getInstance().clearCallback();
				eventHandler.sendEmptyMessage(10241);
			}
		});


		LiveAboutCallback.getInstance().setCallback(new LiveAboutInterface() {

			@Override
			public void controlPtz(boolean flag) {
				if (flag) {
					CPPPPIPCChannelManagement.getInstance().getPtzZoomValue(deviceUid);
				}
			}

			@Override
			public void getPtzZoomValue(String did, int value) {
				// Zoom values are used only by devices with auto-focus support (flag 1). A
				// reported 0 becomes 10, is stored in zoomStep and is sent to holdHandler as
				// message 103 with the device id.
				if (deviceInfo.getFgSupportAutoFocus() == 1) {
					Message message = new Message();
					message.what = 103;
					message.obj = did;
					if (value < 1) {
						value = 10;
					}
					message.arg1 = value;
					zoomStep = value;
					holdHandler.sendMessage(message);
				}
			}
		});

		// Doorbells skip the privacy-mode and Bluetooth playback status queries.
		if (!deviceInfo.isDoolBell) {
			CPPPPIPCChannelManagement.getInstance().getPrivateMode(deviceUid);
			CPPPPIPCChannelManagement.getInstance().getBtPlaySystemStatus(deviceUid);
		}

		if (isPtzEnabled) {
			presetHandler.sendEmptyMessageDelayed(995, 100);
			isPtzEnabled = false;
		}
	}


	/**
	 * A failed privacy-mode read is ignored. A successful read stores errorState and forwards it
	 * as message 1115; a write reports 1113 on success and 1114 on failure.
	 */
	public void registerPrivacyCallback() {
		PrivacyModeCallback.getInstance().setCallback(new PrivacyModeInterface() {
			@Override
			public void getPrivateModeCallback(boolean onSuccess, int errorState) {
				if (onSuccess) {
					Message msg = eventHandler.obtainMessage(1115);
					msg.obj = errorState;
					LiveViewYLianIPCActivity.this.errorState = errorState;

					eventHandler.sendMessage(msg);
				}
			}

			@Override
			public void setPrivateModeCallback(boolean onSuccess) {
				if (onSuccess) {
					eventHandler.sendEmptyMessage(1113);
				} else {
					eventHandler.sendEmptyMessage(1114);
				}
			}
		});

	}

	/**
	 * The phone-time sync result reaches eventHandler as 1110 on success or 1111 on failure.
	 */
	public void registerSynTimeCallback() {
		SynPhoneTimeCallback.getInstance().setCallback(new SynPhoneTimeInterface() {
			@Override
			public void setSynPhoneTimeCallback(boolean onSuccess) {
				if (onSuccess) {
					eventHandler.sendEmptyMessage(1110);
				} else {
					eventHandler.sendEmptyMessage(1111);
				}
			}
		});
	}



	/**
	 * Password replies go to uiHandler. 998 and 997 mean a new or reset password succeeded or
	 * failed, 990 means verified, 991 means verified but privacy still pending, and 1111 means
	 * rejected.
	 */
	public void registerLoginCallback() {
		LoginDeviceCallback_Manager.getInstance().setmCallback(new LoginDeviceCallback() {

			@Override
			public void CallBack_SetNewSecurityPassword(String password, boolean status) {
				if (status) {
					uiHandler.sendEmptyMessage(998);
				} else {
					uiHandler.sendEmptyMessage(997);
				}
			}

			@Override
			public void charmPassword(boolean flag) {
				if (flag) {
					passwordVerified = true;
					passwordRetryCount = 0;
					privacyPending = false;
					uiHandler.sendEmptyMessage(990);
				} else {
					passwordVerified = false;
					uiHandler.sendEmptyMessage(1111);
				}
				// hostName is cleared after every password confirmation, whatever the outcome.
				hostName = "";
			}

			@Override
			public void checkPrivateModePassword(int errorState, boolean status) {
				hostName = "";
				passwordChecked = true;
				// Only error states 0 and 2 with a true status count as success. Any other
				// combination, such as state 1 with a true status, marks the password unverified.
				if (errorState == 0 && status) {
					passwordVerified = true;
					privacyPending = false;
					uiHandler.sendEmptyMessage(990);
					// Both success branches also forward errorState as message 1115, the same
					// message a privacy-mode read sends.
					Message msg = eventHandler.obtainMessage(1115);
					msg.obj = errorState;
					LiveViewYLianIPCActivity.this.errorState = errorState;
					eventHandler.sendMessage(msg);
					passwordRetryCount = 0;
				} else if (errorState == 2 && status) {
					passwordRetryCount = 0;
					passwordVerified = true;
					privacyPending = true;
					uiHandler.sendEmptyMessage(991);
					Message msg = eventHandler.obtainMessage(1115);
					msg.obj = errorState;
					LiveViewYLianIPCActivity.this.errorState = errorState;
					eventHandler.sendMessage(msg);
				} else {
					passwordVerified = false;
					uiHandler.sendEmptyMessage(1111);
				}
			}

			@Override
			public void resetPrivateModePassword(String password, boolean status) {
				if (status) {
					uiHandler.sendEmptyMessage(998);
				} else {
					uiHandler.sendEmptyMessage(997);
				}
				// The retry count is reset whether or not the reset succeeded.
				passwordRetryCount = 0;
			}

		});
	}


	@Override
	public View makeView() {
		TextView t = new TextView(this);
		return t;
	}


	public void toggleControls() {
		// Controls toggle only in landscape, and not while the timeline is being touched, scrolled
		// or moved.
		if (!isLandscape)
			return;
		if (timeline != null && (timeline.isTouching || timeline.isScrolling || timeline.isMoving)) {
			return;
		}
		if (timeline != null && timeline.isMoving == true) {
			return;
		}

		if (controlsShown) {
			controlsShown = false;
			Animation fadeOut = AnimationUtils.loadAnimation(this,
					android.R.anim.fade_out);
			fadeOut.setDuration(200);

			rootLayout2.startAnimation(fadeOut);
			rootLayout2.setVisibility(View.GONE);

			controlLayout2.startAnimation(fadeOut);
			controlLayout2.setVisibility(View.GONE);

			numberTextNew.setVisibility(View.GONE);
			batteryIcon.setVisibility(View.VISIBLE);
			batteryIconBack.setVisibility(View.GONE);


			hiddenTitleView.setVisibility(View.VISIBLE);
			shownHintView.setVisibility(View.GONE);
			hiddenHintView.setVisibility(View.VISIBLE);
			// audioOn is set true only on the hide path.
			audioOn = true;
			// On hide, controlLayout fades only for these model codes without VR or full view. On
			// show, the device also needs preset or motor support, otherwise the layout stays
			// gone.
			if (("12".equals(deviceModelCode) || "31".equals(deviceModelCode) || "30".equals(deviceModelCode) || UbiaApplication.versionNameSub.equals("33") || "20".equals(deviceModelCode))
					&& deviceInfo.getVrmode() == 0 && deviceInfo.getFgSupportFullView() == 0) {
				if (isLiveRequested) {
					controlLayout.startAnimation(fadeOut);
					controlLayout.setVisibility(View.GONE);
				}
			}
			findViewById(R.id.timelineView).setVisibility(View.GONE);
		} else {
			controlsShown = true;

			numberTextNew.setVisibility(View.VISIBLE);
			hiddenTitleView.setVisibility(View.GONE);
			batteryIcon.setVisibility(View.GONE);
			batteryIconBack.setVisibility(View.VISIBLE);

			shownHintView.setVisibility(View.VISIBLE);
			hiddenHintView.setVisibility(View.GONE);

			rootLayout2.setVisibility(View.VISIBLE);
			controlLayout2.setVisibility(View.VISIBLE);
			Animation fadeIn = AnimationUtils.loadAnimation(this,
					android.R.anim.fade_in);
			fadeIn.setDuration(200);
			rootLayout2.startAnimation(fadeIn);
			controlLayout2.startAnimation(fadeIn);
			if (("12".equals(deviceModelCode) || "31".equals(deviceModelCode) || UbiaApplication.versionNameSub.equals("33") || "30".equals(deviceModelCode) || "20".equals(deviceModelCode))
					&& deviceInfo.getVrmode() == 0 && deviceInfo.getFgSupportFullView() == 0  && (deviceInfo.getFgSupportPreset() == 1 || deviceInfo.getFgSupportMotor() == 1)) {
				if (isLiveRequested) {
					controlLayout.startAnimation(fadeIn);
					controlLayout.setVisibility(View.VISIBLE);
				} else {
					controlLayout.setVisibility(View.GONE);
				}
			} else {
				controlLayout.setVisibility(View.GONE);
			}
			// Message 99 is scheduled 14 seconds after the overlays are shown.
			uiHandler.sendEmptyMessageDelayed(99, 14000);
		}
	}

	public void showSettingPopup() {
		LayoutInflater inflater = LayoutInflater.from(this);
		resolutionPopupView = inflater.inflate(R.layout.live_setting_pop_ylian_in_up, null);
		// The width ends as displayWidth / 7, or / 5 for preset support, and landscape restores /
		// 7. For example, a width of 1400 gives 200, preset support makes it 280, and landscape
		// makes it 200 again.
		popupWidth = displayWidth / 4;
		popupWidth = displayWidth / 7;
		int popupHeight;
		if (screenHeight < 1300) {
			popupHeight = resolutionPopupView.getHeight() * 2;
		} else {
			popupHeight = resolutionPopupView.getHeight() * 2;
		}
		// Height is twice the inflated view's height, or three times when the device supports
		// 1080p.
		if (deviceInfo != null && deviceInfo.getFgSupport1080p() == 1) {
			popupHeight = resolutionPopupView.getHeight() * 3;
		}
		if (deviceInfo != null && deviceInfo.getFgSupportPreset() == 1) {

			popupWidth = displayWidth / 5;
		}
		if (isLandscape) {
			popupWidth = displayWidth / 7;
		}
		colorPopup = new PopupWindow(resolutionPopupView, popupWidth, popupHeight, true);
		colorPopup.setHeight(popupHeight);


		colorPopup.setFocusable(true);
		colorPopup.setOutsideTouchable(true);
		// A transparent background is set together with outside touch, so a tap outside the popup
		// can close it.
		colorPopup.setBackgroundDrawable(new ColorDrawable(0));
		colorPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				colorPopup.dismiss();
			}
		});
		// The popup contents are initialised only after the window object exists.
		initResolutionPopup();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 99 relays out for the device whatever the result code. Request 2 finishes only
		// with result 3.
		if (requestCode == 99) {
			updateLayoutForDevice(deviceInfo);
		} else if (requestCode == 2 && resultCode == 3) {
			// 结束
			LogHelper.v("LiveViewActivity", "finish This Activity");
			this.finish();
		} else
		if (resultCode == 123) {
			Intent intent = new Intent(LiveViewYLianIPCActivity.this, LiveViewYLianIPCActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("dev_uuid", devUuid);
			bundle.putString("dev_uid", deviceUid);
			bundle.putByteArray("snapshot", null);
			bundle.putInt("camera_channel", cameraChannel);
			intent.putExtras(bundle);
			setResult(123, intent);
			finish();
		} else if (requestCode == 111 && resultCode == 112)
		{
			// Result 112 marks music as playing and asks for the current music and Bluetooth
			// playback status.
			this.musicPaused = false;
			CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
			CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
		} else if (requestCode == 111 && resultCode == 113)
		{
			// Result 113 stops the music icon's animation and hides it.
			this.musicPaused = true;
			this.btMusicImage.clearAnimation();
			this.btMusicImage.setVisibility(View.GONE);
		}


	}

	// 超过一分钟未更新时发送消息 123，直到 finished 被置位
	class IdleCheckThread extends Thread {
		/**
		 * Must be set before start(), because run dereferences it on every pass.
		 */
		LiveViewYLianIPCActivity activity;

		@Override
		public void run() {
			while (true) {
				// Once more than 60 000 ms have passed since lastActivityTime, message 123 is sent
				// and finished is set, but only if isWifiSuccess is false. In both cases the timer
				// restarts from now.
				if (System.currentTimeMillis() - activity.lastActivityTime > 60 * 1000) {
					if (!activity.isWifiSuccess) {
						Message msg = new Message();
						msg.what = 123;
						activity.eventHandler.sendMessage(msg);
						activity.isWifiSuccess = false;
						activity.finished = true;
					}
					activity.lastActivityTime = System.currentTimeMillis();
				}
				// The loop ends only after finished becomes true.
				if (activity.finished) {
					break;
				}
			}

		}
	}
}

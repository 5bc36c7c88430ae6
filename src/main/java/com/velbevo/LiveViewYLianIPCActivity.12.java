/*
 * Part of a live-view screen for a network camera. updateLayoutForDevice switches the video area
 * between a panoramic GLView, a normal Monitor view, or a privacy overlay, based on device
 * capabilities and the fullScreen flag that setPrivacyEnabled sets. Incoming frames pass through
 * handleIncomingFrame, which sets the timelinePlayback gate. decodeVideoFrame2 then pushes frames
 * through MediaCodec into frameQueue, and falls back to the software H264Decoder when the output
 * color format is unusable. Other helpers load saved snapshots and recordings grouped by day, and
 * keep the arm, alarm, motion, privacy and color-option controls in step with device state.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.decoder.xiaomi.H264Decoder;
import com.keeper.keeperlive.R;
import com.lib.view.listener.ViewFactoryListener;
import com.ptz.listener.PtzMoveListener;
import com.ptz.listener.PtzStateListener;
import com.record.RecordController;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVFrameQueue;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.MyCamera;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.util.DateUtils;
import com.sylato.util.LogHelper;
import com.sylato.util.PreferenceUtil;
import com.sylato.util.UIFuntionUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.HorizontalListView;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.SquareLayout;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/**
 * Implements many listener and callback interfaces. The fields below are shared between layout
 * switching, decoding and the settings switches, so a change to one flag can affect several paths.
 */
@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener,
		View.OnTouchListener, ViewSwitcher.ViewFactory, ViewFactoryListener,
		PtzStateListener, PtzMoveListener, IRegisterIOTCListener,
		getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer, AudioEncoder.AudioRecordResult,
		PTZCtlView.OnSizeChangeListener,PTZCtlView.TouchMoveListener{
	RelativeLayout monitorLayout;
	SquareLayout squareLayout;
	HorizontalListView presetList;
	RelativeLayout rootLayout2;
	RelativeLayout imageControlLayout;
	/**
	 * offsetX, offsetY and zoomScale2 are written only by the Monitor callback registered in
	 * updateLayoutForDevice.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * zoomScale2 and zoomRect are stored so that startSetScaleData can hand the last zoom back to
	 * the monitor through setScaleData.
	 */
	private float zoomScale2;
	public int screenWidth;
	public int screenHeight;
	FrameLayout videoContainer;
	TextView infoTextView;
	private Monitor monitor;
	private MyCamera camera;
	private GLView glView;// ipcamer panoramic view
	private ImageButton refreshButton;
	/**
	 * Decoded frames from decodeVideoFrame2 are appended here with their width, height and color
	 * format.
	 */
	public AVFrameQueue frameQueue;// video buffer
	AlertDialog alertDialog;
	private ImageView amplifyButton;
	private ImageView snapshotImage,installDirectionButton,alarmSwitchImage,armSwitchImage,motionEnableImage,privacyModeImage;
	int currentHour;
	private String deviceModelCode;
	boolean isRunning;
	/**
	 * True while privacy mode is on, as set by setPrivacyEnabled. When true, updateLayoutForDevice
	 * hides both video views and shows the privacy background instead.
	 */
	private boolean fullScreen;
	private boolean isFileReceived = false;
	private boolean isLandscape;// true is landscape
	private boolean isVisible;
	private boolean alarmSwitchOn,armed;
	private boolean autoRotate;// automatic rotation
	/**
	 * Makes the first enable request without password support show the privacy popup instead of
	 * sending the command; later requests send it directly.
	 */
	private boolean privacyDialogShown;
	/**
	 * Read by togglePasswordVisibility but never flipped there, so the caller must update it
	 * before calling.
	 */
	private boolean passwordVisible;
	boolean isControl;
	int environmentMode;
	/**
	 * When null, decodeVideoFrame2 does nothing, so frames reach the hardware path only while this
	 * codec exists.
	 */
	public MediaCodec mediaCodec;
	private boolean configChanged;
	private boolean decoderReady;
	private EditTextDrawable passwordEdit;
	private Handler uiHandler;
	private Handler holdHandler;
	private DeviceInfo deviceInfo;
	Bitmap[] bitmaps;
	int brightness;
	private String deviceUid;
	MediaPlayer mediaPlayer;
	RecordController recordHelper;
	boolean timelinePlayback;
	AVFrame currentFrame;
	H264Decoder h264Decoder;
	private boolean decoderInitialized;
	private Drawable seenIcon;
	private Drawable unseenIcon;
	private Rect zoomRect;

	float zoomScale;
	float aspectRatio;

	private FrameLayout colorOptionLayout0;
	private FrameLayout colorOptionLayout1;
	private FrameLayout colorOptionLayout2;
	private FrameLayout colorOptionLayout3;
	private PopupWindow colorPopup;
	private TextView hiddenHintView;
	private TextView shownHintView;
	private PopupWindow privacyPopup;
	private MyProgressBar progressBar;
	private RelativeLayout audioInfoLayout;
	private TextView amplifyTextView;

	/**
	 * Runs the decoder setup and the snapshot-to-420 conversion off the UI thread, then tells
	 * uiHandler the data is ready by message id alone.
	 */
	class SnapshotThread extends Thread {
		@Override
		public void run() {
			initMediaDecoder();
			snapshotData = ByteUtil.get420(deviceInfo.getSnapshot());
			uiHandler.sendEmptyMessage(1238);
		}
	}
	/**
	 * Applies the passwordVisible state: true shows the seen icon with plain text, false shows the
	 * unseen icon with masked text. Only the right-hand compound drawable (index 2) is replaced;
	 * the other three are passed back unchanged.
	 */
	private void togglePasswordVisibility() {
		if (passwordVisible) {
			passwordEdit.setCompoundDrawables(
					passwordEdit.getCompoundDrawables()[0],
					passwordEdit.getCompoundDrawables()[1],
					seenIcon,
					passwordEdit.getCompoundDrawables()[3]);
			passwordEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			passwordEdit.setCompoundDrawables(
					passwordEdit.getCompoundDrawables()[0],
					passwordEdit.getCompoundDrawables()[1],
					unseenIcon,
					passwordEdit.getCompoundDrawables()[3]);
			passwordEdit
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}
		// Changing the transformation method can move the cursor, so it is put back at the end of
		// the text.
		passwordEdit.setSelection(passwordEdit.getText().length());
	}

	/**
	 * Rebuilds the video area for the device. When not in privacy mode it picks the GLView path or
	 * the Monitor path; in privacy mode it shows the overlay. It can be called repeatedly, so each
	 * branch detaches and hides the view it is not using.
	 */
	private void updateLayoutForDevice(DeviceInfo device) {
		// For model code "13" with full-view support, the OSD capability is switched off on the
		// device object itself, so later readers of that flag see 0.
		if ("13".equals(deviceModelCode)
				&& device.getFgSupportFullView() == 1) {
			device.setFgSupportOsd(0);
		}
		// zoomScale and aspectRatio are reset on every call, whatever branch follows.
		zoomScale = 0.8f;

		aspectRatio = 0.618f;
		imageControlLayout = (RelativeLayout) findViewById(R.id.vr_mode_gray_iv_rl);
		refreshButton = (ImageButton) findViewById(R.id.img_control_runrefresh);
		if (refreshButton != null) {
			refreshButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The rotation button toggles autoRotate and refreshes its own icon; the icon
					// is also set once at setup.
					autoRotate = !autoRotate;
					updateRotationButton();
				}
			});
			updateRotationButton();
		}
		squareLayout = (SquareLayout) findViewById(R.id.glview_squareLayout);
		if (!fullScreen) {
			// The panoramic path needs both a non-zero VR mode and full-view support; a device
			// with VR mode but no full view uses the normal Monitor path.
			if (device != null
					&& (device.getVrmode() != 0 && device
							.getFgSupportFullView() == 1)) {
				// support VR mode
				if (installDirectionButton != null
						&& !UIFuntionUtil.showFindCamInstallMode()) {
				} else if (installDirectionButton != null) {
					if (device.isDoolBell) {
						installDirectionButton.setVisibility(View.GONE);
					} else {
						installDirectionButton.setVisibility(View.VISIBLE);
					}
					// Install mode 4 shows the downward 360 icon; any other mode shows the forward
					// 180 icon.
					if (device.getInstallmode() == 4) {
						installDirectionButton.setBackgroundResource(R.drawable.add_icon_equipment_down_360);
					} else {
						installDirectionButton.setBackgroundResource(R.drawable.add_icon_equipment_forward_180);
					}
				}
				// The old GLView is recycled and detached before the view is looked up again, so
				// the camera is not left attached to a stale renderer.
				if (glView != null) {
					glView.recycled();
					glView.deattachCamera();
				}
				// 重取
				glView = null;
				glView = (GLView) findViewById(R.id.monitorLayout_glview);
				if (!isLandscape) {
					((View) findViewById(R.id.live_amplify_vertical_rl))
							.setVisibility(View.GONE);
				}
				if (monitorLayout != null) {
					monitorLayout = null;
				}
				monitorLayout = (RelativeLayout) findViewById(R.id.monitor_rl);
				if (refreshButton != null) {
					refreshButton.setVisibility(View.VISIBLE);
				}
				if (glView != null) {
					glView.setVisibility(View.VISIBLE);
				}
				if (monitor != null) {
					monitor.deattachCamera();
					monitor.setVisibility(View.GONE);
				}
				if (squareLayout != null) {
					squareLayout.setVisibility(View.VISIBLE);
				}
				// The camera must be attached before the install mode, the first snapshot frame
				// and the handler are given to the GLView.
				glView.attachCamera(camera, device.getInstallmode(), device);
				glView.setVisibility(View.VISIBLE);
				glView.setCameraPutModel(device.getInstallmode());
				glView.receiveFrameData(device.getSnapshot());
				glView.setIsHorizontal(isLandscape);
				glView.setHandle(uiHandler);
				if (imageControlLayout != null) {
					imageControlLayout.setVisibility(View.VISIBLE);
				}
				if (amplifyTextView != null){
					amplifyTextView.setVisibility(View.VISIBLE);
				}
				// Equal width and height give the panoramic view a square aspect.
				float showScale = 960;
				updateAspectRatio(showScale, showScale);
			}else {

				if (installDirectionButton != null) {
					installDirectionButton.setVisibility(View.GONE);
				}

				// When isVisible is set, the current monitor is detached and recycled before being
				// looked up again. Otherwise it is looked up only if none is held. isVisible is
				// then cleared, so only the first call after it is set forces the rebuild.
				if (isVisible){
						if (monitor != null) {
						monitor.deattachCamera();
							monitor.recycled();
						}
						monitor = null;
						monitor = (Monitor) findViewById(R.id.monitorLayout_nomal);
				}else {
					if (monitor == null){
						monitor = (Monitor) findViewById(R.id.monitorLayout_nomal);
					}
				}
				// Without a Monitor in the layout the method returns here, and the snapshot
				// overlay handling at the end is skipped.
				if (monitor == null){
					return;
				}
				isVisible = false;
				monitor.setIsHorizontal(isLandscape);
				monitor.setPlayersOperationsInterface(new Monitor.PlayersOperationsInterface() {
                        @Override
                        public void changeOffSetTo(int offsetX, int offsetY) {
							LiveViewYLianIPCActivity.this.offsetX = offsetX;
							LiveViewYLianIPCActivity.this.offsetY = offsetY;
                        }

                        @Override
                        public void changeRotationMode() {
                            configChanged = true;
                        }

                        @Override
                        public void changeScaleAndData(float scale, Rect zoomRect) {
							// The rect is copied into a new Rect, so later changes the monitor
							// makes to its own rect do not alter the stored zoom.
							LiveViewYLianIPCActivity.this.zoomScale2 = scale;
							Rect rt = new Rect();
							rt.set(zoomRect);
							LiveViewYLianIPCActivity.this.zoomRect = rt;
                        }

                        @Override
                        public void changeScaleValue(String value) {
                            // The scale text goes to holdHandler as message 104 with the text as
                            // obj, leaving the label update to that handler's thread.
                            Message msg = new Message();
                            msg.what = 104;
                            msg.obj = value;
							holdHandler.sendMessage(msg);
                        }

                        @Override
                        public void startSetScaleData() {
							monitor.setScaleData(isLandscape, zoomScale2, zoomRect);
                        }
                    });
				monitor.setHandle(uiHandler);
				monitor.invalidate();
				monitor.setmUid(deviceUid);
				// In landscape, taps on the monitor go to this activity's onClick.
				if (isLandscape){
					monitor.setOnClickListener(this);
				}
				if (!isLandscape) {
					((View) findViewById(R.id.live_amplify_vertical_rl))
							.setVisibility(View.VISIBLE);

					if (monitorLayout != null) {
						monitorLayout = null;
					}
					monitorLayout = (RelativeLayout) findViewById(R.id.monitor_rl);
					if (imageControlLayout != null) {
						imageControlLayout.setVisibility(View.GONE);
					}
					// Portrait normal view uses a 16:9 box, for example 1080 wide by about 607
					// high.
					updateAspectRatio(16f, 9f);
				}
				if (monitor != null) {
					monitor.attachCamera(device.getSnapshot());
					monitor.setVisibility(View.VISIBLE);
				}
				if (squareLayout != null) {
					squareLayout.setVisibility(View.GONE);
				}
				if (glView != null) {
					glView.setVisibility(View.GONE);
				}
				if (refreshButton != null) {
					refreshButton.setVisibility(View.GONE);
				}
				monitor.setIsHorizontal(isLandscape);
				monitor.setHandle(uiHandler);
				if (amplifyTextView != null){
					amplifyTextView.setVisibility(View.GONE);
				}
			}
		}

		// Privacy mode detaches and hides both video views and shows the privacy background and
		// unlock panel, but only when snapshotImage exists. The 16:9 aspect is set either way.
		if (fullScreen){
			if (snapshotImage != null) {
				snapshotImage.setBackgroundResource(R.drawable.live_pics_cctv_bg_privacy);
				snapshotImage.setVisibility(View.VISIBLE);
				LinearLayout unlock_ll = (LinearLayout) findViewById(R.id.unlock_ll);
				if (unlock_ll != null) {
					unlock_ll.setVisibility(View.VISIBLE);
				}
				if (squareLayout != null) {
					squareLayout.setVisibility(View.GONE);
				}
				if (glView != null) {
					glView.deattachCamera();
					glView.setVisibility(View.GONE);
				}
				if (monitor != null) {
					monitor.deattachCamera();
					monitor.setVisibility(View.GONE);
				}
			}
			if (amplifyTextView != null){
				amplifyTextView.setVisibility(View.GONE);
			}

			updateAspectRatio(16f, 9f);
		}else {
			// Outside privacy mode only the overlay and unlock panel are hidden; the video views
			// keep what the branches above set.
			if (snapshotImage != null) {
				snapshotImage.setBackgroundResource(R.drawable.live_pics_cctv_bg_privacy);
				snapshotImage.setVisibility(View.GONE);
				LinearLayout unlock_ll = (LinearLayout) findViewById(R.id.unlock_ll);
				if (unlock_ll != null) {
					unlock_ll.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Holds the list created for the most recent new date bucket in loadImagesFromDir.
	 */
	private ArrayList<ImageInfo> currentDayImages;
	private List<ImageInfo> allImages;
	/**
	 * Keys are the "yyyy-MM-dd" part of each file time. The TreeMap keeps them in ascending string
	 * order, which for this format is also date order.
	 */
	private TreeMap<String, ArrayList<ImageInfo>> imagesByDate;

	// newest first, null entries last
	private class ImageInfoComparator implements Comparator {
		/**
		 * Example: lhs modified at 100 and rhs at 200 gives 200 - 100 > 0, so 1 is returned and
		 * lhs sorts after the newer rhs. Equal times give 0. A null rhs gives -1, even when lhs is
		 * also null.
		 */
		public int compareByModifiedTime(ImageInfo lhs, ImageInfo rhs) {
			int result = -1;
			if (rhs != null) {
				if (lhs == null) {
					result = 1;
				} else if (rhs.lastModifed - lhs.lastModifed >= 0) {
					result = rhs.lastModifed - lhs.lastModifed > 0 ? 1 : 0;
				}
			}
			return result;
		}

		@Override
		public int compare(Object obj1, Object obj2) {
			return compareByModifiedTime((ImageInfo) obj1, (ImageInfo) obj2);
		}
	}
	//load pictures from the disk
	private void loadImagesFromDir(File dir) {
		// An NVR host keeps its files in a subdirectory named after the channel; other devices use
		// the directory itself.
		File deviceDir;
		if (deviceInfo.isNvrHost)
			deviceDir = new File(dir.getAbsolutePath()	+ "/" + deviceInfo.getiChannel());
		else
			deviceDir = new File(dir.getAbsolutePath() + "/");

		// A missing directory adds nothing, and allImages and imagesByDate keep whatever they
		// already held.
		if (deviceDir.exists()) {
			for (File file : deviceDir.listFiles()) {
				// The match is on ".JPG" or ".MP4" anywhere in the upper-cased name, so the case
				// of the extension does not matter.
				if (!file.isDirectory() && file.isFile() && (file.getName().toUpperCase().contains(".JPG") ||
							file.getName().toUpperCase().contains(".MP4"))) {
					Log.v("getDeviceImages", "file.getTotalSpace() ="
							+ file.getTotalSpace());
					// Recordings under 25600 bytes are deleted from disk and not listed.
					if (file.getName().toUpperCase().contains(".MP4")
							&& file.length() < 25600) {
						file.delete();
					}else {
						ImageInfo image = new ImageInfo();
						image.name = file.getName();
						image.path = file.getAbsolutePath();
						image.uri = "file://" + image.path;
						image.lastModifed = file.lastModified();

						image.device = deviceInfo;
						// Any path containing ".MP4" is marked as a recording; everything else
						// accepted here is a picture.
						if (image.path.toUpperCase().contains(".MP4")) {
							image.isRecodeImage = true;
						} else {
							image.isRecodeImage = false;
						}
						allImages.add(image);


						String time = DateUtils.getStringTime(
								image.lastModifed, "yyyy-MM-dd  HH-mm-ss");


						// The first ten characters of "yyyy-MM-dd  HH-mm-ss" are the date part,
						// which becomes the bucket key.
						final String date = time.substring(0, 10);
						
						// The first file of a date creates a new list; later files of that date
						// are appended in listFiles order, unsorted.
						if(imagesByDate.containsKey(date) == false)
						{
							currentDayImages = new ArrayList<ImageInfo>();
							currentDayImages.add(image);
							imagesByDate.put(date, currentDayImages);
						}
						else
						{
							imagesByDate.get(date).add(image);
						}
					}
				}
			}
		}

	}
	/**
	 * Sets the zoom label, for example scale "1.5" shows "X1.5". It returns early unless the model
	 * code or version suffix is in the listed set, hiddenHintView exists and the device lacks
	 * full-view support.
	 */
	private void showZoomLabel(final String scale) {
		if (!("12".equals(deviceModelCode)
				|| "31".equals(deviceModelCode)
				|| "30".equals(deviceModelCode)
				|| UbiaApplication.versionNameSub.equals("33")
				|| "20".equals(deviceModelCode))
			|| hiddenHintView == null
			|| deviceInfo.getFgSupportFullView() != 0)
			return;
		if (hiddenHintView != null
				&& deviceInfo.getFgSupportFullView() == 0) {
			hiddenHintView.setText("X" + scale);
		}
		// The guard checks only hiddenHintView, so shownHintView needs its own null check.
		if (shownHintView != null
				&& deviceInfo.getFgSupportFullView() == 0) {
			shownHintView.setText("X" + scale);
		}
	}

	private void handleIncomingFrame(String avChannel, byte[] buf,
                                     int frameType, int codecId, int onlineNum, int pcmDataBuf,
                                     int size, AVFrame paramAVFrame) {
		// The frame is stored before any check, so currentFrame always holds the latest frame,
		// even a dropped one.
		currentFrame = paramAVFrame;
		if (frameType == 0 && !deviceInfo.isHaveIframe) {
			// no I frame since the switch yet: the frame only goes to a running recording
			LogHelper.tipOutPut_FrameChange(this.getClass().getSimpleName(), "No I frame after the switch");
			if (timelinePlayback && recordHelper.isRecording()) {
				recordHelper.writeFrame(currentFrame);
			}
			return;
		} else {
			deviceInfo.isHaveIframe = true;
			timelinePlayback = true;
		}
	}

	/**
	 * Type 0 means armed and type 1 disarmed. Any other value only sets armed to false and logs,
	 * leaving the icon as it was. A voice prompt plays only when isToast and isFileReceived are
	 * both true, with the Chinese clip chosen by the region setting.
	 */
	private void setProtectionState(int protectionType, boolean isToast) {
		armed = protectionType == 0;
		LogHelper.d("", "protectionType:" + protectionType);
		if (protectionType == 1) {
			// Disarm
			armSwitchImage.setImageResource(R.drawable.setting_switch_off);
			if (isToast) {
				if (isFileReceived){
					if (UbiaApplication.isChinaSetting()) {
						// Each prompt replaces the mediaPlayer field with a new player.
						mediaPlayer = MediaPlayer.create(LiveViewYLianIPCActivity.this,
								R.raw.disarming_success_ch);
						mediaPlayer.setLooping(false);
						mediaPlayer.start();
					} else {
						mediaPlayer = MediaPlayer.create(LiveViewYLianIPCActivity.this,
								R.raw.disarming_success);
						mediaPlayer.setLooping(false);
						mediaPlayer.start();
					}
				}


			}
		} else if (protectionType == 0) {
			// Arm
			armSwitchImage.setImageResource(R.drawable.setting_switch_on);
			if (isToast) {
				if (isFileReceived){
					if (UbiaApplication.isChinaSetting()) {
						mediaPlayer = MediaPlayer.create(LiveViewYLianIPCActivity.this,
								R.raw.arming_success_ch);
						mediaPlayer.setLooping(false);
						mediaPlayer.start();
					} else {
						mediaPlayer = MediaPlayer.create(LiveViewYLianIPCActivity.this,
								R.raw.arming_success);
						mediaPlayer.setLooping(false);
						mediaPlayer.start();
					}
				}


			}
		}
	}


	/**
	 * Returns false for any state other than fully mounted, including read-only mounts.
	 */
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	/**
	 * Synchronized so that only one thread feeds the codec at a time. Each call queues at most one
	 * input frame and takes at most one output buffer, both with a zero timeout, so the call never
	 * blocks.
	 */
	private synchronized void decodeVideoFrame2(String uid, byte[] frmData, int decoder,
            int resolution, int onLineNum, int pcmDataBuf, int size,
            AVFrame paramAVFrame) {
		if (mediaCodec != null) {
			if (decoder == 1){
				timelinePlayback = true;
			}
			if (timelinePlayback){
				ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
				MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
				int inInidex = mediaCodec.dequeueInputBuffer(0);
				// When no input buffer is free, the frame is dropped, but a pending output is
				// still collected below.
				if (inInidex >= 0) {
					ByteBuffer buffer = inputBuffers[inInidex];
					buffer.clear();
					buffer.put(frmData, 0, frmData.length);
					// Presentation time and flags are passed as 0, so output order follows input
					// order only.
					mediaCodec.queueInputBuffer(inInidex, 0, frmData.length, 0, 0);
				}
				int outIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
				if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
					// no output available yet
				} else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat newFormat = mediaCodec.getOutputFormat();
					newFormat.getInteger(MediaFormat.KEY_WIDTH);
				} else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					// output buffers are fetched again for every decoded frame
				} else if (outIndex >= 0) {
					// A zero-size output buffer is released without rendering.
					boolean render = bufferInfo.size != 0;
					ByteBuffer[] mBufferInfos = mediaCodec.getOutputBuffers();
					ByteBuffer outputBuffer = mBufferInfos[outIndex];
					// The bytes are copied out so the codec buffer can be returned at the end of
					// this branch.
					byte[] outputData = new byte[bufferInfo.size];
					Log.i("Monitor", ">>>>>>>>######## bufferInfo.size ="
							+ bufferInfo.size);
					if (outputBuffer != null) {
						Log.i("Monitor", ">>>>>>>>outputBuffer != null");
						outputBuffer.get(outputData);
						outputBuffer.clear();

						if (outputData.length > 0) {
							MediaFormat format = mediaCodec.getOutputFormat();
							int videoWidth = format
									.getInteger(MediaFormat.KEY_WIDTH);
							int videoHeight = format
									.getInteger(MediaFormat.KEY_HEIGHT);
							int colorFormat = format
									.getInteger(MediaFormat.KEY_COLOR_FORMAT);
							if (colorFormat != 19 /* YUV420P */
									&& colorFormat != 21 /* YUV420SP */) {
								// unsupported output color format: fall back to software decoding
								PreferenceUtil
										.getInstance()
										.putBoolean(
												"IS_HARDDECODE_CHECKED",
												false);
								// Any previous software decoder is released before a new one is
								// made. The preference is turned off first, so the hardware path
								// stays disabled after this switch.
								if (h264Decoder != null) {
									h264Decoder.release();
									h264Decoder = null;
									decoderInitialized = false;
								}

								h264Decoder = new H264Decoder();
								decoderInitialized = true;
								glView.getRenderer().setHardDecodeMode(false);
								releaseHardDecoder();
								decoderReady = false;
								return;
							}

							// The decoded picture is wrapped with the dimensions and color format
							// read from the codec's current output format, so a consumer of
							// frameQueue can interpret the raw bytes.
							AVFrame mAVFrame = new AVFrame(outputData, bufferInfo.size);
							mAVFrame.frmData = outputData;
							mAVFrame.setVideoWidth(videoWidth);
							mAVFrame.setVideoHeight(videoHeight);
							mAVFrame.setColorFormat(colorFormat);
							frameQueue.addLast(mAVFrame);
						}
					}
					// Returns the buffer to the codec; without this the codec runs out of output
					// buffers.
					mediaCodec.releaseOutputBuffer(outIndex, render);
				}
			}

		}
	}

	/**
	 * Called when the privacy result arrives. It dismisses the progress bar shown by
	 * applyPrivateMode, updates the switch and the fullScreen flag, then rebuilds the layout.
	 * fullScreen must be set before updateLayoutForDevice reads it.
	 */
	private void setPrivacyEnabled(boolean enabled) {
		if (progressBar != null) {
			progressBar.dismiss();
		}
		if (enabled) {
			privacyModeImage.setImageResource(R.drawable.setting_switch_on);
			fullScreen = true;
			LinearLayout unlock_ll = (LinearLayout) findViewById(R.id.unlock_ll);
			if (unlock_ll != null) {
				unlock_ll.setVisibility(View.VISIBLE);
			}
		} else {
			privacyModeImage.setImageResource(R.drawable.setting_switch_off);
			fullScreen = false;
			LinearLayout unlock_ll = (LinearLayout) findViewById(R.id.unlock_ll);
			if (unlock_ll != null) {
				unlock_ll.setVisibility(View.GONE);
			}
		}
		updateLayoutForDevice(deviceInfo);
	}

	/**
	 * Shows progress and requests a privacy mode: 2 to enable, 0 to disable. Without password
	 * support, the first enable shows the popup, or the replace dialog when no popup exists, and
	 * sends nothing. In that case the progress bar stays up until something else dismisses it.
	 */
	private void applyPrivateMode(boolean enable) {
		progressBar.show();
		if (enable) {
			if (UIFuntionUtil.usePrivateViewWithPassword(deviceInfo
					.getP2pVersion())) {
				CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
			} else {

				if (privacyDialogShown == false) {
					privacyDialogShown = true;
					if (privacyPopup != null){
						privacyPopup.showAtLocation(findViewById(R.id.rlmonitor),
								Gravity.CENTER, 0, 0);
					}else {
						showReplaceDialog2();
					}
				} else {
					CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
				}
			}
		} else {
			CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 0);
		}
	}

	/**
	 * Only error -12 changes the snapshot image; any other code leaves it as it is.
	 */
	private void showPrivacyImage(int errType) {
		if (errType == -12) {
			snapshotImage.setImageResource(R.drawable.live_pics_cctv_bg_privacy);
		}
	}

	/**
	 * Updates the icon and stores the new state in alarmSwitchOn.
	 */
	private void setAlarmSwitch(boolean b) {
		if (b) {
			alarmSwitchImage.setImageResource(R.drawable.setting_switch_on);
		} else {
			alarmSwitchImage.setImageResource(R.drawable.setting_switch_off);
		}
		alarmSwitchOn = b;
	}

	/**
	 * Dismisses the popup, then marks the chosen option blue and clears the other three to 0x00,
	 * which is fully transparent. An option outside 0 to 3 only dismisses the popup.
	 */
	private void selectColorOption(int option){
		colorPopup.dismiss();
		if (option == 0) {
			colorOptionLayout0.setBackgroundColor(getResources().getColor(R.color.blue));
			colorOptionLayout1.setBackgroundColor(0x00);
			colorOptionLayout2.setBackgroundColor(0x00);
			colorOptionLayout3.setBackgroundColor(0x00);
		}else if (option == 1){
			colorOptionLayout0.setBackgroundColor(0x00);
			colorOptionLayout1.setBackgroundColor(getResources().getColor(R.color.blue));
			colorOptionLayout2.setBackgroundColor(0x00);
			colorOptionLayout3.setBackgroundColor(0x00);
		}else if (option == 2){
			colorOptionLayout0.setBackgroundColor(0x00);
			colorOptionLayout1.setBackgroundColor(0x00);
			colorOptionLayout2.setBackgroundColor(getResources().getColor(R.color.blue));
			colorOptionLayout3.setBackgroundColor(0x00);
		}else if (option == 3){
			colorOptionLayout0.setBackgroundColor(0x00);
			colorOptionLayout1.setBackgroundColor(0x00);
			colorOptionLayout2.setBackgroundColor(0x00);
			colorOptionLayout3.setBackgroundColor(getResources().getColor(R.color.blue));
		}

	}

	/**
	 * Also shows or hides the audio info panel. Unlike setAlarmSwitch, it keeps no state field.
	 */
	private void setMotionSwitch(boolean b) {
		if (b) {
			motionEnableImage.setImageResource(R.drawable.setting_switch_on);
			audioInfoLayout.setVisibility(View.VISIBLE);
		} else {
			motionEnableImage.setImageResource(R.drawable.setting_switch_off);
			audioInfoLayout.setVisibility(View.GONE);
		}
	}


}

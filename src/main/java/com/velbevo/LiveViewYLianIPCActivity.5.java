/*
 * Runs a live camera view screen. Touch listeners on the video area and on two buttons all pass
 * events to one shared gestureDetector, but only while the camera is missing, already streaming
 * live, or timelinePlayback is off. When a press ends, the listeners and the gesture code share
 * the gestureActive and isListening flags: stopTalk runs and startListening runs again only if
 * isListening is set. Recording toggles change different icons for landscape and portrait, and a
 * dialog that is built once asks the channel manager to format the device's SD card.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.keeper.keeperlive.R;
import com.live.view.listener.ViewFactoryListener;
import com.ptz.control.PtzMoveListener;
import com.ptz.control.PtzStateListener;
import com.recorder.RecordController;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVFrameQueue;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.MyCamera;
import com.sylato.base.BaseActivity;
import com.sylato.bean.ImageInfo;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.util.LogHelper;
import com.sylato.widget.PTZCtlView;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory,
		ViewFactoryListener, PtzStateListener, PtzMoveListener,
		IRegisterIOTCListener, getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult,
		BridgeService.PlayInterface, ShouldClearBuffer, AudioEncoder.AudioRecordResult, PTZCtlView.OnSizeChangeListener,
		PTZCtlView.TouchMoveListener {
	public AVFrameQueue frameQueue;
	AVFrame currentFrame;
	private ImageView buttonIconK;
	private ImageView buttonIconL;
	private ImageView buttonIconM;
	private ImageView recordIcon;
	private String deviceUid;
	/**
	 * Built on the first call to showFormatSdDialog and reused after that, so the dialog is never
	 * built twice.
	 */
	private AlertDialog firstDialog;
	private GestureDetector gestureDetector;
	FrameLayout videoContainer;
	private boolean isLandscape;
	boolean isListening;
	int brightness;
	int videoQuality;
	public int screenWidth;
	public int screenHeight;
	boolean videoEnabled;
	private int cameraChannel;
	Bitmap[] previewBitmaps;
	boolean isTalking;
	int[] pixelBuffer;
	int[] frameSize;
	Bitmap snapshotBitmap;
	/**
	 * Marks that a gesture is in progress; the touch listeners clear it on ACTION_UP so the
	 * stop-talk steps run once for each gesture.
	 */
	boolean gestureActive;
	RecordController recordHelper;
	/**
	 * When true and the camera exists but is not streaming live, all three touch listeners refuse
	 * touches and show a toast.
	 */
	boolean timelinePlayback;

	// 抓拍图片
	class SnapshotThread extends Thread {
		@Override
		public void run() {
			// This runs off the UI thread, so the result reaches the UI as a handler message;
			// snapshotData is assigned before the message is sent, so the handler sees the
			// converted data.
			initMediaDecoder();
			snapshotData = ByteUtil.get420(deviceInfo.getSnapshot());
			uiHandler.sendEmptyMessage(1238);
		}
	}

	private class ImageInfoComparator implements Comparator {
		public int compareByModifiedTime(ImageInfo paramImageInfo1,
				ImageInfo paramImageInfo2) {
			// Orders newest first by lastModifed; for example, with lastModifed 100 and 200 the
			// difference is 100 > 0, so the result is 1 and the older image sorts after the newer
			// one.
			int i = -1;
			// A null second argument always gives -1, even when the first is null too; a null
			// first with a non-null second gives 1.
			if (paramImageInfo2 != null) {
				if (paramImageInfo1 == null)
					i = 1;
				else if (paramImageInfo2.lastModifed
						- paramImageInfo1.lastModifed >= 0L)
					i = paramImageInfo2.lastModifed - paramImageInfo1.lastModifed > 0L ? 1 : 0;
			}
			return i;
		}

		@Override
		public int compare(Object paramObject1, Object paramObject2) {
			// Raw Comparator: any element that is not an ImageInfo throws ClassCastException here.
			return compareByModifiedTime((ImageInfo) paramObject1,
					(ImageInfo) paramObject2);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setButtonIconLTouchListener() {
		this.buttonIconL.setLongClickable(true);
		this.buttonIconL.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MyCamera myCamera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
				// The same gate appears in all three listeners, so a change to the playback rule
				// must be made in each of them.
				if ((myCamera == null || myCamera.isStartLiveStream() || !timelinePlayback)) {
					// Ending a press that started a gesture stops talk and brings listening back
					// only if it was on before.
					if (event.getAction() == MotionEvent.ACTION_UP
							&& gestureActive) {
						Log.v("setOnTouchListener", "DOWN -----------------------");
						stopTalk();
						if(isListening)
							startListening();
						gestureActive = false;
					}
					// The event still goes to the detector after the release steps, so the
					// detector sees every event, ACTION_UP included.
					return (gestureDetector).onTouchEvent(event);
				}
				showToast(getString(R.string.is_timeline_playback));
				// Returning true consumes the touch, so the view gets no click or long press while
				// timeline playback blocks it.
				return true;
			}
		});
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setVideoTouchListener() {
		this.videoContainer.setLongClickable(true);
		this.videoContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MyCamera myCamera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
				if (myCamera == null || myCamera.isStartLiveStream()
						|| !timelinePlayback) {
					if (event.getAction() == MotionEvent.ACTION_UP
							&& gestureActive) {
						Log.v("setOnTouchListener", "DOWN -----------------------");
						stopTalk();
						if(isListening)
							startListening();
						gestureActive = false;
					}
					return (gestureDetector).onTouchEvent(event);
				}

				showToast(getString(R.string.is_timeline_playback));
				return true;

			}
		});
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setButtonIconMTouchListener() {
		this.buttonIconM.setLongClickable(true);
		this.buttonIconM.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MyCamera camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
				if ((camera == null || camera.isStartLiveStream() || !timelinePlayback)) {
					if (event.getAction() == MotionEvent.ACTION_UP
							&& gestureActive) {
						Log.v("setOnTouchListener", "DOWN -----------------------");
						stopTalk();
						if(isListening)
							startListening();
						gestureActive = false;
					}
					return (gestureDetector).onTouchEvent(event);
				}
				showToast(getString(R.string.is_timeline_playback));
				return true;
			}
		});
	}

	// 录制
	private void saveRecording() {
		try {
			// Unlike toggleRecording, this only stops recording and shows the saved toast; it does
			// not hide text_recording or reset the icons.
			if(recordHelper.isRecording()){
				stopRecording(cameraChannel, true);
				Toast.makeText(this,getText(R.string.save_recode), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void toggleRecording() {
		try {
			// 录制
			if(!recordHelper.isRecording()){
				startRecording(cameraChannel, true);
				// Landscape uses buttonIconK's background; portrait uses recordIcon, which may be
				// null and is checked before use.
				if (isLandscape) {
					((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
					buttonIconK.setBackgroundResource(R.drawable.live_downbar_icon_recorder_press);
				} else {
					((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
					Toast.makeText(this,getText(R.string.txtRecording1), Toast.LENGTH_LONG).show();
					if(recordIcon != null)
						recordIcon.setImageResource(R.drawable.live_video_press);
				}
			} else { // 停止录制
				// Stopping always hides text_recording, whatever the orientation, and then
				// restores the icon for the current layout.
				stopRecording(cameraChannel, true);
				Toast.makeText(this,getText(R.string.save_recode), Toast.LENGTH_LONG).show();
				((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
				if (isLandscape) {
					buttonIconK.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
				} else {
					if(recordIcon != null)
						recordIcon.setImageResource(R.drawable.live_video);
				}
			}
		} catch (Exception e) {
			// Any exception is only printed, so a failure partway through can leave the indicator
			// and icons out of step with the recording state.
			e.printStackTrace();
		}
	}

	private String getTimeStamp() {
		Date dt = new Date();
		// The pattern puts underscores between the time fields, so the string has no colons.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
		String strDate = sdf.format(dt);
		LogHelper.d("tag", "record strDate:" + strDate);
		return strDate;
	}

	private void showFormatSdDialog(){
		/**
		 * 提示框
		 */
		if(firstDialog!=null){
			firstDialog.show();
		}else{
			firstDialog = new AlertDialog.Builder(LiveViewYLianIPCActivity.this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getText(R.string.tips_warning))
			.setMessage(getText(R.string.tips_format_sdcard_confirm))
			.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener()
					{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// deviceUid is read when the button is clicked, so the current device is
					// formatted; as with any AlertDialog button, the dialog closes after the
					// click.
					CPPPPIPCChannelManagement.getInstance().FormatSD(deviceUid);
				}
					}).setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener()
					{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{

				}

					}).create();
			firstDialog.show();
		}
	}

}

/*
 * Live-view screen for one camera, identified by deviceUid, that receives callbacks from the
 * native channel layer: video frames, parameter results, notifications, preset results and buffer
 * counts. Each callback checks that this activity is reported as running and that the device id
 * matches. It then hands the work to eventHandler, uiHandler or presetHandler as a numeric message
 * code, so screen updates run on those handlers. callBackH264Data drops frames from an old request
 * or a paused state, posts timeline and clock updates, and chooses a decode path, falling back to
 * software decoding if hardware decoding throws. Audio listening and talking send start and stop
 * commands through CPPPPIPCChannelManagement, with second steps delayed by 300 ms.
 */
package com.velbevo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.audio.player.AudioBuffer;
import com.audio.player.PlaybackController;
import com.audio.player.PlaybackController.ViewFactoryListener;
import com.decoder.xiaomi.H264Decoder;
import com.keeper.keeperlive.R;
import com.ptz.control.PtzMoveListener;
import com.ptz.control.PtzStateListener;
import com.record.RecordController;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.util.LogHelper;
import com.sylato.util.PreferenceUtil;
import com.sylato.util.ToastUtils;
import com.sylato.util.UIFuntionUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.HorizontalListView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PresetControlPanelDialog;
import com.view.timeline.MyHorizontalScrollView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

/**
 * 实时预览界面
 */
@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        ViewSwitcher.ViewFactory, ViewFactoryListener, PtzStateListener, PtzMoveListener, IRegisterIOTCListener,
        getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer,
		AudioEncoder.AudioRecordResult, PTZCtlView.OnSizeChangeListener, PTZCtlView.TouchMoveListener {

	int currentState;
    /**
     * Frame currently being handled by callBackH264Data; each of its return paths clears frmData
     * and nulls this reference once the frame is finished with.
     */
    AVFrame currentFrame;
	private TextView timeText;
	/**
	 * Wall-clock second (currentTimeMillis / 1000) of the last timeline message, so messages 1236
	 * and 1237 go out at most once per second; frames at 1700000000.2 s and 1700000000.9 s share
	 * second 1700000000, so only the first posts.
	 */
	int lastSecond;
	H264Decoder h264Decoder;
	Dialog presetDialog;
	PresetControlPanelDialog presetPanelDialog;
	MyHorizontalScrollView timeline;
	private int currentDeviceVoice;
	private int currentBtVoice;
	private ImageView buttonIcon;
	private ImageView soundButton;
	private ImageView buttonIconJ;
	private ImageView buttonIconL;
	private SeekBar speakSeekBar;
	/**
	 * Set to true when the decoder is rebuilt after a hardware decode failure.
	 */
	private boolean decoderInitialized;
	private String deviceUid;
	private int onlineNum;
	/**
	 * Battery level taken from the latest frame and posted with message 1239 when the device is a
	 * doorbell.
	 */
	private byte doorBellBattery;
	/**
	 * While true, countback still updates its counters but never calls pausePlayback or
	 * resumePlayback.
	 */
	private boolean seekLocked;
	Resources resources;
	RelativeLayout rootLayout;
	HorizontalListView presetList;
	private boolean fullScreen;
	private boolean isLandscape;
	private PlaybackController playbackController;
	boolean controlsShown;
	int videoQuality;
	int frameIndex;
	int alarmIndex;
	int channelIndex;
	int environmentMode;
	int brightness;
	public int screenWidth;
	public int screenHeight;
	AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo;
	private AudioBuffer audioBuffer;
	private AudioEncoder audioEncoder;
	private Handler uiHandler;
	private Handler presetHandler;
	boolean audioMuted;
	private Handler eventHandler;
    private DeviceInfo deviceInfo;  // 设备信息
	private boolean audioPlaying;
	private boolean talking;
	private String localTimeText;
	private Monitor monitor;
	private GLView glView;
	boolean audioActive;
	Bitmap[] previewBitmaps;
	private boolean destroyed;
	Bitmap snapshotBitmap;
	RecordController recordHelper;
	/**
	 * Turned on by a frame callback with length 1 and off by any callBackMessageNotify for this
	 * device; it gates frame recording and saveSnapshot.
	 */
	boolean timelinePlayback;
	private List<PresetInfo> presetInfos;
	/**
	 * A frame from the first header group is accepted only when its option index plus one equals
	 * this value; with 3, only frames with option index 2 pass.
	 */
	private int requestSerial;
	/**
	 * Last buffer count at which countback acted, used as the threshold for the next change.
	 */
	int countValue;
	/**
	 * Counts countback calls that move the same way as the last action; the action fires on the
	 * 11th such call.
	 */
	int autoNetMode;
	private boolean decodePaused;
	/**
	 * Frames are dropped whenever this differs from decodePaused.
	 */
	private boolean decodeFlag;
	/**
	 * Chooses decodeVideoFrame2 when true and decodeVideoFrame when false; cleared when
	 * decodeVideoFrame2 throws.
	 */
	private boolean decoderReady;

    /**
     * Timer tick that advances music progress: while musicStatus is 0 and musicInfo exists, it
     * adds one second and posts 104 to musicHandler until the total is reached. After that it asks
     * the device for its play status, at most 20 times in a row, and a later successful advance
     * resets that retry count.
     */
    class MusicProgressTask extends TimerTask {
        LiveViewYLianIPCActivity activity;

        @Override
        public void run() {
                // All state is read through the activity field, so it has to point at the live
                // activity before the task runs.
                if ((activity.musicStatus != 0) || (activity.musicInfo == null)){
                    return;
                }
                if (activity.musicInfo.getCur_play_sec() < activity.musicInfo.getTotal_time_sec() ) {
                    activity.musicInfo.setCur_play_sec(activity.musicInfo.getCur_play_sec() + 1);
                    activity.musicHandler.sendEmptyMessage(104);
                    if (activity.musicStatusRetries > 0) {
                        activity.musicStatusRetries = 0;
                    }
                } else if(activity.musicStatusRetries < 20){
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                    activity.musicStatusRetries++;
                }
        }
    }

	@Override
    public void callBackGetSystemParamsResult(final String did,final int paramType,final int result) {
		if(MainCameraFragment.getRunningActivityName(getClass().getSimpleName())){
            if(did.equals(deviceUid)){
                LogHelper.i("IOTCamera", "xiao callBackGetSystemParamsResult did ="+did+
                        "  mDevUID ="+deviceUid+"   paramType ="+paramType+"   result ="+result);
                if (did.equals(deviceUid)) {
                    Bundle data = new Bundle();
                    data.putInt("Result", result);
                    Message msg = new Message();
                    msg.what = paramType;
                    msg.setData(data);
                    eventHandler.sendMessage(msg);
                }
            }
        }
    }

	@Override
    public void callBackGetWIFIList(String did, byte[] wifidata, int count) {
		if(MainCameraFragment.getRunningActivityName(getClass().getSimpleName())){

            if (did != null&&did.equals(deviceUid)){
                if(wifidata.length>0){
                    Bundle data = new Bundle();
                    data.putByteArray("data", wifidata);
                    Message msg = new Message();
                    msg.what = 833;
                    msg.setData(data);
                    eventHandler.sendMessage(msg);
                }
            }
        }
    }

	@Override
    public void callBackH264Data(final  String did, byte[] h264Data, final int length,
                                 int type, int server, int timestamp, int codec, final AVFrame avFrame) {
	    // This runs before the device and running checks, so even a frame that is later discarded
	    // switches timelinePlayback on.
	    if (length == 1) {
			timelinePlayback = true;
		}
		currentFrame = avFrame;
		if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName())&&did.equals(deviceUid)) {
			long currentTone = System.currentTimeMillis();
			// Whole seconds used only for the one-message-per-second limit on timeline updates.
			int cacheTime = (int) (currentTone / 1000);

			
			// Frames with these header types hide the waiting indicator and must match the current
			// request serial.
			if (avFrame.getbHeadType() == 0x84 || avFrame.getbHeadType() == 0x0c || avFrame.getbHeadType() == 0x0e
					|| avFrame.getbHeadType() == 0x84 ||avFrame.getbHeadType() == 0x10 ) {
				setWaiting(false);
			
				if (requestSerial != (avFrame.getbOptionIdex() + 1)) {
					LogHelper.d("", "callBackH264Data 非当前数据  did:" + did + "    mDevUID:"
							+ deviceUid + "      bReqSerial：" + requestSerial
							+ "  avFrame.getbOptionIdex()：" + currentFrame.getbOptionIdex());
					currentFrame.frmData = null;currentFrame = null;
					return;
				}
				
				// Decoding is skipped while the two pause flags disagree, which keeps frames from
				// drawing during a pause or resume switch.
				if(decodeFlag != decodePaused){
					currentFrame.frmData = null;currentFrame = null;
					
					return;
				}
				
				if (timeText != null) {
	                // Timeline time is posted only while the user is not dragging the timeline, so
	                // a drag is not overridden; message 1236 carries the device timestamp.
	                if (timeline != null && !timeline.isScrolling) {// 时间轴
	                    if(cacheTime != lastSecond){
	                        Message msg = new Message();
	                        msg.what = 1236;
	                        Bundle bundle = new Bundle();
	                        lastSecond = cacheTime;
	                        bundle.putInt("sectime", timestamp);
	                        msg.setData(bundle);
	                        uiHandler.sendMessage(msg);
	                    }
	                } 
	            }
			}else{
				 // These header types show the waiting indicator and skip the serial check;
				 // message 1237 carries the phone's clock formatted as HH:mm:ss plus the same
				 // second as an int.
				 if(avFrame.getbHeadType() == 0x0a || avFrame.getbHeadType() == 0x80){
					 setWaiting(true);
					 if(decodeFlag != decodePaused){
	                    	currentFrame.frmData = null;currentFrame = null;
	                    return;
	                }
					 if (timeText != null) {
	                        if (timeline != null && !timeline.isScrolling) {
	                            if(cacheTime != lastSecond){
	                                Date curDate = new Date();
	                                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
	                                String curTime = df.format(curDate);
	                                Message msg = new Message();
	                                msg.what = 1237;
	                                Bundle bundle = new Bundle();
	                                bundle.putString("sectime",curTime);
	                                bundle.putInt("sectimeInt", cacheTime);
	                                lastSecond = cacheTime;
	                                msg.setData(bundle);
	                                uiHandler.sendMessage(msg);
	                            }
	                        } 
	                    }
		        }
			}
				
	    	
            // Multi-channel decoding takes priority; otherwise decoderReady picks
            // decodeVideoFrame2 or decodeVideoFrame.
            if (UbiaApplication.isMultiChannelDecoding) {
				 handleIncomingFrame(did,h264Data,length,
	                         type,  server,  timestamp,  codec,   avFrame);
            } else {
				if (decoderReady) {
					try {
						decodeVideoFrame2(did, h264Data, length, type, server, timestamp, codec, avFrame);
					}catch (Exception e) {
						// Any exception from decodeVideoFrame2 turns off the stored
						// hardware-decode preference, replaces h264Decoder with a fresh instance,
						// switches the panorama renderer to software mode and clears decoderReady.
						// Later frames then go to decodeVideoFrame.
						e.printStackTrace();
                        PreferenceUtil.getInstance().putBoolean("IS_HARDDECODE_CHECKED", false);
						if(h264Decoder != null){
						h264Decoder.release();
						h264Decoder = null;
						}
						h264Decoder = new H264Decoder();
						decoderInitialized = true;
						// glView is set only for the panoramic view; the Monitor keeps its last
						// frame by itself.
						if (glView != null) {
							glView.getRenderer().setHardDecodeMode(false);
						}
						releaseHardDecoder();
						decoderReady = false;
                        // The panoramic view shows the last rendered bitmap, or the device snapshot
                        // if there is none, so it keeps an image across the decoder switch.
                        if (glView != null) {
                            Bitmap bitmap = glView.getRenderLastPlayView();
                            if(null != bitmap){
                            	glView.receiveFrameData(bitmap,false);
                            }else{
                            	glView.receiveFrameData(deviceInfo.getSnapshot(),false);
                            }
                        }
					}
				} else {
					decodeVideoFrame(did, h264Data, length, type, server, timestamp, codec, avFrame);
				}
			}

            // Frames are written to the recorder only during timeline playback with recording
            // active.
            if(timelinePlayback && recordHelper.isRecording()){
                recordHelper.writeFrame(avFrame);
            }
            // When playback frames still arrive after destroyed is set, uiHandler gets message 1.
            if(destroyed && timelinePlayback){
                uiHandler.sendEmptyMessage(1);
            }
            
            // The online count goes out as message 1234 only when it changes and the screen is not
            // full screen; onlineNum is updated after sending, so the next equal value is ignored.
            if(onlineNum != server && !fullScreen){
                
            	Message message = new Message();
            	message.what = 1234;
            	Bundle bundle = new Bundle();
            	bundle.putInt("onlinenum", server);
            	message.setData(bundle);
            	uiHandler.sendMessage(message);
            	onlineNum = server;
            }
            // Doorbell devices get a battery message on every accepted frame, not only when the
            // level changes.
            if (deviceInfo.isDoolBell) {
                Message message = new Message();
                message.what = 1239;
                Bundle bundle = new Bundle();
                doorBellBattery = avFrame.getmBatteryLever();
                bundle.putByte("mDoorBellBattery", doorBellBattery);
                message.setData(bundle);
                uiHandler.sendMessage(message);
            }
            // Values above 1,000,000,000 are treated as epoch seconds; 1000L makes the product a
            // long, because 1,700,000,000 × 1000 would overflow int. Message 123123 goes out only
            // when the formatted local time text changes.
            if (timestamp > 1000000000) {
                String localTime = AVIOCTRLDEFs.STimeDay.getLocalTime(timestamp * 1000L);
                if (localTimeText == null || !localTimeText.equalsIgnoreCase(localTime)) {
                    localTimeText = localTime;;
                    uiHandler.sendEmptyMessage(123123);
                }
            }
	    	currentFrame.frmData = null;currentFrame = null;
            
		}else{
			
			// Frames for another device, or arriving while this activity is not running, are
			// discarded without decoding.
			currentFrame.frmData = null;currentFrame = null;
		}
        

    }

	@Override
    public void callBackIpcAllConfiguration(boolean isSuccess) {

    }

	@Override
    public void callBackMessageNotify(final String did,final int msgType,final int param) {
		if(MainCameraFragment.getRunningActivityName(getClass().getSimpleName())&&did.equals(deviceUid)){
               if (did != null&&did.equalsIgnoreCase(deviceUid)){
            	   LogHelper.v("test", "liveview  callBackMessageNotify  msgType＝" + msgType+"   param＝" +param+"  did:"+did);
                   Bundle bundle = new Bundle();
                   bundle.putInt("param", param);
                   Message msg = new Message();
                   msg.what = msgType;
                   msg.setData(bundle);
                   
  
                   timelinePlayback = false;
                   eventHandler.sendMessage(msg);
               }
        }else{
        	   LogHelper.v("test", "return   liveview  callBackMessageNotify  msgType＝" + msgType+"   param＝" +param+"  did:"+did);
        }

    }

	@Override
	public void callBackRecordFileSearchResult(String did, byte[] fileName, int size, long time, int flag,
			int total, int index, int timeerr) {
	}

	@Override
    public void callBackSetSystemParamsResult(final String did, final int paramType, final int result) {
	    if(MainCameraFragment.getRunningActivityName(getClass().getSimpleName())&&did.equals(deviceUid)){
           if (did.equals(deviceUid)) {
               Bundle data = new Bundle();
               data.putInt("Result", result);
               Message msg = new Message();
               msg.what = paramType;
               msg.setData(data);
               eventHandler.sendMessage(msg);
            }
        }
    }

	@Override
	public void callBack_PlayBackControlResult(String did, int command, int result) {
		
	}

	@Override
	public void callBack_PushEventData(String did, byte[] eventData, int eventTime, int eventType, int channel,
			int PicDataLen, int flag, int enc, int totalLen, int index) {
		
	}



    @Override
	public void callback_GetPresetGuradsInfo(String did, String guradsName, int result,
			int fgSwitch, int Guardsecond) {
		 
		for(PresetInfo presetInfo:presetInfos){
			if(presetInfo.getPresetIndex() == 31){
			 
				presetInfo.setGurads(true);
				presetInfo.setPresetName(guradsName);
				presetInfo.setFgSwitch(fgSwitch);
				presetInfo.setwDelaySec(Guardsecond);
				
				break;
			}
		}
		 
	}

	@Override
	public void callback_presetAddSuccess(boolean isSuccess) {
		if(isSuccess){
			if(presetPanelDialog!=null){
				 presetPanelDialog.changeAddStatus();
				presetPanelDialog.dismiss();
			}
			presetHandler.sendEmptyMessageDelayed(999, 300);
		}else{
			presetHandler.sendEmptyMessageDelayed(1000, 100);
		}
	}

	@Override
	public void callback_presetDelOneSuccess(boolean isSuccess) {
		 
		if(isSuccess){
			if(presetPanelDialog!=null){
				presetPanelDialog.dismiss();
			}
			presetHandler.sendEmptyMessageDelayed(998, 300);
		}else{
			presetHandler.sendEmptyMessageDelayed(1000, 100);
		}
	}

	@Override
	public void callback_presetReSuccess(boolean isSuccess) {
		 
		if(isSuccess){
			if(presetDialog!=null){
				presetDialog.dismiss();
			}
			presetHandler.sendEmptyMessageDelayed(996, 100);
		}else{
			presetHandler.sendEmptyMessageDelayed(1000, 100);
		}
	}

	

	@Override
	public void countback(int countValue) {
		if (countValue > 300) {// 卡
			if (countValue > this.countValue) {
				autoNetMode++;
				if (autoNetMode > 10) {
					this.countValue = countValue;
					autoNetMode = 0;
					if (!seekLocked) {
						pausePlayback();
					}
				}
			}
		} else if (countValue < 150) {
			if (countValue < this.countValue) {
				autoNetMode++;
				if (autoNetMode > 10) {
					this.countValue = countValue;
					autoNetMode = 0;
					if (!seekLocked) {
						resumePlayback();
					}
				}
			}
		}
	}
	
	/**
	 * 开始监听
	 */
	protected void startListening() {
		// requestPermissions does not wait for the user's answer, so the steps below run either
		// way.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
		}
		LogHelper.i("onTouch", "button_say.StartAudio");
	        audioBuffer = AudioBuffer.getInstance();
	        playbackController = PlaybackController.create(audioBuffer, this, this);
	        releaseDecoders();
	        // startListening and stopListening hold the same lock, so their command sequences
	        // cannot interleave.
	        synchronized (this) {
	            audioActive = true;
	            audioBuffer.start();
	            playbackController.startPlay();
	            onAudioStarted();
	            
	            // Only devices with fgNoSupportAudioIn equal to 0 get commands: the audio thread
	            // starts now and the live-audio command follows 300 ms later on eventHandler.
	            if(deviceInfo.getfgNoSupportAudioIn() == 0){
			        CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_Thread(deviceUid);
			    }
	            eventHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(deviceInfo.getfgNoSupportAudioIn() == 0){
					        CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_CMD_Live(deviceUid);
					    }
					}
				}, 300);
	        }
			audioPlaying = true;
			// The sound button image depends on the view mode and on landscape orientation.
			if (UIFuntionUtil.useUnCludeKeeperView() && !isLandscape) {
				soundButton.setBackgroundResource(R.drawable.live_btn_cctv_on02);
			} else {
				soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
			}
	}


	/**
	 * 停止监听
	 */
	protected void stopListening() {
		// The flag is cleared first; the button change goes through runOnUiThread so this method
		// can be called from any thread.
		audioPlaying = false;
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (UIFuntionUtil.useUnCludeKeeperView() && !isLandscape) {
					soundButton.setBackgroundResource(R.drawable.live_btn_cctv_mute_off02);
				} else {
					soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
				}
			}
		});

        synchronized (this) {


			// Stop order is the reverse of start: the live-audio command stops now and the audio
			// thread 300 ms later.
			if(deviceInfo.getfgNoSupportAudioIn() == 0){
				CPPPPIPCChannelManagement.getInstance().PPPPStopAudio_CMD_Live(deviceUid);
			}
			eventHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if(deviceInfo.getfgNoSupportAudioIn() == 0){
						CPPPPIPCChannelManagement.getInstance().PPPPStopAudioThread_Audio(deviceUid);

					}
				}
			}, 300);
		}
			

		// Stopping listening always ends talking as well.
		stopTalk();
	}
	/**
	 * 开始说话
	 */
 	protected void startTalk() {
 		
	 	if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
        LogHelper.i("onTouch", "button_say.StartTalk");
        // Nothing happens without an audioEncoder. The 500 ms sleep blocks the calling thread
        // before the controller state is read, and any state other than 1 shows a toast instead of
        // starting.
        if(audioEncoder != null){
			audioEncoder.initRecorder();
		    try {
		        
		        audioBuffer = AudioBuffer.getInstance();
		        playbackController = PlaybackController.create(audioBuffer, this, this);
                releaseDecoders();
		        SystemClock.sleep(500);
		        if (playbackController.getState() != 1) {
		        	runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ToastUtils.showLong(LiveViewYLianIPCActivity.this, R.string.init_record_tip);
						}
					});
			    }else{
			        // The encoder is started and its buffers are cleared before the talk command,
			        // so no stale audio is sent.
			        audioEncoder.StartEncoder();
			        audioEncoder.clearAllBuffer();
			        talking = true;
			        
			        if(buttonIconJ != null){
			 			buttonIconJ.setVisibility(View.VISIBLE);
			 		}
			        buttonIconL.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
			        CPPPPIPCChannelManagement.getInstance().PPPPStartTalk(deviceUid);
			    }
			
			} catch (Exception e) {
				// Any exception during setup only shows the same toast; the flags stay as they
				// were.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ToastUtils.showLong(LiveViewYLianIPCActivity.this, R.string.init_record_tip);
					}
				});
				
			}
		}
	}
 	
 	
 	
 	/**
 	 * The recorder stops and the stop-talk command is sent only when an encoder exists; the
 	 * talking flag and the speaker icon are reset in every case.
 	 */
 	protected void stopTalk() {
		LogHelper.i("onTouch", "button_say.StopTalk");
		if(buttonIconJ != null){
			buttonIconJ.setVisibility(View.GONE);
		}
		if(audioEncoder != null){
			audioEncoder.StopRecord();
			releaseControllers();
			CPPPPIPCChannelManagement.getInstance().PPPPStopTalk(deviceUid);
	    }
		talking = false;
        buttonIconL.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
    }


	@Override
	public void getNvrDeviceInfoCallback(String did, String num, String packCode, String HardVersion, String SoftVersion,
										 String totalUse, String canUse, byte[] channelList) {

	}

	@Override
    public void getWifiState(String did, int wifiState, int quality) {
		Message msg = new Message();
		msg.what = 1112;
		msg.obj = did;
		msg.arg1 = wifiState;
		msg.arg2 = quality;
		eventHandler.sendMessage(msg);
	}
	/**
	 * Clamps device volume to 0–255 and Bluetooth volume to 0–15 before sending, so 300 becomes
	 * 255 and -4 becomes 0. The speak volume is sent only when speakSeekBar exists and uses
	 * deviceInfo.UID; the Bluetooth volume uses deviceUid.
	 */
	public void applyAudioParams() {
        if(currentDeviceVoice < 0){
            currentDeviceVoice = 0;
        }
        
        if(currentDeviceVoice > 255){
            currentDeviceVoice = 255;
        }
        
        if(currentBtVoice > 15){
            currentBtVoice = 15;
        }
        if(currentBtVoice < 0){
            currentBtVoice = 0;
        }
            if(speakSeekBar != null){
                CPPPPIPCChannelManagement.getInstance().SetSpeakParam(deviceInfo.UID, currentDeviceVoice);
    		}
            CPPPPIPCChannelManagement.getInstance().setBtPlayVoice(deviceUid,currentBtVoice);
    }
	public void saveSnapshot() {
	        // Saves only during timeline playback, to LastSnapshot/<uid>/<uid>.jpg on external
	        // storage; directory creation errors are ignored.
	        if (timelinePlayback) {
	            if (isSdCardMounted()) {
	                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LastSnapshot/");
	                LogHelper.i("IOTCamera", "抓图："+dir.getAbsolutePath());
	                File subdir = new File(dir.getAbsolutePath() + "/"+deviceUid);
	                if (!dir.exists()) {
	                    try {
	                        dir.mkdir();
	                    } catch (SecurityException e) {
	                    }
	                }
	                if (!subdir.exists()) {
	                    try {
	                        subdir.mkdir();
	                    } catch (SecurityException e) {
	                    }
	                }
	                String path = subdir.getAbsoluteFile() + "/"+deviceUid+".jpg";
	                Bitmap bitmap = null;
	                // Non-panorama devices take the image from monitor and panorama devices from
	                // glView; either falls back to snapshotBitmap when its view is missing.
	                if (deviceInfo.getVrmode() == 0 || deviceInfo.getFgSupportFullView() != 1) {
	                    if (monitor != null) {
	                        bitmap = monitor.getLastPlayingView();
	                    }else{
	                        bitmap = snapshotBitmap;
	                    }
	                } else {
	                    if (glView != null) {
	                        bitmap = glView.getLastPlayingView();
	                    }else{
	                        bitmap = snapshotBitmap;
	                    }
	                }
	                // A missing or recycled bitmap returns without a message.
	                if (bitmap == null || bitmap.isRecycled()) {
	                    return;
	                }
	                if (bitmap != null) {
	                    saveBitmapToFile(path, bitmap);
	                }
	            } else {
	                Toast.makeText(this, getText(R.string.tips_no_sdcard).toString(), Toast.LENGTH_SHORT).show();
	            }
	        }
	}
	/**
	 * Background thread that prepares the media decoder, converts the device snapshot with
	 * ByteUtil.get420 into snapshotData, then posts 1238 to uiHandler.
	 */
	class SnapshotThread extends Thread{
    	@Override
        public void run() {
            
            initMediaDecoder();
            snapshotData = ByteUtil.get420(deviceInfo.getSnapshot());
            uiHandler.sendEmptyMessage(1238);
        }
    }
	
	/**
	 * 按修改时间倒序排列的图片信息比较器
	 */
	private class ImageInfoComparator implements Comparator {

		public int compareByModifiedTime(ImageInfo _firstImageInfo, ImageInfo _secondImageInfo) {

			if (_firstImageInfo == null && _secondImageInfo != null)
				return 1;
			if (_secondImageInfo == null && _firstImageInfo != null)
				return -1;
			if (_secondImageInfo != null && _firstImageInfo != null) {
				if (_secondImageInfo.lastModifed - _firstImageInfo.lastModifed > 0)
					return 1;
				else if (_secondImageInfo.lastModifed - _firstImageInfo.lastModifed == 0)
					return 0;
				else
					return -1;
			}
			return -1;
		}

		@Override
		public int compare(Object _firstImageInfo, Object _secondImageInfo) {
			return this.compareByModifiedTime((ImageInfo) _firstImageInfo, (ImageInfo) _secondImageInfo);
		}

	}
}

/*
 * Plays a recorded camera event: it asks the camera to play the recording from the event's start,
 * decodes the H.264 frames that arrive, draws them in the Monitor view and shows position, frame
 * rate and bit rate, and offers pause, seek, next/previous and close. Frame statistics and camera
 * replies both become Handler messages (99 and 795), so they update views and mMediaState there.
 * mMediaState goes OPENING, then PLAYING on a start reply or STOPPED after 5 s without one. It
 * toggles with PAUSED on pause replies and ends STOPPED on an end reply; frames are dropped unless
 * PLAYING. quit() undoes onCreate's registrations and returns the event as the result.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.keeper.keeperlive.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.decoder.xiaomi.H264Decoder;
import com.sylato.MyCamera;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import java.text.SimpleDateFormat;

/**
 * Implements IRegisterIOTCListener so the camera's IO control replies reach receiveIOCtrlData.
 */
public class PlaybackActivity extends BaseActionBarActivity
        implements
        IRegisterIOTCListener
{
    /**
     * UID of the device from the intent; used to find the DeviceInfo and the MyCamera, to filter
     * incoming frames, and in every playback command.
     */
    private String mDevUID;
    private String mDevUUID;
    private String mDevNickname;
    /**
     * Size of the last decoded frame, shown as the resolution label; 0 until a frame decodes.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mEvtType = 0;
    private String mEvtUUID;
    /**
     * Start of the event being played; its seconds identify the recording in start, pause, seek
     * and stop commands, and next/previous replace it.
     */
    private AVIOCTRLDEFs.STimeDay mEvtTime2 = null;

    private int mCameraChannel;
    private String mViewAcc;
    private String mViewPwd;

    /**
     * These readouts exist only in the portrait layout; landscape sets them to null and every
     * update checks for null.
     */
    private TextView txtEventType = null;
    private TextView txtEventTime = null;
    private TextView txtResolution = null;
    private TextView txtFrameRate = null;
    private TextView txtBitRate = null;
    private TextView txtFrameCount = null;
    private BitmapDrawable bg;
    private BitmapDrawable bgSplit;

    /**
     * Index of the current event in EventDeviceShowUpActivity's list; next and previous move it
     * with wrap-around.
     */
    private int position;
    /**
     * Length of the event in seconds; it is the seek bar's maximum and, plus one, the total time
     * shown.
     */
    private int event_timelength;
    private SeekBar mSeekBar;
    private TextView totalTime;
    private TextView nowTime;
    private void quit() {
        nowtime = System.currentTimeMillis();
        // quit() is shared with the back key, the home item, the close button and onDestroy. Only
        // the first call within 1500 ms acts; quit keeps its own timestamp, apart from the one
        // next/previous use.
        if (nowtime - lastQuitTime > 1500) {
            lastQuitTime = nowtime;
	        Log.v("deviceinfo", " PlaybackActivity.this.quit(1)");
	
	        Log.v("deviceinfo", " PlaybackActivity.this.quit(2)");
	        
	        // Playback is stopped only when the device was found in onCreate; the stop command
	        // names the event by the start seconds of mEvtTime2.
	        if (mCamera != null) {
	            if (mPlaybackChannel >= 0) {
	                mPlaybackChannel = -1;
	            }
	            MainCameraFragment.channelManagement.StopPlayBack(mDevUID, mEvtTime2.getTimeInMillis() / 1000);
	        }
	        // Undoing the registrations from onCreate keeps further replies and frames from
	        // reaching this activity after it finishes.
	        if (mMyCamera != null) {
	            mMyCamera.unregisterIOTCListener(this);
	        }
	        mFrames.setPlayInterface(null);
	        
	        // The caller gets the event last played as type, time bytes and uuid; after next or
	        // previous this can differ from the one it sent.
	        Bundle bd = new Bundle();
	        bd.putInt("event_type", mEvtType);
	        bd.putByteArray("event_time2", mEvtTime2.toByteArray());
	        bd.putString("event_uuid",mEvtUUID);
	        Intent rec = new Intent();
	        rec.putExtras(bd);
	        setResult(RESULT_OK, rec);
	        finish();
            Log.v("deviceinfo", " PlaybackActivity.this.finish()");
    	}
    }

    /**
     * Cumulative frame count at the last frame-rate update; the shown rate is the difference over
     * at least one second.
     */
    private int lastframerate=0;
    private ImageView close_palyback;
    private ImageView pause_new;
    private ImageView vertical_screen;
    private ImageView next;
    private ImageView pause;
    private ImageView previous;
    /**
     * Time of the last frame-rate update, compared against timenow in the handler.
     */
    private long timelast=System.currentTimeMillis();
    SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm:ss");;
    /**
     * Handler built with the activity; it receives both frame statistics (what 99, from mPlayer)
     * and every IO control reply (from receiveIOCtrlData), so view updates and reply-driven state
     * changes happen on its thread. Exceptions are caught and printed so one bad message doesn't
     * stop the rest.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle bd = msg.getData();
                byte[] data = bd.getByteArray("data");
                if (msg.what == STS_CHANGE_CHANNEL_STREAMINFO) {
                    // Draws the bitmap mPlayer last decoded into; that same bitmap is reused while
                    // the frame size stays the same.
                    if (mFrame != null && monitor != null) {
                        monitor.receiveFrameData(mFrame);
                    }
                    // videoFPS is the cumulative frame count, not a rate, and inCompleteFrameCount
                    // carries the camera's seconds into the recording.
                    int fps = bd.getInt("videoFPS");
                    long bps = bd.getLong("videoBPS");
                    int frameCount = bd.getInt("frameCount");
                    int incompleteFrameCount = bd.getInt("inCompleteFrameCount");
                    Log.v("frameCount", "frameCount ="+frameCount);
                    if (txtResolution != null)
                        txtResolution.setText(mVideoWidth + "x" + mVideoHeight);
                	timenow = System.currentTimeMillis();
                    // Example: counts 225 then 250 one second apart show 25. Messages under a
                    // second after the last update leave the label unchanged.
                    if(timenow-timelast>=1000){
                        if (txtFrameRate != null) {
                            txtFrameRate.setText(String.valueOf(fps-lastframerate));
                            lastframerate=fps;
                        }
                        timelast = timenow;
                    }
                    if (txtBitRate != null)
                        txtBitRate.setText(String.valueOf(bps) + "Kb");
                    if (txtFrameCount != null)
                        txtFrameCount.setText(String.valueOf(frameCount));
                    if(nowTime!=null){
                    	// The position is shown as seconds+1 to match the total label, which also
                    	// adds one; the seek bar takes the raw seconds.
                    	nowTime.setText(secToTime(incompleteFrameCount+1));
                    	mSeekBar.setProgress(incompleteFrameCount);
                    }
                    // A frame arriving ends loading, so the spinner shown by setUpBottomView or
                    // next/previous is hidden.
                    progress.setVisibility(View.GONE);
                    mSeekBar.setProgress(incompleteFrameCount);
                }
                else if (msg.what == 795) {
                    // The reply payload holds two little-endian ints: the reply type at offset 0
                    // and the channel at offset 4.
                    int type = Packet.byteArrayToInt_Little(data, 0);
                    int channel = Packet.byteArrayToInt_Little(data, 4);
                    switch (type) {
                        case 16: // record play start
                            Log.v("deviceinfo", "AVIOCTRL_RECORD_PLAY_START " +" mPlaybackChannel =" + channel);
                            System.out.println("AVIOCTRL_RECORD_PLAY_START" +" mPlaybackChannel =" + channel);
                            // A start reply counts only while waiting for one; channels 0 to 31
                            // are accepted, anything else is reported as a failed play.
                            if (mMediaState == MEDIA_STATE_OPENING) {
                                if (channel >=0 && channel <= 31) {
                                    // Cancels the 5-second timeout so it doesn't mark the
                                    // now-playing event as stopped.
                                    removeCallbacks(runnableRef);
                                    mPlaybackChannel = channel;
                                    mMediaState = MEDIA_STATE_PLAYING;
                                    // A seek made while stopped was only recorded in replayseek
                                    // and reseek; here it is logged and cleared.
                                    if(mCamera!=null&&replayseek==true){
                                    	Log.v("SAvEvent", "回放跳转播放时间："+reseek);
                                    	replayseek=false;
                                    }
                                    // The play item and pause buttons are redrawn from the new
                                    // state in onCreateOptionsMenu.
                                    invalidateOptionsMenu();
                                }
                                else {
                                    Toast.makeText(PlaybackActivity.this, getText(R.string.tips_play_record_failed), Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        case 1: // record play stop
                            Log.v("deviceinfo", "AVIOCTRL_RECORD_PLAY_STOP");
                            break;
                        case 7: // record play end
                            System.out.println("AVIOCTRL_RECORD_PLAY_END");
                            if (mPlaybackChannel >= 0) {
                            }
                            Toast.makeText(PlaybackActivity.this, getText(R.string.tips_play_record_end), Toast.LENGTH_LONG).show();
                            if (txtFrameRate != null)
                                txtFrameRate.setText("0");
                            if (txtBitRate != null)
                                txtBitRate.setText("0kb");
                            // Clearing the channel lets the play menu item start the event again.
                            mPlaybackChannel = -1;
                            mMediaState = MEDIA_STATE_STOPPED;
                            invalidateOptionsMenu();
                            break;
                        case 0: // record play pause
                            Log.v("deviceinfo", "AVIOCTRL_RECORD_PLAY_PAUSE");
                            System.out.println("AVIOCTRL_RECORD_PLAY_PAUSE");
                            // Pause replies toggle between PLAYING and PAUSED; with no channel, or
                            // in OPENING or STOPPED, they change nothing.
                            if (mPlaybackChannel >= 0) {
                                if (mCamera != null) {
                                    if (mMediaState == MEDIA_STATE_PAUSED) {
                                        mMediaState = MEDIA_STATE_PLAYING;
                                    }
                                    else if (mMediaState == MEDIA_STATE_PLAYING) {
                                        mMediaState = MEDIA_STATE_PAUSED;
                                    }
                                    invalidateOptionsMenu();
                                }
                            }
                            break;
                    }
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * SDK level below which the striped action bar backgrounds are set by hand.
     */
    private static final int Build_VERSION_CODES_ICE_CREAM_SANDWICH = 14;
    /**
     * Message code for the frame statistics posted by mPlayer.
     */
    private static final int STS_CHANGE_CHANNEL_STREAMINFO = 99;
    private DeviceInfo mCamera = null;
    /**
     * Holds one of the MEDIA_STATE_* values; starts as STOPPED (0).
     */
    private int mMediaState = 0;
    /**
     * Channel the camera reported in its start reply; -1 means nothing is playing.
     */
    private int mPlaybackChannel = -1;
    private Monitor monitor=null;
    private final int MEDIA_STATE_OPENING = 3;
    private final int MEDIA_STATE_PAUSED = 2;
    private final int MEDIA_STATE_PLAYING = 1;
    private final int MEDIA_STATE_STOPPED = 0;
    private final int OPT_MENU_ITEM_PLAY = 0;
    /**
     * Seek bar position, in seconds, last sent to the camera or recorded while stopped.
     */
    int currentseek=0;
    
    private ProgressBar progress;
    private RelativeLayout control_bottom;
    private long nowtime;
    /**
     * Time of the last accepted next/previous tap, for their shared 1500 ms debounce.
     */
    private long lasttime = 0;
    private long lastQuitTime = 0;
    
    /**
     * Timeout posted 5 s after a start request: if no start reply has set a channel by then, the
     * state falls back to STOPPED and the user is told. It refreshes the menu either way.
     */
    private Runnable runnableRef = new Runnable() {
        public void run() {
            if ((mPlaybackChannel < 0) && (mMediaState == MEDIA_STATE_OPENING)) {
                mMediaState = MEDIA_STATE_STOPPED;
                Toast.makeText(PlaybackActivity.this, getText(R.string.tips_play_record_timeout), Toast.LENGTH_SHORT).show();
            }
            invalidateOptionsMenu();
        }
    };
    /**
     * Landscape shows only the video and controls: the screen stays on and full screen, and the
     * readout fields are nulled so the handler skips them.
     */
    private void setupViewInLandscapeLayout(){
    	this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    	setContentView(R.layout.playback_landscape);
    	if(Build.VERSION.SDK_INT < Build_VERSION_CODES_ICE_CREAM_SANDWICH)
        {
            // Below API 14 the striped backgrounds are tiled and set on the action bar by hand.
            bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            getSupportActionBar().setBackgroundDrawable(bg);

            bgSplit.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            getSupportActionBar().setSplitBackgroundDrawable(bgSplit);
        }
    	if (mCamera != null)
            getSupportActionBar().setSubtitle(getText(R.string.dialog_Playback).toString() + " : " + mCamera.nickName);
        else
            getSupportActionBar().setSubtitle(getText(R.string.dialog_Playback).toString() + " : " + "Camera");
    	
        txtEventType = null;
        txtEventTime = null;
        txtResolution = null;
        txtFrameRate = null;
        txtBitRate = null;
        txtFrameCount = null;
        nowTime=null;
        // The layout was just replaced, so the monitor is looked up again; setUpBottomView also
        // finds and rebinds every control.
        monitor =(Monitor)findViewById(R.id.monitorLayout1);
		monitor.setMaxZoom(3f);
		
		setUpBottomView();
    }
    /**
     * Portrait adds the readouts, filled from the event's type, local time and length.
     */
    private void setupViewInPortraitLayout(){
    	this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    	setContentView(R.layout.playback_portrait);
    	if(Build.VERSION.SDK_INT < Build_VERSION_CODES_ICE_CREAM_SANDWICH)
        {
            bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            getSupportActionBar().setBackgroundDrawable(bg);

            bgSplit.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            getSupportActionBar().setSplitBackgroundDrawable(bgSplit);
        }
    	if (mCamera != null)
            getSupportActionBar().setSubtitle(getText(R.string.dialog_Playback).toString() + " : " + mCamera.nickName);
        else
            getSupportActionBar().setSubtitle(getText(R.string.dialog_Playback).toString() + " : " + "Camera");
    	
    	txtEventType = (TextView) findViewById(R.id.txtEventType);
        txtEventTime = (TextView) findViewById(R.id.txtEventTime);
        txtResolution = (TextView) findViewById(R.id.txtResolution);
        txtFrameRate = (TextView) findViewById(R.id.txtFrameRate);
        txtBitRate = (TextView) findViewById(R.id.txtBitRate);
        txtFrameCount = (TextView) findViewById(R.id.txtFrameCount);
        nowTime=(TextView)findViewById(R.id.nowTime);
        totalTime=(TextView)findViewById(R.id.totalTime);
        // The total shows length+1 seconds; for example, a length of 59 shows 00:01:00.
        totalTime.setText(secToTime(event_timelength+1));
        txtEventType.setText(MainCameraFragment.getEventType(PlaybackActivity.this,mEvtType,false));
        txtEventTime.setText(mEvtTime2.getLocalTime());
        monitor =(Monitor)findViewById(R.id.monitorLayout1);
		monitor.setMaxZoom(3f);
		setUpBottomView();

    }
    private long timenow;
    /**
     * Rebuilds the layout for the new orientation, which also rebinds all controls; an orientation
     * that is neither landscape nor portrait keeps the current layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	setupViewInLandscapeLayout();
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	setupViewInPortraitLayout();
        }
    	
    }
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_title);
        // A portrait layout is set first; it is replaced below once the display rotation is known.
        setContentView(R.layout.playback_portrait);
        bg = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_striped);
        bgSplit = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_striped_split_img);

        Bundle extras = getIntent().getExtras();
        // Each value falls back to a default when the intent has no extras.
        String devuuid = extras != null ? extras.getString("dev_uuid") : "";
        Log.v("test", "dev_uuid= " + devuuid);
        mDevUUID = devuuid;
        String devuid = extras != null ? extras.getString("dev_uid") : "";
        Log.v("test", "dev_uid= " + devuid);
        mDevUID = devuid;
        String devNickname = extras != null ? extras.getString("dev_nickname") : "";
        mDevNickname = devNickname;

        int camera_channel = extras != null ? extras.getInt("camera_channel") : -1;
        mCameraChannel = camera_channel;

        String view_acc = extras != null ? extras.getString("view_acc") : "";
        mViewAcc = view_acc;

        String view_pwd = extras != null ? extras.getString("view_pwd") : "";
        mViewPwd = view_pwd;
        
        position = extras.getInt("event_position");
        Log.v("deviceinfo", " PlaybackActivity.this.position ="+position);

        int evttype = extras != null ? extras.getInt("event_type") : -1;
        mEvtType = evttype;
        String evtuuid = extras != null ? extras.getString("event_uuid") : null;
        mEvtUUID = evtuuid;
        AVIOCTRLDEFs.STimeDay time;
		if (extras != null) {
			time = new AVIOCTRLDEFs.STimeDay(extras.getByteArray("event_time2"));
		}
		else
			time = null;
		mEvtUUID = evtuuid;
		if (extras != null) {
			// The length comes from the first two bytes of event_timelength, read as a
			// little-endian short.
			event_timelength = Packet.byteArrayToShort_Little(extras.getByteArray("event_timelength"), 0);
			Log.v("SAvEvent", "播放文件长度 = "+" +"+event_timelength);
		}
		mEvtTime2 = time;
        // The device is matched by UID ignoring case; if none matches, mCamera stays null and no
        // playback is started.
        for (DeviceInfo camera : MainCameraFragment.DeviceList) {
            if (mDevUID.equalsIgnoreCase(camera.UID)) {
                mCamera = camera;
                Log.v("SAvEvent", "找到设备 ");
                break;
            }
        }
   
        
        WindowManager manage = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // getOrientation gives the rotation: 0 or 2 (0° or 180°) picks portrait, 1 or 3 landscape.
        int screen_type = manage.getDefaultDisplay().getOrientation();
        if(screen_type==0 || screen_type==2){//竖屏
        	setupViewInPortraitLayout();
        }else{//横屏
        	setupViewInLandscapeLayout();
        }

        // Order matters: the state must be OPENING and the timeout posted before the request, so
        // the start reply is accepted and a missing one is caught.
        if (mCamera != null) {
            mMediaState = MEDIA_STATE_OPENING;
            handler.postDelayed(runnableRef, 5000);
            // The camera's answers (795) come here as its IO control listener.
            mMyCamera = CPPPPIPCChannelManagement.getInstance().getexistCamera(mDevUID);
            if (mMyCamera != null) {
                mMyCamera.registerIOTCListener(this);
            }
            // From here on, frames from the camera go to mPlayer.
            mFrames.setPlayInterface(mPlayer);
            startPlayback();
        }
    }

    /**
     * Camera this activity registers with for IO replies; if none exists for the UID it stays null
     * and no replies arrive.
     */
    private MyCamera mMyCamera;

    /** Its own listener slot for the camera's frames, which are drawn and counted (message 99). */
    private final CPPPPIPCChannelManagement mFrames = new CPPPPIPCChannelManagement();
    /**
     * Frame and byte counts since the activity started; nothing resets them, so next/previous keep
     * adding to them.
     */
    private int mFrameCount;
    private long mByteCount;
    private Bitmap mFrame;

    /**
     * Runs for each H.264 packet; packets for other devices, or arriving outside PLAYING, are
     * dropped before decoding.
     */
    private final BridgeService.PlayInterface mPlayer = new BridgeService.PlayInterface() {
        @Override
        public void callBackH264Data(String did, byte[] h264, int type, int size, int onlinenum, int timesec) {
            if (!did.equalsIgnoreCase(mDevUID) || mMediaState != MEDIA_STATE_PLAYING) {
                return;
            }
            // When a packet yields a picture, the bitmap is reallocated only if the decoded size
            // changed, then filled.
            if (H264Decoder.decode(h264, size, 0)) {
                if (mFrame == null || mFrame.getWidth() != H264Decoder.getWidth() || mFrame.getHeight() != H264Decoder.getHeight()) {
                    mFrame = Bitmap.createBitmap(H264Decoder.getWidth(), H264Decoder.getHeight(), Bitmap.Config.RGB_565);
                }
                H264Decoder.toBitmap(mFrame);
                mVideoWidth = mFrame.getWidth();
                mVideoHeight = mFrame.getHeight();
            }
            // Packets are counted even when decoding yields no picture.
            mFrameCount++;
            mByteCount += size;
            Bundle bd = new Bundle();
            bd.putInt("videoFPS", mFrameCount);
            // Bit rate in Kb/s over the seconds played so far: 2,560,000 bytes at 10 s gives
            // 2,560,000*8/1024/10 = 2000. Math.max keeps second 0 from dividing by zero.
            bd.putLong("videoBPS", mByteCount * 8 / 1024 / Math.max(1, timesec));
            bd.putInt("frameCount", mFrameCount);
            bd.putInt("inCompleteFrameCount", timesec);
            Message msg = handler.obtainMessage(STS_CHANGE_CHANNEL_STREAMINFO);
            msg.setData(bd);
            handler.sendMessage(msg);
        }
    };

    /** Asks the camera to play the recording of the event at mEvtTime2 (seconds in the camera's clock). */
    private void startPlayback() {
        if (mCamera != null) {
            // Seconds from getTimeInMillis()/1000 name the recording; the same value identifies it
            // in pause and stop.
            MainCameraFragment.channelManagement.StartPlayBack(mDevUID, mEvtTime2.getTimeInMillis() / 1000);
        }
    }

    /** The camera's time of an event given in seconds. */
    private static AVIOCTRLDEFs.STimeDay timeDay(int sec) {
        // Using UTC keeps the fields equal to the given seconds, with no local offset added.
        java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(sec * 1000L);
        // Calendar months are 0-based and its days of week start at Sunday=1, so +1 and -1 turn
        // them into 1-12 and Sunday=0.
        return new AVIOCTRLDEFs.STimeDay(AVIOCTRLDEFs.STimeDay.parseContent(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH), c.get(java.util.Calendar.DAY_OF_WEEK) - 1, c.get(java.util.Calendar.HOUR_OF_DAY),
                c.get(java.util.Calendar.MINUTE), c.get(java.util.Calendar.SECOND)));
    }

    @Override
    public void receiveIOCtrlData(String uid, int type, byte[] data) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = handler.obtainMessage(type);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        int icon = R.drawable.ic_menu_pause_inverse;
        
        if (mMediaState == MEDIA_STATE_STOPPED || mMediaState == MEDIA_STATE_PAUSED) {
            icon = R.drawable.ic_menu_play;
            pause.setImageResource(R.drawable.playing_start);
            pause_new.setBackgroundResource(R.drawable.selector_play_back_img);
        }
        else if (mMediaState == MEDIA_STATE_PLAYING) {
            icon = R.drawable.ic_menu_pause;
            pause.setImageResource(R.drawable.call_hang_up);
            pause_new.setBackgroundResource(R.drawable.timeline_video_btn_pause);
        }

        MenuItem item_play = menu.add(Menu.NONE, OPT_MENU_ITEM_PLAY, Menu.NONE, "Play").setIcon(icon);
        item_play.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // quit() follows super; if quit already ran within 1500 ms this call does nothing.
        super.onDestroy();

        quit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After quit(), the back key still goes on to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                quit();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        switch (item.getItemId()) {
            case OPT_MENU_ITEM_PLAY:
            	// Play starts the current event again only when nothing is playing; otherwise it
            	// only refreshes the menu. Its timeout runnable is its own, so
            	// removeCallbacks(runnableRef) doesn't cancel it; once a channel is set it only
            	// refreshes the menu.
            	if (mPlaybackChannel < 0)
                {
                    if (mCamera != null)
                    {
                    	mMediaState = MEDIA_STATE_OPENING;
                        handler.postDelayed(new Runnable() {

                            public void run() {
                                if ((mPlaybackChannel < 0) && (mMediaState == MEDIA_STATE_OPENING)) {
                                    mMediaState = MEDIA_STATE_STOPPED;
                                    Toast.makeText(PlaybackActivity.this, getText(R.string.tips_play_record_timeout), Toast.LENGTH_SHORT).show();
                                }
                                invalidateOptionsMenu();
                            }
                        }, 5000);
                        startPlayback();
                    }
                }
                invalidateOptionsMenu();
                break;
            case android.R.id.home:
                quit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume asks for landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * Unpadded h:m:s; for example, 3725 gives 1:2:5.
     */
    public String gettime(int time){
    	int h = time /3600;
    	int m = (time-h*3600) /60;
    	int  s = (time-h*3600) % 60;
    	
    	return h+":"+m+":"+s;
    }
    
    //初始化播放进度和拖动条
    private void setUpBottomView(){
        // Runs after every setContentView: shows the loading spinner and controls, links the
        // monitor back to this activity and binds all controls, so the listeners belong to the
        // current layout.
        progress = (ProgressBar) findViewById(R.id.progressBar);
        progress.setVisibility(View.VISIBLE);
        
        control_bottom = (RelativeLayout) findViewById(R.id.control_bottom);
        control_bottom.setVisibility(View.VISIBLE);
        getActionBar().show();
        monitor.setmPlaybackActivity(this);
    	
    	mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
    	// The seek bar runs from 0 to the event length in seconds.
    	mSeekBar.setMax(event_timelength);
    	mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(mMediaState!=MEDIA_STATE_STOPPED){
					// The camera is sent to the released position, in seconds into the event. The
					// logged jump is taken relative to the last released position: dragging from
					// 30 to 90 gives 60.
					int nowseek =seekBar.getProgress()-currentseek; 
					currentseek=seekBar.getProgress();
					MainCameraFragment.channelManagement.SeekPlayBack(mDevUID, mEvtTime2.getTimeInMillis() / 1000 + currentseek, currentseek);
					
					Log.v("SAvEvent", "回放跳转播放时间："+nowseek);
				}else if(mMediaState==MEDIA_STATE_STOPPED){
					reseek=seekBar.getProgress()-currentseek;
					currentseek=seekBar.getProgress();
					replayseek=true;
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
    	next = (ImageView) findViewById(R.id.next);
    	// Next and previous share lasttime, so two taps less than 1500 ms apart count once. Both
    	// wrap: with 5 events, next from 4 goes to 0 and previous from 0 goes to 4.
    	next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nowtime = System.currentTimeMillis();
		        if (nowtime - lasttime > 1500) {
		            lasttime = nowtime;
						position++;
						if(position>EventDeviceShowUpActivity.getInstance().list.size()-1){
							position=0;
						}
						Log.v("deviceinfo", " PlaybackActivity.this.SMsgAVIoctrlPlayRecord  position ="+position);
						EventDeviceFragment.EventInfo eventinfo = (EventDeviceFragment.EventInfo) EventDeviceShowUpActivity.getInstance().list.get(position);
						Log.v("deviceinfo", " PlaybackActivity.this.quit(2)");
	
						if (mCamera != null) {
				            if (mPlaybackChannel >= 0) {
				                mPlaybackChannel = -1;
				            }
				        }
						if (mCamera != null) {
							Log.v("deviceinfo", " PlaybackActivity.this.SMsgAVIoctrlPlayRecord mCamera != null");
				            // Same order as onCreate: OPENING and the timeout come before the
				            // start request for the new event.
				            mMediaState = MEDIA_STATE_OPENING;
				            handler.postDelayed(runnableRef, 5000);
				        }
						// The list's EventTime is in seconds; timeDay turns it into the STimeDay
						// whose seconds startPlayback sends.
						mEvtTime2 = timeDay(eventinfo.EventTime);
						startPlayback();
						progress.setVisibility(View.VISIBLE);
						if(txtEventTime!=null){
							txtEventTime.setText(AVIOCTRLDEFs.STimeDay.getLocalTime(eventinfo.EventTime * 1000L));
						}
						// Readouts restart at zero, and the total takes the new event's Mp4Time
						// plus one, as the portrait setup does.
						mSeekBar.setProgress(0);
				        if(totalTime!=null)
				            totalTime.setText(secToTime(eventinfo.Mp4Time+1));
				        if(nowTime!=null)
				            nowTime.setText(secToTime(0));
				        // The buttons show pause at once, ahead of the start reply.
				        pause.setImageResource(R.drawable.call_hang_up);
				        pause_new.setBackgroundResource(R.drawable.timeline_video_btn_pause);
				        
			        }
				}
		});
    	pause = (ImageView) findViewById(R.id.pause);
    	pause_new = (ImageView) findViewById(R.id.pause_new);
    	// Both pause controls share pauseClick.
    	pause_new.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pauseClick();
			}
		});
    	pause.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pauseClick();
			}
		});
    	vertical_screen = (ImageView) findViewById(R.id.vertical_screen);
    	vertical_screen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This button only shows a toast.
				showToast("切换成为竖屏");
			}
		});
    	close_palyback = (ImageView) findViewById(R.id.close_palyback);
    	close_palyback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				quit();
			}
		});
    	previous = (ImageView) findViewById(R.id.previous);
    	previous.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				nowtime = System.currentTimeMillis();
    		        if (nowtime - lasttime > 1500) {
    		            lasttime = nowtime;
    						position--;
    						
    						if(position<0){
    							position=EventDeviceShowUpActivity.getInstance().list.size()-1;
    						}
    						EventDeviceFragment.EventInfo eventinfo = (EventDeviceFragment.EventInfo) EventDeviceShowUpActivity.getInstance().list.get(position);
							Log.v("deviceinfo", " PlaybackActivity.this.quit(2)"+" position =" +position);

    						if (mCamera != null) {
    				            if (mPlaybackChannel >= 0) {
    				                mPlaybackChannel = -1;
    				            }
    				        }
    						if (mCamera != null) {
								Log.v("deviceinfo", " PlaybackActivity.(mCamera != null) ");
					            mMediaState = MEDIA_STATE_OPENING;
					            handler.postDelayed(runnableRef, 5000);
					        }
    						progress.setVisibility(View.VISIBLE);
    						mEvtTime2 = timeDay(eventinfo.EventTime);
						startPlayback();
    						if(txtEventTime!=null){
    							txtEventTime.setText(AVIOCTRLDEFs.STimeDay.getLocalTime(eventinfo.EventTime * 1000L));
    						}
    						mSeekBar.setProgress(0);
					        if(totalTime!=null)
					            totalTime.setText(secToTime(eventinfo.Mp4Time+1));
					        if(nowTime!=null)
					            nowTime.setText(secToTime(0));
					        pause.setImageResource(R.drawable.call_hang_up);
    				        pause_new.setBackgroundResource(R.drawable.timeline_video_btn_pause);
    					}
    			}
    	});
    }
    /** Pause while playing, resume while paused; the camera's answer (795, 0) switches the state. */
    private void pauseClick() {
        if (mMediaState == MEDIA_STATE_PLAYING || mMediaState == MEDIA_STATE_PAUSED) {
            // The same command pauses and resumes; nothing is sent in OPENING or STOPPED.
            MainCameraFragment.channelManagement.PausePlayPlayBack(mDevUID, mEvtTime2.getTimeInMillis() / 1000);
        }
	}

	/**
	 * Gives HH:MM:SS with two-digit parts: 75 gives 00:01:15, and 3725 gives 01:02:05 (62 min
	 * becomes 1 h 2 min, leaving 5 s). Zero or less gives 00:00:00, and 100 hours or more is
	 * capped at 99:59:59.
	 */
	public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "00:00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            }else {
                hour = minute / 60;
                
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0-9 to two digits; other values, negatives included, print as they are.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }
    
    /**
     * Set by a seek released while stopped, cleared by the next start reply.
     */
    private boolean replayseek = false;
    private int reseek=0;
    /**
     * Toggles the bottom controls and the action bar together, so both are shown or hidden as one.
     */
    public void changeControl() {

		if (control_bottom.getVisibility() == View.VISIBLE) {
            control_bottom.setVisibility(View.GONE);
            getActionBar().hide();
        } else {
        	getActionBar().show();
			control_bottom.setVisibility(View.VISIBLE);
        }
	}
}

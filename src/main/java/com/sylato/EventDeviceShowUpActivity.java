/*
 * Searches one camera's recordings for events in a chosen time range, lists them by day, and plays
 * a selected event with video, audio, a seek bar and pause control. onCreate looks up the
 * DeviceInfo whose UID matches the intent's "dev_uid" in MainCameraFragment.DeviceList, registers
 * this activity with channelManagement as its PlayInterface, and opens the filter popup. A filter
 * choice arrives in mHandler as message 1001 and calls searchEventList. Each found record returns
 * through callBackRecordFileSearchResult as message 793 and is added to list until the end flag
 * arrives. Tapping a row starts playback: H.264 frames are decoded on the callback thread into two
 * alternating bitmaps and drawn through handler message 99, while PCM audio is queued in a
 * CustomBuffer that AudioPlayer consumes. Rotation swaps between the portrait and landscape
 * layouts and rebinds the views in initView.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.decoder.xiaomi.H264Decoder;
import com.keeper.keeperlive.R;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService.PlayInterface;
import com.sylato.EventDeviceFragment.EventInfo;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.AudioPlayer;
import com.sylato.util.CustomBuffer;
import com.sylato.util.CustomBufferData;
import com.sylato.util.CustomBufferHead;
import com.sylato.util.DateUtils;
import com.sylato.util.LogHelper;
import com.sylato.util.SavePhoto;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;
import com.sylato.widget.PopEventScreening;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Description:事件
 */
public class EventDeviceShowUpActivity extends BaseActivity implements
        OnClickListener, OnItemClickListener, PlayInterface, getCountBack {

    /**
     * Shared instance returned by getInstance, which creates one if none is set; onCreate
     * overwrites it with the running activity.
     */
    public static EventDeviceShowUpActivity eventDeviceFragment = null;
    /**
     * Code that MyHandler handles as a new filter request (case 1001); its bundle carries
     * startTime, endTime, deviceUid and eventType.
     */
    public static final int MSG_SEARCH_EVENT = 1001;
    private static final String  STR_DID    = "did";
    /**
     * Bundle key that MyHandler case 0 reads for a connection status value.
     */
    private static final String  STR_MSG_PARAM = "msgparam";
    /**
     * Start code stamped into the head of every audio buffer that callBackAudioData queues.
     */
    private static final int    AUDIO_BUFFER_START_CODE = 0xff00ff;
    private MyHandler             mHandler;
    private long                  mStartTime  =   0;   //筛选开始时间
    private long                  mEndTime    =   0;   //筛选截止时间
    /**
     * Device UID passed to every channelManagement call; in filter mode (isShowOne) it comes from
     * the popup's bundle, otherwise from uid.
     */
    private String              mUid        =   "";
    /**
     * Event type from the last filter, passed on to GetEventList.
     */
    private int                 mEventType  =   -1;
    private int                 mCameraChannel = -1;
    /**
     * Shared with EventAdapter as the same reference, so notifyDataSetChanged shows additions made
     * by MyHandler case 793; items are cast to EventDeviceFragment.EventInfo wherever they are
     * read.
     */
    public  List                list        = Collections.synchronizedList(new ArrayList()); //事件

    /**
     * Set when a search starts and cleared only by a record with datein_sec <= 0; the 15 s timeout
     * in searchEventList refreshes the labels only while it is still true.
     */
    private Boolean             mIsSearchingEvent   =   false;

    private ListView            lvEventList;
    private EventAdapter        mAdapter;
    /**
     * Length of the selected recording in seconds; it sets the seek bar maximum and the total-time
     * label, and stays 0 until an event is chosen.
     */
    private int event_timelength;
    private LinearLayout        event_no_tip_ll,ll_event_count;
    private TextView            tv_event_searchtime,tv_event_count;
    public  View                view;
    private  String uid;
    private TextView                title,nowTime,totalTime;
    private ImageView back,pause,close_palyback;
    private ProgressBar progress;
    private RelativeLayout live_title;
    private FrameLayout monitorLayout;
    private ProgressBar listprogress;
    private PopEventScreening   mScreenEventWindow;
    private ProgressDialog      progressDialog;
    /**
     * isLandScape decides which views initView binds and what the back and full-screen buttons do.
     */
    private  boolean isLandScape,isFirstEnter;
    private ImageButton iv_full_screen;
    private ImageView           rightImg;
    private ImageView             snapShotIcon;
    private EventDeviceFragment.EventInfo selectedEvent;
    /**
     * Maps a list position to the "yyyy-MM-dd" date of the first row drawn for that day, so that
     * row alone shows the day header; cleared on every new search.
     */
    private Map<Integer, String> dateMap = new HashMap<Integer, String>();
    private long timenow;
    /**
     * timelast starts at creation time and is moved forward by callBackH264Data at most once per
     * second.
     */
    private long timelast = System.currentTimeMillis();
    /**
     * Last playback second shown, so the time label and seek bar update once per second rather
     * than once per frame.
     */
    private long timeseclast = 0;
    /**
     * Set when the device reports play end (797, type 7) and cleared 5 s after playback starts
     * (message 120); while set, countback neither pauses nor resumes.
     */
    private boolean isPlayend;
    /**
     * Not reassigned in this class, so the check on it in runnableRef always passes and only
     * mMediaState decides.
     */
    private int mPlaybackChannel = -1;
    /**
     * Bound to monitorLayout1 in the portrait layout and to monitorLayout in the landscape layout;
     * quit sets it to null and later callers look it up again.
     */
    private Monitor monitor = null;
    /**
     * True between StartAudio and StopAudio.
     */
    Boolean IsmVoiceComeFromDev;
    public static EventDeviceShowUpActivity getInstance() {
        LogHelper.i("IOTCamera", "====into  eventDeviceFragment camera====");
        if (eventDeviceFragment == null) {
            eventDeviceFragment = new EventDeviceShowUpActivity();
        }
        return eventDeviceFragment;
    }
    /**
     * Sets uid only; onCreate later overwrites uid from the intent extras.
     */
    public void setUID(String nId){
        uid=nId;
    }
    /**
     * Device whose UID matches mUid, compared without case; null when no device matches, which
     * stops searching and playback.
     */
    private DeviceInfo deviceInfo;
   /**
    * Start time in seconds of the event being played; 0 means none was started, and quit checks it
    * before stopping audio and playback.
    */
   private  long mEvtTime2=0;
    /**
     * Not assigned in this class, so conditionControler always receives 0.
     */
    int  position;
    @Override
    protected void onDestroy() {
        dimssPopupWindow(mScreenEventWindow);
        handler.removeCallbacks(ShowPopuScreen);
        super.onDestroy();
    }
    /**
     * Opens the popup at once only after initView has run (isFirst false) and the anchor and
     * handler exist; before that, the flag is just stored for the delayed popup to use.
     */
    public  void  setIsShowOne(boolean isShow){
        isShowOne=isShow;
        if (!isFirst && rightImg != null && mHandler != null) {
            showScreenEventWindow();
        }
    }

    /**
     * When true, the popup shows a camera list and filter requests take the device UID from the
     * popup's bundle; onCreate sets it when the intent has no extras.
     */
    private boolean isShowOne;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared instance is this screen, whose event list PlaybackActivity walks.
        eventDeviceFragment = this;
        // The root view is kept in the public field view in addition to being set as the content
        // view.
        view = LayoutInflater.from(this).inflate(R.layout.fragment_screening_event, null);
        setContentView(view);
        isFirstEnter=true;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
           uid=extras.getString("dev_uid");
        }else{
            uid = "";
            isShowOne = true;
        }
        LogHelper.v("test", "dev_uid= "+uid);
        mUid=uid;
        // Finds the device by UID so the channel index and online state are known before any
        // playback request.
        if(deviceInfo==null&&mUid!=null&& !StringUtils.isEmpty(mUid)) {
            for (DeviceInfo mDeviceInfo : MainCameraFragment.DeviceList) {
                if (mUid.equalsIgnoreCase(mDeviceInfo.UID)) {
                    deviceInfo = mDeviceInfo;
                    mCameraChannel = deviceInfo.channelIndex;
                    break;
                }
            }
        }
        // Registers for the playback, frame, audio and search callbacks implemented below; onPause
        // clears this and onResume sets it again.
        MainCameraFragment.channelManagement.setPlayInterface(this);
        // Opens the filter popup 500 ms later; by then initView below has bound rightImg, and the
        // runnable does nothing if it is still null.
        handler.postDelayed(ShowPopuScreen,500);
        // The buffer is created before the player that reads it; callBackAudioData writes into the
        // same buffer.
        AudioBuffer = new CustomBuffer();
        audioPlayer = new AudioPlayer(AudioBuffer);
        LogHelper.v("SAvEvent", "oncreate  mMediaState =" + mMediaState);
        initView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Opened from the event list's full screen: the event it plays goes on here in landscape.
        EventDeviceFragment.EventInfo event = extras != null ? (EventDeviceFragment.EventInfo) extras.getSerializable("event") : null;
        // An event passed in the intent becomes the only row, is played as position 0 and goes
        // straight to landscape, and the pending filter popup is cancelled.
        if (event != null) {
            handler.removeCallbacks(ShowPopuScreen);
            list.add(event);
            onItemClick(lvEventList, null, 0, 0);
            setScreen();
        }
    }

    /**
     * Binds views for the current orientation; after a rotation it must run again because
     * setContentView replaces every view.
     */
    private void initView() {
        if(!isLandScape){
            listprogress=(ProgressBar)findViewById(R.id.listprogress);
            listprogress.setVisibility(View.GONE);
            // A new MyHandler is made on every portrait bind, and later popups, searches and
            // portrait monitors use the newest one.
            mHandler = new MyHandler();
            back=(ImageView)findViewById(R.id.back);
            back.setImageResource(R.drawable.selector_back_img);
            back.setVisibility(View.VISIBLE);
            event_no_tip_ll=(LinearLayout)findViewById(R.id.event_no_tip_ll);
            event_no_tip_ll.setVisibility(View.GONE);
            title=(TextView)findViewById(R.id.title);
            title.setText(getResources().getString(R.string.event));
            rightImg=(ImageView) findViewById(R.id.right_image2);
            rightImg.setVisibility(View.VISIBLE);
            rightImg.setImageResource(R.drawable.selector_screening_event);
            rightImg.setOnClickListener(this);
            snapShotIcon = (ImageView)findViewById(R.id.right_image);
            snapShotIcon.setImageResource(R.drawable.selector_live_camera_img);
            snapShotIcon.setVisibility(View.VISIBLE);
            snapShotIcon.setOnClickListener(this);
            // The snapshot button stays hidden until onItemClick starts playback.
            snapShotIcon.setVisibility(View.GONE);
            findViewById(R.id.left_ll).setOnClickListener(this);
            ll_event_count = (LinearLayout) findViewById(R.id.ll_event_count);
            tv_event_searchtime = (TextView) findViewById(R.id.tv_event_searchtime);
            tv_event_count = (TextView) findViewById(R.id.tv_event_count);

            lvEventList = (ListView) findViewById(R.id.lstEventList);
            mAdapter = new EventAdapter(EventDeviceShowUpActivity.this,list);
            lvEventList.setAdapter(mAdapter);
            lvEventList.setOnItemClickListener(this);
            nowTime = (TextView)findViewById(R.id.nowTime);
            totalTime = (TextView)findViewById(R.id.totalTime);
            mSeekBar=(SeekBar)findViewById(R.id.seek_bar);
            progress=(ProgressBar)findViewById(R.id.progress);

            monitor = (Monitor) findViewById(R.id.monitorLayout1);
            // event_timelength is 0 until an event is selected, so the seek bar starts with no
            // range.
            mSeekBar.setMax(event_timelength);
            pause   =   (ImageView)findViewById(R.id.pause);
            close_palyback = (ImageView)findViewById(R.id.close_palyback);
            monitorLayout = (FrameLayout)findViewById(R.id.monitorLayout);
            iv_full_screen = (ImageButton)findViewById(R.id.iv_full_screen);
            iv_full_screen.setOnClickListener(this);
            // setIsShowOne checks this flag to know that the views are bound.
            isFirst=false;
        }
        // The landscape layout has no list or filter views, so those fields still point at views
        // from the last portrait layout.
        if(isLandScape){
            isFirstEnter=false;
            back=(ImageView)findViewById(R.id.back);
            back.setImageResource(R.drawable.selector_back_img);
            back.setVisibility(View.VISIBLE);
            title=(TextView)findViewById(R.id.title);
            title.setText(getResources().getString(R.string.event));
            findViewById(R.id.left_ll).setOnClickListener(this);
            live_title = (RelativeLayout)findViewById(R.id.live_title);
            // Alpha 58 out of 255 lets the video show through the title bar.
            live_title.getBackground().setAlpha(58);
            progress=(ProgressBar)findViewById(R.id.progress);
            nowTime = (TextView)findViewById(R.id.nowTime);
            totalTime = (TextView)findViewById(R.id.totalTime);
            mSeekBar=(SeekBar)findViewById(R.id.seek_bar);
            monitor = (Monitor) findViewById(R.id.monitorLayout);
            mSeekBar.setMax(event_timelength);
            pause   =   (ImageView)findViewById(R.id.pause);
            iv_full_screen = (ImageButton)findViewById(R.id.iv_full_screen);
            iv_full_screen.setOnClickListener(this);
        }
    }

    /**
     * A new popup is built on each call, seeded with the current range and given mHandler, which
     * receives its filter requests as message 1001.
     */
    public  void showScreenEventWindow(){
        mScreenEventWindow = new PopEventScreening(this, rightImg,mHandler,mStartTime,mEndTime);
        mScreenEventWindow.showAsDropDown(rightImg, 0, 0);
        mScreenEventWindow.setIsShwoCameraList(isShowOne);
    }

    /**
     * Rounds to the nearest pixel: at density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, which
     * truncates to 21.
     */
    public int Dp2Px(float dp){
        float scale = getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

    private Runnable ShowPopuScreen=new Runnable() {
        @Override
        public void run() {
            if(rightImg!=null){
                showScreenEventWindow();
            }

        }
    };
    /**
     * The list spinner is hidden in both branches; only the empty-result tip depends on the list
     * size.
     */
    private void setNoEventTip() {
        if(list!=null&&list.size()>0){
            event_no_tip_ll.setVisibility(View.GONE);
            listprogress.setVisibility(View.GONE);
        }else {
            event_no_tip_ll.setVisibility(View.VISIBLE);
            listprogress.setVisibility(View.GONE);
        }
    }

    private void dimssPopupWindow(PopupWindow mWindow){
        if(mWindow!=null&&mWindow.isShowing()){
            mWindow.dismiss();
        }
    }

    /**
     * Handles the full-screen, back-area, filter and snapshot buttons; the leaving-landscape paths
     * set hasClick so that fillData2 delays sensor rotation through message 222.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_full_screen:
                System.gc();
                if(isLandScape){
                    isLandScape=false;
                    hasClick=true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return;
                }
                if(!isLandScape){
                    isLandScape =  true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    return;
                }
                break;
            // In landscape the back area only returns to portrait; in portrait it stops playback
            // and closes the activity.
            case R.id.left_ll:
                if(isLandScape){
                    isLandScape = false;
                    hasClick=true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return;
                }
                quit();
                finish();
                break;
            case R.id.right_image2: // 筛选事件
                // Cancels the pending automatic popup so the filter popup is not opened twice.
                handler.removeCallbacks(ShowPopuScreen);
                showScreenEventWindow();
                break;
            case R.id.right_image: // 拍照
                // Saves the last decoded frame held in bitmap; handler case 198 shows the
                // saved-photo toast.
                SavePhoto savePhoto=new SavePhoto(bitmap,deviceInfo,this,handler);
                    savePhoto.savePhotoToSystem();
                break;

        }
    }
    /**
     * Used when the intent carries an event: after it starts playing, the screen goes straight to
     * landscape.
     */
    private void setScreen() {
        LogHelper.v("SAvEvent", " mMediaState = " + mMediaState);
        // Full screen is this screen's landscape mode.
        isLandScape = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    /**
     * Time of the last accepted row tap; conditionControler updates it too.
     */
    long LastClickTime=0;
    long ThisClickTime=0;
    /**
     * Position of the highlighted, playing row; -1 means none, and onConfigurationChanged rebuilds
     * portrait only when it is 0 or more.
     */
    int poslast=-1;
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                            long arg3) {

        // The offline toast does not stop the tap; whether playback starts depends on
        // deviceInfo.online below.
        if(deviceInfo!=null) {
            if ((deviceInfo.connectionStatus != 2)) {
                showToast(R.string.this_camera_offline);
            }
        }
        isFirstEnter=false;
        if (list.size() == 0 || list.size() < pos) {
            return;
        }
        if(isPlayClick){
            return;
        }
        // Taps less than 1 s apart are ignored: a tap at 1000 ms after one at 200 ms gives 800 <
        // 1000 and returns.
        ThisClickTime = System.currentTimeMillis();
        // 两次点击间隔不足一秒时忽略
        if(ThisClickTime -LastClickTime<1000){
            return;
        }else{
            LastClickTime=ThisClickTime;
        }
        // Clears the highlight of the previously playing row before a new one is chosen.
        if(poslast>=0) {
            ((EventDeviceFragment.EventInfo) list.get(poslast)).isselect=false;
        }
        // Playback starts only for a known device marked online; otherwise the tap does nothing
        // more than the toast.
        if (pos >= 0 && deviceInfo!=null&&deviceInfo.online) {
            ll_event_count.setVisibility(View.GONE);
            monitorLayout.setVisibility(View.VISIBLE);
            snapShotIcon.setVisibility(View.VISIBLE);
            poslast=pos;
            selectedEvent=(EventDeviceFragment.EventInfo) list.get(pos);
            mEvtTime2=selectedEvent.EventTime;
            event_timelength =  selectedEvent.Mp4Time;
            selectedEvent.isselect = true;
            mSeekBar.setMax(event_timelength);
            if (monitor == null) {
                monitor = (Monitor) findViewById(R.id.monitorLayout1);
            }
            monitor.setMaxZoom(3.0f);
            totalTime.setText(secToTime(event_timelength));
            setUpBottomView();
            // When a recording is already playing, waits 100 ms on the UI thread before requesting
            // the next one.
            if(mMediaState== MediaState.Playing) {
                try{
                    Thread.sleep(100);}catch (InterruptedException e) {
                e.printStackTrace();
            }
            }
            // Playback is requested by the event's start time in seconds; frames then arrive in
            // callBackH264Data.
            MainCameraFragment.channelManagement.StartPlayBack(mUid, (mEvtTime2));

            // Registers for the countback reports that pause and resume playback.
            MainCameraFragment.channelManagement.setgetCountBack(this);
            StartAudio();
            EventDeviceFragment.EventInfo event=selectedEvent;
            monitor.mEnableDither = true;
            if (deviceInfo == null) {
                monitor.attachCamera(null);
            } else {
                monitor.attachCamera(deviceInfo.snapshot);
            }

            // The state is set to Playing before the device confirms; runnableRef checks again
            // after 5 s and shows the timeout toast only if the state has changed to something
            // other than Playing or Pause.
            mMediaState = MediaState.Playing;
            audioPlayer.Stop=false;
            MainCameraFragment.channelManagement.setStopPlaybacking(mUid, false);
            handler.postDelayed(runnableRef, 5000);
            refreshPauseBtn();

            this.mAdapter.notifyDataSetChanged();
            // Once something is playing, the screen may follow the device sensor into landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            // Message 120 clears isPlayend 5 s after the start.
            handler.sendEmptyMessageDelayed(120, 5000);
        }
    }
    private  boolean hasClick;
    private  AudioPlayer    audioPlayer;
    private  CustomBuffer	AudioBuffer;
    /**
     * Synchronized on the activity, the same lock StartAudio and StopAudio use inside their
     * blocks. mEvtTime2 is not reset, so a later call sends StopPlayBack again for the same event.
     */
    private synchronized void quit() {
        LogHelper.v("SAvEvent", "quit = true");
        if(mEvtTime2!=0){
                StopAudio();
            MainCameraFragment.channelManagement.StopPlayBack(mUid, mEvtTime2);
        }

        if (monitor != null) {
            monitor.deattachCamera();
            monitor = null;
        }
        LogHelper.v("deviceinfo", " PlaybackActivity.this.quit(2)");
        // Returns the portrait screen to its list view: the player hides and the result count
        // shows again.
        monitorLayout.setVisibility(View.GONE);
        ll_event_count.setVisibility(View.VISIBLE);
        snapShotIcon.setVisibility(View.GONE);

    }

    /**
     * Holds one of the MediaState values, or 0 after the timeout in runnableRef.
     */
    private int mMediaState = MediaState.Stop;

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.v("SAvEvent", "onResume  mMediaState =" + mMediaState);
        // Re-attaches the monitor, since onPause and quit may have left it detached or null.
        totalTime.setText(secToTime(event_timelength));
        if (monitor == null) {
            monitor = (Monitor) findViewById(R.id.monitorLayout1);
        }
        if((deviceInfo)!=null){
            monitor.setIsHorizontal(true);
            monitor.setHandle(mHandler);
            monitor.setMaxZoom(3.0f);
            monitor.mEnableDither = true;
            monitor.attachCamera((deviceInfo).snapshot);
        }
        refreshPauseBtn();
        MainCameraFragment.channelManagement.setPlayInterface(this);
        // Playback that was running before the pause is resumed on the device.
        if(mMediaState==MediaState.Playing) {
            setResumePlay();
        }
        audioPlayer.Stop=false;
        // Message 121 matches none of the branches in handler.
        handler.sendEmptyMessage(121);
    }

    @Override
    protected  void onPause(){
        // Stops audio output and clears the callback registration while the activity is not in the
        // foreground.
        audioPlayer.Stop=true;
        MainCameraFragment.channelManagement.setPlayInterface(null);
        LogHelper.v("SAvEvent", "onPause  mMediaState =" + mMediaState);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The spinner cannot be dismissed by an outside touch; MyHandler case 793 dismisses it when
     * the search ends.
     */
    public void showDialog(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getText(R.string.refleshlisttxt).toString());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Main-thread handler for search results, connection status and filter requests; a new one is
     * created on every portrait initView.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    // Status values 3, 5, 6, 7 and 8 are treated as a failed connection: a toast
                    // is shown and playback stops.
                    int msgparam = bundle.getInt(STR_MSG_PARAM);
                    switch (msgparam) {
                        case 3:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            Toast.makeText(EventDeviceShowUpActivity.this,getText(R.string.connstus_connection_failed), Toast.LENGTH_SHORT).show();
                            quit();
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    Bundle ldata = msg.getData();
                    ldata.getByteArray("data");
                    int sessionChannel = ldata.getInt("sessionChannel");
                    // Only session channel 0 refreshes the result labels.
                    if (sessionChannel == 0x00) {
                        ll_event_count.setVisibility(View.VISIBLE);
                        setNoEventTip();
                        tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime,"MM/dd/HH:mm")+"~"+
                                DateUtils.getStringTime(mEndTime,"MM/dd/HH:mm"));
                        tv_event_count.setText(""+getText(R.string.select_filter)+list.size());
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                // These codes refresh the result count and date range from the current list
                // without searching again.
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                    ll_event_count.setVisibility(View.VISIBLE);
                    setNoEventTip();
                    tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime,"MM/dd/HH:mm")+"~"+
                            DateUtils.getStringTime(mEndTime,"MM/dd/HH:mm"));
                    tv_event_count.setText(""+getText(R.string.select_filter)+list.size());
                    mAdapter.notifyDataSetChanged();
                    break;
                // Each message carries one record; a positive time with end 0 appends it, and a
                // positive time with a nonzero end marks the last message, whose own record is not
                // added.
                case 793://查询到录像文件的返回值
                    Bundle b = msg.getData();
                    int datein_sec = b.getInt("datein_sec");
                    int event = b.getInt("event");
                    // callBackRecordFileSearchResult puts no "status" key, so Bundle.getInt
                    // returns its default 0 here.
                    int status = b.getInt("status");
                    int length = b.getInt("length");
                    int filesize = b.getInt("filesize");
                    int count = b.getInt("count");
                    int end = b.getInt("end");
                    LogHelper.v("SAvEvent", "index + var3size = "+datein_sec+ "  ,status ="+status+" ,length = "+length+" ,end = "+end +"    ,list.size() ="+list.size());
                    if(datein_sec>0){
                        if(end==0){
                            list.add(new EventInfo(event, datein_sec, status, (short)length,
                                    filesize));
                        }
                        else{
                            // Sorts by EventInfo's natural order before display; EventAdapter's
                            // day headers assume rows are drawn in that order.
                            Collections.sort(list);
                            ll_event_count.setVisibility(View.VISIBLE);
                            setNoEventTip();

                            tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime,"MM/dd/HH/mm")+"~"+
                                    DateUtils.getStringTime(mEndTime,"MM/dd/HH/mm"));
                            tv_event_count.setText(""+getText(R.string.select_filter)+list.size());
                            mAdapter.notifyDataSetChanged();
                            // This path leaves mIsSearchingEvent true, so the 15 s timeout in
                            // searchEventList refreshes the labels once more.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }else{ // 没有录像文件
                        // A record time of 0 or less also ends the search, and it is the only path
                        // that clears mIsSearchingEvent.
                        Collections.sort(list);
                        ll_event_count.setVisibility(View.VISIBLE);
                        setNoEventTip();
                        tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime,"MM/dd/HH/mm")+"~"+
                                DateUtils.getStringTime(mEndTime,"MM/dd/HH/mm"));
                        tv_event_count.setText(""+getText(R.string.select_filter)+list.size());
                        mAdapter.notifyDataSetChanged();
                        mIsSearchingEvent = false;
                        if(list.size()==0){
                            ToastUtils.showShort(EventDeviceShowUpActivity.this,R.string.tips_search_event_no_result);
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    break;
                case  1001:
                    Bundle bundle1=msg.getData();
                    mStartTime=bundle1.getLong("startTime");
                    mEndTime=bundle1.getLong("endTime");
                    // In filter mode the popup chooses the device; otherwise the device from the
                    // intent is kept.
                    if(isShowOne) {
                        mUid=bundle1.getString("deviceUid");
                    }else{
                        mUid=uid;
                    }
                    mEventType=bundle1.getInt("eventType");
                        // Clears the previous device so that a UID with no match leaves deviceInfo
                        // null and searchEventList returns without searching.
                        deviceInfo= null;
                        if (deviceInfo == null && mUid != null && !StringUtils.isEmpty(mUid)) {
                            for (DeviceInfo mDeviceInfo : MainCameraFragment.DeviceList) {
                                if (mUid.equalsIgnoreCase(mDeviceInfo.UID)) {
                                    deviceInfo = mDeviceInfo;
                                    // Resets the matched device's event counter when a search
                                    // starts for it.
                                    deviceInfo.resetEventCount();
                                    mCameraChannel = deviceInfo.channelIndex;
                                    break;
                                }
                            }
                        }
                        ll_event_count.setVisibility(View.GONE);
                        event_no_tip_ll.setVisibility(View.GONE);
                    dimssPopupWindow(mScreenEventWindow);
                        searchEventList(mStartTime, mEndTime, mEventType);

                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Starts a search on the device; results arrive one at a time as message 793. Does nothing
     * without a device, so the list and labels keep their old content.
     */
    private void searchEventList(long startTime, long endTime, int eventType) {

        if (deviceInfo == null) {
            return;
        }
        // Clears the rows, the day headers and the selection before the new results come in.
        list.clear();
        dateMap.clear();
        poslast = -1;
        mAdapter.notifyDataSetChanged();
        Calendar starttimegmt=Calendar.getInstance();
        Calendar endtimegmt=Calendar.getInstance();
        starttimegmt.setTimeInMillis(startTime);
        endtimegmt.setTimeInMillis(endTime);
        // The Calendar round trip returns the same milliseconds; the call below truncates them to
        // whole seconds, so 90,500 ms becomes 90 s.
        long st=starttimegmt.getTimeInMillis();
        long endt=endtimegmt.getTimeInMillis();
        MainCameraFragment.channelManagement.GetEventList(mUid, st
                / 1000, endt / 1000, eventType,0);
        // The spinner shown here is dismissed by case 793 when the last record or an empty result
        // arrives.
        showDialog();

        mIsSearchingEvent = true;

        // 搜索超时后刷新结果显示
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsSearchingEvent) {
                    ll_event_count.setVisibility(View.VISIBLE);
                    setNoEventTip();
                    tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime,"MM/dd/HH:mm")+"~"+
                            DateUtils.getStringTime(mEndTime,"MM/dd/HH:mm"));

                    tv_event_count.setText(""+getText(R.string.select_filter)+list.size());


                }
            }
        }, 15 * 1000);
    }

    /**
     * Draws the shared event list with a date header on the first row of each day, a highlight on
     * the playing row, and the event type, device name and time.
     */
    private class EventAdapter extends BaseAdapter {
        private Context context;
        private List<EventInfo> events;
        public EventAdapter(Context context,
                              List<EventInfo> events) {
            this.context = context;
            this.events = events;
        }

        @Override
        public int getCount() {
            return this.events.size();
        }

        @Override
        public Object getItem(int position) {
            return this.events.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            LinearLayout ll_event_title;
            TextView     tv_event_day;
            TextView     tv_event_weekday;
            TextView     tv_event_name;
            TextView     tv_device_name;
            TextView     tv_event_time;
            ImageView    imgview_background;
            ImageView downloadfile_img;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_event_list, null);
                holder.ll_event_title        =   (LinearLayout)  convertView.findViewById(R.id.ll_event_title);
                holder.tv_event_day          =   (TextView)      convertView.findViewById(R.id.tv_event_day);
                holder.tv_event_weekday      =   (TextView)      convertView.findViewById(R.id.tv_event_weekday);
                holder.tv_event_name         =   (TextView)      convertView.findViewById(R.id.tv_event_name);
                holder.tv_device_name        =   (TextView)      convertView.findViewById(R.id.tv_device_name);
                holder.tv_event_time         =   (TextView)      convertView.findViewById(R.id.tv_event_time);
                holder.imgview_background    =   (ImageView)     convertView.findViewById(R.id.imgview_background);
                holder.downloadfile_img  =   (ImageView)convertView.findViewById(R.id.downloadfile_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EventDeviceFragment.EventInfo event = events.get(position);
            // EventTime is in seconds, so it is multiplied by 1000 before formatting; the first 10
            // characters of the result are "yyyy-MM-dd".
            String date=DateUtils.getStringTime((long) ((long) event.EventTime*1000), "yyyy-MM-dd HH:mm:ss");
            String datetitle=date.substring(0,10);
            String dateevent=date;
            // With rows 0 and 1 on day A and row 2 on day B, drawn in order: row 0 adds {0:A} and
            // shows a header, row 1 finds A under another key and hides it, and row 2 adds {2:B}
            // and shows a header.
            if (!dateMap.containsValue(datetitle)) {
                holder.ll_event_title.setVisibility(View.VISIBLE);
                holder.tv_event_day.setText(datetitle);
                dateMap.put(position, datetitle);
            }else{
                if (!dateMap.containsKey(position)) {
                    holder.ll_event_title.setVisibility(View.GONE);
                }else{
                    holder.ll_event_title.setVisibility(View.VISIBLE);
                    holder.tv_event_day.setText(datetitle);
                }
            }
            if(event.isselect==true){
                holder.imgview_background.setVisibility(View.VISIBLE);
            }else{
                holder.imgview_background.setVisibility(View.GONE);
            }
            holder.tv_event_name.setText(MainCameraFragment.getEventType(context,(event.EventType), false));
            // Uses the current deviceInfo for every row.
            holder.tv_device_name.setText(deviceInfo.nickName);
            holder.tv_event_time.setText(dateevent);

            // The download icon's tag holds the row position.
            holder.downloadfile_img.setTag(position);
            holder.downloadfile_img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImageView imgbt = (ImageView) v;
                    Integer obj = (Integer) imgbt.getTag();
                }
            });
            return convertView;
        }
    }
    /**
     * Main-thread handler for decoded frames, playback control results and orientation timing; any
     * exception in a message is caught and printed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle bundle = msg.getData();
                byte[] data = bundle.getByteArray("data");
                if (msg.what == 120) {
                    // Sent 5 s after playback starts, so a stale play-end flag no longer blocks
                    // countback.
                    isPlayend=false;
                } else if (msg.what == 198) {
                    ToastUtils.showShort(EventDeviceShowUpActivity.this,EventDeviceShowUpActivity.this.getText(R.string.save_photo));
                } else if (msg.what == 99) {
                    // 视频帧显示
                    int timesec = bundle.getInt("timesec");

                    // Draws the last decoded bitmap, then sleeps 5 ms on the UI thread.
                    if (bitmap != null) {
                        monitor.receiveFrameData(bitmap);
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Frames can still arrive while no time label is bound; in that case only the
                    // image updates.
                    if(nowTime==null){
                        return;
                    }

                    if (timeseclast != timesec) {
                        // Shows the next second: timesec 0 is displayed as "00:00:01".
                        String texttime = secToTime(timesec + 1);
                        LogHelper.d("ddd", "  timesec =" + timesec + "ss = texttime =" + texttime);
                        timeseclast=timesec;
                        nowTime.setText("" + texttime);

                        mSeekBar
                                .setProgress(timesec);
                        // The loading spinner hides at the first new second after a start or seek.
                        progress.setVisibility(View.GONE);

                        currentseek = timesec;
                    }
                } else if (msg.what == 797) {
                    int paramType = bundle.getInt("paramType");
                    int result = bundle.getInt("result");
                    // Result types of playback control: 6 and 16 both mean the recording is
                    // playing, and 16 also cancels the 5 s timeout check.
                    switch (paramType) {
                        case 1://AVIOCTRL_RECORD_PLAY_STOP
                            LogHelper.v("deviceinfo", "AVIOCTRL_RECORD_PLAY_STOP");
                            break;
                        case 6:
                            mMediaState = MediaState.Playing;
                            refreshPauseBtn();
                            break;
                        case 7://AVIOCTRL_RECORD_PLAY_END
                            LogHelper.v("deviceinfo", "AVIOCTRL_RECORD_PLAY_END");
                            isPlayend=true;
                            break;
                        case 16://AVIOCTRL_RECORD_PLAY_START
                            LogHelper.v("deviceinfo", "AVIOCTRL_RECORD_PLAY_START");
                            if (mMediaState != MediaState.Playing) {
                                removeCallbacks(runnableRef);
                                mMediaState = MediaState.Playing;
                                refreshPauseBtn();
                            }
                            break;
                        default:
                            break;
                    }
                } else if (msg.what == 222) {
                    // Posted 300 ms after a user-driven return to portrait, so the sensor takes
                    // over orientation only after the rotation has settled.
                    hasClick=false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * Formats the instant with SimpleDateFormat's default pattern in the device time zone; the GMT
     * Calendar only carries the instant. With IsHideYear true, one month is subtracted first.
     */
    private static String getLocalTime(long l, boolean IsHideYear) {
        Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        gmt.setTimeInMillis(l);
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.setTimeZone(TimeZone.getDefault());
        if(!IsHideYear){
            return sdf.format(gmt.getTime());
        }else{
            gmt.add(Calendar.MONTH,-1);
            return sdf.format(gmt.getTime());
        }

    }

    private int reseek=0;
    private  SeekBar mSeekBar;
    /**
     * Blocks onItemClick and conditionControler when true; it starts false.
     */
    private boolean isPlayClick = false;
    private boolean isFirst=true;
    /**
     * Set to the device snapshot when the layout is rebuilt while paused.
     */
    private Bitmap bitMap ;
    /**
     * Shows the pause icon only while playing, and the play icon for Pause, Stop and the timeout
     * state 0.
     */
    private void refreshPauseBtn() {
        if (mMediaState == MediaState.Playing) {
            pause
                    .setBackgroundResource(R.drawable.timeline_video_btn_pause);
        } else {

            pause
                    .setBackgroundResource(R.drawable.timeline_video_btn_play);
        }
    }

    /**
     * Sets the seek bar range and replaces the seek, pause and close listeners; it runs again
     * after each selection and rebind, because rotation creates new views.
     */
    private void setUpBottomView() {
        progress.setVisibility(View.VISIBLE);
        mSeekBar.setMax(event_timelength);
        mSeekBar
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {
                        // Seeks to the event's start plus the chosen offset: an event starting at
                        // 1000 s with progress 30 sends SeekPlayBack(uid, 1030, 30).
                        int nowseek = arg0.getProgress();
                        progress.setVisibility(View.VISIBLE);
                        MainCameraFragment.channelManagement.SeekPlayBack(mUid, mEvtTime2+nowseek,nowseek);
                        // Drops queued audio and sets decodeLost, so callBackH264Data skips frames
                        // until the next type-1 frame after the seek.
                        audioPlayer.ClearAudioPlayer();
                        AudioBuffer.ClearAll();
                        decodeLost=true;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar arg0,
                                                  int arg1, boolean arg2) {

                    }
                });

        pause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Toggles only between Playing and Pause; in Stop or the timeout state the tap
                // just refreshes the icon.
                if (mMediaState == MediaState.Playing) {
                    mMediaState = MediaState.Pause;
                    audioPlayer.Stop=true;
                    MainCameraFragment.channelManagement.setStopPlaybacking(mUid, true);
                } else if (mMediaState == MediaState.Pause) {
                    mMediaState = MediaState.Playing;
                    audioPlayer.Stop=false;
                    MainCameraFragment.channelManagement
                            .setStopPlaybacking(mUid, false);
                }
                refreshPauseBtn();
            }
        });
        // Closing returns to portrait and stops playback, which hides the player and shows the
        // result count.
        close_palyback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                hasClick=true;
                isLandScape =  false;
                quit();
            }
        });
    }
    /**
     * pause_count is the last latency at which countback paused or resumed; dire_count counts the
     * consecutive qualifying reports toward the next switch.
     */
    int pause_count = 0;
    int dire_count=0;

    /**
     * Plain int constants rather than an enum; runnableRef also stores 0, which matches none of
     * them.
     */
    private static class MediaState{
        static int Playing=1;
        static int Pause=2;
        static int Stop=3;
    }

    private Runnable runnableRef = new Runnable() {
        @Override
        public void run() {
            // Shows the timeout toast only while the state is still neither Playing nor Pause.
            if (mPlaybackChannel < 0 && mMediaState != MediaState.Playing && mMediaState != MediaState.Pause) {
                // 0 is none of the MediaState values, so refreshPauseBtn shows the play icon and
                // the pause button does nothing until playback starts again.
                mMediaState = 0;
                ToastUtils.showShort(EventDeviceShowUpActivity.this,R.string.tips_play_record_timeout);
            }
            refreshPauseBtn();
        }
    };

    /**
     * Formats seconds as HH:MM:SS: 59 gives "00:00:59"; 3725 gives 62 minutes, so hour 1, minute 2
     * and second 3725 - 3600 - 120 = 5, which is "01:02:05". Zero or less gives "00:00:00", and
     * 100 hours or more is capped at "99:59:59".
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
            } else {
                hour = minute / 60;
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
                        + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 through 9 to two digits; negative numbers and numbers of 10 or more are returned as
     * they are.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        boolean result = true;
        switch (KeyCode) {
            case KeyEvent.KEYCODE_BACK:
                LogHelper.d("", " *****************     onKeyDown ="+KeyCode);
                // In landscape, Back only returns to portrait and the key is consumed with result
                // true.
                if (isLandScape) {
                    isLandScape = false;
                    hasClick=true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                }
                // hasClick is also set on the leaving path, then the popup is closed and playback
                // stopped before the activity finishes.
                hasClick=true;
                if (mScreenEventWindow != null) {
                    mScreenEventWindow.dismiss();
                }
                quit();
                finish();
                result = super.onKeyDown(KeyCode, event);
                break;
            default:
                result = super.onKeyDown(KeyCode, event);
                break;
        }
        return result;
    }

    /**
     * Asks the device to pause the current event; used by countback when latency rises.
     */
    private void setPausePlay() {
        MainCameraFragment.channelManagement.PausePlayPlayBack(
                mUid, mEvtTime2);
    }

    /**
     * Asks the device to resume the current event; used by countback when latency falls and by
     * onResume.
     */
    private void setResumePlay() {
        MainCameraFragment.channelManagement.PauseResumePlayBack(
                mUid, mEvtTime2);
    }

    int currentseek = 0;//当前时间
    // 视频解码 type=1 I帧
    private boolean decodeLost = false;
    private boolean bInitH264 = false;
    /**
     * Two bitmaps are written in turn, with j choosing the next one, so the bitmap last handed to
     * the UI is not the one the next frame writes into.
     */
    Bitmap[] arrayOfBitmap = new Bitmap[2];
    boolean isIframe = false;
    int[] width = new int[1];
    int[] height = new int[1];
    Bitmap bitmap = null;
    int j = 0;
    @Override
    public void callBackH264Data(String did, byte[] byteArray, int type,//视频解码
                                 int length, int i, int timesec) {
        // Runs on the callback thread and acts only while this activity is the one
        // MainCameraFragment reports as running.
        if(MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", byteArray);
            bundle.putInt("size", length);
            //回放
            bundle.putInt("timesec", timesec);
            bundle.putInt("type", type);
            if (audioPlayer != null) {
                audioPlayer.setSectongbu(timesec);
            }
            // A type-1 frame resets decodeLost, so decoding can resume from it.
            if (type == 1) {
                decodeLost = false;
            }
            if (decodeLost) {
                return;
            }
            byte[] h264data = byteArray;
            int len = length;
            // The decoder is started lazily and started again after a failed decode released it.
            if (!bInitH264) {
                H264Decoder.init();
                bInitH264 = true;
            }
            if (decodeLost) {
                return;
            }
            if (H264Decoder.decode(h264data, len, 0)) {
                width[0] = H264Decoder.getWidth();
                height[0] = H264Decoder.getHeight();
                j = ((j + 1) % arrayOfBitmap.length);
                // When the frame size changes, both bitmaps are dropped and this frame is not
                // shown; the next frames allocate bitmaps at the new size.
                if ((arrayOfBitmap[j] != null) && ((arrayOfBitmap[j].getWidth() != width[0]) || (arrayOfBitmap[j].getHeight() != height[0]))) {
                    arrayOfBitmap[0] = null;
                    arrayOfBitmap[1] = null;
                    LogHelper.d("testTakeVideo", "H264Decoder.init();");
                    return;
                }
                if (arrayOfBitmap[j] == null) {
                    // RGB_565 uses two bytes per pixel.
                    arrayOfBitmap[j] = Bitmap.createBitmap(width[0], height[0], Config.RGB_565);
                }

                H264Decoder.toBitmap(arrayOfBitmap[j]);
                bitmap = arrayOfBitmap[j];

                H264Decoder.toBitmap(arrayOfBitmap[j]);
                bitmap = arrayOfBitmap[j];
            } else {
                LogHelper.d("test", "H264Decoder.decode 失败    H264Decoder.init()" + "width[0] ="+width[0] +" height[0] ="+height[0]);
                // After a failed decode the decoder is released and frames are skipped until the
                // next type-1 frame.
                H264Decoder.release();
                bInitH264 = false;
                decodeLost = true;
            }
            timenow = System.currentTimeMillis();
            if ((timenow - timelast) >= (1000L)) {
                timelast = timenow;
            }
            // Frame display and the time label are posted to handler as message 99, with this
            // frame's timesec in the bundle.
            Message m = new Message();
            m.what = 99;
            m.setData(bundle);
            handler.sendMessage(m);
        }

    }


    @Override
    public void callBack_PlayBackControlResult(String did, int paramType, int result) {
        Bundle bundle = new Bundle();
        bundle.putInt("paramType", paramType);
        bundle.putInt("result", result);
        Message m = new Message();
        m.what = 797;
        m.setData(bundle);
        handler.sendMessage(m);
    }

    @Override
    public void callBackRecordFileSearchResult(String did, byte[] byteArray, int count, long datein_sec, int event, int filesize, int length, int end) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("data",byteArray);
        bundle.putInt("datein_sec", (int)datein_sec);
        bundle.putInt("event",event);
        bundle.putInt("filesize",filesize);
        bundle.putInt("length",length);
        bundle.putInt("count",count);
        bundle.putInt("end",end);
        Message m = new Message();
        m.what = 793;
        m.setData(bundle);
        mHandler.sendMessage(m);
    }

    @Override
    public void CallBack_ProcessEventSensorReport(String did, byte[] callbackdata, int cmdtype, int EventTime, int t_of_day_sec, int EndFlag, int CallbackLen, int res) {

    }

    public void	callBack_PushEventData(String nId, byte[] callbackdata,
                                       int cmdtype, int EventTime, int t_of_day_sec,
                                       int mode, int EndFlag, int CallbackLen, int res){

    }

    @Override
    public void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int hue, int saturation, int flip, int fram) {

    }

    @Override
    public void callBackCameraParamInfo(String jdid, String jmodel, String jvendor, int version, int channel, int total, int free, int valid, int videoquality, int videoflips, int envmode, int motionsensitivity, int alarmmode, int recordmode, int audioCodec) {

    }

    @Override
    public void callBaceVideoData(String did, byte[] videobuf, int h264Data, int length, int width, int height, int timestamp) {

    }

    @Override
    public void callBackMessageNotify(String did, int msgType, int param) {

    }
    @Override
    public void callBackAudioData(byte[] PcmData, int length, int nCodecId, long timestamp) {

        // PCM is queued only while this activity is running and the player is active; otherwise it
        // is dropped.
        if(MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
           if(audioPlayer.isAudioPlaying())
            {
                CustomBufferHead CustomBufferhead = new CustomBufferHead();
                CustomBufferData CustomBufferdata = new CustomBufferData();
                // Each chunk gets a head with its length, timestamp, start code and codec, which
                // the player reads from the shared buffer.
                CustomBufferhead.length = length;
                CustomBufferhead.sec = timestamp;
                CustomBufferhead.startcode = AUDIO_BUFFER_START_CODE;
                CustomBufferdata.head = CustomBufferhead;
                CustomBufferdata.data = PcmData;
                CustomBufferhead.nCodecId = nCodecId;
                AudioBuffer.addData(CustomBufferdata);
            }
        }
    }

    @Override
    public void callBackSetSystemParamsResult(String did, int paramType, int result) {

    }

    @Override
    public void callBackGetSystemParamsResult(String did, int paramType, int result) {

    }

    @Override
    public void callBackCameraAdvanceInfo(String jdid, String jmodel, String jvendor, int version, int channel, int total, int free, int valid, int videoquality, int videoflips, int envmode, int motionsensitivity, int alarmmode, int recordmode, int audioCodec, int pirsetting, int irsetting, int speakervolume, int micvolume, int Xstep_total, int Xstep_pos, int Ystep_total, int Ystep_pos, int zoomsetting, int nGMTDiff, int osdEnable, int isMotionEnable, int ir_led_mode, int capability, byte[] preset, String dwUbootVer, String dwEnvVer, String dwKernelVer, String dwRootfsVer, String sAppVer) {

    }

    @Override
    public void callBackGetWIFIList(String did, byte[] pcm, int len) {

    }

    @Override
    public void Callback_GetPresetList(String m_preset, int nTotalPreset, boolean bEnabledMotor) {

    }

    @Override
    public void callback_presetAddSuccess(boolean addsuccess) {

    }

    @Override
    public void callback_presetDelOneSuccess(boolean delonesuccess) {

    }

    @Override
    public void CallBack_CameraCapabilityInfo(String did, String jcDevType, String jcProvider, int fgSupportPir, int fgSupportRF, int fgSupportMotor, int fgSupportAudioDuplex, int fgSupportBt, int fgIrLedUseArrayLed, int fgUseAudioAmpSw, int fgIrcutLineInverse, int fgIrcutDrvUseAmp, int fgIrcutDetectInverse, int fgDsaCtrlMotor, int fgDefaultTimeZone, int fgUseDsa, int fgUartRecvEn, int fgUserSettingAr0130Type, int fgCmosResetDirNormal, int fgSupportZibeeMode, int fgConnWifiUseNl80211, int fgDefaultEncodeModeIsNTSC, int fgSupportPreset, int fgSupportUpg, int fgSupportSetMotorTimer, int fgSupportTimerRf, int fgSupportAfsk, int bVer) {

    }

    @Override
    public void callBack433Data(String did, byte[] data, int len, int i1, int i, int rgp, int i2, int nodenumber, int i3) {

    }

    @Override
    public void callback_presetReSuccess(boolean resuccess) {

    }

    /**
     * Clears stale audio and starts the local player before asking the device to start its audio
     * thread, so the first chunks have a running consumer.
     */
    protected void StartAudio(){
        LogHelper.i("onTouch", "button_say.StartAudio");
        synchronized (this) {
            AudioBuffer.ClearAll();
            audioPlayer.AudioPlayStart();// 缓冲播放线程启动
            audioPlayer.FileService(this);
            MainCameraFragment.channelManagement.PPPPStartAudio_Thread(mUid);
        }
        IsmVoiceComeFromDev = true;
    }

    /**
     * Stops the local player and clears its buffer, then asks the device to stop its audio thread.
     */
    protected void StopAudio(){
        IsmVoiceComeFromDev = false;
        synchronized (this) {
            audioPlayer.AudioPlayStop();
            AudioBuffer.ClearAll();
            MainCameraFragment.channelManagement.PPPPStopAudioThread_Audio(mUid);
        }
    }
    @Override
    public void playStartError(int status) {

    }

    @Override
    public void TimeTickback(int timetick) {

    }
    /**
     * Pauses or resumes playback from latency reports. With pause_count 0, eleven reports of 400
     * ms push dire_count to 11, which sets pause_count to 400 and pauses; after that, eleven
     * reports under 150 ms resume. Values from 150 to 300 change nothing, and dire_count is shared
     * by both directions.
     */
    @Override
    public void countback(int time_ms) {
        if (time_ms > 300) {
            if (time_ms > pause_count) {
                dire_count++;
                if (dire_count > 10) {
                    pause_count = time_ms;
                    dire_count=0;
                    if(!isPlayend){
                        setPausePlay();
                    }

                }
            }

        } else if (time_ms < 150) {
            if (time_ms < pause_count) {
                dire_count++;
                if (dire_count > 10) {
                    pause_count = time_ms;
                    dire_count=0;
                    if(!isPlayend){
                        setResumePlay();
                    }

                }
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape always rebuilds the views; portrait rebuilds them only when a row has been
        // played, because fillData2 reads list.get(poslast).
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogHelper.i("x2", "横屏=================");
            isLandScape=true;
            setupViewInLandscapeLayout();
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT&&poslast>=0) {
            LogHelper.i("x2", "竖屏xxxxxxxxxxxxxxxx");
            isLandScape=false;
            setupViewInPortraitLayout();
        }
    }

    /**
     * Rebuilds the portrait player for the playing row and carries the play or pause state into
     * the new views.
     */
    private void setupViewInPortraitLayout() {
        setContentView(R.layout.fragment_screening_event);
        initView();
        // Clears the old highlight and updates LastClickTime, so a row tap within 1 s after
        // rotating is ignored.
        conditionControler(position);
        fillData2();
        monitor.setHandle(mHandler);
        monitor.mEnableDither = true;
        LogHelper.i("f6","setupViewInPortraitLayout==="+mMediaState);
        if(mMediaState==MediaState.Playing){
            audioPlayer.Stop=false;
            MainCameraFragment.channelManagement.setStopPlaybacking(mUid, false);
            refreshPauseBtn();
        }else if(mMediaState==MediaState.Pause){
            audioPlayer.Stop=true;
            MainCameraFragment.channelManagement.setStopPlaybacking(mUid, true);
            bitMap = deviceInfo.snapshot;
            refreshPauseBtn();
        }
    }
    /**
     * Rebuilds the landscape player and carries the play or pause state into the new views.
     */
    private void setupViewInLandscapeLayout() {
        setContentView(R.layout.activity_play_back_landscape);
        initView();
        play();
        if(mMediaState==MediaState.Playing) {
            audioPlayer.Stop = false;
            MainCameraFragment.channelManagement.setStopPlaybacking(mUid, false);
            refreshPauseBtn();
        }else if(mMediaState==MediaState.Pause){
            audioPlayer.Stop=true;
            MainCameraFragment.channelManagement.setStopPlaybacking(mUid, true);
            bitMap = deviceInfo.snapshot;
            refreshPauseBtn();
        }

    }

    /**
     * Rebinds the landscape monitor and controls to selectedEvent; it does nothing when no event
     * was selected.
     */
    private void play() {
        if(selectedEvent!=null) {

            mEvtTime2 = selectedEvent.EventTime;
            // Passes Mp4Time through Packet's little-endian short conversion and back before using
            // it as the length.
            event_timelength = Packet.byteArrayToShort_Little(Packet.shortToByteArray_Little(selectedEvent.Mp4Time),0);
            monitor.setMaxZoom(3.0f);
            totalTime.setText(secToTime(event_timelength));
            setUpBottomView();
            monitor.setIsHorizontal(true);
            // In landscape the monitor reports to handler, while the portrait layouts give it
            // mHandler.
            monitor.setHandle(handler);
            monitor.setMaxZoom(3.0f);
            monitor.mEnableDither = true;
            // The last decoded frame is used when there is one, so the new view does not show the
            // older snapshot.
            if (bitmap != null) {
                monitor.attachCamera(bitmap);
            } else {
                monitor.attachCamera(deviceInfo.snapshot);
            }
            MainCameraFragment.channelManagement.setPlayInterface(this);
        }
    }

    /**
     * Restores the portrait player for the row at poslast; the caller must ensure poslast is a
     * valid index.
     */
    private void fillData2() {
        if(deviceInfo!=null&&deviceInfo.online){
            ll_event_count.setVisibility(View.GONE);
            monitorLayout.setVisibility(View.VISIBLE);
            snapShotIcon.setVisibility(View.VISIBLE);
            selectedEvent=(EventDeviceFragment.EventInfo) list.get(poslast);
            mEvtTime2=selectedEvent.EventTime;
            event_timelength =  selectedEvent.Mp4Time;
            selectedEvent.isselect = true;
            mSeekBar.setMax(event_timelength);
            if (monitor == null) {
                monitor = (Monitor) findViewById(R.id.monitorLayout1);
            }
            monitor.setMaxZoom(3.0f);
            totalTime.setText(secToTime(event_timelength));

            if (selectedEvent != null) {

                mEvtTime2 = selectedEvent.EventTime;
                event_timelength = Packet.byteArrayToShort_Little(Packet.shortToByteArray_Little(selectedEvent.Mp4Time), 0);
                monitor.setMaxZoom(3.0f);
                totalTime.setText(secToTime(event_timelength));
                setUpBottomView();
                monitor.setIsHorizontal(false);
                monitor.setMaxZoom(3.0f);
                monitor.mEnableDither = true;
                if (bitmap != null) {
                    monitor.attachCamera(bitmap);
                } else {
                    monitor.attachCamera(deviceInfo.snapshot);
                }
                MainCameraFragment.channelManagement.setPlayInterface(this);
            }
            // After a user-driven return to portrait, sensor rotation waits 300 ms (message 222);
            // otherwise it is allowed at once.
            if(!hasClick){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            if(hasClick){
                handler.sendEmptyMessageDelayed(222,300);
            }

        }
    }
    /**
     * Runs the same checks as onItemClick on a rebuild without starting playback: it returns early
     * without a device, with an empty list or when isPlayClick is set.
     */
    private  void conditionControler(int pos){
        if ( deviceInfo==null ||list.size() == 0
                || list.size() < pos) {
            return;
        }
        if( isPlayClick){
            return;
        }
        ThisClickTime = System.currentTimeMillis();
        if(ThisClickTime -LastClickTime<1000){
            return;
        }
        else
        {
            // Counts as a tap for the 1 s debounce in onItemClick.
            LastClickTime=ThisClickTime;
        }
        if(poslast>=0) {
            ((EventDeviceFragment.EventInfo) list.get(poslast)).isselect=false;
        }
    }
}

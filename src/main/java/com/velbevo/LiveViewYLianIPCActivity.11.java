/*
 * Lets the live view screen of a networked camera switch to playback of recordings from a chosen
 * day, and carries helpers for snapshots, music progress, network settings and a firmware progress
 * dialog. initPlaybackViews wires the timeline, the day buttons, the date picker and the event
 * filter, then calls requestRecordBitmap. That method keeps restarting the live stream on a
 * background thread until timelinePlayback is set, then asks the channel manager for the day's
 * record bitmap. Replies come back through the BitMapTimeDataManager callback, which keeps only
 * data for deviceUid and draws it on the timeline. deviceInfo, deviceUid and eventHandler are
 * dereferenced there, so they must be set before initPlaybackViews runs.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.keeper.keeperlive.R;
import com.media.audio.AudioBuffer;
import com.media.audio.listener.ViewFactoryListener;
import com.playback.timeline.BitMapTimeDataManager;
import com.playback.timeline.ITimelineInfoCallback;
import com.playback.timeline.PtzMoveListener;
import com.playback.timeline.PtzStateListener;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.BitMapTimeData;
import com.sylato.bean.DevIpInfo;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.util.DateUtils;
import com.sylato.util.LogHelper;
import com.sylato.widget.HorizontalListView;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PTZCtlView;
import com.view.timeline.MyHorizontalScrollView;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory,
        ViewFactoryListener,
        PtzStateListener, PtzMoveListener,
        IRegisterIOTCListener, getCountBack,
        BridgeService.CallBack_GSetSystemParmCallbackResult,
        BridgeService.PlayInterface, ShouldClearBuffer,
        AudioEncoder.AudioRecordResult, PTZCtlView.OnSizeChangeListener, PTZCtlView.TouchMoveListener

 {
    /**
     * Reused by the date picker to hold the minute of the shown day's start time, not an index.
     */
    int pendingIndex;
    View chooseDialogView;
    private TextView timeText;
    private TextView dateLabel;
    private ImageView dateScreenImg;
    private ImageView returnLiveImg;
    private ImageView playbackTypeImg;
    /**
     * Latest record data for the all-day, all-events or type 0 filters, kept so a rebuilt timeline
     * can be redrawn without a new request.
     */
    protected BitMapTimeData bitmapTimeData;
    /**
     * Latest alarm record data (event 13), drawn as a separate alarm layer on the timeline.
     */
    protected BitMapTimeData timeData;
    MyHorizontalScrollView timeline;
    int selectedYear;
    int selectedMonth;
    int selectedDay;
    int currentHour;
    private ImageView buttonIconD;
    private ImageView buttonIconE;
    private LinearLayout buttonLayoutA;
    private LinearLayout buttonLayoutB;
    private boolean doorbellPending;
    private String deviceUid;
    private MyProgressBar progressBar;
    /**
     * Offset in seconds from the start of the shown day, first taken from scrollToCurrentTime and
     * added to getToadyStartTime to build the time label.
     */
    private int timeOffset;
    private int timeUnit;
    private AlertDialog firmwareDialog;
    private ProgressBar progressBar2;
    private TextView progressText;
	private kankan.wheel.widget.timewheeltools.f timeWheel;
    private PopupWindow mPopupWindow;
    private AlertDialog filterDialog;
    Resources resources;
    HorizontalListView presetList;
    private boolean isLandscape;
    private boolean useStaticIp;
    boolean controlFlag;
    int brightness,environmentMode;
    int alarmIndex;
    int videoQuality;
    int autoNetMode;
    public int screenWidth;
    public int screenHeight2;
    boolean audioOn, voiceFlag;
    private AudioBuffer audioBuffer;
    private int cameraChannel;
    private boolean connectionActive;
    private boolean isTimelineEnabled;
    private boolean forceReload;
    /**
     * Record filter sent with bitmap requests and playback pause or resume: (byte) 0xff is all
     * events (reads back as -1), 2 is all-day and 13 is alarm; devices with a P2P version below 3
     * are forced to 0.
     */
    private byte eventType;
    private Handler eventHandler;
    private DeviceInfo deviceInfo;
    Bitmap[] bitmaps;
    /**
     * Set when the device is in playback mode; requestRecordBitmap waits for it before asking for
     * the record bitmap, and going back to live clears it.
     */
    boolean timelinePlayback;
    int videoWidth;
    int videoHeight;
    @SuppressLint("HandlerLeak")
    private Handler upgradeHandler;
    private float progressValue;
    private boolean isFirmwareConfirmed;
    private boolean decodeFlag;
    float dpToPx;
    /**
     * Serialises hard decoder release and re-init so two threads never rebuild the decoder at
     * once.
     */
    private Object lock = new Object();
    /**
     * Generation counter for requestRecordBitmap; each call bumps it, and a polling loop whose
     * captured value no longer matches stops, so only the newest request keeps polling.
     */
    private volatile int bitmapRequestGen;

    /**
     * Decodes the device's stored snapshot off the UI thread and signals snapshotHandler once
     * snapshotData is ready.
     */
    class SnapshotThread extends Thread {
        @Override
        public void run() {
            // The decoder is set up before the conversion so it is ready when the handler uses the
            // converted frame.
            initMediaDecoder();
            snapshotData = ByteUtil.get420(deviceInfo.getSnapshot());
            snapshotHandler.sendEmptyMessage(1238);
        }
    }

    /**
     * Advances the shown music position by one step per run and, once the end is reached, polls
     * the device for its real state instead.
     */
    class MusicProgressTask extends TimerTask {
        LiveViewYLianIPCActivity activity;

        @Override
        public void run() {
            // Only counts while the play state is 0 and track info exists; any other state leaves
            // the position unchanged.
            if (activity.musicPlayState == 0 && activity.musicInfo != null) {
                if (activity.musicInfo.getCur_play_sec() < activity.musicInfo.getTotal_time_sec()) {
                    activity.musicInfo.setCur_play_sec(activity.musicInfo.getCur_play_sec() + 1);
                    activity.musicHandler.sendEmptyMessage(104);
                    // Any forward step means the device is still playing, so the retry budget is
                    // refilled.
                    if (activity.musicStatusRetries > 0) {
                        activity.musicStatusRetries = 0;
                    }
                } else if (activity.musicStatusRetries < 20) {
                    // playback position reached the end: ask the device for its current state
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                    // Caps the status queries at 20 in a row; after that the task stays silent
                    // until the position moves again.
                    activity.musicStatusRetries++;
                }
            }
        }
    }

    // orders images newest first
    private class ImageTimeComparator implements Comparator {
        /**
         * Returns -1 when info is newer or info1 is null, 1 when info1 is newer or only info is
         * null, and 0 for equal times; e.g. times 200 and 100 give 100 - 200 < 0, so -1 puts the
         * 200 image first.
         */
        public int compareImages(ImageInfo info, ImageInfo info1) {
            int result = -1;
            if (info1 != null) {
                if (info == null) {
                    result = 1;
                } else if (info1.lastModifed - info.lastModifed >= 0L) {
                    result = info1.lastModifed - info.lastModifed > 0L ? 1 : 0;
                }
            }
            return result;
        }

        @Override
        public int compare(Object o, Object o1) {
            return compareImages((ImageInfo) o, (ImageInfo) o1);
        }
    }

    /**
     * Binds the playback views and registers this activity with the timeline and channel manager;
     * the order matters because requestRecordBitmap and the restore steps at the end read
     * timeline, so it must be found first.
     */
    private void initPlaybackViews() {

        timeline = (MyHorizontalScrollView) findViewById(R.id.myHorizontalScrollView);
        // Centres the ruler on now and keeps the returned offset, used later to move the ruler
        // back after new data arrives.
        timeOffset = timeline.scrollToCurrentTime();
        timeline.setTimeLinePlayCallBackInterface(this);
        timeUnit = timeline.timeRuler.getTimeUnit();
        CPPPPIPCChannelManagement.getInstance().setgetCountBack(this);
        CPPPPIPCChannelManagement.getInstance().setShouldClearBufferBack(this);
        timeline.setRollBackToCurrentTimeCallbackInterface(this);
        // Runs on whatever thread the manager reports on; UI work is therefore posted to the UI
        // thread below.
        BitMapTimeDataManager.getInstance().setTimeDataCallback(new ITimelineInfoCallback() {
            @Override
            public void onTimeDataReceived(BitMapTimeData bitMapTimeData, boolean l) {
                // Replies for other cameras share this callback, so anything not matching
                // deviceUid is dropped.
                if (timeline == null || bitMapTimeData == null || !bitMapTimeData.mDevUid.equals(deviceUid))
                    return;
                // Alarm data (13) goes to its own layer and field; events 2, 0 and 0xff share the
                // general layer, so the latest of them replaces the others.
                if (bitMapTimeData.event == 2) {
                    timeline.setNoteInfoData(bitMapTimeData);
                    bitmapTimeData = bitMapTimeData;
                } else if (bitMapTimeData.event == 13) {
                    timeline.setNoteInfoAlarmData(bitMapTimeData);
                    timeData = bitMapTimeData;
                } else if (bitMapTimeData.event == 0) {
                    timeline.setNoteInfoData(bitMapTimeData);
                    bitmapTimeData = bitMapTimeData;
                } else if ((bitMapTimeData.event & 0xff) == 0xff) {
                    timeline.setNoteInfoData(bitMapTimeData);
                    bitmapTimeData = bitMapTimeData;
                }
                // The ruler is only re-scrolled in portrait; in landscape the data is stored but
                // the view is not touched.
                if (!isLandscape) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Skips the scroll while the user drags or flings, so incoming data
                            // never yanks the ruler from under a finger.
                            if (isTimelineEnabled
                                    && timeline != null
                                    && (!timeline.isTouching)
                                    && (!timeline.isFlinging)) {
                                timeline.scrollToTime(timeOffset);
                                if (timeText!=null) {
                                    timeText.setText(""
                                            + DateUtils
                                            .utc_SecToTime(timeline
                                                    .getToadyStartTime()
                                                    + timeOffset));
                                }

                            }
                            // The timeline row is shown once the first data arrives, even when the
                            // scroll itself was skipped.
                            findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        timeText = (TextView) findViewById(R.id.rockbacktoLive_photo);
        returnLiveImg = (ImageView) findViewById(R.id.playback_return_live_img);

        playbackTypeImg = ((ImageView) findViewById(R.id.playback_type_img));
        if (playbackTypeImg != null) {
            // The filter button is hidden for P2P versions below 3 and shown for all others,
            // matching eventType being forced to 0 for older devices.
            if(deviceInfo.getP2pVersion() < 3)
                 playbackTypeImg.setVisibility(View.INVISIBLE);
            else if(deviceInfo.getP2pVersion() > 2)
                 playbackTypeImg.setVisibility(View.VISIBLE);
            playbackTypeImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    showEventFilterDialog();

                }
            });
        }
        if (returnLiveImg != null) {
            returnLiveImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                 // Return to live: every stream is stopped and audio paths are closed before the
                 // live stream is restarted.
                 CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
                    stopListening();
                    stopTalk();
                    timelinePlayback = false;
                    decodeFlag = true;
                    // Cleared so the decoder waits for a fresh key frame from the new live stream
                    // instead of using frames from playback.
                    deviceInfo.isHaveIframe = false;
                    CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(
                            deviceUid, cameraChannel);
                    decodeFlag = true;
                    // Stops count callbacks once back in live view.
                    CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);
                    if (audioBuffer != null)
                        audioBuffer.clear();
                    if(timeline!=null){
                        timeline.resetToToday();
                        timeline.scrollToCurrentTime();
                    }



                    // Starts a new polling loop; with timelinePlayback cleared it keeps restarting
                    // the live stream until the device reports playback again.
                    requestRecordBitmap();
                }
            });

        }

        buttonIconD = (ImageView) findViewById(R.id.date_select_pre_v);
        buttonIconE = (ImageView) findViewById(R.id.date_select_next_v);
        buttonLayoutA = (LinearLayout) findViewById(R.id.date_select_pre_v_ll);
        buttonLayoutB = (LinearLayout) findViewById(R.id.date_select_next_v_ll);

        if (buttonLayoutA != null) {
            buttonLayoutA.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Previous day: streams and audio stop, then the day is stepped back by one
                    // and its bitmap is requested.
                    isTimelineEnabled = true;
                    forceReload = true;
                    timelinePlayback = false;
                    CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
                    stopListening();
                    stopTalk();
                    timeline.setCurrentDay(timeline.getCurrentDay()-1);
                    // A year below 10 is treated as an unset date, so the ruler falls back to
                    // today.
                    if(timeline.getCurrentYear()<10){
                        timeline.resetToToday();
                    }
                    requestRecordBitmap();
                }
            });
        }

        if (buttonLayoutB != null) {
            buttonLayoutB.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isTimelineEnabled = true;
                    forceReload = true;
                    timelinePlayback = false;
                    decodeFlag = false;
                    CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
                    stopListening();
                    stopTalk();
                    // Next day differs only in the direction and in clearing decodeFlag; no year
                    // check is made here.
                    timeline.setCurrentDay(timeline.getCurrentDay()+1);
                    requestRecordBitmap();
                }
            });
        }

        dateLabel = (TextView) findViewById(R.id.live_time_tv);
        dateScreenImg = (ImageView) findViewById(R.id.playback_date_screen_img);
        if (dateScreenImg != null) {
            dateScreenImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService
                            (LAYOUT_INFLATER_SERVICE);
                    // The picker view is built fresh on every tap, so wheel state never carries
                    // over between openings.
                    chooseDialogView = inflater.inflate(R.layout.timeline_choose_dialog,
                            null);
                    initPopup();
                    kankan.wheel.widget.timewheeltools.d adapter = new kankan.wheel.widget.timewheeltools.d(LiveViewYLianIPCActivity.this);
                    timeWheel = new kankan.wheel.widget.timewheeltools.f(
                            chooseDialogView, 0);
                    timeWheel.a = adapter.a();
                    Calendar cld = Calendar.getInstance();
                    // The timeline reports seconds, so the value is scaled to milliseconds; e.g.
                    // 1700000000 becomes 1700000000000.
                    cld.setTimeInMillis(((long) timeline.getToadyStartTime()) * 1000);
                    selectedYear = cld.get(Calendar.YEAR);
                    selectedMonth = cld.get(Calendar.MONTH);
                    selectedDay = cld.get(Calendar.DAY_OF_MONTH);
                    currentHour = cld.get(Calendar.HOUR_OF_DAY);
                    // The wheels start at the shown day's start time, with minutes parked in
                    // pendingIndex.
                    pendingIndex = cld.get(Calendar.MINUTE);
                    timeWheel.a(selectedYear,
                            selectedMonth, selectedDay, currentHour, pendingIndex);
                    // The popup may not exist if initPopup did not build it; then nothing is shown
                    // but listeners are still bound.
                    if(datePopup != null)
                    datePopup.showAtLocation(findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
                    if(timeline.getCurrentYear()<10){
                        timeline.resetToToday();
                    }
                    bindPopupListeners();
                }

            });
        }

        // Only asks for data when none is cached, so a rebuilt screen reuses the stored bitmap.
        if (bitmapTimeData == null)
            requestRecordBitmap();
        // Older devices cannot filter, so the filter is reset to 0 before it reaches the ruler.
        if(deviceInfo.getP2pVersion() < 3){
            eventType = 0;
        }
        timeline.setCurrentShowEventType(eventType);
        // Replays cached data onto the ruler so it is drawn without waiting for a reply.
        if(bitmapTimeData!=null){
            timeline.setNoteInfoData(bitmapTimeData);
        }
        if(timeData!=null){
            timeline.setNoteInfoAlarmData(timeData);
        }
        // A non-zero selectedDay means a date was picked earlier; the ruler and label are restored
        // to it.
        if (selectedDay != 0) {
            timeline.setCurrentDay(selectedDay);
            timeline.setCurrentMonth(selectedMonth);
            timeline.setCurrentYear(selectedYear);
            timeline.invalidate();
            if (dateLabel != null)
                dateLabel.setText("" + DateUtils.getLocalTime(timeline.getToadyStartTime()*1000l));
        }
        // With hardware decoding on, the decoder is rebuilt on a background thread, under lock so
        // a concurrent rebuild cannot interleave.
        if(UbiaApplication.ISVRHARDDECODE){
            new Thread(new Runnable() {
                public void run() {

                    synchronized (lock) {
                        releaseHardDecoder();
                        initMediaDecoder();
                    }
                };
            }).start();
        }
    }

    /**
     * Reads the shown day's window from the ruler, shows it, and starts a delayed background poll
     * that sends the bitmap request once the device is in playback mode.
     */
    private void requestRecordBitmap() {
        Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        int startTime, endTime;
        // Guards against an unset year before the day window is read, as the day buttons do.
        if(timeline.getCurrentYear()<10)
            timeline.resetToToday();
        // Both bounds are seconds from the ruler's current day and are captured by the poll below,
        // so later ruler changes do not alter this request.
        startTime = timeline.getToadyStartTime();
        endTime = timeline.getToadyEndTime();
        // The label shows the end of the window in local time.
        if (dateLabel != null)
            dateLabel.setText("" + DateUtils.getLocalTime(((long) endTime) * 1000));
        LogHelper.d("new Date().getTime()=" + new Date().toString()
                + "      " + startTime
                + "       startTime:" + DateUtils.getStringTime((long) startTime * 1000) +
                "    endTime:" + DateUtils.getStringTime((long) endTime * 1000)
                + "   endTime:" + endTime);

        // The request is posted 1.5 s later and then runs on its own thread, so neither the wait
        // nor the loop below blocks the UI thread. Any exception ends the loop silently.
        // A newer request ends the loop of an older one.
        final int gen = ++bitmapRequestGen;
        // eventHandler must be set before this runs; the 1.5 s wait lets the streams stopped by
        // the caller settle.
        eventHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // keeps starting the live stream until playback mode is entered, then asks for the record bitmap once
                            while (connectionActive && gen == bitmapRequestGen) {
                                // Checked first so a device already in playback gets its request
                                // at once, without another live stream start.
                                if (timelinePlayback) {

                                    // Devices with a P2P version above 2 get the chosen filter;
                                    // older ones always get 0.
                                    if(deviceInfo.getP2pVersion() > 2){
                                        CPPPPIPCChannelManagement.getInstance()
                                                .userIPCRecordBitmap(
                                                        deviceInfo.UID, startTime, endTime, eventType);
                                    }else{
                                        CPPPPIPCChannelManagement.getInstance()
                                                .userIPCRecordBitmap(
                                                        deviceInfo.UID, startTime, endTime, (byte)0);
                                    }
                                    // For doorbell devices, listening restarts on the UI thread
                                    // only when doorbellPending is set.
                                    if(deviceInfo.isDoolBell){
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (doorbellPending == true) {
                                                    startListening();
                                                }
                                            }
                                        });
                                    }

                                    // A request is sent once; the loop does not wait for the
                                    // reply.
                                    break;
                                }
                                if (!timelinePlayback) {
                                    CPPPPIPCChannelManagement.getInstance()
                                            .StartPPPPLivestream(
                                                    deviceInfo.UID,
                                                    cameraChannel);
                                    // Retries the live stream start once a second until playback
                                    // mode, a lost connection or a newer request ends the loop.
                                    SystemClock.sleep(1000);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }).start();

            }
        }, 1500);
    }

    /**
     * Pauses bitmap playback for the current filter; resumePlayback must use the same eventType to
     * match.
     */
    private void pausePlayback() {
        LogHelper.i("onTouch", "button_say.StartAudio setPausePlay");
        CPPPPIPCChannelManagement.getInstance().PauseBitMapPlayPlayBack(deviceUid, eventType);
    }

    private void resumePlayback() {
        LogHelper.i("onTouch", "button_say.StartAudio setResumePlay");
        CPPPPIPCChannelManagement.getInstance().PauseBitMapResumePlayBack(deviceUid, eventType);
    }

    /**
     * Sends the device's stored network info back with only the DHCP flag changed: static IP on
     * means DHCP off.
     */
    private void applyNetworkInfo() {
        if (progressBar != null) {
            // The progress bar is shown before sending and not hidden here.
            progressBar.show();
        }
        DevIpInfo info = new DevIpInfo(deviceInfo.getDii());
        info.fgDhcp = !useStaticIp;
        CPPPPIPCChannelManagement.getInstance().setNetWorkInfo(deviceInfo.UID, info);
    }

    /**
     * Shows a non-cancelable firmware progress dialog and kicks off its update loop.
     */
    private void showProgressDialog() {
        // Reset so a reopened dialog starts from zero instead of the last value.
        progressValue = 0;
        firmwareDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent)
                .create();
         View vt_pro = firmwareDialog.getLayoutInflater().inflate(
                R.layout.dialog_progress_value, null);
        firmwareDialog.setView(vt_pro);
        progressBar2 = (ProgressBar) vt_pro
                .findViewById(R.id.configure_pb);
        progressText = (TextView) vt_pro
                .findViewById(R.id.configure_tv);
        progressBar2.setMax(125);
        progressText.setText("0" + "%");
        firmwareDialog.setCanceledOnTouchOutside(false);
        firmwareDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(
                            DialogInterface dialog) {
                        // Dismissing the dialog clears the confirmation flag, so a new upgrade
                        // must be confirmed again.
                        isFirmwareConfirmed = false;

                    }
                });
        firmwareDialog.show();
        // The first progress update is queued 2 s after the dialog appears.
        upgradeHandler.sendEmptyMessageDelayed(
                104, 2000);
    }

    /**
     * Builds a three-choice filter dialog; each choice sets eventType, pushes it to the ruler and
     * requests the bitmap again.
     */
    private void showEventFilterDialog() {
        filterDialog = new AlertDialog.Builder(LiveViewYLianIPCActivity.this).create();
        LayoutInflater inflater = filterDialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_ipc_setting_choose, null);
        filterDialog.setView(view);
        TextView tv_title = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView options01_tv = (TextView) view.findViewById(R.id.options01_tv);
        TextView options02_tv = (TextView) view.findViewById(R.id.options02_tv);
        TextView options03_tv = (TextView) view.findViewById(R.id.options03_tv);
        tv_title.setText(getString(R.string.txtRecordfilterSetting));
        options01_tv.setText(getString(R.string.evttype_all));
        options01_tv.setVisibility(View.VISIBLE);
        options02_tv
                .setText(getString(R.string.all_day_record));
        options02_tv.setVisibility(View.VISIBLE);
        options03_tv.setText(getString(R.string.alarm_record));
        options03_tv.setVisibility(View.VISIBLE);
        // The current filter is highlighted; -1 is how (byte) 0xff reads back, so it marks the
        // all-events choice.
        if (eventType == -1) {
            options01_tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        } else if (eventType == 2) {
            options02_tv
                    .setTextColor(getResources().getColor(R.color.blue_light));
        } else if (eventType == 13) {
            options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
        }
        options01_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 0xff cast to byte is -1, which the highlight check and the all-events reply mask
                // both expect.
                eventType = (byte) 0xff;

                filterDialog.dismiss();
                timeline.setCurrentShowEventType(eventType);
                requestRecordBitmap();
            }
        });
        options02_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 matches the event of all-day replies handled in the timeline callback.
                eventType = (byte) 0x02;

                filterDialog.dismiss();
                timeline.setCurrentShowEventType(eventType);
                requestRecordBitmap();
            }
        });
        options03_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 0x0D is 13, the same event the callback routes to the alarm layer.
                eventType = (byte) 0x0D;

                filterDialog.dismiss();
                timeline.setCurrentShowEventType(eventType);
                requestRecordBitmap();
            }
        });
        filterDialog.show();
    }

    /**
     * Saves a snapshot first, while the current frame is still held, then resets the sound state.
     */
    private void closeCamera()
    {
        saveSnapshot();
        resetSoundState();
        LogHelper.i("IOTCamera", "this.mCamera\t\tthis.finish();");
    }

}

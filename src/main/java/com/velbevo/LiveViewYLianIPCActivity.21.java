/*
 * Drives a live-view screen for a networked camera. It starts listening to device audio through a
 * shared AudioBuffer and AudioPlayer, sends PTZ zoom commands, switches from live streaming to
 * timeline playback for a date picked in a popup, and relays music-player buttons to the device.
 * Every device action goes through CPPPPIPCChannelManagement, keyed by deviceUid. Nested
 * listeners, background threads and the timer task share the activity's fields (audioPlaying,
 * musicStatus, musicInfo, the timeline flags) and report back by posting numbered Handler
 * messages. initPopup must run before bindPopupListeners, because the latter attaches listeners to
 * the buttons the former looks up.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.audio.player.AudioBuffer;
import com.audio.player.AudioPlayer;
import com.keeper.keeperlive.R;
import com.ptz.control.PtzMoveListener;
import com.ptz.control.PtzStateListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.MyCamera;
import com.sylato.base.BaseActivity;
import com.sylato.bean.BitMapTimeData;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceMusicInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.util.DateUtils;
import com.sylato.util.LogHelper;
import com.sylato.util.UIFuntionUtil;
import com.sylato.widget.HorizontalListView;
import com.sylato.widget.PTZCtlView;
import com.view.timeline.MyHorizontalScrollView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

/**
 * The activity implements the gesture, touch, PTZ, IOTC, bridge, buffer-clearing and audio-record
 * callback interfaces itself, so views and the SDK call back into this one object.
 */
@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        ViewSwitcher.ViewFactory,
        AudioPlayer.ViewFactoryListener,
        PtzStateListener,
        PtzMoveListener,
        IRegisterIOTCListener,
        getCountBack,
        BridgeService.CallBack_GSetSystemParmCallbackResult,
        BridgeService.PlayInterface,
        ShouldClearBuffer,
        AudioEncoder.AudioRecordResult,
        PTZCtlView.OnSizeChangeListener,
        PTZCtlView.TouchMoveListener {


    @Override
    public void shouldClearBuffer() {
        LogHelper.i("AudioBuffer", "shouldClearBuffer.AudioBuffer.ClearAll");
        if (audioBuffer != null) {
            audioBuffer.clearAll();
        }
    }


    /**
     * Starts listening to device audio. It takes the shared buffer, builds a player on it,
     * releases decoders, empties the buffer, starts playback, runs the hook, and only then asks
     * the channel manager to start the device audio thread. Because the setup holds the activity's
     * monitor, other code synchronizing on the activity never sees a half-built player.
     */
    protected void startAudioTalk() {
        LogHelper.i("onTouch", "button_say.StartAudio");
        synchronized (LiveViewYLianIPCActivity.this) {
            audioBuffer = AudioBuffer.getInstance();
            playbackController = AudioPlayer.create(audioBuffer, this, this);
            releaseDecoders();
            // The buffer is emptied after the decoders are released and before playback starts, so
            // playback begins from an empty queue rather than stale samples.
            audioBuffer.clearAll();
            playbackController.startPlayback();

            onAudioStarted();
            CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_Thread(deviceUid);
        }
        audioPlaying = true;

        // Portrait screens of the UIFuntionUtil layout variant get a fixed "on" image; landscape
        // or other layouts get the selector drawable.
        if (UIFuntionUtil.useUnCludeKeeperView() && !isLandscape) {
            soundButton.setBackgroundResource(R.drawable.live_btn_cctv_on02);
        } else {

            soundButton
                    .setBackgroundResource(R.drawable.selector_live_sound_img);
        }
        audioPlaying = true;


    }


    /**
     * Overridable hook, empty here. It runs after local playback starts and before the device
     * audio thread is requested.
     */
    public void onAudioStarted() {

    }


    private boolean musicVoiceOn;

    /**
     * Orders ImageInfo newest first: a larger lastModifed sorts earlier, and a null item sorts
     * after any non-null one.
     */
    private class ImageInfoComparator implements Comparator {

        public int compareByModifiedTime(ImageInfo lhs, ImageInfo rhs) {
            if (rhs == null) {
                return -1;
            }
            if (lhs == null) {
                return 1;
            }
            // For example, lhs 200 and rhs 100 give diff -100 and return -1, so lhs comes first;
            // equal times return 0. Taking the sign of the long difference avoids the truncation a
            // cast to int would cause on large gaps.
            long diff = rhs.lastModifed - lhs.lastModifed;
            return (diff >= 0) ? (diff > 0) ? 1 : 0 : -1;
        }

        @Override
        public int compare(Object o1, Object o2) {
            // The comparator is raw, so any element that is not an ImageInfo throws
            // ClassCastException here.
            return compareByModifiedTime((ImageInfo) o1, (ImageInfo) o2);
        }

    }

    private ImageView soundButton;
    public MediaCodec mediaCodec;


    /**
     * chooseDialogView must already be inflated, because both buttons and the popup content come
     * from it. The popup spans the full width and takes the content's height.
     */
    protected void initPopup() {
        albumButton = (Button) chooseDialogView.findViewById(R.id.textview_dialog_album);
        cancelButton = (Button) chooseDialogView.findViewById(R.id.textview_dialog_cancel);

        datePopup = new PopupWindow(chooseDialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        datePopup.setFocusable(true);
        datePopup.update();
        // A background drawable is set together with outside-touchable so a touch outside the
        // popup dismisses it; the colour is semi-transparent black.
        datePopup.setBackgroundDrawable(new ColorDrawable(0x66000000));
        datePopup.setOutsideTouchable(true);
    }


    /**
     * Call this only after initPopup; otherwise albumButton and cancelButton are null.
     */
    protected void bindPopupListeners() {
        albumButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The album button leaves live view for timeline playback. It sets the mode flags,
                // stops live streams, listening and talk, then reads the date shown on the wheel
                // and moves the timeline to it.
                forceReload = true;
                isTimelineEnabled = true;
                timelinePlayback = false;
                decodeFlag = false;
                // Live streams, listening and talk are all stopped before record thumbnails are
                // requested at the end of this handler.
                CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
                stopListening();
                stopTalk();
                // The wheel text is parsed with the pattern yyyy-MM-dd HH:mm. For example,
                // 2020-03-05 10:00 gives selectedYear 2020, selectedMonth 2 + 1 = 3 (Calendar
                // months start at 0) and selectedDay 5.
                long time = DateUtils.getLongTime("yyyy-MM-dd HH:mm", timeWheel.a());
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                selectedYear = calendar.get(Calendar.YEAR);
                selectedMonth = calendar.get(Calendar.MONTH) + 1;
                selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

                // A year below 10 makes the timeline reinitialise its date before the three fields
                // are overwritten.
                if (timeline.getCurrentYear() < 10) {
                    timeline.initCurrentDate();
                }
                timeline.setCurrentDay(selectedDay);
                timeline.setCurrentMonth(selectedMonth);
                timeline.setCurrentYear(selectedYear);
                // Invalidate redraws the timeline with the new day, month and year.
                timeline.invalidate();
                if (dateLabel != null)
                    dateLabel.setText("" + DateUtils.getLocalTime(time));
                if (datePopup != null && datePopup.isShowing()) {
                    datePopup.dismiss();
                }
                // Thumbnails are requested last, after the flags, timeline and label already
                // reflect the new date.
                requestRecordBitmap();

            }
        });


        // Cancel only closes the popup; no mode or stream state changes.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (datePopup != null && datePopup.isShowing()) {
                    datePopup.dismiss();
                }
            }
        });
    }


    int timeHour;
    int timeMinite;
    int timeSeconds;
    int brightness;
    int environmentMode;
    boolean wasAudioPlaying;
    boolean stateFlag;
    boolean modeFlag;
    boolean streamFlag;
    boolean longPressed;
    private Monitor monitor;
    public int screenWidth;
    public int screenHeight2;
    AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo;
    private AudioPlayer playbackController;
    private AudioBuffer audioBuffer;
    private DeviceInfo deviceInfo;
    private boolean audioPlaying;
    private boolean isTalking;
    private kankan.wheel.widget.timewheeltools.f timeWheel;
    HorizontalListView horizontalListView;


    /**
     * After release the field is set to null, so repeated calls do nothing and later code can test
     * for null to build a new decoder.
     */
    public void releaseHardDecoder() {
        if (mediaCodec != null) {
            LogHelper.d("MediaCodec", "MediaCodec  MediaFormat releaseHardDecode ");
            mediaCodec.release();
            mediaCodec = null;
        }

    }


    MyHorizontalScrollView timeline;
    private TextView dateLabel;
    protected BitMapTimeData timeData;
    private String deviceUid;
    View chooseDialogView;
    RelativeLayout rootLayout2;


    Bitmap[] bitmapCache;

    boolean timelinePlayback;
    private boolean isTimelineEnabled;
    private boolean forceReload;

    FrameLayout videoContainer;

    int[] pixelBuffer;


    /**
     * Stop flag polled by IdleCheckThread; setting it to true ends that thread's loop.
     */
    boolean finished;

    private boolean isLandscape;
    int frameIndex;
    private Handler eventHandler;
    private Handler uiHandler;
    private Handler holdHandler;
    private PopupWindow datePopup;
    private Button albumButton;
    private Button cancelButton;

    /**
     * Reference time for the 60-second check in IdleCheckThread, which resets it each time the
     * interval passes.
     */
    private long lastActivityTime;
    private boolean isWifiSuccess;
    private boolean decodeFlag;

    private Handler musicHandler;
    /**
     * Device music state. MusicProgressTask advances progress only at 0, and the pause button
     * sends command 1 at 0, 3 or 4.
     */
    private int musicStatus;
    /**
     * Counts status queries sent once progress has reached the track's end. It is capped at 20 and
     * reset to 0 when progress advances again.
     */
    private int musicStatusRetries;
    private DeviceMusicInfo musicInfo;
    /**
     * Read by the play-mode button as the current mode index, 0 to 3.
     */
    private int defaultVolume;
    String deviceName;
    int selectedYear;
    int selectedMonth;
    int selectedDay;


    /**
     * Adapter over a list of strings. Each row is disabled, and recycled rows reuse a cached
     * holder.
     */
    private class ListAdapter extends BaseAdapter {
        private List<String> items = new ArrayList<String>();
        private Context context;

        public ListAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public boolean isEnabled(int position) {
            // Returning false for every position makes all rows non-clickable.
            return false;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated, with no parent, only when there is no recycled view; the holder
            // rides in the view's tag so later calls skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);

                holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.subTitleView = (TextView) convertView.findViewById(R.id.tvSubTitle);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the title is filled, through string concatenation, so a null entry shows as
            // "null"; the subtitle keeps its inflated content.
            holder.titleView.setText("" + getItem(position));
            return convertView;
        }


        class ViewHolder {
            TextView titleView;
            TextView subTitleView;
        }


    }

    /**
     * Step counter checked by the zoom buttons against the limit of 40.
     */
    private int zoomStep;
    float zoomScale;

    /**
     * Handles the zoom-in and zoom-out buttons. A PTZ command (24 for amplify, 23 for narrow) is
     * sent only when the monitor is visible and the device reports auto-focus support; message 105
     * then goes to holdHandler after 400 ms.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image_control_amplification_llayout:

                    if (monitor != null) {
                        if (monitor.getVisibility() == View.VISIBLE) {
                            if (deviceInfo != null && deviceInfo.getFgSupportAutoFocus() == 1) {
                                // Sends below step 40, and at exactly 40 only when the monitor is
                                // unscaled. Examples: step 39 sends; step 40 at scale 1.0 sends;
                                // step 40 at scale 1.5 or step 41 sends nothing.
                                if (zoomStep < 40) {
                                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 24);
                                    holdHandler.sendEmptyMessageDelayed(105, 400);//持续
                                } else if (zoomStep == 40 && monitor.getCurrentScaleFloat() == 1.0f) {
                                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 24);
                                    holdHandler.sendEmptyMessageDelayed(105, 400);//持续
                                }
                            }
                        }
                    }
                    break;
                case R.id.image_control_narrow_llayout:

                    if (monitor != null) {
                        if (monitor.getVisibility() == View.VISIBLE) {
                            if (deviceInfo != null && deviceInfo.getFgSupportAutoFocus() == 1) {
                                // The same gating as the amplify case, with command 23.
                                if (zoomStep < 40) {
                                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 23);
                                    holdHandler.sendEmptyMessageDelayed(105, 400);//持续
                                } else if (zoomStep == 40 && monitor.getCurrentScaleFloat() == 1.0f) {
                                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 23);
                                    holdHandler.sendEmptyMessageDelayed(105, 400);//持续
                                }
                            }
                        }
                    }

                    break;
            }

        }
    }


    // Once a minute, posts message 123 if Wi-Fi setup has not succeeded, then stops.
    class IdleCheckThread extends Thread {

        /**
         * Must be assigned before the thread starts, because run dereferences it on the first
         * pass.
         */
        LiveViewYLianIPCActivity activity;

        @Override
        public void run() {
            // The loop re-checks continuously without sleeping. For example, lastActivityTime 0
            // and a current time of 60001 exceeds 60000, so if Wi-Fi setup has not succeeded, 123
            // is posted and finished ends the loop. If setup has succeeded, only the timestamp is
            // reset and looping continues.
            while (true) {
                if (System.currentTimeMillis() - activity.lastActivityTime > 60000) {
                    if (!activity.isWifiSuccess) {
                        Message m = new Message();
                        m.what = 123;
                        activity.eventHandler.sendMessage(m);
                        activity.isWifiSuccess = false;
                        activity.finished = true;
                    }
                    activity.lastActivityTime = System.currentTimeMillis();
                }
                if (activity.finished) {
                    break;
                }
            }
        }

    }

    /**
     * Initialises the decoder, converts the device snapshot with ByteUtil.get420, then posts 1238.
     * snapshotData is assigned before the message is sent, so the handler can read it; deviceInfo
     * must be non-null.
     */
    class SnapshotThread extends Thread {
        @Override
        public void run() {
            initMediaDecoder();
            snapshotData = ByteUtil.get420(deviceInfo.getSnapshot());
            uiHandler.sendEmptyMessage(1238);
        }

    }

    private byte[] snapshotData;

    /**
     * Each run advances the locally tracked play position by one second while status is 0. At the
     * track's end it polls the device for status instead. The task reaches the activity through
     * its activity field, which must be set before scheduling.
     */
    class MusicProgressTask extends TimerTask {

        LiveViewYLianIPCActivity activity;

        @Override
        public void run() {

            if (activity.musicStatus == 0) {
                if (activity.musicInfo != null) {
                    // For example, with current 179 and total 180, the position becomes 180 and
                    // 104 is posted. The next run finds 180 not below 180 and queries status,
                    // raising retries to 1; querying stops after 20 until progress moves again.
                    if (activity.musicInfo.getCur_play_sec() < activity.musicInfo.getTotal_time_sec()) {
                        activity.musicInfo.setCur_play_sec(activity.musicInfo.getCur_play_sec() + 1);
                        activity.musicHandler.sendEmptyMessage(104);
                        if (activity.musicStatusRetries > 0) {
                            activity.musicStatusRetries = 0;
                        }
                    } else {
                        if (activity.musicStatusRetries < 20) {
                            CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                            activity.musicStatusRetries++;
                        }
                    }


                }
            }
        }

    }

    /**
     * Talk gestures: a press shows a hint, a long press starts talk unless the camera is in
     * timeline playback, and a single tap toggles talk on duplex devices.
     */
    public class TalkGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            showToast(getString(R.string.hd_talk));
            return false;
        }

        @Override
        public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            MyCamera camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
            // Talk is refused only when the camera is shown, not live-streaming, and the activity
            // is in timeline playback.
            if (camera != null && camera.isShowing() && !camera.isStartLiveStream() && timelinePlayback) {
                showToast(getString(R.string.is_timeline_playback));
            } else {
                longPressed = true;
                // Records whether listening was on when the long press began. Both branches start
                // talk; the second only adds a duplex hint, and its condition always holds when
                // reached.
                wasAudioPlaying = audioPlaying;
                if (audioPlaying) {
                    startTalk();
                } else if (!audioPlaying) {
                    if (deviceInfo.getFgSupportAudioDuplex() != 0) {
                        showToast(R.string.SupportAudioDuplex);
                    }
                    startTalk();
                }
            }
        }

        @Override
        public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Only devices reporting duplex support react to a tap, toggling between starting and
            // stopping talk based on talking.
            if (deviceInfo.getFgSupportAudioDuplex() != 0) {
                if (!talking) {
                    startTalk();
                } else {
                    stopTalk();
                }
            }
            return false;
        }
    }

    /**
     * Maps each music button to a device command: previous 3, play/pause 1, next 4; it also
     * toggles favourites, flips the local voice flag, or opens the playlist or library screens.
     */
    private class MusicControlListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.play_last_ll://上一曲
                    if (musicInfo == null) {
                        showToast(R.string.no_music_tip);
                        // Return and break behave the same in these guards, since nothing follows
                        // the switch.
                        return;
                    }
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 3);
                    break;
                case R.id.play_pause_ok_ll://暂停
                    if (musicInfo == null) {
                        showToast(R.string.no_music_tip);
                        break;
                    }
                    // Status 1 and 2 send nothing; 0, 3 and 4 all send command 1.
                    if (musicStatus == 0) {
                        CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 1);
                    } else if (musicStatus == 1) {

                    } else if (musicStatus == 2) {

                    } else if (musicStatus == 3 || musicStatus == 4) {
                        CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 1);
                    }
                    break;

                case R.id.play_next_ll://下一首
                    if (musicInfo == null) {
                        showToast(R.string.no_music_tip);
                        return;
                    }
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 4);
                    break;
                case R.id.music_collection_img://是否收藏歌曲
                    if (musicInfo == null) {
                        showToast(R.string.no_music_tip);
                        return;
                    }
                    if (musicInfo.isCollection()) {
                        // Removal takes a list, so the single track id is wrapped in one.
                        List<Integer> trackids = new ArrayList<Integer>();
                        trackids.add(musicInfo.getTrack_id());
                        CPPPPIPCChannelManagement.getInstance().delFavoriteTrack(deviceUid, trackids);
                    } else {
                        CPPPPIPCChannelManagement.getInstance().addFavoriteTrack(deviceUid, musicInfo.getTrack_id(), musicInfo.getSongName(), musicInfo.getDownloadedState());
                    }
                    break;
                case R.id.music_voice_ll:
                    musicVoiceOn = !musicVoiceOn;
                    updateVoiceView();
                    break;
                case R.id.musci_menu:
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The playlist screen receives only the UID string, while the library screen
                    // below receives the whole serialised DeviceInfo.
                    bundle.putString("dev_uid", deviceInfo.UID);
                    intent.putExtras(bundle);
                    intent.setClass(LiveViewYLianIPCActivity.this, MusicPlayListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.music_ku:

                    Intent stortIntent = new Intent(LiveViewYLianIPCActivity.this, MusicLibraryActivity.class);
                    Bundle bundles = new Bundle();
                    bundles.putSerializable("deviceInfo", deviceInfo);
                    stortIntent.putExtras(bundles);
                    startActivity(stortIntent);

                    break;
                case R.id.music_play_mode_ll://播放模式
                    if (musicInfo == null) {
                        showToast(R.string.no_music_tip);
                        return;
                    }
                    // Cycles the play mode 0 -> 1 -> 2 -> 3 -> 0
                    if (defaultVolume == 0) {
                        CPPPPIPCChannelManagement.getInstance().setMusicPlayMode(deviceUid, 1);
                    } else if (defaultVolume == 1) {
                        CPPPPIPCChannelManagement.getInstance().setMusicPlayMode(deviceUid, 2);
                    } else if (defaultVolume == 2) {
                        CPPPPIPCChannelManagement.getInstance().setMusicPlayMode(deviceUid, 3);
                    } else if (defaultVolume == 3) {
                        CPPPPIPCChannelManagement.getInstance().setMusicPlayMode(deviceUid, 0);
                    }
                    // The mode just sent becomes the current one, so the next tap moves on from it.
                    updateMusicOrderIcon((defaultVolume + 1) % 4);

                    break;
            }
        }

    }


}

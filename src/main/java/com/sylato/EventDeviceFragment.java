/*
 * Lists a camera's recorded events for a chosen time range and plays a selected one back with
 * video and audio. The filter popup receives mHandler and reports a search as MSG_SEARCH_EVENT.
 * searchEventList then asks MainCameraFragment.channelManagement for records, and each record
 * callback is posted as message 793 until the results end. Tapping a row starts playback. Frames
 * from callBackH264Data are decoded into a two-bitmap ring and posted as message 99 to handler,
 * which draws them and moves the seek bar. Control replies come back as message 797 and drive
 * mMediaState and the pause button. Callbacks reach this fragment only while it is registered
 * through setPlayInterface in onResume and onHiddenChanged, and it is unregistered in onPause or
 * when hidden.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.decoder.xiaomi.H264Decoder;
import com.keeper.keeperlive.R;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.base.BaseContentFragment;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.AudioPlayer;
import com.sylato.util.CustomBuffer;
import com.sylato.util.CustomBufferData;
import com.sylato.util.CustomBufferHead;
import com.sylato.util.DateUtils;
import com.sylato.util.SavePhoto;
import com.sylato.util.ToastUtils;
import com.sylato.widget.PopEventScreening;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Serves both as the list and player screen and as the receiver of every device callback, so
 * callback threads and the main thread share list, bitmap, decodeLost and the audio buffer.
 */
public class EventDeviceFragment extends BaseContentFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener,BridgeService.PlayInterface,getCountBack{
	/**
	 * Message code MyHandler treats as "run a search"; its bundle carries startTime, endTime,
	 * eventType and, when the camera list is offered, deviceUid.
	 */
	public static final int MSG_SEARCH_EVENT = 1001;
	/**
	 * Shared instance handed out by getInstance; it stays null until the first call.
	 */
	public static EventDeviceFragment eventDeviceFragment = null;  
	private ImageView back;
	private ImageView rightImg;
	private ImageView snapShotIcon;
	private FrameLayout monitorLayout;
	
	private ListView lvEventList;
	private EventAdapter mAdapter;

	private PopEventScreening mScreenEventWindow;
	/**
	 * Search range in milliseconds, kept so the popup reopens with it and the summary line can
	 * show it; searchEventList converts it to seconds.
	 */
	private long mStartTime = 0;
	private long mEndTime = 0;
	/**
	 * Camera whose events are listed and played; replaced on every search and used by every
	 * playback and audio request.
	 */
	private String mUid = "";
	private int mEventType = -1;
	private DeviceInfo deviceInfo;
	private int mCameraChannel = -1;
	/**
	 * Holds EventInfo rows and is the same object the adapter reads. MyHandler changes it only on
	 * the main thread and then calls notifyDataSetChanged.
	 */
	public List list = Collections.synchronizedList(new ArrayList());
	/**
	 * True from a search request until a record with datein_sec <= 0 arrives; the 15 second
	 * runnable in searchEventList only fills the summary while it is still true.
	 */
	private Boolean mIsSearchingEvent = false;
	private LinearLayout ll_event_count, event_no_tip_ll;
	private TextView tv_event_searchtime, tv_event_count;
	private ProgressDialog progressDialog;
	private String uid;
	/**
	 * Maps a row position to the day it shows as a header, so each day's header is drawn on only
	 * one row; cleared on each search.
	 */
	private Map<Integer, String> dateMap = new HashMap<Integer, String>();
	int currentseek = 0;
	private int reseek = 0;
	/**
	 * onItemClick handles taps only while this is false.
	 */
	private boolean isPlayClick = false;
	/**
	 * Stays true until onCreateView finishes, so setIsShowOne opens the popup only once the views
	 * exist.
	 */
	private boolean isFirst = true;
	/**
	 * Last playback second shown, so the time label and seek bar update once per second rather
	 * than once per frame.
	 */
	private long timeseclast = 0;
	/**
	 * Click times in milliseconds used to ignore a row tap that comes within 1000 ms of the one
	 * before.
	 */
	long LastClickTime = 0;
	long ThisClickTime = 0;
	/**
	 * Index of the highlighted row, or -1 before any row is chosen; its isselect flag is cleared
	 * on the next tap.
	 */
	int poslast = -1;

	private long timelast = System.currentTimeMillis();
	
	/**
	 * When true the popup offers the camera list and the camera comes from the popup's deviceUid;
	 * otherwise the uid passed to setUID is used.
	 */
	private boolean isShowOne;
	private MyHandler mHandler;
	public void setUID(String uid){
		this.uid = uid; 
	}
	
	/**
	 * If the view already exists, the popup is opened again at once so it reflects the new
	 * camera-list setting.
	 */
	public void setIsShowOne(boolean isShowOne){
		this.isShowOne = isShowOne;
		if (!isFirst&&rightImg != null&&mHandler != null) {
			showScreenEventWindow();
		}
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static EventDeviceFragment getInstance() {
        Log.i("IOTCamera", "====into  eventDeviceFragment camera====");
        if (eventDeviceFragment == null)
        	eventDeviceFragment = new EventDeviceFragment();
        return eventDeviceFragment;
    }
	
	/**
	 * Its events reference is the fragment's list, so rows follow the list's order: newest first
	 * once a search is sorted.
	 */
	private class EventAdapter extends BaseAdapter {
		private Context context;
		private List<EventInfo> events;

		public EventAdapter(Context context, List<EventInfo> events) {
			this.context = context;
			this.events = events;
		}

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Object getItem(int position) {
			return events.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			LinearLayout ll_event_title;
			TextView tv_event_day, tv_event_weekday, tv_event_name,
					tv_device_name, tv_event_time;
			ImageView imgview_background;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row through its ViewHolder, so findViewById runs only when a row
			// is first inflated.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_event_list, null);
				holder.ll_event_title = (LinearLayout) convertView.findViewById(R.id.ll_event_title);
				holder.tv_event_day = (TextView) convertView.findViewById(R.id.tv_event_day);
				holder.tv_event_weekday = (TextView) convertView.findViewById(R.id.tv_event_weekday);
				holder.tv_event_name = (TextView) convertView.findViewById(R.id.tv_event_name);
				holder.tv_device_name = (TextView) convertView.findViewById(R.id.tv_device_name);
				holder.tv_event_time = (TextView) convertView.findViewById(R.id.tv_event_time);
				holder.imgview_background = (ImageView) convertView.findViewById(R.id.imgview_background);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			EventInfo event = events.get(position);
			// EventTime is in seconds; multiplying by 1000L in long math keeps a value such as
			// 1,700,000,000 from overflowing int when turned into milliseconds.
			String date = DateUtils.getStringTime(event.EventTime * 1000L, "yyyy-MM-dd HH:mm:ss");
			// The first 10 characters of "yyyy-MM-dd HH:mm:ss" are the "yyyy-MM-dd" day used for
			// the header.
			String datetitle = date.substring(0, 10);
			String dateevent = date;
			// The first position rendered for a day claims that day's header. For example, with
			// rows 0 and 1 on the same day, rendering 0 stores {0: day}. Row 1 then finds the day
			// already taken but not its own position, so its header is hidden, and a later
			// re-render of row 0 shows the header again.
			if (!dateMap.containsValue(datetitle)) {
				holder.ll_event_title.setVisibility(View.VISIBLE);
				holder.tv_event_day.setText(datetitle);
				dateMap.put(position, datetitle);
			} else {
				if (dateMap.containsKey(position)) { // 判断是否包含该键值对
					holder.ll_event_title.setVisibility(View.VISIBLE);
					holder.tv_event_day.setText(datetitle);
				} else {
					holder.ll_event_title.setVisibility(View.GONE);
				}
			}
			
			// Marks the row set as selected by onItemClick with a background image.
			if(event.isselect)
				holder.imgview_background.setVisibility(View.VISIBLE);
			else holder.imgview_background.setVisibility(View.GONE);
			
			holder.tv_event_name.setText(MainCameraFragment.getEventType(context, event.EventType, false));
			// deviceInfo is set by the search that filled the list, so every row shows that one
			// camera's name.
			holder.tv_device_name.setText(deviceInfo.nickName);
			holder.tv_event_time.setText(dateevent);

			return convertView;
		}

	}

	/**
	 * Main-thread handler for photo-save results (198; SavePhoto is given this handler),
	 * decoded-frame ticks (99, from callBackH264Data) and playback control replies (797, from
	 * callBack_PlayBackControlResult).
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			try {

			Bundle bundle = msg.getData();
			bundle.getByteArray("data");
				if (msg.what == 198) {
					ToastUtils.showShort(getActivity(), getText(R.string.save_photo));
				}else  if(msg.what == 99){
					// Playback second of the frame, put in the bundle by callBackH264Data.
					int timesec = bundle.getInt("timesec");
					// bitmap is the newest decoded frame; if the last decode failed it is still
					// the previous one.
					if(bitmap != null){
						monitor.receiveFrameData(bitmap);
						try{
							Thread.sleep(5);
						}catch (InterruptedException e){
							e.printStackTrace();
						}
					}
					
					// Updates only when the second changes. The label shows one second ahead:
					// timesec 59 becomes "00:01:00".
					if(nowTime != null && timeseclast != timesec){						
						String texttime = secToTime(timesec+1);
						Log.d("ddd", "  timesec ="+timesec+"ss = texttime ="+texttime);
						timeseclast = timesec;
						nowTime.setText(texttime+"");

						mSeekBar.setProgress(timesec);
						// Hides the spinner that setUpBottomView shows when playback is requested,
						// once frame times start arriving.
						progress.setVisibility(View.GONE);
						mSeekBar.setProgress(timesec);
						currentseek = timesec;
					}
				}else if(msg.what == 797){
					int paramType = bundle.getInt("paramType");
					int result = bundle.getInt("result");
					// A result of -1 resets the player to stopped at 00:00:00 and skips the reply
					// switch.
					if(result == -1){						
						 mMediaState = MediaState.Stop;
							refreshPauseBtn();
							nowTime.setText(secToTime(0));
							mSeekBar.setProgress(0);
							return;
					}
					switch (paramType) {
						case 16:{
							Log.v("deviceinfo", "AVIOCTRL_RECORD_PLAY_START");
							
							// The start reply cancels the 5 second runnableRef posted in
							// onItemClick, so its timeout toast is not shown.
							if (mMediaState != MediaState.Playing) {
								this.removeCallbacks(runnableRef);
								mMediaState = MediaState.Playing;
								refreshPauseBtn();
							}							
						}
						break;
						case 7:{
							Log.v("deviceinfo", "AVIOCTRL_RECORD_PLAY_END");
							// Once set, countback stops sending pause and resume requests.
							isPlayEnd = true;
						}
						break;
						case 0:{
							Log.v("deviceinfo", "AVIOCTRL_RECORD_PLAY_PAUSE");
							// A pause reply shows the paused state; the resume reply (6) shows
							// playing.
							if (mMediaState == MediaState.Playing) {
								mMediaState = MediaState.Pause;
							}
							refreshPauseBtn();
						}
						break;
						case 6:{
							mMediaState = MediaState.Playing;
							refreshPauseBtn();
						}
						break;
						case 1:{
							Log.v("deviceinfo", "AVIOCTRL_RECORD_PLAY_STOP");
							
						}
						break;
					}
				}
				super.handleMessage(msg);
			}catch (Exception e){
				e.printStackTrace();
			}
	}
	};
	
	  private boolean isHorizontal;	  
	/**
	 * Runs 5 seconds after a row is tapped unless a start reply removed it. While mPlaybackChannel
	 * is below zero and the state is still Stop, it shows the timeout toast.
	 */
	private Runnable   runnableRef = new Runnable() {		
		@Override
		public void run() {
			if(mPlaybackChannel<0 && mMediaState == MediaState.Stop){			
				mMediaState = MediaState.Stop;
				ToastUtils.showShort(getActivity(), R.string.tips_play_record_timeout);
			}
			refreshPauseBtn();
		}
	};

	private TextView nowTime, totalTime;
	private ImageView pause, close_palyback;
	private SeekBar mSeekBar;
	private Monitor monitor = null;
	private TextView  title;
	private ProgressBar progress ,listprogress;
	private boolean replayseek = false;
	private ImageButton iv_full_screen;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    setTitle(R.string.menu_title);
	    AudioBuffer = new CustomBuffer();
		audioPlayer = new AudioPlayer(AudioBuffer);
	}
	@Override
	public void onStart() {
		super.onStart();
		Log.i("IOTCamera", "====into  eventDeviceFragment camera= onStart===");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = View.inflate(getActivity(), R.layout.fragment_screening_event, null);
		// The popup and the Monitor both report through this handler, and the search and message
		// callbacks post to it, so it has to exist before onResume registers the play interface.
		mHandler = new MyHandler();
		back = (ImageView) v.findViewById(R.id.back);
		back.setImageResource(R.drawable.title_bar_guide_top_menu_press);
		back.setVisibility(View.VISIBLE);
		
		title = (TextView) v.findViewById(R.id.title);
		title.setText(getResources().getString(R.string.event));
		
		rightImg = (ImageView) v.findViewById(R.id.right_image2);
		rightImg.setVisibility(View.VISIBLE);
		rightImg.setImageResource(R.drawable.selector_screening_event);
		rightImg.setOnClickListener(this);
		
		snapShotIcon = (ImageView) v.findViewById(R.id.right_image);
		snapShotIcon.setImageResource(R.drawable.selector_live_camera_img);
		snapShotIcon.setOnClickListener(this);
		snapShotIcon.setVisibility(View.GONE);
		
		event_no_tip_ll = (LinearLayout) v.findViewById(R.id.event_no_tip_ll);
		v.findViewById(R.id.left_ll).setOnClickListener(this);
				
		ll_event_count = (LinearLayout) v.findViewById(R.id.ll_event_count);
		tv_event_searchtime = (TextView) v.findViewById(R.id.tv_event_searchtime);
		tv_event_count = (TextView) v.findViewById(R.id.tv_event_count);
		
		lvEventList = (ListView) v.findViewById(R.id.lstEventList);
		mAdapter = new EventAdapter(getActivity(), list);
		lvEventList.setAdapter(mAdapter);
		// Opened from the menu, no camera is chosen: the filter offers the cameras, as the event screen does.
		if (uid == null || uid.length() == 0) {
			isShowOne = true;
		}
		// Posting waits until the anchor view is attached, which showAsDropDown needs, so the
		// filter popup opens as soon as the screen appears.
		if (rightImg != null) {
			rightImg.post(new Runnable() {
				@Override
				public void run() {
					showScreenEventWindow();
				}
			});
		}
		lvEventList.setOnItemClickListener(this);
		
		nowTime = (TextView) v.findViewById(R.id.nowTime);
		totalTime = (TextView) v.findViewById(R.id.totalTime);
		mSeekBar = (SeekBar) v.findViewById(R.id.seek_bar);
		progress = (ProgressBar) v.findViewById(R.id.progress);
		listprogress = (ProgressBar) v.findViewById(R.id.listprogress);
		monitor = (Monitor) v.findViewById(R.id.monitorLayout1);
		// event_timelength is 0 until an event is chosen, so the seek bar starts with no range.
		mSeekBar.setMax(event_timelength);
		
		pause = (ImageView) v.findViewById(R.id.pause);
		close_palyback = (ImageView) v.findViewById(R.id.close_palyback);
		monitorLayout = (FrameLayout) v.findViewById(R.id.monitorLayout);
		iv_full_screen = (ImageButton) v.findViewById(R.id.iv_full_screen);
		iv_full_screen.setOnClickListener(this);

		isFirst = false;
		return v;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void showScreenEventWindow() {
			// Builds a new popup on each call, passing mHandler and the last range so its result
			// comes back as MSG_SEARCH_EVENT.
			mScreenEventWindow = new PopEventScreening(getActivity(),
					rightImg, mHandler, mStartTime, mEndTime);
			mScreenEventWindow.showAsDropDown(rightImg);
		mScreenEventWindow.setIsShwoCameraList(isShowOne);
	}

	@Override
	public void onDestroyView() {
		dimssPopupWindow(mScreenEventWindow);
		super.onDestroyView();
	}
	
	/**
	 * Dismisses the window only if it exists and is showing, so it can be called with null or
	 * after the window has closed.
	 */
	private void dimssPopupWindow(PopupWindow window) {
		if (window != null
				&& window.isShowing()) {
			window.dismiss();
		}
	}

	/**
	 * Every key is consumed because this always returns true; only back does anything, toggling
	 * the sliding menu and closing the filter popup.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			super.toggleSlidingMenu();
			if (mScreenEventWindow != null) {
				mScreenEventWindow.dismiss();
			}

		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_full_screen:
			setScreen();
			break;
		case R.id.left_ll:
			if (getActivity() instanceof MainActivity) {
				// Leaving the screen stops device playback and audio unless nothing is playing.
				if (mMediaState != MediaState.Stop) {
					MainCameraFragment.channelManagement.StopPlayBack(mUid, mEvtTime2);
					StopAudio();
				}
				MainActivity fca = (MainActivity) getActivity();
				fca.toggle();
			}
			break;
			
		case R.id.right_image2:
			showScreenEventWindow();
			break;
			
		case R.id.right_image:
			// Saves the newest decoded frame; SavePhoto reports through handler, which shows the
			// 198 toast.
			SavePhoto savePhoto = new SavePhoto(bitmap, deviceInfo,getActivity(),handler);
			savePhoto.savePhotoToSystem();
			break;
		default:
			break;
		}
	}	
	
	private void setScreen(){
		Log.v("SAvEvent", " mMediaState = "+mMediaState);
		// Stops local audio output here, since the opened activity plays the event itself using
		// the uid and the selected EventInfo, which can travel in the Intent because it is
		// Serializable.
		audioPlayer.Stop = true;
		// Full screen is the event screen's landscape mode, playing the selected event.
		Intent intent = new Intent(getActivity(), EventDeviceShowUpActivity.class);
		intent.putExtra("dev_uid", mUid);
		intent.putExtra("event", selectedEvent);
		startActivity(intent);
	}
	
	private EventInfo selectedEvent;
	private long mEvtTime2 = 0;	
	private int event_timelength = 0;
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// The offline toast is only a warning; the tap still goes on to request playback.
		if(deviceInfo != null && deviceInfo.connectionStatus != 2){
			ToastUtils.showShort(getActivity(), R.string.this_camera_offline);
		}
		if(list.size() ==0 || list.size() < pos){
			
		}else if(!isPlayClick){
			
			ThisClickTime = System.currentTimeMillis();
			// Debounce: a tap at 10,000 ms sets LastClickTime, and a second tap at 10,600 ms
			// returns without doing anything.
			if (ThisClickTime - LastClickTime >= 1000) {
				LastClickTime = ThisClickTime;
			} else {
				return;
			}
		
			// Clears the highlight of the previous row before marking the new one.
			if(poslast >= 0 && poslast < list.size()){
				EventInfo eii = (EventInfo) list.get(poslast);
				eii.isselect = false;
			}
			
			if (pos >= 0) {
				ll_event_count.setVisibility(View.GONE);
				monitorLayout.setVisibility(View.VISIBLE);
				snapShotIcon.setVisibility(View.VISIBLE);
				
				selectedEvent = (EventInfo) list.get(pos);
				mEvtTime2 = selectedEvent.EventTime;
				// Mp4Time is the clip length in seconds; 90 gives a seek bar of 0 to 90 and a
				// total of "00:01:30".
				event_timelength = selectedEvent.Mp4Time;
				poslast = pos;
				selectedEvent.isselect = true;
				mSeekBar.setMax(event_timelength);
				monitor.setMaxZoom(3);
				totalTime.setText(secToTime(event_timelength));
				
				setUpBottomView();
				try{				  
					Thread.sleep(100);
				}catch (InterruptedException e){
					e.printStackTrace();
				}
				
				// Playback is requested by camera and event start second, and device audio starts
				// right after it.
				MainCameraFragment.channelManagement.StartPlayBack(mUid, mEvtTime2);
				StartAudio();
				monitor.mEnableDither = true;
				if (deviceInfo != null) {
					monitor.attachCamera(deviceInfo.snapshot);
				}else{
					monitor.attachCamera(null);
				}
				// Stays Stop until the start reply in handler sets Playing; if that reply has not
				// come within 5 seconds, runnableRef shows the timeout toast.
				mMediaState = MediaState.Stop;
				handler.postDelayed(runnableRef, 5000);			
				
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Synchronized on this, like the audio blocks in StartAudio and StopAudio. Playback and audio
	 * are stopped only once an event has been chosen (mEvtTime2 not 0), and the list summary
	 * replaces the player.
	 */
	private synchronized void quit() {
		Log.v("SAvEvent", "quit = true");
		
		if(monitor != null){			
			monitor.deattachCamera();
		}
		Log.v("deviceinfo", " PlaybackActivity.this.quit(2)");
		if(mEvtTime2 != 0){			
			StopAudio();
			MainCameraFragment.channelManagement.StopPlayBack(mUid, mEvtTime2);
		}
		monitorLayout.setVisibility(View.GONE);
		ll_event_count.setVisibility(View.VISIBLE);
		snapShotIcon.setVisibility(View.GONE);
	}
	
	@Override
	public void onResume() {
		// Registers for callbacks again on resume; onPause and onHiddenChanged clear the
		// registration, so frames and records arrive only while the screen is active.
		super.onResume();
		Log.v("SAvEvent", "onResume  mMediaState ="+mMediaState);
		
		monitor.setMaxZoom(3);
		totalTime.setText(secToTime(event_timelength));
		refreshPauseBtn();
		isHorizontal = true;
		monitor.setIsHorizontal(isHorizontal);
		monitor.setHandle(mHandler);
		monitor.setMaxZoom(3);
		monitor.mEnableDither = true;
		if (deviceInfo != null) {
			monitor.attachCamera(deviceInfo.snapshot);
		}
		audioPlayer.Stop = false;
		MainCameraFragment.channelManagement.setPlayInterface(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Runs on the main thread and takes filter results, connection messages forwarded by
	 * callBackMessageNotify (msgType as what), and record-search rows (793).
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
				case MSG_SEARCH_EVENT:{
					Bundle bundle = msg.getData();
					mStartTime = bundle.getLong("startTime");
					mEndTime = bundle.getLong("endTime");
					// With the camera list offered the popup's choice wins; otherwise the uid from
					// setUID is searched.
					if(isShowOne){
						mUid = bundle.getString("deviceUid");
					}else{
						mUid = uid;
					}
					
					mEventType = bundle.getInt("eventType");
					ll_event_count.setVisibility(View.GONE);
					event_no_tip_ll.setVisibility(View.GONE);
					
					// Stops at the device whose UID matches mUid, leaving deviceInfo and
					// mCameraChannel set to it for the rows and playback.
					for (DeviceInfo device : MainCameraFragment.DeviceList) {
						deviceInfo = device;
						if (mUid.equalsIgnoreCase(deviceInfo.UID)) {
							mCameraChannel = deviceInfo.channelIndex;
							break;
						}
					}

					dimssPopupWindow(mScreenEventWindow);
					
					searchEventList(mStartTime, mEndTime, mEventType);
					break;
				}
			case 0:
				Bundle b = msg.getData();
				int paramType = b.getInt("msgparam");
				// For message type 0, these parameter values show the connection-failed toast and
				// end playback through quit.
				if (paramType == 5 || paramType == 3 || paramType == 6
						|| paramType == 7 || paramType == 8) {
					Toast.makeText(EventDeviceFragment.this.getActivity(), EventDeviceFragment.this.getActivity().getText(R.string.connstus_connection_failed), 
							Toast.LENGTH_SHORT).show();
					quit();
                }
				break;
			case 2:
				Bundle bundle = msg.getData();
				bundle.getByteArray("data");
				// Bundle.getInt returns 0 for a missing key, and bundles from
				// callBackMessageNotify hold only msgparam and did, so such messages always
				// refresh the summary.
				int sessionChannel = bundle.getInt("sessionChannel");
				if (sessionChannel == 0) {
					ll_event_count.setVisibility(View.VISIBLE);
					tv_event_searchtime.setText(DateUtils
							.getStringTime(mStartTime,"MM/dd/HH:mm")
							+ "~" + DateUtils.getStringTime(mEndTime,"MM/dd/HH:mm"));
					tv_event_count
							.setText("" + getText(R.string.select_filter)
									+ list.size());
					setNoEventTip();
					mAdapter.notifyDataSetChanged();
				}
				break;			
			case 3:
			case 4:
			case 5:
			case 6:
			case 8:
				// These message types refresh the range and count line with whatever rows have
				// arrived so far.
				ll_event_count.setVisibility(View.VISIBLE);
				tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime,"MM/dd/HH:mm")
						+ "~" + DateUtils.getStringTime(mEndTime,"MM/dd/HH:mm"));
				tv_event_count.setText("" + getText(R.string.select_filter)+ list.size());
				setNoEventTip();
				mAdapter.notifyDataSetChanged();
				break;
			case 793:
				Bundle b3 = msg.getData();
				int datein_sec = b3.getInt("datein_sec");
				int event = b3.getInt("event");
				int status = b3.getInt("status");
				int filesize = b3.getInt("filesize");
				int length = b3.getInt("length");
				b3.getInt("count");
				int end = b3.getInt("end");	
				Log.v("SAvEvent", "index + var3size = " + datein_sec
								+ "  ,status =" + status + " ,length = "+length +" ,end = "+end +
								"    ,list.size() ="+list.size());
				// A positive time with end 0 appends a row. A positive time with end set sorts and
				// shows the rows but leaves the search open. A time of 0 or less sorts, shows and
				// closes the search.
				if(datein_sec > 0){
				if(end == 0){
					// length is narrowed to short to become Mp4Time, the clip length that sizes
					// the seek bar.
					list.add(new EventInfo(event, datein_sec,status,(short) length,filesize));
				}else{
					// compareTo puts larger EventTime first, so the newest event is at the top.
					Collections.sort(list);
					ll_event_count.setVisibility(View.VISIBLE);
					setNoEventTip();
					tv_event_searchtime.setText(DateUtils
							.getStringTime(mStartTime,"MM/dd/HH/mm")
							+ "~" + DateUtils.getStringTime(mEndTime,"MM/dd/HH/mm"));
					tv_event_count
							.setText("" + getText(R.string.select_filter)
									+ list.size());
					mAdapter.notifyDataSetChanged();
					if(progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
				}				
				}else{
					Collections.sort(list);
					ll_event_count.setVisibility(View.VISIBLE);
					setNoEventTip();
					tv_event_searchtime.setText(DateUtils
							.getStringTime(mStartTime,"MM/dd/HH/mm")
							+ "~" + DateUtils.getStringTime(mEndTime,"MM/dd/HH/mm"));
					tv_event_count
							.setText("" + getText(R.string.select_filter)
									+ list.size());
					mAdapter.notifyDataSetChanged();
					// Closing the search here makes the pending 15 second runnable do nothing.
					mIsSearchingEvent = false;
					if(list.size() == 0){
						ToastUtils.showShort(getActivity(), R.string.tips_search_event_no_result);
					}
					if(progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();					
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Shows the "no events" tip only when the list is empty.
	 */
	private void setNoEventTip(){
		if (list != null && list.size() > 0) {
			event_no_tip_ll.setVisibility(View.GONE);
		} else {
			event_no_tip_ll.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Serializable so setScreen can pass it in an Intent, and Comparable so Collections.sort
	 * orders search results. Each instance gets its own random UUID.
	 */
	public static class EventInfo implements Serializable,Comparable<EventInfo> {
		private UUID m_uuid;
		public int EventType;
		public int Time;
		public int EventTime;
		public int EventStatus;
		public short Mp4Time;
		public int filesize;
		public static final int EVENT_READED = 1;
		public static final int EVENT_NORECORD = 2;
		public boolean isselect = false;
		

		/**
		 * Sets Time rather than EventTime, so EventTime and Mp4Time stay 0 for rows built this
		 * way.
		 */
		public EventInfo(int eventType, int time, int status) {
			this.m_uuid = UUID.randomUUID();
			this.EventType = eventType;
			this.Time = time;
			this.EventStatus = status;
		}
		/**
		 * Used for record-search rows: datein_sec becomes EventTime in seconds and mp4Time the
		 * clip length.
		 */
		public EventInfo(int event, int datein_sec, int status, short mp4Time, int filesize) {
			this.m_uuid = UUID.randomUUID();
			this.EventType = event;
			this.EventTime = datein_sec;
			this.EventStatus = status;
			this.Mp4Time = mp4Time;
			this.filesize = filesize;
		}
		
		public String getUUID() {
			return m_uuid.toString();
		}
		
		/**
		 * A larger EventTime returns -1 and so sorts earlier, which puts newer events at the top
		 * of the list. For example, 1000 against 900 gives -1. A difference of 0 returns 0, and
		 * any negative difference returns 1.
		 */
		public int compareTo(EventInfo another) {
			int Desc = 1;

			if((EventTime - another.EventTime) > 0){
				Desc = -1;
			}else if((EventTime - another.EventTime) < 0){
				Desc = 1;
			}else if((EventTime - another.EventTime) == 0){
				Desc = 0;
			}
			return Desc;
		}
		
		public String getLocalTimeDownLoadShowFormat() {
			// The Calendar's zone does not change the instant; the formatter prints it in the
			// device's default zone as 14 digits, year first and seconds last.
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
			calendar.setTimeInMillis(EventTime * 1000L);
			SimpleDateFormat formatter = new SimpleDateFormat( "yyyyMMddHHmmss");
			formatter.setTimeZone(TimeZone.getDefault());

			return formatter.format(calendar.getTime());
		}
		
	}
	public void showDialog() {
		// A spinner that the 793 handler closes when the record search reports its end.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.refleshlisttxt).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	private void searchEventList(long startTime, long endTime, int eventType) {
		if (mUid != null) {
			// Clearing both the rows and the day-header map before the request means headers and
			// counts start over for the new search.
			list.clear();
			dateMap.clear();
			mAdapter.notifyDataSetChanged();
			        Calendar starttimegmt = Calendar.getInstance();
					Calendar endtimegmt = Calendar.getInstance();
					starttimegmt.setTimeInMillis(startTime);
					endtimegmt.setTimeInMillis(endTime);
					long st =starttimegmt.getTimeInMillis();
					long endt = endtimegmt.getTimeInMillis();
					// Milliseconds are turned into seconds for the device: 1,700,000,000,000 ms
					// becomes 1,700,000,000.
					MainCameraFragment.channelManagement.GetEventList(mUid, st / 1000, endt / 1000,eventType, 0);
					
					mAdapter.notifyDataSetChanged();
					mIsSearchingEvent = true;
					
					// show the current result if the search has not finished in time
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (mIsSearchingEvent) {

								ll_event_count.setVisibility(View.VISIBLE);
								setNoEventTip();
								tv_event_searchtime
										.setText(DateUtils
												.getStringTime(mStartTime,"MM/dd/HH:mm")
												+ "~"
												+ DateUtils
														.getStringTime(mEndTime,"MM/dd/HH:mm"));
								tv_event_count
										.setText("" + getText(R.string.select_filter)
												+ list.size());
							}
						}
					}, 15 * 1000);
				} 
		}

	
	/**
	 * Formats the instant in the device's default zone with the default SimpleDateFormat pattern;
	 * when fg is true it is moved back one calendar month first.
	 */
	private static String getLocalTime(long time,boolean fg) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(time);
		SimpleDateFormat formatter = new SimpleDateFormat();
		formatter.setTimeZone(TimeZone.getDefault());
		if(fg)
			calendar.add(Calendar.MONTH, -1);
		return formatter.format(calendar.getTime());
	}
	private int mPlaybackChannel = -1;
	@Override
	public void callBackRecordFileSearchResult(String did, byte[] buf,int count,long datein_sec,int event,int filesize,int length,int end) {
		Bundle bundle = new Bundle();
		
		bundle.putByteArray("data", buf);
		bundle.putInt("datein_sec",(int) datein_sec);
		bundle.putInt("event",event);
		bundle.putInt("filesize",filesize);
		bundle.putInt("length",length);
		bundle.putInt("count",count);
		bundle.putInt("end",end);

		Message msg = new Message();
		msg.what = 793;
		msg.setData(bundle);
		mHandler.sendMessage(msg);

	}
	
	/**
	 * Plain int states compared with ==; mMediaState starts at Stop.
	 */
	private static class MediaState {
		static int Playing = 1;
		static int Pause = 2;
		static int Stop = 3;
	}
	private int mMediaState = MediaState.Stop;
	
	/**
	 * The pause image shows only while Playing; Pause and Stop both show the play image.
	 */
	private void refreshPauseBtn(){
		if(mMediaState == MediaState.Playing){
			pause.setBackgroundResource(R.drawable.timeline_video_btn_pause);
		}else{
			pause.setBackgroundResource(R.drawable.timeline_video_btn_play);
		}
	}
	
	/**
	 * Listeners are set again on each tap, replacing the ones from the previous event.
	 */
	private void setUpBottomView(){
		progress.setVisibility(View.VISIBLE);
		mSeekBar.setMax(event_timelength);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			  int nowseek=0;	
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				nowseek = arg0.getProgress();
				// Seeks to an absolute second: an event at 1,000,000 with progress 30 asks for
				// 1,000,030. decodeLost then drops frames until the next type 1 frame, and queued
				// audio is cleared.
				MainCameraFragment.channelManagement.SeekPlayBack(mUid, mEvtTime2+nowseek, nowseek);
                decodeLost = true;
				AudioBuffer.ClearAll();
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				
			}
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1,
					boolean arg2) {
				
			}
		});
		pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {						
				// Toggles only between Playing and Pause; in Stop a press just redraws the button.
				if (mMediaState == MediaState.Playing) {
					mMediaState = MediaState.Pause;
					audioPlayer.Stop = true;
					MainCameraFragment.channelManagement.setStopPlaybacking(mUid,true);
				} else if (mMediaState == MediaState.Pause) {
					mMediaState = MediaState.Playing;
					audioPlayer.Stop = false;
					MainCameraFragment.channelManagement.setStopPlaybacking(mUid,false);
				}
				refreshPauseBtn();
			}
		});
		
		close_palyback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				quit();
			}
		});
	}

	
	/**
	 * Splits seconds into zero-padded hours, minutes and seconds: 3725 gives minute 62, hour 1,
	 * minute 2, second 5, so "01:02:05". Zero or less gives "00:00:00", and 360,000 or more (hour
	 * above 99) gives "99:59:59".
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
	            if (hour > 99)
	            	timeStr = "99:59:59";
	            else {
	                minute = minute % 60;
	                second = time - hour * 3600 - minute * 60;
	                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
	            }
	        }
	    }
	    return timeStr;
	}


	/**
	 * Pads 0 to 9 to two digits; other values, including negatives, are printed as they are.
	 */
	public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }
	protected boolean isPlayEnd;

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding ends playback and drops the callback registration; showing again restores the
		// registration.
		super.onHiddenChanged(hidden);
		if(hidden){
			quit();
			MainCameraFragment.channelManagement.setPlayInterface(null);
		}else{
			MainCameraFragment.channelManagement.setPlayInterface(this);
		}
	}
	@Override
	public void onPause() {
			// Silences local audio and stops callbacks before the base class pauses; onResume
			// undoes both.
			audioPlayer.Stop = true;
			MainCameraFragment.channelManagement.setPlayInterface(null);
		super.onPause();
	}

	/**
	 * State for countback: pauseCount is the count at the last pause or resume, and dirCount
	 * counts qualifying reports toward the next switch.
	 */
	int pauseCount = 0;
	int dirCount = 0;
	
	private void setPausePlay(){
		if(getActivity() instanceof MainActivity){
			MainCameraFragment.channelManagement.PausePlayPlayBack(mUid,mEvtTime2);
			isRight = false;
		}
	}
	private void setResumePlay(){
		MainCameraFragment.channelManagement.PauseResumePlayBack(mUid,mEvtTime2);
	}
	@Override
	public void countback(int count) {
		if(count > 300){
			if(count > pauseCount){
				dirCount ++;
				if(dirCount > 10){				
					pauseCount = count;
					dirCount = 0;
					if(!isPlayEnd){				
						setPausePlay();
					}
				}
			}
		}else if(count < 150){
			if(count < pauseCount){
				dirCount ++;
				if(dirCount > 10){				
					pauseCount = count;
					dirCount = 0;
					if(!isPlayEnd){				
						setResumePlay();
					}
				}
			}
		}
	}
	
	private float startX = 0,startY =0;
	private float moveX = 0,moveY =0;
	private boolean isRight = false;
	
	
	@Override
	public void callBack433Data(String did, byte[] callback433data, int cmdtype,
			int EditCmd, int AllCounts, int saveIndex, int EndFlag,
			int len, int result) {
	}
	@Override
	public void callBackAudioData(byte[] pcm, int len, int nCodecId,
			long sec) {
		// Audio is queued only while the player is running, with length, second and codec in the
		// head so the player can read it.
		if(audioPlayer.isAudioPlaying()){						
			CustomBufferHead  head = new CustomBufferHead();
			CustomBufferData data = new CustomBufferData();
			head.length = len;
			head.sec = sec;
			head.startcode = AUDIO_BUFFER_START_CODE;
			data.head = head;
			data.data = pcm;
			head.nCodecId = nCodecId;
			AudioBuffer.addData(data);
		}
	}
	@Override
	public void callBackCameraParamNotify(String did, int resolution,
			int brightness, int contrast, int hue, int saturation, int flip,
			int fram) {
	}
	@Override
	public void callBackMessageNotify(final String did, int msgType, int param) {
		 Log.d("test", "type:"+msgType+" param:"+param);
		 Bundle bd = new Bundle();
		 Message msg = new Message();
		 msg.what = msgType;
	     bd.putInt("msgparam", param);
	     bd.putString("did", did);
	     msg.setData(bd);
		 mHandler.sendMessage(msg);
		
	}
	@Override
	public void callBackCameraParamInfo(String jdid, String jmodel,
			String jvendor, int version, int channel, int total, int free,
			int valid, int videoquality, int videoflips, int envmode,
			int motionsensitivity, int alarmmode, int recordmode, int audioCodec) {
	}
	
	/**
	 * Two bitmaps used in turn, so each decode writes into the bitmap that was not handed out by
	 * the previous frame.
	 */
	Bitmap []arrayOfBitmap = new Bitmap[2];
	boolean isIframe = false;
	int[] width = new int[1];
	int[] height = new int[1];
	Bitmap bitmap = null;
	int bitmapIndex = 0;
	private boolean bInitH264 ;
	private boolean decodeLost;
	
	private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msgparam";	
	@Override
	public void callBackH264Data(String did, byte[] h264, int type,int size,int onlinenum,int timesec) {
			
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", h264);
		bundle.putInt("size", size);
		bundle.putInt("timesec", timesec);
		bundle.putInt("type", type);
		audioPlayer.setSectongbu(timesec);
		
		// a type 1 frame resumes decoding after a loss
		if(type == 1){
			decodeLost = false;
		}
		
		if(decodeLost)
			return;
		byte[] h264Data = h264;
		int h264Size = size;
		
		if(!bInitH264){
			// The decoder is set up once, on the first frame.
			H264Decoder.init();
			bInitH264 = true;
		}
		if(decodeLost) return;
			boolean bFrameReady = H264Decoder.decode(h264Data, h264Size, 0);
			
			if (bFrameReady) {
				width[0] = H264Decoder.getWidth();
				height[0] = H264Decoder.getHeight();
				// Alternates 0, 1, 0 so each new frame goes into the other bitmap.
				bitmapIndex = (bitmapIndex + 1) % arrayOfBitmap.length;
				if ( arrayOfBitmap[bitmapIndex] != null) {
					if (arrayOfBitmap[bitmapIndex].getWidth() != width[0] || arrayOfBitmap[bitmapIndex].getHeight() != height[0] ){					
						arrayOfBitmap[0] = null;
						arrayOfBitmap[1] = null;
						Log.d("testTakeVideo", "H264Decoder.init();");
						return;
					}
				}
				if( arrayOfBitmap[bitmapIndex] == null )
					arrayOfBitmap[bitmapIndex] = Bitmap.createBitmap(width[0], height[0], Bitmap.Config.RGB_565);
				H264Decoder.toBitmap(arrayOfBitmap[bitmapIndex]);
				bitmap = arrayOfBitmap[bitmapIndex];
					H264Decoder.toBitmap(arrayOfBitmap[bitmapIndex]);
					bitmap = arrayOfBitmap[bitmapIndex];
			} else {
				   Log.d("test", "H264Decoder.decode \u5931\u8d25    H264Decoder.init()width[0] ="+width[0] +" height[0] ="+height[0]);
				   // A failed decode sets decodeLost, so the following frames are skipped until a
				   // type 1 frame comes.
				   decodeLost = true;
			}  		
			timenow = System.currentTimeMillis();
			if((timenow - timelast) >= 1000){
				timelast = timenow;
			}			
			// Sent even when decoding failed, so the time label and seek bar keep moving while
			// bitmap still shows the last good frame.
			Message m = new Message();
			m.what = 99;
			m.setData(bundle);
			handler.sendMessage(m);
	}
	private long timenow;
	@Override
	public void playStartError(int error) {
	}
	@Override
	public void callBackSetSystemParamsResult(String did, int paramType,
			int result) {
	}
	@Override
	public void callBackGetSystemParamsResult(String did, int paramType,
			int result) {
	}
	@Override
	public void callBaceVideoData(String did, final byte[] videobuf,
			int h264Data, final int len, final int width, final int height, int time) {
	}
	@Override
	public void callBackCameraAdvanceInfo(String jdid, String jmodel, String jvendor, int version, int channel, int total, int free, int valid, 
			int videoquality, int videoflips, int envmode, int motionsensitivity, int alarmmode, int recordmode, int audioCodec,
			int pirsetting, int irsetting, int speakervolume, int micvolume, int Xstep_total, int Xstep_pos, int Ystep_total, int Ystep_pos,
			int zoomsetting, int nGMTDiff, int osdEnable, int isMotionEnable, int ir_led_mode, int capability, byte[] preset,
			String dwUbootVer, String dwEnvVer, String dwKernelVer, String dwRootfsVer, String sAppVer){
	}
	@Override
	public void callBackGetWIFIList(String did, byte[] pcm, int len) {
	}
	
	@Override
	public void callback_presetAddSuccess(boolean isAddSuccess){
	}
	@Override
	public void Callback_GetPresetList(String name,int bIndex,boolean isEnd){
	}
	
	@Override
	public void callback_presetDelOneSuccess(boolean isDelOneSuccess){
		
	}
	@Override
	public void callback_presetReSuccess(boolean isReSuccess){
	}

	/**
	 * Created in onCreate around AudioBuffer; its Stop flag is set on pause, on leaving for full
	 * screen, and by the pause button.
	 */
	private AudioPlayer audioPlayer = null;
	/**
	 * Marker put in every audio buffer head by callBackAudioData.
	 */
	private static final int AUDIO_BUFFER_START_CODE = 0xFF00FF;
	private CustomBuffer AudioBuffer = null;	
	 Boolean IsmVoiceComeFromDev;
	/**
	 * Clears queued audio before starting the player and asking the device for its audio thread,
	 * so data from an earlier event is not played.
	 */
	protected void StartAudio()
	{
		
		Log.i("onTouch", "button_say.StartAudio");
		
		synchronized(this)
		{
			AudioBuffer.ClearAll();
			audioPlayer.AudioPlayStart();
			audioPlayer.FileService(getActivity());
			audioPlayer.Stop = false;
			MainCameraFragment.channelManagement.PPPPStartAudio_Thread(mUid);
		}
		IsmVoiceComeFromDev = true;
	}
	
	/**
	 * Stops the player, drops queued data and tells the device to stop its audio thread, under the
	 * same lock as StartAudio and quit.
	 */
	protected void StopAudio()
	{
		IsmVoiceComeFromDev = false;
		synchronized(this)
		{ 
			audioPlayer.AudioPlayStop();
			AudioBuffer.ClearAll();
			MainCameraFragment.channelManagement.PPPPStopAudioThread_Audio(mUid);
		}
		
	}
	
	@Override
	public void TimeTickback(int TimeTick) {
		
	}
	@Override
	public void CallBack_ProcessEventSensorReport(String did,
			byte[] callbackdata, int cmdtype, int Eventtype, int t_of_day_sec,
			int EndFlag, int len, int result) {
		
	}
	@Override
	public void callBack_PlayBackControlResult(String did, int paramType,
			int result) {
		Bundle bundle = new Bundle();
		bundle.putInt("paramType", paramType);
		bundle.putInt("result", result);
		Message m = new Message();
		m.what = 797;
		m.setData(bundle);
		handler.sendMessage(m);		
	}
	@Override
	public void CallBack_CameraCapabilityInfo(String did, String jcDevType,
			String jcProvider, int fgSupportPir, int fgSupportRF,
			int fgSupportMotor, int fgSupportAudioDuplex, int fgSupportBt,
			int fgIrLedUseArrayLed, int fgUseAudioAmpSw, int fgIrcutLineInverse,
			int fgIrcutDrvUseAmp, int fgIrcutDetectInverse, int fgDsaCtrlMotor,
			int fgDefaultTimeZone, int fgUseDsa, int fgUartRecvEn,
			int fgUserSettingAr0130Type, int fgCmosResetDirNormal,
			int fgSupportZibeeMode, int fgConnWifiUseNl80211,
			int fgDefaultEncodeModeIsNTSC, int fgSupportPreset, int fgSupportUpg,
			int fgSupportSetMotorTimer, int fgSupportTimerRf, int fgSupportAfsk,
			int bVer) {
		
	}
	@Override
	public void callBack_PushEventData(String did, byte[] callbackdata,
			int cmdtype, int Eventtype, int t_of_day_sec, int alarmmode,
			int EndFlag, int len, int result) {
		
	}
}

/*
 * Receives push-service callbacks and turns pass-through messages into local alarms. onMessage
 * takes the uid from the message's custom_content and looks it up in the local device table, then
 * drops the message if the device is unknown or if it comes within a second of the previous logged
 * alarm. Otherwise it writes the alarm to the database and, for devices whose is_harassment column
 * is non-zero, posts a notification that opens MainActivity with that device's details. The bind,
 * unbind, tag and click callbacks only build a summary string and append it, with a timestamp, to
 * the shared Utils.logStringCache through updateContent.
 */
package com.baidu.push;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.keeper.keeperlive.R;
import com.sylato.MainActivity;
import com.sylato.UbiaApplication;
import com.sylato.bean.AlarmMessage;
import com.sylato.db.DataBaseHelper;
import com.sylato.db.DatabaseManager;
import com.sylato.util.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {
	public static final String TAG2 = "MyPushMessageReceiver"; 
	/** TAG to Log */
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();
	AlertDialog.Builder builder;

	/**
	 * These codes match the getEventType cases 2 (I/O alarm) and 18 (emergency alarm).
	 */
	private static final int NORMAL_SENSOR_ALARM = 2;
	private static final int EMERAGENCY_SOS_ALARM = 18;
	
	/**
	 * Assigned from DataBaseHelper.getInstance in onMessage only after the device lookup succeeds,
	 * so it stays null until such a message arrives.
	 */
	private DataBaseHelper helper = null;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the receiver; code 1
	 * shows a short toast through the application context, and every other code goes to the
	 * default handling.
	 */
	private Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            Bundle bundle = null;  
            bundle = msg.getData();//接收msg传递过来的参数    
            bundle.getByteArray("data");  
            switch (msg.what) {  
            case 1: {  
                  Toast.makeText(UbiaApplication.getInstance().getApplicationContext(), "收到消息", Toast.LENGTH_SHORT).show();  
            };  
            break;  
            default: {  
                super.handleMessage(msg);  
          }  
          }    
          }
	};
	
	/**
	 * Wraps the alarm fields in an AlarmMessage extra and starts AlarmMessageActivity.
	 * FLAG_ACTIVITY_NEW_TASK is needed because the caller passes the application context, not an
	 * activity.
	 */
	public void alarmInfoCallBack(Context context,String alarmType,String alarmUID,String message){
		AlarmMessage alarmMessage = new AlarmMessage(alarmType,alarmUID, message);
		Intent demoIntent = 
		new Intent(context,AlarmMessageActivity.class).putExtra("alarmMessage", alarmMessage);   
		demoIntent.setClass(context, AlarmMessageActivity.class);
		demoIntent.putExtra("alarmMessage", alarmMessage);
		demoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(demoIntent);
		Log.d("MyPushMessageReceiver","alarmInfoCallBack  ,context ="+context );
	}
	
	
	/**
	 * Expects JSON with title, description and a custom_content object holding uid and type. A
	 * missing custom_content throws JSONException and a non-numeric type throws
	 * NumberFormatException; both are caught below and end processing before any database write.
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
        String messageString = "";
        Log.v("deviceinfo","onMessage(Context context, String message  String customContentString) message =" + message);
         if (PreferenceUtil.getInstance().getBoolean("IS_MESSAGE_CHECKED") ) {//如果设置了接收通知
			    try {  
	                JSONObject jo = new JSONObject(message);
	                
	                String title = jo.optString("title");
	                String sensor_title = jo.optString("title");
	                String description = jo.optString("description");
	                JSONObject jocustom_content = jo.getJSONObject("custom_content");
	                // Whole seconds since the epoch; multiplying by 1000 later restores
	                // milliseconds with the sub-second part dropped.
	                long time = System.currentTimeMillis() / 1000;
	               
	                boolean hasfoundUID = false;
	                String uid = jocustom_content.optString("uid");
	                String type = jocustom_content.optString("type");
	                jocustom_content.optString("devname");
	                // Only checks that type is an integer: "abc" jumps to the
	                // NumberFormatException handler and nothing is logged.
	                Integer.parseInt(type);
	                Log.v("deviceinfo","deviceinfo = "+ title +"   "+description+"   "+time+"   "+type+"   "+uid);
	                DatabaseManager databaseManager = new DatabaseManager(UbiaApplication.getInstance().getApplicationContext());
	            	SQLiteDatabase db = databaseManager.getReadableDatabase();
	            	Cursor json_Device;
	            	// LIMIT is appended to the orderBy argument because that text is placed right
	            	// after ORDER BY, giving at most 50 rows in _id order.
	            	json_Device =  db.query("device", new String[] { 
	            					"_id", "dev_nickName", "dev_uid","dev_name","dev_pwd","view_acc", 
	            					"view_pwd", "event_notification","camera_channel","snapshot","ask_format_sdcard","camera_public","is_harassment"}, null, null, null,
	            					null, "_id LIMIT " + "50");
	            	
	        		// The literal string "null" is the marker checked later to fall back to the
	        		// "Camera" title.
	        		String dev_nickName="null";
	        		String dev_uid="";
	        		String view_acc="";
	        		String view_pwd="";
	        		int event_notification=0;
	        		int camera_channel=0;
	        		int 	is_harassment = 0;
	        		
	        		// Scans rows in order and stops at the first row whose dev_uid equals the
	        		// pushed uid, leaving that row's values in the locals used below.
	        		while (json_Device.moveToNext()) {
	        			json_Device.getLong(0);
	        			dev_nickName = json_Device.getString(1);
	        			dev_uid = json_Device.getString(2);
	        			view_acc = json_Device.getString(5);
	        			view_pwd = json_Device.getString(6);
	        			event_notification = json_Device.getInt(7);
	        			camera_channel = json_Device.getInt(8);
	        			json_Device.getBlob(9);
	        			json_Device.getInt(10);
	        			json_Device.getInt(11);
	        			is_harassment = json_Device.getInt(12);
	        			
	        			Log.v("deviceinfo","isHarassment =" + is_harassment);
	        			if (dev_uid.equals(uid)) {
	        				hasfoundUID=true;
	        				break;
	        			}
	        			
	                }
	                // An unknown uid ends the method here, before anything is logged or notified.
	                if (!hasfoundUID) {
	                	Log.v("deviceinfo","百度推送未能在本地找到相关设备 message="+message);
						return;
					}
	                
	                
				      messageString = "透传消息 message=\"" + message
				              + "\" customContentString=" + customContentString;
					    
				      NotificationManager NoManager = null;
				      Notification mNotification = null;
				      NoManager = (NotificationManager) UbiaApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				        
				        Log.v("deviceinfo","messageString =" + messageString);
					        
					        Bundle extras = new Bundle();
				     	    extras.putString("dev_uid", uid); 
				     	    extras.putString("dev_nickName", dev_nickName);
				     	    extras.putString("view_acc", view_acc);
				     	    extras.putString("view_pwd", view_pwd);
				     	    extras.putInt("camera_channel", camera_channel);
				     	    // Tapping opens MainActivity with the matched device's uid, nickname,
				     	    // view credentials and channel; with request code 0 and
				     	    // FLAG_UPDATE_CURRENT, each new alarm replaces the extras of the same
				     	    // pending intent.
				     	    Intent intent = new Intent(UbiaApplication.getInstance().getApplicationContext(),MainActivity.class);
				     	    intent.putExtras(extras);
					        PendingIntent Pintent = 
					        PendingIntent.getActivity(UbiaApplication.getInstance().getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
							
					        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String date = sdf.format(new Date(time * 1000l));
							Log.v("deviceinfo","date =" + date);
									helper =DataBaseHelper.getInstance(UbiaApplication.getInstance().getApplicationContext());
									// Column 4 of the first row from querylastAlarm is taken as
									// the previous alarm time; lasttime stays null when the cursor
									// is empty.
									Cursor lastalarm = helper.querylastAlarm(uid);
									String lasttime = null;
									if (lastalarm.moveToNext()) {
										lasttime = lastalarm.getString(4);
										Log.v("deviceinfo","lasttime ="+ lasttime);
									}
									// eventdate comes from the current clock, while date comes
									// from the second-truncated receive time.
									SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
									String eventdate = sDateFormat.format(new Date());
									// Duplicate guard: when both strings parse, a gap under 1000
									// ms (e.g. previous 12:00:00, now 12:00:00, gap 0) returns
									// without logging. If either StrToDate call returns null,
									// including for a null lasttime, the alarm goes on.
									if ((StrToDate(eventdate) != null) && (StrToDate(lasttime) != null)) {
										Log.v("deviceinfo","时间差 ：：lasttime  ="+ (StrToDate(eventdate).getTime() - StrToDate(lasttime).getTime()));
										long lasttime_ = StrToDate(eventdate).getTime() - StrToDate(lasttime).getTime();
										if (lasttime_ < 1000) {
											return;
										}
										
									}
									
									// Logged before the harassment check, so every message from a
									// known device that passes the time guard is recorded even
									// when no notification follows.
									helper.insertAlarmLogToDB(uid, dev_nickName +":"+title, date, eventdate);
									
									// Only devices with a non-zero is_harassment column reach the
									// system notification.
									if (is_harassment != 0) {
									 	boolean showactivity = false;
									 	if (!TextUtils.isEmpty("--") && !TextUtils.isEmpty(uid) && showactivity) {							 	
									 		alarmInfoCallBack(UbiaApplication.getInstance().getApplicationContext(), 
									 				title,uid, "");
									 	}
									 		// ntfIncomingEvent is used as a format string filled
									 		// with the nickname, or with "Camera" when the
									 		// nickname is the "null" marker.
									 		String mShowtitle;
									 	    if (dev_nickName.equals("null")) {
											 	mShowtitle = UbiaApplication.getInstance().getApplicationContext().getText(R.string.ntfIncomingEvent).toString();
												 mShowtitle = String.format(mShowtitle, "Camera");
												 
											}else{
											 	mShowtitle = UbiaApplication.getInstance().getApplicationContext().getText(R.string.ntfIncomingEvent).toString();
												 mShowtitle = String.format(mShowtitle, dev_nickName);
											}
									 	    
									        // Sets the icon, the ticker text and a millisecond
									        // timestamp; FLAG_AUTO_CANCEL removes the notification
									        // once it is tapped.
									        mNotification = new Notification(R.drawable.icon_144, //图标
									        mShowtitle,  //标题   
									        time * 1000l); 
									        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
								               
								                Log.d(TAG2, message+messageString);
								                       // The content text is the uid for a device with the
								                       // "null" nickname and the pushed title otherwise.
								                       if (dev_nickName.equals("null")) {									
										        	mShowtitle = UbiaApplication.getInstance().getApplicationContext().getText(R.string.ntfIncomingEvent).toString();
													 mShowtitle = String.format(mShowtitle, "Camera");
													 mNotification.setLatestEventInfo(UbiaApplication.getInstance().getApplicationContext(), mShowtitle, 
					         				                uid, Pintent); 
											}else{
								               mShowtitle = UbiaApplication.getInstance().getApplicationContext().getText(R.string.ntfIncomingEvent).toString();
												 mShowtitle = String.format(mShowtitle, dev_nickName);
												 mNotification.setLatestEventInfo(UbiaApplication.getInstance().getApplicationContext(), mShowtitle, 
					         				                sensor_title, Pintent); 
											}
											
											// Maps 3 to sound plus vibration, 2 to vibration, 1 to
											// sound and 0 to none; any other value keeps whatever
											// defaults the constructor left.
											if (event_notification == 3) {

												mNotification.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE;
											}else if (event_notification == 2) {
												
												mNotification.defaults = Notification.DEFAULT_VIBRATE;
											}else if (event_notification == 1) {
												
												mNotification.defaults = Notification.DEFAULT_SOUND;
											}else if (event_notification == 0) {
												
												mNotification.defaults = 0;
												
											}
						            		// The fixed id 1 makes each new alarm notification
						            		// replace the previous one instead of stacking.
						            		NoManager.notify(1, mNotification);
						        }
			            
			 } catch (JSONException e) {
				 Log.d(TAG, "?JSONException"+ " Receive onReceive message");
				 e.printStackTrace(); 
			 } catch (NumberFormatException e) {
				 e.printStackTrace();
			 }
			 
        }
        
	}

	
	/**
	 * Uses the same pattern that StrToDate parses, so its output round-trips.
	 */
	public String DateToStr(Date date) {   
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		String str = sdf.format(date);  
		return str;        
	}

	/**
	 * Returns null instead of throwing when str is null or does not match yyyy-MM-dd HH:mm:ss,
	 * because every exception is caught; callers treat null as "cannot compare".
	 */
	public Date StrToDate(String str){        
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		Date date = null;  
		try {           
			date = sdf.parse(str);        
		} catch (Exception e) {          
			e.printStackTrace();      
		}    
		return date;    
	}
	
	/**
	 * A success only adds a log line; every result, failures included, is appended to the log
	 * cache.
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		if (errorCode == 0) {
			// 绑定成功
			Log.d(TAG, "绑定成功");
		}
		updateContent(context, responseString);
	}

	/**
	 * Records the tag deletion outcome in the log cache without changing any state.
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
		updateContent(context, responseString);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		Log.d("MyPushMessageReceiver", "onListTags");
		
	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
	}

	/**
	 * Malformed custom content only prints a stack trace; the click summary is still recorded.
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Log.d(TAG, notifyString);

		// 自定义内容获取方式，mykey对应通知推送时自定义内容中设置的键
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				if (!customJson.isNull("mykey")) {
					customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		updateContent(context, notifyString);
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		updateContent(context, responseString);
	}

	/**
	 * Only a successful unbind clears the stored bind flag through Utils.setBind; a failed one
	 * leaves it unchanged.
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);

		if (errorCode == 0) {
			// 解绑定成功
			Utils.setBind(context, false);
		}
		updateContent(context, responseString);
	}

	/**
	 * Appends one line stamped HH-mm-ss to the shared Utils.logStringCache and adds a newline only
	 * when the cache already holds text. Because of the "" + concatenation, a null cache first
	 * becomes the text "null".
	 */
	private void updateContent(Context context, String content) {
		Log.d(TAG, "updateContent");
		String logText = "" + Utils.logStringCache;

		if (!logText.equals("")) {
			logText += "\n";
		}

		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
		logText += sDateFormat.format(new Date()) + ": ";
		logText += content;

		Utils.logStringCache = logText;
		Log.d(TAG, logText);

		
	}

    /**
     * Returns true only when the top activity of the first task from getRunningTasks belongs to
     * this application's package.
     */
    private boolean isRunningForeground(Context context)
    {
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
     
      String currentPackageName = cn.getPackageName();
      if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(UbiaApplication.getInstance().getApplicationContext().getPackageName())) {
         return true;
      } 
      return false;

    }

    
    
	/**
	 * Maps event type codes to localized labels. Codes 2 and 3 share the I/O alarm label, 38 and
	 * 40 the aux sensor label, and 41 and 42 the contact sensor label; unlisted codes such as 1
	 * return "unknow".
	 */
	public static final String getEventType(Context context, int type, boolean nameOnly) {
		String result = "unknow";
		switch (type) {
		case 0:
			result = context.getText(R.string.evttype_fulltime_recording).toString();
			break;

		case 2:
		case 3:
			result = context.getText(R.string.evttype_io_alarm).toString() ;
			break;
		case 4:
			result = context.getText(R.string.evttype_motion_pass).toString() ;
			break;
		case 5:
			result = context.getText(R.string.evttype_video_resume).toString() ;
			break;

		case 6:
			result = context.getText(R.string.evttype_io_alarm_pass).toString() ;
			break;

		case 16:
			result = context.getText(R.string.evttype_expt_reboot).toString() ;
			break;

		case 17:
			result = context.getText(R.string.evttype_sd_fault).toString() ;
			break;
		case 38:
			result = context.getText(R.string.Aux_sensor_was_detected).toString() ;
			break;
		case 39:
			result = context.getText(R.string.Page_button_was_pressed).toString() ;
			break;
			
		case 40:
			result = context.getText(R.string.Aux_sensor_was_detected).toString() ;
			break;
		case 41:
			result = context.getText(R.string.Contact_sensor_was_opened).toString() ;
			break;
		case 42:
			result = context.getText(R.string.Contact_sensor_was_opened).toString() ;
			break;
		case 43:
			result = context.getText(R.string.Motion_was_detected).toString() ;
			break;
		case 44:
			result = context.getText(R.string.txtPIR).toString() ;
			break;
		case 18:
			result = context.getText(R.string.emergencyalarm).toString() ;
			break;
		default:
			result = "unknow";
			break;
		}

		return result;
	}

}

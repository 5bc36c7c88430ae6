/*
 * Shows a full-screen alert for one pushed AlarmMessage and closes itself after about six seconds
 * unless the user acts first. onCreate looks up the sending camera by UID in the local device
 * table and starts a looping alarm sound unless the event's notification mode marks it silent. It
 * then fills the labels and wires three buttons: event playback, live view and dismiss. A
 * background thread posts a counter to handler1 every 300 ms, and handler1 finishes the screen at
 * count 20. The shared isruning flag stops that loop, so each finish() here sets it false first,
 * and the static showMessage is true from onCreate until onDestroy.
 */
package com.baidu.push;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.EventDeviceShowUpActivity;
import com.sylato.bean.AlarmMessage;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.DateUtil;
import com.sylato.util.PreferenceUtil;
import com.velbevo.LiveViewYLianIPCActivity;

import java.text.SimpleDateFormat;

public class AlarmMessageActivity extends Activity
{

	private static final String TAG = "AlarmMessageActivity";
	public static boolean showMessage = false;
	public static MainCameraFragment.DialogCallBack callBack;
	/**
	 * These two statics are first read from preferences at class load and read again in onCreate
	 * for each alarm.
	 */
	public static boolean Pushmute = PreferenceUtil.getInstance().getBoolean("IS_PUSHMUTE_CHECKED");
	public static int soundid = PreferenceUtil.getInstance().getInt("ALARMSOUND");
	MediaPlayer alarmAudio;
	private ImageView alarmimage;
	/**
	 * Keeps the counter thread looping; that thread reads it, so clearing it is the only way the
	 * thread stops.
	 */
	protected boolean isruning;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		setTitle(R.string.text_alarm);
		isruning = true;
		showMessage = true;
		Intent intent = getIntent();
		final AlarmMessage alarmMessage = (AlarmMessage) intent.getSerializableExtra("alarmMessage");
		// When no stored device matches the UID, nothing is bound and the screen closes at once.
		final DeviceInfo deviceInfo = findDeviceInfo(alarmMessage.getUid());
		if (deviceInfo != null)
		{
			Pushmute = PreferenceUtil.getInstance().getBoolean("IS_PUSHMUTE_CHECKED");

			Log.v("deviceinfo", "alarmMessage.getEventNotification() =" + alarmMessage.getEventNotification() + " getAlarmarea ="
					+ alarmMessage.getAlarmarea() + " getAlarmsensor =" + alarmMessage.getAlarmsensor() + "   name=" + alarmMessage.getAlarminfo());
			// Notification modes 0 and 2 are silent, so no sound is created. Any other value plays
			// R.raw.dee on loop until a button, the timer or onDestroy releases it.
			if (alarmMessage.getEventNotification() == 0 || alarmMessage.getEventNotification() == 2)// 判断是否是静音通知
				Pushmute = true;
			else
				Pushmute = false;
			soundid = PreferenceUtil.getInstance().getInt("ALARMSOUND");
			if (!Pushmute)
			{
				alarmAudio = MediaPlayer.create(this, R.raw.dee);
				alarmAudio.setLooping(true);
				alarmAudio.start();
			}

			long timestamp = DateUtil.parseToUTCTime(alarmMessage.getAlarmTime());
			StringBuilder sb = new StringBuilder(String.valueOf(deviceInfo.nickName)).append("\n").append(DateUtil.formatToNormalStyle(timestamp));
			TextView alarmName = (TextView) findViewById(R.id.alarmName);
			alarmName.setText(getText(R.string.camera) + " :" + deviceInfo.nickName);
			alarmimage = (ImageView) findViewById(R.id.alarmimage);
			TextView alarmType = (TextView) findViewById(R.id.alarmType);
			alarmType.setText(getText(R.string.txtEventType) + " " + alarmMessage.getAlarminfo());
			TextView alarmAreaName = (TextView) findViewById(R.id.alarmAreaName);
			alarmAreaName.setText(getText(R.string.txtEventAlarmArea) + " " + alarmMessage.getAlarmarea());
			TextView txtEventSensorArea = (TextView) findViewById(R.id.alarmSensorName);
			txtEventSensorArea.setText(getText(R.string.txtEventSensorArea) + " " + alarmMessage.getAlarmsensor());
			// Event type 1 hides both the area and sensor labels, whatever their text.
			if (alarmMessage.getEventtype() == 1)
			{
				alarmAreaName.setVisibility(View.GONE);
				txtEventSensorArea.setVisibility(View.GONE);
			}
			// The area label is hidden when the sensor is null or the area is blank after
			// trimming; the sensor label below uses the same test with the two fields swapped.
			if ((alarmMessage.getAlarmsensor() == null) || (alarmMessage.getAlarmarea() != null && alarmMessage.getAlarmarea().trim().equals("")))
				alarmAreaName.setVisibility(View.GONE);

			if ((alarmMessage.getAlarmarea() == null) || (alarmMessage.getAlarmsensor() != null && alarmMessage.getAlarmsensor().trim().equals("")))
				txtEventSensorArea.setVisibility(View.GONE);

			Button seeJBButton = (Button) findViewById(R.id.seeJB);

			seeJBButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					Bundle data = new Bundle();
					Intent intent = new Intent();
					data.putString("dev_uuid", deviceInfo.UUID);
					data.putString("dev_uid", deviceInfo.UID);
					data.putString("dev_nickName", deviceInfo.nickName);
					data.putString("view_acc", deviceInfo.viewAccount);
					data.putString("view_pwd", deviceInfo.viewPassword);
					data.putInt("camera_channel", deviceInfo.channelIndex);
					data.putBoolean("isLive", true);
					intent.putExtras(data);
					intent.setClass(AlarmMessageActivity.this, EventDeviceShowUpActivity.class);
					AlarmMessageActivity.this.startActivity(intent);
					// alarmAudio only exists when the alert was not muted, so this check matches
					// the one used when the player was created.
					if (alarmAudio != null && !Pushmute)
					{
						alarmAudio.release();
						alarmAudio = null;
					}
					isruning = false;
					finish();
				}
			});

			// An sdSize of 0 hides the playback button and its divider, leaving only live view and
			// dismiss.
			if (alarmMessage.sdSize == 0)
			{
				findViewById(R.id.seeJB).setVisibility(View.GONE);
				seeJBButton.setVisibility(View.GONE);
				findViewById(R.id.seeJB_Line).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.seeJB).setVisibility(View.VISIBLE);
				seeJBButton.setVisibility(View.VISIBLE);
				findViewById(R.id.seeJB_Line).setVisibility(View.VISIBLE);
			}
			Button seeLVButton = (Button) findViewById(R.id.seeLV);

			// 为按钮绑定点击事件监听器
			seeLVButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Bundle data = new Bundle();
					data.putString("dev_uid", deviceInfo.UID);
					data.putString("dev_uuid", deviceInfo.UUID);
					data.putString("dev_nickName", deviceInfo.nickName);
					data.putString("conn_status", deviceInfo.Status);
					data.putString("view_acc", deviceInfo.viewAccount);
					data.putString("view_pwd", deviceInfo.viewPassword);
					data.putInt("camera_channel", deviceInfo.channelIndex);
					Intent intent = new Intent();
					intent.putExtras(data);
					intent.setClass(AlarmMessageActivity.this, LiveViewYLianIPCActivity.class);
					AlarmMessageActivity.this.startActivity(intent);
					if (alarmAudio != null)
					{
						alarmAudio.release();
						alarmAudio = null;
					}
					isruning = false;
					finish();
				}
			});

			Button caneJBButton = (Button) findViewById(R.id.caneJB);

			caneJBButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (alarmAudio != null)
					{
						alarmAudio.release();
						alarmAudio = null;
					}
					isruning = false;
					finish();
				}

			});
			// 每300毫秒发送一次计数，计数到20时关闭界面
			new Thread()
			{
				public void run()
				{
					Message msg;
					int i = 0;
					// i starts at 0 and is sent before each 300 ms sleep, so the message with what
					// == 20 is the 21st, sent after 20 sleeps, about 6 s after onCreate.
					while (isruning)
					{
						msg = new Message();
						msg.what = i++;
						handler1.sendMessage(msg);
						try
						{
							Thread.sleep(300);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				};
			}.start();
		}
		else
		{
			isruning = false;
			finish();
		}
	}

	/**
	 * 根据 long获取当前时区年月日 时分秒
	 * @param timesamp 毫秒时间戳
	 * @return 格式化后的时间
	 */
	public String getLocalTime(long timesamp)
	{
		String pattern = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sfd = new SimpleDateFormat(pattern);
		// The long is boxed to a Long, which DateFormat accepts as epoch milliseconds, and is
		// formatted in the default time zone; e.g. 0 in a UTC+8 zone gives 1970-01-01 08:00:00.
		return sfd.format(timesamp);
	}

	/**
	 * Created when the activity is constructed on the main thread, so it exists before onCreate
	 * starts the counter thread, and its finish() runs on the UI thread.
	 */
	private Handler handler1 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				Log.v("deviceinfo", "what =" + msg.what);
				if (msg.what == 20)
				{
					isruning = false;
					finish();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	private DeviceInfo findDeviceInfo(String auid)
	{
		DeviceInfo deviceinfo = null;
		DatabaseManager databaseManager = new DatabaseManager(this);
		SQLiteDatabase database = databaseManager.getReadableDatabase();
		// The LIMIT is appended to the order-by clause, so only the first 50 devices by _id are
		// scanned; a camera beyond them is not found.
		Cursor cursor = database.query("device", new String[] {
				"_id",
				"dev_nickName",
				"dev_uid",
				"dev_name",
				"dev_pwd",
				"view_acc",
				"view_pwd",
				"event_notification",
				"camera_channel",
				"snapshot",
				"ask_format_sdcard",
				"camera_public",
				"is_harassment" }, null, null, null, null, "_id LIMIT 50");
		while (cursor.moveToNext())
		{
			long _id = cursor.getLong(0);
			String dev_nickName = cursor.getString(1);
			String dev_uid = cursor.getString(2);
			final String view_acc = cursor.getString(5);
			final String view_pwd = cursor.getString(6);
			int event_notification = cursor.getInt(7);
			int camera_channel = cursor.getInt(8);
			cursor.getBlob(9);
			cursor.getInt(10);
			cursor.getInt(11);
			int isHarassment = cursor.getInt(12);// 0为免扰，1关闭免扰
			Log.v("deviceinfo", "isHarassment =" + isHarassment);
			// The UID comparison here is exact and case-sensitive.
			if (dev_uid.equals(auid))
			{
				// The last argument is true unless is_harassment is 1, e.g. 0 gives true and 1
				// gives false.
				deviceinfo = new DeviceInfo(_id, dev_nickName, dev_uid, view_acc, view_pwd, event_notification, camera_channel, false, isHarassment!=1);
				break;
			}

		}
		// The cursor and database are closed before returning, on both the found and not-found
		// paths.
		cursor.close();
		database.close();
		return deviceinfo;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed, so the alert can only close through its buttons, the timer or a failed
		// device lookup.
		return (keyCode == KeyEvent.KEYCODE_BACK) ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (alarmAudio != null)
		{
			alarmAudio.release();
			alarmAudio = null;

		}
		// Lets other code see the alert is gone; audio is released here too in case no button was
		// pressed.
		showMessage = false;
	}

}

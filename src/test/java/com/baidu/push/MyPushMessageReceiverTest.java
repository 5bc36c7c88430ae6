/*
 * Robolectric tests for the Baidu pass-through receiver. push() builds the JSON the push service
 * sends, broadcasts it with PushManager.MESSAGE_ACTION to this package, and idles the main looper
 * so the receiver has run before any assertion. The effects are read back from the alarm_log table
 * through alarms() and from the shadow NotificationManager. The @Before method turns
 * IS_MESSAGE_CHECKED on and saves the "Garden" camera, and the tests expect a push to be handled
 * only when both are in place.
 */
package com.baidu.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.baidu.android.pushservice.PushManager;
import com.sylato.MainActivity;
import com.sylato.db.DataBaseHelper;
import com.sylato.db.DatabaseManager;
import com.sylato.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyPushMessageReceiverTest {
	static final String UID = "SIMC-000002-BBBBB";
	private Application app;
	private NotificationManager nm;

	@Before
	public void saveTheCamera() {
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Alerts start switched on here; the test for ignored pushes switches them off itself.
		PreferenceUtil.getInstance().putBoolean("IS_MESSAGE_CHECKED", true);
		new DatabaseManager(app).addDevice("Garden", UID, "", "", "admin", "123456", 3, 0, 0);
	}

	/** A pass-through message as the push service delivers it to the manifest receiver. */
	private void push(String uid, String title) {
		// The default typeField adds "type":"4", which the first test expects to be enough for the
		// push to be logged.
		push(uid, title, ",\"type\":\"4\"");
	}

	private void push(String uid, String title, String typeField) {
		// typeField must be empty or start with a comma. For uid U and title Motion with the
		// default field, the result is
		// {"title":"Motion","description":"","custom_content":{"uid":"U","type":"4"}}.
		String json = "{\"title\":\"" + title + "\",\"description\":\"\",\"custom_content\":{\"uid\":\"" + uid + "\"" + typeField + "}}";
		app.sendBroadcast(new Intent(PushManager.MESSAGE_ACTION).setPackage(app.getPackageName()).putExtra("message_string", json));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int alarms(String uid) {
		// COUNT(*) always yields exactly one row, so moveToFirst succeeds even when no alarm was
		// logged.
		Cursor c = DataBaseHelper.getInstance(app).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM alarm_log WHERE dev_uid = ?", new String[] { uid });
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void anAlarmPushIsLoggedAndNotifiedAndARepeatWithinASecondDropped() throws Exception {
		push(UID, "Motion");
		assertEquals(1, alarms(UID));
		Cursor last = DataBaseHelper.getInstance(app).querylastAlarm(UID);
		assertTrue(last.moveToFirst());
		// Column 2 of the last alarm holds the camera nickname and the push title joined by a
		// colon.
		assertEquals("Garden:Motion", last.getString(2));
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getNotification(1);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(UID, open.getStringExtra("dev_uid"));
		assertEquals("Garden", open.getStringExtra("dev_nickName"));

		// the log keeps seconds: a push in the next second is kept, a second one in that same second dropped
		nm.cancelAll();
		// Sleeps to just past the next whole second. For example, at x.300 s it sleeps 1010 − 300
		// = 710 ms and wakes at (x+1).010 s. The next push then lands in a new second, and the
		// push right after it lands in that same second.
		Thread.sleep(1010 - System.currentTimeMillis() % 1000);
		push(UID, "Motion");
		assertEquals(2, alarms(UID));
		nm.cancelAll();
		push(UID, "Motion");
		assertEquals(2, alarms(UID));
		// cancelAll cleared the kept push's notification, so an empty list shows that the dropped
		// repeat raised none.
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void pushesForUnknownCamerasOrWithAlertsOffAreIgnored() {
		push("SIMX-999999-ZZZZZ", "Motion");
		assertEquals(0, alarms("SIMX-999999-ZZZZZ"));
		// With alerts switched off, even the saved camera's push leaves no log row and no
		// notification.
		PreferenceUtil.getInstance().putBoolean("IS_MESSAGE_CHECKED", false);
		push(UID, "Motion");
		assertEquals(0, alarms(UID));
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void aPushWithoutATypeIsIgnored() {
		// An empty typeField leaves custom_content holding only the uid.
		push(UID, "Motion", "");
		assertEquals(0, alarms(UID));
	}
}

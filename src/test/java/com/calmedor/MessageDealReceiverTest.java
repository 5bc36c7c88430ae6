/*
 * Drives the app's push receiver under Robolectric with a simulated doorbell. Each test sends a
 * push broadcast or calls handlePassThroughMessage directly, then checks notification 1, the next
 * started activity or the saved preferences. The setup connects the bell and then stops its
 * session, puts MainActivity on top, zeroes the receiver's static lastAlarmTime and empties
 * currentDeviceLive, so every test starts from the same state. The stamp field rises by one on
 * each ring, so two pushes differ in timestamp unless a test steps it back.
 */
package com.calmedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;

import com.baidu.push.AlarmMessageActivity;
import com.keeper.keeperlive.R;
import com.sylato.DoorBellAlermSettingActivity;
import com.sylato.DoorBellHelperActivity;
import com.sylato.MainActivity;
import com.sylato.SimTestSupport;
import com.sylato.UbiaApplication;
import com.sylato.bean.AlarmMessage;
import com.sylato.util.PreferenceUtil;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MessageDealReceiverTest {
	/**
	 * Uid of the simulated doorbell, used in every push body and appended to every per-device
	 * preference key.
	 */
	static final String BELL = "SIMD-000003-CCCCC";
	private Application app;
	private NotificationManager nm;
	/**
	 * JUnit creates a new instance for each test, so the stamp starts at 0 and the first ring
	 * carries timestamp 1.
	 */
	private int stamp;

	@Before
	public void saveTheDoorBell() throws Exception {
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		SimTestSupport.connect(BELL, "Front door");
		// Leaves the bell known but unconnected, so the background-call test can see the receiver
		// open the session again.
		CPPPPIPCChannelManagement.getInstance().StopPPPP(BELL);
		SimTestSupport.onTop(MainActivity.class);
		// The field is static and would otherwise keep whatever value the previous test's push
		// left in it.
		ReflectionHelpers.setStaticField(MessageDealReceiver.class, "lastAlarmTime", 0L);
		// An empty value means no device counts as being watched live while pushes arrive.
		UbiaApplication.currentDeviceLive = "";
	}

	/** A JPush custom message as the push service delivers it to the manifest receiver. */
	private void ring() {
		// setPackage keeps delivery within this app's receivers; on the first ring the extra is
		// {"uid":"SIMD-000003-CCCCC","timestamp":"1"}.
		app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
				.putExtra("cn.jpush.android.EXTRA", "{\"uid\":\"" + BELL + "\",\"timestamp\":\"" + (++stamp) + "\"}"));
		// The broadcast is only queued by sendBroadcast, so the main looper must run before
		// anything can be asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aDoorBellPushBecomesANotificationThatOpensTheCameraList() {
		ring();
		Notification n = shadowOf(nm).getNotification(1);
		// Unwraps the PendingIntent to reach the Intent that tapping the notification would start.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(BELL, open.getStringExtra("dev_uid"));
		assertTrue(open.getBooleanExtra("NotificationManager", false));
	}

	@Test
	public void aCallPushInFrontOpensTheCallPopup() {
		// Type 2 is what these tests store to make the bell's push a call rather than a plain
		// notification.
		PreferenceUtil.getInstance().putInt("MESSAGETYPE_CHECK" + BELL, 2);
		// A resumed helper activity stands for the app being in the foreground.
		Robolectric.buildActivity(DoorBellHelperActivity.class).setup();
		ring();
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmMessageActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals(BELL, ((AlarmMessage) popup.getSerializableExtra("alarmMessage")).getUid());
		// In the foreground the call opens the popup instead of posting a notification.
		assertNull(shadowOf(nm).getNotification(1));
	}

	@Test
	public void aCallPushInTheBackgroundConnectsTheDoorBellAndOpensTheApp() throws Exception {
		PreferenceUtil.getInstance().putInt("MESSAGETYPE_CHECK" + BELL, 2);
		// Pausing and stopping the helper puts the app in the background before the push.
		Robolectric.buildActivity(DoorBellHelperActivity.class).setup().pause().stop();
		ring();
		// The local name hides the field, so the application is reached through this.app.
		Intent app = shadowOf(this.app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), app.getComponent().getClassName());
		assertEquals(BELL, ((AlarmMessage) app.getSerializableExtra("alarmMessage")).getUid());
		assertTrue(UbiaApplication.fromReceiver);
		// The session was stopped in setup, so a connection here can only come from the receiver.
		SimTestSupport.await(() -> CPPPPIPCChannelManagement.getInstance().isConnected(BELL));
	}

	@Test
	public void inTheDoNotDisturbWindowOnlyMotionAndPowerEventsGetThrough() {
		PreferenceUtil.getInstance().putBoolean("IS_NODISTRUB_CHECKED" + BELL, true);
		// The window runs from midnight to 23:59, so the ring almost certainly falls inside it.
		PreferenceUtil.getInstance().putString("IS_DONT_DISTURE_START_TIME" + BELL, "0:00");
		PreferenceUtil.getInstance().putString("IS_DONT_DISTURE_END_TIME" + BELL, "23:59");
		ring();
		assertNull(shadowOf(nm).getNotification(1));
		// Type 44 passed straight to the handler still posts notification 1 inside the window,
		// unlike the plain ring above.
		MessageDealReceiver.getInstance().handlePassThroughMessage(app, BELL, 44);
		assertTrue(shadowOf(nm).getNotification(1) != null);
	}

	@Test
	public void aRepeatedPushAndPushesForUnknownOrSilencedDevicesAreDropped() {
		ring();
		nm.cancelAll();
		// Stepping the stamp back makes the next ring reuse timestamp 1, so it arrives as a repeat
		// of the first push.
		stamp--;
		ring();
		assertNull(shadowOf(nm).getNotification(1));
		// This uid was never connected, so the receiver knows no such device.
		MessageDealReceiver.getInstance().handlePassThroughMessage(app, "SIMX-999999-ZZZZZ", 50);
		assertNull(shadowOf(nm).getNotification(1));
		// Type 0 silences the bell, and its next ring posts nothing even with a fresh timestamp.
		PreferenceUtil.getInstance().putInt("MESSAGETYPE_CHECK" + BELL, 0);
		ring();
		assertNull(shadowOf(nm).getNotification(1));
	}

	@Test
	public void theDoorBellsAlarmSettingsScreenDecidesHowItsPushesArrive() {
		Intent intent = new Intent(app, DoorBellAlermSettingActivity.class).putExtra("uid", BELL);
		DoorBellAlermSettingActivity settings = Robolectric.buildActivity(DoorBellAlermSettingActivity.class, intent).setup().get();
		// The settings screen writes the message type itself; "off" makes the following ring post
		// nothing.
		settings.findViewById(R.id.msg_type_off_tv).performClick();
		ring();
		assertNull(shadowOf(nm).getNotification(1));
		settings.findViewById(R.id.msg_type_notify_tv).performClick();
		// Switching back to notify and then turning do-not-disturb on still blocks the ring; the
		// second tap on the switch turns it off again.
		settings.findViewById(R.id.disturb_switch_img).performClick();
		ring();
		assertNull(shadowOf(nm).getNotification(1));
		settings.findViewById(R.id.disturb_switch_img).performClick();
		ring();
		assertTrue(shadowOf(nm).getNotification(1) != null);
	}

	@Test
	public void theMotionAlarmSoundChosenInTheSettingsIsTheOneTheNotificationPlays() {
		Intent intent = new Intent(app, DoorBellAlermSettingActivity.class).putExtra("uid", BELL);
		// The motion-sound switch is flipped, and then a type 44 event is raised directly.
		Robolectric.buildActivity(DoorBellAlermSettingActivity.class, intent).setup().get().findViewById(R.id.pir_voice_switch_img).performClick();
		MessageDealReceiver.getInstance().handlePassThroughMessage(app, BELL, 44);
		Notification n = shadowOf(nm).getNotification(1);
		// The sound is read from the notification's channel, because that is where the
		// notification carries it.
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), nm.getNotificationChannel(n.getChannelId()).getSound());
	}
}

/*
 * Robolectric tests for the alarm popup. Each test starts AlarmMessageActivity with a serialized
 * AlarmMessage in the "alarmMessage" extra, then checks its labels, its sound, which buttons show
 * and which screen each button opens. The @Before method must run first for two reasons: the popup
 * closes itself for a UID that is not in the device table, and the shadow media player needs media
 * info registered for the raw sound before it can play. The eventNotification and sdSize arguments
 * choose the case: 3 with 1024 plays and offers playback, 2 with 0 is silent and hides playback,
 * and 1 with 0 is closed by hand.
 */
package com.baidu.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.EventDeviceShowUpActivity;
import com.sylato.bean.AlarmMessage;
import com.sylato.db.DatabaseManager;
import com.velbevo.LiveViewYLianIPCActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmMessageActivityTest {
	static final String UID = "SIMC-000001-AAAAA";
	private Application app;

	@Before
	public void saveTheCamera() {
		app = RuntimeEnvironment.getApplication();
		// Saves UID with nickname "Living room" and password "admin". The name is what the
		// alarmName label ends with, and the live-view check reads the password back from the
		// view_pwd extra.
		new DatabaseManager(app).addDevice("Living room", UID, "", "", "admin", "admin", 3, 0, 0);
		// Registers a 1000 ms duration with no preparation delay for the popup's raw sound, so the
		// shadow player accepts that source and reports it as playing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.dee),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** The popup as the camera list opens it on an alarm: the alarm in the "alarmMessage" extra. */
	private AlarmMessageActivity open(int eventNotification, int sdSize) {
		return open(UID, eventNotification, sdSize);
	}

	/**
	 * setup() runs create, start and resume, so the popup's checks on the alarm are done by the
	 * time it returns.
	 */
	private AlarmMessageActivity open(String uid, int eventNotification, int sdSize) {
		AlarmMessage alarm = new AlarmMessage("Motion", uid, "Living room", eventNotification, "Hall", "Door sensor", 2);
		alarm.sdSize = sdSize;
		Intent intent = new Intent(app, AlarmMessageActivity.class).putExtra("alarmMessage", alarm);
		return Robolectric.buildActivity(AlarmMessageActivity.class, intent).setup().get();
	}

	private static String text(AlarmMessageActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheAlarmWithItsSoundAndOpensPlaybackOrLive() {
		AlarmMessageActivity a = open(3, 1024);
		assertTrue(text(a, R.id.alarmName).endsWith(":Living room"));
		assertTrue(text(a, R.id.alarmType).endsWith(" Motion"));
		assertTrue(text(a, R.id.alarmAreaName).endsWith(" Hall"));
		assertTrue(text(a, R.id.alarmSensorName).endsWith(" Door sensor"));
		assertTrue(a.alarmAudio.isPlaying());

		// Opening playback must also finish the popup and release its sound, which shows as
		// alarmAudio becoming null.
		a.findViewById(R.id.seeJB).performClick();
		Intent playback = shadowOf(a).getNextStartedActivity();
		assertEquals(EventDeviceShowUpActivity.class.getName(), playback.getComponent().getClassName());
		assertEquals(UID, playback.getStringExtra("dev_uid"));
		assertTrue(a.isFinishing());
		assertNull(a.alarmAudio);

		// A second popup is needed because the first one is already finishing.
		AlarmMessageActivity b = open(3, 1024);
		b.findViewById(R.id.seeLV).performClick();
		Intent live = shadowOf(b).getNextStartedActivity();
		assertEquals(LiveViewYLianIPCActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("admin", live.getStringExtra("view_pwd"));
	}

	@Test
	public void aMutedAlarmWithoutRecordingsPlaysNoSoundOffersNoPlaybackAndClosesByItself() throws Exception {
		final AlarmMessageActivity a = open(2, 0);
		assertNull(a.alarmAudio);
		assertEquals(View.GONE, a.findViewById(R.id.seeJB).getVisibility());
		// Polls for up to 100 × 100 ms, which is 10 s of wall time, and idles the main looper on
		// each pass so that a close posted with a delay on the main thread gets to run.
		for (int i = 0; i < 100 && !a.isFinishing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(a.isFinishing());
	}

	@Test
	public void closeClosesAndStopsTheSound() {
		AlarmMessageActivity a = open(1, 0);
		a.findViewById(R.id.caneJB).performClick();
		assertTrue(a.isFinishing());
		assertNull(a.alarmAudio);
	}

	@Test
	public void anAlarmForAnUnknownCameraCloses() {
		// No device table row has this UID, so the popup finishes during setup itself.
		assertTrue(open("SIMX-999999-ZZZZZ", 3, 1024).isFinishing());
	}
}

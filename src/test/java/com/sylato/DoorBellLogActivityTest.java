/*
 * Checks the doorbell's ring log and the picture of a ring. A doorbell is connected before each
 * test and external storage is reported mounted. After one ring, today's log shows it first,
 * within a minute of now. Stepping back a day shows that day's three rings, and stepping forward
 * returns to today. Tapping a ring opens its picture in a zoomable view, and the picture is also
 * written to a folder named after the ring's time.
 */
package com.sylato;

import static com.sylato.SimTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DoorBellLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import p2p.sim.DoorBellHandler;
import p2p.sim.P2PNetwork;
import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class DoorBellLogActivityTest {
	/**
	 * The UID of the simulated doorbell the test connects to.
	 */
	static final String BELL = "SIMD-000003-CCCCC";
	private DeviceInfo device;

	@Before
	public void connectTheDoorBell() throws Exception {
		device = SimTestSupport.connect(BELL, "Front door");
		// External storage is reported mounted because the test expects the ring's picture to be
		// saved to a file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private DoorBellLogActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorBellLogActivity.class).putExtra("uid", BELL);
		return Robolectric.buildActivity(DoorBellLogActivity.class, intent).setup().get();
	}

	@Test
	public void ringLogByDayAndTheRingsPicture() throws Exception {
		DoorBellHandler.ring(P2PNetwork.camera(BELL), DoorBellHandler.RING);
		final DoorBellLogActivity a = open();
		final ListView log = (ListView) a.findViewById(R.id.log_lv);
		TextView day = (TextView) a.findViewById(R.id.live_time_tv);
		String today = day.getText().toString();
		await(() -> log.getAdapter().getCount() > 0);
		DoorBellLog newest = (DoorBellLog) log.getAdapter().getItem(0);
		// Alarm times are in seconds since the epoch, so the current time is divided by 1000
		// before comparing; less than 60 means the ring just happened.
		assertTrue(System.currentTimeMillis() / 1000 - newest.getDwAlarmTime() < 60);

		// the day before: the rings of that day, all within it
		a.findViewById(R.id.date_select_pre_v_ll).performClick();
		final String yesterday = day.getText().toString();
		assertTrue(!yesterday.equals(today));
		// The wait also checks the last row's day, so it does not pass on a stale list of today's
		// rings that happens to have three rows.
		await(() -> log.getAdapter().getCount() == 3 && yesterday.equals(dayOf(((DoorBellLog) log.getAdapter().getItem(2)).getDwAlarmTime())));
		for (int i = 0; i < 3; i++) {
			int t = ((DoorBellLog) log.getAdapter().getItem(i)).getDwAlarmTime();
			assertEquals(yesterday, dayOf(t));
		}
		a.findViewById(R.id.date_select_next_v_ll).performClick();
		assertEquals(today, day.getText().toString());
		// Waits until the list is back to today's rings, with the same newest ring first.
		await(() -> log.getAdapter().getItem(0) != null && ((DoorBellLog) log.getAdapter().getItem(0)).getDwAlarmTime() == newest.getDwAlarmTime());

		// a ring opens its picture, which is shown (zoomable) and saved
		shadowOf(log).performItemClick(0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(DoorBellPictureActivity.class.getName(), open.getComponent().getClassName());
		final DoorBellPictureActivity picture = Robolectric.buildActivity(DoorBellPictureActivity.class, open).setup().get();
		final PhotoView photo = (PhotoView) picture.findViewById(R.id.door_bell_img);
		await(() -> photo.getDrawable() != null);
		assertTrue(photo.canZoom());
		// Pictures are saved under the base folder, then the bell's UID, then the ring's alarm
		// time; exactly one file must appear there.
		File saved = new File(UbiaApplication.DATA_DOOR_BELL_IMAGE_URL + BELL + "/" + newest.getDwAlarmTime() + "/");
		await(() -> saved.listFiles() != null && saved.listFiles().length == 1);
	}

	private static String dayOf(int sec) {
		// Widening to long before multiplying avoids int overflow: 1,700,000,000 × 1000 does not
		// fit in an int, but it does fit in a long.
		return com.sylato.util.DateUtils.getLocalTime(sec * 1000L);
	}
}

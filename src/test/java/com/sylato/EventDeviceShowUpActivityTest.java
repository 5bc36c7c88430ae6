/*
 * Tests the event search and playback screen against the simulated camera. The filter popup is set
 * and searched, and the listed rows are compared with PlaybackHandler's events. A tapped row is
 * then played, paused, sought, snapshotted and closed. Setup connects the camera, fills
 * MainCameraFragment's static device list, builds the screen and reports it as the top task. The
 * camera's playToken is read before and after actions to tell a continued playback from a new one.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import p2p.sim.P2PNetwork;
import p2p.sim.PlaybackHandler;

/** Event search and playback of the simulated living-room camera's recorded events. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventDeviceShowUpActivityTest {
	static final String CAM = "SIMC-000001-AAAAA";
	private EventDeviceShowUpActivity screen;
	private DeviceInfo device;

	/**
	 * Polls 500 rounds of 20 ms looper time plus 10 ms real sleep, then fails with an
	 * AssertionError.
	 */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	@Before
	public void openTheEvents() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final CPPPPIPCChannelManagement m = CPPPPIPCChannelManagement.getInstance();
		m.StartPPPP("Living room", CAM, "admin", "admin", "");
		// The channel connects asynchronously, so the screen is built only once it is up.
		await(() -> m.isConnected(CAM));
		device = new DeviceInfo(CAM, "Living room", "admin", "admin", 0);
		device.online = true;
		device.connectionStatus = 2;
		MainCameraFragment.DeviceList.clear();
		MainCameraFragment.DeviceList.add(device);
		MainCameraFragment.channelManagement = CPPPPChannelManagement.getInstance();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDeviceShowUpActivity.class).putExtra("dev_uid", CAM);
		screen = Robolectric.buildActivity(EventDeviceShowUpActivity.class, intent).setup().get();
		// the screen on top, as the camera's frames are shown only there
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = screen.getComponentName();
		// setTasks replaces the shadow's task list with this single entry.
		shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
	}

	/** The filter that opens by itself, set to a range and a type, then searched. */
	private void search(int rangeId, int typeId) throws Exception {
		// The filter popup appears on its own after the screen opens, so this waits until the
		// private field holds it and it is showing.
		await(() -> filterPopup() != null && filterPopup().isShowing());
		PopupWindow filter = filterPopup();
		((RadioGroup) filter.getContentView().findViewById(R.id.range_group)).check(rangeId);
		((RadioGroup) filter.getContentView().findViewById(R.id.type_group)).check(typeId);
		filter.getContentView().findViewById(R.id.btn_search).performClick();
	}

	/**
	 * Returns the screen's private mScreenEventWindow, which is null until the screen has created
	 * the filter popup.
	 */
	private PopupWindow filterPopup() throws Exception {
		java.lang.reflect.Field f = EventDeviceShowUpActivity.class.getDeclaredField("mScreenEventWindow");
		f.setAccessible(true);
		return (PopupWindow) f.get(screen);
	}

	/**
	 * Counts simulator events whose first value is at or after fromSec and whose second equals
	 * type; a type of 0 counts every type. An event at fromSec - 1 is never counted.
	 */
	private int simEvents(long fromSec, int type) {
		int n = 0;
		for (int[] e : PlaybackHandler.events(P2PNetwork.camera(CAM))) {
			n += e[0] >= fromSec && (type == 0 || e[1] == type) ? 1 : 0;
		}
		return n;
	}

	/**
	 * The resource id the view's background was created from, telling the pause icon from the play
	 * icon.
	 */
	private static int shownBy(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void aSearchListsTheCamerasEventsOfTheRangeAndType() throws Exception {
		// 86,400 seconds back from now, one day, matching the day range searched.
		final long from = System.currentTimeMillis() / 1000 - 86400;
		search(R.id.range_day, R.id.type_motion);
		final ListView list = (ListView) screen.findViewById(R.id.lstEventList);
		await(() -> list.getAdapter().getCount() > 0 && screen.findViewById(R.id.ll_event_count).getVisibility() == View.VISIBLE);
		// The motion filter's row count must equal the simulated events of type 43 since that
		// point.
		assertEquals(simEvents(from, 43), list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(screen.getString(R.string.evttype_motion_detection), ((TextView) row.findViewById(R.id.tv_event_name)).getText().toString());
	}

	@Test
	public void aSearchWithoutEventsSaysSo() throws Exception {
		// The simulated camera has no PIR events in the week range, so the search ends with the
		// no-result toast, the empty-tip layout and an empty list.
		search(R.id.range_week, R.id.type_pir);
		await(() -> screen.getString(R.string.tips_search_event_no_result).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.event_no_tip_ll).getVisibility());
		assertEquals(0, ((ListView) screen.findViewById(R.id.lstEventList)).getAdapter().getCount());
	}

	@Test
	public void anEventPlaysPausesAndIsSavedAndClosed() throws Exception {
		search(R.id.range_day, R.id.type_all);
		final ListView list = (ListView) screen.findViewById(R.id.lstEventList);
		await(() -> list.getAdapter().getCount() > 0 && screen.findViewById(R.id.ll_event_count).getVisibility() == View.VISIBLE);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.monitorLayout).getVisibility());
		final TextView now = (TextView) screen.findViewById(R.id.nowTime);
		// frames drawn: the playing time moves on from the recording's start (the screen's clock held)
		SimTestSupport.await(() -> now.getText().toString().equals("00:00:02"));

		// paused, still paused once the start's 5 s timeout is over, then playing again (the button shows what it would do)
		final int played = P2PNetwork.camera(CAM).setting("playToken", 0);
		final View pause = screen.findViewById(R.id.pause);
		await(() -> shownBy(pause) == R.drawable.timeline_video_btn_pause);
		pause.performClick();
		await(() -> shownBy(pause) == R.drawable.timeline_video_btn_play);
		// Five seconds of looper time pass while paused, and the timeout toast must not have
		// appeared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNotEquals(screen.getString(R.string.tips_play_record_timeout), ShadowToast.getTextOfLatestToast());
		pause.performClick();
		await(() -> shownBy(pause) == R.drawable.timeline_video_btn_pause);

		// a seek plays from there, in the same playback of the camera
		SeekBar bar = (SeekBar) screen.findViewById(R.id.seek_bar);
		// Progress 20, applied on stopTrackingTouch, puts the playing time between 00:00:21 and
		// 00:00:25; the fixed-width hh:mm:ss text lets plain string comparison check that range.
		bar.setProgress(20);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		await(() -> now.getText().toString().compareTo("00:00:21") >= 0 && now.getText().toString().compareTo("00:00:25") <= 0);
		assertEquals(played, P2PNetwork.camera(CAM).setting("playToken", 0));

		// a snapshot of the playing picture is saved for the camera
		File dir = new File(UbiaApplication.PHOTO_SAVE_URL + CAM + "/");
		// dir.list() is null while the folder does not exist yet, so the count then starts at 0.
		int before = dir.list() == null ? 0 : dir.list().length;
		screen.findViewById(R.id.right_image).performClick();
		await(() -> dir.list() != null && dir.list().length == before + 1);

		screen.findViewById(R.id.iv_full_screen).performClick();
		// The full-screen button must request landscape orientation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());

		screen.findViewById(R.id.close_palyback).performClick();
		// Closing hides the player while the event count stays shown.
		assertEquals(View.GONE, screen.findViewById(R.id.monitorLayout).getVisibility());
		assertNotEquals(View.GONE, screen.findViewById(R.id.ll_event_count).getVisibility());
	}

	@Test
	public void aRowOfANewShorterSearchPlaysAfterARowFarDownTheLastOne() throws Exception {
		search(R.id.range_week, R.id.type_all);
		final ListView list = (ListView) screen.findViewById(R.id.lstEventList);
		// At least 21 rows are needed, since row 20 is tapped.
		await(() -> list.getAdapter().getCount() > 20 && screen.findViewById(R.id.ll_event_count).getVisibility() == View.VISIBLE);
		list.performItemClick(list.getAdapter().getView(20, null, list), 20, 0);
		final long tapped = System.currentTimeMillis();

		// right_image2 brings the filter popup back, which search waits for before setting the day
		// range and motion type.
		screen.findViewById(R.id.right_image2).performClick();
		search(R.id.range_day, R.id.type_motion);
		await(() -> list.getAdapter().getCount() > 0 && screen.findViewById(R.id.ll_event_count).getVisibility() == View.VISIBLE);
		final int played = P2PNetwork.camera(CAM).setting("playToken", 0);
		// At least a second of real time passes after the first tap before the next row is tapped.
		await(() -> System.currentTimeMillis() - tapped > 1000);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// A tap on the new list's first row must start exactly one new playback, raising playToken
		// by one.
		await(() -> P2PNetwork.camera(CAM).setting("playToken", 0) == played + 1);
	}

	@Test
	public void theEventListsFullScreenPlaysTheEventHereInLandscape() throws Exception {
		// The simulator's last event is made into an EventInfo and passed as the event extra, so
		// the screen opens for that single event.
		int[] last = PlaybackHandler.events(P2PNetwork.camera(CAM)).get(PlaybackHandler.events(P2PNetwork.camera(CAM)).size() - 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDeviceShowUpActivity.class).putExtra("dev_uid", CAM)
				.putExtra("event", new EventDeviceFragment.EventInfo(last[1], last[0], 0, (short) last[3], last[2]));
		EventDeviceShowUpActivity full = Robolectric.buildActivity(EventDeviceShowUpActivity.class, intent).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, full.getRequestedOrientation());
		assertEquals(1, full.list.size());
		assertEquals(View.VISIBLE, full.findViewById(R.id.monitorLayout).getVisibility());
	}
}

/*
 * Checks the event tab reached from the main screen's camera list. A search lists the connected
 * camera's events and a row starts playback. The fragment's countback readings then pause and
 * resume the camera's playback, and the pause button shows the matching icon. Native graphics mode
 * keeps each background's source drawable id for shownBy, and the camera's playToken tells whether
 * taps reuse the same playback.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import p2p.sim.P2PNetwork;

/** The camera list's events entry: the event list of one camera in the main screen, and its playback buffer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventDeviceFragmentTest {
	static final String CAM = "SIMC-000001-AAAAA";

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

	/**
	 * The resource id the view's background drawable was created from; for the pause button this
	 * is either the pause or the play icon.
	 */
	private static int shownBy(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/**
	 * Counts log lines under tag deviceinfo whose message is AVIOCTRL_RECORD_PLAY_PAUSE, so the
	 * test can wait for exactly one more pause reply.
	 */
	private static long pauseAnswers() {
		return ShadowLog.getLogsForTag("deviceinfo").stream().filter(l -> l.msg.equals("AVIOCTRL_RECORD_PLAY_PAUSE")).count();
	}

	@Test
	public void aBufferRunningHighPausesThePlaybackAndRunningLowResumesIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final CPPPPIPCChannelManagement m = CPPPPIPCChannelManagement.getInstance();
		m.StartPPPP("Living room", CAM, "admin", "admin", "");
		await(() -> m.isConnected(CAM));
		DeviceInfo device = new DeviceInfo(CAM, "Living room", "admin", "admin", 0);
		// The device is marked online with connectionStatus 2 before it enters the static list and
		// MainActivity is built.
		device.online = true;
		device.connectionStatus = 2;
		MainCameraFragment.DeviceList.clear();
		MainCameraFragment.DeviceList.add(device);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.callBack.goToEvent(CAM);
		final EventDeviceFragment events = EventDeviceFragment.getInstance();
		final java.lang.reflect.Field f = EventDeviceFragment.class.getDeclaredField("mScreenEventWindow");
		f.setAccessible(true);
		// The filter popup is created after goToEvent, so the private mScreenEventWindow field is
		// polled until it is set.
		await(() -> f.get(events) != null);
		PopupWindow filter = (PopupWindow) f.get(events);
		((RadioGroup) filter.getContentView().findViewById(R.id.type_group)).check(R.id.type_all);
		filter.getContentView().findViewById(R.id.btn_search).performClick();
		final ListView list = (ListView) events.getView().findViewById(R.id.lstEventList);
		await(() -> list.getAdapter().getCount() > 0 && events.getView().findViewById(R.id.ll_event_count).getVisibility() == View.VISIBLE);

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final View pause = events.getView().findViewById(R.id.pause);
		await(() -> shownBy(pause) == R.drawable.timeline_video_btn_pause);
		// ten high readings are not yet enough; the eleventh pauses the camera's playback
		for (int i = 0; i < 10; i++) {
			events.countback(400);
		}
		// A condition that is already true: one polling round of 20 ms looper time, so the ten
		// readings are handled before the icon is checked.
		await(() -> true);
		assertEquals(R.drawable.timeline_video_btn_pause, shownBy(pause));
		events.countback(400);
		await(() -> shownBy(pause) == R.drawable.timeline_video_btn_play);
		// Eleven low readings of 100 let playback resume, shown by the pause icon again.
		for (int i = 0; i < 11; i++) {
			events.countback(100);
		}
		await(() -> shownBy(pause) == R.drawable.timeline_video_btn_pause);
		// a tap pauses, still paused once the camera answers, and a second tap plays on in the same playback of the camera
		final int played = P2PNetwork.camera(CAM).setting("playToken", 0);
		final long answers = pauseAnswers();
		pause.performClick();
		await(() -> pauseAnswers() == answers + 1);
		assertEquals(R.drawable.timeline_video_btn_play, shownBy(pause));
		pause.performClick();
		await(() -> shownBy(pause) == R.drawable.timeline_video_btn_pause);
		assertEquals(played, P2PNetwork.camera(CAM).setting("playToken", 0));
		// the home screen leaves the front, as it does when another screen opens (its LAN search port is freed)
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
	}
}

/*
 * Plays recordings of the simulated living-room camera through PlaybackActivity. The test connects
 * the camera session, seeds MainCameraFragment's device list and the event list with the last two
 * recordings PlaybackHandler reports, and opens playback with the first one's extras. It then
 * drags the seek bar, skips to the next event, goes back in landscape, and replays from the menu
 * once playback ends. Each start of playback on the camera side is seen as its "playToken" setting
 * rising by one from the value read before the screen opened.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import p2p.sim.P2PNetwork;
import p2p.sim.PlaybackHandler;
import p2p.sim.SimCamera;

/** One recorded event of the simulated living-room camera played and dragged on, then the next of the event list, the previous one in landscape, and again from the menu at its end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackActivityTest {
	/**
	 * Uid of the simulated camera used for the session, the device list and the intent.
	 */
	static final String CAM = "SIMC-000001-AAAAA";

	/**
	 * Polls up to 500 times, each advancing the main looper 20 ms and then sleeping 10 ms, so it
	 * gives up after about 10 s of looper time and at least 5 s of wall time.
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

	private static byte[] timeDay(int sec) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Multiplying by 1000L keeps the seconds-to-milliseconds product from overflowing int.
		c.setTimeInMillis(sec * 1000L);
		// Calendar months run 0 to 11 and DAY_OF_WEEK runs 1 to 7, so they are shifted to 1 to 12
		// and 0 to 6.
		return AVIOCTRLDEFs.STimeDay.parseContent(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.DAY_OF_WEEK) - 1, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	@Test
	public void anEventPlaysThenTheNextOne() throws Exception {
		final CPPPPIPCChannelManagement m = CPPPPIPCChannelManagement.getInstance();
		m.StartPPPP("Living room", CAM, "admin", "admin", "");
		// The session must be up before the event lists and the screen use it.
		await(() -> m.isConnected(CAM));
		MainCameraFragment.DeviceList.clear();
		MainCameraFragment.DeviceList.add(new DeviceInfo(CAM, "Living room", "admin", "admin", 0));
		MainCameraFragment.channelManagement = CPPPPChannelManagement.getInstance();
		final SimCamera camera = P2PNetwork.camera(CAM);
		List<int[]> recorded = PlaybackHandler.events(camera);
		// Index 0 of each recording holds its start in seconds, 1 its event type and 3 its length,
		// as the intent extras below use them.
		int[] first = recorded.get(recorded.size() - 1), second = recorded.get(recorded.size() - 2);
		List events = EventDeviceShowUpActivity.getInstance().list;
		events.clear();
		events.add(new EventDeviceFragment.EventInfo(first[1], first[0], 0, (short) first[3], first[2]));
		events.add(new EventDeviceFragment.EventInfo(second[1], second[0], 0, (short) second[3], second[2]));

		// Read before the screen opens, so each playback start can be counted from here.
		final int played = camera.setting("playToken", 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class).putExtra("dev_uid", CAM)
				.putExtra("dev_uuid", "").putExtra("dev_nickname", "Living room").putExtra("camera_channel", 0)
				.putExtra("view_acc", "admin").putExtra("view_pwd", "admin").putExtra("event_position", 0)
				.putExtra("event_type", first[1]).putExtra("event_uuid", "e1").putExtra("event_time2", timeDay(first[0]))
				.putExtra("event_timelength", Packet.shortToByteArray_Little((short) first[3]));
		ActivityController<PlaybackActivity> controller = Robolectric.buildActivity(PlaybackActivity.class, intent).setup();
		PlaybackActivity screen = controller.get();
		TextView time = (TextView) screen.findViewById(R.id.txtEventTime);
		assertEquals(AVIOCTRLDEFs.STimeDay.getLocalTime(first[0] * 1000L), time.getText().toString());
		// the camera started playing the event (a missing recording would not start)
		await(() -> camera.setting("playToken", 0) == played + 1);
		// its frames are drawn and counted
		final Monitor monitor = (Monitor) screen.findViewById(R.id.monitorLayout1);
		final TextView frames = (TextView) screen.findViewById(R.id.txtFrameCount);
		await(() -> monitor.getLastPlayingView() != null && frames.getText().length() > 0);
		// dragged on to 24 s of the 30, it plays from there
		final SeekBar bar = (SeekBar) screen.findViewById(R.id.seek_bar);
		long t = SystemClock.uptimeMillis();
		// Places the touch at 80% of the track between the paddings; of a 30 s event that is 24 s.
		float x = bar.getPaddingLeft() + 0.8f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		final TextView at = (TextView) screen.findViewById(R.id.nowTime);
		// The HH:MM:SS text has a fixed width, so comparing the strings orders the times.
		await(() -> at.getText().toString().compareTo("00:00:25") >= 0);

		screen.findViewById(R.id.next).performClick();
		// Records the moment of the skip for the wait before the next skip.
		final long skipped = System.currentTimeMillis();
		// The time label switches to the second event immediately on the click.
		assertEquals(AVIOCTRLDEFs.STimeDay.getLocalTime(second[0] * 1000L), time.getText().toString());
		await(() -> camera.setting("playToken", 0) == played + 2);

		// in the landscape layout the screen asks for, back to the first event once skips are taken again
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// Lets more than 1.5 s pass since the skip before pressing previous.
		await(() -> System.currentTimeMillis() - skipped > 1500);
		screen.findViewById(R.id.previous).performClick();
		await(() -> camera.setting("playToken", 0) == played + 3);

		// played to its end, the menu's Play plays it again
		final ImageView pause = (ImageView) screen.findViewById(R.id.pause);
		// The pause button showing the playing_start image marks the end of playback.
		SimTestSupport.await(() -> shadowOf(pause.getDrawable()).getCreatedFromResId() == R.drawable.playing_start);
		shadowOf(screen).clickMenuItem(0);
		// Replay counts as a fourth start, and the button then shows the call_hang_up image.
		await(() -> camera.setting("playToken", 0) == played + 4 && shadowOf(pause.getDrawable()).getCreatedFromResId() == R.drawable.call_hang_up);
	}
}

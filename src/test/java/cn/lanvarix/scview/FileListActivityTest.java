/*
 * Robolectric tests of FileListActivity with two 1 KB video files under VideoRecord/<camera id> on
 * mounted external storage. Setup registers the camera in MainCameraFragment.DeviceList and starts
 * the activity with that camera's extras. One test taps a row and checks the player intent; the
 * other swipes a row a short and a long distance.
 */
package cn.lanvarix.scview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.keeper.keeperlive.R;
import com.mp4.player.PlayVideoActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The videos recorded from a camera on the phone: listed, opened in the player, removed by a swipe. */
@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {
	static final String CAM = "SIMC-000001-AAAAA";
	private File dir;
	private FileListActivity screen;
	private SlideCutListView list;

	@Before
	public void recordTwoVideos() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoRecord/" + CAM + "/");
		dir.mkdirs();
		for (String name : new String[] {"a.mp4", "b.mp4"}) {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			out.write(new byte[1024]);
			out.close();
		}
		// Cleared first, so this test's device is the only entry.
		MainCameraFragment.DeviceList.clear();
		MainCameraFragment.DeviceList.add(new DeviceInfo(CAM, "Living room", "admin", "admin", 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class).putExtra("dev_uid", CAM)
				.putExtra("dev_uuid", "").putExtra("dev_nickname", "Living room").putExtra("camera_channel", 0)
				.putExtra("view_acc", "admin").putExtra("view_pwd", "admin");
		screen = Robolectric.buildActivity(FileListActivity.class, intent).setup().visible().get();
		list = (SlideCutListView) screen.findViewById(R.id.slideCutListView);
		// An explicit layout gives the rows positions and sizes, which getChildAt,
		// performItemClick and the swipe's coordinates all need; idling then runs the work posted
		// to the main looper.
		list.layout(0, 0, 480, 800);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aVideoOpensInThePlayer() {
		assertEquals(2, list.getAdapter().getCount());
		// The name is read from the adapter, not assumed, so the test holds for whatever order the
		// list uses.
		String first = (String) list.getAdapter().getItem(0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
		// Both sides are made absolute, so the comparison doesn't depend on how the path was
		// written.
		assertEquals(new File(dir, first).getAbsolutePath(), new File(play.getStringExtra("item")).getAbsolutePath());
		assertEquals(0, play.getIntExtra("position", -1));
	}

	/**
	 * Down, two moves and up on the row's vertical centre over 150 ms; the halfway move gives the
	 * list an intermediate position.
	 */
	private void swipe(View row, float dx) {
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10 + dx / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10 + dx, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10 + dx, y, 0));
	}

	@Test
	public void aSwipeRemovesTheVideoAndAShortDragDoesNot() {
		String first = (String) list.getAdapter().getItem(0);
		// A 60 px drag leaves both the row and the file; a 400 px swipe on the 480 px wide list
		// removes both.
		swipe(list.getChildAt(0), 60);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(new File(dir, first).exists());

		swipe(list.getChildAt(0), 400);
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(new File(dir, first).exists());
	}
}

/*
 * Exercises the camera-file screen end to end against the simulated camera. A file on its card is
 * listed and downloaded into external storage under the camera's UID. The saved bytes are compared
 * with what the simulator serves, and the file is then opened and deleted from the local list.
 * Setup connects the P2P channel and fills MainCameraFragment's static device list before the
 * activity is built, because setup() runs the screen's creation.
 */
package com.sylato;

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
import android.widget.ListView;
import android.widget.PopupWindow;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import p2p.sim.FileDownloadHandler;

/** The files on the simulated living-room camera's card: listed, downloaded, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadFileListActivityTest {
	/**
	 * UID of the simulated camera; it also names the download folder checked after the download.
	 */
	static final String CAM = "SIMC-000001-AAAAA";
	private DownLoadFileListActivity screen;
	private ListView list;

	/**
	 * Polls up to 500 rounds, giving about 10 s of looper time before the AssertionError. Each
	 * round advances the main looper's clock by 20 ms so posted UI work runs, then sleeps 10 ms of
	 * real time so the simulator's threads can progress.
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
	public void openTheCameraFiles() throws Exception {
		// External storage must read as mounted, or the download directory under
		// getExternalStorageDirectory is not usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final CPPPPIPCChannelManagement m = CPPPPIPCChannelManagement.getInstance();
		m.StartPPPP("Living room", CAM, "admin", "admin", "");
		// The channel connects asynchronously, so the test waits for it before the screen asks for
		// the file list.
		await(() -> m.isConnected(CAM));
		DeviceInfo device = new DeviceInfo(CAM, "Living room", "admin", "admin", 0);
		MainCameraFragment.DeviceList.clear();
		MainCameraFragment.DeviceList.add(device);
		MainCameraFragment.channelManagement = CPPPPChannelManagement.getInstance();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadFileListActivity.class)
				.putExtra("dev_uuid", device.UUID).putExtra("dev_uid", CAM);
		screen = Robolectric.buildActivity(DownLoadFileListActivity.class, intent).setup().get();
		list = (ListView) screen.findViewById(R.id.list);
	}

	/**
	 * Sends only an ACTION_UP at (1,1), with down and event time both now, straight into the
	 * view's touch dispatch instead of performClick.
	 */
	private static void tap(View button) {
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void aFileIsListedDownloadedWithProgressThenOpenedAndDeletedLocally() throws Exception {
		await(() -> list.getAdapter().getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		tap(row.findViewById(R.id.btn_download));
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloadfile/" + CAM + "/");
		// The progress bar lives in the download popup held in the screen's private popv_group
		// field.
		final android.widget.ProgressBar progress = (android.widget.ProgressBar) ((View) field("popv_group")).findViewById(R.id.download_progressBar);
		// the progress goes up to the file's size, then the download is complete
		await(() -> progress.getMax() > 100 && progress.getProgress() > 0);
		await(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, screen.findViewById(R.id.download_dev).getVisibility());
		String[] files = dir.list();
		assertEquals(1, files.length);
		File got = new File(dir, files[0]);
		// The saved bytes must match FileDownloadHandler.content for the same name and length, and
		// the size must be 2048 × 1024 = 2,097,152 bytes.
		assertTrue(Arrays.equals(FileDownloadHandler.content(files[0], (int) got.length()), Files.readAllBytes(got.toPath())));
		assertEquals(2048 * 1024, got.length());

		// Switches the list to the files already on the phone, where the one download is the only
		// row.
		screen.findViewById(R.id.data_local).performClick();
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("video/*", open.getType());

		// Deleting asks first: the popup in popupWindow_group_d must be showing, and its confirm
		// button removes both the file and its row.
		tap(list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delet));
		PopupWindow confirm = (PopupWindow) field("popupWindow_group_d");
		assertTrue(confirm.isShowing());
		confirm.getContentView().findViewById(R.id.popup_create_group_create_d).performClick();
		assertFalse(got.exists());
		assertEquals(0, list.getAdapter().getCount());
	}

	/**
	 * Reads a private field of the open screen by name; getDeclaredField throws
	 * NoSuchFieldException if DownLoadFileListActivity itself does not declare it.
	 */
	private Object field(String name) throws Exception {
		java.lang.reflect.Field f = DownLoadFileListActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(screen);
	}
}

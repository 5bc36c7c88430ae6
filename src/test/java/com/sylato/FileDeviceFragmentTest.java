/*
 * Opens the main screen with one camera in MainCameraFragment's static device list and follows two
 * menu entries. Each entry shows the camera list under its own title, and tapping the camera
 * starts that entry's screen with the camera's UID. The file entry also passes the device's UUID.
 * The MP4 entry opens the list of videos kept on the phone.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;

import cn.lanvarix.scview.FileListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The menu's camera-list entries: each lists the cameras and a camera opens the entry's screen for it. */
@RunWith(RobolectricTestRunner.class)
public class FileDeviceFragmentTest {
	static final String CAM = "SIMC-000001-AAAAA";
	private MainActivity main;

	@Before
	public void openTheMainScreen() {
		// The static list outlives each test's activity, so it is cleared to hold exactly this one
		// camera.
		MainCameraFragment.DeviceList.clear();
		DeviceInfo device = new DeviceInfo(CAM, "Living room", "admin", "admin", 0);
		device.UUID = "uuid-1";
		MainCameraFragment.DeviceList.add(device);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The entry's camera list after the menu item is chosen, its first camera tapped; the screen started. */
	private Intent open(int menuItem, int title) {
		main.findViewById(menuItem).performClick();
		// Runs the main looper's pending work so the entry's camera list is in place before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView cameras = (ListView) main.findViewById(R.id.lv_devices);
		assertEquals(1, cameras.getAdapter().getCount());
		// The title view is found two parents above the list and must show the entry's title
		// string.
		TextView shown = (TextView) ((android.view.View) cameras.getParent().getParent()).findViewById(R.id.title);
		assertEquals(main.getString(title), shown.getText().toString());
		cameras.performItemClick(cameras.getAdapter().getView(0, null, cameras), 0, 0);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void theFilesEntryOpensTheCamerasFiles() {
		Intent files = open(R.id.file_frame, R.string.devicefile);
		assertEquals(DownLoadFileListActivity.class.getName(), files.getComponent().getClassName());
		assertEquals(CAM, files.getStringExtra("dev_uid"));
		// The file screen also gets the device's UUID, here uuid-1.
		assertEquals("uuid-1", files.getStringExtra("dev_uuid"));
	}

	@Test
	public void theMp4EntryOpensTheVideosRecordedOnThePhone() {
		Intent videos = open(R.id.mp4file_frame, R.string.localfile);
		assertEquals(FileListActivity.class.getName(), videos.getComponent().getClassName());
		assertEquals(CAM, videos.getStringExtra("dev_uid"));
	}
}

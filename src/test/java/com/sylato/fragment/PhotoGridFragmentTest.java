/*
 * Exercises MainActivity's album on photos written to disk for one camera. Setup writes three
 * small JPEGs and dates two of them a day back. It then puts that camera in the camera list, opens
 * the album and waits until the by-day list shows two groups. grid and cell build group and photo
 * views from the adapters. The tests open, select and delete photos and switch to the by-camera
 * tab. Native graphics mode lets the JPEGs decode with their real size, and after each test the
 * main screen is paused.
 */
package com.sylato.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.keeper.keeperlive.R;
import com.sylato.MainActivity;
import com.sylato.PhotoViewActivity;
import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.velbevo.PhotoForSingleDeviceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The photo album (menu entry "album"): photos by day and by camera, opened, selected and deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoGridFragmentTest {
	static final String CAM = "SIMC-000001-AAAAA";
	private File[] photos;
	private MainActivity main;

	/**
	 * Unlike SimTestSupport.await, each round advances the looper clock by 20 ms so that delayed
	 * posts also run. At most 300 rounds are tried.
	 */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	@Before
	public void takePhotosAndOpenTheAlbum() throws Exception {
		// External storage is reported as mounted so that the app's checks of its state pass.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(UbiaApplication.PHOTO_SAVE_URL + CAM + "/");
		dir.mkdirs();
		photos = new File[] {new File(dir, "p1.jpg"), new File(dir, "p2.jpg"), new File(dir, "p3.jpg")};
		// One day in milliseconds, the age given to the older group of photos.
		long day = 86400 * 1000L;
		for (int i = 0; i < photos.length; i++) {
			FileOutputStream out = new FileOutputStream(photos[i]);
			// The photos are 8 by 8 pixels so that the viewer test can check the decoded width.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			// two days: p1 and p2 yesterday, p3 today
			photos[i].setLastModified(System.currentTimeMillis() - (i < 2 ? day : 0));
		}
		// DeviceList is static and shared across tests, so it is cleared before this one camera is
		// added.
		MainCameraFragment.DeviceList.clear();
		MainCameraFragment.DeviceList.add(new DeviceInfo(CAM, "Living room", "admin", "admin", 0));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.timeline_frame).performClick();
		// Two adapter rows are the two day groups, so waiting for them means the album has
		// finished loading.
		await(() -> grid() != null && list().getAdapter().getCount() == 2);
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.lv_device_snapt);
	}

	private GridView grid() {
		ListView list = list();
		// This builds group 0's view and returns its grid, or null while the list is not there
		// yet.
		return list == null ? null : (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.grid_deviceimg_list);
	}

	private View cell(int group, int position) {
		// The built views are not attached to a window, so clicks go straight to the listeners the
		// adapter set on them.
		GridView g = (GridView) list().getAdapter().getView(group, null, list()).findViewById(R.id.grid_deviceimg_list);
		return g.getAdapter().getView(position, null, g);
	}

	/** The home screen leaves the front, as it does when another screen opens (its LAN search port is freed). */
	@After
	public void leaveHome() {
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
	}

	@Test
	public void thePhotosAreGroupedByDayAndOpenFullSize() {
		// Group 0 holds one photo, the newest day with p3; group 1 holds the two older photos.
		assertEquals(1, grid().getAdapter().getCount());
		cell(1, 0).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PhotoViewActivity.class.getName(), open.getComponent().getClassName());
		// uri names the tapped photo, and list carries its day's two photos, which is why the
		// viewer shows "1/2".
		assertTrue(open.getStringExtra("uri").endsWith(".jpg"));
		assertEquals(2, open.getExtras().getStringArrayList("list").size());
		PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, open).setup().get();
		assertEquals("1/2", ((android.widget.TextView) viewer.findViewById(R.id.photo_index)).getText().toString());
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.photo_pager);
		// An intrinsic width of 8 shows that the viewer decoded the saved 8 by 8 file.
		assertEquals(8, ((android.widget.ImageView) pager.getChildAt(0)).getDrawable().getIntrinsicWidth());
	}

	@Test
	public void selectedPhotosAreDeleted() {
		// right2_tv switches the album to selection mode, after which a tap on a cell selects it
		// instead of opening it.
		main.findViewById(R.id.right2_tv).performClick();
		cell(0, 0).performClick();
		main.findViewById(R.id.delete).performClick();
		int left = 0;
		for (File p : photos) {
			left += p.exists() ? 1 : 0;
		}
		// Only the one selected photo is removed, so two of the three files remain.
		assertEquals(2, left);
	}

	@Test
	public void selectAllDeletesEveryPhoto() {
		main.findViewById(R.id.right2_tv).performClick();
		main.findViewById(R.id.selectall).performClick();
		main.findViewById(R.id.delete).performClick();
		for (File p : photos) {
			assertFalse(p.exists());
		}
		// With every photo gone, the empty-album view is shown.
		assertEquals(View.VISIBLE, main.findViewById(R.id.photo_empty).getVisibility());
	}

	@Test
	public void theByCameraTabOpensTheCamerasAlbum() throws Exception {
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("by_device");
		// The by-camera list may not exist right after the tab switch, hence the wait.
		await(() -> main.findViewById(R.id.lv_photo_device) != null);
		ListView cameras = (ListView) main.findViewById(R.id.lv_photo_device);
		assertEquals(1, cameras.getAdapter().getCount());
		// There is one row, for the single camera in DeviceList.
		cameras.performItemClick(cameras.getAdapter().getView(0, null, cameras), 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PhotoForSingleDeviceActivity.class.getName(), open.getComponent().getClassName());
		// The DeviceInfo travels as a Serializable extra, and its UID identifies the camera.
		assertEquals(CAM, ((DeviceInfo) open.getSerializableExtra("deviceInfo")).UID);
	}
}

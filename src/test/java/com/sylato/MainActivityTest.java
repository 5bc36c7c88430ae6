/*
 * Drives the home screen, MainActivity with MainCameraFragment's camera list, against the cameras
 * P2PNetwork provides and the device table that Home.seedCameras fills before each test. Tests
 * build MainActivity from the launcher intent and act on list rows, dialogs, popups and menu
 * entries. They then poll with Home.waitUntil until a row's status text or a started activity
 * matches. Rows are found by forcing a measure and layout of the list and matching the start of
 * the primary text against the camera name, and statuses are compared with the app's own string
 * resources. Home.reset before and after each test frees camera sessions and clears the fragment's
 * statics.
 */
package com.sylato;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.velbevo.LiveViewYLianIPCActivity;
import com.velbevo.VelbeVoAddDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import p2p.sim.P2PNetwork;
import p2p.sim.SimCamera;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void servers() throws Exception {
		Home.startServers();
	}

	@Before
	public void setUp() throws Exception {
		// Reset runs before seeding, so the fragment's device list is empty when the new rows are
		// loaded.
		Home.reset();
		Home.seedCameras();
	}

	@After
	public void cleanUp() {
		Home.reset();
	}

	/** The app starts as the public user and shows the device table's cameras with their status. */
	@Test
	public void startShowsPublicUserAndEachCamerasStatus() throws Exception {
		final MainActivity activity = start();
		TextView user = (TextView) activity.findViewById(R.id.user_name);
		assertEquals(activity.getString(R.string.public_user), user.getText().toString());

		// All three statuses must hold together; each check reads the rows again because the list
		// rebinds as statuses change.
		assertTrue(Home.waitUntil(10000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowStatus(activity, "Living room").equals(activity.getString(R.string.camer_online))
						&& rowStatus(activity, "Garden").equals(activity.getString(R.string.connstus_wrong_password))
						&& rowStatus(activity, "Attic").equals(activity.getString(R.string.camer_offline));
			}
		}));
	}

	/** Pull to refresh brings back a camera that dropped; a camera on the LAN not in the list raises the banner, which opens the LAN search. */
	@Test
	public void pullToRefreshReconnectsAndNewLanCameraBannerOpensLanSearch() throws Exception {
		final MainActivity activity = start();
		SimCamera livingRoom = P2PNetwork.camera("SIMC-000001-AAAAA");
		// Marking the camera offline does not end its open session; dropSessions cuts it so the
		// app sees the camera disappear.
		livingRoom.online = false;
		livingRoom.dropSessions();
		assertTrue(Home.waitUntil(10000, status(activity, "Living room", R.string.camer_offline)));

		// The camera comes back before the refresh, so the reconnect that the refresh starts can
		// succeed.
		livingRoom.online = true;
		((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).setRefreshing();
		assertTrue(Home.waitUntil(10000, status(activity, "Living room", R.string.camer_online)));

		final View banner = activity.findViewById(R.id.camera_num_notify);
		// The banner appears once the LAN search finds a camera that is not in the list;
		// Home.startServers set the search address to 127.0.0.1.
		assertTrue(Home.waitUntil(10000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return banner.isShown();
			}
		}));
		banner.performClick();
		assertEquals(AddDeivceLanSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** The wrong-password camera asks for its password; the new one is saved and the camera comes online. */
	@Test
	public void wrongPasswordDialogSavesPasswordAndReconnects() throws Exception {
		final MainActivity activity = start();
		assertTrue(Home.waitUntil(10000, status(activity, "Garden", R.string.connstus_wrong_password)));
		clickRow(activity, "Garden");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.camera_connect_pwd_et)).setText("123456");
		dialog.findViewById(R.id.name_change_ok).performClick();

		assertTrue(Home.waitUntil(10000, status(activity, "Garden", R.string.camer_online)));
		// Reads view_pwd straight from the device table, which shows the password was stored and
		// not only used to reconnect.
		Cursor c = new DatabaseManager(activity).getReadableDatabase().query("device", new String[] { "view_pwd" },
				"dev_uid = ?", new String[] { "SIMC-000002-BBBBB" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("123456", c.getString(0));
		c.close();
	}

	/** The settings dialog's and the long-press menu's entries open their screens; remove takes the camera out of the list and the device table. */
	@Test
	public void settingsDialogOpensScreensAndRemoveTakesCameraOut() throws Exception {
		final MainActivity activity = start();
		assertTrue(Home.waitUntil(10000, status(activity, "Living room", R.string.camer_online)));
		// entries[i] and screens[i] pair up by index.
		int[] entries = { R.id.ll_editCamera, R.id.ll_viewEvent, R.id.ll_sensor_setting };
		Class<?>[] screens = { DeviceInfoSettingActivity.class, EventDeviceShowUpActivity.class, AlarmListActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// The settings dialog closes after each choice, so it is opened again on every pass.
			row(activity, "Living room").findViewById(R.id.Settingbt).performClick();
			ShadowDialog.getLatestDialog().findViewById(entries[i]).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			// A null intent is accepted only for the event screen; every other entry must start
			// its screen.
			if (screens[i] == EventDeviceShowUpActivity.class && next == null)
				continue;
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}

		// The long press opens the popup for "Garden", and its settings entry must pass that
		// camera's UID.
		longClickRow(activity, "Garden");
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.camera_setting).performClick();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(DeviceInfoSettingActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("SIMC-000002-BBBBB", settings.getStringExtra("dev_uid"));

		row(activity, "Living room").findViewById(R.id.Settingbt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_removeCamera).performClick();
		// The positive button confirms the removal that the dialog asks about.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Home.waitUntil(5000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// row returns null once no laid-out row shows the name.
				return row(activity, "Living room") == null;
			}
		}));
		// The camera must also be gone from the fragment's static list, not only from the screen.
		assertEquals(null, MainCameraFragment.getexistDevice("SIMC-000001-AAAAA"));
		Cursor c = new DatabaseManager(activity).getReadableDatabase().query("device", new String[] { "_id" },
				"dev_uid = ?", new String[] { "SIMC-000001-AAAAA" }, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
	}

	/** A list row shown again for another camera names that camera, and its settings button acts on it. */
	@Test
	public void aRowShownForAnotherCameraActsOnThatCamera() throws Exception {
		final MainActivity activity = start();
		assertTrue(Home.waitUntil(10000, status(activity, "Living room", R.string.camer_online)));
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The list wraps its adapter to add headers; positions in the wrapped adapter line up with
		// DeviceList indices.
		ListAdapter cameras = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = cameras.getView(0, null, list);
		TextView name = (TextView) row.findViewById(R.id.cameraListItemPrimary);
		assertTrue(name.getText().toString().startsWith(MainCameraFragment.DeviceList.get(0).nickName));
		// Rebinding the same row view to position 1 is what the list does when it recycles a row,
		// and the name must change to the second camera.
		cameras.getView(1, row, list);
		assertTrue(name.getText().toString().startsWith(MainCameraFragment.DeviceList.get(1).nickName));
		row.findViewById(R.id.Settingbt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_editCamera).performClick();
		// The settings button of the recycled row must act on DeviceList entry 1, not on the
		// camera the row was first bound to.
		assertEquals(MainCameraFragment.DeviceList.get(1).UID, shadowOf(activity).getNextStartedActivity().getStringExtra("dev_uid"));
	}

	/** After the menu's album, the settings dialog's snapshots entry opens the album of that camera alone, its photos listed. */
	@Test
	public void settingsDialogSnapshotsListsTheCamerasPhotos() throws Exception {
		// Storage is reported as mounted so the app reads the photo folders written below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (String uid : new String[] { "SIMC-000001-AAAAA", "SIMC-000002-BBBBB" }) {
			// Each camera gets its own photo folder named by UID under PHOTO_SAVE_URL, each
			// holding one snapshot.
			File dir = new File(UbiaApplication.PHOTO_SAVE_URL + uid + "/");
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, "snap.jpg"));
			// An 8 by 8 JPEG is enough to make one saved snapshot file.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		}
		final MainActivity activity = start();
		// The menu's album is opened and left first, so the snapshots entry is tested after the
		// album has been shown once.
		activity.findViewById(R.id.timeline_frame).performClick();
		Home.runFor(200);
		activity.findViewById(R.id.my_stories_frame).performClick();
		Home.runFor(200);
		row(activity, "Living room").findViewById(R.id.Settingbt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_viewSnapshot).performClick();
		assertTrue(Home.waitUntil(5000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView days = (ListView) activity.findViewById(R.id.lv_device_snapt);
				// The view may not exist yet while the album is loading, so null is checked; one
				// entry means one day of this camera's photos.
				return days != null && days.isShown() && days.getAdapter().getCount() == 1;
			}
		}));
		ListView days = (ListView) activity.findViewById(R.id.lv_device_snapt);
		GridView today = (GridView) days.getAdapter().getView(0, null, days).findViewById(R.id.grid_deviceimg_list);
		// That day holds one photo, the living room's snap.jpg.
		assertEquals(1, today.getAdapter().getCount());
	}

	/** Each menu entry switches the content or opens its screen. */
	@Test
	public void menuEntriesSwitchContentOrOpenScreens() throws Exception {
		MainActivity activity = start();
		// opens[i] and screens[i] pair up by index.
		int[] opens = { R.id.notifications_frame, R.id.featured_frame, R.id.fl_more_items, R.id.add_device_frame };
		Class<?>[] screens = { EventDeviceShowUpActivity.class, PublicCameraActivity.class, MoreActivity.class, VelbeVoAddDeviceActivity.class };
		for (int i = 0; i < opens.length; i++) {
			activity.findViewById(opens[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}

		activity.findViewById(R.id.timeline_frame).performClick();
		Home.runFor(200);
		// The timeline entry swaps the camera list for the album content.
		assertTrue(activity.findViewById(R.id.realtabcontent).isShown());
		assertTrue(!activity.findViewById(R.id.pull_refresh_list).isShown());
		activity.findViewById(R.id.my_stories_frame).performClick();
		Home.runFor(200);
		assertTrue(activity.findViewById(R.id.pull_refresh_list).isShown());
		// the album left is gone
		assertEquals(null, activity.findViewById(R.id.realtabcontent));
	}

	/** Adding a camera by its UID from the "+" popup ends on the home, which shows the new camera connected. */
	@Test
	public void addingACameraByUidEndsOnTheHomeWithTheCameraOnline() throws Exception {
		// Kept as a controller so the home can be paused, stopped and later given the new intent,
		// as in a real back stack.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, Home.launcher()).setup();
		final MainActivity activity = home.get();
		assertTrue(Home.waitUntil(10000, status(activity, "Living room", R.string.camer_online)));
		activity.findViewById(R.id.right_image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_add_new_camera).performClick();
		// The home goes to the background while the add-device screens run.
		home.pause().stop();
		Activity hub = Robolectric.buildActivity(VelbeVoAddDeviceActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		hub.findViewById(R.id.hand_input_uid_rel).performClick();
		Activity match = Robolectric.buildActivity(AddDeivceMatch_UID_Activity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		EditText uid = (EditText) match.findViewById(R.id.camera_uid_barcode_et);
		uid.setText("KEEPSETUP00000000001");
		// The editor's next action submits the UID and moves on to the camera login screen.
		uid.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		Activity login = Robolectric.buildActivity(AddDeivceLoginCameraActivity2.class, shadowOf(match).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.login_camera_name_et)).setText("Hallway");
		((EditText) login.findViewById(R.id.login_account_et)).setText("admin");
		((EditText) login.findViewById(R.id.login_pwd_et)).setText("admin");
		login.findViewById(R.id.finish_bt).performClick();

		// the host takes the intent for the home as the manifest's launch mode says
		Intent intent = shadowOf(login).getNextStartedActivity();
		final MainActivity shown;
		// With singleTask, the existing home receives the intent through onNewIntent and restarts;
		// otherwise a new MainActivity is built from the intent.
		if (activity.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
			home.newIntent(intent).restart().resume();
			shown = activity;
		} else {
			shown = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		}
		assertTrue(Home.waitUntil(10000, status(shown, "Hallway", R.string.camer_online)));
		// The camera that was already there must still be connected after the add.
		assertEquals(activity.getString(R.string.camer_online), rowStatus(shown, "Living room"));
	}

	/** The home learns a door bell's kind from the device; its row opens the live view as a door bell's, without the privacy button of cameras. */
	@Test
	public void aDoorBellsRowOpensTheLiveViewAsADoorBells() throws Exception {
		// Added on top of the three seeded cameras and before the activity starts, so it is in the
		// list from the first load.
		new DatabaseManager(RuntimeEnvironment.getApplication()).addDevice("Front door", "SIMD-000003-CCCCC", "", "", "admin", "admin", 3, 0, 0);
		final MainActivity activity = start();
		assertTrue(Home.waitUntil(10000, status(activity, "Front door", R.string.camer_online)));
		// the device's advance info is in (the SD card size comes with it)
		assertTrue(Home.waitUntil(10000, () -> MainCameraFragment.getexistDevice("SIMD-000003-CCCCC").sdSize > 0));
		// The click waits for the device's info, because the live view is chosen from the kind the
		// home learns from the device.
		clickRow(activity, "Front door");
		assertTrue(Home.waitUntil(10000, () -> shadowOf(activity).peekNextStartedActivity() != null));
		ActivityController<LiveViewYLianIPCActivity> live = Robolectric.buildActivity(LiveViewYLianIPCActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		assertEquals(View.GONE, live.get().findViewById(R.id.live_privacy_mode_iv).getVisibility());
		// The live view is torn down so its session does not stay open into the next test.
		live.pause().stop().destroy();
	}

	/** Back from other content returns to the camera list; back on the list asks for a second press before leaving. */
	@Test
	public void backReturnsToCameraListThenWarnsBeforeLeaving() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.timeline_frame).performClick();
		Home.runFor(200);
		assertTrue(!activity.findViewById(R.id.pull_refresh_list).isShown());

		// onKeyDown is called directly, so only the activity's own back handling runs.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Home.runFor(200);
		assertTrue(activity.findViewById(R.id.pull_refresh_list).isShown());
		// A selected menu id of 0 marks the camera list as the current content.
		assertEquals(0, activity.getmFrag().getmSelectedMenuId());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The second back only warns with a toast; the activity keeps running.
		assertEquals(activity.getString(R.string.exit_app_warn), ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
	}

	/**
	 * Each call builds a new MainActivity through create, start and resume.
	 */
	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class, Home.launcher()).setup().get();
	}

	private static Callable<Boolean> status(final MainActivity activity, final String name, final int status) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowStatus(activity, name).equals(activity.getString(status));
			}
		};
	}

	private static void longClickRow(MainActivity activity, String name) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// showContextMenuForChild acts as a long press on that row.
		list.showContextMenuForChild(row(activity, name));
	}

	private static void clickRow(MainActivity activity, String name) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		View row = row(activity, name);
		// The position comes from the list itself, so header rows are counted the way
		// performItemClick expects.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The list row that shows this camera name, or null. */
	static View row(MainActivity activity, String name) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Measuring and laying out at 480 by 2000 makes the list create its child rows; without a
		// layout getChildCount stays 0 and no row is found.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView primary = (TextView) row.findViewById(R.id.cameraListItemPrimary);
			// startsWith lets the row match when its primary text has more after the name, for
			// example "Living room" followed by anything else.
			if (primary != null && primary.getText().toString().startsWith(name))
				return row;
		}
		return null;
	}

	/** The status text of the list row that shows this camera name ("" when no row does). */
	static String rowStatus(MainActivity activity, String name) {
		View row = row(activity, name);
		// An empty string instead of null lets the status conditions call equals before the row
		// exists.
		return row == null ? "" : ((TextView) row.findViewById(R.id.connection_status_tv)).getText().toString();
	}
}

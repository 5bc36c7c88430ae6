/*
 * Robolectric tests of the public camera screen. Each test builds the screen, waits on the static
 * DeviceList until it holds two cameras, then clicks list rows and reads the started intents from
 * the activity's shadow. The second test reaches the screen through the home's featured frame. It
 * then builds the live view from the intent the screen started and checks that the live view
 * finishes. Home.startServers runs once for the class, and Home.reset runs around every test.
 */
package com.sylato;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.keeper.keeperlive.R;
import com.velbevo.LiveViewYLianIPCActivity;
import com.velbevo.VelbeVoAddDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublicCameraActivityTest {

	@BeforeClass
	public static void servers() throws Exception {
		Home.startServers();
	}

	@Before
	public void setUp() {
		Home.reset();
		// These lists are static, so they are cleared here. Otherwise entries left by another test
		// could meet the size-two wait below before this screen has loaded anything.
		PublicCameraActivity.DeviceList.clear();
		PublicCameraActivity.CameraList.clear();
	}

	@After
	public void cleanUp() {
		Home.reset();
	}

	/** The public cameras come from the server; an online one opens the live view, an offline one nothing, the add row the add hub. */
	@Test
	public void serverListOnlineCameraOpensLiveViewAndAddRowOpensAddHub() throws Exception {
		final PublicCameraActivity activity = Robolectric.buildActivity(PublicCameraActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		// The wait's result is asserted, so a timeout fails here instead of clicking rows of an
		// empty list.
		assertTrue(Home.waitUntil(20000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PublicCameraActivity.DeviceList.size() == 2;
			}
		}));
		assertEquals("SIMC-000002-BBBBB", PublicCameraActivity.DeviceList.get(0).UID);

		// Rows 0 and 1 are the two cameras and row 2 is the add row after them. Row 1 is the
		// offline camera, so nothing is started.
		click(list, 1);
		// getNextStartedActivity removes the intent it returns. Each click is checked right after
		// it so that one click's intent is never read as another's.
		assertNull(shadowOf(activity).getNextStartedActivity());
		click(list, 0);
		Intent live = shadowOf(activity).getNextStartedActivity();
		assertEquals(LiveViewYLianIPCActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("SIMC-000002-BBBBB", live.getStringExtra("dev_uid"));
		// the name the live view shows as its title
		assertEquals(PublicCameraActivity.DeviceList.get(0).nickName, live.getStringExtra("dev_nickName"));
		click(list, 2);
		assertEquals(VelbeVoAddDeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Reached from the home, an online public camera the user has not added closes its live view instead of failing. */
	@Test
	public void fromTheHomeAPublicCameraNotInTheUsersListClosesItsLiveView() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class, Home.launcher()).setup().get();
		home.findViewById(R.id.featured_frame).performClick();
		// The intent the home started is used to build the screen, so the screen gets the extras
		// the home set.
		PublicCameraActivity activity = Robolectric.buildActivity(PublicCameraActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertTrue(Home.waitUntil(20000, () -> PublicCameraActivity.DeviceList.size() == 2));
		click((ListView) activity.findViewById(R.id.list), 0);
		Intent live = shadowOf(activity).getNextStartedActivity();
		// Only create() runs, so the check is that the live view finishes during onCreate.
		assertTrue(Robolectric.buildActivity(LiveViewYLianIPCActivity.class, live).create().get().isFinishing());
	}

	/**
	 * The row view is built from the adapter and clicked with the adapter's id. The item listener
	 * gets the same position and id a real tap would, without any layout pass.
	 */
	private static void click(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}
}

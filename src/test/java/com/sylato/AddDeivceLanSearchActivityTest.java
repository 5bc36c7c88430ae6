package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.tutk.IOTC.LanSearchResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import p2p.sim.P2PNetwork;

/** LAN search lists the simulated cameras that answer on this machine. */
@RunWith(RobolectricTestRunner.class)
public class AddDeivceLanSearchActivityTest {
	static final String ADDED = "SIMC-000001-AAAAA";
	private ActivityController<AddDeivceLanSearchActivity> controller;
	private AddDeivceLanSearchActivity activity;
	private ListView list;

	@BeforeClass
	public static void theCamerasAreOnThisMachine() throws Exception {
		System.setProperty("lan.search.addr", "127.0.0.1");
		P2PNetwork.cameras();
		// answers come to a port of this test's own (a home screen another test left open keeps its own)
		System.setProperty("lan.search.reply.port", String.valueOf(freePort()));
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	@Before
	public void search() throws Exception {
		MainCameraFragment.DeviceList.clear();
		MainCameraFragment.DeviceList.add(new DeviceInfo(ADDED, "Living room", "admin", "admin", 1));
		controller = Robolectric.buildActivity(AddDeivceLanSearchActivity.class).setup();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.lv_deivce_list);
		// Replies arrive asynchronously, so the tests only start once both expected cameras are in
		// the list.
		FastConfigureCameraActivityTest.await(() -> uids().contains("SIMC-000002-BBBBB") && uids().contains("SIMD-000003-CCCCC"));
	}

	/** A UDP port no socket holds now. */
	public static int freePort() throws Exception {
		// Port 0 lets the system pick any free port. The socket closes when the try block ends, so
		// the port is free again but not reserved.
		try (java.net.DatagramSocket s = new java.net.DatagramSocket(0)) {
			return s.getLocalPort();
		}
	}

	private List<String> uids() {
		List<String> uids = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// The adapter also holds items that are not search results, such as the footer, which
			// are left out.
			if (a.getItem(i) instanceof LanSearchResult) {
				uids.add(((LanSearchResult) a.getItem(i)).UID);
			}
		}
		return uids;
	}

	private View row(String uid) {
		// The index comes from uids(), which skips items that are not search results, so it
		// matches the adapter position only while every result comes before any other item.
		return list.getAdapter().getView(uids().indexOf(uid), null, list);
	}

	private void finish() {
		// The footer is the adapter's last item. getView builds a fresh view of it, and its finish
		// button's listener does the work.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.findViewById(R.id.camera_select_finish).performClick();
	}

	@Test
	public void onePickedCameraOpensTheLoginScreen() {
		assertFalse("a lock is no camera", uids().contains("SIML-000004-DDDDD"));
		assertEquals(View.VISIBLE, row(ADDED).findViewById(R.id.has_add_iv).getVisibility());
		assertEquals(View.GONE, row("SIMC-000002-BBBBB").findViewById(R.id.has_add_iv).getVisibility());
		row("SIMC-000002-BBBBB").performClick();
		finish();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddDeivceLoginCameraActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("SIMC-000002-BBBBB", login.getStringExtra("cameraUid"));
	}

	@Test
	public void severalPickedCamerasAreAllAdded() {
		// ADDED is already in DeviceList, so picking it is refused and it is never written to the
		// table, as the last check confirms.
		row(ADDED).performClick(); // already added: refused
		row("SIMC-000002-BBBBB").performClick();
		row("SIMD-000003-CCCCC").performClick();
		finish();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Cameras picked together are saved with account and password both set to "admin".
		assertTrue(AddDeivceMatchActivityTest.stored("SIMC-000002-BBBBB", "admin"));
		assertTrue(AddDeivceMatchActivityTest.stored("SIMD-000003-CCCCC", "admin"));
		assertFalse(AddDeivceMatchActivityTest.stored(ADDED, "admin"));
	}
}

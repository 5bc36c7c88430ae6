/*
 * Robolectric tests for the timezone list screen. Each test opens it with the simulated camera's
 * UID (CAM) and a current zone index as intent extras, then either scrolls the list or clicks a
 * row's change area through the list adapter. The picking test calls SettingsSim.onlineCamera()
 * first so the chosen setting reaches the P2PNetwork camera. The camera's stored values arrive
 * asynchronously, so the test waits on them rather than reading them at once. free() releases the
 * channel manager singleton after every test so each test starts from a fresh one.
 */
package com.velbevo;

import static com.sylato.SettingsSim.CAM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.SettingsSim;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import p2p.sim.P2PNetwork;
import p2p.sim.SimCamera;

@RunWith(RobolectricTestRunner.class)
public class SelectTimezoneYLianNvrChildActivityTest {

	@After
	public void free() {
		CPPPPIPCChannelManagement.getInstance().Free();
	}

	/**
	 * Builds the activity through Robolectric's setup() (create, start, resume and make visible)
	 * so the list is laid out before any test touches it; current goes in as the TimezoneIndex
	 * extra, the zone the camera is taken to be on.
	 */
	private static SelectTimezoneYLianNvrChildActivity open(int current) {
		return Robolectric.buildActivity(SelectTimezoneYLianNvrChildActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SelectTimezoneYLianNvrChildActivity.class)
						.putExtra("dev_uid", CAM).putExtra("TimezoneIndex", current)).setup().get();
	}

	/**
	 * Clicks a row the way a user would, but on a fresh view of that row from the adapter (null
	 * convertView), so rows that are off screen can be picked without scrolling to them.
	 */
	private static void pick(SelectTimezoneYLianNvrChildActivity a, int row) {
		ListView lv = (ListView) a.findViewById(R.id.timezonelistview);
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.time_zone_change_rl).performClick();
	}

	@Test
	public void theListScrollsThroughTheZones() throws Exception {
		SelectTimezoneYLianNvrChildActivity a = open(32);
		ListView lv = (ListView) a.findViewById(R.id.timezonelistview);
		// the rows that leave the screen come back as the rows scrolled in
		lv.scrollListBy(lv.getHeight() * 3);
		// Three list heights moves well past the first screen, so first > 0 proves the scroll took
		// effect.
		int first = lv.getFirstVisiblePosition();
		assertTrue(first > 0);
		// The row's name label shows the entry without its first 13 characters: for "(GMT +08:00)
		// Beijing" that is just "Beijing". A recycled row that kept its old text would show
		// another zone and fail here.
		String zone = a.getResources().getStringArray(R.array.TimeZoneList)[first];
		assertEquals(zone.substring(13), ((TextView) lv.getChildAt(0).findViewById(R.id.timezoneName)).getText().toString());
	}

	@Test
	public void pickingAZoneSetsItOnTheCamera() throws Exception {
		SettingsSim.onlineCamera();
		final SimCamera camera = P2PNetwork.camera(CAM);
		// row 55: (GMT +08:00) Beijing; east of Greenwich the hour goes as hour + 12
		SelectTimezoneYLianNvrChildActivity a = open(32);
		pick(a, 55);
		// Picking a different zone closes the screen at once, before the camera write is seen, so
		// the write is checked afterwards by polling.
		assertTrue(a.isFinishing());
		// The zone index is stored under "p" + PARAM_TIMEZONE and the hour value under the same
		// key plus "b"; await polls until the index shows up, with -1 as the fallback value while
		// nothing is stored.
		SettingsSim.await(() -> camera.setting("p" + AVIOCTRLDEFs.PARAM_TIMEZONE, -1) == 55);
		// By the rule above, hour 8 east of Greenwich gives 8 + 12 = 20, stored as 20 × 100 =
		// 2000.
		assertEquals(2000, camera.setting("p" + AVIOCTRLDEFs.PARAM_TIMEZONE + "b", -1));

		// row 5: (GMT -08:00) Pacific Time; west of Greenwich the hour goes as 12 - hour
		pick(open(55), 5);
		SettingsSim.await(() -> camera.setting("p" + AVIOCTRLDEFs.PARAM_TIMEZONE, -1) == 5);
		// Hour 8 west of Greenwich gives 12 - 8 = 4, stored as 400.
		assertEquals(400, camera.setting("p" + AVIOCTRLDEFs.PARAM_TIMEZONE + "b", -1));

		// the current zone is not sent again
		camera.set("p" + AVIOCTRLDEFs.PARAM_TIMEZONE, 7);
		SelectTimezoneYLianNvrChildActivity same = open(55);
		pick(same, 55);
		assertTrue(same.isFinishing());
		// Polling cannot prove that nothing arrives, so the test waits a fixed 300 ms and then
		// checks that the marker is still in place.
		Thread.sleep(300);
		assertEquals(7, camera.setting("p" + AVIOCTRLDEFs.PARAM_TIMEZONE, -1));
	}
}

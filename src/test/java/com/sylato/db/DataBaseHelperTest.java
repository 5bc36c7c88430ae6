/*
 * Exercises the DataBaseHelper singleton on Robolectric's SQLite. Cameras must come back ordered
 * by their sort column compared as a number, and the last-alarm query must return the newest row
 * for one uid. Both tests share the singleton's database; the first clears the camera table before
 * and after its checks.
 */
package com.sylato.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

	@Test
	public void theCameraListComesBackInItsSortOrder() {
		DataBaseHelper helper = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
		helper.deleteAllCamera();
		// The sort values 10 and 9 are passed as strings. Nine coming first shows the ordering is
		// numeric, because compared as text "10" sorts before "9".
		helper.createCamera("Ten", "UID10", "admin", "a", "10");
		helper.createCamera("Nine", "UID9", "admin", "b", "9");
		Cursor c = helper.fetchAllCameras();
		assertTrue(c.moveToFirst());
		assertEquals("Nine", c.getString(1));
		assertEquals("UID9", c.getString(2));
		// Column 5 holds the sort value, which is read back as text and parsed.
		assertEquals(9, Integer.parseInt(c.getString(5)));
		assertTrue(c.moveToNext());
		assertEquals("UID10", c.getString(2));
		c.close();
		helper.deleteAllCamera();
		// A fresh cursor taken after deleteAllCamera has no first row.
		assertFalse(helper.fetchAllCameras().moveToFirst());
	}

	@Test
	public void theLastAlarmIsTheNewestOfThatCamera() {
		DataBaseHelper helper = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
		helper.insertAlarmLogToDB("UID1", "Hall:Motion", "2026-12-15", "2026-12-15  09:00:00");
		helper.insertAlarmLogToDB("UID1", "Hall:Motion", "2026-12-15", "2026-12-15  09:00:05");
		helper.insertAlarmLogToDB("UID2", "Door:Ring", "2026-12-15", "2026-12-15  09:00:09");
		// UID1 has two alarms five seconds apart and UID2 has one. The first row must be the later
		// UID1 entry, so the query has to both filter by uid and put the newest first.
		Cursor c = helper.querylastAlarm("UID1");
		assertTrue(c.moveToNext());
		assertEquals("2026-12-15  09:00:05", c.getString(4));
		c.close();
		// A uid with no alarms yields an empty cursor whose first move fails.
		assertFalse(helper.querylastAlarm("UID3").moveToNext());
	}
}

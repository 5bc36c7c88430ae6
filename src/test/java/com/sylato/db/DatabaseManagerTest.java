/*
 * Tests DatabaseManager's device table directly. Cameras are added through two addDevice
 * overloads, read back with the column list the camera list uses, updated by database id and by
 * uid, and removed by uid. devices orders the rows by _id and caps them at 50, and the column
 * indexes in the asserts follow COLUMNS.
 */
package com.sylato.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylato.bean.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

	/** The columns the camera list reads, in its order (MainCameraFragment, AlarmMessageActivity). */
	private static final String[] COLUMNS = { "_id", "dev_nickName", "dev_uid", "dev_name", "dev_pwd", "view_acc",
			"view_pwd", "event_notification", "camera_channel", "snapshot", "ask_format_sdcard", "camera_public",
			"is_harassment" };

	private Cursor devices(DatabaseManager dm) {
		SQLiteDatabase db = dm.getReadableDatabase();
		// The limit rides in the orderBy argument because query places that argument after ORDER
		// BY, which produces "ORDER BY _id LIMIT 50".
		return db.query("device", COLUMNS, null, null, null, null, "_id LIMIT 50");
	}

	@Test
	public void aCameraIsSavedListedUpdatedAndRemoved() {
		DatabaseManager dm = new DatabaseManager(RuntimeEnvironment.getApplication());
		long id = dm.addDevice("Garden", "SIMC-000002-BBBBB", "", "", "admin", "123456", 3, 0, 0);
		// The longer overload also stores the installation and VR modes, and readModes fills them
		// back into a DeviceInfo for the same database id.
		long hall = dm.addDevice("Hall", "SIMC-000001-AAAAA", "", "", "admin", "admin", 3, 0, 0, 0, 0, 4, 1, 2, 1);
		DeviceInfo loaded = new DeviceInfo(hall, "", "Hall", "SIMC-000001-AAAAA", "admin", "admin", "", 3, 0, null);
		dm.readModes(loaded);
		assertEquals("the installation mode chosen when adding", 2, loaded.getInstallmode());
		assertEquals(1, loaded.getVrmode());

		Cursor c = devices(dm);
		// Two rows come back; Garden was added first, so it has the smaller _id and is read first.
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals(id, c.getLong(0));
		assertEquals("Garden", c.getString(1));
		assertEquals("SIMC-000002-BBBBB", c.getString(2));
		assertEquals("123456", c.getString(6));
		assertEquals(3, c.getInt(7));
		// A new row gets is_harassment 1 without it being passed.
		assertEquals("a new camera lets its alarms through", 1, c.getInt(12));
		c.close();

		// The update is addressed by database id. The Hall row is checked afterwards to show that
		// only this id changed.
		dm.updateDeviceInfoByDBID(id, "SIMC-000002-BBBBB", "Back garden", "", "", "admin", "654321", 1, 0, true);
		dm.updateIsHarassment("SIMC-000002-BBBBB", 0);
		c = devices(dm);
		c.moveToFirst();
		assertEquals("Back garden", c.getString(1));
		assertEquals("654321", c.getString(6));
		assertEquals(1, c.getInt(7));
		// Column 11 is camera_public, which the trailing true of the update sets.
		assertEquals(1, c.getInt(11));
		assertEquals(0, c.getInt(12));
		c.moveToNext();
		assertEquals("the other camera is untouched", "Hall", c.getString(1));
		assertEquals(1, c.getInt(12));
		c.close();

		dm.removeDeviceByUID("SIMC-000002-BBBBB");
		c = devices(dm);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("SIMC-000001-AAAAA", c.getString(2));
		c.close();
	}

	@Test
	public void aUidWithQuotesIsTakenAsAValue() {
		DatabaseManager dm = new DatabaseManager(RuntimeEnvironment.getApplication());
		// The uid holds both kinds of quote. Every call that filters on it must therefore bind it
		// as a value, because quotes spliced into SQL text would break the statement or match the
		// wrong row.
		dm.addDevice("Odd", "A'B\"C", "", "", "admin", "admin", 3, 0, 0);
		dm.updatePutmode("A'B\"C", 4);
		dm.removeSnapshotByUID("A'B\"C");
		// The row is read back with a bound selection argument to confirm that put_mode reached
		// it.
		Cursor c = dm.getReadableDatabase().query("device", new String[] { "put_mode" }, "dev_uid = ?",
				new String[] { "A'B\"C" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(4, c.getInt(0));
		c.close();
		dm.removeDeviceByUID("A'B\"C");
		c = devices(dm);
		assertFalse(c.moveToFirst());
		c.close();
	}
}

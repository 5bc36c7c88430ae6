/*
 * Checks that NotificationTagManager keeps the push service's tags in step with the saved cameras.
 * Garden is stored and both uids are added as tags. checkExistDoDel must then keep the saved
 * camera's tag and remove the one whose camera is not saved. Tags are read back through the push
 * service's list-tags broadcast, which the test's receiver collects into listed.
 */
package com.sylato.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.baidu.android.pushservice.PushManager;
import com.sylato.db.DatabaseManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTagManagerTest {
	/**
	 * The receiver fills this on the main looper, and pushTags clears it before each query.
	 */
	private final List<String> listed = new ArrayList<String>();

	/** The tags the push service holds for the app, as its list-tags answer gives them. */
	private List<String> pushTags(Application app) throws InterruptedException {
		// Three sends 300 ms apart end 600 ms after the first, so 800 ms leaves a margin before
		// the list is read.
		Thread.sleep(800); // removals are sent three times, 300 ms apart
		listed.clear();
		PushManager.listTags(app);
		// The answer is a broadcast, so idling runs the receiver before listed is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return listed;
	}

	@Test
	public void theSavedCamerasTagsAreSetAndAGoneCamerasTagRemoved() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("method_listtags".equals(intent.getStringExtra("method"))) {
					listed.addAll(intent.getStringArrayListExtra("tags"));
				}
			}
		}, new IntentFilter(PushManager.RECEIVE_ACTION));
		PushManager.startWork(app, 0, "key");
		new DatabaseManager(app).addDevice("Garden", "SIMC-000002-BBBBB", "", "", "admin", "123456", 3, 0, 0);
		NotificationTagManager tags = NotificationTagManager.getInstance();
		tags.init(app);
		tags.addTag("SIMC-000002-BBBBB");
		tags.addTag("SIMC-000001-AAAAA");
		assertEquals(Arrays.asList("SIMC-000002-BBBBB", "SIMC-000001-AAAAA"), pushTags(app));

		// false means a saved camera's tag is kept; true means the tag of a camera that is not
		// saved was removed.
		assertFalse(tags.checkExistDoDel("SIMC-000002-BBBBB"));
		assertTrue(tags.checkExistDoDel("SIMC-000001-AAAAA"));
		assertEquals(Arrays.asList("SIMC-000002-BBBBB"), pushTags(app));
	}
}

/*
 * Tests that operation results broadcast with JPushMessageReceiver.ACTION_OPERATION_RESULT reach
 * the app's receiver and are logged under the JPushResultDispatcher tag in a fixed line format.
 * deliver() sets the action and package on the given intent, broadcasts it, idles the main looper,
 * and returns every line logged under that tag so far. A later call's list therefore still holds
 * the earlier lines.
 */
package com.obsalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.service.JPushMessageReceiver;

@RunWith(RobolectricTestRunner.class)
public class MyJPushMessageReceiverTest {

	private List<ShadowLog.LogItem> deliver(Intent result) {
		Application app = RuntimeEnvironment.getApplication();
		result.setAction(JPushMessageReceiver.ACTION_OPERATION_RESULT).setPackage(app.getPackageName());
		app.sendBroadcast(result);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowLog.getLogsForTag("JPushResultDispatcher");
	}

	@Test
	public void aliasAndTagResultsReachTheDispatcher() {
		// No error_code extra is given, so this alias result is expected to be logged as a
		// success.
		deliver(new Intent().putExtra("operation", "alias").putExtra("alias", "UID-1").putExtra("sequence", 7));
		List<ShadowLog.LogItem> logs = deliver(new Intent().putExtra("operation", "tag").putExtra("sequence", 8)
				.putStringArrayListExtra("tags", new ArrayList<String>(Arrays.asList("UID-2"))));
		assertEquals(2, logs.size());
		assertEquals("alias UID-1 succeeded, sequence=7", logs.get(0).msg);
		assertEquals("tags [UID-2] succeeded, sequence=8", logs.get(1).msg);
	}

	@Test
	public void aFailedResultIsReportedAsFailed() {
		// A non-zero error_code makes the result a failure, and with no "bound" extra the line
		// reads bound=false. startsWith allows text after the error code.
		List<ShadowLog.LogItem> logs = deliver(new Intent().putExtra("operation", "check_tag").putExtra("check_tag", "UID-3").putExtra("error_code", 6002));
		assertEquals(1, logs.size());
		// The actual line is passed as the assertion message, so a mismatch prints what was
		// logged.
		assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("check tag UID-3 bound=false failed, errorCode=6002"));
	}
}

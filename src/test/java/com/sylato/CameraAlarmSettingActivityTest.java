/*
 * Checks that alarm time windows added and edited on the schedule screen are kept by the camera
 * and not only by the screen. A window is added through the first menu item and then edited by
 * tapping its row. A second instance of the screen then reads the list back from the camera. The
 * edit helper acts in the system's place: it takes the editor request the list started, runs the
 * editor with the given times, and delivers the editor's result back to the list.
 */
package com.sylato;

import static com.sylato.SettingsSim.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.widget.CustomTimePicker;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraAlarmSettingActivityTest {

	@After
	public void free() {
		CPPPPIPCChannelManagement.getInstance().Free();
	}

	private static CameraAlarmSettingActivity open(DeviceInfo device) {
		return Robolectric.buildActivity(CameraAlarmSettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CameraAlarmSettingActivity.class).putExtra("device", device))
				.setup().get();
	}

	/** Runs the window editor on the request the list sent and hands its result back. */
	private static void edit(CameraAlarmSettingActivity list, int h1, int m1, int h2, int m2) {
		// Must follow right after the action that started the editor, since it takes the pending
		// request the list just made.
		ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		AddAlarmSettingActivity editor = Robolectric.buildActivity(AddAlarmSettingActivity.class, request.intent).setup().get();
		((CustomTimePicker) editor.findViewById(R.id.startTimePicker)).setCurrentHour(h1);
		((CustomTimePicker) editor.findViewById(R.id.startTimePicker)).setCurrentMinute(m1);
		((CustomTimePicker) editor.findViewById(R.id.endTimePicker)).setCurrentHour(h2);
		((CustomTimePicker) editor.findViewById(R.id.endTimePicker)).setCurrentMinute(m2);
		editor.findViewById(R.id.btnOK).performClick();
		// The request intent is passed back so Robolectric can match the result to the request
		// code the list used.
		shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
	}

	private static String rows(ListView lv) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is rendered by its item's toString and joined with ';', for example "Every
			// day  08:00 - 09:30;" with two spaces.
			b.append(lv.getAdapter().getItem(i)).append(';');
		}
		return b.toString();
	}

	@Test
	public void addedAndEditedWindowsAreKeptByTheCamera() throws Exception {
		DeviceInfo device = SettingsSim.onlineCamera();
		final CameraAlarmSettingActivity a = open(device);
		final ListView lv = (ListView) a.findViewById(R.id.lvAlarm);

		shadowOf(a).clickMenuItem(0);
		edit(a, 8, 0, 9, 30);
		await(() -> lv.getAdapter().getCount() == 1);
		assertEquals("Every day  08:00 - 09:30;", rows(lv));

		shadowOf(lv).performItemClick(0);
		edit(a, 20, 15, 23, 45);
		// The row count stays 1 after an edit, so the wait is on the new start time appearing.
		await(() -> rows(lv).contains("20:15"));

		// A fresh screen has no memory of the first one, so the window it shows must have come
		// back from the camera.
		final CameraAlarmSettingActivity again = open(device);
		final ListView lv2 = (ListView) again.findViewById(R.id.lvAlarm);
		await(() -> lv2.getAdapter().getCount() == 1);
		assertEquals("Every day  20:15 - 23:45;", rows(lv2));
	}
}

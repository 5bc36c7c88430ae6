/*
 * Tests the screen that adds or edits an alarm time window. The type is chosen on a WheelView and
 * the start and end on two CustomTimePickers. OK returns a CameraAlarm in the "cameraAlarm" extra,
 * with "isAdd" telling a new window apart from an edited one. An empty intent opens the screen for
 * adding, while a stored CameraAlarm in the intent opens it for editing. An end that is not
 * strictly after the start shows a toast and keeps the screen open.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.keeper.keeperlive.R;
import com.sylato.bean.CameraAlarm;
import com.sylato.widget.CustomTimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class AddAlarmSettingActivityTest {

	/**
	 * Sends a down and an up at the same point 50 ms apart, so the wheel takes the gesture as a
	 * tap rather than a scroll.
	 */
	private static void tap(View view, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
	}

	private static void setTimes(Activity a, int h1, int m1, int h2, int m2) {
		CustomTimePicker start = (CustomTimePicker) a.findViewById(R.id.startTimePicker);
		CustomTimePicker end = (CustomTimePicker) a.findViewById(R.id.endTimePicker);
		start.setCurrentHour(h1);
		start.setCurrentMinute(m1);
		end.setCurrentHour(h2);
		end.setCurrentMinute(m2);
	}

	@Test
	public void returnsTheNewWindowPickedOnTheWheels() {
		AddAlarmSettingActivity a = Robolectric.buildActivity(AddAlarmSettingActivity.class).setup().get();
		WheelView type = (WheelView) a.findViewById(R.id.wvAlarmTimeType);
		// three rows shown, the current item in the middle: the bottom row is item 1
		tap(type, type.getHeight() * 5 / 6f);
		assertEquals(1, type.getCurrentItem());
		setTimes(a, 8, 0, 9, 30);
		a.findViewById(R.id.btnOK).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertTrue(result.getBooleanExtra("isAdd", false));
		CameraAlarm alarm = (CameraAlarm) result.getSerializableExtra("cameraAlarm");
		assertEquals(1, alarm.getType());
		// 8:00 is 8 × 60 = 480 minutes and 9:30 is 9 × 60 + 30 = 570 minutes.
		assertEquals(8 * 60, alarm.getStartTime().toMinute());
		assertEquals(9 * 60 + 30, alarm.getEndTime().toMinute());
	}

	@Test
	public void anEndThatIsNotAfterTheStartIsRefused() {
		CameraAlarm stored = new CameraAlarm();
		stored.setType(1);
		stored.setStartTime(new CameraAlarm.AlarmTime(7, 0));
		stored.setEndTime(new CameraAlarm.AlarmTime(8, 0));
		AddAlarmSettingActivity a = Robolectric.buildActivity(AddAlarmSettingActivity.class,
				new Intent().putExtra("cameraAlarm", stored)).setup().get();

		// An end at 9:00 before a start at 10:00 gets the "less than" toast; equal times get their
		// own toast.
		setTimes(a, 10, 0, 9, 0);
		a.findViewById(R.id.btnOK).performClick();
		assertFalse(a.isFinishing());
		assertEquals(a.getString(R.string.endtime_cant_less_than_starttime), ShadowToast.getTextOfLatestToast());

		setTimes(a, 9, 0, 9, 0);
		a.findViewById(R.id.btnOK).performClick();
		assertFalse(a.isFinishing());
		assertEquals(a.getString(R.string.starttime_cant_equals_endtime), ShadowToast.getTextOfLatestToast());

		// An end one minute after the start is the smallest gap accepted.
		setTimes(a, 9, 0, 9, 1);
		a.findViewById(R.id.btnOK).performClick();
		assertTrue(a.isFinishing());
		// The default of true means a missing extra would fail this check; an edit has to return
		// isAdd as false.
		assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("isAdd", true));
	}
}

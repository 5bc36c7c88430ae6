/*
 * Maps the horizontal scroll offset to seconds of the shown day at timeRuler's scale, and draws
 * hour ticks and per-minute bars from two bit maps over the content. The shown date lives in three
 * fields that start at today, and setCurrentDay rolls them through Calendar. Touches set the
 * public state flags, report the second under the start while moving, and when a drag ends report
 * the absolute epoch second.
 */
package com.view.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.ptz.control.PtzMoveListener;
import com.ptz.control.PtzStateListener;
import com.sylato.bean.BitMapTimeData;

import java.util.Calendar;

/**
 * The playback timeline: one day, scrolled sideways at timeRuler's pixels per minute, with the
 * recorded minutes (green) and the alarm minutes (red) drawn along it. Dragging tells the
 * PtzMoveListener the second of the day under the start; letting go tells the PtzStateListener
 * the absolute second to play from.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
	/** The scale of the timeline. */
	public static class TimeRuler {
		/**
		 * At 4 pixels a minute a whole day spans 1440 × 4 = 5760 pixels.
		 */
		private int timeUnit = 4;

		/** Pixels per minute. */
		public int getTimeUnit() {
			return timeUnit;
		}
	}

	public final TimeRuler timeRuler = new TimeRuler();
	public boolean isTouching;
	public boolean isDragging;
	public boolean isFlinging;
	public boolean isMoving;
	public boolean isOperating;
	public boolean isScrolling;
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	private int showEventType;
	private BitMapTimeData noteInfoData;
	private BitMapTimeData noteInfoAlarmData;
	private PtzStateListener playCallback;
	private PtzMoveListener moveCallback;
	private final Paint paint = new Paint();

	public MyHorizontalScrollView(Context context) {
		super(context);
		initCurrentDate();
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCurrentDate();
	}

	public void setTimeLinePlayCallBackInterface(PtzStateListener callback) {
		playCallback = callback;
	}

	public void setRollBackToCurrentTimeCallbackInterface(PtzMoveListener callback) {
		moveCallback = callback;
	}

	/** Shows today. */
	public void initCurrentDate() {
		Calendar c = Calendar.getInstance();
		currentYear = c.get(Calendar.YEAR);
		currentMonth = c.get(Calendar.MONTH) + 1;
		currentDay = c.get(Calendar.DAY_OF_MONTH);
		invalidate();
	}

	public void resetToToday() {
		initCurrentDate();
	}

	public int getCurrentYear() {
		return currentYear;
	}

	public int getCurrentDay() {
		return currentDay;
	}

	public void setCurrentYear(int year) {
		currentYear = year;
	}

	public void setCurrentMonth(int month) {
		currentMonth = month;
	}

	/** Days before the first or after the last of the month roll over into the next month. */
	public void setCurrentDay(int day) {
		Calendar c = Calendar.getInstance();
		c.set(currentYear, currentMonth - 1, 1, 0, 0, 0);
		// Day 0 gives the last day of the month before, and day 32 of a 31-day month gives the 1st
		// of the next.
		c.add(Calendar.DAY_OF_MONTH, day - 1);
		currentYear = c.get(Calendar.YEAR);
		currentMonth = c.get(Calendar.MONTH) + 1;
		currentDay = c.get(Calendar.DAY_OF_MONTH);
		invalidate();
	}

	public void setCurrentShowEventType(int type) {
		showEventType = type;
		invalidate();
	}

	public void setNoteInfoData(BitMapTimeData data) {
		noteInfoData = data;
		invalidate();
	}

	public void setNoteInfoAlarmData(BitMapTimeData data) {
		noteInfoAlarmData = data;
		invalidate();
	}

	/** The first second (epoch seconds) of the day shown. */
	public int getToadyStartTime() {
		Calendar c = Calendar.getInstance();
		// Uses the default time zone, so the same date gives different epoch seconds in different
		// zones.
		c.set(currentYear, currentMonth - 1, currentDay, 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		return (int) (c.getTimeInMillis() / 1000L);
	}

	/** The last second (epoch seconds) of the day shown. */
	public int getToadyEndTime() {
		return getToadyStartTime() + 24 * 3600 - 1;
	}

	/** Scrolls so that the given second of the day is at the start. */
	public void scrollToSecond(int second) {
		// Pixels are integers: at 4 px a minute one pixel is 15 seconds, so 3610 gives 14440 / 60
		// = 240 px.
		scrollTo(second * timeRuler.getTimeUnit() / 60, 0);
	}

	/** Scrolls to the given offset in pixels. */
	public void scrollToTime(int offset) {
		scrollTo(offset, 0);
	}

	/** Shows today and scrolls to now; returns the offset in pixels. */
	public int scrollToCurrentTime() {
		initCurrentDate();
		Calendar c = Calendar.getInstance();
		int second = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
		int offset = second * timeRuler.getTimeUnit() / 60;
		scrollTo(offset, 0);
		return offset;
	}

	/** The second of the day at the start. */
	public int getCurrentSecond() {
		// Inverse of scrollToSecond, rounded down to the pixel's 15-second step: 240 px gives
		// 3600, so after scrollToSecond(3610) a seek reports 3600.
		return getScrollX() * 60 / timeRuler.getTimeUnit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isTouching = true;
			isOperating = true;
			break;
		case MotionEvent.ACTION_MOVE:
			isDragging = true;
			isMoving = true;
			isScrolling = true;
			if (moveCallback != null) {
				moveCallback.onTimelineMove(getCurrentSecond());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Read before the flags are cleared; only a touch that moved seeks, so a tap leaves
			// playback alone.
			boolean dragged = isDragging;
			isTouching = isDragging = isMoving = isScrolling = isOperating = false;
			if (dragged && playCallback != null) {
				playCallback.onTimelineSeek(getToadyStartTime() + getCurrentSecond());
			}
			break;
		default:
			break;
		}
		// Always passed on, so the base class still scrolls and flings.
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children, so ticks and bars sit over the content.
		super.dispatchDraw(canvas);
		int unit = timeRuler.getTimeUnit();
		paint.setColor(Color.GRAY);
		for (int h = 0; h <= 24; h++) {
			// 25 ticks, hour 0 through 24, in the top third; at 4 px a minute hour 24 falls at
			// 5760 px.
			canvas.drawLine(h * 60 * unit, 0, h * 60 * unit, getHeight() / 3f, paint);
		}
		drawMinutes(canvas, noteInfoData, Color.rgb(0x43, 0xA0, 0x47));
		// The alarm bars are drawn last, so they cover a recorded bar for the same minute.
		drawMinutes(canvas, noteInfoAlarmData, Color.rgb(0xE5, 0x39, 0x35));
	}

	private void drawMinutes(Canvas canvas, BitMapTimeData data, int color) {
		if (data == null || data.bitmap == null) {
			return;
		}
		int unit = timeRuler.getTimeUnit();
		paint.setColor(color);
		// Minute m is bit m % 8 of byte m / 8, lowest bit first, so minute 10 is bit 2 of byte 1.
		// The loop stops at 1440 minutes or at the array's end: a full day needs 180 bytes, and a
		// shorter array leaves later minutes blank.
		for (int m = 0; m < 24 * 60 && m / 8 < data.bitmap.length; m++) {
			if ((data.bitmap[m / 8] & (1 << (m % 8))) != 0) {
				canvas.drawRect(m * unit, getHeight() / 2f, (m + 1) * unit, getHeight(), paint);
			}
		}
	}
}

/*
 * Lays out two equal-width wheels side by side, one of 24 rows and one of 60, whose labels are
 * zero-padded indices, so a wheel's current item index is the hour or minute itself.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;

/**
 * Time picker made of two wheels: hours 00-23 and minutes 00-59.
 */
public class CustomTimePicker extends LinearLayout {

	private WheelView wvHour, wvMinute;

	public CustomTimePicker(Context context) {
		this(context, null);
	}

	public CustomTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		wvHour = addWheel(context, 24);
		wvMinute = addWheel(context, 60);
	}

	/**
	 * Builds the labels "00" up to count-1 (for 60: "00" to "59") and adds the wheel with width 0
	 * and weight 1, so both wheels share the row equally; the wheel is returned for the getters
	 * and setters.
	 */
	private WheelView addWheel(Context context, int count) {
		String[] items = new String[count];
		for (int i = 0; i < count; i++) {
			items[i] = String.format("%02d", i);
		}
		WheelView wheel = new WheelView(context);
		wheel.setViewAdapter(new MyArrayWheelAdapter<String>(context, items, 16));
		wheel.setVisibleItems(3);
		// A tap on a visible row scrolls the wheel to that row with animation.
		wheel.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		});
		addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	public int getCurrentHour() {
		return wvHour.getCurrentItem();
	}

	public void setCurrentHour(int hour) {
		wvHour.setCurrentItem(hour);
	}

	public int getCurrentMinute() {
		return wvMinute.getCurrentItem();
	}

	public void setCurrentMinute(int minute) {
		wvMinute.setCurrentItem(minute);
	}
}

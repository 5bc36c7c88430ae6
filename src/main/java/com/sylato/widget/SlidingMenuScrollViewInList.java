/*
 * Lets a list sit inside a scroll container: it measures its height with an AT_MOST spec so large
 * that every row is laid out, and the enclosing page does the scrolling.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A SlidingMenuListView placed inside a ScrollView: it measures all its rows, so the page
 * scrolls instead of the list.
 */
public class SlidingMenuScrollViewInList extends SlidingMenuListView {
	public SlidingMenuScrollViewInList(Context context) {
		super(context);
	}

	public SlidingMenuScrollViewInList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits in a MeasureSpec's size bits without touching its two mode bits, so
		// AT_MOST with it lets the list grow to the full height of all its rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

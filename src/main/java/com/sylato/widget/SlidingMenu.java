/*
 * A horizontal row of centred TextViews, one per added SlidingMenuItem, each styled from its item
 * and reporting its position to the tap listener; getMenuWidth tells the list how far the row may
 * slide.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The swipe menu of one list row: its items side by side, hidden right of the row until the row
 * is swiped left. A tap on an item reports the item's index (0 for the first item added).
 */
public class SlidingMenu extends LinearLayout {
	interface OnItemTapListener {
		void onItemTap(SlidingMenu menu, int index);
	}

	private OnItemTapListener mListener;

	public SlidingMenu(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public void addMenuItem(SlidingMenuItem item) {
		// The index is the child count before adding and is fixed now: the first item gets 0, the
		// second 1.
		final int index = getChildCount();
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setText(item.getTitle());
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
		view.setTextColor(item.getTitleColor());
		view.setBackground(item.getBackground());
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				if (mListener != null) {
					mListener.onItemTap(SlidingMenu.this, index);
				}
			}
		});
		// A height of 0 or less fills the row's height.
		addView(view, new LayoutParams(item.getWidth(), item.getHeight() > 0 ? item.getHeight() : LayoutParams.MATCH_PARENT));
	}

	void setOnItemTapListener(OnItemTapListener listener) {
		mListener = listener;
	}

	int getMenuWidth() {
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			// Sums the items' set pixel widths, e.g. two items of 200 px give 400.
			width += getChildAt(i).getLayoutParams().width;
		}
		return width;
	}
}

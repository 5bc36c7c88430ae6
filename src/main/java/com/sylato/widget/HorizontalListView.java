/*
 * A GridView that adds no behaviour; both constructors pass straight through, so columns and
 * scrolling come from how it is set up.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A list laid out in one row; it scrolls sideways in its HorizontalScrollView parent. */
public class HorizontalListView extends GridView {
	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Forces a square box by measuring the layout's height with the spec given for its width.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout as high as it is wide (holds the round VR picture). */
public class SquareLayout extends RelativeLayout {
	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height gets the width's mode and size, and the parent's height spec is ignored: an
		// exact width of 300 px yields a 300 × 300 box.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}

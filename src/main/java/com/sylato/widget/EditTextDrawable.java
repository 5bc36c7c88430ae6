/*
 * Turns a finger lifted over the left or right compound drawable into onLeft or onRight of the set
 * listener and consumes that event; every other touch, and every touch while no listener is set,
 * goes to the normal EditText handling.
 */
package com.sylato.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A text field whose left and right pictures can be tapped (e.g. the eye that shows a password).
 */
public class EditTextDrawable extends EditText {

	public interface DrawableListener {
		void onLeft();

		void onRight();
	}

	private DrawableListener mDrawableListener;

	public EditTextDrawable(Context context) {
		super(context);
	}

	public EditTextDrawable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextDrawable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawableListener(DrawableListener listener) {
		this.mDrawableListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDrawableListener != null && event.getAction() == MotionEvent.ACTION_UP) {
			Drawable[] d = getCompoundDrawables();
			// d holds left, top, right, bottom; the hit area is the padding plus the drawable's
			// width, e.g. padding 10 and width 40 react up to x = 50, and the left side is tried
			// before the right.
			if (d[0] != null && event.getX() <= getPaddingLeft() + d[0].getBounds().width()) {
				mDrawableListener.onLeft();
				return true;
			}
			if (d[2] != null && event.getX() >= getWidth() - getPaddingRight() - d[2].getBounds().width()) {
				mDrawableListener.onRight();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}

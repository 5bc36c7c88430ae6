/*
 * Draws a round pad with a knob that follows the finger and reports every touch as a direction
 * from directionOf to the move listener, with -1 on release, on cancel and inside the dead zone.
 * onSizeChanged forwards new sizes, setLandscapePlay halves the alpha of both circles, and
 * releaseView drops both listeners, so later touches and resizes report nothing.
 */
package com.sylato.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The round pan/tilt pad. A drag from the centre is turned into a direction and handed to the
 * TouchMoveListener: 0 up, 1 down, 2 left, 3 right, -1 when let go. A change of size is told to
 * the OnSizeChangeListener.
 */
public class PTZCtlView extends View {
	public interface OnSizeChangeListener {
		void onSizeChangeChanged(int width, int height);
	}

	public interface TouchMoveListener {
		void backActivon(int direction);
	}

	public static final int UP = 0;
	public static final int DOWN = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no finger is down; onDraw then puts the knob in the centre.
	 */
	private float touchX = -1, touchY = -1;
	private TouchMoveListener moveListener;
	private OnSizeChangeListener sizeListener;
	private boolean landscapePlay;

	public PTZCtlView(Context context) {
		super(context);
	}

	public PTZCtlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchMoveListener(TouchMoveListener listener) {
		moveListener = listener;
	}

	public void setSizeChangeListener(OnSizeChangeListener listener) {
		sizeListener = listener;
	}

	/** In landscape the pad lies over the video and is drawn see-through. */
	public void setLandscapePlay(boolean landscape) {
		landscapePlay = landscape;
		invalidate();
	}

	/** Lets go of the listeners. */
	public void releaseView() {
		moveListener = null;
		sizeListener = null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeListener != null) {
			sizeListener.onSizeChangeChanged(w, h);
		}
	}

	/** The direction of a point against the centre, or -1 inside the middle fifth. */
	public int directionOf(float x, float y) {
		float dx = x - getWidth() / 2f;
		float dy = y - getHeight() / 2f;
		// The dead zone is a square whose half-side is one tenth of the shorter side, e.g. 20 px
		// on a 200 × 200 pad.
		float dead = Math.min(getWidth(), getHeight()) / 10f;
		if (Math.abs(dx) < dead && Math.abs(dy) < dead) {
			return -1;
		}
		// The larger offset decides, e.g. dx = -50 and dy = 30 give LEFT; a tie goes to the
		// vertical axis.
		if (Math.abs(dx) > Math.abs(dy)) {
			return dx < 0 ? LEFT : RIGHT;
		}
		return dy < 0 ? UP : DOWN;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int direction;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			touchX = event.getX();
			touchY = event.getY();
			direction = directionOf(touchX, touchY);
			break;
		// Up, cancel and any other action clear the knob and report -1.
		default:
			touchX = touchY = -1;
			direction = -1;
			break;
		}
		if (moveListener != null) {
			moveListener.backActivon(direction);
		}
		invalidate();
		// Always consumes the event, so the pad keeps receiving the moves and the up of the same
		// gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f;
		// 0x80 makes both circles half transparent over the video.
		int alpha = landscapePlay ? 0x80 : 0xff;
		paint.setColor(Color.argb(alpha, 0x90, 0xA4, 0xAE));
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
		paint.setColor(Color.argb(alpha, 0x1E, 0x88, 0xE5));
		if (touchX >= 0) {
			canvas.drawCircle(touchX, touchY, r / 4f, paint);
		} else {
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r / 4f, paint);
		}
	}
}

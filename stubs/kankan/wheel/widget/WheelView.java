/*
 * Stand-in for the android-wheel library's WheelView (kankan.wheel.widget), which no registry serves:
 * a small vertical wheel. It shows visibleItems rows of its adapter around the current item (the
 * middle row, over the foreground drawable), moves one item per row height dragged, and reports a
 * tap on a row to its clicking listeners.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {
	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private final int rowHeight;
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private Drawable foreground;
	private int[] shadowColors;
	private float lastY;
	private boolean moved;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		rowHeight = (int) (36 * context.getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		setCurrentItem(currentItem);
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		fillRows();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index out of range is clamped to the nearest end here, so 7 on a wheel of 5 items gives
	 * 4. The library leaves a non-cyclic wheel where it is and tells its changing listeners of a
	 * move, which this stub never does.
	 */
	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		currentItem = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
		fillRows();
	}

	/** The stand-in moves at once, animated or not. */
	public void setCurrentItem(int index, boolean animated) {
		setCurrentItem(index);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void removeClickingListener(OnWheelClickedListener listener) {
		clickingListeners.remove(listener);
	}

	/**
	 * Only the start and end colours are drawn here, each fading to transparent in dispatchDraw,
	 * and the middle one is never read. The library builds its shadows from all three colours.
	 */
	public void setShadowColor(int start, int middle, int end) {
		shadowColors = new int[] { start, middle, end };
		invalidate();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		foreground = getContext().getResources().getDrawable(resource);
		invalidate();
	}

	private void fillRows() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			// Slots before the first or after the last item get a blank View, where the library
			// asks the adapter for an empty item. Rows are rebuilt on every change and never
			// recycled.
			View row = i >= 0 && i < viewAdapter.getItemsCount() ? viewAdapter.getItem(i, null, this) : new View(getContext());
			row.setAlpha(i == currentItem ? 1f : 0.5f);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int middle = (visibleItems / 2) * rowHeight;
		// The foreground marks the middle row; drawn under the rows so that their text stays readable.
		if (foreground != null) {
			foreground.setBounds(0, middle, getWidth(), middle + rowHeight);
			foreground.draw(canvas);
		}
		super.dispatchDraw(canvas);
		if (shadowColors != null) {
			GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { shadowColors[0], 0 });
			top.setBounds(0, 0, getWidth(), middle);
			top.draw(canvas);
			GradientDrawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { shadowColors[2], 0 });
			bottom.setBounds(0, middle + rowHeight, getWidth(), getHeight());
			bottom.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			moved = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// The wheel moves in whole rows, with no fling or settling afterwards, unlike the
			// library's smooth scroll.
			int steps = (int) ((event.getY() - lastY) / rowHeight);
			if (steps != 0) {
				moved = true;
				lastY += steps * rowHeight;
				setCurrentItem(currentItem - steps);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && viewAdapter != null) {
				int index = currentItem - visibleItems / 2 + (int) (event.getY() / rowHeight);
				if (index >= 0 && index < viewAdapter.getItemsCount()) {
					for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
						listener.onItemClicked(this, index);
					}
				}
			}
			break;
		}
		return true;
	}
}

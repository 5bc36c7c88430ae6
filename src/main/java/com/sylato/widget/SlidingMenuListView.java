/*
 * Wraps the set adapter in MenuAdapter, which puts each row view into a MenuRow beside a
 * SlidingMenu built by the creator. onInterceptTouchEvent records the down point, the touched row
 * and its scroll, and closes any other open row; once a move is mostly horizontal and past the
 * touch slop, the list takes the gesture and onTouchEvent slides the row's scroll between 0 and
 * the menu width. On release the row snaps open or shut at half the menu width, and mOpenRow
 * remembers the open one.
 */
package com.sylato.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows open a swipe menu (built by the SlidingMenuCreator) when swiped left and
 * close it when swiped right or when another row is touched. A tap on a menu item reports the row
 * position, the menu and the item index, and closes the menu.
 */
public class SlidingMenuListView extends ListView {
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SlidingMenu menu, int index);
	}

	private SlidingMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private int mDownScroll;
	private boolean mSwiping;
	/**
	 * mTouchRow is the row under the current gesture and mOpenRow the one left open; a down on any
	 * other row closes the open one first.
	 */
	private MenuRow mTouchRow, mOpenRow;

	public SlidingMenuListView(Context context) {
		this(context, null);
	}

	public SlidingMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SlidingMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Null stays null, so the list can be cleared.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			// A down outside any row gives INVALID_POSITION (-1), so getChildAt gets a negative
			// index and returns null, and no swipe can start.
			View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				mOpenRow.scrollTo(0, 0);
				mOpenRow = null;
			}
			// The starting scroll lets a swipe continue from an open menu, which starts at its
			// menu width.
			mDownScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean startSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		// Starts only once, after the finger has moved further than the slop horizontally and
		// further across than down; later moves stay a swipe whatever their direction.
		if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
			mSwiping = true;
		}
		return mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			int max = mTouchRow.menu.getMenuWidth();
			// Moving left scrolls the row right: e.g. with a 400 px menu, start 0 and the finger
			// 150 px left, x is 150, and the result is clamped to 0–400.
			int x = (int) (mDownScroll - (ev.getX() - mDownX));
			mTouchRow.scrollTo(Math.max(0, Math.min(max, x)), 0);
			return true;
		}
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mSwiping) {
			mSwiping = false;
			// Snaps open only past half the menu: 150 of 400 closes, 250 opens.
			boolean open = mTouchRow.getScrollX() > mTouchRow.menu.getMenuWidth() / 2;
			mTouchRow.scrollTo(open ? mTouchRow.menu.getMenuWidth() : 0, 0);
			mOpenRow = open ? mTouchRow : null;
			// Consuming the release keeps the swipe from also counting as a row click.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** One row: the adapter's view at full width, with the menu laid out to its right. */
	static class MenuRow extends ViewGroup {
		/**
		 * The adapter's view, replaced when the adapter returns a different one.
		 */
		View content;
		final SlidingMenu menu;
		/**
		 * Set on every getView, so the tap listener made once per row reports the row's current
		 * position after recycling.
		 */
		int position;

		MenuRow(Context context, SlidingMenu menu) {
			super(context);
			this.menu = menu;
			addView(menu);
		}

		void setContent(View view) {
			if (content != view) {
				if (content != null) {
					removeView(content);
				}
				content = view;
				addView(view, 0);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The content gets the full width and its own height; the menu gets exactly its summed
			// width and the content's height.
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = content.getMeasuredHeight();
			menu.measure(MeasureSpec.makeMeasureSpec(menu.getMenuWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			content.layout(0, 0, r - l, b - t);
			// The menu sits just past the right edge and shows only while the row is scrolled, by
			// up to its width.
			menu.layout(r - l, 0, r - l + menu.getMeasuredWidth(), b - t);
		}
	}

	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				// A recycled row passes its old content as convertView and is scrolled back shut,
				// since its menu may have been left open.
				row.setContent(mAdapter.getView(position, row.content, parent));
				row.scrollTo(0, 0);
			} else {
				final SlidingMenu menu = new SlidingMenu(getContext());
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new MenuRow(getContext(), menu);
				row.setContent(mAdapter.getView(position, null, parent));
				final MenuRow r = row;
				// A tap on a menu item closes the row before reporting.
				menu.setOnItemTapListener(new SlidingMenu.OnItemTapListener() {
					@Override
					public void onItemTap(SlidingMenu m, int index) {
						r.scrollTo(0, 0);
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(r.position, m, index);
						}
					}
				});
			}
			row.position = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// Every row is a MenuRow of one view type, so the wrapped adapter's own view types are
			// not reported to the list.
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}

/*
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), which no registry serves:
 * a vertical layout of a header line and the refreshable view. Pulling down while the view is at its top
 * (further than the threshold) shows "refreshing" and calls the OnRefreshListener; onRefreshComplete()
 * hides the header again. Only the members the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final TextView mHeader;
	private final T mRefreshableView;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private float mDownY = -1;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		mHeader.setPadding(pad, pad, pad, pad);
		mHeader.setVisibility(View.GONE);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addHeader(mHeader);
	}

	/** Puts the header line (pull / release / refreshing) above the refreshable view. */
	protected void addHeader(View header) {
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first line, so a pull down means refresh. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Shows the refreshing header and calls the listener, as a completed pull does. */
	public void setRefreshing() {
		if (mRefreshing)
			return;
		mRefreshing = true;
		// The header is a plain text line with fixed English labels, whereas the library shows its
		// own loading layout with localized text.
		mHeader.setText("Refreshing...");
		mHeader.setVisibility(View.VISIBLE);
		if (mOnRefreshListener != null)
			mOnRefreshListener.onRefresh(this);
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	private float threshold() {
		return 48 * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = isReadyForPull() && !mRefreshing ? ev.getY() : -1;
			return false;
		case MotionEvent.ACTION_MOVE:
			return mDownY >= 0 && ev.getY() - mDownY > threshold() / 4;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDownY < 0)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			boolean release = ev.getY() - mDownY > threshold();
			mHeader.setText(release ? "Release to refresh" : "Pull to refresh");
			mHeader.setVisibility(View.VISIBLE);
			return true;
		case MotionEvent.ACTION_UP:
			if (ev.getY() - mDownY > threshold())
				setRefreshing();
			else
				mHeader.setVisibility(View.GONE);
			mDownY = -1;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mHeader.setVisibility(mRefreshing ? View.VISIBLE : View.GONE);
			mDownY = -1;
			return true;
		}
		return true;
	}
}

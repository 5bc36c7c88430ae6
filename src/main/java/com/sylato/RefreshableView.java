package com.sylato;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Vertical layout that calls its listener when the content is pulled down from the top.
 */
public class RefreshableView extends LinearLayout {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	private PullToRefreshListener mListener;
	private int mId;
	private float mDownY = -1;
	private boolean mRefreshing;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
	}

	public void finishRefreshing() {
		mRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A pull of a fifth of the view's height counts as a refresh request.
			if (mDownY >= 0 && ev.getY() - mDownY > getHeight() / 5 && !mRefreshing && mListener != null) {
				mRefreshing = true;
				mListener.onRefresh();
			}
			mDownY = -1;
			break;
		}
		return false;
	}
}

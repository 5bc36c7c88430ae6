/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry serves:
 * a small sliding menu with a menu view behind and the content view above. Opening the menu slides the
 * content to the right, leaving the behind offset of it showing; a horizontal swipe (touch mode
 * fullscreen) or toggle() opens and closes it. Only the members the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private View mShadow;
	private int mBehindOffset;
	private int mShadowWidth;
	private float mFadeDegree;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mMenuShowing;
	private float mDownX;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		mShadow = new View(context);
		addView(mBehind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mShadow, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(View.INVISIBLE);
	}

	public void setMenu(View v) {
		mBehind.removeAllViews();
		mBehind.addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setContent(View v) {
		mAbove.removeAllViews();
		mAbove.addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public View getMenu() {
		return mBehind.getChildCount() > 0 ? mBehind.getChildAt(0) : null;
	}

	public View getContent() {
		return mAbove.getChildCount() > 0 ? mAbove.getChildAt(0) : null;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		mShadow.getLayoutParams().width = mShadowWidth;
	}

	public void setShadowDrawable(int resId) {
		setShadowDrawable(getResources().getDrawable(resId));
	}

	@SuppressWarnings("deprecation")
	public void setShadowDrawable(Drawable d) {
		mShadow.setBackgroundDrawable(d);
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float f) {
		mFadeDegree = f;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/**
	 * The menu opens at once with no slide animation, unlike the library, which scrolls the
	 * content over.
	 */
	public void showMenu() {
		mMenuShowing = true;
		layoutState();
	}

	public void showContent() {
		mMenuShowing = false;
		layoutState();
	}

	public void toggle() {
		if (mMenuShowing)
			showContent();
		else
			showMenu();
	}

	private int slideWidth() {
		int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return Math.max(0, w - mBehindOffset);
	}

	private void layoutState() {
		int x = mMenuShowing ? slideWidth() : 0;
		mBehind.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
		mBehind.setAlpha(mMenuShowing ? 1f : 1f - mFadeDegree);
		mAbove.setTranslationX(x);
		mShadow.setTranslationX(x - mShadowWidth);
		mShadow.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		layoutState();
	}

	/** A horizontal swipe over the content opens (to the right) or closes (to the left) the menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only TOUCHMODE_NONE is checked, so margin mode takes swipes anywhere on the content, as
		// fullscreen does, unlike the library, where margin mode takes them only near the edge.
		if (mTouchModeAbove == TOUCHMODE_NONE)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			return false;
		case MotionEvent.ACTION_MOVE:
			return Math.abs(ev.getX() - mDownX) > getResources().getDisplayMetrics().density * 24;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			if (dx > 0 && !mMenuShowing)
				showMenu();
			else if (dx < 0 && mMenuShowing)
				showContent();
		}
		return true;
	}
}

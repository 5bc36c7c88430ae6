/*
 * Stand-in for the SlidingMenu library's ActionBarSherlock-based SlidingFragmentActivity: a
 * SherlockFragmentActivity whose content view sits above a behind (menu) view in a SlidingMenu.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu mSlidingMenu;

	/**
	 * Nothing checks that both the behind and content views were set, unlike the library, which
	 * throws if setBehindContentView was not called in onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	public void setBehindContentView(View v) {
		mSlidingMenu.setMenu(v);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View v) {
		mSlidingMenu.setContent(v);
		if (mSlidingMenu.getParent() == null)
			super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		setContentView(v);
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}
}

package com.sylato.base;

import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.SherlockFragment;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.sylato.util.ActivityHelper;

/**
 * The base of the content fragments of the main screen, with the helper of its activity.
 */
public class BaseContentFragment extends SherlockFragment {
	private ActivityHelper mHelper;

	public ActivityHelper getHelper() {
		if (mHelper == null) {
			mHelper = new ActivityHelper(getActivity());
		}
		return mHelper;
	}

	/** The title of the screen that shows this content. */
	public void setTitle(int resId) {
		if (getActivity() != null) {
			getActivity().setTitle(resId);
		}
	}

	/** Opens or closes the sliding menu of the main screen. */
	public void toggleSlidingMenu() {
		if (getActivity() instanceof SlidingFragmentActivity) {
			((SlidingFragmentActivity) getActivity()).toggle();
		}
	}

	/**
	 * The manager of the fragments inside this one. The support library this is built on has no
	 * child fragment managers, so it is the activity's: it finds a container by its id in the whole
	 * screen (the first one) and a fragment by its tag among all of the activity's.
	 */
	public FragmentManager getChildFragmentManager() {
		return getFragmentManager();
	}
}

package com.sylato.base;

import com.actionbarsherlock.app.SherlockFragment;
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
}

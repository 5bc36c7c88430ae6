/*
 * A MyProgressBar that starts without a message; setContent sets it, and null or empty text hides
 * it.
 */
package com.sylato.widget;

import android.content.Context;

/**
 * A busy indicator with a text set by setContent.
 */
public class LoadingDialog extends MyProgressBar {

	public LoadingDialog(Context context) {
		super(context);
	}

	public void setContent(CharSequence content) {
		setMessage(content);
	}
}

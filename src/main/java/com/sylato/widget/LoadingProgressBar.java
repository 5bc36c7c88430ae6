/*
 * A MyProgressBar that starts without a message; setText sets it, and null or empty text hides it.
 */
package com.sylato.widget;

import android.content.Context;

/**
 * A busy indicator with a text set by setText.
 */
public class LoadingProgressBar extends MyProgressBar {

	public LoadingProgressBar(Context context) {
		super(context);
	}

	public void setText(String text) {
		setMessage(text);
	}
}

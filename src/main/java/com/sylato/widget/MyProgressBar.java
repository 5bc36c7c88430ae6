/*
 * A Dialog built in code: a vertical, centred layout with a progress spinner above a text line;
 * setMessage shows the text, or hides the line when the text is null or empty.
 */
package com.sylato.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The busy indicator the screens show while they wait for a device: a spinning wheel with an
 * optional message.
 */
public class MyProgressBar extends Dialog {
	private final TextView messageView;

	public MyProgressBar(Context context) {
		this(context, null);
	}

	public MyProgressBar(Context context, String message) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 16 dp of padding turned into pixels, e.g. 32 px at density 2.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		messageView = new TextView(context);
		layout.addView(messageView);
		setContentView(layout);
		setMessage(message);
	}

	protected void setMessage(CharSequence message) {
		messageView.setText(message);
		messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Sets the message before showing, so the dialog appears with the new text rather than an old
	 * one.
	 */
	public void show(String message) {
		setMessage(message);
		show();
	}
}

/*
 * Shows the left shade while the bar is scrolled away from its start and the right shade while the
 * content reaches past screenWidth; setParam stores the views and the width, and every scroll
 * change recomputes both shades.
 */
package com.sylato.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The sideways-scrolling menu bar of the live view. The shades at its left and right edges show
 * while there is more menu to that side.
 */
public class HorizontalMenuScrollView extends HorizontalScrollView {
	private int screenWidth;
	private LinearLayout content;
	private View leftShade;
	private View rightShade;

	public HorizontalMenuScrollView(Context context) {
		super(context);
	}

	public HorizontalMenuScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParam(Activity activity, int screenWidth, LinearLayout content, View leftShade, View rightShade,
			View column) {
		this.screenWidth = screenWidth;
		this.content = content;
		this.leftShade = leftShade;
		this.rightShade = rightShade;
		updateShades();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades();
	}

	private void updateShades() {
		// Until setParam has run there is no content, so no shade is shown or hidden.
		if (content == null) {
			return;
		}
		int x = getScrollX();
		if (leftShade != null) {
			leftShade.setVisibility(x > 0 ? View.VISIBLE : View.GONE);
		}
		if (rightShade != null) {
			// Content past the visible width: e.g. 1200 px of content on a 720 px screen shows the
			// shade at scroll 0 and hides it at scroll 480, where 1200 − 480 is not above 720.
			rightShade.setVisibility(content.getWidth() - x > screenWidth ? View.VISIBLE : View.GONE);
		}
	}
}

/*
 * A plain ImageView that only carries the public isFresh flag; setCanFresh writes it, and nothing
 * in this class reads it, so whatever it changes lies with the callers.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose selected state the screen may switch (its selector then shows the other
 * picture) once it has been allowed with setCanFresh(true).
 */
public class AutoChangeThemeImageView extends ImageView {
	public boolean isFresh;

	public AutoChangeThemeImageView(Context context) {
		super(context);
	}

	public AutoChangeThemeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanFresh(boolean fresh) {
		isFresh = fresh;
	}
}

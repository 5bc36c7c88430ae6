/*
 * Holds the look of one menu button, filled through the public setters and read by SlidingMenu
 * through the package-private getters.
 */
package com.sylato.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: background, title (text, size in sp, colour) and size in px.
 */
public class SlidingMenuItem {
	private final Context mContext;
	private Drawable background;
	private String title;
	/**
	 * Title size in sp when setTitleSize is not called.
	 */
	private int titleSize = 15;
	private int titleColor;
	/**
	 * Width and height in px, 0 until set; width 0 gives an invisible item that adds nothing to
	 * the menu width, and height 0 fills the row.
	 */
	private int width;
	private int height;

	public SlidingMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setTitle(int resId) {
		this.title = mContext.getString(resId);
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	Drawable getBackground() {
		return background;
	}

	String getTitle() {
		return title;
	}

	int getTitleSize() {
		return titleSize;
	}

	int getTitleColor() {
		return titleColor;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}
}

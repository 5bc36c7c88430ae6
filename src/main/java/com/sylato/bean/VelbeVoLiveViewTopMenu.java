/*
 * Immutable pair of a menu title and the drawable resource id of its icon, read through getters.
 */
package com.sylato.bean;

/**
 * One entry of the live view's top menu: a title and its icon.
 */
public class VelbeVoLiveViewTopMenu {
	private String title;
	private int iconRes;

	public VelbeVoLiveViewTopMenu(String title, int iconRes) {
		this.title = title;
		this.iconRes = iconRes;
	}

	public String getTitle() {
		return title;
	}

	public int getIconRes() {
		return iconRes;
	}
}

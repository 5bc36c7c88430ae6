/*
 * Supplies fixed UI colours. getSkinColor and getDetailColor return packed ints from Color.rgb,
 * which sets alpha to 0xFF, so every colour here is opaque. The two drawable getters build a new
 * ColorDrawable on each call. getSkinColorDrawable uses a different colour from getSkinColor.
 */
package com.sylato.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class ColorUtil {
	public static int getSkinColor() {
		int color = Color.rgb(120, 190, 32);
		return color;
	}

	public static ColorDrawable getSkinColorDrawable() {
		ColorDrawable drawable = new ColorDrawable(Color.rgb(0, 180, 255));
		return drawable;
	}
	public static ColorDrawable getDelColorDrawable() {
		ColorDrawable drawable = new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00));
		return drawable;
	}
	public static int getDetailColor(){
		int color = Color.rgb(255, 132, 50);
		return color;
	}
}

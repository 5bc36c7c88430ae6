/*
 * An ArrayWheelAdapter over the given items that sets its row text size once, in the constructor.
 */
package com.sylato.widget;

import android.content.Context;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Array wheel adapter whose rows use the given text size (sp).
 */
public class MyArrayWheelAdapter<T> extends ArrayWheelAdapter<T> {

	public MyArrayWheelAdapter(Context context, T[] items, int textSizeSp) {
		super(context, items);
		setTextSize(textSizeSp);
	}
}

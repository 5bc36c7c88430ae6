/*
 * Stand-in for the android-wheel library (kankan.wheel.widget.adapters), which no registry serves:
 * a wheel adapter that shows the items of an array as centred text rows.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	protected Context context;
	private T[] items;
	/**
	 * The stub uses 18 sp here, and getItem always sets the colour 0xff202020, while the library's
	 * text adapters default to 24 sp and 0xFF101010.
	 */
	private int textSize = 18;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public void setTextSize(int textSizeSp) {
		this.textSize = textSizeSp;
	}

	public CharSequence getItemText(int index) {
		return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setPadding(0, 6, 0, 6);
		view.setTextColor(0xff202020);
		view.setText(getItemText(index));
		return view;
	}
}

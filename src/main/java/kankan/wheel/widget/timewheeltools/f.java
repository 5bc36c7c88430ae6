/*
 * Finds the first DatePicker and TimePicker in a view tree, pushes a date and time into them and
 * reads the choice back. The fields keep the last values, so a view without pickers gives back
 * whatever was set.
 */
package kankan.wheel.widget.timewheeltools;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * The date-and-time chooser inside a dialog view: it shows the date and time it is given, lets
 * the user change them (when the view holds a DatePicker and a TimePicker) and gives back the
 * choice as "yyyy-MM-dd HH:mm".
 */
public class f {
	/** The screen height, for sizing the wheels. */
	public int a;
	private final View view;
	private int year, month, day, hour, minute;

	public f(View view, int type) {
		this.view = view;
	}

	/** Shows a date (month counted from 0) and a time. */
	public void a(int year, int month, int day, int hour, int minute) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		DatePicker date = findOne(view, DatePicker.class);
		if (date != null) {
			date.updateDate(year, month, day);
		}
		TimePicker time = findOne(view, TimePicker.class);
		if (time != null) {
			time.setHour(hour);
			time.setMinute(minute);
		}
	}

	/** The chosen date and time, "yyyy-MM-dd HH:mm". */
	public String a() {
		DatePicker date = findOne(view, DatePicker.class);
		if (date != null) {
			year = date.getYear();
			month = date.getMonth();
			day = date.getDayOfMonth();
		}
		TimePicker time = findOne(view, TimePicker.class);
		if (time != null) {
			hour = time.getHour();
			minute = time.getMinute();
		}
		// The month is held 0-based and written 1-based: month 0, day 5, 9:07 gives the year then
		// "-01-05 09:07".
		return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute);
	}

	/**
	 * Depth-first, children in order, the view itself included; returns null when nothing matches.
	 */
	private static <T extends View> T findOne(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T found = findOne(g.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

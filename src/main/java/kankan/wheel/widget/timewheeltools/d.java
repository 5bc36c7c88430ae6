/*
 * Reads the display height in pixels from the context's resources on every call.
 */
package kankan.wheel.widget.timewheeltools;

import android.content.Context;

/** Measures the screen for the date-and-time wheels. */
public class d {
	private final Context context;

	public d(Context context) {
		this.context = context;
	}

	/** The screen height in pixels. */
	public int a() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}

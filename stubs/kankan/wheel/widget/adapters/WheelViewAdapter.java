/*
 * Stand-in for the android-wheel library (kankan.wheel.widget.adapters), which no registry serves:
 * what a WheelView asks its adapter for.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * The library's interface also has getEmptyItem and the register and unregister methods for
 * data-set observers.
 */
public interface WheelViewAdapter {
	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}

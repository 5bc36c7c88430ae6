/*
 * Stand-in for the android-wheel library (kankan.wheel.widget), which no registry serves:
 * the listener a WheelView calls when one of its visible items is tapped.
 */
package kankan.wheel.widget;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}

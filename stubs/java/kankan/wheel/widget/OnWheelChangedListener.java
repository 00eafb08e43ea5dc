/*
 * Stand-in for kankan.wheel.widget.OnWheelChangedListener of the android-wheel library, which no
 * registry serves: hears each change of the wheel's current item.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

/*
 * Stand-in for kankan.wheel.widget.OnWheelScrollListener of the android-wheel library, which no
 * registry serves: hears the start and the end of a drag of the wheel.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}

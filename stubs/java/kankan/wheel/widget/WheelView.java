/*
 * Stand-in for kankan.wheel.widget.WheelView of the android-wheel library, which no registry
 * serves: a vertical list of the adapter's rows around the current item, that one in the
 * middle. A vertical drag moves the current item one row per row height dragged; the changing
 * listeners hear each move, the scrolling listeners the start and the end of the drag. A new
 * adapter keeps the current item, within its rows.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
    private AbstractWheelTextAdapter mAdapter;
    private int mVisibleItems = 5;
    private int mCurrentItem;
    private float mDragStartY;
    private int mDragStartItem;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        showItems();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        mCurrentItem = Math.max(0, Math.min(adapter.getItemsCount() - 1, mCurrentItem));
        showItems();
    }

    private void setCurrentItem(int index) {
        int item = Math.max(0, Math.min(mAdapter.getItemsCount() - 1, index));
        if (item != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = item;
            showItems();
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, item);
            }
        }
    }

    /** Shows the visible rows, the current item among them, its row selected. */
    private void showItems() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int first = Math.max(0, Math.min(mCurrentItem - mVisibleItems / 2, mAdapter.getItemsCount() - mVisibleItems));
        for (int i = first; i < Math.min(first + mVisibleItems, mAdapter.getItemsCount()); i++) {
            addView(mAdapter.getItem(i, null, this));
            getChildAt(getChildCount() - 1).setSelected(i == mCurrentItem);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDragStartY = event.getY();
            mDragStartItem = mCurrentItem;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingStarted(this);
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            int rowHeight = Math.max(1, getHeight() / mVisibleItems);
            // Dragging up brings the next items into the middle.
            setCurrentItem(mDragStartItem + Math.round((mDragStartY - event.getY()) / rowHeight));
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingFinished(this);
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }
}

/*
 * Stand-in for kankan.wheel.widget.adapters.AbstractWheelTextAdapter of the android-wheel
 * library, which no registry serves: makes one row view per item, from a layout or as a plain
 * TextView, and puts the item's text in it.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
    protected static final int NO_RESOURCE = 0;

    protected Context context;
    private final int mItemResource;
    private int mItemTextResource;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        mItemResource = itemResource;
        mItemTextResource = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        mItemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mItemResource == NO_RESOURCE ? new TextView(context)
                    : LayoutInflater.from(context).inflate(mItemResource, parent, false);
        }
        TextView text = (TextView) (mItemTextResource == NO_RESOURCE ? view : view.findViewById(mItemTextResource));
        text.setText(getItemText(index));
        return view;
    }
}

/*
 * Stand-in for com.google.android.maps.ItemizedOverlay of the Google Maps add-on, which no
 * registry serves: draws a marker on each item's point, and a tap near one goes to onTap.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable mMarker;
    private final List<Item> mItems = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        mMarker = defaultMarker;
    }

    protected static Drawable boundCenterBottom(Drawable marker) {
        int width = marker.getIntrinsicWidth();
        marker.setBounds(-width / 2, -marker.getIntrinsicHeight(), width - width / 2, 0);
        return marker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        mItems.clear();
        for (int i = 0; i < size(); i++) {
            mItems.add(createItem(i));
        }
    }

    protected boolean onTap(int index) {
        return false;
    }

    /**
     * This stub ignores the shadow flag and draws each marker only once. The Maps add-on's
     * ItemizedOverlay also draws a darkened, skewed shadow pass for each marker.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Point point = new Point();
        for (Item item : mItems) {
            mapView.getProjection().toPixels(item.getPoint(), point);
            canvas.save();
            canvas.translate(point.x, point.y);
            mMarker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        Point point = new Point();
        for (int i = 0; i < mItems.size(); i++) {
            mapView.getProjection().toPixels(mItems.get(i).getPoint(), point);
            if (mMarker.getBounds().contains((int) event.getX() - point.x, (int) event.getY() - point.y)) {
                return onTap(i);
            }
        }
        return false;
    }
}

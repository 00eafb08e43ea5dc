/*
 * Stand-in for com.google.android.maps.MapView of the Google Maps add-on, which no registry
 * serves, and whose tiles come from a server that can't be had here: a plain map with no
 * tiles. It places points by the Web Mercator projection around its centre and zoom, draws
 * its overlays there and hands touches to them, the last added first.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    GeoPoint mCenter = new GeoPoint(0, 0);
    int mZoom = 1;
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final MapController mController = new MapController(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBuiltInZoomControls(boolean on) {
        // The plain map has no zoom controls to show.
    }

    public MapController getController() {
        return mController;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public Projection getProjection() {
        return new Projection() {
            @Override
            public Point toPixels(GeoPoint in, Point out) {
                Point point = out != null ? out : new Point();
                point.x = (int) Math.round(worldX(in) - worldX(mCenter)) + getWidth() / 2;
                point.y = (int) Math.round(worldY(in) - worldY(mCenter)) + getHeight() / 2;
                return point;
            }
        };
    }

    /** Pixels from the left of the whole world map at this zoom, 256 pixels wide at zoom 0. */
    private double worldX(GeoPoint point) {
        return (point.getLongitudeE6() / 1E6 + 180) / 360 * (256 << mZoom);
    }

    private double worldY(GeoPoint point) {
        double sin = Math.sin(Math.toRadians(point.getLatitudeE6() / 1E6));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * (256 << mZoom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : mOverlays) {
            overlay.draw(canvas, this, false, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (int i = mOverlays.size() - 1; i >= 0; i--) {
            if (mOverlays.get(i).onTouchEvent(event, this)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}

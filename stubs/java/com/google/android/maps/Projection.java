/*
 * Stand-in for com.google.android.maps.Projection of the Google Maps add-on, which no registry
 * serves: turns a point into the pixel where the map shows it.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
    Point toPixels(GeoPoint in, Point out);
}

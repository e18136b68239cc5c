/*
 * Stand-in for the map renderer's Polyline: a line added to the map, kept with its points.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final PolylineOptions options;
    private boolean visible = true;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}

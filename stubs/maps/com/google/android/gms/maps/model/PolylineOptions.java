/*
 * Stand-in for the map renderer's PolylineOptions: the points, width and colour of a line.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gathers a line's points, width and colour through chained calls that return the same options.
 */
public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<LatLng>();
    private float width = 10;
    private int color = 0xff000000;

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions add(LatLng... points) {
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}

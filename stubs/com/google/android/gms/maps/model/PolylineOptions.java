// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.PolylineOptions): what a new polyline looks like.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a polyline's points and style.
 */
public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xff000000;
    private float width = 10f;
    private float zIndex;
    /**
     * Caps start as null here, unlike the Maps SDK, whose default cap is a ButtCap.
     */
    private Cap startCap;
    private Cap endCap;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions startCap(Cap startCap) {
        this.startCap = startCap;
        return this;
    }

    public PolylineOptions endCap(Cap endCap) {
        this.endCap = endCap;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public float getZIndex() {
        return zIndex;
    }

    public Cap getStartCap() {
        return startCap;
    }

    public Cap getEndCap() {
        return endCap;
    }
}

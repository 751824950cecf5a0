// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.Polyline): a line drawn on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final String id;
    private final PolylineOptions options;

    /** Made by GoogleMap.addPolyline, which numbers its lines "pl0", "pl1", ... */
    public Polyline(String id, PolylineOptions options) {
        this.id = id;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.getPoints());
    }

    public int getColor() {
        return options.getColor();
    }

    public float getWidth() {
        return options.getWidth();
    }
}

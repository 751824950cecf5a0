// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.Marker): a marker placed on a GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {

    private final String id;
    private final MarkerOptions options;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker, which numbers its markers "m0", "m1", ... */
    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public float getZIndex() {
        return options.getZIndex();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}

// Stand-in for Google Maps Android utility library (com.google.maps.android.SphericalUtil): geometry on a spherical Earth.
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

public final class SphericalUtil {

    /** Mean Earth radius in metres, the one the utility library uses. */
    static final double EARTH_RADIUS = 6371009;

    private SphericalUtil() {
    }

    /**
     * The point reached by going {@code distance} metres from {@code from} along the great circle
     * that starts at {@code heading} degrees clockwise from north.
     */
    public static LatLng computeOffset(LatLng from, double distance, double heading) {
        double angular = distance / EARTH_RADIUS;
        double bearing = Math.toRadians(heading);
        double lat1 = Math.toRadians(from.latitude);
        double lng1 = Math.toRadians(from.longitude);
        double sinLat2 = Math.sin(lat1) * Math.cos(angular) + Math.cos(lat1) * Math.sin(angular) * Math.cos(bearing);
        double lat2 = Math.asin(sinLat2);
        double lng2 = lng1 + Math.atan2(Math.sin(bearing) * Math.sin(angular) * Math.cos(lat1),
                Math.cos(angular) - Math.sin(lat1) * sinLat2);
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }
}

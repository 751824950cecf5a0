// Stand-in for Google Play services Maps (com.google.android.gms.maps.model.LatLngBounds): a latitude/longitude rectangle.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** The middle of the rectangle; a box crossing the antimeridian is handled. */
    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2;
        double west = southwest.longitude;
        double east = northeast.longitude;
        double lng = west <= east ? (west + east) / 2 : (west + east + 360) / 2;
        return new LatLng(lat, lng);
    }

    private static boolean containsLongitude(double west, double east, double lng) {
        return west <= east ? west <= lng && lng <= east : west <= lng || lng <= east;
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    /**
     * Grows a box to take in every included point. Longitudes take the narrower way round, so a
     * box may cross the antimeridian.
     */
    public static final class Builder {

        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(west)) {
                west = lng;
                east = lng;
            } else if (!containsLongitude(west, east, lng)) {
                // Widen towards whichever side needs the smaller stretch.
                if (eastwardDistance(lng, west) < eastwardDistance(east, lng)) {
                    west = lng;
                } else {
                    east = lng;
                }
            }
            return this;
        }

        private static double eastwardDistance(double from, double to) {
            return ((to - from) % 360 + 360) % 360;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}

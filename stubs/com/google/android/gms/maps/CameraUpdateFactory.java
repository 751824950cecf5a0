// Stand-in for Google Play services Maps (com.google.android.gms.maps.CameraUpdateFactory): makes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /** A web-mercator world is 256 dp wide at zoom 0. */
    private static final double TILE_SIZE = 256;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate((current, w, h, density) -> new CameraPosition(latLng, clamp(zoom), current.tilt, current.bearing));
    }

    /**
     * Centres on the bounds at the largest zoom that fits them inside the map with the given
     * padding (in pixels) on every side, facing north with no tilt.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((current, widthPx, heightPx, density) -> {
            double west = mercatorX(bounds.southwest.longitude);
            double east = mercatorX(bounds.northeast.longitude);
            if (east < west) {
                east += 1;
            }
            double north = mercatorY(bounds.northeast.latitude);
            double south = mercatorY(bounds.southwest.latitude);
            // A map not yet laid out (0 pixels wide or high) gets a usable size of 1 dp here, so
            // the move always succeeds; the real map throws IllegalStateException for a bounds
            // update before layout.
            double usableWidth = Math.max(1, (widthPx - 2 * padding) / density);
            double usableHeight = Math.max(1, (heightPx - 2 * padding) / density);
            double zoom = Math.min(zoomToFit(usableWidth, east - west), zoomToFit(usableHeight, south - north));
            double centreX = (west + east) / 2;
            double centreY = (north + south) / 2;
            LatLng centre = new LatLng(latitudeOf(centreY), centreX * 360 - 180);
            return new CameraPosition(centre, clamp((float) zoom), 0f, 0f);
        });
    }

    private static double zoomToFit(double sizeDp, double worldFraction) {
        if (worldFraction <= 0) {
            return MAX_ZOOM;
        }
        return Math.log(sizeDp / (TILE_SIZE * worldFraction)) / Math.log(2);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}

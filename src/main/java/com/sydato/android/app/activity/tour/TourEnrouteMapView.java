/*
 * Shows one tour stop on a Google map, with a pin at the stop, a camera position and a polyline
 * leading to it. refresh stores the stop and redraws if the map exists; otherwise onMapReady draws
 * the pin and camera and onMapLoaded draws the path. The path starts at the device's location when
 * the view is flagged as the first stop, and otherwise at the previous stop and its intermediate
 * points. When the tour allows GPS, the location manager is connected and its connected callback
 * draws the path again with the new fix. cleanup, run on detach, disconnects the location manager
 * and clears the map.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.sydato.android.R;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopPoint;

import java.util.ArrayList;
import java.util.List;

public class TourEnrouteMapView extends TourMapView {

    /**
     * Read by setupMap and getPathCoordinates, so setAsFirstStop must be called before refresh or
     * map readiness to take effect.
     */
    private boolean firstStop = false;

    private GuideTourStop tourStop;

    /**
     * Once the location client connects, the path is rebuilt so a first stop can start from the
     * current location; this adds a second polyline without clearing the first one.
     */
    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            showPath();
        }

        @Override
        public void onConnectionSuspended(int i) {
        }
    };

    /**
     * Field initializers run after the superclass constructor returns, so guideId must already be
     * set by then.
     */
    private final TourPersistence tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);

    private GoogleMyLocationManager myLocationHelper = new GoogleMyLocationManager(getContext(), connectionCallbacks);

    /**
     * The tour is loaded here, after the field initializers have created tourPersistence.
     */
    public TourEnrouteMapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.tour = tourPersistence.getGuideTour(tourId);
    }

    private void positionCamera(LatLngBounds bounds) {

        if (map == null) {
            return;
        }

        // Fits the whole path into view with 50 pixels of padding, animating from the fixed-zoom
        // position set by setInitialCameraPosition.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
    }

    /**
     * Each call adds a new polyline; only map.clear in setupMap or cleanup removes earlier ones.
     */
    private void drawPath(List<com.google.android.gms.maps.model.LatLng> points) {
        if (map != null) {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(points);
            polylineOptions.color(pathColor);
            polylineOptions.width(pathWidth);
            polylineOptions.zIndex(0f);
            polylineOptions.startCap(new RoundCap());
            polylineOptions.endCap(new RoundCap());
            map.addPolyline(polylineOptions);
        }
    }

    private void addTourStopMarker() {

        if (tourStop == null || map == null) {
            return;
        }

        com.google.android.gms.maps.model.LatLng position = new com.google.android.gms.maps.model.LatLng(
                tourStop.getLatitude(),
                tourStop.getLongitude());

        map.addMarker(new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin)));
    }

    /**
     * Jumps without animation to the stop at zoom 14, so the map has a sensible view before the
     * path is known.
     */
    private void setInitialCameraPosition() {
        if (tourStop == null || map == null) {
            return;
        }

        com.google.android.gms.maps.model.LatLng position = new com.google.android.gms.maps.model.LatLng(
                tourStop.getLatitude(),
                tourStop.getLongitude());

        int wantedZoom = 14;
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, wantedZoom));
    }

    /**
     * Clearing first removes the old marker and paths before a stop is redrawn. The location layer
     * is turned on only for a first stop whose tour allows GPS and when permission is granted.
     */
    private void setupMap() {
        if (map != null) {
            map.clear();

            if (firstStop) {
                if (tour != null && !tour.getGpsDisabled()) {
                    if (PermissionsUtil.hasLocationPermission(getContext())) {
                        enableMyLocation();
                    }
                }
            }

            addTourStopMarker();
            setInitialCameraPosition();
        }
    }

    /**
     * Example: stop B comes after stop A, which has points p1 and p2, giving [A, p1, p2, B]. A
     * first stop with a location fix gives [me, B], and one without a fix gives [B]. A null stop
     * gives an empty list.
     */
    private List<com.google.android.gms.maps.model.LatLng> getPathCoordinates() {

        List<com.google.android.gms.maps.model.LatLng> latLngs = new ArrayList<com.google.android.gms.maps.model.LatLng>();

        if (tourStop != null) {
            GuideTourStop tourStopPrev = getPrevTourStop();

            if (firstStop) {
                Location location = myLocationHelper.getMyLocation();

                if (location != null) {
                    latLngs.add(new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude()));
                }
            }
            else if (tourStopPrev != null) {

                latLngs.add(new com.google.android.gms.maps.model.LatLng(tourStopPrev.getLatitude(), tourStopPrev.getLongitude()));

                for (GuideTourStopPoint point : tourPersistence.getTourStopPoints(tourStopPrev.getId())) {
                    latLngs.add(new com.google.android.gms.maps.model.LatLng(point.getLatitude(), point.getLongitude()));
                }
            }

            latLngs.add(new com.google.android.gms.maps.model.LatLng(tourStop.getLatitude(), tourStop.getLongitude()));
        }

        return latLngs;
    }

    /**
     * Scans the stops in the order getTourStops returns them. It returns null when the stop is
     * first or is not found in the tour.
     */
    private GuideTourStop getPrevTourStop() {

        if (tourStop == null) {
            return null;
        }

        GuideTourStop previousTourStop = null;

        for (GuideTourStop thisTourStop : tourPersistence.getTourStops(tourStop.getTourId())) {

            if (thisTourStop.getId().equals(tourStop.getId())) {
                return previousTourStop;
            }

            previousTourStop = thisTourStop;
        }

        return null;
    }

    /**
     * Connects before drawing, so the path is drawn at once and drawn again when the connection
     * callback fires.
     */
    private void setupMapPath() {

        if (tour != null && !tour.getGpsDisabled()) {
            myLocationHelper.connect();
        }

        showPath();
    }

    private void showPath() {
        List<com.google.android.gms.maps.model.LatLng> pathCoordinates = getPathCoordinates();
        LatLngBounds pathBounds = createBounds(pathCoordinates);
        positionCamera(pathBounds);
        drawPath(pathCoordinates);
    }

    /**
     * With no map yet, only the stop is kept; onMapReady and onMapLoaded draw it later.
     */
    public void refresh(GuideTourStop tourStop) {

        this.tourStop = tourStop;

        if (map == null) {
            return;
        }

        setupMap();
        setupMapPath();
    }

    /**
     * Location display is turned off before the map reference is dropped. A null map makes later
     * refresh calls only store the stop.
     */
    public void cleanup() {
        disableMyLocation();

        if (myLocationHelper != null) {
            myLocationHelper.disconnect();
        }

        myLocationHelper = null;

        if (map != null) {
            map.clear();
        }

        map = null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        setupMap();
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        setupMapPath();
    }

    public void setAsFirstStop(boolean firstStop) {
        this.firstStop = firstStop;
    }

    public void enableMyLocation() {
        if (map != null) {
            map.setMyLocationEnabled(true);
        }
    }

    public void disableMyLocation() {
        if (map != null) {
            map.setMyLocationEnabled(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the location client and the map before the view leaves the window.
        cleanup();
        super.onDetachedFromWindow();
    }
}

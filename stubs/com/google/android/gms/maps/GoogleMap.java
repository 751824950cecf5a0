// Stand-in for Google Play services Maps (com.google.android.gms.maps.GoogleMap): keeps the markers, lines, camera
// and listeners of a MapView and calls the listeners back; it draws nothing.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private int nextMarkerId;
    private int nextPolylineId;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private boolean indoorEnabled = true;
    private boolean myLocationEnabled;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public boolean setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
        return true;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    /**
     * The map counts as loaded once its view is attached and has had a layout pass, so the
     * callback runs then, once.
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (callback != null) {
            mapView.post(() -> {
                if (mapLoadedCallback == callback) {
                    mapLoadedCallback = null;
                    callback.onMapLoaded();
                }
            });
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline("pl" + nextPolylineId++, options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and line. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition, mapView.getWidth(), mapView.getHeight(),
                mapView.getResources().getDisplayMetrics().density);
    }

    /** Nothing is drawn, so the animation ends at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // ---- stand-in only: what the map holds, and taps as a user would give them ----

    /** The markers added since the last clear(), oldest first. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The lines added since the last clear(), oldest first. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /**
     * A tap on a marker. Unless the click listener consumes it, the marker's info window opens
     * (built through the info window adapter, as the real map does) and the camera centres on it.
     */
    public void clickMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        if (marker.getTitle() != null || infoWindowAdapter != null) {
            if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
                infoWindowAdapter.getInfoContents(marker);
            }
            marker.showInfoWindow();
        }
        cameraPosition = new CameraPosition(marker.getPosition(), cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing);
    }

    /** A tap on a marker's open info window. */
    public void clickInfoWindow(Marker marker) {
        if (marker.isInfoWindowShown() && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}

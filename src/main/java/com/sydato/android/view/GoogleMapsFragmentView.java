/*
 * Builds the guide's Google map from its database. The constructor starts the MapView and asks for
 * the map asynchronously; onMapReady then loads every session location and point-of-interest
 * location, adds a marker for each one that has usable Google-map coordinates, and fits the camera
 * around them. Markers are kept under a type-and-id key so that displayMarkerDelayed can find one
 * later and make it the current marker. The MapView's remaining lifecycle calls are left to
 * whoever holds getMapView.
 */
package com.sydato.android.view;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sydato.android.R;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiLocation;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.HashMap;
import java.util.Map;

/**
 * The guide's Google map: a marker for each session (type 1) and point of interest (type 2) at a
 * Google-map location, the camera fitted around them. The link's "search" and "hideButtons"
 * parameters decide whether the screen offers its search.
 */
public class GoogleMapsFragmentView implements OnMapReadyCallback {
    /**
     * Type tags are used only inside marker keys, so a session and a point of interest with the
     * same id do not collide.
     */
    private static final int TYPE_EVENT = 1;
    private static final int TYPE_POI = 2;

    private final Activity activity;
    private final DaoSession session;
    private final MapView mapView;
    private final boolean searchFlag;
    private final boolean hideButtonsFlag;
    /**
     * Filled in onMapReady; until then, lookups find nothing.
     */
    private final Map<String, Marker> markers = new HashMap<>();
    private Marker currentMarker;

    public GoogleMapsFragmentView(Activity activity, View view, Guide guide, Bundle args, Bundle savedInstanceState) {
        this.activity = activity;
        this.session = guide.getDatabase(activity).getSession();
        // Search defaults to on. A missing key gives "null" from String.valueOf, so only a "false"
        // string or a Boolean false turns it off.
        this.searchFlag = args == null || !"false".equals(String.valueOf(args.get("search")));
        // Buttons are hidden only when the value's string form is exactly "true", whether it is a
        // string or a Boolean.
        this.hideButtonsFlag = args != null && "true".equals(String.valueOf(args.get("hideButtons")));
        this.mapView = view.findViewById(R.id.map_view);
        // The MapView needs onCreate with the saved state before it can render; the map itself
        // arrives later in onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    /**
     * For example, key(2, 15) gives "2:15".
     */
    private static String key(int type, long id) {
        return type + ":" + id;
    }

    /**
     * Skips a location that is null, is not a Google-map location, or lacks either coordinate.
     * Such a place gets no marker and does not widen the bounds. A repeated key replaces the
     * stored entry.
     */
    private void addMarker(GoogleMap map, LatLngBounds.Builder bounds, GuideLocation location, int type, long id, String name) {
        if (location == null || !location.isGmaps() || location.getLatitude() == null || location.getLongitude() == null) {
            return;
        }
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        markers.put(key(type, id), map.addMarker(new MarkerOptions().position(position).title(name)));
        bounds.include(position);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The my-location layer needs the fine-location permission, so it is enabled only when
        // that permission has already been granted.
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        // Each location row loads its session; rows whose session is missing are skipped. A
        // session with several locations adds a marker for each, but only the last one stays under
        // its key.
        for (GuideEventLocation eventLocation : session.getGuideEventLocationDao().loadAll()) {
            GuideEvent event = session.getGuideEventDao().load(eventLocation.getEventId());
            if (event != null) {
                addMarker(map, bounds, eventLocation.getLocation(), TYPE_EVENT, event.getId(), event.getName());
            }
        }
        for (GuidePoiLocation poiLocation : session.getGuidePoiLocationDao().loadAll()) {
            GuidePoi poi = session.getGuidePoiDao().load(poiLocation.getPoiId());
            if (poi != null) {
                addMarker(map, bounds, poiLocation.getLocation(), TYPE_POI, poi.getId(), poi.getName());
            }
        }
        // LatLngBounds.Builder.build throws when nothing was included, so the camera moves only if
        // at least one marker exists; 50 is the padding in pixels.
        if (!markers.isEmpty()) {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
        }
    }

    /**
     * Once the map is ready, centres it on the marker of the given session or point of interest and
     * opens its info window; that marker becomes the current one.
     */
    public void displayMarkerDelayed(final int type, final long id) {
        // Runs once the map is available. An unknown type and id does nothing and leaves
        // currentMarker unchanged.
        mapView.getMapAsync(map -> {
            Marker marker = markers.get(key(type, id));
            if (marker != null) {
                currentMarker = marker;
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16f));
                marker.showInfoWindow();
            }
        });
    }

    /**
     * null until a marker was displayed.
     */
    public Marker getCurrentMarker() {
        return currentMarker;
    }

    public boolean getHideButtonsFlag() {
        return hideButtonsFlag;
    }

    public MapView getMapView() {
        return mapView;
    }

    public boolean getSearchFlag() {
        return searchFlag;
    }
}

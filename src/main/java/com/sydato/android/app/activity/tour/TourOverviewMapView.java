/*
 * Draws a static overview of a tour on the map inherited from TourMapView: a polyline through
 * every stop and its intermediate points, dot markers for the inner stops, and START and FINISH
 * badges on the first and last stops. When the map is ready it turns off gestures and marker
 * clicks, adds the badges and jumps to the first stop at a fixed zoom. Once the map has loaded it
 * adds the dots, animates the camera to fit the path and draws the path. Each helper resolves the
 * tour again through getTour, which falls back to the first stored tour and stores its id in
 * tourId.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.sydato.android.R;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopPoint;
import com.sydato.ui.util.DrawableUtil;
import com.google.maps.android.ui.IconGenerator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TourOverviewMapView extends TourMapView{

    public TourOverviewMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds two text badges in the badge colours and places START on the first stop and FINISH on
     * the last; with a single stop both land on the same point.
     */
    private void createLabels() {
        IconGenerator markerGenerator = new IconGenerator(getContext());
        Drawable backgroundDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.button_primary_bgd, null);
        markerGenerator.setBackground(DrawableUtil.tintColorInt(backgroundDrawable, badgeColor));
        markerGenerator.setTextAppearance(R.style.TourMarkerText);
        try {
            // the generator's text view is private, so its colour is set via reflection
            Field this_d = IconGenerator.class.getDeclaredField("mTextView");
            this_d.setAccessible(true);
            TextView textView = (TextView) this_d.get(markerGenerator);
            textView.setTextColor(badgeTextColor);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // When the field is missing or access is refused, the error is logged and the badge
            // keeps the text colour from TourMarkerText.
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        String start = getResources().getString(R.string.START);
        String finish = getResources().getString(R.string.FINISH);
        // Labels are upper-cased with the default locale before drawing, while the marker titles
        // keep the original text.
        Bitmap startBitmap = markerGenerator.makeIcon(start.toUpperCase());
        Bitmap finishBitmap = markerGenerator.makeIcon(finish.toUpperCase());

        GuideTourStop firstStop = getFirstStop();
        if (firstStop != null) {
            final LatLng origin = new LatLng(firstStop.getLatitude(), firstStop.getLongitude());
            // A centred anchor puts the badge's middle on the stop; z-index 2 keeps the badges
            // above the dots (1) and the path (0).
            map.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .zIndex(2f)
                    .position(origin)
                    .title(start)
                    .icon(BitmapDescriptorFactory.fromBitmap(startBitmap)));
        }

        GuideTourStop lastStop = getLastStop();
        if (lastStop != null) {
            final LatLng destination = new LatLng(lastStop.getLatitude(), lastStop.getLongitude());
            map.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .zIndex(2f)
                    .position(destination)
                    .title(finish)
                    .icon(BitmapDescriptorFactory.fromBitmap(finishBitmap)));
        }
    }

    /**
     * One dot bitmap, a tinted background around an empty view of map_dot_size pixels, is reused
     * for every inner stop.
     */
    private void createStopMarkers() {
        GuideTour tour = getTour();
        if (tour != null) {
            List<GuideTourStop> stops = tourPersistence.getTourStops(tour.getId());
            IconGenerator markerGenerator = new IconGenerator(getContext());
            int size = getResources().getDimensionPixelSize(R.dimen.map_dot_size);
            final Drawable original = ResourcesCompat.getDrawable(getResources(), R.drawable.map_dot_bgd, null);
            markerGenerator.setBackground(DrawableUtil.tint(original, badgeColor));
            View v = new View(getContext());
            v.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            markerGenerator.setContentView(v);
            Bitmap badgeBitmap = markerGenerator.makeIcon();

            // The first and last stops are skipped because they carry the START and FINISH badges:
            // with 5 stops, indices 1 to 3 get dots, and with 2 or fewer stops none do.
            for (int index = 1; index < stops.size() - 1; index++) {
                GuideTourStop stop = stops.get(index);
                final LatLng coordinate = new LatLng(stop.getLatitude(), stop.getLongitude());
                map.addMarker(new MarkerOptions()
                        .position(coordinate)
                          .anchor(0.5f, 0.5f)
                          .zIndex(1f)
                          .icon(BitmapDescriptorFactory.fromBitmap(badgeBitmap))
                );
            }
        }
    }

    /**
     * The map is display-only: gestures are off, and returning true from the marker listener
     * consumes taps, so no info window or camera move follows.
     */
    private void disableInteractions() {
        map.getUiSettings().setAllGesturesEnabled(false);
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
    }

    /**
     * The lowest z-index keeps the path under all markers, and round caps soften both ends.
     */
    private void drawPath(List<LatLng> pathCoordinates) {
        map.addPolyline(new PolylineOptions()
                .addAll(pathCoordinates)
                .color(pathColor)
                .width(pathWidth)
                .zIndex(0f)
                .startCap(new RoundCap())
                .endCap(new RoundCap())
        );
    }

    private GuideTourStop getFirstStop() {
        GuideTour tour = getTour();
        if (tour != null) {
            List<GuideTourStop> stops = tourPersistence.getTourStops(tour.getId());
            if (!stops.isEmpty()) {
                return stops.get(0);
            }
        }

        return null;
    }

    private GuideTourStop getLastStop() {
        GuideTour tour = getTour();
        if (tour != null) {
            List<GuideTourStop> stops = tourPersistence.getTourStops(tour.getId());
            // Computed before the emptiness check, where it would be -1, but only used for a
            // non-empty list.
            int lastIndex = stops.size() -  1;
            if (!stops.isEmpty()) {
                return stops.get(lastIndex);
            }
        }

        return null;
    }

    /**
     * Coordinates run stop by stop, each stop followed by its own intermediate points: stops A
     * (points a1, a2), B (no points) and C give A, a1, a2, B, C. With no tour the list is empty.
     */
    private List<LatLng> getPathCoordinates() {
        GuideTour tour = getTour();
        List<LatLng> coordinates = new ArrayList<>();
        if (tour != null) {
            List<GuideTourStop> stops = tourPersistence.getTourStops(tour.getId());
            for (GuideTourStop stop : stops) {
                coordinates.add(new LatLng(stop.getLatitude(), stop.getLongitude()));

                List<GuideTourStopPoint> points = tourPersistence.getTourStopPoints(stop.getId());
                for (GuideTourStopPoint point : points) {
                    coordinates.add(new LatLng(point.getLatitude(), point.getLongitude()));
                }
            }
        }

        return coordinates;
    }

    /**
     * When tourId is not positive, this falls back to the first stored tour and writes its id into
     * tourId, so later calls look it up directly; it returns null when no tours are stored.
     */
    private GuideTour getTour() {
        GuideTour tour = null;

        if (tourId > 0) {
            tour = tourPersistence.getGuideTour(tourId);
        } else {
            List<GuideTour> tours = tourPersistence.getGuideTours();
            if (!tours.isEmpty()) {
                this.tourId = tours.get(0).getId();
            }
            tour = tours.isEmpty() ? null
                                   : tours.get(0);
        }

        return tour;
    }

    private void positionCamera(LatLngBounds bounds) {
        // Keeps 50 pixels between the path's bounds and the map's edges.
        final int padding = 50;
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
    }

    /**
     * Gives a first view centred on the starting stop at zoom 14 until the fitted camera from
     * setupMapPath takes over.
     */
    private void setInitialCameraPosition() {
        GuideTourStop firstStop = getFirstStop();
        if (firstStop != null) {
            LatLng position = new LatLng(firstStop.getLatitude(), firstStop.getLongitude());
            final float zoom = 14f;
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
        }
    }

    /**
     * Runs on map ready: it turns off interactions, adds the badges and sets the first camera
     * position.
     */
    private void setupMap() {
        disableInteractions();
        createLabels();
        setInitialCameraPosition();
    }

    /**
     * A bounds camera update with only padding needs the map to have been laid out, which holds
     * here because this runs from onMapLoaded. The bounds come from the same coordinates the path
     * is drawn through.
     */
    private void setupMapPath() {
        final List<LatLng> pathCoordinates = getPathCoordinates();
        createStopMarkers();
        positionCamera(createBounds(pathCoordinates));
        drawPath(pathCoordinates);
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        setupMapPath();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        setupMap();
    }
}

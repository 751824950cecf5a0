/*
 * Draws a tour's route on a Google map, marks every stop, and lets the user skip to a stop from
 * its info window. TourMapView requests the map; onMapReady turns off the location button, may
 * turn on my-location, and centres on the first stop. Later onMapLoaded draws markers and path
 * segments and animates the camera to fit the whole route. Markers are highlighted up to the
 * stored progress in TourPreferences. Tapping an info window looks the stop up through markerMap
 * and opens a confirm dialog; confirming writes the new position to TourPreferences and finishes
 * the hosting activity with RESULT_OK.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.maps.android.ui.IconGenerator;
import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TourFullscreenMapView extends TourMapView {

    private final TourPreferences tourPreferences;
    private final ObservableActivity activity;
    /**
     * Links each map marker id to its tour stop id. Both marker builders fill it, and the info
     * window listener reads it to find the tapped stop.
     */
    private Map<String, Long> markerMap = new HashMap<>();
    /**
     * Created on the first tap and then reused; showDialog swaps its message and positive button
     * for each stop.
     */
    private AlertDialog dialog;

    public TourFullscreenMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view must be inflated inside an ObservableActivity, or this cast throws.
        activity = (ObservableActivity) context;
        this.tourPreferences = Persistence.TOUR_PREFERENCES.get();
    }

    /**
     * Builds the labelled START or FINISH pill, tinted with the given colour. The icon is rendered
     * even when the stop is null, but no marker is added and nothing is recorded in markerMap.
     */
    private void createInitialMarker(GuideTourStop guideTourStop, String text, int color) {

        IconGenerator iconGenerator = new IconGenerator(getContext());

        Drawable bgDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.button_primary_bgd, null);
        if (bgDrawable != null) {
            bgDrawable = bgDrawable.mutate();
        }
        setColor(bgDrawable, color);
        iconGenerator.setBackground(bgDrawable);
        iconGenerator.setTextAppearance(R.style.TourMarkerText);
        // Only the icon text is upper-cased; the marker title keeps the original text.
        Bitmap bitmap = iconGenerator.makeIcon(text.toUpperCase());

        if (guideTourStop != null) {

            LatLng latLng = new LatLng(guideTourStop.getLatitude(), guideTourStop.getLongitude());

            GoogleMap gMap = map;
            MarkerOptions options = new MarkerOptions();
            options.anchor(0.5f, 0.5f);
            // The z-index is 2, equal to LABEL_Z_INDEX, so START and FINISH pills draw above the
            // numbered dots (1) and the path (0).
            options.zIndex(MARKER_Z_INDEX + 1);
            options.position(latLng);
            options.title(text);
            options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

            Marker marker = gMap.addMarker(options);
            markerMap.put(marker.getId(), guideTourStop.getId());

        }
    }

    /**
     * Adds a dot marker with a prerendered bitmap, titled with the stop name, and records it in
     * markerMap so its info window can open the skip dialog.
     */
    private void createMarker(GuideTourStop guideTourStop, Bitmap bitmap) {

        LatLng latLng = new LatLng(guideTourStop.getLatitude(), guideTourStop.getLongitude());

        GoogleMap gMap = map;
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.title(guideTourStop.getName());
        options.zIndex(MARKER_Z_INDEX);
        options.anchor(0.5f, 0.5f);
        options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

        Marker marker = gMap.addMarker(options);
        markerMap.put(marker.getId(), guideTourStop.getId());

    }

    /**
     * Builds one segment: this stop, its intermediate stop points in order, then the next stop.
     * For the last stop the next stop is null, so the segment covers only its own points; a last
     * stop with no points gives a one-point polyline.
     */
    private void createStopPath(GuideTourStop guideTourStop, GuideTourStop nextGuideTourStop, int color) {

        List<LatLng> pathCoordinates = new ArrayList<>();
        pathCoordinates.add(new LatLng(guideTourStop.getLatitude(), guideTourStop.getLongitude()));

        for (GuideTourStopPoint guideTourStopPoint : tourPersistence.getTourStopPoints(guideTourStop.getId())) {
            pathCoordinates.add(new LatLng(guideTourStopPoint.getLatitude(), guideTourStopPoint.getLongitude()));
        }

        if (nextGuideTourStop != null) {
            pathCoordinates.add(new LatLng(nextGuideTourStop.getLatitude(), nextGuideTourStop.getLongitude()));
        }

        drawPath(pathCoordinates, color);
    }

    /**
     * Draws markers and path segments for every stop in persistence order. Marker i is highlighted
     * when i <= highlightedStopIndex, and segment i (from stop i to stop i+1) only when i <
     * highlightedStopIndex. For example, a stored position of 2 while not en route gives index 3:
     * markers 0 to 3 are dark, segments 0 to 2 are dark, and segment 3 onward stays plain.
     */
    private void drawMapRoute() {

        GuideTour tour = getTour();
        if (tour == null) {
            return;
        }
        List<GuideTourStop> stops = tourPersistence.getTourStops(tour.getId());
        boolean isEnroute = tourPreferences.isEnrouteToStop(productIdentifier, tour.getId());
        // The stored position is truncated to int before it is compared with the loop index.
        int highlightedStopIndex = (int) tourPreferences.getCurrentStopPosition(productIdentifier, tour.getId());

        // When not en route, the current stop counts as reached, so highlight one stop further
        if (!isEnroute) {
            highlightedStopIndex = highlightedStopIndex + 1;
        }

        // One generator and one inflated dot view serve every middle stop. This works because each
        // makeIcon call renders the current text and colours into a new bitmap before the next
        // pass changes them.
        IconGenerator iconGenerator = new IconGenerator(getContext());
        Drawable dotBgDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.map_dot_bgd, null).mutate();
        iconGenerator.setBackground(dotBgDrawable);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View content = inflater.inflate(R.layout.view_map_dot, null);
        TextView contentText = (TextView) content.findViewById(R.id.labelText);
        iconGenerator.setContentView(content);

        // The info window adapter and click listener are set here, on every route draw, before any
        // marker can be tapped.
        TourInfoWindow infoWindowAdapter = new TourInfoWindow(inflater);
        map.setInfoWindowAdapter(infoWindowAdapter);
        map.setOnInfoWindowClickListener(infoWindowClickListener);

        String startText = getResources().getString(R.string.START);
        String finishText = getResources().getString(R.string.FINISH);

        for (int i = 0; i < stops.size(); i++) {

            GuideTourStop stop = stops.get(i);

            // With a single stop, i is both 0 and size-1; the i == 0 test wins, so that stop is
            // labelled START.
            if (i == 0 || i == stops.size() - 1) {
                // This is the first or last stop. These stops use labeled markers with START or FINISH text
                String label;
                int color;

                if (i == 0) {
                    label = startText;
                } else {
                    label = finishText;
                }

                if (i <= highlightedStopIndex) {
                    color = badgeColorHighlighted;
                } else {
                    color = badgeColor;
                }

                createInitialMarker(stop, label, color);
            } else {
                // This is a "middle" stop, we give these stops dot markers and numbered labels instead
                contentText.setText(String.valueOf(i + 1));
                int color;

                if (i <= highlightedStopIndex) {
                    color = badgeColorHighlighted;
                } else {
                    color = badgeColor;
                }

                // Both the label background and the shared dot drawable are tinted before
                // makeIcon, so the bitmap picks up this stop's colour.
                setColor(contentText.getBackground(), color);
                setColor(dotBgDrawable, color);
                createMarker(stop, iconGenerator.makeIcon());
            }

            int pathColor;
            if (i < highlightedStopIndex) {
                // The path should only be highlighted if we've *completed* that segment already
                pathColor = pathColorHighlighted;
            } else {
                pathColor = this.pathColor;
            }

            GuideTourStop nextGuideTourStop = null;

            if (i + 1 < stops.size()) {
                nextGuideTourStop = stops.get(i + 1);
            }

            createStopPath(stop, nextGuideTourStop, pathColor);

        }
    }

    /**
     * All segments share pathWidth and PATH_Z_INDEX 0, so markers always draw on top of them, and
     * round caps join consecutive segments smoothly.
     */
    private void drawPath(List<LatLng> pathCoordinates, int color) {

        PolylineOptions options = new PolylineOptions();
        options.addAll(pathCoordinates);
        options.color(color);
        options.width(pathWidth);
        options.zIndex(PATH_Z_INDEX);
        options.startCap(new RoundCap());
        options.endCap(new RoundCap());

        map.addPolyline(options);
    }

    /**
     * Returns null when no tour resolves or the tour has no stops; setInitialCameraPosition then
     * leaves the camera untouched.
     */
    private GuideTourStop getFirstStop() {
        GuideTour tour = getTour();
        GuideTourStop tourStop = null;

        if (tour != null) {

            List<GuideTourStop> stops = tourPersistence.getTourStops(tour.getId());

            if (!stops.isEmpty()) {
                tourStop = stops.get(0);
            }
        }

        return tourStop;
    }

    /**
     * Flattens every stop and its stop points into one list, used only to compute the camera
     * bounds, so its first and last entries set where createBounds adds padding.
     */
    private List<LatLng> getPathCoordinates() {

        GuideTour tour = getTour();
        List<LatLng> pathCoordinates = new ArrayList<>();

        if (tour != null) {

            for (GuideTourStop stop : tourPersistence.getTourStops(tour.getId())) {

                pathCoordinates.add(new LatLng(stop.getLatitude(), stop.getLongitude()));

                for (GuideTourStopPoint guideTourStopPoint : tourPersistence.getTourStopPoints(stop.getId())) {
                    pathCoordinates.add(new LatLng(guideTourStopPoint.getLatitude(), guideTourStopPoint.getLongitude()));
                }

            }
        }

        return pathCoordinates;
    }

    /**
     * A positive tourId loads that tour. Otherwise it falls back to the first stored tour and
     * writes its id into tourId, so later calls and the skip listener use that tour. It returns
     * null when there are no tours.
     */
    private GuideTour getTour() {
        if(tourId > 0) {
            return tourPersistence.getGuideTour(tourId);
        } else {
            List<GuideTour> tours = tourPersistence.getGuideTours();
            if(!tours.isEmpty()) {
                tourId = tours.get(0).getId();
            }
            return tours.isEmpty() ? null : tours.get(0);
        }
    }

    private void positionCamera(LatLngBounds bounds) {
        // Animates so the bounds fit the view with 50 px of padding on every side, replacing the
        // zoom-14 view set in setupMap.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
    }

    /**
     * Only GradientDrawable backgrounds can be tinted; any other drawable keeps its own colour.
     */
    private void setColor(Drawable drawable, int color) {
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        }
    }

    private void setInitialCameraPosition() {

        GuideTourStop firstStop = getFirstStop();

        if (firstStop != null) {
            LatLng latLng = new LatLng(firstStop.getLatitude(), firstStop.getLongitude());
            // Moves the camera at once, without animation, to zoom 14 on the first stop so the map
            // is not blank before the route is drawn.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f));
        }
    }

    private void setupMap() {
        if (map != null) {
            map.getUiSettings().setMyLocationButtonEnabled(false);

            // Uses the tour field loaded in setTourId, not getTour(), so a non-positive tourId
            // leaves my-location off here.
            if (tour != null) {
                if (!tour.getGpsDisabled()) {
                    map.setMyLocationEnabled(true);
                }
            }
        }

        setInitialCameraPosition();
    }

    private void setupMapPath() {
        drawMapRoute();
        List<LatLng> pathCoordinates = getPathCoordinates();
        // With no tour (or no stops) there is nothing to fit the camera to.
        if (!pathCoordinates.isEmpty()) {
            positionCamera(createBounds(pathCoordinates));
        }
    }

    /**
     * Resolves the tapped marker to its stop through markerMap; a stop missing from persistence
     * opens no dialog.
     */
    private GoogleMap.OnInfoWindowClickListener infoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            long guideTourStopId = markerMap.get(marker.getId());
            GuideTourStop guideTourStop = tourPersistence.getTourStop(guideTourStopId);

            if (guideTourStop != null) {
                showDialog(guideTourStop);
            }
        }
    };

    /**
     * The NO button has a null listener, so it just dismisses. Skipping the show when the dialog
     * is already visible lets a second tap retitle the open dialog instead of stacking a new one.
     */
    private void showDialog(GuideTourStop guideTourStop) {

        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.dialog);
            builder.setTitle(R.string.SKIP_TO_THIS_STOP);
            builder.setNegativeButton(R.string.NO, null);

            dialog = builder.create();
        }

        dialog.setMessage(guideTourStop.getName());
        // setButton replaces the previous positive listener, so YES always acts on the stop last
        // passed here.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.YES_SKIP), new ParameterOnClickListener(guideTourStop));

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // The route is drawn only after the map has loaded, which happens after onMapReady has
        // already done the camera and location setup.
        setupMapPath();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        // super stores the map and registers the loaded callback, so it must run before setupMap
        // reads the map field.
        setupMap();
    }

    /**
     * Holds the stop chosen when the dialog was last set up, so the positive button knows which
     * stop to skip to.
     */
    private class ParameterOnClickListener implements DialogInterface.OnClickListener {

        private GuideTourStop tourStop;

        private ParameterOnClickListener(GuideTourStop tourStop) {
            this.tourStop = tourStop;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Converts the 1-based rank to a 0-based position: rank 3 is stored as 2, and a
            // missing rank is stored as -1.
            float position = tourStop.getRank() == null ? -1 : tourStop.getRank() - 1;
            tourPreferences.setCurrentStopPosition(productIdentifier, tourId, position);
            // RESULT_OK together with REQUEST_CODE_TOUR_FULLSCREEN_MAP_SKIP tells the launching
            // activity that the stored position changed.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

}

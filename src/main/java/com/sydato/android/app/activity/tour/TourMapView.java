/*
 * Base map view for tour screens. Its constructor reads guide parameters from the hosting
 * activity's intent and opens tour persistence for that guide. setTourId loads the tour and, when
 * Play Services are available, requests the map asynchronously; onMapReady stores the map and
 * registers for the loaded callback, whose onMapLoaded is left to subclasses. It also supplies
 * shared colours, path width, z-order constants and a camera-bounds helper.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;
import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;
import com.sydato.util.DimensionUtil;
import com.sydato.util.Util;

import java.util.List;

public abstract class TourMapView extends MapView implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback {

    protected static final float PATH_Z_INDEX = 0f;
    /**
     * Z-order is path 0, marker 1, label 2, so labels cover markers and markers cover paths.
     */
    protected static final float MARKER_Z_INDEX = PATH_Z_INDEX + 1;
    protected static final float LABEL_Z_INDEX = MARKER_Z_INDEX + 1;
    protected static final float PATH_ALPHA = 0.7f;
    protected static final float HIGHLIGHT_DARKEN_FACTOR = 0.25f;

    @ColorInt
    protected final int badgeColor = AppThemeUtil.getColor(getContext(), R.color.highlight_bgd);
    @ColorInt
    protected final int badgeTextColor = AppThemeUtil.getColor(getContext(), R.color.highlight_text_main);
    @ColorInt
    protected final int badgeColorHighlighted = ColorUtil.darkenColorByAmount(badgeColor, HIGHLIGHT_DARKEN_FACTOR);
    @ColorInt
    protected final int pathColor = ColorUtil.adjustAlpha(badgeColor, PATH_ALPHA);
    @ColorInt
    protected final int pathColorHighlighted = ColorUtil.adjustAlpha(badgeColorHighlighted, PATH_ALPHA);
    @Px
    protected final int pathWidth = DimensionUtil.dpToPx(getContext(), 6f);

    /**
     * Remains null if the intent has no extras or GuideParams throws; it becomes an empty string
     * only when no guide is found.
     */
    protected String productIdentifier;
    protected long guideId;
    protected long tourId;
    protected GoogleMap map;
    protected GuideTour tour;
    protected TourPersistence tourPersistence;
    private final ObservableActivity activity;

    public TourMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (ObservableActivity) context;
        // Must run before the persistence lookup on the next line, which is keyed by the guideId
        // it sets; it is 0 when no guide is found.
        extractExtras();
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
    }

    private void extractExtras() {

        if (activity.getIntent() == null) {
            return;
        }

        Bundle extras = activity.getIntent().getExtras();

        if (extras != null) {
            try {
                GuideParams guideParams = new GuideParams(extras);
                Guide guide = guideParams.getGuide();
                productIdentifier = guide == null ? "" : guideParams.getGuide().getProductIdentifier();
                guideId = guide == null ? 0 : guide.getGuideId();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fits every path coordinate. When there are two or more, it also adds points 70 m north,
     * south, west and east of the first and last coordinates, so end markers are not clipped at
     * the edge. A single coordinate gives a bounds of just that point.
     */
    protected LatLngBounds createBounds(List<LatLng> pathCoordinates) {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if (pathCoordinates.size() > 1) {

            LatLng firstStopCoordinate = pathCoordinates.get(0);
            LatLng lastStopCoordinate = pathCoordinates.get(pathCoordinates.size() - 1);

            // The distance is in metres, and the headings below are compass degrees: 0 north, 90
            // east, 180 south, 270 west.
            int expansionDistance = 70;

            builder.include(SphericalUtil.computeOffset(firstStopCoordinate, expansionDistance, 0));
            builder.include(SphericalUtil.computeOffset(firstStopCoordinate, expansionDistance, 180));
            builder.include(SphericalUtil.computeOffset(firstStopCoordinate, expansionDistance, 270));
            builder.include(SphericalUtil.computeOffset(firstStopCoordinate, expansionDistance, 90));

            builder.include(SphericalUtil.computeOffset(lastStopCoordinate, expansionDistance, 0));
            builder.include(SphericalUtil.computeOffset(lastStopCoordinate, expansionDistance, 180));
            builder.include(SphericalUtil.computeOffset(lastStopCoordinate, expansionDistance, 270));
            builder.include(SphericalUtil.computeOffset(lastStopCoordinate, expansionDistance, 90));
        }

        for (LatLng pathCoordinate : pathCoordinates) {
            builder.include(pathCoordinate);
        }

        return builder.build();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        this.map.setIndoorEnabled(false);
        // Registering here is what makes onMapLoaded fire, and subclasses draw their content
        // there.
        if (map != null) map.setOnMapLoadedCallback(this);
    }

    public void setTourId(long tourId) {
        this.tourId = tourId;
        // Loads the tour before requesting the map, so subclass onMapReady code can read the tour
        // field.
        this.tour = tourPersistence.getGuideTour(tourId);
        // Without Play Services the map is never requested, so onMapReady and onMapLoaded never
        // run and map stays null.
        if (Util.isGooglePlayServicesAvailable(getContext())) {
            MapsInitializer.initialize(getContext());
            getMapAsync(this);
        }
    }

    @Override
    public void onMapLoaded() {
        // Subclasses will fill this in
    }
}

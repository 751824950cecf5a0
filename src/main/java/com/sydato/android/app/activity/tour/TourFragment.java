/*
 * Hosts the tour overview layout for the tour id given in the "id" argument and forwards fragment
 * lifecycle callbacks to the embedded map. The map's saved state is kept in a nested bundle under
 * MAP_BUNDLE and restored from it.
 */
package com.sydato.android.app.activity.tour;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapView;
import com.sydato.android.R;
import com.sydato.module_common.fragment.GuideFragment;

public class TourFragment extends GuideFragment {

    private final String MAP_BUNDLE = "mapViewInstanceState";
    private MapView mapView;
    private long tourId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TourOverviewContainerView overview = (TourOverviewContainerView) inflater.inflate(
                R.layout.view_tour_overview,
                container,
                false);
        // A missing or empty "id" argument gives 0, which shows the guide's first tour. A
        // non-numeric value throws.
        tourId = TextUtils.isEmpty(getArguments().getString("id")) ? 0 : Long.parseLong(
                getArguments().getString("id"));
        overview.setTourId(tourId);
        mapView = (MapView) overview.findViewById(R.id.mapView);

        // When no nested map bundle was saved, the whole saved state is passed to the map.
        if (savedInstanceState == null) {
            mapView.onCreate(savedInstanceState);
        } else {
            Bundle args = savedInstanceState.getBundle(MAP_BUNDLE) != null ?
                    savedInstanceState.getBundle(MAP_BUNDLE) : savedInstanceState;
            mapView.onCreate(args);
        }

        return overview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment's own pause.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map writes into a copy of outState, which is then stored under MAP_BUNDLE.
        Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle(MAP_BUNDLE, mapViewSaveState);
        super.onSaveInstanceState(outState);
    }
}

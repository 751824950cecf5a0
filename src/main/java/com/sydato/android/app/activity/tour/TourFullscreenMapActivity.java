/*
 * Shows one tour's route on a full-screen map and lets the user pick a stop to skip to. start()
 * builds the launch intent with guide parameters and the tour id under "id". onCreate reads that
 * id, hands it to TourFullscreenMapView, and from then on the activity forwards its lifecycle
 * callbacks to that map view. The activity finishes either from the cancel-styled home button or
 * when the map view sets RESULT_OK after a skip, and the caller tells the result apart by the
 * request code.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.util.ActionBarUtil;

public class TourFullscreenMapActivity extends ObservableActivity {

    /**
     * Request code passed to startActivityForResult by start(); the caller matches it in
     * onActivityResult to learn that a stop was skipped.
     */
    public static final int REQUEST_CODE_TOUR_FULLSCREEN_MAP_SKIP = 10;
    private TourFullscreenMapView mapView;

    /**
     * Finishes without setting a result, so the caller receives the Activity default,
     * RESULT_CANCELED.
     */
    private boolean onHomeButton() {
        finish();
        return true;
    }

    private void setHomeAsUpIndicator() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            // The up arrow is replaced by a cancel icon in the navbar icon colour, so "home" reads
            // as closing the map.
            ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_cancel_24, R.color.navbar_icon_primary);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.TOUR_MAP);
            actionBar.setIcon(R.drawable.trans);
        }
    }

    public static void start(Activity activity, long guideId, long tourId) {
        Intent intent = new Intent(activity, TourFullscreenMapActivity.class);
        // The guide id is narrowed to int before it is stored; TourMapView later reads these
        // extras back through GuideParams to find the guide.
        new GuideParams((int) guideId).setAsExtras(intent);
        intent.putExtra("id", tourId);
        activity.startActivityForResult(intent, REQUEST_CODE_TOUR_FULLSCREEN_MAP_SKIP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tour_fullscreen_map);
        setHomeAsUpIndicator();

        // Fails fast when launched without the "id" extra, so the -1 default below is only reached
        // if "id" is present but not a long.
        if(!getIntent().hasExtra("id")) {
            throw new IllegalArgumentException("TourFullscreenMapActivity started without a tour ID, only use TourFullscreenMapActivity.start()!");
        }

        // The tour ID is always read from the launching intent, not from saved instance state
        long tourId = getIntent().getLongExtra("id", -1);

        mapView = (TourFullscreenMapView) findViewById(R.id.mapView);
        // The map view's own onCreate must run before setTourId, because setTourId may call
        // getMapAsync on it.
        mapView.onCreate(savedInstanceState);
        mapView.setTourId(tourId);
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                return  onHomeButton();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

}

/*
 * Hosts one MapFragment child at a time for the guide map picked in MapActivityView's spinner. The
 * first map comes from the arguments, or else from the saved map preference. Each map switch
 * builds a new child, posts a transaction to swap it in, saves the map id and passes along any
 * pending location id. Region callbacks from the child update the view's selection panel, and
 * search item clicks drop pins through PinDropper. While the view exists, a ContainerMapViewer is
 * registered for this guide in MapViewerFactory.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.controller.MapViewer;
import com.sydato.android.controller.MapViewerFactory;
import com.sydato.android.controller.PinDropper;
import com.sydato.android.model.EventSectionData;
import com.sydato.android.model.LocationSectionData;
import com.sydato.android.model.MapParams;
import com.sydato.android.model.PoiSectionData;
import com.sydato.android.model.RegionSelection;
import com.sydato.android.util.LogUtil;
import com.sydato.android.view.MapActivityView;
import com.sydato.android.view.MapSpinner;
import com.sydato.module_common.Sharer;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.MapPreferences;
import com.sydato.persistence.guide.GuideMap;
import com.sydato.persistence.guide.GuideMapDao;

import de.greenrobot.event.EventBus;

public class MapContainerFragment extends GuideFragment implements MapFragment.MapFragmentListener {

    /**
     * Used only for logging a failed child fragment swap.
     */
    private final static String TAG = MapContainerFragment.class.getCanonicalName();

    private GuideMap currentMap;
    private GuideMapDao mapDao;
    private MapActivityView view;
    private MapPreferences mapPreferences;
    private MapFragment currentFragment;

    private PinDropper pinDropper;
    /**
     * -1 means no location is pending. showLocation sets it before changing the spinner, and
     * setMap consumes it and resets it to -1.
     */
    private int pendingLocationId = -1;

    public MapContainerFragment() {
        // Keeps this fragment instance, and so its fields, across activity recreation.
        setRetainInstance(true);
    }

    /**
     * Clearing the old child's listener keeps its callbacks from reaching this container after it
     * has been replaced. For example, with pendingLocationId 12 and a map with id 5, the new child
     * gets map 5 and location 12, and pendingLocationId goes back to -1.
     */
    private void setMap(GuideMap map) {
        final MapParams params = new MapParams((int) map.getId().longValue(), getGuide().getGuideId());
        if (pendingLocationId != -1) {
            params.setLocationId(pendingLocationId);
        }

        if (currentFragment != null) {
            currentFragment.setListener(null);
        }
        currentFragment = new MapFragment();
        currentFragment.setArguments(params.toBundle());
        currentFragment.setListener(this);
        // Posting defers the transaction past the current call. SwitchMap reads currentFragment
        // when it runs, so if setMap runs twice first, only the later fragment is committed.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new SwitchMap());
        currentMap = map;
        // Saving the id lets setSelectionFromPreferences reopen this map next time.
        mapPreferences.saveMapPreference(currentMap.getId());
        pendingLocationId = -1;
    }

    /**
     * Returns false when the arguments carry no map id (-1), which makes onCreateView fall back to
     * preferences.
     */
    private boolean setSelectionFromIntent(Bundle args) {
        MapParams mapParams = new MapParams(args);
        final long mapId = mapParams.getMapId();
        if (mapId == -1) {
            return false;
        }

        showLocation(mapParams.getLocationId(), mapId);
        return true;
    }

    private boolean setSelectionFromPreferences() {
        long mapId = mapPreferences.getMapPreference();
        if (mapId == -1) {
            return false;
        }

        showLocation(-1, mapId);
        return true;
    }

    /**
     * Unknown map ids are ignored. A location on the map already shown is selected directly in the
     * current child. Any other case stores the location as pending and switches the spinner, so
     * showLocation(-1, id) always goes through the spinner.
     */
    private void showLocation(int locationId, long mapId) {
        if (mapId == -1) {
            return;
        }
        GuideMap selected = mapDao.load(mapId);
        if (selected == null) {
            return;
        }

        if (currentMap != null && currentMap.equals(selected) && locationId != -1) {
            currentFragment.setSelectionFromLocationId(locationId);
        } else {
            pendingLocationId = locationId;
            view.setSpinnerItem(new MapSpinner.MapSpinnerItem(selected));
        }
    }

    @Override
    protected Sharer.Shareable getShareable() {
        return new MapShareable();
    }

    /**
     * Back is consumed only when the child actually had a selection to clear.
     */
    @Override
    public boolean onBackPressed() {
        if (currentFragment == null) {
            return false;
        }
        final boolean cleared = currentFragment.clearSelection();
        if (cleared) {
            view.showNoSelection();
        }
        return cleared;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(Menu.NONE, R.id.search_map, Menu.NONE, R.string.SEARCH_MAP).setIcon(android.R.drawable.ic_menu_search)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // The share item may be absent. When present it is retitled for maps and forced into the
        // action bar.
        final MenuItem share = menu.findItem(R.id.share);
        if (share != null) {
            share.setTitle(R.string.SHARE_MAP);
            MenuItemCompat.setShowAsAction(share, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.activity_map, container, false);

        mapDao = session.getGuideMapDao();
        pinDropper = new PinDropper(getGuide(), getActivity());
        view = new MapActivityView(layout, getGuide(), (AppCompatActivity) getActivity());
        view.setListener(map -> setMap(map));

        mapPreferences = new MapPreferences(getGuide().getGuideId(), getActivity());
        // Arguments take priority, and the stored preference is used only when they name no map.
        if (!setSelectionFromIntent(getArguments())) {
            setSelectionFromPreferences();
        }

        EventBus.getDefault().register(this);

        // Registered per view under the guide id. onDestroyView removes it by the same id.
        startHandleMapView();
        return layout;
    }

    @Override
    public void onDestroyView() {
        stopHandleMapView();
        // pinDropper is rebuilt in onCreateView with the current activity.
        pinDropper = null;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(EventSectionData.ItemClick itemClick) {
        view.closeSearch();
        pinDropper.pinEvent(itemClick.item.eventId, getActivity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_map) {
            view.openSearch();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRegionSelected(RegionSelection selection) {
        view.showSelection();
        view.setSelection(selection);
    }

    @Override
    public void onRegionSelectionChanged(RegionSelection selection) {
        view.setSelection(selection);
    }

    @Override
    public void onRegionUnselected() {
        view.showNoSelection();
    }

    public void onEventMainThread(PoiSectionData.ItemClick itemClick) {
        view.closeSearch();
        pinDropper.pinPoi(itemClick.item.poiId, getActivity());
    }

    @Override
    public void setRegionCount(int count) {
        view.setRegionCount(count);
    }

    public void onEventMainThread(LocationSectionData.ItemClick itemClick) {
        view.closeSearch();
        pinDropper.pinLocation(itemClick.item.getLocationId(), getActivity());
    }

    private void startHandleMapView() {
        MapViewer viewer = new ContainerMapViewer();
        MapViewerFactory.setViewer(getGuide().getGuideId(), viewer);
    }

    private void stopHandleMapView() {
        MapViewerFactory.removeViewer(getGuide().getGuideId());
    }

    /**
     * commit throws IllegalStateException once the activity's state is saved. That case is logged
     * and the swap is dropped.
     */
    private class SwitchMap implements Runnable {

        @Override
        public void run() {
            try {
                getChildFragmentManager().beginTransaction().replace(
                    R.id.fragment_container,
                    currentFragment
                ).commit();
            } catch (IllegalStateException e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Updates this container to the requested map and location, then starts a new instance of the
     * hosting activity's class with the params as extras.
     */
    private class ContainerMapViewer implements MapViewer {

        @Override
        public void viewMap(
            final MapParams params,
            Context context
        ) {
            showLocation(params.getLocationId(), params.getMapId());
            Intent intent = new Intent(context, getActivity().getClass());
            params.setAsExtras(intent);
            context.startActivity(intent);
        }
    }

    /**
     * Every member reads currentMap, so sharing expects a map to have been selected.
     */
    private class MapShareable implements Sharer.Shareable {

        private String makeShareUrl() {
            return String.format("http://%s/guide/%d/map/%d/",
                getString(R.string.app_host_http),
                getGuide().getGuideId(),
                currentMap.getId());
        }

        @Override
        public String getContent() {
            return getString(R.string.SHARE_MESSAGE_MAP_EMAIL, currentMap.getName(), getGuide().getName(),
                makeShareUrl());
        }

        @Override
        public long getGuideOwnerId() {
            return getGuide().getOwnerId();
        }

        @Override
        public String getShareMessage() {
            return getString(R.string.SHARE_MESSAGE_CHOOSER, getString(R.string.MAP_TITLE));
        }

        @Override
        public String getTitle() {
            return getString(R.string.SHARE_MESSAGE_MAP_EMAIL_SUBJECT, currentMap.getName(), getGuide().getName());
        }

        @Override
        public TrackerEvent getTrackerEvent() {
            // Reports a "SocialShare" event with the guide id, content type "Map" and the current
            // map's id.
            return new TrackerEventBuilder().setEvent("SocialShare")
                    .addProperty("guide_id", getGuide().getGuideId())
                    .addProperty("content_type", "Map")
                    .addProperty("content_id", currentMap.getId())
                    .build();
        }
    }
}

/*
 * Shows a guide's Google map inside a GoogleMapsFragmentView and forwards the fragment's resume,
 * pause, low-memory and destroy calls to its MapView. An options item opens a search view in the
 * action bar's custom view. Closing that search restores the search item and hides the custom
 * view. Event and POI item clicks close any open search and ask the view to show the matching
 * marker. When the view is created, the user is asked to enable location services if they are off.
 */
package com.sydato.android.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.android.model.EventSectionData;
import com.sydato.android.model.PoiSectionData;
import com.sydato.android.util.GoogleMapsUtil;
import com.sydato.android.view.BaseMapSearchView;
import com.sydato.android.view.GoogleMapSearchView;
import com.sydato.android.view.GoogleMapsFragmentView;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.buildType.Build;

import de.greenrobot.event.EventBus;

public class GoogleMapsFragment extends GuideFragment {

    /**
     * Only onClose has work to do. It undoes what onOptionsItemSelected and initActionBar did when
     * the search opened: it shows the search item again and turns off the custom action bar view.
     */
    private final BaseMapSearchView.Listener searchListener = new BaseMapSearchView.Listener() {
        @Override
        public void onClose() {
            // menu stays null until onCreateOptionsMenu has run, and the search item may be absent
            // from it.
            if (menu != null) {
                final MenuItem item = menu.findItem(R.id.search_map);
                if (item != null) {
                    item.setVisible(true);
                }
            }
            // actionBar is assigned only in openSearch, so this expects the search to have been
            // opened through it.
            actionBar.setDisplayShowCustomEnabled(false);
        }

        @Override
        public void onOpen() {
        }
    };

    private ActionBar actionBar;
    private GoogleMapSearchView searchView;
    private GoogleMapsFragmentView view;
    private Menu menu;

    /**
     * Shows the dialog only when GoogleMapsUtil reports location services off. "Continue"
     * dismisses it and launches the system location settings screen through the
     * LOCATION_SOURCE_SETTINGS action. "Cancel" only dismisses.
     */
    private void checkForLocationService() {
        if (!GoogleMapsUtil.isLocationServiceEnabled(getActivity())) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setMessage(getString(R.string.GMAPS_LOCATION_SETTINGS));
            dialogBuilder.setPositiveButton(getString(R.string.CONTINUE_STRING), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    getActivity().startActivity(intent);
                }
            });
            dialogBuilder.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = dialogBuilder.create();
            alert.show();
        }
    }

    /**
     * Returns true only when a search was open and got closed.
     */
    private boolean closeSearch() {
        if (searchView != null && searchView.isOpen()) {
            searchView.close();
            return true;
        }

        return false;
    }

    /**
     * Installs the search layout as the action bar's custom view and shows it, on every call.
     */
    private ActionBar initActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setCustomView(R.layout.view_google_map_search);
        actionBar.setDisplayShowCustomEnabled(true);

        return actionBar;
    }

    /**
     * The custom view set in initActionBar is cast back to the search view and given the guide,
     * its database and searchListener.
     */
    private GoogleMapSearchView initSearchView() {
        GoogleMapSearchView searchView = (GoogleMapSearchView) actionBar.getCustomView();
        searchView.setGuide(getGuide());
        searchView.setDatabase(getGuide().getDatabase(getActivity()));
        searchView.setListener(searchListener);

        return searchView;
    }

    /**
     * Returns false and rebuilds nothing when a search is already open. Otherwise it recreates the
     * action bar setup and the search view before opening it. onOptionsItemSelected returns this
     * result.
     */
    private boolean openSearch() {
        if (searchView != null && searchView.isOpen()) {
            return false;
        }

        actionBar = initActionBar();
        searchView = initSearchView();
        searchView.open();

        return true;
    }

    @Override
    public void onCreateOptionsMenu(
        Menu menu,
        MenuInflater inflater
    ) {
        // Kept so searchListener.onClose can find the search item again later.
        this.menu = menu;

        if (view.getSearchFlag() && ! view.getHideButtonsFlag()) {
            menu.add(Menu.NONE, R.id.search_map, Menu.NONE, R.string.SEARCH_MAP).setIcon(android.R.drawable.ic_menu_search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        // The findItem check means the avatar menu is inflated at most once into a given menu when
        // login is enabled.
        if (Build.isLoginEnabled(getContext()) && menu.findItem(R.id.avatarMenu) == null) {
            inflater.inflate(R.menu.avatar_menu, menu);
        }

        // The "open in maps" item goes in group 100 and always shows as an action.
        // onOptionsItemSelected matches it by id.
        MenuItem item = menu.add(100, R.id.show_native_map, Menu.NONE, R.string.OPEN_IN_MAPS);
        item.setIcon(R.drawable.gmap_button_popout);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_maps, container, false);
        // The view receives the arguments and saved state. The MapView it exposes is driven by
        // this fragment's lifecycle methods below.
        this.view = new GoogleMapsFragmentView(getActivity(), view, getGuide(), getArguments(), savedInstanceState);
        EventBus.getDefault().register(this);

        // Runs every time the view is created, so the dialog can appear again after a view
        // rebuild.
        checkForLocationService();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view.getMapView().onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventSectionData.ItemClick itemClick) {
        closeSearch();
        // Events pass 1 as the first argument, while the POI handler below passes 2, each together
        // with the clicked item's id.
        view.displayMarkerDelayed(1, itemClick.item.eventId);
    }

    @Override
    public void onLowMemory() {
        view.getMapView().onLowMemory();
        super.onLowMemory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_map) {
            // The search button is hidden while the search is open and shown again by
            // searchListener.onClose. The result is false if the search was already open.
            item.setVisible(false);
            return openSearch();
        }

        if (item.getItemId() == R.id.show_native_map) {
            // Hands the current marker to GoogleMapsUtil to open in the device's native map app.
            GoogleMapsUtil.startNativeMap(getActivity(), getGuide(), view.getCurrentMarker());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        view.getMapView().onPause();
    }

    @Override
    public void onResume() {
        // The MapView resumes before super.onResume, while onPause pauses it after super.onPause,
        // mirroring the order.
        view.getMapView().onResume();
        super.onResume();
    }

    public void onEventMainThread(PoiSectionData.ItemClick itemClick) {
        closeSearch();
        view.displayMarkerDelayed(2, itemClick.item.poiId);
    }
}

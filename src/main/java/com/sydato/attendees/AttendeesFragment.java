/*
 * Hosts the attendee list screen and connects the action bar to the AttendeesView that getView()
 * returns. The search filter forwards expand, collapse and query callbacks to that view. The
 * refresh menu item shows a progress view during an explicit reload, and it is reset when an
 * AttendeesLoadedEvent arrives on the EventBus. The fragment is registered on the bus only between
 * onResume and onPause. The title comes from the guide's first "Attendees" menu item, or from a
 * string resource when there is none.
 */
package com.sydato.attendees;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.ui.util.ActionBarFilter;
import com.sydato.ui.util.MenuUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AttendeesFragment extends ModuleFragment {
    private View attendeesView;
    private Menu optionsMenu;
    private ActionBarFilter searchFilter;
    private MenuItem searchMenuItem;
    /**
     * Each callback casts getView() to AttendeesView and does nothing when there is no view, such
     * as after onDestroyView, so search actions arriving between view lifecycles are dropped.
     */
    private ActionBarFilter.Listener actionBarFilterListener = new ActionBarFilter.Listener() {
        @Override
        public void collapse() {
            AttendeesView view = (AttendeesView) getView();
            if (view != null) {
                view.onAttendeeSearchFinished();
            }
        }

        @Override
        public void expand() {
            AttendeesView view = (AttendeesView) getView();
            if (view != null) {
                view.onAttendeeSearchStarted();
            }
        }

        @Override
        public void filter(String query) {
            AttendeesView view = (AttendeesView) getView();
            if (view != null) {
                view.search(query);
            }
        }
    };

    /**
     * Used when the menu is built: it asks the view to reload without turning the refresh button
     * into a progress view.
     */
    private boolean refresh() {
        return refresh(false);
    }

    /**
     * Always returns true, so onOptionsItemSelected reports the refresh item as handled. When
     * explicit is true, the progress view is installed before the reload starts, and
     * onEventMainThread removes it once the attendees are loaded.
     */
    private boolean refresh(boolean explicit) {
        if (explicit) {
            setRefreshActionButtonState(true);
        }

        AttendeesView view = (AttendeesView) getView();
        if (view != null) {
            view.refresh(explicit);
        }

        return true;
    }

    /**
     * Works only after onCreateOptionsMenu has stored optionsMenu; before that, or when the menu
     * has no refresh item, nothing changes. Passing a null action view restores the plain icon.
     */
    private void setRefreshActionButtonState(boolean enabled) {
        if (optionsMenu != null) {
            final MenuItem refreshItem = optionsMenu.findItem(R.id.refresh);
            if (refreshItem != null) {
                if (enabled) {
                    MenuItemCompat.setActionView(refreshItem, R.layout.actionbar_progress);
                } else {
                    MenuItemCompat.setActionView(refreshItem, null);
                }
            }
        }
    }

    private void setTitle() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The title is the name of the first guide menu item whose purpose is "Attendees". It
        // falls back to the ATTENDEES string when the list is null or empty, when its first entry
        // is null, or when that entry's name is empty.
        List<GuideMenuItem> attendeeMenuItems = GuideUtil.getMenuItemsWithPurpose(getContext(), getGuide(), "Attendees");
        if (attendeeMenuItems != null && !attendeeMenuItems.isEmpty() && attendeeMenuItems.get(0) != null && !TextUtils.isEmpty(attendeeMenuItems.get(0).getName())) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(attendeeMenuItems.get(0).getName());
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getContext().getResources().getString(R.string.ATTENDEES));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so searchFilter and optionsMenu persist;
        // attendeesView is released in onDestroyView and onCreateView inflates a new one.
        setRetainInstance(true);

        // Created once per retained instance, so the filter and its listener survive configuration
        // changes along with the fragment.
        searchFilter = new ActionBarFilter(getContext(), R.string.SEARCH_ATTENDEES);
        searchFilter.setListener(actionBarFilterListener);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        optionsMenu = menu;
        searchFilter.onCreateOptionsMenu(menu, inflater);
        // The lookup runs after searchFilter has had the menu. The item found, possibly null, is
        // handed to the view only if a view currently exists.
        searchMenuItem = optionsMenu.findItem(R.id.no_action);
        AttendeesView view = (AttendeesView) getView();
        if (view != null) {
            view.setSearchMenuItem(searchMenuItem);
        }

        // This is the item that setRefreshActionButtonState and onOptionsItemSelected find through
        // R.id.refresh.
        MenuUtil.buildMenuItem(menu, getContext(), R.id.refresh, 10, R.string.REFRESH, R.drawable.ic_refresh_24);
        // The avatar menu is inflated only when login is enabled and the menu has no avatar item
        // yet, so rebuilding the same menu does not add a second one.
        if (Build.isLoginEnabled(getContext()) && optionsMenu.findItem(R.id.avatarMenu) == null) {
            inflater.inflate(R.menu.avatar_menu, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
        // Every menu creation triggers a non-explicit reload of the view.
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the view and sets the title; onDestroyView releases the view, so each new
        // activity gets a freshly inflated one.
        if (attendeesView == null) {
            attendeesView = inflater.inflate(R.layout.view_attendees, container, false);
            setTitle();
        }

        return attendeesView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        attendeesView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Delivered by EventBus on the main thread, and only while the fragment is registered between
     * onResume and onPause; it puts the plain refresh icon back.
     */
    public void onEventMainThread(AttendeesLoadedEvent event) {
        setRefreshActionButtonState(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the refresh item is handled here, as an explicit refresh; every other item goes to
        // the superclass.
        if (item.getItemId() == R.id.refresh) {
            return refresh(true);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so loaded events reach the fragment only while
        // it is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
}

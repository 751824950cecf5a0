/*
 * Hosts the attendee screen: a tab strip bound to a ViewPager whose page 0 is the attendees list
 * and whose other page is the connections list, both supplied by AttendeesPagerAdapter. refresh
 * starts an AsyncTaskNetworkingDataFetch with this view as listener; onNetworkingDataFetched
 * caches the result, pushes it into both pages, hides the loading overlay, re-enables search and
 * posts AttendeesLoadedEvent. Page switches later re-push the cached result to the selected page
 * unless a search is active. EventBus handlers run only while the view is attached, and
 * onFinishInflate and setSearchMenuItem must both run before refresh or a fetch result, since
 * those dereference the fields they set.
 */
package com.sydato.attendees;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sydato.attendees.AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult;
import com.sydato.attendees.event.AddConnectionsEvent;
import com.sydato.attendees.event.AlphabetIndexerVisibilityEvent;
import com.sydato.attendees.event.AttendeeSearchFinished;
import com.sydato.attendees.event.AttendeeSearchStarted;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;

import de.greenrobot.event.EventBus;

public class AttendeesView extends RelativeLayout implements AsyncTaskNetworkingDataFetch.Listener, AppThemeThemeable {
    private TabLayout tabs;
    private ViewPager viewPager;
    private View loadingOverlay;
    private AttendeesPagerAdapter pagerAdapter;
    /**
     * Latest fetch result, reused when a page is reselected; null until the first fetch completes.
     */
    private NetworkingDataFetchResult mLastNetworkingDataFetchResult;
    /**
     * While true, page changes skip refreshing so the filtered search results on the pages are
     * kept.
     */
    private boolean inSearchMode = false;
    private MenuItem searchMenuItem;

    private void refreshAttendeesView() {
        refreshAttendeesView(mLastNetworkingDataFetchResult);
    }

    private void refreshConnectionsView() {
        refreshConnectionsView(mLastNetworkingDataFetchResult);
    }

    /**
     * Returns true only when the first row is an EMPTY or EMPTY_SEARCH placeholder, so the keyline
     * appears with an empty state; a null adapter gives false.
     */
    private boolean shouldShowTabGroupKeyline(UserRecyclerViewAdapter userRecyclerViewAdapter) {
        return userRecyclerViewAdapter != null
            && (userRecyclerViewAdapter.getItemViewType(0) == AttendeeAdapterItem.EMPTY
            || userRecyclerViewAdapter.getItemViewType(0) == AttendeeAdapterItem.EMPTY_SEARCH);

    }

    /**
     * Picks the page view from the selected tab (0 is attendees, anything else connections) and
     * does nothing if the adapter has not created that page yet.
     */
    private void toggleTabGroupKeyline() {
        int visibility;

        if (tabs.getSelectedTabPosition() == 0) {
            AttendeesListContainerView attendeesListView = pagerAdapter.getAttendeesListView();

            if (attendeesListView != null) {
                visibility = shouldShowTabGroupKeyline(attendeesListView.getAdapter()) ? VISIBLE : GONE;
                attendeesListView.getKeyline().setVisibility(visibility);
            }

        } else {
            AttendeesConnectionListContainerView attendeesConnectionListView = pagerAdapter.getAttendeesConnectionListView();

            if (attendeesConnectionListView != null) {
                visibility = shouldShowTabGroupKeyline(attendeesConnectionListView.getAdapter()) ? VISIBLE : GONE;
                attendeesConnectionListView.getKeyline().setVisibility(visibility);
            }
        }
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // The Integer is unboxed by setBackgroundColor, so the theme must supply an APP_BGD color.
        Integer containerBgd = appTheme.get(ThemeColor.APP_BGD);
        setBackgroundColor(containerBgd);
    }

    public AttendeesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout previews skip EventBus registration, matching the unregister done on detach.
        if (isInEditMode()) { return; }

        EventBus.getDefault().register(this);
    }

    public void onAttendeeSearchFinished() {
        EventBus.getDefault().post(new AttendeeSearchFinished());
        inSearchMode = false;

        pagerAdapter.getAttendeesListView();
    }

    /**
     * Also posts AttendeeSearchStarted so other subscribers learn a search began.
     */
    public void onAttendeeSearchStarted() {
        EventBus.getDefault().post(new AttendeeSearchStarted());
        inSearchMode = true;
    }

    @Override
    protected void onDetachedFromWindow() {

        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(ConnectionChangedEvent event) {
        // Ignores events without a user, and pagerAdapter is null until onFinishInflate has run.
        if (event != null && event.getUser() != null) {

            if (pagerAdapter != null) {
                pagerAdapter.updateAttendee(event.getUser());
            }
        }
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        if (isInEditMode()) { return; }

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        pagerAdapter = new AttendeesPagerAdapter(getContext());
        // Selecting an item collapses an expanded search action view, if a search item was
        // provided.
        pagerAdapter.setItemSelectedListener(() -> {
            if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
                searchMenuItem.collapseActionView();
            }
        });

        viewPager.setAdapter(pagerAdapter);

        tabs = (TabLayout) findViewById(R.id.tab_group);
        tabs.setupWithViewPager(viewPager);

        // Each page change first updates the keyline for the newly selected page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs) {
            @Override
            public void onPageSelected(int position) {
                toggleTabGroupKeyline();

                if (!inSearchMode) {
                    // Page 0 refreshes the attendees list and any other page refreshes
                    // connections, reusing the last fetch result.
                    if (position == 0) {
                        refreshAttendeesView();
                    } else {
                        refreshConnectionsView();
                    }
                }
            }
        });


        // Overlay shown by refresh and hidden once the fetch result arrives.
        loadingOverlay = findViewById(R.id.loadingOverlayAttendeesView);
    }

    @Override
    public void onNetworkingDataFetched(NetworkingDataFetchResult result) {
        mLastNetworkingDataFetchResult = result;
        refreshAttendeesView(result);
        refreshConnectionsView(result);

        loadingOverlay.setVisibility(GONE);
        // Requires setSearchMenuItem to have been called, as refresh disables this same item.
        searchMenuItem.setEnabled(true);

        EventBus.getDefault().post(new AttendeesLoadedEvent());
    }

    public void refresh() {
        refresh(false);
    }

    /**
     * Search and update the visible UI
     */
    protected void search(String query) {

        // The query is forwarded to both pages, each of which is skipped if not yet created.
        AttendeesListContainerView attendeesListView = pagerAdapter.getAttendeesListView();

        if (attendeesListView != null) {
            attendeesListView.search(query);
        }

        AttendeesConnectionListContainerView attendeesConnectionListView = pagerAdapter.getAttendeesConnectionListView();

        if (attendeesConnectionListView != null) {
            attendeesConnectionListView.search(query);
        }
    }

    public void setSearchMenuItem(MenuItem searchMenuItem) {
        this.searchMenuItem = searchMenuItem;
    }

    private void refreshAttendeesView(NetworkingDataFetchResult result) {
        AttendeesListContainerView attendeesListView = pagerAdapter.getAttendeesListView();

        if (attendeesListView != null) {
            attendeesListView.refresh(result);
        }
    }

    private void refreshConnectionsView(NetworkingDataFetchResult result) {
        AttendeesConnectionListContainerView attendeesConnectionListView = pagerAdapter.getAttendeesConnectionListView();

        if (attendeesConnectionListView != null) {
            attendeesConnectionListView.refresh(result);
        }
    }

    /**
     * Posts ToggleCheckInBannerEvent with false, shows the overlay and disables search until
     * onNetworkingDataFetched runs; isRefresh and GlobalsUtil.GUIDE go to the fetch task.
     */
    public void refresh(boolean isRefresh) {
        EventBus.getDefault().post(new ToggleCheckInBannerEvent(false));
        loadingOverlay.setVisibility(VISIBLE);
        searchMenuItem.setEnabled(false);

        if (loadingOverlay.getVisibility() != VISIBLE) {
            loadingOverlay.setVisibility(VISIBLE);
        }

        new AsyncTaskNetworkingDataFetch(getContext(), isRefresh, GlobalsUtil.GUIDE, this).execute();
    }

    public void onEventMainThread(AlphabetIndexerVisibilityEvent event) {
    }

    public void onEventMainThread(AddConnectionsEvent event) {
        // Switches back to the first tab, the attendees list.
        tabs.getTabAt(0).select();
    }

    public void onEventMainThread(CurrentUserUpdatedEvent event) {
        // A current-user change forces a fetch with isRefresh true.
        refresh(true);
    }

    public void onEventMainThread(AdjustIncomingRequestsEvent event) {
        // Nothing happens until the pager adapter has created its attendees adapter.
        if (event == null || pagerAdapter == null || pagerAdapter.getAttendeesAdapter() == null) {
            return;
        }

        switch (event.getViewAction()) {
            case VIEW_ALL:
                pagerAdapter.getAttendeesAdapter().showAllRequests();
                break;

            // Any action other than VIEW_ALL collapses the requests back to the minimum.
            default:
                pagerAdapter.getAttendeesAdapter().showLessRequests();
        }
    }
}

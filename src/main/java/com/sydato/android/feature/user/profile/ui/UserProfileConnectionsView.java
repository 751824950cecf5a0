/*
 * Shows the current user's connections in a RecyclerView and loads them through an
 * AsyncTaskNetworkingDataFetch, with this view as its listener. Once inflated, it wires up the
 * adapter, layout manager and header decoration, then starts the first fetch, showing a loading
 * overlay until the result comes back. While attached to a window, it is registered on the default
 * EventBus, which delivers connection changes, request expand/collapse actions and header
 * collapse/expand signals on the main thread. The header signals attach or detach the alphabet
 * fast scroller.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.attendees.AdjustIncomingRequestsEvent;
import com.sydato.attendees.AsyncTaskNetworkingDataFetch;
import com.sydato.attendees.AttendeeAdapterItem;
import com.sydato.attendees.ConnectionChangedEvent;
import com.sydato.attendees.ProfileAvatarContainerView;
import com.sydato.attendees.UserProfileConnectionsAdapter;
import com.sydato.attendees.publicprofile.PublicProfileActivity;
import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.recyclerview.LinearLayoutManagerWithCustomScrollers;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserProfileConnectionsView extends FrameLayout implements AsyncTaskNetworkingDataFetch.Listener, AppThemeThemeable {

    /**
     * Maps the tapped row back to its adapter position and opens the public profile of the user at
     * that position. It reads connectionsList and connectionsAdapter at click time, so it depends
     * on onFinishInflate having assigned them.
     */
    private View.OnClickListener connectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = connectionsList.getChildAdapterPosition(view);
            User user = connectionsAdapter.getItem(position);
            PublicProfileActivity.start(view.getContext(), user);
        }
    };

    private UserProfileConnectionsAdapter connectionsAdapter;

    private RecyclerView connectionsList;
    private LinearLayoutManagerWithCustomScrollers layoutManager;
    private AlphabetScroller scroller;
    private View loadingOverlayConnections;

    /**
     * Holds the last non-null fetch result, so a later null result can redraw the previous data
     * instead of emptying the list.
     */
    private AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult lastNetworkingDataFetchResult;
    private boolean shouldShowScroller = false;

    public UserProfileConnectionsView(Context context) {
        super(context);
    }

    public UserProfileConnectionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called after the request section grows or shrinks, so the list starts again at its first
     * item.
     */
    private void snapToTopOfConnections() {
        layoutManager.snapToPosition(0);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        this.setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    /**
     * Returns null, not an empty list, when onFinishInflate has not yet created the adapter.
     */
    public List<AttendeeAdapterItem> getAllConnections() {
        if (connectionsAdapter != null) {
            return connectionsAdapter.getAllItems();
        }
        return null;
    }

    public boolean isEmpty() {
        return connectionsAdapter.isEmpty();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus delivers the onEventMainThread methods below only between this register call
        // and the unregister call in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lets the adapter replace the matching user entry in place when a connection changes. Events
     * without a user are ignored.
     */
    public void onEventMainThread(ConnectionChangedEvent event) {
        if (event != null && event.getUser() != null) {
            if (connectionsAdapter != null && connectionsAdapter != null) {
                connectionsAdapter.updateUser(event.getUser());
            }
        }
    }

    /**
     * The adapter is set before its header decoration is added. The fetch is started last, so the
     * overlay and adapter already exist when onNetworkingDataFetched is called.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingOverlayConnections = findViewById(R.id.loadingOverlayUserProfileConnectionsView);

        connectionsList = (RecyclerView) findViewById(R.id.userProfileConnectionsList);
        scroller = findViewById(R.id.fastScroller);
        connectionsAdapter = new UserProfileConnectionsAdapter(getContext(), connectionClickListener);
        connectionsList.setHasFixedSize(false);
        connectionsList.setAdapter(connectionsAdapter);

        layoutManager = new LinearLayoutManagerWithCustomScrollers(getContext());
        connectionsList.setLayoutManager(layoutManager);

        connectionsList.addItemDecoration(connectionsAdapter.getHeaderDecor());

        refreshConnections();
    }

    @Override
    public void onNetworkingDataFetched(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result) {
        // A non-null result is stored after the checks, so a null result falls back to the last
        // successful result and clears the items only when there is none.
        if (connectionsAdapter != null) {
            if (result != null) {
                connectionsAdapter.setAllItems(result.getAttendees(), result.getConnections(), result.getInvitations());
            } else if (lastNetworkingDataFetchResult != null) {
                connectionsAdapter.setAllItems(lastNetworkingDataFetchResult.getAttendees(), lastNetworkingDataFetchResult.getConnections(), lastNetworkingDataFetchResult.getInvitations());
            } else {
                connectionsAdapter.setAllItems(null);
            }
        }
        if (result != null) {
            lastNetworkingDataFetchResult = result;
        }
        // The overlay is hidden on every callback, including a null result, so it never stays
        // visible after a fetch reports back.
        if (loadingOverlayConnections != null) {
            loadingOverlayConnections.setVisibility(GONE);
        }
    }

    /**
     * Shows the overlay and starts a new fetch task. onNetworkingDataFetched hides the overlay
     * again when this task reports back.
     */
    public void refreshConnections() {
        if (loadingOverlayConnections != null) {
            loadingOverlayConnections.setVisibility(VISIBLE);
        }

        new AsyncTaskNetworkingDataFetch(
                getContext(),
                false,
                null,
                this
        ).execute();
    }

    /**
     * VIEW_ALL expands the incoming request section and any other action collapses it. The list
     * then snaps back to its first item either way.
     */
    public void onEventMainThread(AdjustIncomingRequestsEvent event) {
        if (connectionsAdapter != null && connectionsAdapter != null) {
            switch (event.getViewAction()) {
                case VIEW_ALL:
                    connectionsAdapter.showAllRequests();
                    break;
                default:
                    connectionsAdapter.showLessRequests();
                    break;
            }
            snapToTopOfConnections();
        }
    }

    /**
     * Collapsing the profile header hands the list to the alphabet scroller, and expanding the
     * header detaches it. Fast scrolling is therefore available only while the header is
     * collapsed.
     */
    public void onEventMainThread(ProfileAvatarContainerView.HeaderCollapsedEvent event) {
        scroller.setRecyclerView(connectionsList);
    }

    public void onEventMainThread(ProfileAvatarContainerView.HeaderExpandedEvent event) {
        scroller.detach();
    }

}

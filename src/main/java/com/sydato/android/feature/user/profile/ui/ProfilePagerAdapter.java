/*
 * Builds the profile's three pages in a fixed order (messages, alerts, connections), so positions
 * 0, 1 and 2 are used directly throughout. Tab titles gain a count that is read on each call from
 * the alert cache or the invitation cache for the current user. The alerts page is filled from the
 * cached activity feed when the pager creates it and again whenever refreshAlertsView is called.
 * The connections page's own view handles refreshing and reporting its connections.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sydato.android.R;
import com.sydato.android.cache.ActivityFeedEventCache;
import com.sydato.attendees.AttendeeAdapterItem;
import com.sydato.attendees.cache.InvitationCache;
import com.sydato.models.feed.ActivityFeedEvent;
import com.sydato.models.util.UserUtil;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.ui.viewpager.PageImpl;
import com.sydato.ui.ui.viewpager.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The own profile's pages: 0 messages, 1 alerts, 2 connections. The alerts and connections titles
 * carry the number of unread alerts and of incoming requests.
 */
public class ProfilePagerAdapter extends ViewPagerAdapter {
    private final Context context;

    public ProfilePagerAdapter(Context context) {
        super(context);
        this.context = context;

        addPage(new PageImpl(R.layout.view_user_profile_messages));
        addPage(new PageImpl(R.layout.view_user_profile_alerts));
        addPage(new PageImpl(R.layout.view_user_profile_connections));
    }

    private UserProfileConnectionsView getConnectionsView() {
        // The page's view is null until the pager has instantiated position 2, which is why each
        // caller checks for null.
        return (UserProfileConnectionsView) getItem(2).getView();
    }

    /**
     * Opens a fresh cache per call and closes it right after, so each title reflects the cache at
     * that moment; messages, and any call with nobody signed in, count 0.
     */
    private int getPendingCount(int position) {
        if (GlobalsUtil.CURRENT_USER == null) {
            return 0;
        }
        if (position == 1) {
            ActivityFeedEventCache cache = new ActivityFeedEventCache(context, GlobalsUtil.CURRENT_USER.getId());
            int unread = cache.getNumUnread();
            cache.close();
            return unread;
        }
        if (position == 2) {
            // The invitation cache is keyed by the legacy user id, unlike the alert cache.
            InvitationCache cache = new InvitationCache(context, GlobalsUtil.CURRENT_USER.getIdLegacy());
            int requests = cache.getNumInboundInvitations();
            cache.close();
            return requests;
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position must be 0 to 2, matching this array. With 3 unread alerts, position 1 formats
        // PROFILE_TAB_TITLE_COUNT with the alerts title and 3; with 0 unread, the plain title is
        // returned.
        int[] titles = {R.string.MESSAGES, R.string.ALERTS, R.string.CONNECTIONS};
        String title = context.getString(titles[position]);
        int count = getPendingCount(position);
        return count > 0 ? context.getString(R.string.PROFILE_TAB_TITLE_COUNT, title, count) : title;
    }

    public CharSequence getPageContentDescription(int position) {
        return getPageTitle(position);
    }

    /**
     * The keyline under the tabs is left out while the connections page shows its empty state.
     */
    public boolean shouldShowTabGroupKeyline() {
        return getConnectionsView() != null && !getConnectionsView().isEmpty();
    }

    public List<AttendeeAdapterItem> getAllConnections() {
        // Null, not an empty list, while the connections page does not exist yet.
        return getConnectionsView() != null ? getConnectionsView().getAllConnections() : null;
    }

    public void refresh() {
        if (getConnectionsView() != null) {
            getConnectionsView().refreshConnections();
        }
    }

    public void refreshAlertsView() {
        // There is nothing to fill before the pager has built the alerts page; instantiateItem
        // fills it then.
        View alertsPage = getItem(1).getView();
        if (alertsPage == null) {
            return;
        }
        List<String> rows = new ArrayList<>();
        if (GlobalsUtil.CURRENT_USER != null) {
            ActivityFeedEventCache cache = new ActivityFeedEventCache(context, GlobalsUtil.CURRENT_USER.getId());
            List<ActivityFeedEvent> events = cache.getActivityFeedEvents();
            cache.close();
            if (events != null) {
                for (ActivityFeedEvent event : events) {
                    // One text row per cached event: the actor's name, the event and the guide
                    // name.
                    rows.add(context.getString(R.string.ALERT_ROW,
                            UserUtil.getName(context, event.getUserFirstName(), event.getUserLastName()),
                            event.getEvent(), event.getGuideName()));
                }
            }
        }
        ListView list = (ListView) alertsPage.findViewById(R.id.alertsList);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        // The empty view shows when there are no rows, including when nobody is signed in or the
        // cache has no events.
        list.setEmptyView(alertsPage.findViewById(R.id.alertsEmpty));
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = super.instantiateItem(container, position);
        if (position == 1) {
            refreshAlertsView();
        }
        return view;
    }
}

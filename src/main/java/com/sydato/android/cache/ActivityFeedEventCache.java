/*
 * Caches one user's activity feed events, each keyed by its document token, plus two metadata
 * values: when alerts were last fetched and how many are unread. Reads return events newest first.
 * updateCache replaces the stored events with a server response, and markAllAsRead rewrites every
 * stored event with its read flag set, then stamps the fetch time to now and zeroes the unread
 * count. removeEvent deletes a single event by the same key the cache stores it under.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.android.rest.response.GetFeedActivityListResponse;
import com.sydato.models.feed.ActivityFeedEvent;
import com.sydato.persistence.cache.UserSpecificCache;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ActivityFeedEventCache extends UserSpecificCache {

    private static final String DB_NAME = "feed_activity_list";

    protected static final String LATEST_ALERT_FETCHED_KEY = "latest_alert_fetched_ms";
    protected static final String NUM_UNREAD_KEY = "num_unread";

    public ActivityFeedEventCache(Context context, int userId) {
        super(context, DB_NAME, userId, "");
    }

    /**
     * Full key is dbName, a colon, then the document token from generateKey; removeEvent needs
     * this exact form to find the stored entry.
     */
    private String constructKey(ActivityFeedEvent activityFeedEvent) {
        return String.format("%s:%s", dbName, generateKey(activityFeedEvent));
    }

    @Override
    protected String generateKey(Object object) {
        return ((ActivityFeedEvent)object).getDocumentToken();
    }

    public List<ActivityFeedEvent> getActivityFeedEvents() {
        List<ActivityFeedEvent> activityFeedEventList = readAll(ActivityFeedEvent.class);
        if (activityFeedEventList != null && !activityFeedEventList.isEmpty()) {
            Collections.sort(activityFeedEventList, new Comparator<ActivityFeedEvent>() {
                @Override
                public int compare(ActivityFeedEvent event1, ActivityFeedEvent event2) {
                    // Comparing event2 to event1 reverses natural time order, so the newest event
                    // comes first.
                    return event2.getTime().compareTo(event1.getTime());
                }
            });
        }

        // A null or empty list from readAll is returned as is, without sorting.
        return activityFeedEventList;
    }

    public Date getLatestAlertFetchedTime() {
        Object readObject = readMetadata(LATEST_ALERT_FETCHED_KEY);

        // A missing value or one that is not a Date yields null, meaning no fetch time is
        // recorded.
        if (readObject != null && readObject instanceof Date) {
            return (Date) readObject;
        } else {
            return null;
        }
    }

    public int getNumUnread() {
        Object readObject = readMetadata(NUM_UNREAD_KEY);
        // A missing or non-Integer value counts as zero unread.
        if (readObject != null && readObject instanceof Integer) {
            return (Integer) readObject;
        } else {
            return 0;
        }
    }

    public void markAllAsRead() {
        List<ActivityFeedEvent> currentCachedEvents = readAll(ActivityFeedEvent.class);
        if (currentCachedEvents != null && !currentCachedEvents.isEmpty()) {
            for(ActivityFeedEvent event : currentCachedEvents) {
                if (event != null) {
                    event.setRead(true);
                }
            }
        }
        // The old entries are cleared and the same list written back, so each non-null event is
        // stored again with read set to true.
        deleteAll();
        write(currentCachedEvents);
        // Marking all as read also counts as a fetch now and resets the unread badge count to 0.
        updateLatestAlertFetchedTime(new Date());
        setNumUnread(0);
    }

    public boolean removeEvent(ActivityFeedEvent event) {
        if (event != null) {
            // Returns whatever the base delete reports; a null event returns false without
            // touching storage.
            return delete(constructKey(event));
        } else {
            return false;
        }
    }

    public void setNumUnread(Integer numUnread) {
        writeMetadata(NUM_UNREAD_KEY, numUnread);
    }

    public boolean updateCache(GetFeedActivityListResponse response) {
        // A null response or null event list reports failure, while an empty list reports success
        // but leaves the cached events untouched.
        if (response == null || response.getActivityFeedEvents() == null) {
            return false;
        } else if(response.getActivityFeedEvents().isEmpty()) {
            return true;
        }

        // Clears existing events before writing so events absent from the response do not remain;
        // the result is that of the write.
        deleteAll(true);

        return write(response.getActivityFeedEvents());
    }

    public void updateLatestAlertFetchedTime(Date latestAlertFetchedTime) {
        writeMetadata(LATEST_ALERT_FETCHED_KEY, latestAlertFetchedTime);
    }

    @Override
    protected int getLatestDbVersion() {
        return 0;
    }

    @Override
    protected void migrate(int oldVersion, int newVersion) {

    }

    /**
     * With version 0 and an empty migrate, a version change is handled by clearing the cache
     * rather than migrating it.
     */
    @Override
    protected boolean shouldClearOnUpgrade() {
        return true;
    }
}

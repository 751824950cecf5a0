/*
 * Gson response model whose "results" array becomes the list of activity feed events returned by
 * the getter, which is null when the key is absent.
 */
package com.sydato.android.rest.response;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.feed.ActivityFeedEvent;

import java.util.List;

/**
 * The user's alerts.
 */
public class GetFeedActivityListResponse {

    @SerializedName("results")
    private List<ActivityFeedEvent> activityFeedEvents;

    public List<ActivityFeedEvent> getActivityFeedEvents() {
        return activityFeedEvents;
    }
}

package com.sydato.module_common;

import android.content.Context;
import android.content.Intent;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;

/**
 * Shares text through the system chooser and tracks the share.
 */
public class Sharer {

    /**
     * Something that can be shared: the text, its subject, the chooser's title and the analytics
     * event recorded for the guide's owner.
     */
    public interface Shareable {
        String getContent();
        long getGuideOwnerId();
        String getShareMessage();
        String getTitle();
        TrackerEvent getTrackerEvent();
    }

    public static void share(Context context, Shareable shareable) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareable.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, shareable.getContent());
        context.startActivity(Intent.createChooser(intent, shareable.getShareMessage()));

        TrackerEvent event = shareable.getTrackerEvent();
        if (event != null) {
            AnalyticsTrackerUtil.trackEvent(event, shareable.getGuideOwnerId());
        }
    }
}

/*
 * Represents one downloaded guide by pairing its bundle on disk with the summary read from that
 * bundle. The identity and flag getters read the summary. The guide database is opened at the
 * bundle's guide.db path on the first request and then reused.
 */
package com.sydato.persistence.guideset.guide;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;

/**
 * A guide on this device: its bundle, its summary and a handle on its database.
 */
public class Guide {

    /**
     * Name of the database file inside the bundle; GuideSummary also uses it.
     */
    static final String DATABASE_NAME = "guide.db";

    public static String getDatabasePath(GuideBundle bundle) {
        // The root path is joined without a separator, so it must already end with one.
        return bundle.getRootPath() + DATABASE_NAME;
    }

    private final GuideBundle bundle;
    private final GuideSummary summary;
    private final Application application;
    private final Class<? extends BroadcastReceiver> eventReminderReceiver;
    private GuideDatabase database;

    public Guide(GuideBundle bundle, GuideSummary summary, Application application, Class<? extends BroadcastReceiver> eventReminderReceiver) {
        this.bundle = bundle;
        this.summary = summary;
        this.application = application;
        this.eventReminderReceiver = eventReminderReceiver;
    }

    /**
     * 0 when the bundle's database holds no guide row.
     */
    public int getGuideId() {
        // Parses the summary's string id; an id that is not a number would throw
        // NumberFormatException.
        return summary.id != null ? Integer.parseInt(summary.id) : 0;
    }

    public String getProductIdentifier() {
        return summary.productIdentifier;
    }

    public String getName() {
        return summary.name;
    }

    public long getOwnerId() {
        return summary.ownerId;
    }

    public boolean getIsPreview() {
        return summary.isPreview;
    }

    public boolean getInviteOnly() {
        return summary.inviteOnly;
    }

    public boolean getLoginRequired() {
        return summary.loginRequired;
    }

    public GuideSummary getSummary() {
        return summary;
    }

    public GuideBundle getBundle() {
        return bundle;
    }

    public synchronized GuideDatabase getDatabase(Context context) {
        // Synchronized, so callers that arrive at the same time share one GuideDatabase instead of
        // each creating its own.
        if (database == null) {
            database = new GuideDatabase(getDatabasePath(bundle), application, eventReminderReceiver);
        }
        return database;
    }
}

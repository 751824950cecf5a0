/*
 * Fills a guide summary in the constructor, first with the versions from the bundle's manifest and
 * then with the first guide row of its guide.db. A missing manifest only skips the versions. A
 * missing database file, a SQLite error or an empty table returns early, leaving zero versions, a
 * null id and name, false flags and the device time zone.
 */
package com.sydato.persistence.guideset.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.sydato.persistence.BundlePersistence;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.updater.GuideManifest;

import org.joda.time.DateTimeZone;

/**
 * What a downloaded bundle says about its guide: the versions from manifest.json and the guide row
 * of guide.db. Fields stay at their defaults when the bundle lacks either.
 */
public class GuideSummary {

    public String id;
    public String productIdentifier;
    public int bundleVersion;
    public int guideVersion;
    public int minAppVersion;
    public DateTimeZone dateTimeZone = DateTimeZone.getDefault();
    public boolean allowNotes;

    /**
     * These are package-private and read through Guide's getters, some of which GuideDownloading
     * overrides.
     */
    String name;
    long ownerId;
    boolean isPreview;
    boolean inviteOnly;
    boolean loginRequired;

    public GuideSummary(String productIdentifier, Context context, Class<? extends BroadcastReceiver> eventReminderReceiver) {
        this.productIdentifier = productIdentifier;

        GuideManifest manifest = BundlePersistence.getManifest(productIdentifier, context);
        if (manifest != null) {
            bundleVersion = manifest.getBundleVersion();
            guideVersion = manifest.getGuideVersion();
            minAppVersion = manifest.getMinAppVersion();
        }

        GuideBundle bundle = GuideBundleFactory.get(productIdentifier, context);
        if (!bundle.getFile(Guide.DATABASE_NAME).isFile()) {
            return;
        }
        com.sydato.persistence.guide.Guide row;
        try {
            // Opens a new GuideDatabase on the bundle's file and takes at most one guide row; a
            // SQLite failure is handled the same way as having no database.
            row = new GuideDatabase(Guide.getDatabasePath(bundle), context, eventReminderReceiver)
                    .getSession().getGuideDao().queryBuilder().limit(1).unique();
        } catch (SQLiteException e) {
            return;
        }
        if (row == null) {
            return;
        }
        // The numeric id is kept as a string, which Guide.getGuideId parses back; a null owner id
        // becomes 0 below.
        id = row.getId() != null ? String.valueOf(row.getId()) : null;
        name = row.getName();
        ownerId = row.getOwnerId() != null ? row.getOwnerId() : 0;
        if (row.getTimezone() != null) {
            try {
                dateTimeZone = DateTimeZone.forID(row.getTimezone());
            } catch (IllegalArgumentException e) {
                // unknown zone id: keep the device zone
            }
        }
        // The Boolean columns can be null, so comparing them with TRUE makes null read as false.
        allowNotes = Boolean.TRUE.equals(row.getAllowNotes());
        isPreview = Boolean.TRUE.equals(row.getIsPreview());
        inviteOnly = Boolean.TRUE.equals(row.getInviteOnly());
        loginRequired = Boolean.TRUE.equals(row.getLoginRequired());
    }
}

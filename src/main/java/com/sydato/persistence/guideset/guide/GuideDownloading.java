/*
 * Stands in for a guide that is still downloading. The base class gets a bundle and a disk summary
 * as usual, but the id, name, preview flag and login flag are overridden to come from the server's
 * GuideDetails. The download size and progress are kept through setters.
 */
package com.sydato.persistence.guideset.guide;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.guide.GuideDetails;

/**
 * Placeholder in the guide list for a guide still being downloaded; what it shows comes from the
 * server's description of the guide.
 */
public class GuideDownloading extends Guide {

    private final GuideDetails details;
    private long size;
    private long downloaded;

    public GuideDownloading(GuideDetails details, Context context, Class<? extends BroadcastReceiver> eventReminderReceiver) {
        // GuideSummary reads the manifest and database here; files that are absent leave its
        // fields at their defaults.
        super(GuideBundleFactory.get(details.getProductIdentifier(), context),
                new GuideSummary(details.getProductIdentifier(), context, eventReminderReceiver),
                (Application) context.getApplicationContext(), eventReminderReceiver);
        this.details = details;
    }

    @Override
    public int getGuideId() {
        // A null server id gives 0, as the base class does for a guide with no row.
        return details.getId() != null ? details.getId().intValue() : 0;
    }

    @Override
    public String getName() {
        return details.getName();
    }

    @Override
    public boolean getIsPreview() {
        return details.isPreview();
    }

    @Override
    public boolean getLoginRequired() {
        return details.isLoginRequired();
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }
}

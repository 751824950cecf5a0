package com.sydato.persistence.migration;

import com.sydato.persistence.MyScheduleItem;
import com.sydato.sync.SystemTimestampProvider;

import java.util.concurrent.TimeUnit;

/**
 * Builds the row of a session newly put on the user's schedule, visible, with its reminder lead
 * time, in the given local edit version.
 */
public class MyScheduleItemCreator {

    private final int alertMinutes;
    private final long eventId;
    private final GuideProvider guideProvider;
    private final SystemTimestampProvider timestampProvider;
    private final long version;

    public MyScheduleItemCreator(int alertMinutes, long eventId, GuideProvider guideProvider, SystemTimestampProvider timestampProvider, long version) {
        this.alertMinutes = alertMinutes;
        this.eventId = eventId;
        this.guideProvider = guideProvider;
        this.timestampProvider = timestampProvider;
        this.version = version;
    }

    public MyScheduleItem toMyScheduleItem() {
        return new MyScheduleItem(eventId, guideProvider.getGuideId(), guideProvider.getProductIdentifier(),
                TimeUnit.MINUTES.toMillis(alertMinutes), false, false, version, timestampProvider.getTimestamp());
    }
}

package com.sydato.persistence;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.migration.GuideProvider;

/**
 * Re-arms the session reminders of one guide.
 */
public class AlarmUpdater {

    private final Context context;
    private final Class<? extends BroadcastReceiver> eventReminderReceiver;
    private final int guideId;

    public AlarmUpdater(Context context, Class<? extends BroadcastReceiver> eventReminderReceiver, int guideId) {
        this.context = context;
        this.eventReminderReceiver = eventReminderReceiver;
        this.guideId = guideId;
    }

    public AlarmUpdater(Context context, Class<? extends BroadcastReceiver> eventReminderReceiver, GuideProvider guideProvider) {
        this(context, eventReminderReceiver, guideProvider.getGuideId());
    }

    public void update() {
        // PENDING(helper A): the user's scheduled sessions (MyScheduleItem) are not in the build yet.
    }
}

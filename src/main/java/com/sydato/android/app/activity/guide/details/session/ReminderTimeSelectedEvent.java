package com.sydato.android.app.activity.guide.details.session;

import com.sydato.util.eventbus.Event;

/**
 * A reminder lead time was picked in the reminder sheet.
 */
public class ReminderTimeSelectedEvent extends Event {

    private final long minutes;

    public ReminderTimeSelectedEvent(long minutes) {
        this.minutes = minutes;
    }

    public long getMinutes() {
        return minutes;
    }
}

package com.sydato.android.schedule.adhoc;

import com.sydato.util.eventbus.Event;

/**
 * A personal schedule entry was updated; posted sticky, so a details screen opened later still hears of it.
 */
public class AdHocSessionUpdatedEvent extends Event {

    private final Long sessionId;

    public AdHocSessionUpdatedEvent(Long sessionId) {
        this.sessionId = sessionId;
    }

    public Long getSessionId() {
        return sessionId;
    }
}

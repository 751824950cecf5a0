package com.sydato.android.privacy;

import com.sydato.util.eventbus.Event;

/**
 * The attendee of the open guide is to be asked for privacy consent.
 */
public class PromptConsentEvent extends Event {

    private final long attendeeId;

    public PromptConsentEvent(long attendeeId) {
        this.attendeeId = attendeeId;
    }

    public long getAttendeeId() {
        return attendeeId;
    }
}

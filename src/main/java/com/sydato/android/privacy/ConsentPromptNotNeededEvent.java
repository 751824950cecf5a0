package com.sydato.android.privacy;

import com.sydato.util.eventbus.Event;

/**
 * The attendee of the open guide need not be asked for privacy consent.
 */
public class ConsentPromptNotNeededEvent extends Event {

    private final long attendeeId;

    public ConsentPromptNotNeededEvent(long attendeeId) {
        this.attendeeId = attendeeId;
    }

    public long getAttendeeId() {
        return attendeeId;
    }
}

package com.sydato.attendees.event;

import com.sydato.util.eventbus.Event;

/**
 * Posted when such a request has finished, either way; the tag matches its LoadingStarted.
 */
public class LoadingFinished extends Event {
    private final String tag;

    public LoadingFinished() {
        this(null);
    }

    public LoadingFinished(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}

package com.sydato.attendees.event;

import com.sydato.util.eventbus.Event;

/**
 * Posted when a request starts that the screen shows as loading, with the tag of what loads.
 */
public class LoadingStarted extends Event {
    private final String tag;

    public LoadingStarted() {
        this(null);
    }

    public LoadingStarted(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}

package com.sydato.util.eventbus;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's events: each posts itself on the default EventBus.
 */
public class Event {

    public void post() {
        EventBus.getDefault().post(this);
    }

    public void postSticky() {
        EventBus.getDefault().postSticky(this);
    }
}

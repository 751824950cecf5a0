/*
 * Event ending one guide's update. The id is private, so listeners call matches with their own
 * guide id to tell whether the event concerns them.
 */
package com.sydato.persistence.events;

import com.sydato.util.eventbus.Event;

/**
 * A guide's update ended (done or failed).
 */
public class GuideUpdateFinished extends Event {

    private final int guideId;

    public GuideUpdateFinished(int guideId) {
        this.guideId = guideId;
    }

    public boolean matches(int guideId) {
        return this.guideId == guideId;
    }
}

package com.sydato.persistence.events;

import com.sydato.util.eventbus.Event;

/**
 * Files downloaded so far out of the total, for one guide's update.
 */
public class GuideUpdateProgress extends Event {

    public final int progress;
    public final int total;
    private final int guideId;

    public GuideUpdateProgress(int progress, int total, int guideId) {
        this.progress = progress;
        this.total = total;
        this.guideId = guideId;
    }

    public boolean matches(int guideId) {
        return this.guideId == guideId;
    }
}

package com.sydato.android.attendance.event;

import com.sydato.util.eventbus.Event;

/**
 * Posted (sticky) when the current user's access to a guide is granted.
 */
public class GuideAccessGrantedEvent extends Event {
    private final int guideId;

    public GuideAccessGrantedEvent(int guideId) {
        this.guideId = guideId;
    }

    public int getGuideId() {
        return guideId;
    }
}

/*
 * Event that carries whether a check-in banner should be shown, read through getShouldShow.
 */
package com.sydato.attendees;

import com.sydato.util.eventbus.Event;

public class ToggleCheckInBannerEvent extends Event {

    boolean mShow;

    public ToggleCheckInBannerEvent(boolean show) {

        mShow = show;
    }

    public boolean getShouldShow() {

        return mShow;
    }
}

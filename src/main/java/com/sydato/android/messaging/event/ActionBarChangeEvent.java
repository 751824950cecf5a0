package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/**
 * A details screen shows (View.VISIBLE) or hides (View.GONE) its action bar over the banner.
 */
public class ActionBarChangeEvent extends Event {

    private final int visibility;

    public ActionBarChangeEvent(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }
}

package com.sydato.android.spaces;

import de.greenrobot.event.EventBus;

/**
 * Asks the space drawer to close.
 */
public class SpaceDrawerCloseEvent {

    public void post() {
        EventBus.getDefault().post(this);
    }
}

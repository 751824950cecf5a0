package com.sydato.android.spaces;

import android.app.Activity;

import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.events.SpacesUpdatedEvent;
import com.sydato.persistence.spaces.update.SpaceUpdater;

/**
 * Tells an open guide screen that the space it belongs to was refreshed, on the screen's main
 * thread.
 */
public class CurrentGuideUpdateListener implements SpaceUpdater.Listener {

    private final Activity activity;

    public CurrentGuideUpdateListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSpaceUpdated(Space space) {
        activity.runOnUiThread(() -> new SpacesUpdatedEvent().post());
    }
}

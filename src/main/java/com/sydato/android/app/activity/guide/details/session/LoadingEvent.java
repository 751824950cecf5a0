package com.sydato.android.app.activity.guide.details.session;

import com.sydato.util.eventbus.Event;

/**
 * A long request started (true) or ended (false); screens block back while it runs.
 */
public class LoadingEvent extends Event {

    private final boolean loading;

    public LoadingEvent(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}

package com.sydato.android.feed.ui;

import android.view.ViewGroup;

/**
 * The card of upcoming sessions (the next ones, or the next ones in the user's schedule).
 */
public class ViewHolderUpcomingSession extends ViewHolderPopularSession {

    public ViewHolderUpcomingSession(ViewGroup parent) {
        super(parent);
    }
}

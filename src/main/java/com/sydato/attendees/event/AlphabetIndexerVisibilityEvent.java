/*
 * Carries a single flag, set at construction, telling listeners whether to show the alphabet
 * indexer.
 */
package com.sydato.attendees.event;

public class AlphabetIndexerVisibilityEvent {
    private boolean mShow;

    public boolean getShouldShow() {
        return mShow;
    }
    public AlphabetIndexerVisibilityEvent(boolean show) {
        mShow = show;
    }
}

package com.sydato.persistence.events;

import com.sydato.util.eventbus.Event;

/**
 * The guide list changed (loaded, a guide added or a space's list rebuilt).
 */
public class GuideSetUpdated extends Event {

    /**
     * A guide left the list.
     */
    public static class Removed extends Event {

        public final String productIdentifier;

        public Removed(String productIdentifier) {
            this.productIdentifier = productIdentifier;
        }
    }
}

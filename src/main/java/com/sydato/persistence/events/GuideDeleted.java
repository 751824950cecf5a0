/*
 * Event carrying the product identifier of a downloaded guide that was removed.
 */
package com.sydato.persistence.events;

import com.sydato.util.eventbus.Event;

/**
 * A downloaded guide was deleted.
 */
public class GuideDeleted extends Event {

    public final String productIdentifier;

    public GuideDeleted(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }
}

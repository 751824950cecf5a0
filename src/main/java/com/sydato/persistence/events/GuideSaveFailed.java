/*
 * Event carrying the product identifier of the guide whose download failed, for listeners to
 * match.
 */
package com.sydato.persistence.events;

import com.sydato.util.eventbus.Event;

/**
 * A guide's download failed.
 */
public class GuideSaveFailed extends Event {

    public final String productIdentifier;

    public GuideSaveFailed(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }
}

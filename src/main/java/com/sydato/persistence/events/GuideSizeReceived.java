package com.sydato.persistence.events;

import com.sydato.util.eventbus.Event;

/**
 * The size in bytes of a guide being downloaded is known.
 */
public class GuideSizeReceived extends Event {

    public final String productIdentifier;
    public final long size;

    public GuideSizeReceived(String productIdentifier, long size) {
        this.productIdentifier = productIdentifier;
        this.size = size;
    }
}

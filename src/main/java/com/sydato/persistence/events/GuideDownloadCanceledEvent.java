/*
 * Event naming, by product identifier, the guide whose download was cancelled, for listeners to
 * match.
 */
package com.sydato.persistence.events;

import com.sydato.util.eventbus.Event;

/**
 * A guide's download was cancelled.
 */
public class GuideDownloadCanceledEvent extends Event {

    public final String productIdentifier;

    public GuideDownloadCanceledEvent(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }
}

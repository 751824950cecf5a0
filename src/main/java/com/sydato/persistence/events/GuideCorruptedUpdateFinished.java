package com.sydato.persistence.events;

import com.sydato.util.eventbus.Event;

/**
 * The update that replaced a corrupt guide database finished.
 */
public class GuideCorruptedUpdateFinished extends Event {

    public final String productIdentifier;

    public GuideCorruptedUpdateFinished(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }
}

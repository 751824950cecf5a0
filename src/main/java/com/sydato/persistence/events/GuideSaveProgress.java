package com.sydato.persistence.events;

import com.sydato.util.eventbus.Event;

/**
 * Bytes downloaded so far of a guide being downloaded.
 */
public class GuideSaveProgress extends Event {

    public final String productIdentifier;
    public final long downloaded;

    public GuideSaveProgress(String productIdentifier, long downloaded) {
        this.productIdentifier = productIdentifier;
        this.downloaded = downloaded;
    }
}

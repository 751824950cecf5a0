/*
 * Event for a guide download that began. It keeps the guide's details and copies their product
 * identifier into a public field, so listeners can match on it directly.
 */
package com.sydato.persistence.events;

import com.sydato.persistence.guide.GuideDetails;
import com.sydato.util.eventbus.Event;

/**
 * A guide's download began.
 */
public class GuideSaveStarted extends Event {

    public final String productIdentifier;
    private final GuideDetails guideDetails;

    public GuideSaveStarted(GuideDetails guideDetails) {
        this.guideDetails = guideDetails;
        this.productIdentifier = guideDetails.getProductIdentifier();
    }

    public GuideDetails getGuideDetails() {
        return guideDetails;
    }
}

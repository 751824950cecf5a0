/*
 * Fixes a guide's id and product identifier at construction, taking them either from a loaded
 * Guide or from the guide's own database row, and returns them as a GuideProvider.
 */
package com.sydato.persistence.migration;

import com.sydato.persistence.guideset.guide.Guide;

/**
 * GuideProvider backed by a loaded guide.
 */
public class GuideGuideProvider implements GuideProvider {

    private final int guideId;
    private final String productIdentifier;

    public GuideGuideProvider(Guide guide) {
        // For a guide with no row in its database, the id is 0.
        this(guide.getGuideId(), guide.getProductIdentifier());
    }

    /**
     * From the guide's own row in its database.
     */
    public GuideGuideProvider(com.sydato.persistence.guide.Guide guide) {
        // Requires a non-null row id, which is narrowed to int.
        this(guide.getId().intValue(), guide.getProductIdentifier());
    }

    private GuideGuideProvider(int guideId, String productIdentifier) {
        this.guideId = guideId;
        this.productIdentifier = productIdentifier;
    }

    @Override
    public int getGuideId() {
        return guideId;
    }

    @Override
    public String getProductIdentifier() {
        return productIdentifier;
    }
}

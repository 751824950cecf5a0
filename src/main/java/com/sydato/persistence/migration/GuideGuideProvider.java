package com.sydato.persistence.migration;

import com.sydato.persistence.guideset.guide.Guide;

/**
 * GuideProvider backed by a loaded guide.
 */
public class GuideGuideProvider implements GuideProvider {

    private final Guide guide;

    public GuideGuideProvider(Guide guide) {
        this.guide = guide;
    }

    @Override
    public int getGuideId() {
        return guide.getGuideId();
    }

    @Override
    public String getProductIdentifier() {
        return guide.getProductIdentifier();
    }
}

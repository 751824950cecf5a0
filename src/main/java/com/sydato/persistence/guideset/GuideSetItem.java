package com.sydato.persistence.guideset;

import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideFactory;

/**
 * One entry of a guide list: the guide and, built on first use, its listing model.
 */
public class GuideSetItem {

    private final Guide guide;
    private HomeGuide homeGuide;

    public GuideSetItem(Guide guide) {
        this.guide = guide;
    }

    public Guide getGuide() {
        return guide;
    }

    public HomeGuide getHomeGuide() {
        if (homeGuide == null) {
            homeGuide = HomeGuideFactory.utilGuideToHomeGuide(guide);
        }
        return homeGuide;
    }
}

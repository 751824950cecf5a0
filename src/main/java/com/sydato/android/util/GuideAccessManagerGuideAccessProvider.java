package com.sydato.android.util;

import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.persistence.GuideAccessProvider;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * Guide access as GuideAccessManager has it cached for the signed-in user.
 */
public class GuideAccessManagerGuideAccessProvider implements GuideAccessProvider {

    @Override
    public boolean currentUserHasAccess(Guide guide) {
        return GuideAccessManager.get().currentUserHasAccess(guide);
    }
}

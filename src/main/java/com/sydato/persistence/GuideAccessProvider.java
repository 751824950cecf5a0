package com.sydato.persistence;

import com.sydato.persistence.guideset.guide.Guide;

/**
 * Tells whether the signed-in user may open a guide.
 */
public interface GuideAccessProvider {
    boolean currentUserHasAccess(Guide guide);
}

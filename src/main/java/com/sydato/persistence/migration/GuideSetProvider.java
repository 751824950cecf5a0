package com.sydato.persistence.migration;

import com.sydato.persistence.guideset.guide.Guide;

/**
 * Looks a guide up by product identifier.
 */
public interface GuideSetProvider {

    Guide get(String productIdentifier);
}

package com.sydato.persistence.migration;

/**
 * The ids that name one guide.
 */
public interface GuideProvider {

    int getGuideId();

    String getProductIdentifier();
}

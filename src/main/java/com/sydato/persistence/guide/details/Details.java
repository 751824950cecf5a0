package com.sydato.persistence.guide.details;

/**
 * A guide item shown on a details page (a point of interest is type 2).
 */
public interface Details {

    int getType();

    Long getId();

    Integer getGuideId();

    String getImportId();

    String getName();

    String getDescription();

    String getImageString();

    Boolean getAllowRating();

    Boolean getAllowAdd();

    Boolean getDeleted();

    String getLastUpdatedString();

    String getLocationString();

    String getLinkString();

    String getLabel();

    String getQuickInfo();
}

/*
 * Carries a guide id and an optional space uid, built either directly or from a Bundle. toBundle
 * writes them under the same keys that the Bundle constructor reads, so the two round-trip.
 * getGuide looks the guide up among the downloaded guides of that space, or of GuideSet.get() when
 * no space uid is set.
 */
package com.sydato.module_common;

import android.os.Bundle;

import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * This class encapsulate common guide data fields
 * Should be used as a parameter bean
 */

public class GuideParams extends Params {
    public static final String PARAM_SPACE_UID = "spaceUid";
    public static final String PARAM_GUIDE_ID = "guideId";

    /**
     * True only for a non-null bundle that holds the guide id key; the space uid is not checked.
     */
    public static boolean containsGuide(Bundle params) {
        return params != null && params.containsKey(PARAM_GUIDE_ID);
    }

    private final String spaceUid;
    private final int guideId;

    public GuideParams(String spaceUid, int guideId) {
        this.spaceUid = spaceUid;
        this.guideId = guideId;
    }

    /**
     * The long is narrowed to int, so values outside the int range wrap. For example, 4294967297L
     * becomes 1.
     */
    public GuideParams(String spaceUid, long guideId) {
        this(spaceUid, (int)guideId);
    }

    public GuideParams(long guideId) {
        this(null, (int)guideId);
    }

    /**
     * The bundle must not be null. A missing guide id reads as 0, and a missing space uid as null,
     * which makes getGuide use the default set.
     */
    public GuideParams(Bundle args) {
        spaceUid = args.getString(PARAM_SPACE_UID, null);
        guideId = args.getInt(PARAM_GUIDE_ID);
    }

    public Guide getGuide() {
        return (spaceUid != null)
                ? GuideSet.forSpace(spaceUid).getDownloadedWithId(guideId)
                : GuideSet.get().getDownloadedWithId(guideId);
    }

    public int getGuideId() {
        return guideId;
    }

    public String getSpaceUid() {
        return spaceUid;
    }

    @Override
    public Bundle toBundle() {
        final Bundle args = new Bundle();
        args.putString(PARAM_SPACE_UID, spaceUid);
        args.putInt(PARAM_GUIDE_ID, guideId);

        return args;
    }
}

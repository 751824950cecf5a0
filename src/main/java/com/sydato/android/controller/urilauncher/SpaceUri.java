package com.sydato.android.controller.urilauncher;

import androidx.annotation.Nullable;

/**
 * Parsed form of a space link: the space's uid (null when the link names none) and the home page
 * to open (null for the default page).
 */
public class SpaceUri {

    private final String spaceUid;
    @Nullable private final String homePage;

    public SpaceUri(String spaceUid, @Nullable String homePage) {
        this.spaceUid = spaceUid;
        this.homePage = homePage;
    }

    public String getSpaceUid() {
        return spaceUid;
    }

    public boolean hasSpaceUid() {
        return spaceUid != null;
    }

    @Nullable
    public String getHomePage() {
        return homePage;
    }
}

/*
 * Turns a Guide into the HomeGuide listing model by copying its identity, flags, minimum app
 * version and time zone id, then attaching the bundle's logo.png as the icon when that file
 * exists.
 */
package com.sydato.persistence.home;

import com.sydato.models.Image;
import com.sydato.models.ImageSet;
import com.sydato.persistence.guideset.guide.Guide;

import java.io.File;

/**
 * Builds the listing model of a guide on this device.
 */
public class HomeGuideFactory {

    private static final String LOGO = "logo.png";

    public static HomeGuide utilGuideToHomeGuide(Guide guide) {
        HomeGuide homeGuide = new HomeGuide();
        homeGuide.setId(guide.getGuideId());
        homeGuide.setName(guide.getName());
        homeGuide.setProductIdentifier(guide.getProductIdentifier());
        homeGuide.setOwnerId((int) guide.getOwnerId());
        homeGuide.setPreview(guide.getIsPreview());
        homeGuide.setInviteOnly(guide.getInviteOnly());
        homeGuide.setLoginRequired(guide.getLoginRequired());
        homeGuide.setMinAppVersionAndroid(guide.getSummary().minAppVersion);
        homeGuide.setTimezone(guide.getSummary().dateTimeZone.getID());

        ImageSet icon = new ImageSet();
        File logo = guide.getBundle().getFile(LOGO);
        if (logo.isFile()) {
            // The logo has no recorded size, so it is added with width and height 0 and referenced
            // by its bundle file URI.
            icon.add(new Image(0, 0, guide.getBundle().getFileUri(LOGO).toString()));
        }
        // One set object serves as both icon and raw icon; with no logo file, both are empty.
        homeGuide.setIcon(icon);
        homeGuide.setIconRaw(icon);
        return homeGuide;
    }
}

/*
 * Handles links that open a guide's home. validateUri demands a guide id and no segments. Once the
 * guide is downloaded and accessible, getBaseIntentGuideExists opens the guide container, or an
 * SSO login splash first when moving from the current space to the target space requires it.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.StringUtil;
import com.sydato.util.router.UriLauncher;

public class HomeUriLauncher extends GuideUriLauncher {

    private static void assertNoModules(GuideUri uri) {
        if (uri.hasModules()) {
            throw new UriLauncher.ValidationException("Uri cannot contain modules.");
        }
    }

    private static void assertValidGuideId(GuideUri uri) {
        if (!uri.hasGuideId()) {
            throw new UriLauncher.ValidationException("No valid guide id found.");
        }
    }

    public HomeUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    protected Intent getBaseIntentGuideExists(GuideUri uri, Context context) {
        SpacesManager spacesManager = SpacesManager.get();
        GuideParams guideParams = new GuideParams(uri.spaceUid, uri.guideId);

        String targetSpaceUid = uri.spaceUid;

        // A link without a space uid targets the current space.
        if (StringUtil.isEmpty(targetSpaceUid)) {
            targetSpaceUid = spacesManager.getCurrentSpace().getUid();
        }
        // The SSO decision compares the current space with the target space, while guideParams
        // keeps the link's own space uid, which may be empty.
        if (spacesManager.isSsoLoginNeeded(spacesManager.getCurrentSpace(),
                spacesManager.getSpace(targetSpaceUid))) {
            return SSOLoginSplashActivity.makeIntent(context, guideParams);
        } else {
            return ContainerActivity.makeIntent(context, guideParams);
        }
    }

    /**
     * The guide id check runs before the segment check, so a link failing both reports the missing
     * id.
     */
    @Override
    protected void validateUri(GuideUri uri) {
        assertValidGuideId(uri);
        assertNoModules(uri);
    }
}

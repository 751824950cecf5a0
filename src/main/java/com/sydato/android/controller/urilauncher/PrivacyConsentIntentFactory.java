/*
 * Builds the container intent that opens a guide with its privacy prompt, passing the link's space
 * uid and guide id as GuideParams. Nothing here checks that the guide exists.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.module_common.GuideParams;

/**
 * "consent-view" links: the guide opened with its privacy consent prompt.
 */
public class PrivacyConsentIntentFactory extends ModuleIntentFactory {

    @Override
    protected Intent createBaseIntent(GuideUri uri, Context context) {
        return ContainerActivity.makePrivacyPromptIntent(context, new GuideParams(uri.spaceUid, uri.guideId));
    }
}

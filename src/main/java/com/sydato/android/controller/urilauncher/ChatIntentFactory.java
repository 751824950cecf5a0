package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.module_common.GuideParams;

/**
 * "chat" links of a guide: the user's conversations (the messages tab of the own profile).
 */
public class ChatIntentFactory extends ModuleIntentFactory {

    private static final int TAB_MESSAGES = 0;

    @Override
    protected Intent createBaseIntent(GuideUri uri, Context context) {
        Intent intent = UserProfileActivity.getIntentForNotification(context, TAB_MESSAGES);
        new GuideParams(uri.spaceUid, uri.guideId).setAsExtras(intent);
        return intent;
    }
}

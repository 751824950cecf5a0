/*
 * Opens the admin notification screen when any segment of the URI is named "admin", and the inbox
 * screen otherwise, adding the space uid and guide id as extras. The parent gets a null activity
 * class, and createBaseIntent builds its own intent without calling the parent's version.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sydato.android.admin.notifications.activity.AdminNotificationActivity;
import com.sydato.android.app.activity.InboxActivity;
import com.sydato.module_common.GuideParams;

public class MessageIntentFactory extends NewIntentFactory {

    public MessageIntentFactory() {
        super(null);
        Log.d("MessageIntentFactory", "init");
    }

    @Override
    public Intent createBaseIntent(GuideUri uri, Context context) {
        Log.d("MessageIntentFactory", "createBaseIntent");
        Intent intent;
        if (isAdminUri(uri)) {
            intent = new Intent(context, AdminNotificationActivity.class);
        } else {
            intent = new Intent(context, InboxActivity.class);
        }

        new GuideParams(uri.spaceUid, uri.guideId)
                .setAsExtras(intent);

        return intent;
    }

    private boolean isAdminUri(GuideUri uri) {
        Log.d("MessageIntentFactory", "uri: " + uri.toString());
        // Every segment is scanned, not only the last, so "admin" anywhere in the path selects the
        // admin screen.
        for (GuideUri.Segment segment : uri.modules) {
            Log.d("MessageIntentFactory", "segment name: " + segment.getName());
            if (segment.getName().equals("admin")) {
                return true;
            }
        }
        return false;
    }
}

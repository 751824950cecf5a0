/*
 * Turns a chat link into an Intent for ConversationActivity. validateInternal runs the base checks
 * plus the host and path check, parseLaunchObject gives an Android Uri, and getBaseIntent copies
 * every query parameter as a String extra under its own name.
 */
package com.sydato.chat.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.controller.urilauncher.InternalUriLauncher;
import com.sydato.chat.conversation.ConversationActivity;

/**
 * gb://chat/?user=&lt;id&gt;[&amp;guideId=&lt;id&gt;][&amp;chatContext=&lt;where from&gt;]: the conversation
 * with that user, the query as String extras.
 */
public class ChatUriLauncher extends InternalUriLauncher<Uri> {

    public ChatUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        // Beyond the base checks, the link is tested against host "chat" and an empty path.
        assertHostAndPath(uriString, "chat", "");
    }

    @Override
    protected Uri parseLaunchObject(String uriString, Context context) {
        return Uri.parse(uriString);
    }

    @Override
    protected Intent getBaseIntent(Uri uri, Context context) {
        Intent intent = new Intent(context, ConversationActivity.class);
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
        return intent;
    }
}

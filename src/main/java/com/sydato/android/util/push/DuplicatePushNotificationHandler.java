package com.sydato.android.util.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Remembers, per guide (-1 for none), the bodies of the pushes shown recently and when the last
 * one was shown, so that the same message delivered again within the time frame is not shown
 * twice. Once the time frame has passed, the remembered bodies start over.
 */
public class DuplicatePushNotificationHandler {

    private static final String PREFS_NAME = "PushMessages";
    private static final String KEY_MESSAGES = "messages_";
    private static final String KEY_LAST_TIME = "last_time_";
    private static final long ALLOWED_TIME_FRAME_MS = TimeUnit.MINUTES.toMillis(5);

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static Set<String> getMessages(Context context, int guideId) {
        return new HashSet<>(getPreferences(context).getStringSet(KEY_MESSAGES + guideId, Collections.<String>emptySet()));
    }

    public static boolean isMessageNew(Context context, int guideId, String body) {
        return !getMessages(context, guideId).contains(body);
    }

    public static boolean isLastDuplicateMessagePastAllowedTimeFrame(Context context, int guideId) {
        long lastTime = getPreferences(context).getLong(KEY_LAST_TIME + guideId, 0);
        return System.currentTimeMillis() - lastTime > ALLOWED_TIME_FRAME_MS;
    }

    public static void storePushMessagesLocally(Context context, int guideId, String body) {
        Set<String> messages = isLastDuplicateMessagePastAllowedTimeFrame(context, guideId)
                ? new HashSet<String>() : getMessages(context, guideId);
        messages.add(body);
        getPreferences(context).edit()
                .putStringSet(KEY_MESSAGES + guideId, messages)
                .putLong(KEY_LAST_TIME + guideId, System.currentTimeMillis())
                .apply();
    }
}

package com.sydato.android.util.push;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.android.util.FeedUtil;
import com.sydato.models.NaturalKey;
import com.sydato.util.ComparisonUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GbUrlLauncher {

    public static final String DEFAULT_PROTOCOL = "gb://";

    public static enum LAUNCHER {
        UNKNOWN,
        USER_PROFILE,
        NOTIFICATION_CENTER_PUSH,
        FEED_POST
    }

    /**
     * Read-only after the static block. No string can match two of the three patterns, so HashMap
     * iteration order never changes which kind is found.
     */
    public static final Map<LAUNCHER, String> LAUNCHER_PATTERN_MAP;

    static {
        Map<LAUNCHER, String> launcherMap = new HashMap<LAUNCHER, String>();
        launcherMap.put(LAUNCHER.USER_PROFILE, DEFAULT_PROTOCOL + "profile/(messages|alerts|connections)/");
        launcherMap.put(LAUNCHER.NOTIFICATION_CENTER_PUSH, DEFAULT_PROTOCOL + "profile/comment/([^/]*)/\\?guide_id=(.*)");
        launcherMap.put(LAUNCHER.FEED_POST, DEFAULT_PROTOCOL + "comment/([^/]*)/\\?guide_id=(.*)");
        LAUNCHER_PATTERN_MAP = Collections.unmodifiableMap(launcherMap);
    }

    /**
     * Uses matches(), so a pattern must cover the entire URI. A null or empty URI returns UNKNOWN
     * without compiling anything.
     */
    public static LAUNCHER getLauncher(String uri) {
        LAUNCHER launcher = LAUNCHER.UNKNOWN;
        if (!TextUtils.isEmpty(uri)) {
            for (Map.Entry<LAUNCHER, String> entry : LAUNCHER_PATTERN_MAP.entrySet()) {
                if (Pattern.compile(entry.getValue()).matcher(uri).matches()) {
                    launcher = entry.getKey();
                    break;
                }
            }
        }
        return launcher;
    }

    @Nullable
    private static Matcher getMatcher(LAUNCHER launcher, String uri) {
        Matcher
                matcher = null;
        // UNKNOWN has no map entry, so it yields a null matcher here.
        if (launcher != null && !TextUtils.isEmpty(uri) && LAUNCHER_PATTERN_MAP.containsKey(launcher)) {
            Pattern pattern = Pattern.compile(LAUNCHER_PATTERN_MAP.get(launcher));
            matcher = pattern.matcher(uri);
        }
        return matcher;
    }

    public static void launch(@NonNull final Context context, String uri) {
        final LAUNCHER launcher = getLauncher(uri);
        final Matcher matcher = getMatcher(launcher, uri);
        if (launcher != null && matcher != null) {
            // group() throws unless a match attempt has been made, so find() must run first; it
            // re-matches the URI that getLauncher already accepted.
            matcher.find();
            switch (launcher) {
                case USER_PROFILE:
                    // 0 = messages, 1 = alerts, 2 = connections
                    int initialTabToBeSelected = 0;
                    // The pattern admits only messages, alerts or connections, so one of these
                    // three branches always applies.
                    if (ComparisonUtil.equals(matcher.group(1), "messages")) {
                        initialTabToBeSelected = 0;
                    } else if (ComparisonUtil.equals(matcher.group(1), "alerts")) {
                        initialTabToBeSelected = 1;
                    } else if (ComparisonUtil.equals(matcher.group(1), "connections")) {
                        initialTabToBeSelected = 2;
                    }
                    context.startActivity(UserProfileActivity.getIntentForNotification(context, initialTabToBeSelected));
                    break;
                case NOTIFICATION_CENTER_PUSH:
                    context.startActivity(UserProfileActivity.getIntentForNotification(context,
                            1,
                            String.format("%scomment/%s/?guide_id=%s", DEFAULT_PROTOCOL, matcher.group(1), matcher.group(2))));
                    break;
                case FEED_POST:
                    // The guide id group is "(.*)", so it may hold non-digits; parseInt then
                    // throws, the error is reported and nothing opens.
                    try {
                        FeedUtil.openNotificationCenterAlert(context,
                                Integer.parseInt(matcher.group(2)), //Guide id.
                                NaturalKey.sContentTypeMap.get(NaturalKey.ContentType.COMMENT), //Comment type.
                                Integer.parseInt(matcher.group(1))); //Comment id.
                    } catch (NumberFormatException e) {
                        Crashlytics.logException(e);
                    }
                    break;
            }
        }
    }

    public static boolean matchingLauncherExists(String uri) {
        return getLauncher(uri) != LAUNCHER.UNKNOWN;
    }

}

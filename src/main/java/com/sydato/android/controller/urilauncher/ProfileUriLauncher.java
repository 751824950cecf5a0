package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.android.registration.LoginActivity;
import com.sydato.persistence.BaseSessionState;

import java.util.Arrays;
import java.util.List;

/**
 * gb://profile[/messages|/alerts|/connections]: the own profile on the named tab. Nobody is
 * signed in: the log-in screen instead (callers start it for a result).
 */
public class ProfileUriLauncher extends InternalUriLauncher<Integer> {

    /** The profile's tabs in their order. */
    private static final List<String> TABS = Arrays.asList("messages", "alerts", "connections");

    public ProfileUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        // The accepted tab names are listed both here and in TABS, so a new tab has to be added to
        // both places.
        assertHostAndPath(uriString, "profile", "", "messages", "alerts", "connections");
    }

    @Override
    protected Integer parseLaunchObject(String uriString, Context context) {
        String path = Uri.parse(uriString).getPath();
        return Math.max(0, TABS.indexOf(path == null ? "" : path.replace("/", "")));
    }

    @Override
    protected Intent getBaseIntent(Integer tab, Context context) {
        BaseSessionState session = BaseSessionState.getInstance();
        // A missing session instance counts the same as being signed out.
        if (session == null || !session.isUserLoggedIn()) {
            return new Intent(context, LoginActivity.class);
        }
        return UserProfileActivity.getIntentForNotification(context, tab);
    }
}

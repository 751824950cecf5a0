package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.feature.user.profile.edit_settings.ProfileSettingsActivity;

/**
 * gb://profile/settings (or gb://settings): the own profile's settings.
 */
public class SettingsUriLauncher extends InternalUriLauncher<Void> {

    public SettingsUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        // The profile form is tried first. If it fails, the bare settings host is checked, and the
        // ValidationException from that second check is the one that reaches the caller for any
        // other link.
        try {
            assertHostAndPath(uriString, "profile", "settings");
        } catch (ValidationException e) {
            assertHostAndPath(uriString, "settings", "");
        }
    }

    @Override
    protected Void parseLaunchObject(String uriString, Context context) {
        return null;
    }

    @Override
    protected Intent getBaseIntent(Void launchObject, Context context) {
        return new Intent(context, ProfileSettingsActivity.class);
    }
}

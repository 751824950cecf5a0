package com.sydato.persistence.buildType;

import android.content.Context;
import android.content.Intent;

/**
 * Start-up for build_type 1.
 */
public class StandaloneBuild extends Build {

    private static final String PREFS_SPLASH = "splash";
    private static final String KEY_PASSWORD_ENTERED = "password_entered";

    public StandaloneBuild(Context context) {
        super(context);
    }

    @Override
    public void initializeBuild() {
        initializeStandalone(getContext());
    }

    @Override
    public void launchApp() {
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        }
    }

    /**
     * A standalone build with a password asks for it before its guide opens, until the right
     * password has been entered (enterPassword).
     */
    public static boolean isPasswordSplashEnabled(Context context) {
        return isStandalone(context) && hasPassword(context)
                && !context.getSharedPreferences(PREFS_SPLASH, Context.MODE_PRIVATE).getBoolean(KEY_PASSWORD_ENTERED, false);
    }

    /**
     * Remembers the password as entered when isPasswordCorrect accepts it.
     *
     * @return whether it was right
     */
    public static boolean enterPassword(Context context, String password) {
        if (!isPasswordCorrect(context, password)) {
            return false;
        }
        context.getSharedPreferences(PREFS_SPLASH, Context.MODE_PRIVATE).edit().putBoolean(KEY_PASSWORD_ENTERED, true).apply();
        return true;
    }
}

package com.sydato.util.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Turns a URI string into an Intent. Each launcher accepts one kind of URI: validateInternal
 * throws ValidationException for any other, parseLaunchObject reads what the URI names and
 * getLaunchIntent builds the intent for it. The static launch and getIntent ask the launchers from
 * the LauncherProvider in their order and use the first that accepts the URI.
 */
public abstract class UriLauncher<T> {

    public interface LauncherProvider {
        UriLauncher[] getLaunchers(String url, Context context);
    }

    public static class ValidationException extends RuntimeException {
        public ValidationException(String message) {
            super(message);
        }

        public ValidationException(Throwable cause) {
            super(cause);
        }
    }

    public static class LauncherNotFoundException extends RuntimeException {
        public LauncherNotFoundException(String message) {
            super(message);
        }
    }

    private static LauncherProvider launcherProvider;

    public static void setLauncherProvider(LauncherProvider provider) {
        launcherProvider = provider;
    }

    /**
     * Starts the URI's intent.
     *
     * @return false when the matching launcher made no intent
     * @throws LauncherNotFoundException when no launcher accepts the URI
     */
    public static boolean launch(String uriString, Context context) {
        Intent intent = getIntent(uriString, context);
        if (intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * @throws LauncherNotFoundException when no launcher accepts the URI
     */
    public static Intent getIntent(String uriString, Context context) {
        UriLauncher launcher = findLauncher(uriString, context);
        if (launcher == null) {
            throw new LauncherNotFoundException("No launcher for uri: " + uriString);
        }
        return launcher.makeIntent(context);
    }

    private static UriLauncher findLauncher(String uriString, Context context) {
        if (launcherProvider == null || uriString == null) {
            return null;
        }
        for (UriLauncher launcher : launcherProvider.getLaunchers(uriString, context)) {
            if (launcher != null && launcher.isValid(context)) {
                return launcher;
            }
        }
        return null;
    }

    private final String uriString;

    protected UriLauncher(String uriString) {
        this.uriString = uriString;
    }

    public String getUriString() {
        return uriString;
    }

    private boolean isValid(Context context) {
        try {
            validateInternal(uriString, context);
            return true;
        } catch (ValidationException e) {
            return false;
        }
    }

    private Intent makeIntent(Context context) {
        return getLaunchIntent(parseLaunchObject(uriString, context), context);
    }

    /**
     * @throws ValidationException when this launcher does not take the URI
     */
    protected abstract void validateInternal(String uriString, Context context);

    protected abstract Intent getLaunchIntent(T launchObject, Context context);

    protected abstract T parseLaunchObject(String uriString, Context context);
}

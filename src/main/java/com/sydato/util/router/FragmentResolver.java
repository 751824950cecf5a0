package com.sydato.util.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.module_common.GuideParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a link inside the guide container instead of in its own activity: the link is routed
 * through UriLauncher as usual, and the provider registered for the activity class of the
 * resulting intent builds the fragment, with the intent's extras as its arguments.
 */
public class FragmentResolver {

    public static final String KEY_TITLE = "title";

    public interface FragmentProvider {
        Fragment createFragment(Bundle args);
    }

    private static final Map<String, FragmentProvider> providers = new HashMap<>();

    public static void registerProvider(Class<? extends Activity> activityClass, FragmentProvider provider) {
        providers.put(activityClass.getName(), provider);
    }

    /**
     * False also when the link cannot be routed at all.
     */
    public static boolean canResolve(String uriString, Context context) {
        try {
            return findProvider(UriLauncher.getIntent(uriString, context)) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The arguments get the guide's GuideParams when the intent carries none, and the title.
     *
     * @return null when no provider is registered for the link's activity
     */
    public static Fragment resolve(String uriString, Context context, int guideId, String title) {
        Intent intent = UriLauncher.getIntent(uriString, context);
        FragmentProvider provider = findProvider(intent);
        if (provider == null) {
            return null;
        }

        Bundle args = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        if (!GuideParams.containsGuide(args)) {
            args.putAll(new GuideParams(guideId).toBundle());
        }
        args.putString(KEY_TITLE, title);

        Fragment fragment = provider.createFragment(args);
        fragment.setArguments(args);
        return fragment;
    }

    private static FragmentProvider findProvider(Intent intent) {
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        return providers.get(intent.getComponent().getClassName());
    }
}

package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A guide's options as the organisers set them, kept per guide in shared preferences.
 */
public class GuideOptionPersistence {

    static final String FEED_POSTING_DISABLED = "feed_posting_disabled";

    private final SharedPreferences preferences;

    public GuideOptionPersistence(Context context, String productIdentifier) {
        preferences = context.getSharedPreferences("guide_options_" + productIdentifier, Context.MODE_PRIVATE);
    }

    public boolean feedPostingDisabled() {
        return preferences.getBoolean(FEED_POSTING_DISABLED, false);
    }
}

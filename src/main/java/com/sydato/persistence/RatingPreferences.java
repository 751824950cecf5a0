package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's own ratings, kept on the device so the dialog shows them before the server answers.
 */
public class RatingPreferences {

    private final SharedPreferences preferences;

    public RatingPreferences(Context context) {
        preferences = context.getSharedPreferences("ratings", Context.MODE_PRIVATE);
    }

    public int getRating(String key) {
        return preferences.getInt(key, 0);
    }

    public void setRating(String key, int rating) {
        preferences.edit().putInt(key, rating).apply();
    }
}

package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The floor-plan map last shown for one guide, so the map screen reopens on it.
 */
public class MapPreferences {

    private static final String MAP_PREFERENCES = "MAP_PREFERENCES";
    private final SharedPreferences preferences;
    private final String key;

    public MapPreferences(int guideId, Context context) {
        preferences = context.getSharedPreferences(MAP_PREFERENCES, Context.MODE_PRIVATE);
        key = "map-" + guideId;
    }

    /**
     * -1 when no map was saved for the guide.
     */
    public long getMapPreference() {
        return preferences.getLong(key, -1);
    }

    public void saveMapPreference(Long mapId) {
        preferences.edit().putLong(key, mapId).apply();
    }
}

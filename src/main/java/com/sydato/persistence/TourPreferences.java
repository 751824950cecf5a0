/*
 * Stores per-tour playback progress in a private SharedPreferences file: the current media track,
 * the current stop position and whether the user is en route to a stop. Each value is keyed by a
 * type string and an id. Keys take the form "<type>-<id>-<suffix>", so type "tour" with id 7 gives
 * "tour-7-current-media-track". The last known Location is not stored in preferences; it is kept
 * as a sticky EventBus event. Every setter commits synchronously.
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TourPreferences {

    private static final String KEY_TOUR_PREFERENCES = "KEY_TOUR_PREFERENCES";
    private final SharedPreferences preferences;

    public TourPreferences(Context context) {
        preferences = context.getSharedPreferences(KEY_TOUR_PREFERENCES, Context.MODE_PRIVATE);
    }

    private String getCurrentMediaTrackKey(String type, long id) {
        return type + '-' + id + "-current-media-track";
    }

    private String getCurrentStopPositionKey(String type, long id) {
        return type + '-' + id + "-current-stop-position";
    }

    private String getEnrouteToStopKey(String type, long id) {
        return type + '-' + id + "-enroute-to-stop";
    }

    /**
     * Returns 0 when no track was stored for this type and id.
     */
    public long getCurrentMediaTrack(String type, long id) {
        String key = getCurrentMediaTrackKey(type, id);
        return preferences.getLong(key, 0);
    }

    /**
     * Returns -1 when no position was stored, which tells callers that no stop has been reached
     * yet.
     */
    public float getCurrentStopPosition(String type, long id) {
        String key = getCurrentStopPositionKey(type, id);
        return preferences.getFloat(key, -1);
    }

    /**
     * Reads the sticky Location from the default EventBus. Null means none was posted, or the cast
     * failed.
     */
    public Location getSavedLocation() {
        try {
            return EventBus.getDefault().getStickyEvent(Location.class);
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * Defaults to true, so a stop with no saved state counts as en route.
     */
    public boolean isEnrouteToStop(String type, long id) {
        String key = getEnrouteToStopKey(type, id);
        return preferences.getBoolean(key, true);
    }

    /**
     * For each stop id, removes its position and en-route keys; the media track key is kept. Null
     * or negative ids are skipped, and an empty list changes nothing. The commit inside the loop
     * writes each stop's removals before moving to the next.
     */
    public void reset(String type, List<Long> tourStopIds) {

        SharedPreferences.Editor editor = preferences.edit();

        for (Long tourStopId : tourStopIds) {
            if (tourStopId == null || tourStopId < 0) {
                continue;
            }
            editor.remove(getCurrentStopPositionKey(type, tourStopId));
            editor.remove(getEnrouteToStopKey(type, tourStopId));
            editor.commit();
        }

    }

    /**
     * A null location is ignored, so the previous sticky location stays available.
     */
    public void saveLocation(Location location) {
        if (location != null) {
            EventBus.getDefault().postSticky(location);
        }
    }

    /**
     * commit() writes synchronously, so a read right after this call sees the new value.
     */
    public void setCurrentMediaTrack(String type, long id, long mediaTrackId) {
        SharedPreferences.Editor editor = preferences.edit();
        String key = getCurrentMediaTrackKey(type, id);
        editor.putLong(key, mediaTrackId);
        editor.commit();
    }

    public void setCurrentStopPosition(String type, long id, float position) {
        SharedPreferences.Editor editor = preferences.edit();
        String key = getCurrentStopPositionKey(type, id);
        editor.putFloat(key, position);
        editor.commit();
    }

    public void setEnrouteToStop(String type, long id, boolean enrouteToStop) {
        SharedPreferences.Editor editor = preferences.edit();
        String key = getEnrouteToStopKey(type, id);
        editor.putBoolean(key, enrouteToStop);
        editor.commit();
    }
}

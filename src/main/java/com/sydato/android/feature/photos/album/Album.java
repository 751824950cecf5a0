package com.sydato.android.feature.photos.album;

import android.content.Intent;
import android.os.Bundle;

/**
 * The album a photo screen shows: its id, its guide and the user whose photos it holds (-1 for
 * all users).
 */
public class Album {

    public static final String KEY_ALBUM_ID = "albumId";
    public static final String KEY_GUIDE_ID = "guideId";
    public static final String KEY_USER_ID = "userId";

    public final long id;
    private final int guideId;
    private final long userId;

    public Album(long id, int guideId, long userId) {
        this.id = id;
        this.guideId = guideId;
        this.userId = userId;
    }

    /**
     * Null when the extras name no album.
     */
    public static Album fromBundle(Bundle extras) {
        if (extras == null || !extras.containsKey(KEY_ALBUM_ID)) {
            return null;
        }
        return new Album(extras.getLong(KEY_ALBUM_ID), extras.getInt(KEY_GUIDE_ID), extras.getLong(KEY_USER_ID, -1L));
    }

    public void toExtras(Intent intent) {
        intent.putExtra(KEY_ALBUM_ID, id);
        intent.putExtra(KEY_GUIDE_ID, guideId);
        intent.putExtra(KEY_USER_ID, userId);
    }
}

package com.sydato.android.feature.photos.album;

import android.content.Intent;

/**
 * The album a photo screen shows: its id, its guide and the user whose photos it holds (-1 for
 * all users).
 */
public class Album {

    public static final String KEY_ALBUM_ID = "albumId";
    public static final String KEY_GUIDE_ID = "guideId";
    public static final String KEY_USER_ID = "userId";

    private final long albumId;
    private final int guideId;
    private final long userId;

    public Album(long albumId, int guideId, long userId) {
        this.albumId = albumId;
        this.guideId = guideId;
        this.userId = userId;
    }

    public void toExtras(Intent intent) {
        intent.putExtra(KEY_ALBUM_ID, albumId);
        intent.putExtra(KEY_GUIDE_ID, guideId);
        intent.putExtra(KEY_USER_ID, userId);
    }
}

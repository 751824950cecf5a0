/*
 * Builds the launch intent for the album screen from a guide URI. The parent factory's base intent
 * is extended with album extras. The album id comes from the URI parameters or, failing that, from
 * an "album" extra already on the base intent.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.controller.urilauncher.GuideUri;
import com.sydato.android.controller.urilauncher.NewIntentFactory;
import com.sydato.android.feature.photos.album.Album;
import com.sydato.android.feature.photos.album.AlbumActivity;

public class AlbumIntentFactory extends NewIntentFactory {

    private static final String KEY_ALBUM_ID = "album";

    public AlbumIntentFactory() {
        super(AlbumActivity.class);
    }

    @Override
    public Intent createBaseIntent(GuideUri uri, Context context) {
        Intent intent = super.createBaseIntent(uri, context);
        // fromUri must run after super.createBaseIntent, because its fallback reads the "album"
        // extra from that intent.
        Album album = fromUri(uri, intent);
        album.toExtras(intent);
        return intent;
    }

    private static Album fromUri(GuideUri uri, Intent intent) {
        String albumId = uri.parameters.hasKey(KEY_ALBUM_ID) ? uri.parameters.get(KEY_ALBUM_ID) : intent.getStringExtra(KEY_ALBUM_ID);

        int guideId = uri.guideId;
        long userId = -1L; // We don't have the user ID here

        // Long.parseLong throws NumberFormatException when neither source yields a numeric id, for
        // example when both give null.
        return new Album(Long.parseLong(albumId), guideId, userId);
    }

    @Override
    protected boolean castIdToString() {
        return true;
    }

    @Override
    protected String getIdString() {
        return KEY_ALBUM_ID;
    }
}

/*
 * Builds the intent that opens AlbumActivity for a photo URI and adds album extras derived from
 * the URI path. The base factory produces the intent, using the key that getIdString returns, and
 * createBaseIntent then attaches an Album whose id comes from the path segment just before the
 * last one.
 */
package com.sydato.android.feature.photos;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.controller.urilauncher.GuideUri;
import com.sydato.android.controller.urilauncher.ProductIdentifierIntentFactory;
import com.sydato.android.feature.photos.album.Album;
import com.sydato.android.feature.photos.album.AlbumActivity;

public class PhotoIntentFactory extends ProductIdentifierIntentFactory {

    public PhotoIntentFactory() {
        super(AlbumActivity.class);
    }

    @Override
    protected String getIdString() {
        return "photoId";
    }

    /**
     * Reads the id of the second-to-last path segment. For example, with three segments it reads
     * index 1. It returns -1 when there are fewer than two segments or when that segment has no
     * id.
     */
    private static int getParentId(GuideUri guideUri) {
        int segments = guideUri.modules.length;
        if (segments < 2) {
            return -1;
        }

        GuideUri.Segment parentSegment = guideUri.modules[segments - 2];
        return parentSegment.hasId() ? parentSegment.getId() : -1;
    }

    @Override
    public Intent createBaseIntent(GuideUri guideUri, Context context) {
        Intent intent = super.createBaseIntent(guideUri, context);
        // A parentId of -1 still produces an Album in the extras. It simply carries no usable
        // album id.
        int parentId = getParentId(guideUri);

        // The photo's own id travels as "photoId" (set above); the album is its parent, for all users.
        new Album(parentId, guideUri.guideId, -1L).toExtras(intent);

        return intent;
    }
}

/*
 * Maps a feed posting, feed photo or album photo to its integer id, and returns -1 for null or for
 * any other object type.
 */
package com.sydato.android.rest.util;

import com.sydato.models.AlbumPhoto;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.card.Posting;

public class ModelUtil {
    public static int getIdForObject(Object object) {
        if (object != null) {
            if (object instanceof Posting) {
                return ((Posting)object).getId();
            } else if (object instanceof Photo) {
                return ((Photo)object).getId();
            } else if (object instanceof AlbumPhoto) {
                return ((AlbumPhoto)object).getId();
            }
        }

        // Null and unsupported types both end here, so callers get the same -1 in either case.
        return -1;
    }
}

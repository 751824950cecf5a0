/*
 * Caches one user's Like records in a store named "likes:<userId>", keyed by content type string
 * and object id. Lookups start from any model object: NaturalKey gives its content type and
 * ModelUtil its id, which together rebuild the stored key. getLikeCacheForCurrentUser returns null
 * unless the session reports a logged-in user and the global current user is set, so callers must
 * handle null.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.android.rest.util.ModelUtil;
import com.sydato.models.Like;
import com.sydato.models.NaturalKey;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.cache.Cache;
import com.sydato.persistence.util.GlobalsUtil;

public class LikeCache extends Cache {

    private static final String DB_NAME = "likes";

    public LikeCache(Context context, int userId) {
        super(context, String.format("%s:%s", DB_NAME, userId));
    }

    @Override
    protected String generateKey(Object object) {
        Like like = (Like) object;
        return String.format("%s:%s", like.getContentTypeString(), like.getObjectId());
    }

    private String constructKey(NaturalKey.ContentType contentType) {
        // Maps the content type through NaturalKey.sContentTypeMap to its string, giving
        // "dbName:<type>".
        return String.format("%s:%s", dbName, NaturalKey.sContentTypeMap.get(contentType));
    }

    public static LikeCache getLikeCacheForCurrentUser(Context context) {
        LikeCache likeCache = null;
        if(BaseSessionState.getInstance().isUserLoggedIn()) {
            User user = GlobalsUtil.CURRENT_USER;
            if(user != null) {
                likeCache = new LikeCache(context, user.getId());
            }
        }

        return likeCache;
    }

    private String constructKey(Object object) {
        // Appends the object's id, producing the same "type:id" suffix that generateKey stores for
        // a Like.
        return String.format("%s:%s", constructKey(NaturalKey.getContentTypeForObject(object)), ModelUtil.getIdForObject(object));
    }

    public Like getLike(Object object) {
        if (object != null) {
            Object readObject = read(constructKey(object), Like.class);
            if(readObject != null && readObject instanceof Like) {
                return (Like) readObject;
            }
        }

        return null;
    }

    public boolean isLiked(Object object) {
        // When db is null this returns false without opening; otherwise the lookup is wrapped in
        // open and close.
        if (db != null) {
            open();

            Like like = getLike(object);

            close();
            // A missing Like or one whose liked flag is false both count as not liked.
            return like != null && like.getLiked();
        } else {
            return false;
        }
    }

    @Override
    protected int getLatestDbVersion() {
        return 0;
    }

    @Override
    protected void migrate(int oldVersion, int newVersion) {

    }

    @Override
    protected boolean shouldClearOnUpgrade() {
        return true;
    }
}

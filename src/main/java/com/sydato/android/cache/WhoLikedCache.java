/*
 * Caches, per guide, who has liked each piece of content, keyed by content type string and object
 * id, plus per-object metadata recording when that list was last checked. Reads take any model
 * object and rebuild its key from NaturalKey's content type and ModelUtil's id.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.android.rest.util.ModelUtil;
import com.sydato.models.NaturalKey;
import com.sydato.models.WhoLiked;
import com.sydato.persistence.cache.GuideSpecificCache;

public class WhoLikedCache extends GuideSpecificCache {

    private static final String DB_NAME = "who_has_liked";

    public WhoLikedCache(Context context, String guideId) {
        super(context, DB_NAME, guideId, null);
    }

    @Override
    protected String generateKey(Object object) {
        WhoLiked whoLiked = (WhoLiked) object;
        return String.format("%s:%s", whoLiked.getContentTypeString(), whoLiked.getObjectId());
    }

    private String constructKey(NaturalKey.ContentType contentType) {
        // Gives "dbName:<type>" using the string mapped for the content type.
        return String.format("%s:%s", dbName, NaturalKey.sContentTypeMap.get(contentType));
    }

    private String constructKey(Object object) {
        // Adds the object's id, matching the "type:id" form generateKey stores.
        return String.format("%s:%s", constructKey(NaturalKey.getContentTypeForObject(object)), ModelUtil.getIdForObject(object));
    }

    public long getLastTimeChecked(long objectId) {
        // Key is "last_update_check_ms:<objectId>"; a missing or non-Long value reads as 0.
        Object readObject = readMetadata(String.format("%s:%s", "last_update_check_ms", objectId));
        if (readObject != null && readObject instanceof Long) {
            return (long) readObject;
        } else {
            return 0;
        }
    }

    public WhoLiked getWhoHasLiked(Object object) {
        if (object != null) {
            Object readObject = read(constructKey(object), WhoLiked.class);
            if(readObject != null && readObject instanceof WhoLiked) {
                return (WhoLiked) readObject;
            }
        }

        return null;
    }

    public void resetLastTimeUpdated(long objectId) {
        // Writes the int 0, which is not a Long, so getLastTimeChecked then reports 0 through its
        // fallback.
        writeMetadata(String.format("%s:%s", "last_update_check_ms", objectId), 0);
    }

    public void updateLastTimeChecked(long objectId) {
        // Stores the current time in milliseconds as a Long.
        writeMetadata(String.format("%s:%s", "last_update_check_ms", objectId), System.currentTimeMillis());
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

/*
 * Models a like on some object, identified by its object id and its content type. The content type
 * is kept as the server's string and converted to and from NaturalKey.ContentType through
 * sContentTypeMap. The liked state is stored inverted, as the hidden flag.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;

/**
 *
 * Like
 *
 * The data model for the Like object
 *
 * ────────────────────────────────────────────────────────────────────────────────────────────────
 */

public class Like {

    @SerializedName("id")
    long mId;

    @SerializedName("object_id")
    long mObjectId;

    @SerializedName("content_type_name")
    String mContentType;

    @SerializedName("edited")
    long mEdited;

    /**
     * True means not liked. getLiked and setLiked invert this flag.
     */
    @SerializedName("hidden")
    boolean mHidden;

    public Like() {}

    @Override
    public boolean equals(final Object object) {
        if (object != null && Like.class.isAssignableFrom(object.getClass())) {
            final Like like = (Like) object;
            
            // The edited timestamp is left out, so two likes that differ only in edit time are
            // equal. Content types are compared by reference.
            if (
                getId() == like.getId() &&
                getObjectId() == like.getObjectId() &&
                getContentType() == like.getContentType() &&
                getLiked() == like.getLiked()
            ) {
                return true;
            }
        }
        
        return false;
    }

    public NaturalKey.ContentType getContentType() {
        // Searches the map for the key whose string equals mContentType. It returns null when
        // nothing matches, for example when mContentType is null.
        for (final NaturalKey.ContentType contentType : NaturalKey.sContentTypeMap.keySet()) {
            if (NaturalKey.sContentTypeMap.get(contentType).equals(mContentType)) {
                return contentType;
            }
        }
        
        return null;
    }

    public String getContentTypeString() {
        return mContentType;
    }
    
    public long getEdited() {
        return mEdited;
    }

    public long getId() {
        return mId;
    }

    public boolean getLiked() {
        return !mHidden;
    }
    
    public long getObjectId() {
        return mObjectId;
    }
    
    public void setContentType(final NaturalKey.ContentType contentType) {
        // A content type with no map entry stores null, and getContentType then returns null.
        mContentType = NaturalKey.sContentTypeMap.get(contentType);
    }
    
    public void setEdited(final long edited){
        mEdited = edited;
    }
    
    public void setId(final long id){
        mId = id;
    }
    
    public void setLiked(final boolean liked){
        mHidden = !liked;
    }
    
    public void setObjectId(final long objectId){
        mObjectId = objectId;
    }
    
    /**
     * Stamps edited with the current time in milliseconds. The id stays 0 until setId is called.
     */
    public Like(final long objectId, final NaturalKey.ContentType contentType, final boolean liked) {
        mObjectId = objectId;
        mContentType = NaturalKey.sContentTypeMap.get(contentType);
        mEdited = System.currentTimeMillis();
        mHidden = !liked;
    }
    
}

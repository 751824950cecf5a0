/*
 * Caches the photos of one album, each keyed by photo id, in a store whose name includes the album
 * id. updateCache stamps each photo with this album's id and, when a user is logged in, with their
 * like state from LikeCache, then replaces all stored photos. getPhotos drops null entries and
 * reverses the stored order.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.models.AlbumPhoto;
import com.sydato.persistence.cache.Cache;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AlbumPhotoCache extends Cache {

    private static final String DB_NAME = "album_photos";
    private long albumId;

    public AlbumPhotoCache(Context context, long albumId) {
        // For album 42 the store name becomes "album_photos:42", so each album gets its own
        // entries.
        super(context, String.format("%s:%s", DB_NAME, albumId));
        this.albumId = albumId;
    }

    @Override
    protected String generateKey(Object object) {
        return String.format("%s", ((AlbumPhoto) object).getId());
    }

    public AlbumPhoto getPhoto(int photoId) {
        // The read is bracketed by open and close, so this method works without the caller opening
        // the store.
        open();

        // Looks up "dbName:photoId", matching the id-based key from generateKey.
        Object o = read(String.format("%s:%s", dbName, photoId), AlbumPhoto.class);

        close();

        if(o != null && o instanceof AlbumPhoto) {
            return (AlbumPhoto) o;
        }

        return null;
    }

    public List<AlbumPhoto> getPhotos() {
        return getPhotos(false);
    }

    /**
     * Reads back the stored photos and writes them again, refreshing their like state and
     * optionally the last-checked time.
     */
    public void updateCache(boolean incrementLastChecked) {
        updateCache(getPhotos(), incrementLastChecked);
    }

    public List<AlbumPhoto> getPhotos(boolean refreshing) {
        List<AlbumPhoto> albumPhotoList = readAll(AlbumPhoto.class);
        if (albumPhotoList != null && !albumPhotoList.isEmpty()) {
            Iterator<AlbumPhoto> iterator = albumPhotoList.iterator();
            while(iterator.hasNext()) {
                // Null entries are removed before reversing, so callers never see null photos.
                if(iterator.next() == null) {
                    iterator.remove();
                }
            }
            Collections.reverse(albumPhotoList);
        }
        return albumPhotoList;
    }

    public void updateCache(List<AlbumPhoto> photoList, boolean updateLastChecked) {

        // A null or empty list returns early, so the existing cached photos are kept rather than
        // wiped.
        if(photoList == null || photoList.isEmpty()) {
            return;
        }

        // Null when no user is logged in; photos then keep whatever liked flag they already carry.
        LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(context);
        for(AlbumPhoto photo : photoList) {
            if(photo != null) {
                photo.setAlbumId(Long.valueOf(albumId).intValue());
                if(likeCache != null) {
                    photo.setIsLiked(likeCache.isLiked(photo));
                }
            }
        }
        if(likeCache != null) {
            likeCache.close();
        }

        // Clearing before the write makes the given list the complete new contents.
        deleteAll();
        write(photoList);
        if(updateLastChecked) {
            updateLastTimeChecked();
        }

        close();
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

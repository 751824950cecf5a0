/*
 * An immutable event holding the tapped album photo and its adapter position. The position is -1
 * when the tapped view's parent was not a RecyclerView.
 */
package com.sydato.android.feature.photos.album;

import com.sydato.models.AlbumPhoto;

/**
 * A photo of the album grid was tapped.
 */
public class AlbumPhotoClickedEvent {

    private final AlbumPhoto photo;
    private final int position;

    public AlbumPhotoClickedEvent(AlbumPhoto photo, int position) {
        this.photo = photo;
        this.position = position;
    }

    public AlbumPhoto getPhoto() {
        return photo;
    }

    public int getPosition() {
        return position;
    }
}

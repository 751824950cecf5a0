/*
 * Adapter for AlbumPhoto items shown as AlbumPhotoView cells inflated from the item_album_photo
 * layout. It can also drop a single photo by id from its photos list.
 */
package com.sydato.android.feature.photos.album;

import android.graphics.drawable.Drawable;

import com.sydato.android.R;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.models.AlbumPhoto;

import java.util.ArrayList;
import java.util.List;

public class AlbumRecyclerViewAdapter extends BindableAdapter<AlbumPhoto, AlbumPhotoView> {

    int blockSize;
    List<AlbumPhoto> photos = new ArrayList<>();
    Drawable placeholderDrawable;

    public AlbumRecyclerViewAdapter() {
        super(R.layout.item_album_photo);
    }

    /**
     * Scans photos for the first matching id, removes it and notifies that position. For example,
     * a match at index 4 calls notifyItemRemoved(4). An id that is not present leaves the list
     * unchanged and sends no notification.
     */
    public void removePhotoById(int photoId) {
        int indexOfPhotoToRemove = -1;
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).getId() == photoId) {
                indexOfPhotoToRemove = i;
                break;
            }
        }

        if (indexOfPhotoToRemove >= 0) {
            photos.remove(indexOfPhotoToRemove);
            notifyItemRemoved(indexOfPhotoToRemove);
        }
    }
}

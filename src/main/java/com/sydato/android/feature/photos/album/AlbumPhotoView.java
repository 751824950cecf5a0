/*
 * A grid cell that shows an album photo, loaded from its url with Picasso and center-cropped. A
 * tap posts the bound photo and its position to the default EventBus. bindObject must run before
 * any tap, otherwise the event carries a null photo.
 */
package com.sydato.android.feature.photos.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.sydato.bindableadapter.Bindable;
import com.sydato.models.AlbumPhoto;

import de.greenrobot.event.EventBus;

/**
 * One photo of the album grid; a tap posts AlbumPhotoClickedEvent with its position.
 */
public class AlbumPhotoView extends AppCompatImageView implements Bindable<AlbumPhoto> {

    private AlbumPhoto photo;

    public AlbumPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setOnClickListener(v -> {
            ViewParent parent = getParent();
            // The position is looked up when the tap happens, not when the photo is bound, so it
            // reflects the adapter's current order. When the parent is not a RecyclerView the
            // position is -1.
            int position = parent instanceof RecyclerView ? ((RecyclerView) parent).getChildAdapterPosition(this) : -1;
            EventBus.getDefault().post(new AlbumPhotoClickedEvent(photo, position));
        });
    }

    @Override
    public void bindObject(AlbumPhoto photo) {
        this.photo = photo;
        setContentDescription(String.valueOf(photo.getId()));
        // Each bind starts a new Picasso load into this view, so a recycled cell shows the latest
        // bound photo's url.
        Picasso.with(getContext()).load(photo.getUrl()).into(this);
    }

}

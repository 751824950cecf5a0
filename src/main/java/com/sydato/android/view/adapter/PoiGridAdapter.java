/*
 * Grid version of PoiAdapter: it inflates card cells, delegates the checkmark to PoiGridItemView,
 * and loads thumbnails with Picasso, cropped to the cell with rounded top corners. Rows without a
 * thumbnail, or a query without any, get a tinted placeholder tile instead.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.model.PoiItem;
import com.sydato.android.util.RoundedTopTransformation;
import com.sydato.android.view.PoiGridItemView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.PoiQuery;
import com.sydato.ui.util.DrawableUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PoiGridAdapter extends PoiAdapter {

    /**
     * Corner radius in pixels from base_corner_radius; getDimensionPixelSize rounds it to a whole
     * pixel.
     */
    private int radius = 0;

    public PoiGridAdapter(Context context, String guideId, GuideDatabase db, PoiQuery poiQuery, GuideBundle bundle, ActionModeListener actionModeListener) {
        super(context, guideId, db, poiQuery, bundle, actionModeListener);
        this.radius = context.getResources().getDimensionPixelSize(R.dimen.base_corner_radius);
    }

    @Override
    protected View createView(final ViewGroup parent) {
        final View view = inflater.inflate(R.layout.pois_cell, parent, false);
        final ItemView itemView = new ItemView(view);
        return itemView.view;
    }

    /**
     * The cast requires the root view of pois_cell to be a PoiGridItemView.
     */
    @Override
    protected void setCheckmarkVisibility(final PoiItem poiItem, final ItemView view) {
        ((PoiGridItemView)view.view).setCheckmarkVisibility(poiItem, isTodoAdded(poiItem.getPoiId()), isActionModeShown());
    }

    @Override
    protected void setThumbnail(final PoiItem poiItem, final ItemView view) {
        final ImageView thumbnail = view.thumbnail;

        String poiThumbnail = poiItem.getPoiThumbnail();

        // show empty thumbnail tile if thumbnail doesn't exist
        if (!thumbnailsExist || TextUtils.isEmpty(poiThumbnail)) {
            // Cancels any pending load for this recycled view; otherwise an earlier request could
            // finish later and overwrite the placeholder.
            Picasso.with(context.getApplicationContext()).cancelRequest(thumbnail);
            thumbnail.setBackgroundResource(R.drawable.photo_placeholder_bgd);
            // The cast assumes the placeholder background resolves to a GradientDrawable.
            // getCurrent picks the active drawable when the resource is a state or level list.
            GradientDrawable shape = (GradientDrawable) thumbnail.getBackground().getCurrent();
            shape.setColor(ColorUtil.darkenColorByAmount(
                    context.getResources().getColor(R.color.card_bgd),
                    0.05F,
                    true));
            thumbnail.setImageDrawable(DrawableUtil.createVectorDrawable(context,
                    R.drawable.empty_thumbnail_large,
                    R.color.card_icon_secondary));
            thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            return;
        }

        // load the image
        final Uri poiThumbUri = getThumbnailUri(poiThumbnail);
        RequestCreator requestCreator = Picasso.with(context.getApplicationContext()).load(poiThumbUri);
        // fit waits until the view is laid out and sizes the image to it, and centerCrop fills the
        // cell, cropping what overflows.
        requestCreator.fit();
        requestCreator.centerCrop();

        RoundedTopTransformation transformation = new RoundedTopTransformation(radius, 0);
        requestCreator.transform(transformation);

        requestCreator.into(thumbnail);
    }

}

/*
 * setSpace picks the widest image of the icon set and loads its URL with Picasso into this view.
 * With no images it cancels any pending load and clears the view. The cache flag is read when
 * setSpace runs, so setCache must be called first to affect a load.
 */
package com.sydato.android.spaces.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.sydato.models.Image;
import com.sydato.persistence.Space;

/**
 * A space's icon: the largest image of its icon set. Without the cache a changed icon shows at
 * once.
 */
public class SpaceIconView extends ImageView {

    private boolean cache = true;

    public SpaceIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public void setSpace(Space space) {
        Image largest = null;
        if (space.getIconImage() != null) {
            for (Image image : space.getIconImage()) {
                // The strict comparison keeps the first of equal widths, e.g. widths 64, 128, 128
                // pick the second image.
                if (largest == null || image.getWidth() > largest.getWidth()) {
                    largest = image;
                }
            }
        }
        if (largest == null) {
            // Cancelling first stops an earlier space's icon from arriving later over the cleared
            // view.
            Picasso.with(getContext()).cancelRequest(this);
            setImageDrawable(null);
            return;
        }
        RequestCreator request = Picasso.with(getContext()).load(largest.getUrl());
        if (!cache) {
            // With NO_CACHE, Picasso neither reads nor stores the image in its memory cache.
            request.memoryPolicy(MemoryPolicy.NO_CACHE);
        }
        request.into(this);
    }
}

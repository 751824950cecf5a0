/*
 * Picks the widest image in a set and loads it with Picasso.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.sydato.models.Image;
import com.sydato.models.ImageSet;

/**
 * Shows the largest image of an image set.
 */
public class ImageSetImageView extends ImageView {

    public ImageSetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSet(ImageSet imageSet) {
        Image largest = null;
        if (imageSet != null) {
            for (Image image : imageSet) {
                // Width alone decides; on a tie the earlier image is kept.
                if (largest == null || image.getWidth() > largest.getWidth()) {
                    largest = image;
                }
            }
        }
        if (largest == null) {
            // With nothing to show, any pending load is cancelled so it cannot later fill this
            // view, and the old image is cleared.
            Picasso.with(getContext()).cancelRequest(this);
            setImageDrawable(null);
        } else {
            Picasso.with(getContext()).load(largest.getUrl()).into(this);
        }
    }
}

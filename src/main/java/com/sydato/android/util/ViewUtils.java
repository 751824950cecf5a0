package com.sydato.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * Image loading into views.
 */
public class ViewUtils {

    /**
     * Loads the url into the image view (from the view's context when none is given); an empty url
     * hides the view when hideWhenEmpty is set. fit centre-crops to the view's size.
     */
    public static void setImage(Context context, ImageView imageView, String url, boolean hideWhenEmpty, boolean fit,
                                Transformation transformation) {
        if (TextUtils.isEmpty(url)) {
            if (hideWhenEmpty) {
                imageView.setVisibility(View.GONE);
            }
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        RequestCreator request = Picasso.with(context != null ? context : imageView.getContext()).load(url);
        if (fit) {
            request.fit().centerCrop();
        }
        if (transformation != null) {
            request.transform(transformation);
        }
        request.into(imageView);
    }
}

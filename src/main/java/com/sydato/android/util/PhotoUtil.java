package com.sydato.android.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.sydato.android.R;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.models.feed.card.Post;
import com.sydato.ui.util.ColorUtil;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * Loading a post's photo, and the ids of the photo posts whose upload is running.
 */
public class PhotoUtil {

    private static final Set<Integer> photoPostUploadProgressSet = new HashSet<>();

    public static synchronized boolean isIdInPhotoPostUploadProgressSet(int postId) {
        return photoPostUploadProgressSet.contains(postId);
    }

    public static synchronized void setIdToPhotoPostUploadProgressSet(int postId) {
        photoPostUploadProgressSet.add(postId);
    }

    public static synchronized void removeIdFromPhotoPostUploadProgressSet(int postId) {
        photoPostUploadProgressSet.remove(postId);
    }

    /**
     * The secondary icon background darkened by the placeholder amount.
     */
    public static int getDarkImageBackgroundColor(Context context) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(R.dimen.image_placeholder_bgd_darken_amount, value, true);
        return ColorUtil.darken(context.getResources().getColor(R.color.app_bgd_icon_secondary), value.getFloat());
    }

    /**
     * Loads the uploaded photo into the (hidden) image view and fades it in; either way the feed is
     * then told the uploaded post replaces the local one.
     */
    public static void loadPhotoWithAnimation(Context context, String url, int placeholderColor, final ImageView imageView,
                                              final Post post, final Integer tempPostId, final Post oldPost) {
        Picasso.with(context).load(url).placeholder(new ColorDrawable(placeholderColor)).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                imageView.setAlpha(0f);
                imageView.setVisibility(android.view.View.VISIBLE);
                imageView.animate().alpha(1f).start();
                EventBus.getDefault().post(new FeedEvent(post, FeedEvent.EventType.UPDATED_POST, tempPostId, oldPost));
            }

            @Override
            public void onError() {
                imageView.setVisibility(android.view.View.VISIBLE);
                EventBus.getDefault().post(new FeedEvent(post, FeedEvent.EventType.UPDATED_POST, tempPostId, oldPost));
            }
        });
    }
}

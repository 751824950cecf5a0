/*
 * isLiked and getLikeCount read the current user's LikeCache. like changes everything locally
 * before the request is sent: the cache, the model, the heart, the count, the feed card and the
 * events. If the server gives a non-success response or the call fails, undoLike writes the
 * opposite like and restores the earlier count through the same steps. The views passed in are
 * therefore touched again from the request's callbacks.
 */
package com.sydato.android.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.cache.FeedCache;
import com.sydato.android.cache.LikeCache;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.messaging.event.LikeUpdatedEvent;
import com.sydato.android.rest.api.LikeApi;
import com.sydato.android.rest.util.ModelUtil;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.Like;
import com.sydato.models.NaturalKey;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Posting;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.ToastUtil;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's likes: read from the LikeCache, and a like or unlike kept in the cache at
 * once and sent to the server.
 */
public class LikeUtil {

    public static boolean isLiked(Context context, Object object) {
        LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(context);
        // A null cache counts as not liked.
        return likeCache != null && likeCache.isLiked(object);
    }

    /**
     * The server's count, but at least one while the user's own like is in the cache.
     */
    public static int getLikeCount(Context context, Object object) {
        // Types other than Photo, AlbumPhoto and Posting start from zero, so only a cached like
        // can make them show 1.
        int count = 0;
        if (object instanceof Photo) {
            count = ((Photo) object).getLikeCount();
        } else if (object instanceof AlbumPhoto) {
            count = ((AlbumPhoto) object).getLikeCount();
        } else if (object instanceof Posting) {
            count = ((Posting) object).getLikeCount();
        }
        // E.g. a photo with server count 0 that the cache marks liked gives 1, and a count of 5
        // stays 5.
        return Math.max(count, isLiked(context, object) ? 1 : 0);
    }

    public static void updateHeartDrawable(ImageView heart, Object likeable) {
        // The heart follows the cache, not the model, so the cache must already hold the new like
        // when this is called.
        heart.setImageResource(isLiked(heart.getContext(), likeable) ? R.drawable.ic_heart_filled : R.drawable.ic_heart_outline);
    }

    public static void setLikeCount(TextView countText, Object likeable, int likeCount) {
        // A count of zero shows an empty label rather than "0".
        countText.setText(likeCount > 0 ? String.valueOf(likeCount) : "");
    }

    /**
     * Only Photo and Posting models are written to; other objects are left as they are.
     */
    private static void setModelLikeCount(Object likeable, int likeCount) {
        if (likeable instanceof Photo) {
            ((Photo) likeable).setLikeCount(likeCount);
        } else if (likeable instanceof Posting) {
            ((Posting) likeable).setLikeCount(likeCount);
        }
    }

    /**
     * Toggles the user's like of a photo or posting: the count and heart change at once, the card
     * is rewritten to the feed cache, and the like goes to the server. From the gallery the feed
     * also hears of it, to update the post that holds the photo.
     */
    public static void like(View view, final Object likeable, final NaturalKey.ContentType contentType, final ImageView heart, final TextView countText,
                            final FeedCard card, final boolean fromGallery) {
        final Context context = view.getContext();
        LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(context);
        // With no cache the user only sees the toast; no state, view or request changes.
        if (likeCache == null) {
            ToastUtil.showToastBottom(context, R.string.LOGIN_TO_LIKE);
            return;
        }

        // The new state is the opposite of what the cache holds now.
        final boolean liked = !likeCache.isLiked(likeable);
        // Kept as it was before the toggle so undoLike can restore it exactly.
        final int previousCount = getLikeCount(context, likeable);
        // E.g. 3 becomes 4 on a like, and an unlike from 0 stays at 0 instead of -1.
        int likeCount = Math.max(0, previousCount + (liked ? 1 : -1));
        Like like = new Like(ModelUtil.getIdForObject(likeable), contentType, liked);
        // Each write is wrapped in open and close.
        likeCache.open();
        likeCache.write(like);
        likeCache.close();

        // The model changes before the feed card is written below.
        setModelLikeCount(likeable, likeCount);
        if (likeable instanceof Posting) {
            ((Posting) likeable).setLiked(liked);
        }
        updateHeartDrawable(heart, likeable);
        setLikeCount(countText, likeable, likeCount);

        // The card is stored only while a guide is set, in the feed cache named by that guide's
        // product identifier.
        if (card != null && GlobalsUtil.GUIDE != null) {
            FeedCache feedCache = new FeedCache(context, GlobalsUtil.GUIDE.getProductIdentifier());
            feedCache.write(card);
            feedCache.close();
        }
        if (fromGallery && likeable instanceof Photo) {
            // Only likes made from the gallery on a Photo post a FeedEvent.
            EventBus.getDefault().post(new FeedEvent((Photo) likeable, null, liked));
        }
        EventBus.getDefault().post(new LikeUpdatedEvent());

        // The like goes out with the session token held by BaseSessionState.
        RetrofitProvider.newBuilderApi(LikeApi.class)
                .like(BaseSessionState.getInstance().getData(), like)
                .enqueue(new Callback<Like>() {
                    @Override
                    public void onResponse(Call<Like> call, Response<Like> response) {
                        // A successful response changes nothing, because local state already
                        // matches it.
                        if (!response.isSuccessful()) {
                            undoLike(context, likeable, contentType, liked, previousCount, heart, countText, card, fromGallery);
                            ToastUtil.showToastBottom(context, R.string.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<Like> call, Throwable t) {
                        // A network failure rolls back the same way as an error response.
                        undoLike(context, likeable, contentType, liked, previousCount, heart, countText, card, fromGallery);
                        ToastUtil.showToastBottom(context, R.string.ERROR);
                    }
                });
    }

    /**
     * Mirrors the steps of like with the opposite state: the cache, the model, the views, the feed
     * card and the events all go back.
     */
    private static void undoLike(Context context, Object likeable, NaturalKey.ContentType contentType, boolean liked,
                                 int previousCount, ImageView heart, TextView countText, FeedCard card, boolean fromGallery) {
        // The cache is fetched again and may be null by now; then only the model, views, card and
        // events are restored.
        LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(context);
        if (likeCache != null) {
            likeCache.open();
            likeCache.write(new Like(ModelUtil.getIdForObject(likeable), contentType, !liked));
            likeCache.close();
        }
        // The saved count is restored rather than recomputed, e.g. 3 went to 4 and returns to 3.
        setModelLikeCount(likeable, previousCount);
        if (likeable instanceof Posting) {
            ((Posting) likeable).setLiked(!liked);
        }
        updateHeartDrawable(heart, likeable);
        setLikeCount(countText, likeable, previousCount);

        if (card != null && GlobalsUtil.GUIDE != null) {
            FeedCache feedCache = new FeedCache(context, GlobalsUtil.GUIDE.getProductIdentifier());
            feedCache.write(card);
            feedCache.close();
        }
        if (fromGallery && likeable instanceof Photo) {
            EventBus.getDefault().post(new FeedEvent((Photo) likeable, null, !liked));
        }
        EventBus.getDefault().post(new LikeUpdatedEvent());
    }
}

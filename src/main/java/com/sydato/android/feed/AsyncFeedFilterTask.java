package com.sydato.android.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.models.feed.FeedAdapterItem;
import com.sydato.models.feed.card.CheckIn;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.JoinTheFun;
import com.sydato.models.feed.card.Photos;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaves out, in the background, the cards the user can't use: a check-in card when nobody is
 * signed in or the user is already attending, the My Schedule card while that schedule is empty, a
 * photo card without photos and the join-the-fun card when the guide has no album.
 */
public class AsyncFeedFilterTask extends AsyncTask<Void, Void, List<? super FeedCard>> {

    private final List<? super FeedCard> feedCards;
    private final Context context;

    public AsyncFeedFilterTask(List<? super FeedCard> feedCards, Context context) {
        this.feedCards = feedCards;
        this.context = context;
    }

    @Override
    protected List<? super FeedCard> doInBackground(Void... voids) {
        boolean hasAlbums = !PhotoAlbumUtil.getGuideAlbumIds(context).isEmpty();
        List<FeedCard> filtered = new ArrayList<>();
        for (Object object : feedCards) {
            FeedCard card = (FeedCard) object;
            if (card == null
                    || card instanceof CheckIn && (!BaseSessionState.getInstance().isUserLoggedIn() || GlobalsUtil.GUIDES_ATTENDING.contains(GlobalsUtil.GUIDE_ID))
                    || card.getCardViewType() == FeedAdapterItem.MY_SCHEDULE && FeedUtil.getMyScheduleSessionIds().isEmpty()
                    || card instanceof Photos && (((Photos) card).getPhotos() == null || ((Photos) card).getPhotos().isEmpty())
                    || card instanceof JoinTheFun && !hasAlbums) {
                continue;
            }
            filtered.add(card);
        }
        return filtered;
    }
}

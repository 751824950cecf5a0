/*
 * Shows the feed posts tagged with one schedule session, on top of FeedFragment's list, adapter
 * and event handling. onCreate resolves the guide and, when it has a product identifier, a
 * per-session cache. The initial load and pull to refresh use that cache until its last-checked
 * time is older than UPDATE_INTERVAL_MS, and otherwise query FeedApi. A successful response
 * replaces the cache wholesale and restamps it, and locally created or deleted posts update both
 * list and cache. With no cache, the initial load always goes to the network and pull to refresh
 * only ends the refresh.
 */
package com.sydato.android.schedule.details.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.cache.FeedCache;
import com.sydato.android.cache.FeedSessionDiscussionCache;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.feed.ui.FeedFragment;
import com.sydato.android.feed.ui.FeedItemAdapter;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.response.GetFeedResponse;
import com.sydato.models.NaturalKey;
import com.sydato.models.feed.FeedAdapterItem;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.ui.recyclerview.LinearLayoutManagerWithCustomScrollers;
import com.sydato.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SessionDiscussionFragment extends FeedFragment {
    private Guide mGuide;
    private long mSessionId;
    /**
     * Holds -1 until onCreate reads the real id from the arguments.
     */
    private long mGuideId = -1;
    private FeedApi api;
    /**
     * Null when no guide or no product identifier was found; every cache step checks for that.
     */
    protected FeedSessionDiscussionCache mFeedSessionDiscussionCache;

    public static SessionDiscussionFragment newInstance(long sessionId, long guideId) {
        final SessionDiscussionFragment sessionDiscussionFragment = new SessionDiscussionFragment();
        final Intent intent = new Intent();
        // Both ids are stored as Strings and read back with Util.getLong in onCreate.
        intent.putExtra("sessionId", String.valueOf(sessionId));
        intent.putExtra("guideId", String.valueOf(guideId));
        final GuideParams guideParams = new GuideParams(guideId);
        guideParams.setAsExtras(intent);
        sessionDiscussionFragment.setArguments(intent.getExtras());

        return sessionDiscussionFragment;
    }

    @Override
    protected void initializeRestClient() {
        // Builds the Retrofit FeedApi that getFeedItems calls.
        api = RetrofitProvider.newBuilderApi(FeedApi.class);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSessionId = Util.getLong(getArguments(), "sessionId");
        mGuideId = Util.getLong(getArguments(), "guideId");

        // The global guide is reused only when it belongs to this guide id; otherwise it is
        // resolved from GuideParams, and the null check below covers a guide that is not found.
        if (GlobalsUtil.GUIDE == null || (GlobalsUtil.GUIDE != null && GlobalsUtil.GUIDE_ID != mGuideId)) {
            mGuide = new GuideParams(mGuideId).getGuide();
        } else {
            mGuide = GlobalsUtil.GUIDE;
        }

        if (mGuide != null && !TextUtils.isEmpty(mGuide.getProductIdentifier())) {
            mFeedSessionDiscussionCache = new FeedSessionDiscussionCache(getContext(), mGuide.getProductIdentifier(), mSessionId);
        }
    }

    @Override
    protected void startCreatePostActivity() {
        final Intent createPostActivityIntent = new Intent(getContext(), CreatePostActivity.class);
        createPostActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // When the session resolves, the composer receives it as a preset tag along with
        // can_modify_tag_session false; otherwise it opens with no extras.
        final GuideEvent session = GuideUtil.getSession(getContext(), getGuide(), mSessionId);
        final List<Tag> tagList = new ArrayList<>();
        if (session != null) {
            tagList.add(new Tag(NaturalKey.ContentType.SESSION, mSessionId, session.getName()));

            final Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("tags", Tag.convertToArrayList(tagList));
            bundle.putBoolean("can_modify_tag_session", false);
            createPostActivityIntent.putExtras(bundle);
        }
        getContext().startActivity(createPostActivityIntent);
    }

    @Override
    protected void handleLocalChange() {
        // Restamps the cache's last-checked time, so shouldUpdate stays false for another
        // UPDATE_INTERVAL_MS after any local change or fresh download.
        if (mFeedSessionDiscussionCache != null) {
            mFeedSessionDiscussionCache.updateLastTimeChecked();
        }
    }

    @Override
    public void onEventMainThread(final FeedEvent event) {
        switch (event.getEventType()) {
            case CREATED:
                // A new post is inserted at the top and the list snaps there; the base handler is
                // not called for this case, so list and cache are updated fully here.
                adapter.addItem(event.getFeedItem(), 1, 0);
                ((LinearLayoutManagerWithCustomScrollers) recyclerView.getLayoutManager()).snapToPosition(0);
                if (mFeedSessionDiscussionCache != null) {
                    mFeedSessionDiscussionCache.write(event.getFeedItem());
                }
                handleLocalChange();
                break;
            case DELETED:
                // The cache entry is removed first, then the base handler deals with the list.
                if (mFeedSessionDiscussionCache != null) {
                    mFeedSessionDiscussionCache.delete(event.getFeedItem());
                }
                handleLocalChange();
                super.onEventMainThread(event);
                break;
            default:
                super.onEventMainThread(event);
        }
    }

    @Override
    protected FeedCache getFeedCacheForInitialLoad() {
        // Null when there is no cache.
        return mFeedSessionDiscussionCache;
    }

    @Override
    protected void onActivityObserverResult(final int requestCode, final int resultCode, final Intent data) {

    }

    private boolean loadFromCache() {
        // True only when cached cards exist and were handed to loadCardsFromCache, so callers know
        // whether a network fetch is still needed.
        if (mFeedSessionDiscussionCache != null && mFeedSessionDiscussionCache.count() > 0) {
            loadCardsFromCache();
            return true;
        }

        return false;
    }

    private boolean shouldUpdate() {
        // Stale means strictly more than UPDATE_INTERVAL_MS since the last check; with a
        // one-minute interval, a check 60,000 ms ago is still fresh and 60,001 ms ago is stale.
        // Without a cache this is false.
        return mFeedSessionDiscussionCache != null
                && System.currentTimeMillis() - mFeedSessionDiscussionCache.getLastTimeChecked() > UPDATE_INTERVAL_MS;
    }

    @Override
    protected FeedItemAdapter createFeedItemAdapter() {
        return new FeedItemAdapter(getContext(), mGuide, false) {
            // The empty state counts as shown only when the list holds exactly one item and that
            // item is the EMPTY placeholder.
            @Override
            public boolean isEmptyViewShown() {
                // 14 is the empty view's item type
                return itemList != null
                        && itemList.size() == 1
                        && getItemViewType(0) == FeedAdapterItem.EMPTY;
            }

            @Override
            @LayoutRes
            protected int getEmptyViewLayoutResource() {
                return R.layout.view_empty_discussion;
            }
        };
    }

    @Override
    protected void getInitialItems() {
        // Order matters: a stale cache fetches without loading it first, while a fresh cache is
        // loaded and a fetch happens only if it is empty or missing. A fresh cache with three
        // cards shows those three and makes no request.
        if (shouldUpdate() || !loadFromCache()) {
            getFeedItems();
        }
    }

    @Override
    protected void onPullToRefresh() {
        // A refresh within the interval does not hit the network; it just ends the refresh.
        if (shouldUpdate()) {
            getFeedItems();
        } else {
            onFinishedSettingAllItems();
        }
    }

    protected Callback<GetFeedResponse> getFeedCallback = new Callback<GetFeedResponse>() {
        @Override
        public void onResponse(Call<GetFeedResponse> call, Response<GetFeedResponse> response) {
            // A successful body replaces the cache, is shown and restamps the cache; an empty body
            // falls back to whatever the cache holds.
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    GetFeedResponse feedCardResponse = response.body();
                    cacheFeedSessionDiscussionCards(feedCardResponse.getCards());
                    filterAndSetFeedItems(feedCardResponse.getCards());
                    handleLocalChange();
                } else {
                    loadFromCache();
                }
            } else {
                // HTTP errors and transport failures both show a toast and end the loading state.
                ToastUtil.showToastBottom(getContext(), response.message());
                onFinishedSettingAllItems();
            }
        }

        @Override
        public void onFailure(Call<GetFeedResponse> call, Throwable t) {
            ToastUtil.showToastBottom(getContext(), t.getLocalizedMessage());
            onFinishedSettingAllItems();
        }
    };

    private void cacheFeedSessionDiscussionCards(List<? super FeedCard> feedCards) {
        if (feedCards != null && mFeedSessionDiscussionCache != null) {
            // New cards are written only after the old ones were deleted, so a failed delete keeps
            // the old cache rather than mixing old and new cards.
            if (mFeedSessionDiscussionCache.deleteAll()) {
                mFeedSessionDiscussionCache.write(feedCards);
            }
        }
    }

    private void getFeedItems() {
        // Asks for posts tagged with this session under the schedule.session type, scoped by the
        // guide's product identifier; the response goes to getFeedCallback.
        api.getCommentsWithTaggedObject(mGuide != null ? mGuide.getProductIdentifier() : "", "schedule.session", mSessionId).enqueue(getFeedCallback);
    }
}

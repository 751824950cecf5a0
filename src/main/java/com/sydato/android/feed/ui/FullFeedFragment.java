/*
 * Shows the full event feed and keeps it current. Cards come from the feed cache or from FeedApi.
 * Each successful fetch is cached, filtered into the adapter and marks the cache as checked. While
 * the fragment is resumed, a FeedUpdateThread fetches the feed in the background. If its
 * card-and-comment count differs from what is shown, the cards are parked in
 * availableFeedUpdateCards and a pill appears; tapping the pill applies them and scrolls to the
 * top. Bus events for check-ins, sessions, photos and connection changes edit single cards in the
 * adapter and the cache.
 */
package com.sydato.android.feed.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.cache.FeedCache;
import com.sydato.android.feature.photos.upload.PhotoUploader;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.messaging.event.PhotoEvent;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.response.GetFeedResponse;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.attendees.ConnectionChangedEvent;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.feed.FeedAdapterItem;
import com.sydato.models.feed.card.Attendance;
import com.sydato.models.feed.card.CheckIn;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.LatestCheckIn;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.persistence.cache.Cache;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.ui.recyclerview.LinearLayoutManagerWithCustomScrollers;
import com.sydato.util.DateUtil;
import com.sydato.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FullFeedFragment extends FeedFragment {

    /**
     * Built in initializeRestClient and shared by the callback-based fetch in getFeedItems and the
     * blocking fetch on the update thread.
     */
    protected FeedApi api;
    /**
     * The current background checker: a new one starts on each onResume and in
     * restartFeedUpdateThread, and onPause interrupts it.
     */
    protected FeedUpdateThread feedUpdateThread;
    protected ComponentButton updatePill;
    /**
     * Written by the update thread and read on the main thread, hence volatile. It holds the newer
     * feed until the pill is tapped or hidden.
     */
    protected volatile List<? super FeedCard> availableFeedUpdateCards;
    protected PhotoUploader photoUploader;
    /**
     * The most recent pill-tap task; it is cancelled before a new one starts and again in onPause.
     */
    protected AsyncTask<Void, Void, Void> asyncTaskFeedUpdate;

    /**
     * Receives the result of the asynchronous fetch started by getFeedItems.
     */
    protected Callback<GetFeedResponse> getFeedCallback = new Callback<GetFeedResponse>() {
        @Override
        public void onFailure(Call<GetFeedResponse> call, Throwable t) {
            onApiCallFailure(t.getLocalizedMessage());
        }

        @Override
        public void onResponse(Call<GetFeedResponse> call, Response<GetFeedResponse> response) {
            if (response.isSuccessful()) {
                // A successful reply with no body only ends the loading state; nothing is cached
                // or replaced.
                if (response.body() != null) {
                    GetFeedResponse getFeedResponse = response.body();
                    cacheFeedCards(getFeedResponse.getCards());
                    filterAndSetFeedItems(getFeedResponse.getCards());
                    // Runs after the cards are set, so the last-checked time reflects this fetch
                    // and any pending pill is dropped.
                    handleLocalChange();
                } else {
                    onFinishedSettingAllItems();
                }
            } else {
                // For gated SSO clients an unauthorized reply opens the login splash. A RESULT_OK
                // for LOGIN_REQUEST_CODE comes back through onActivityObserverResult and fetches
                // again. The failure is reported in both cases.
                if (response.code() == 401 && AccountUtil.isGatedSSOClient()) {
                    SSOLoginSplashActivity.startForResultCurrentSpace(requireActivity(), LOGIN_REQUEST_CODE);
                }
                onApiCallFailure(response.message());
            }
        }
    };

    /**
     * Attached only while the pill is shown, so the pill follows the banner as the list scrolls.
     */
    protected RecyclerView.OnScrollListener updatePillOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            translateUpdatePillRelativeToBanner();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // FeedFragment releases the view in onDestroyView, so each new view gets its pill
        // listener here.
        if (contentView == null) {
            contentView = super.onCreateView(inflater, container, savedInstanceState);

            updatePill = (ComponentButton) contentView.findViewById(R.id.feedUpdatePill);
            updatePill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pill is hidden and its scroll listener detached at once, before the
                    // pending cards are applied.
                    updatePill.setVisibility(View.GONE);
                    recyclerView.setOnScrollListener(null);
                    // The volatile field is read once because the update thread may replace it
                    // while the task runs, and the task must apply and clear the same list.
                    final List<? super FeedCard> updateCards = availableFeedUpdateCards;
                    if (updateCards != null) {
                        // Only one apply task runs at a time.
                        cancelAsyncTaskFeedUpdate();
                        asyncTaskFeedUpdate = new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                cacheFeedCards(updateCards);
                                // A copy is handed on so that clearing the pending list on the
                                // next line does not empty the items just set.
                                filterAndSetFeedItems((new ArrayList<>(updateCards)));
                                updateCards.clear();
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                LinearLayoutManagerWithCustomScrollers linearLayoutManagerWithCustomScrollers =
                                        (LinearLayoutManagerWithCustomScrollers) recyclerView.getLayoutManager();
                                // Snaps to the top so the newly applied cards are in view.
                                linearLayoutManagerWithCustomScrollers.snapToPosition(0);
                            }
                        };
                        asyncTaskFeedUpdate.execute();
                    }
                }
            });
        }
        return contentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One uploader per fragment instance, used by the JOIN_THE_FUN event and the photo picker
        // result.
        photoUploader = new PhotoUploader(-1L);
    }

    @Override
    protected void initializeRestClient() {
        api = RetrofitProvider.newBuilderApi(FeedApi.class);
    }

    @Override
    public void onPause() {
        // Stops background checks while the fragment is not in front; onResume starts a fresh
        // thread.
        feedUpdateThread.interrupt();
        cancelAsyncTaskFeedUpdate();
        super.onPause();
    }

    protected void cancelAsyncTaskFeedUpdate() {
        if (asyncTaskFeedUpdate != null) {
            asyncTaskFeedUpdate.cancel(true);
        }
    }

    @Override
    protected void onActivityObserverResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login result triggers a refetch; other request codes are ignored here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == LOGIN_REQUEST_CODE) {
                getFeedItems();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only a successful photo pick is forwarded to the uploader, and every result still
            // reaches the superclass.
            if (requestCode == PhotoUploader.PICK_PHOTO_REQUEST_CODE && photoUploader != null) {
                photoUploader.handleActivityResult(requestCode, resultCode, data, this);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPullToRefresh() {
        if (feedCache != null) {
            // Refreshes are throttled. A network fetch only happens when more than
            // UPDATE_INTERVAL_MS has passed since the cache was last checked. Otherwise the
            // refresh ends at once and is tracked as skipped. Without a cache no fetch is made.
            boolean longEnoughSinceLastCheck = System.currentTimeMillis() - feedCache.getLastTimeChecked() > UPDATE_INTERVAL_MS;
            if (longEnoughSinceLastCheck) {
                getFeedItems();
                FeedUtil.trackRefresh(true);
            } else {
                FeedUtil.trackRefresh(false);
                onFinishedSettingAllItems();
            }
        } else {
            FeedUtil.trackRefresh(false);
            onFinishedSettingAllItems();
        }
        // In every branch the pending update pill is dropped, because the user has asked for fresh
        // data.
        hideUpdatePill();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void getInitialItems() {
        // A non-empty cache is shown first; only an empty or absent cache goes to the network.
        if (feedCache != null && feedCache.count() > 0) {
            loadCardsFromCache();
        } else {
            getFeedItems();
        }
    }

    @Override
    protected FeedCache getFeedCacheForInitialLoad() {
        return feedCache;
    }


    @Override
    public void onResume() {
        super.onResume();
        // wait before the first check if there is no cached feed or it was checked recently
        boolean shouldWaitInitially = feedCache == null ||
                                      feedCache.count() <= 0 ||
                                      System.currentTimeMillis() - feedCache.getLastTimeChecked() < UPDATE_INTERVAL_MS;
        // Both places that create a thread pass loop=false, so each thread makes at most one
        // background fetch after its optional wait.
        feedUpdateThread = new FeedUpdateThread(shouldWaitInitially, false);
        feedUpdateThread.start();
        FeedUtil.trackFeedView();
    }

    @Override
    public void onEventMainThread(FeedEvent event) {
        switch (event.getEventType()) {
            case CHECKED_IN:
                // The checked-in card leaves both the list and the cache before the user is added
                // to the latest check-in card.
                adapter.removeItem(event.getFeedItem());
                if (feedCache != null) {
                    feedCache.delete(event.getFeedItem());
                }
                addCurrentUserToLatestCheckinCardAndRefresh();
                break;
            case SESSION_UPDATED:
                if (adapter != null) {
                    // check for entire My Schedule card
                    if (FeedUtil.getMyScheduleSessionIds() != null && FeedUtil.getMyScheduleSessionIds().isEmpty()) {
                        adapter.removeMyScheduleItem();
                    }
                    refreshSessionCards();
                }
                break;
            case CHECK_IN_ERROR:
                // Find the index of the session card and call notify
                adapter.notifyItemChanged(adapter.findSessionCardIndex(event.getFeedItem().getCardViewType()));
                break;
            case JOIN_THE_FUN:
                // The picker only opens when the guide has at least one photo album.
                if (!PhotoAlbumUtil.getGuideAlbumIds(getContext()).isEmpty()) {
                    photoUploader.uploadPhoto(this, true);
                }
                break;

            default:
                super.onEventMainThread(event);
        }
    }

    protected void addCurrentUserToLatestCheckinCardAndRefresh() {
        // Only the first LatestCheckIn card with a non-null attendance list is changed; the loop
        // stops after it.
        List<FeedCard> cards = (List<FeedCard>) adapter.getAllObjects();
        for (FeedCard card : cards) {
            if (!(card instanceof LatestCheckIn)) {
                continue;
            }

            LatestCheckIn checkinCard = (LatestCheckIn) card;
            if (checkinCard == null || checkinCard.getAttendanceList() == null) {
                continue;
            }

            List<Attendance> attendeeList = checkinCard.getAttendanceList();

            Attendance currentUserAttendance = new Attendance();
            currentUserAttendance.setLastUpdated(DateUtil.dateToIso8601String(new Date()));
            currentUserAttendance.setAttending(true);
            currentUserAttendance.setGuideId(Long.valueOf(GlobalsUtil.GUIDE_ID).intValue());
            currentUserAttendance.setUser(new AttendeeConnection(GlobalsUtil.CURRENT_USER));

            // The current user goes first and the list is cut to three entries. Example: three
            // earlier entries plus the new one make four, and subList(0, 3) keeps the user and the
            // first two earlier entries.
            attendeeList.add(0, currentUserAttendance);
            checkinCard.setAttendanceList(attendeeList.size() > 3 ? attendeeList.subList(0, 3) : attendeeList);

            adapter.changeItem(checkinCard);

            if (feedCache != null) {
                // The cache is written too, so a later load from cache shows the same card.
                feedCache.write(checkinCard);
            }
            break;
        }
    }

    protected void refreshSessionCards() {
        List sessionCards = adapter.getAllSessionCards();
        if (sessionCards != null && !sessionCards.isEmpty()) {
            for (FeedCard card : (List<FeedCard>) sessionCards) {
                if (card != null) {
                    // A null payload rebinds each session card in full, at the index found by its
                    // view type.
                    adapter.notifyItemChanged(adapter.findSessionCardIndex(card.getCardViewType()), null);
                }
            }
        }
    }

    /**
     * Pending cards are dropped only when the pill was showing; if it was already hidden they are
     * left alone.
     */
    private void hideUpdatePill() {
        if (updatePill.getVisibility() == View.VISIBLE) {
            updatePill.setVisibility(View.GONE);
            if (availableFeedUpdateCards != null && !availableFeedUpdateCards.isEmpty()) {
                availableFeedUpdateCards.clear();
            }
        }
    }

    /**
     * Does nothing unless a checker is running. The replacement waits a full interval before
     * fetching.
     */
    protected void restartFeedUpdateThread() {
        if (feedUpdateThread != null && feedUpdateThread.isAlive()) {
            feedUpdateThread.interrupt();
            feedUpdateThread = new FeedUpdateThread(true, false);
            feedUpdateThread.start();
        }
    }

    protected void translateUpdatePillRelativeToBanner() {
        View banner = recyclerView.findViewById(R.id.feedBanner);
        // Change translationY.
        if (banner != null && banner.getVisibility() == View.VISIBLE) {
            // Places the pill just below the banner's bottom edge. Example: a banner scrolled to y
            // = -40 with height 120 gives translationY 80. Once the banner is gone or hidden, the
            // pill returns to 0.
            updatePill.setTranslationY(banner.getY() + banner.getHeight());
        } else {
            updatePill.setTranslationY(0f);
        }
    }


    public void getFeedItems() {
        Guide guide = GlobalsUtil.GUIDE;
        // Without a current guide an empty product identifier is sent; the result arrives in
        // getFeedCallback.
        api.getFeed(guide != null ? guide.getProductIdentifier() : "").enqueue(getFeedCallback);
    }


    public void onEventMainThread(PhotoEvent event) {
        switch (event.getEventType()) {
            // Only upload failures and deletions are handled; other photo event types do nothing.
            case UPLOAD_FAILURE:
                ToastUtil.showToastBottom(getContext(), R.string.UPLOAD_PHOTO_ERROR);
                break;
            case DELETED:
                if (adapter != null) {
                    List<FeedAdapterItem> feedAdapterItemList = adapter.getAllItems();

                    // An empty or absent item list needs no work.
                    if (feedAdapterItemList == null || feedAdapterItemList.isEmpty()) {
                        return;
                    }

                    for (FeedAdapterItem cachedItem : feedAdapterItemList) {
                        if (cachedItem == null || cachedItem.getObject() == null) { continue; }
                        FeedCard feedCard = (FeedCard) cachedItem.getObject();
                        if (feedCard.getCardType() != null) {
                            if (cachedItem.getObject() instanceof Post) {
                                Post feedPost = (Post) cachedItem.getObject();
                                if (feedPost.getPhoto() != null) {
                                    // A Post is removed only when both its photo id and its album
                                    // id match the deleted photo. Each match updates the adapter,
                                    // the cache and the last-checked time.
                                    if (feedPost.getPhoto().getId() == event.getPhotoId() &&
                                            feedPost.getPhoto().getAlbumId() == event.getAlbumId()) {
                                        adapter.removeItem(feedCard);
                                        if (feedCache != null) {
                                            feedCache.delete(cachedItem.getObject());
                                        }
                                        handleLocalChange();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Rebinds every check-in and latest check-in row in place at its index so the connection state
     * is redrawn; other rows are untouched.
     */
    public void onEventMainThread(ConnectionChangedEvent event) {
        List<FeedAdapterItem> adapterItems = adapter.getAllItems();
        for (int i = 0; i < adapterItems.size(); i++) {
            FeedAdapterItem item = adapterItems.get(i);
            if (item == null || item.getObject() == null) {
                continue;
            }
            if (item.getViewType() == FeedAdapterItem.CHECK_IN
                    || item.getViewType() == FeedAdapterItem.LATEST_CHECK_IN) {
                adapter.changeItem(item, i);
            }
        }
    }

    /**
     * Returns false when either list is null or their sizes differ. Otherwise each remote card is
     * compared with the local card at the same position, so the result is only true when every
     * pair has equal hashes. A null card paired with a non-null card gives false.
     */
    protected boolean cardHashesMatch(List<? super FeedCard> remoteCards, List<? super FeedCard> localCards) {
        if (remoteCards == null || localCards == null || remoteCards.size() != localCards.size()) {
            return false;
        }

        for (int i = 0; i < remoteCards.size(); i++) {
            Object remoteObject = remoteCards.get(i);
            Object localObject = localCards.get(i);
            FeedCard remoteCard = remoteObject != null ? (FeedCard) remoteObject : null;
            FeedCard localCard = localObject != null ? (FeedCard) localObject : null;
            if (!(remoteCard == null && localCard == null)) {
                if (remoteCard == null || localCard == null) {
                    return false;
                }

                // Two null hashes count as equal; otherwise both hashes must be non-null and
                // equal.
                if (!((remoteCard.getCardHash() == null && localCard.getCardHash() == null) ||
                        (remoteCard.getCardHash() != null && localCard.getCardHash() != null
                                && remoteCard.getCardHash().equals(localCard.getCardHash())))) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Detects changes by count only: the result is true when the shown cards and the fetched cards
     * give different totals from countCardsAndComments. Example: the shown cards total 7, with one
     * posting holding 2 comments. The fetch has the same cards but 3 comments on that posting,
     * giving 8, so a change is found. Edits that keep the total equal are not detected here.
     */
    protected boolean feedChangesFound(GetFeedResponse getFeedResponse) {
        boolean changesFound = false;
        if (getFeedResponse != null
                && getFeedResponse.getCards() != null
                && adapter != null
                && countCardsAndComments(adapter.getAllObjects())
                != countCardsAndComments(getFeedResponse.getCards())) {
            changesFound = true;
        }
        return changesFound;
    }

    /**
     * Each counted card adds one, and a Posting also adds its number of comments.
     */
    protected int countCardsAndComments(List<? super FeedCard> cards) {
        int count = 0;
        for (Object obj : cards) {
            if (obj == null) {
                continue;
            }

            // CheckIn cards are not counted.
            if (obj instanceof CheckIn) {
                continue;
            }

            // The My Schedule card is skipped when no sessions are scheduled, the same case in
            // which SESSION_UPDATED removes it from the adapter.
            if (FeedUtil.getMyScheduleSessionIds().isEmpty() && ((FeedCard) obj).getCardViewType() == FeedAdapterItem.MY_SCHEDULE) {
                continue;
            }

            ++count;
            if (Posting.class.isAssignableFrom(obj.getClass())) {
                Posting postingCard = (Posting) obj;
                if (postingCard.getComments() != null) {
                    count += postingCard.getComments().size();
                }
            }
        }
        return count;
    }

    /**
     * Background check for a newer feed. waitInitially delays the first fetch by
     * UPDATE_INTERVAL_MS, and loop repeats the check every interval.
     */
    protected class FeedUpdateThread extends Thread {
        boolean loop;
        boolean waitInitially;

        FeedUpdateThread(boolean waitInitially, boolean loop) {
            this.waitInitially = waitInitially;
            this.loop = loop;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(waitInitially ? UPDATE_INTERVAL_MS : 0);
                do {
                    //blocking call
                    GetFeedResponse getFeedResponse = null;
                    try {
                        // Blocking call on this thread. An unsuccessful reply has a null body and
                        // is treated as no update.
                        Response<GetFeedResponse> response = api.getFeed(GlobalsUtil.GUIDE != null
                                                                                 ? GlobalsUtil.GUIDE.getProductIdentifier() : "").execute();
                        getFeedResponse = response.body();
                    } catch (IOException e) {
                        // a failed attempt is ignored
                    }

                    if (getFeedResponse != null && feedChangesFound(getFeedResponse)) {
                        // Stored before posting to the main thread, so the pill tap sees these
                        // cards.
                        availableFeedUpdateCards = getFeedResponse.getCards();
                        // View changes are posted to the main looper: the pill is positioned, set
                        // to follow scrolls, then shown.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                translateUpdatePillRelativeToBanner();
                                recyclerView.addOnScrollListener(updatePillOnScrollListener);
                                updatePill.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    // A non-looping thread ends after one check.
                    if (!loop) {
                        return;
                    }
                    Thread.sleep(UPDATE_INTERVAL_MS);
                } while (true);
            } catch (InterruptedException ex) {
                // by onPause() or restartFeedUpdateThread()
                Log.d("FeedFragment", "update pill thread interrupted.");
            }
        }
    }

    @Override
    protected void handleLocalChange() {
        if (feedCache != null) {
            // Resetting the last-checked time pushes back the next allowed pull-to-refresh fetch
            // and the initial wait in onResume.
            feedCache.updateLastTimeChecked();
            hideUpdatePill();
        }
    }

}

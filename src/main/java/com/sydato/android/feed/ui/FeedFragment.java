/*
 * Base fragment for a scrolling feed. It builds the list, pull-to-refresh and create-post button,
 * keeps an optional card cache in step with the adapter, and leaves fetching to subclasses through
 * abstract hooks. Subclasses supply the REST client, the first load, refresh handling and the
 * cache to read at start. loadCardsFromCache reads that cache off the main thread, filterFeedItems
 * filters the cards and hands them to the adapter, and onFinishedSettingAllItems then clears the
 * loading state. EventBus events received while attached add, remove or replace cards in both the
 * adapter and the cache, then call handleLocalChange.
 */
package com.sydato.android.feed.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydato.android.R;
import com.sydato.android.cache.FeedCache;
import com.sydato.android.feed.AsyncFeedFilterTask;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.messaging.event.LikeSyncCompleted;
import com.sydato.android.messaging.event.LikeUpdatedEvent;
import com.sydato.android.messaging.event.OpenCreatePostEvent;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.PhotoUtil;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.models.feed.card.Sponsor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentSpinner;
import com.sydato.ui.ui.recyclerview.LinearLayoutManagerWithCustomScrollers;
import com.sydato.util.ToastUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class FeedFragment extends ModuleFragment {
    /**
     * Request code shared by the login screen started from openCreatePost and by onActivityResult,
     * which opens the post editor only when a result comes back OK with this code.
     */
    public static final int LOGIN_REQUEST_CODE = 11;
    protected static final String TAG = "FeedFragment";
    protected static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    protected FeedItemAdapter adapter;
    protected View contentView;
    protected RecyclerView recyclerView;
    /**
     * Set true once the cached cards include a Post. While user posting is disabled, the create
     * button is still shown when this is true.
     */
    protected boolean hasUserPost = false;
    protected View loadingOverlay;
    protected FloatingActionButton floatingActionButton;
    protected RecyclerView.LayoutManager layoutManager;
    protected SwipeRefreshLayout swipeContainer;
    protected ComponentSpinner copySpinner;
    /**
     * Card waiting to be copied. A COPY event sets it just before the spinner opens, and it is
     * cleared once the Copy entry is picked.
     */
    protected FeedCard copyFeedCard;
    protected FeedCache feedCache;
    /**
     * Only the latest cache load is kept here, so cancelAsyncTaskFeedLoad can stop it on pause or
     * when a new load starts.
     */
    protected AsyncTask<Void, Void, List<FeedCard>> asyncTaskFeedLoad;
    protected ObservableActivity observableActivity;
    protected static final boolean FILTER_FEED_ITEMS = false;

    /**
     * The spinner holds one entry, so a selection copies the pending card only when its text
     * matches the Copy string. The card is then cleared so a later selection cannot copy it again.
     */
    protected AdapterView.OnItemSelectedListener copySpinnerLister = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long itemId) {
            Object spinnerItem = parent.getSelectedItem();
            if (spinnerItem.equals(getActivity().getApplicationContext().getString(R.string.COPY))) {
                FeedUtil.copy(getActivity().getApplicationContext(), copyFeedCard);
                copyFeedCard = null;
            }
        }
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    /**
     * Forwards each activity result seen by the host's observable to the subclass, then returns
     * whatever the base observer returns.
     */
    protected final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            onActivityObserverResult(requestCode, resultCode, data);
            return super.onActivityResult(requestCode, resultCode, data);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fragment across configuration changes. Its views are
        // built again for each new activity.
        setRetainInstance(true);
        // The host must be an ObservableActivity, or this cast throws. onAttach sets the same
        // field again for each new host.
        observableActivity = (ObservableActivity) getContext();
        initializeRestClient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is released in onDestroyView, so each onCreateView builds it again with the
        // current activity's context, along with its listeners, the cache and the initial load.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.activity_feed, container, false);
            recyclerView = (RecyclerView) contentView.findViewById(R.id.feed_recycler_view);
            loadingOverlay = contentView.findViewById(R.id.loading_overlay_feed);
            floatingActionButton = (FloatingActionButton) contentView.findViewById(R.id.createPostFabButton);
            swipeContainer = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeContainer);

            layoutManager = new LinearLayoutManagerWithCustomScrollers(getContext());
            recyclerView.setLayoutManager(layoutManager);

            adapter = createFeedItemAdapter();

            recyclerView.setAdapter(adapter);
            floatingActionButton.setOnClickListener(v -> openCreatePost());
            swipeContainer.setOnRefreshListener(() -> onPullToRefresh());

            List<String> copyStringData = new ArrayList<>();
            copyStringData.add(getContext().getString(R.string.COPY));

            copySpinner = new ComponentSpinner(getContext(), ComponentSpinner.SpinnerMode.DIALOG, copyStringData);
            copySpinner.setOnItemSelectedListener(copySpinnerLister, true);

            // The cache is built only when a guide with a non-empty product identifier is loaded.
            // Otherwise feedCache stays null and every cache step below is skipped.
            if (GlobalsUtil.GUIDE != null && !TextUtils.isEmpty(GlobalsUtil.GUIDE.getProductIdentifier())) {
                feedCache = new FeedCache(getContext(), GlobalsUtil.GUIDE.getProductIdentifier());
            }

            // Subclasses start their first load here, after the adapter and cache exist.
            getInitialItems();
        }

        return contentView;
    }

    @Override
    public void onDestroyView() {
        contentView = null;
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        observableActivity = (ObservableActivity) activity;
        // Registration lasts from attach to detach, so the onEventMainThread handlers run only
        // while a host activity is attached, and EventBus delivers them on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        // Stops a pending cache load so its result is not applied while paused.
        cancelAsyncTaskFeedLoad();

        if (copySpinner != null) {
            copySpinner.dismiss();
        }

        // Closed here and reopened in onResume. The first open also happens in onResume, after
        // onCreateView has built the cache.
        if (feedCache != null) {
            feedCache.close();
        }

        // Paired with the register call in onResume, so results are forwarded only while the
        // fragment is resumed.
        observableActivity.activityObservable.unregister(activityObserver);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (feedCache != null) {
            feedCache.open();
        }

        observableActivity.activityObservable.register(activityObserver);
    }

    protected abstract void handleLocalChange();

    protected abstract void getInitialItems();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // DO NOT CALL SUPER
        if (resultCode == Activity.RESULT_OK && requestCode == LOGIN_REQUEST_CODE) {
            startCreatePostActivity();
        }
    }

    /**
     * There are three cases. If posting is disabled, a toast is shown. A gated SSO client or a
     * logged-in user goes straight to the editor. Anyone else gets a dialog whose Log in button
     * starts sign-up for a result with LOGIN_REQUEST_CODE, which onActivityResult handles.
     */
    protected void openCreatePost() {
        if (FeedUtil.isUserPostingDisabled()) {
            ToastUtil.showToastBottom(getContext(), getString(R.string.DISABLE_USER_POSTING_MESSAGE));
        } else if ((AccountUtil.isGatedSSOClient() || BaseSessionState.getInstance().isUserLoggedIn())) {
            startCreatePostActivity();
        } else {
            new AlertDialog.Builder(getContext())
                    .setMessage(getContext().getResources().getString(R.string.LOGIN_TO_CREATE_POST))
                    .setPositiveButton(R.string.LOG_IN, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SignUpForkActivity.startForResult(FeedFragment.this, LOGIN_REQUEST_CODE, "activity_feed");
                        }
                    })
                    .setNegativeButton(R.string.CANCEL, null)
                    .show();
        }
    }

    protected abstract void initializeRestClient();
    protected abstract void onPullToRefresh();
    protected abstract void onActivityObserverResult(int requestCode, int resultCode, Intent data);

    /**
     * Each branch that changes cards updates the adapter and, when present, the cache, then calls
     * handleLocalChange so the subclass can react. COPY only opens the copy spinner.
     */
    public void onEventMainThread(FeedEvent event) {
        switch (event.getEventType()) {
            case CREATED:
                adapter.addItem(event.getFeedItem(), 1, 1);
                ((LinearLayoutManagerWithCustomScrollers) recyclerView.getLayoutManager()).snapToPosition(0);

                if (feedCache != null) {
                    feedCache.write(event.getFeedItem());
                }

                handleLocalChange();
                break;

            case DELETED:
                adapter.removeItem(event.getFeedItem());

                if (feedCache != null) {
                    feedCache.delete(event.getFeedItem());
                }

                handleLocalChange();
                break;

            case UPDATED_POST:
                Posting posting = null;
                int index = -1;

                if (event.getFeedItem() != null && event.getFeedItem() instanceof Posting) {
                    posting = (Posting) event.getFeedItem();

                    // for create photo post scenario
                    if (event.getTempPostId() != null && event.getTempPostId() < -1) {
                        PhotoUtil.removeIdFromPhotoPostUploadProgressSet(event.getTempPostId());

                        if (feedCache != null) {
                            feedCache.delete(event.getOldFeedItem());
                        }
                    }
                } else {

                    // for photo like scenario from Gallery
                    if (feedCache != null && (event.getPhoto() != null || event.getAlbumPhoto() != null)) {
                        // The id comes from the photo when present, else from the album photo. The
                        // check above ensures one of them is non-null.
                        FeedCard cachedCard = feedCache.getPosting((event.getPhoto() != null) ? event.getPhoto().getId() : event.getAlbumPhoto().getId());

                        if (cachedCard != null && cachedCard instanceof Posting) {
                            posting = (Posting) cachedCard;
                            posting.setLiked(event.isPhotoLiked());

                            if (posting instanceof Post && ((Post) posting).getPhoto() != null) {
                                ((Post) posting).getPhoto().setLikeCount(event.getPhoto() != null ? event.getPhoto().getLikeCount() : event.getAlbumPhoto().getLikeCount());
                                FeedUtil.updateFeedCache(getContext(), posting);
                            }
                        }
                    }
                }

                if (posting != null) {
                    // In the photo-post case the row is looked up by the temporary id, so that row
                    // is replaced by the final posting. Otherwise it is looked up by the posting's
                    // own id. For example, tempPostId -5 finds the row under -5, while null or -1
                    // finds it under posting.getId(). If no row matches (-1), the adapter is left
                    // unchanged.
                    index = adapter.findPostItemIndex(
                        event.getTempPostId() != null && event.getTempPostId() < -1 ? event.getTempPostId() : posting.getId());

                    if (index != -1) {
                        adapter.changeItem(posting, posting.getCardViewType(), index);
                    }
                }

                handleLocalChange();
                break;

            case COPY:
                if (event.getFeedItem() != null) {
                    copyFeedCard = event.getFeedItem();
                    // Opening the spinner lets the user pick Copy, and copySpinnerLister then
                    // copies copyFeedCard.
                    copySpinner.performClick();
                }
                break;
        }
    }

    protected void startCreatePostActivity() {
        Intent intent = new Intent(getContext(), CreatePostActivity.class);
        // The editor is started from the context and not for a result, so this fragment gets
        // nothing back from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getContext().startActivity(intent);
    }

    // Cancels the pending feed load task
    protected void cancelAsyncTaskFeedLoad() {
        if (asyncTaskFeedLoad != null) {
            asyncTaskFeedLoad.cancel(true);
        }
    }

    /**
     * Replaces the whole cache. Cards are written only after deleteAll reports success, so a null
     * list, a missing cache or a failed delete leaves the old cache untouched.
     */
    protected void cacheFeedCards(List<? super FeedCard> feedCards) {
        if (feedCards != null && feedCache != null && feedCache.deleteAll()) {
            feedCache.write(feedCards);
        }
    }

    protected FeedItemAdapter createFeedItemAdapter() {
        return new FeedItemAdapter(getContext(), getGuide());
    }

    /**
     * Clears the loading and refresh state as onFinishedSettingAllItems does and shows the error
     * as a toast when a context is still present. An empty adapter is then given a null list, as
     * filterFeedItems does when it gets no cards.
     */
    protected void onApiCallFailure(String errorMsg) {
        loadingOverlay.setVisibility(View.GONE);

        if (FeedUtil.isUserPostingDisabled() && !hasUserPost) {
            floatingActionButton.setVisibility(View.GONE);
        } else {
            floatingActionButton.setVisibility(View.VISIBLE);
        }

        swipeContainer.setRefreshing(false);
        if (getContext() != null) {
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }

        if (adapter.getItemCount() == 0) {
            adapter.setAllItems(null);
        }
    }

    protected abstract FeedCache getFeedCacheForInitialLoad();

    /**
     * Reads the subclass's start-up cache off the main thread and notes whether it holds a Post,
     * then hands the cards to filterAndSetFeedItems on the main thread. Any earlier load is
     * cancelled first, so only the newest result is applied.
     */
    protected void loadCardsFromCache() {
        cancelAsyncTaskFeedLoad();

        asyncTaskFeedLoad = new AsyncTask<Void, Void, List<FeedCard>>() {
            @Override
            protected List<FeedCard> doInBackground(Void... params) {
                FeedCache feedCache = getFeedCacheForInitialLoad();
                List<FeedCard> feedCards = null;

                if (feedCache != null) {
                    feedCards = feedCache.getCards();

                    for (FeedCard feedCard : feedCards) {
                        if (feedCard instanceof Post) {
                            hasUserPost = true;
                            break;
                        }
                    }
                }

                return feedCards;
            }

            @Override
            protected void onPostExecute(List<FeedCard> feedLoad) {
                // This only hides the button. onFinishedSettingAllItems later sets its final
                // visibility.
                if (FeedUtil.isUserPostingDisabled() && !hasUserPost) {
                    floatingActionButton.setVisibility(View.GONE);
                }

                filterAndSetFeedItems(feedLoad);
            }
        };

        asyncTaskFeedLoad.execute();
    }

    /**
     * Only filters here. The filter task sets the adapter's items when it finishes.
     */
    protected void filterAndSetFeedItems(List<? super FeedCard> items) {
        filterFeedItems(items);
    }

    /**
     * A null list clears the adapter at once. A non-null list is filtered off the main thread, and
     * the result replaces the adapter's items. With GUIDE_ID zero or below, or no context, the
     * method returns without changing the adapter or calling onFinishedSettingAllItems.
     */
    protected void filterFeedItems(List<? super FeedCard> feedCards) {
        if (feedCards != null) {
            if (GlobalsUtil.GUIDE_ID <= 0 || getContext() == null) {
                return;
            }

            AsyncFeedFilterTask feedFilterTask = new AsyncFeedFilterTask(feedCards, getContext().getApplicationContext()) {
                @Override
                protected void onPostExecute(List<? super FeedCard> filteredItems) {
                    adapter.setAllItems(filteredItems);
                    onFinishedSettingAllItems();
                }
            };
            feedFilterTask.execute();
        } else {
            adapter.setAllItems(null);
            onFinishedSettingAllItems();
        }
    }

    /**
     * Removes every card that is not a Sponsor from the given list in place, so only sponsor cards
     * remain. The list must be non-null and must support removal through its iterator.
     */
    protected void filterFeedItemsDebugMode(List<? super FeedCard> feedCards) {
        Iterator<? super FeedCard> it = feedCards.iterator();

        while (it.hasNext()) {
            Object feedCard = it.next();

            if (!(feedCard instanceof Sponsor)) {
                it.remove();
            }
        }
    }

    /**
     * The button is hidden only when user posting is disabled and the feed has no user Post. In
     * every other case it is shown.
     */
    protected void onFinishedSettingAllItems() {
        loadingOverlay.setVisibility(View.GONE);

        if (FeedUtil.isUserPostingDisabled() && !hasUserPost) {
            floatingActionButton.setVisibility(View.GONE);
        } else {
            floatingActionButton.setVisibility(View.VISIBLE);
        }

        swipeContainer.setRefreshing(false);
    }

    /**
     * This handler and the next two rebind every row rather than a single card.
     */
    public void onEventMainThread(LikeSyncCompleted event) {
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(LikeUpdatedEvent event) {
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(CurrentUserUpdatedEvent event) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Lets other screens start the same create-post flow as the button.
     */
    public void onEventMainThread(OpenCreatePostEvent event) {
        openCreatePost();
    }

}

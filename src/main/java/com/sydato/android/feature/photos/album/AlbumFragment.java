/*
 * Shows one album's photos in a grid. It loads them from the server when the local album cache is
 * empty, stale or a refresh is forced, and from the cache otherwise. Server results pass through
 * getAlbumCallback into setLikeInfoAndShow, which overlays the current user's like state, shows
 * the list and writes it back to the cache. A failed or bodiless response falls back to
 * refreshFromCache, which applies likes from the like cache. Both paths end in onFinishedLoading.
 * EventBus handlers, live between onAttach and onDetach, trigger reloads, deletions and gallery
 * navigation. Pending background tasks are cancelled on pause.
 */
package com.sydato.android.feature.photos.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.android.R;
import com.sydato.android.cache.AlbumPhotoCache;
import com.sydato.android.cache.LikeCache;
import com.sydato.android.feature.photos.gallery.GalleryActivity;
import com.sydato.android.feature.photos.upload.PhotoUploader;
import com.sydato.android.messaging.event.LikeSyncCompleted;
import com.sydato.android.messaging.event.PhotoEvent;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.util.LikeUtil;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.Like;
import com.sydato.module_common.Sharer;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.util.ToastUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlbumFragment extends GuideFragment {

    /**
     * Equals 300000 ms. In refresh, a cache last checked at least this long ago triggers a server
     * fetch.
     */
    static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5);
    public static final int PHOTO_UPLOAD_LOGIN_REQUEST_CODE = 13;

    AlbumRecyclerViewAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    FloatingActionButton fab;
    AppCompatActivity activity;
    GridLayoutManager layoutManager;
    PhotoApi photoApi;
    PhotoUploader photoUploader;
    /**
     * Holds the album id narrowed to int, or -1 when the arguments hold no album. It keys the
     * cache, the uploader and the API call.
     */
    int albumId;
    View emptyView;
    /**
     * This is a one-shot flag set through setTrackPhotoUpload. It is consumed by the next
     * non-empty server load and then cleared.
     */
    boolean trackPhotoUpload = false;
    /**
     * Becomes false at the first onPause. From then on, onResume reloads from the cache; the first
     * showing relies on the refresh in onViewCreated instead.
     */
    private boolean firstEntry = true;

    // Make sure we cancel any async requests still pending onPause
    AsyncTask<Void, Void, List<AlbumPhoto>> loadFromCacheTask;
    /**
     * Both task fields keep only the latest task started. That is the one onPause cancels.
     */
    AsyncTask<Void, Void, List<AlbumPhoto>> setLikeInfoAndShowTask;

    @Override
    protected Sharer.Shareable getShareable() {
        return new AlbumShareable(getContext(), albumId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handle PhotoUploader callbacks
        if(!photoUploader.handleActivityResult(requestCode, resultCode, data, this)) {
            // Handle the activity results for anything else
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object survives activity recreation, so onCreate runs once while
        // onViewCreated runs for each new view. Each new view rebuilds the adapter and refreshes
        // again.
        setRetainInstance(true);
        activity = (AppCompatActivity)getActivity();

        final Album album = Album.fromBundle(getArguments());
        // Long.valueOf(...).intValue() keeps only the low 32 bits of the album id.
        this.albumId = album != null ? Long.valueOf(album.id).intValue() : -1;

        this.photoUploader = new PhotoUploader(albumId);

        this.photoApi = RetrofitProvider.newApi(PhotoApi.class, Settings.getAPIHost(getContext()));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A retained fragment is reattached to each new activity, so the field is renewed here.
        this.activity = (AppCompatActivity)activity;
        // Registration is paired with unregister in onDetach. The onEventMainThread handlers
        // therefore only run while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The findItem check keeps a repeated menu creation from inflating the avatar item twice.
        // The item is only added when login is enabled.
        if (com.sydato.persistence.buildType.Build.isLoginEnabled(getContext()) && menu.findItem(R.id.avatarMenu) == null) {
            inflater.inflate(R.menu.avatar_menu, menu);
        }

        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.photos_swipe_container);
        recyclerView = (RecyclerView) view.findViewById(R.id.photos_recycler_view);
        fab = (FloatingActionButton) view.findViewById(R.id.photo_upload_fab);
        emptyView = view.findViewById(R.id.photo_album_empty);

        // Starts an upload through photoUploader. Its activity result comes back through
        // onActivityResult.
        fab.setOnClickListener(v -> uploadPhoto());

        setTitle();
        ActionBarUtil.setHomeButton(getContext(), activity.getSupportActionBar());

        // The FAB is made visible only when the "upload" argument is the string "true", ignoring
        // case. Otherwise it keeps the layout's visibility.
        if (canUpload()) {
            fab.setVisibility(View.VISIBLE);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        recyclerView.setHasFixedSize(true);
        // Three columns is only the starting value. The global layout listener replaces it once
        // the view width is known.
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AlbumRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);

        refresh();

        attachViewTreeObserver(view);
    }

    private void attachViewTreeObserver(final View view) {
        // The listener removes itself after its first call, so the span count is computed once per
        // created view.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int galleryWidth = view.getWidth();

                int photoAlbumItemSize = getResources().getDimensionPixelOffset(R.dimen.photo_album_item_size);

                // Fits as many fixed-size cells as the width allows. For example, a width of 1080
                // and a cell size of 300 gives 3 columns. If the width is smaller than one cell,
                // one column is kept.
                layoutManager.setSpanCount(Math.max(1, galleryWidth / photoAlbumItemSize));

                // removeOnGlobalLayoutListener exists from API 16. Older devices use the
                // deprecated method name.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    private boolean canUpload() {
        return Boolean.parseBoolean(getArguments().getString("upload"));
    }

    public void setTrackPhotoUpload(boolean trackPhotoUpload) {
        this.trackPhotoUpload = trackPhotoUpload;
    }

    void uploadPhoto() {
        photoUploader.uploadPhoto(this, true);
    }

    private void onFinishedLoading() {
        // Returns early while any of these views has not been set by onViewCreated, because loads
        // can finish on async callbacks.
        if (swipeRefreshLayout == null || emptyView == null || recyclerView == null) {
            return;
        }

        swipeRefreshLayout.setRefreshing(false);
        // Exactly one of the empty view and the grid is shown, depending on whether the adapter
        // holds any item.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);

    }

    private void refresh() {
        refresh(false);
    }

    private void refresh(boolean forceUpdate) {
        AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);
        // For example, a cache last checked 360000 ms ago gives 360000 >= 300000, so it fetches.
        // One checked 120000 ms ago reads from the cache instead, unless the cache is empty or
        // forceUpdate is true.
        boolean needsUpdate = forceUpdate || cache.count() <= 0 || (System.currentTimeMillis() - cache.getLastTimeChecked() >= UPDATE_INTERVAL_MS);
        // This cache handle is only used for the decision. Each loading path opens its own.
        cache.close();
        if (needsUpdate) {
            swipeRefreshLayout.setRefreshing(true);
            // Falls back to an empty product identifier when no guide is loaded. The result
            // arrives in getAlbumCallback.
            photoApi.getAlbum( GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "", albumId).enqueue(getAlbumCallback);
        } else {
            refreshFromCache(getContext().getApplicationContext());
        }
    }

    private void refreshFromCache(final Context context) {
        // The spinner stays on until onPostExecute reaches onFinishedLoading.
        swipeRefreshLayout.setRefreshing(true);
        loadFromCacheTask = new AsyncTask<Void, Void, List<AlbumPhoto>>() {
            @Override
            protected List<AlbumPhoto> doInBackground(Void... params) {
                // Cancellation is checked before the read, after it and for each photo, so a
                // cancel from onPause stops the work early. A null result leaves the adapter's
                // items unchanged.
                if (isCancelled()) {
                    return null;
                }

                AlbumPhotoCache photoCache = new AlbumPhotoCache(context, albumId);
                List<AlbumPhoto> cachedPhotos = photoCache.getPhotos(true);
                photoCache.close();
                // With no cached photos or no current user, the list is returned without like
                // information.
                if (isCancelled() || cachedPhotos == null || cachedPhotos.isEmpty() || GlobalsUtil.CURRENT_USER == null) {
                    return cachedPhotos;
                }

                // With no like cache for the user, the photos are shown with their stored like
                // state.
                LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(context);
                if (likeCache == null) {
                    return cachedPhotos;
                }

                for(AlbumPhoto photo : cachedPhotos) {
                    if (isCancelled()) {
                        // The like cache is closed before the loop abandons its work on
                        // cancellation.
                        likeCache.close();
                        return null;
                    }

                    Like like = likeCache.getLike(photo);
                    // Only photos that have a cached Like entry get their liked flag changed.
                    if (like != null) {
                        photo.setIsLiked(like.getLiked());
                    }
                }

                likeCache.close();

                return cachedPhotos;
            }

            @Override
            protected void onPostExecute(List<AlbumPhoto> albumPhotos) {
                super.onPostExecute(albumPhotos);
                if (!isCancelled()) {
                    // When the result is null, the grid keeps its current items, but the spinner
                    // is still stopped below.
                    if (albumPhotos != null) {
                        adapter.setItems(albumPhotos);
                    }

                    onFinishedLoading();
                }
            }
        };
        loadFromCacheTask.execute();
    }

    /**
     * Retrofit on Android delivers both callbacks on the main thread, so they may touch views and
     * start AsyncTasks directly.
     */
    Callback<List<AlbumPhoto>> getAlbumCallback = new Callback<List<AlbumPhoto>>() {
        @Override
        public void onResponse(Call<List<AlbumPhoto>> call, Response<List<AlbumPhoto>> response) {
            // An error response with no body falls back to the cache, as a failed request does.
            if (response == null || response.body() == null) {
                if (getContext() != null) {
                    refreshFromCache(getContext().getApplicationContext());
                }
                return;
            }

            List<AlbumPhoto> albumPhotos = response.body();

            if (albumPhotos != null) {

                if (!albumPhotos.isEmpty()) {
                    // Uses the first photo in the server's order for the one-shot upload tracking.
                    trackPhotoUpload(albumPhotos.get(0));
                }

                setLikeInfoAndShow(albumPhotos);
            }
        }

        @Override
        public void onFailure(Call<List<AlbumPhoto>> call, Throwable t) {
            // Does nothing when the fragment is no longer attached.
            if (getContext() != null) {
                refreshFromCache(getContext().getApplicationContext());
            }
        }
    };

    private void setLikeInfoAndShow(List<AlbumPhoto> photos) {

        if (getContext() == null) {
            return;
        }

        // The application context is captured because the task can finish after the fragment has
        // detached.
        final Context context = getContext().getApplicationContext();

        setLikeInfoAndShowTask = new AsyncTask<Void, Void, List<AlbumPhoto>>() {
            @Override
            protected List<AlbumPhoto> doInBackground(Void... params) {
                // With no photos or no current user, the server list is shown as received, with no
                // like lookup.
                if (isCancelled() || photos == null || photos.isEmpty() || GlobalsUtil.CURRENT_USER == null) {
                    return photos;
                }

                for(AlbumPhoto photo : photos) {
                    if (isCancelled()) {
                        return null;
                    }

                    if (photo != null) {
                        // Both liked state and like count come from LikeUtil and replace the
                        // values the server returned.
                        photo.setIsLiked(LikeUtil.isLiked(context, photo));
                        photo.setLikeCount(LikeUtil.getLikeCount(context, photo));
                    }
                }

                return photos;
            }

            @Override
            protected void onPostExecute(List<AlbumPhoto> albumPhotos) {
                super.onPostExecute(albumPhotos);
                if (!isCancelled()) {
                    adapter.setItems(albumPhotos);
                    // The displayed list is also written to the cache. A refresh within five
                    // minutes then reads this same data back.
                    updateCache(albumPhotos);
                    onFinishedLoading();
                }
            }
        };

        setLikeInfoAndShowTask.execute();
    }

    public void onEventMainThread(LikeSyncCompleted message) {
        // A finished like sync reloads under the normal staleness rule, so it is not forced.
        refresh();
    }

    public void onEventMainThread(CurrentUserUpdatedEvent message) {
        // A user change only rereads the cache. This reapplies like state for the new user, or
        // none when nobody is signed in.
        refreshFromCache(getContext().getApplicationContext());
    }

    public void onEventMainThread(PhotoEvent event) {
        switch (event.getEventType()) {
            case UPLOAD_SUCCESS:
                // Forces a server load after a successful upload, so the new photo appears despite
                // the five-minute window.
                refresh(true);
                break;
            case UPLOAD_FAILURE:
                ToastUtil.showToastBottom(getContext(), R.string.UPLOAD_PHOTO_ERROR);
                break;
            case DELETED:
                // DELETED events for other albums are ignored.
                if (event.getAlbumId() == albumId) {
                    // delete from cache
                    AlbumPhotoCache photoCache = new AlbumPhotoCache(getContext(), albumId);
                    // The photo is looked up by id first. The cache delete only happens when the
                    // photo is cached.
                    AlbumPhoto photoToDelete = photoCache.getPhoto(event.getPhotoId());
                    if (photoToDelete != null) {
                        photoCache.delete(photoToDelete);
                    }
                    photoCache.close();

                    // remove from UI
                    adapter.removePhotoById(event.getPhotoId());
                }
                break;
        }
    }

    private void setTitle() {
        Album album = Album.fromBundle(getArguments());
        // The name is looked up with the album id as a long, or with -1 when the arguments hold no
        // album.
        String albumName = PhotoAlbumUtil.getPhotoAlbumName(getContext(), album != null ? album.id : -1L);

        // An empty or null name hides the action bar title instead of showing a blank one.
        if (!TextUtils.isEmpty(albumName)) {
            this.activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            this.activity.getSupportActionBar().setTitle(albumName);
        } else {
            this.activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public void onEventMainThread(AlbumPhotoClickedEvent clickEvent) {
        // Opens the gallery at the clicked photo. The "index" extra carries the adapter position.
        Intent intent = GalleryActivity.newIntent(clickEvent.getPhoto().getId(), clickEvent.getPhoto().getAlbumId(), GlobalsUtil.GUIDE_ID, false, activity);
        intent.putExtra("index", clickEvent.getPosition());
        activity.startActivity(intent);
    }

    private void trackPhotoUpload(AlbumPhoto photo) {
        if (!trackPhotoUpload || photo == null) {
            return;
        }

        // The flag is cleared before dequeuing, so only one load is tracked even when no event is
        // queued.
        setTrackPhotoUpload(false);

        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("PhotoUpload");

        // Nothing is tracked when no "PhotoUpload" event was queued.
        if (event != null) {
            AnalyticsTrackerUtil.trackEvent(event.addProperty("photo_id", photo.getId())
                    .addProperty("guide_id", GlobalsUtil.GUIDE_ID), GlobalsUtil.GUIDE_OWNER_ID);
        }
    }

    private void updateCache(final List<AlbumPhoto> photos) {
        final Context context = getContext().getApplicationContext();
        // Cache writes run off the main thread. A null list clears the album's cache entirely.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                AlbumPhotoCache albumPhotoCache = new AlbumPhotoCache(context, albumId);
                if (photos != null) {

                    albumPhotoCache.updateCache(photos, true);
                    albumPhotoCache.close();
                } else {
                    albumPhotoCache.deleteAll();
                }

                albumPhotoCache.close();

                return null;
            }
        }.execute();
    }

    @Override
    public void onPause() {
        if (loadFromCacheTask != null) {
            // cancel(true) also interrupts the worker thread. The tasks poll isCancelled to stop.
            loadFromCacheTask.cancel(true);
        }

        if (setLikeInfoAndShowTask != null) {
            setLikeInfoAndShowTask.cancel(true);
        }

        this.firstEntry = false;

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!this.firstEntry) {
            // Runs only on returns after a pause, because the first display is already loading
            // from onViewCreated.
            refreshFromCache(this.activity);
        }
    }
}

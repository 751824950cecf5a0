/*
 * Shows album photos one at a time. They come from AlbumPhotoCache for the album id, or from
 * PhotoApi when the cache is empty. setPhotos fills the list and picks the starting photo, and
 * show updates the image, the counter and the like state for the current index. Taps on the image
 * step through the photos, while taps on the like container go through LikeUtil and write the new
 * count back to the list. The photos list and index are shared by both listeners and show.
 */
package com.sydato.android.feature.photos.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.sydato.android.R;
import com.sydato.android.cache.AlbumPhotoCache;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.util.LikeUtil;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.NaturalKey;
import com.sydato.models.feed.Photo;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows an album's photos one at a time, from the "index" extra or the photo id (a tap moves to
 * the next one), each with its like heart; with singlePhoto only the given photo.
 */
public class GalleryActivity extends AppCompatActivity {

    private static final String KEY_PHOTO_ID = "photoId";
    private static final String KEY_ALBUM_ID = "albumId";
    private static final String KEY_GUIDE_ID = "guideId";
    private static final String KEY_SINGLE_PHOTO = "singlePhoto";
    private static final String KEY_INDEX = "index";

    private final List<AlbumPhoto> photos = new ArrayList<>();
    private int index;
    private ImageView image;
    private ImageView heart;
    private TextView likeCount;
    private TextView position;

    public static Intent newIntent(int photoId, int albumId, long guideId, boolean singlePhoto, Context context) {
        return new Intent(context, GalleryActivity.class)
                .putExtra(KEY_PHOTO_ID, photoId)
                .putExtra(KEY_ALBUM_ID, albumId)
                .putExtra(KEY_GUIDE_ID, guideId)
                .putExtra(KEY_SINGLE_PHOTO, singlePhoto);
    }

    public static void start(int photoId, int albumId, int guideId, boolean singlePhoto, Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a Context that is not an Activity.
        context.startActivity(newIntent(photoId, albumId, guideId, singlePhoto, context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        image = findViewById(R.id.galleryImage);
        heart = findViewById(R.id.galleryHeart);
        likeCount = findViewById(R.id.galleryLikeCount);
        position = findViewById(R.id.galleryPosition);
        image.setOnClickListener(v -> {
            // Taps are ignored until photos have arrived. After the last photo the gallery wraps
            // to the first: with 5 photos, index 4 goes to 0.
            if (!photos.isEmpty()) {
                show(index + 1 < photos.size() ? index + 1 : 0);
            }
        });
        findViewById(R.id.galleryLikeContainer).setOnClickListener(v -> {
            if (!photos.isEmpty()) {
                // The like acts on a converted copy, and show converts again from the album photo
                // each time, so the copy's count afterwards is written back to keep it on later
                // visits.
                Photo photo = toPhoto(photos.get(index));
                LikeUtil.like(v, photo, NaturalKey.ContentType.PHOTO, heart, likeCount, null, true);
                photos.get(index).setLikeCount(photo.getLikeCount());
            }
        });

        // The album id is -1 when the extra is missing.
        final int albumId = getIntent().getIntExtra(KEY_ALBUM_ID, -1);
        AlbumPhotoCache cache = new AlbumPhotoCache(this, albumId);
        List<AlbumPhoto> cached = cache.getPhotos();
        // The cache is closed right after reading, and only the returned list is used afterwards.
        cache.close();
        if (cached != null && !cached.isEmpty()) {
            setPhotos(cached);
        } else {
            // The network fallback is keyed by the open guide's product identifier, or "" when no
            // guide is set. A failure or an empty body leaves the screen blank.
            RetrofitProvider.newApi(PhotoApi.class, Settings.getAPIHost(this))
                    .getAlbum(GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "", albumId)
                    .enqueue(new Callback<List<AlbumPhoto>>() {
                        @Override
                        public void onResponse(Call<List<AlbumPhoto>> call, Response<List<AlbumPhoto>> response) {
                            if (response.body() != null) {
                                setPhotos(response.body());
                            }
                        }

                        @Override
                        public void onFailure(Call<List<AlbumPhoto>> call, Throwable t) {
                        }
                    });
        }
    }

    private void setPhotos(List<AlbumPhoto> albumPhotos) {
        // An explicit index extra wins. Otherwise the start is found by photo id. newIntent never
        // sets the index extra, so intents built there always resolve the start by id.
        int photoId = getIntent().getIntExtra(KEY_PHOTO_ID, -1);
        int start = getIntent().getIntExtra(KEY_INDEX, -1);
        for (AlbumPhoto photo : albumPhotos) {
            if (photo.getId() == photoId && start == -1) {
                // The start is recorded before the photo is added, so photos.size() is the index
                // the matching photo gets in the kept list.
                start = photos.size();
            }
            // In singlePhoto mode, only photos whose id matches the extra are kept.
            if (!getIntent().getBooleanExtra(KEY_SINGLE_PHOTO, false) || photo.getId() == photoId) {
                photos.add(photo);
            }
        }
        if (getIntent().getBooleanExtra(KEY_SINGLE_PHOTO, false)) {
            // In singlePhoto mode the kept list holds only the matching photo, so it starts at 0.
            start = 0;
        }
        if (!photos.isEmpty()) {
            // The start is clamped into range: -1 (no id match) becomes 0, and 9 with 5 photos
            // becomes 4.
            show(Math.max(0, Math.min(start, photos.size() - 1)));
        }
    }

    private void show(int newIndex) {
        index = newIndex;
        AlbumPhoto albumPhoto = photos.get(index);
        Photo photo = toPhoto(albumPhoto);
        // The counter is 1-based, e.g. "3 / 5" for index 2.
        position.setText((index + 1) + " / " + photos.size());
        LikeUtil.updateHeartDrawable(heart, photo);
        LikeUtil.setLikeCount(likeCount, photo, LikeUtil.getLikeCount(this, photo));
        Picasso.with(this).load(albumPhoto.getUrl()).into(image);
    }

    /** The album photo as the feed's photo model, which the like helpers take. */
    private static Photo toPhoto(AlbumPhoto albumPhoto) {
        // The conversion is a Gson round trip: fields whose JSON names match carry over, and the
        // rest keep Photo's defaults.
        return RetrofitProvider.getGson().fromJson(RetrofitProvider.getGson().toJson(albumPhoto), Photo.class);
    }
}

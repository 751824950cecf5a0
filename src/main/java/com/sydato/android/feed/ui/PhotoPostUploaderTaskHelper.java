/*
 * Runs the view side of one photo post upload. It keeps the post's views, bitmap, album, text,
 * tags, temporary id and old post, and starts a PhotoPostUploadTask with them. It switches the
 * progress bar, loading text and retry button as an upload starts and ends. It registers on the
 * default EventBus while an upload runs, and the retry button starts the same upload again. Once a
 * card with a photo arrives, loadImage either animates it into the visible image view or posts an
 * UPDATED_POST FeedEvent, then reports completion to the listener.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.feed.misc.PhotoPostUploadTask;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.util.PhotoUtil;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.Post;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.sync.messaging.MessageListener;
import com.sydato.ui.component.ComponentButton;
import com.sydato.util.eventbus.Event;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class PhotoPostUploaderTaskHelper implements MessageListener {
    private Context context;
    private PhotoUploadListener listener;
    private String postText;
    private ProgressBar uploadProgressBar;
    private Bitmap localBitmap;
    private int albumId;
    private ComponentButton retryUploadButton;
    private Map<String, Tag> tags;
    private ImageView postImage;
    private TextView imageLoadingTextView;
    /**
     * Passed unchanged to the upload task, the FeedEvent and the photo loader, together with
     * oldPost.
     */
    private Integer tempPostId;
    private Post oldPost;

    public PhotoPostUploaderTaskHelper(Context context, PhotoUploadListener listener,
                                       Post oldPost, String postText,
                                       ProgressBar uploadProgressBar,
                                       ImageView postImage, TextView imageLoadingTextView,
                                       Bitmap localBitmap, int albumId, ComponentButton retryUploadButton,
                                       Map<String, Tag> tags, Integer tempPostId) {
        this.context = context;
        this.listener = listener;
        this.postText = postText;
        this.uploadProgressBar = uploadProgressBar;
        this.localBitmap = localBitmap;
        this.albumId = albumId;
        this.retryUploadButton = retryUploadButton;
        this.tags = tags;
        this.postImage = postImage;
        this.imageLoadingTextView = imageLoadingTextView;
        this.tempPostId = tempPostId;
        this.oldPost = oldPost;
        // Registers on the default EventBus so Refresh events reach onEventMainThread while an
        // upload runs; the response unregisters it and a retry registers it again.
        EventBus.getDefault().register(this);
        loadEvents();
        // Each tap reruns the upload with the same inputs held by this helper.
        retryUploadButton.setOnClickListener(v -> PhotoPostUploaderTaskHelper.this.beginPhotoUpload());
    }

    public void beginPhotoUpload() {

        // The listener hears of every start, including retries.
        listener.onPhotoUploadStarted();
        // handlePhotoUploadResponse unregisters, so a retry must register again; the check avoids
        // a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (retryUploadButton.getVisibility() == View.VISIBLE) {
            retryUploadButton.setVisibility(View.GONE);
        }

        // Views are only switched on when hidden; the text is always reset, so a retry replaces the
        // failure message.
        if (uploadProgressBar.getVisibility() == View.GONE) {
            uploadProgressBar.setVisibility(View.VISIBLE);
            uploadProgressBar.setIndeterminate(true);
        }

        if (imageLoadingTextView.getVisibility() == View.GONE) {
            imageLoadingTextView.setVisibility(View.VISIBLE);
        }
        imageLoadingTextView.setText(context.getString(R.string.LOADING_IMAGE));

        // Without a current guide an empty product identifier is sent.
        Guide guide = GlobalsUtil.GUIDE;
        PhotoPostUploadTask uploadTask = new PhotoPostUploadTask(context,uploadProgressBar,
                guide != null ? guide.getProductIdentifier() : "",
                albumId, postText,localBitmap, PhotoPostUploaderTaskHelper.this, tags,
                tempPostId, oldPost);
        // The task is handed this helper together with the progress bar it shows.
        uploadTask.execute();
    }

    /**
     * onPhotoUploadStarted fires at each beginPhotoUpload, and onPhotoUploadComplete fires at the
     * end of each loadImage call.
     */
    public interface PhotoUploadListener {
        void onPhotoUploadStarted();
        void onPhotoUploadComplete();
    }

    public void handlePhotoUploadResponse(boolean uploadSuccess) {
        // Unregisters first, so it happens even when the views below are absent.
        EventBus.getDefault().unregister(this);

        if (uploadProgressBar == null) {
            return;
        }

        uploadProgressBar.setVisibility(View.GONE);

        // Success hides the retry button and the text; failure shows both, with the failure
        // message, so the user can retry.
        if (uploadSuccess) {
            retryUploadButton.setVisibility(View.GONE);
            imageLoadingTextView.setVisibility(View.GONE);
        } else {
            retryUploadButton.setVisibility(View.VISIBLE);
            imageLoadingTextView.setVisibility(View.VISIBLE);
            imageLoadingTextView.setText(context.getString(R.string.IMAGE_UPLOAD_FAILURE));
        }
    }

    public void loadImage(Post postCard) {
        // A card without a photo URL loads nothing, yet the listener is still told the upload is
        // complete.
        if (postCard != null && postCard.getPhoto() != null && postCard.getPhoto().getUrl() != null) {
            // if the image view isn't shown, only post the updated card
            if (postImage == null || postImage.getVisibility() != View.VISIBLE) {
                EventBus.getDefault().post(new FeedEvent(postCard,
                        FeedEvent.EventType.UPDATED_POST, tempPostId, oldPost));
            } else {
                // INVISIBLE keeps the view's space while the medium-size image loads with its
                // animation.
                postImage.setVisibility(View.INVISIBLE);
                PhotoUtil.loadPhotoWithAnimation(context, postCard.getPhoto().getImage().getMediumUrl(),
                        PhotoUtil.getDarkImageBackgroundColor(context), postImage, postCard, tempPostId, oldPost);
            }
        }
        listener.onPhotoUploadComplete();
    }

    public static class Refresh extends Event {
    }

    /**
     * Called on the main thread for each Refresh posted while this helper is registered.
     */
    public void onEventMainThread(Refresh events) {
        loadEvents();
    }

    public void onMessage() {
        loadEvents();
    }

    private void loadEvents() {

    }

}

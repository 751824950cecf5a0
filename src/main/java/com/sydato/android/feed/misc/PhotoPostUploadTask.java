/*
 * Uploads a locally created photo post off the main thread. onPreExecute shows the progress bar.
 * doInBackground compresses the bitmap to JPEG and Base64-encodes it into a PostPayload with the
 * text, tags and album id, then sends it synchronously through FeedApi. onPostExecute reports
 * success or failure to the helper and, on success, has it load the server's post.
 */
package com.sydato.android.feed.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;
import android.widget.ProgressBar;

import com.sydato.android.feed.ui.PhotoPostUploaderTaskHelper;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.payload.PostPayload;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.Post;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import retrofit2.Response;

/**
 * Sends a local photo post (its text, tags and the bitmap as JPEG) to the guide's album and hands
 * the server's post, or the failure, back to the helper that shows the upload.
 */
public class PhotoPostUploadTask extends AsyncTask<Void, Void, Post> {

    /**
     * JPEG quality on the 0 to 100 scale of Bitmap.compress.
     */
    private static final int JPEG_QUALITY = 85;

    private final ProgressBar progressBar;
    private final String productIdentifier;
    private final int albumId;
    private final String text;
    private final Bitmap bitmap;
    private final PhotoPostUploaderTaskHelper helper;
    private final Map<String, Tag> tags;
    private final Integer tempPostId;
    private final Post oldPost;

    public PhotoPostUploadTask(Context context, ProgressBar progressBar, String productIdentifier, int albumId, String text, Bitmap bitmap,
                               PhotoPostUploaderTaskHelper helper, Map<String, Tag> tags, Integer tempPostId, Post oldPost) {
        this.progressBar = progressBar;
        this.productIdentifier = productIdentifier;
        this.albumId = albumId;
        this.text = text;
        this.bitmap = bitmap;
        this.helper = helper;
        this.tags = tags;
        this.tempPostId = tempPostId;
        this.oldPost = oldPost;
    }

    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Null when the server refused the post or could not be reached.
     */
    @Override
    protected Post doInBackground(Void... voids) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The whole image is held in memory twice, as JPEG bytes and then as the Base64 string,
        // which is about a third larger: 300 KB of JPEG becomes about 400 KB of text.
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, jpeg);
        // The author is taken from the current user at upload time, or is null when nobody is
        // signed in.
        AttendeeConnection author = GlobalsUtil.CURRENT_USER != null ? new AttendeeConnection(GlobalsUtil.CURRENT_USER) : null;
        PostPayload payload = new PostPayload(productIdentifier, author, text, tags, albumId,
                Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
        try {
            Response<Post> response = RetrofitProvider.newBuilderApi(FeedApi.class)
                    .createPost(BaseSessionState.getInstance().getData(), payload).execute();
            Post post = response.isSuccessful() ? response.body() : null;
            if (post != null) {
                // Read as a plain post, so its feed card type is set here.
                post.setCardType("comment");
            }
            return post;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Post post) {
        // Runs on the main thread; the helper hears the outcome first, and only a returned post is
        // loaded.
        helper.handlePhotoUploadResponse(post != null);
        if (post != null) {
            helper.loadImage(post);
        }
    }
}

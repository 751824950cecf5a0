/*
 * Lets the user write a feed post, optionally with a photo picked through the system content
 * picker. send checks the input and collects the tags handed in through the intent, then takes one
 * of two paths. A photo post is built locally and published on the EventBus as CREATED for its
 * card to upload. A text-only post is sent through FeedApi and published only once the server
 * returns it. Whether a bitmap has been picked decides the path.
 */
package com.sydato.android.feed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.payload.PostPayload;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.Post;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Writes a post for the open guide's feed: text, and a photo when the guide has an album. A text
 * post is sent at once and joins the feed when the server has it; a photo post joins the feed as a
 * local post (a temporary id below -1) that uploads itself from its card.
 */
public class CreatePostActivity extends AppCompatActivity {

    private static final int PICK_PHOTO_REQUEST_CODE = 1;
    /**
     * Shared by every instance for the life of the process and decremented per photo post, so the
     * local ids handed out run -2, -3, -4 and so on, each used once.
     */
    private static int nextTempPostId = -2;

    private EditText text;
    private ImageView image;
    private Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_post);
        text = findViewById(R.id.createPostText);
        image = findViewById(R.id.createPostImage);

        View addPhoto = findViewById(R.id.createPostAddPhoto);
        // The photo button is hidden when the guide has no album, which is what lets send assume
        // later that a photo implies at least one album id.
        addPhoto.setVisibility(PhotoAlbumUtil.getGuideAlbumIds(this).isEmpty() ? View.GONE : View.VISIBLE);
        addPhoto.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO_REQUEST_CODE));
        findViewById(R.id.createPostSend).setOnClickListener(v -> send());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, leaves the current photo in place.
        if (requestCode == PICK_PHOTO_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                photo = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // An unreadable stream clears the photo; decodeStream also yields null for data it
                // cannot decode, and either way the preview is hidden.
                photo = null;
            }
            image.setImageBitmap(photo);
            image.setVisibility(photo != null ? View.VISIBLE : View.GONE);
        }
    }

    private void send() {
        String postText = text.getText().toString().trim();
        // A photo alone is enough. Without one, the text must pass FeedUtil's check, which is
        // given the untrimmed text while the trimmed copy is what gets sent.
        if (photo == null && !FeedUtil.isValidInputText(text.getText())) {
            ToastUtil.showToastBottom(this, R.string.POST_EMPTY);
            return;
        }
        AttendeeConnection author = GlobalsUtil.CURRENT_USER != null ? new AttendeeConnection(GlobalsUtil.CURRENT_USER) : null;
        // The tags handed in, e.g. the session a discussion comment is about, keyed as in a post.
        Map<String, Tag> tags = new HashMap<>();
        // Tags are keyed by their own representation, so when two tags share a representation only
        // the last is kept.
        List<Tag> tagList = getIntent().getParcelableArrayListExtra("tags");
        if (tagList != null) {
            for (Tag tag : tagList) {
                tags.put(tag.getTagRepresentation(), tag);
            }
        }

        if (photo != null) {
            List<Long> albumIds = PhotoAlbumUtil.getGuideAlbumIds(this);
            Post post = new Post();
            post.setCardType("comment");
            // Post-decrement: the first photo post gets -2 and leaves -3 for the next.
            post.setId(nextTempPostId--);
            post.setTags(tags);
            post.setText(postText);
            post.setAuthor(author);
            post.setCreatedAt(org.joda.time.format.ISODateTimeFormat.dateTime().print(new Date().getTime()));
            // Uses the first of the guide's albums.
            post.setLocalAlbumId(albumIds.get(0).intValue());
            post.setLocalBitmap(photo);
            EventBus.getDefault().post(new FeedEvent(post, FeedEvent.EventType.CREATED));
            finish();
            return;
        }

        // Disabled while the request runs so a second tap cannot send the same post twice; only
        // the failure path enables it again.
        findViewById(R.id.createPostSend).setEnabled(false);
        RetrofitProvider.newBuilderApi(FeedApi.class)
                .createPost(BaseSessionState.getInstance().getData(),
                        new PostPayload(GlobalsUtil.GUIDE.getProductIdentifier(), author, postText, tags, null, null))
                .enqueue(new Callback<Post>() {
                    @Override
                    public void onResponse(Call<Post> call, Response<Post> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            Post post = response.body();
                            // Read as a plain post, so its feed card type is set here.
                            post.setCardType("comment");
                            FeedUtil.trackCreatedPost(post.getId());
                            EventBus.getDefault().post(new FeedEvent(post, FeedEvent.EventType.CREATED));
                            finish();
                        } else {
                            // A refused or empty response takes the failure path, with a null
                            // throwable.
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<Post> call, Throwable t) {
                        findViewById(R.id.createPostSend).setEnabled(true);
                        ToastUtil.showToastBottom(CreatePostActivity.this, R.string.ERROR);
                    }
                });
    }
}

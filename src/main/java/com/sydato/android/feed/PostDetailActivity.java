/*
 * Shows one feed card from the intent, either an album photo or a posting; for postings it loads
 * the comments from FeedApi and lets the user add one. onCreate fills the header, requests the
 * comments and wires the send button. setComments rebuilds the comment list from the server's
 * list, or from the posting's own comments if the request fails. Once the server accepts a new
 * comment, sendComment updates the posting field, redraws the list, writes the posting to the
 * FeedCache and announces it on the EventBus.
 */
package com.sydato.android.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.android.cache.FeedCache;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.payload.CommentPayload;
import com.sydato.android.rest.response.GetCommentsResponse;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.ViewUtils;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.NaturalKey;
import com.sydato.models.feed.card.Comment;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A feed post with its comments (fetched afresh from the server) and a field to add one; the
 * field is focused when the screen was opened to comment. An album photo shows just the photo.
 */
public class PostDetailActivity extends AppCompatActivity {

    /**
     * Set only when the intent's card is a Posting; the comment methods rely on that, since they
     * are wired up only on that path.
     */
    private Posting posting;
    private LinearLayout comments;
    private EditText commentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        comments = findViewById(R.id.postDetailComments);
        commentText = findViewById(R.id.postDetailCommentText);
        TextView author = findViewById(R.id.postDetailAuthor);
        TextView text = findViewById(R.id.postDetailText);
        ImageView image = findViewById(R.id.postDetailImage);

        FeedCard card = getIntent().getParcelableExtra("feedCard");
        AlbumPhoto albumPhoto = getIntent().getParcelableExtra("albumPhoto");
        // An album photo is drawn first; when the card is a Post, its own photo URL is then set
        // into the same image view.
        if (albumPhoto != null) {
            ViewUtils.setImage(this, image, albumPhoto.getUrl(), true, false, null);
        }
        // Anything that is not a Posting, a missing card included, gets no comment bar and no
        // comment request.
        if (!(card instanceof Posting)) {
            findViewById(R.id.postDetailCommentBar).setVisibility(View.GONE);
            return;
        }
        posting = (Posting) card;
        // Only a Post fills author, text and image; other postings still get the comment list and
        // bar.
        if (posting instanceof Post) {
            Post post = (Post) posting;
            author.setText(post.getAuthor() != null ? post.getAuthor().getName(this) : null);
            // Tags are stored keyed by representation, so their values are copied into a list for
            // the text replacement.
            text.setText(FeedUtil.replaceTagsWithText(post.getText(), post.getTags() != null ? new ArrayList<>(post.getTags().values()) : null));
            ViewUtils.setImage(this, image, post.getPhoto() != null && post.getPhoto().getImage() != null ? post.getPhoto().getImage().getMediumUrl() : null,
                    true, false, null);
        }
        if (getIntent().getBooleanExtra("isPostingComment", false)) {
            commentText.requestFocus();
        }
        findViewById(R.id.postDetailCommentSend).setOnClickListener(v -> sendComment());

        RetrofitProvider.newBuilderApi(FeedApi.class)
                .getComments(GlobalsUtil.GUIDE.getProductIdentifier(), NaturalKey.getContentTypeStringForObject(posting), posting.getId())
                .enqueue(new Callback<GetCommentsResponse>() {
                    @Override
                    public void onResponse(Call<GetCommentsResponse> call, Response<GetCommentsResponse> response) {
                        // A refused response, or one without a comment list, leaves the list area
                        // empty; only a network failure falls back to the posting's comments.
                        if (response.isSuccessful() && response.body() != null && response.body().getComments() != null) {
                            setComments(response.body().getComments());
                        }
                    }

                    @Override
                    public void onFailure(Call<GetCommentsResponse> call, Throwable t) {
                        setComments(posting.getComments());
                    }
                });
    }

    private void setComments(List<Comment> list) {
        // Clears first, so each call replaces the rows rather than adding to them; a null list
        // leaves the area empty.
        comments.removeAllViews();
        if (list == null) {
            return;
        }
        for (Comment comment : list) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_feed_session, comments, false);
            // Row text is the author's name, a colon and a space before the comment, or the
            // comment alone when there is no author.
            row.setText((comment.getAuthor() != null ? comment.getAuthor().getName(this) + ": " : "") + comment.getText());
            comments.addView(row);
        }
    }

    /**
     * The comment joins the list, the cached posting and the feed's card.
     */
    private void sendComment() {
        if (!FeedUtil.isValidInputText(commentText.getText())) {
            ToastUtil.showToastBottom(this, R.string.POST_EMPTY);
            return;
        }
        AttendeeConnection author = GlobalsUtil.CURRENT_USER != null ? new AttendeeConnection(GlobalsUtil.CURRENT_USER) : null;
        RetrofitProvider.newBuilderApi(FeedApi.class)
                .postComment(BaseSessionState.getInstance().getData(), new CommentPayload(GlobalsUtil.GUIDE.getProductIdentifier(),
                        NaturalKey.getContentTypeStringForObject(posting), posting.getId(), author, commentText.getText().toString().trim()))
                .enqueue(new Callback<Comment>() {
                    @Override
                    public void onResponse(Call<Comment> call, Response<Comment> response) {
                        if (!response.isSuccessful() || response.body() == null) {
                            ToastUtil.showToastBottom(PostDetailActivity.this, R.string.ERROR);
                            return;
                        }
                        // Built as a new list rather than added to in place, then set back on the
                        // posting with a count equal to its size; three old comments plus the new
                        // one give a count of 4.
                        List<Comment> list = posting.getComments() != null ? new ArrayList<>(posting.getComments()) : new ArrayList<>();
                        list.add(response.body());
                        posting.setComments(list);
                        posting.setCommentCount(list.size());
                        setComments(list);
                        // The field is cleared only after success, so a failed send keeps the
                        // typed text for another try.
                        commentText.setText(null);
                        FeedUtil.trackCreatedComment(posting.getId(), response.body().getId());

                        FeedCache cache = new FeedCache(PostDetailActivity.this, GlobalsUtil.GUIDE.getProductIdentifier());
                        // Persists the updated posting and its comments timestamp in the guide's
                        // cache, then publishes it as UPDATED_POST for the feed's listeners.
                        cache.write(posting);
                        cache.updateLastTimeCommentsUpdated(posting.getId());
                        cache.close();
                        EventBus.getDefault().post(new FeedEvent(posting, FeedEvent.EventType.UPDATED_POST));
                    }

                    @Override
                    public void onFailure(Call<Comment> call, Throwable t) {
                        ToastUtil.showToastBottom(PostDetailActivity.this, R.string.ERROR);
                    }
                });
    }
}

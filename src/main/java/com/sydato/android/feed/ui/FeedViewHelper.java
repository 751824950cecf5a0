/*
 * Binds the shared views of feed cards from post, sponsor and posting models through static
 * methods that view holders call on each bind. Tagged text is rewritten in a
 * SpannableStringBuilder while a Matcher walks the unchanged original string, so the tag binder
 * tracks an offset between the two. The footer binder routes like, comment and menu taps to
 * LikeUtil, FeedUtil and EventBus, and reads GlobalsUtil for the signed-in user.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.LikeUtil;
import com.sydato.android.util.ViewUtils;
import com.sydato.models.AppProfile;
import com.sydato.models.NaturalKey;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.models.feed.card.Sponsor;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.router.UriLauncher;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;

/**
 * The parts the feed's post and sponsor cards share: tagged text, the author's profile line, the
 * post photo, the sponsor content and the like/comment/menu footer.
 */
public class FeedViewHelper {

    /**
     * Each tag token in the text shows as its title; a session tag opens the session.
     */
    public static void setTextWithClickableTags(Context context, TextView textView, Post post) {
        // The builder is edited while the matcher keeps scanning the original text, so match
        // offsets and builder offsets drift apart after the first replacement.
        SpannableStringBuilder text = new SpannableStringBuilder(post.getText());
        Matcher matcher = FeedUtil.getTagMatcher(post.getText());
        // shift counts how many characters shorter the builder is than the original so far; a
        // title longer than its token makes it negative.
        int shift = 0;
        while (matcher.find()) {
            // A post with no tag map, or a token with no matching tag, is left as written and does
            // not change shift.
            Tag tag = post.getTags() != null ? findTag(post, matcher.group()) : null;
            if (tag == null) {
                continue;
            }
            // Worked case: a 12-character token replaced by a 5-character title adds 7 to shift,
            // so a later token found at original offset 30 is replaced at builder offset 23.
            int start = matcher.start() - shift;
            text.replace(start, matcher.end() - shift, tag.getBackupTitle());
            shift += matcher.group().length() - tag.getBackupTitle().length();
            // Only session tags become links; other tags show their title as plain text.
            if (tag.getContentType() == NaturalKey.ContentType.SESSION) {
                // The link uses GlobalsUtil.GUIDE_ID rather than a guide held by the post.
                final String url = String.format("gb://guide/%d/event/%d", GlobalsUtil.GUIDE_ID, tag.getObjectId());
                // The span covers exactly the inserted title, in builder offsets from start to
                // start plus the title length.
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        UriLauncher.launch(url, widget.getContext());
                    }
                }, start, start + tag.getBackupTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
        // A TextView passes no taps to ClickableSpans without LinkMovementMethod, so session links
        // would not open.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns the first tag in the post's map whose representation equals the matched token, or
     * null; the caller checks the map for null first.
     */
    private static Tag findTag(Post post, String representation) {
        for (Tag tag : post.getTags().values()) {
            if (representation.equals(tag.getTagRepresentation())) {
                return tag;
            }
        }
        return null;
    }

    /**
     * "Position, Company", either part alone, or hidden when both are empty.
     */
    public static void setAppProfileText(AppProfile appProfile, TextView textView) {
        // A null profile counts as both parts empty. Worked cases: "CTO" and "Acme" give "CTO,
        // Acme"; "CTO" and empty give "CTO"; empty and "Acme" give "Acme".
        String position = appProfile != null ? appProfile.getPosition() : null;
        String company = appProfile != null ? appProfile.getCompany() : null;
        String text = !TextUtils.isEmpty(position) && !TextUtils.isEmpty(company) ? position + ", " + company
                : !TextUtils.isEmpty(position) ? position : company;
        textView.setText(text);
        // When both parts are empty, text is the company value (null or empty) and the view is
        // hidden.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * A local photo post shows its bitmap (its upload spinner stays), an uploaded one loads its
     * medium image, a text post hides the photo.
     */
    public static void setFeedCardPostPhotoAndUploadStatus(ViewHolderPost holder, Context context, Post post, ProgressBar progressBar,
                                                          ImageView imageView, View imageContainer) {
        // A local bitmap wins over a server photo; a recycled bitmap is skipped because drawing
        // one throws.
        if (post.getLocalBitmap() != null && !post.getLocalBitmap().isRecycled()) {
            imageContainer.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(post.getLocalBitmap());
        } else if (post.getPhoto() != null && post.getPhoto().getImage() != null) {
            imageContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            ViewUtils.setImage(context, imageView, post.getPhoto().getImage().getMediumUrl(), false, false, null);
        } else {
            // Only the container is hidden; the image view and spinner inside it keep their state.
            imageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The sponsor's image, title, text and link (a tap on the card opens the link).
     */
    public static void setFeedCardContent(View cardView, Sponsor sponsor, String imageUrl, String title, String url) {
        // The image comes from the caller's imageUrl, not from the sponsor.
        ViewUtils.setImage(null, (ImageView) cardView.findViewById(R.id.feedCardContentImage), imageUrl, true, false, null);
        ((TextView) cardView.findViewById(R.id.feedCardContentTitle)).setText(title);
        ((TextView) cardView.findViewById(R.id.feedCardContentText)).setText(sponsor.getText());
        // An empty or null url sets a null listener, which also clears one left from an earlier
        // bind of this recycled card.
        cardView.setOnClickListener(TextUtils.isEmpty(url) ? null : v -> UriLauncher.launch(url, v.getContext()));
    }

    /**
     * The heart and like count (a tap likes or unlikes), the comment count (a tap opens the post's
     * comments) and, for a post, its menu: copy, report, and delete for the author.
     */
    public static void configureFeedCardFooter(RecyclerView.ViewHolder holder, final Posting posting) {
        final View itemView = holder.itemView;
        final Context context = itemView.getContext();
        final ImageView heart = itemView.findViewById(R.id.feedCardFooterHeart);
        final TextView likeCount = itemView.findViewById(R.id.feedCardFooterLikeCount);
        TextView commentCount = itemView.findViewById(R.id.feedCardFooterCommentCount);

        LikeUtil.updateHeartDrawable(heart, posting);
        // The shown count comes from LikeUtil.getLikeCount with the context, not straight from the
        // posting.
        LikeUtil.setLikeCount(likeCount, posting, LikeUtil.getLikeCount(context, posting));
        // The same heart and count views go to LikeUtil.like so the tap can update them in place.
        itemView.findViewById(R.id.feedCardFooterLike).setOnClickListener(v -> LikeUtil.like(v, posting,
                NaturalKey.getContentTypeForObject(posting), heart, likeCount, posting, false));

        // A loaded comment list is counted when present, otherwise the stored count is used: a
        // list of 3 wins over a stored count of 5.
        int comments = posting.getComments() != null ? posting.getComments().size() : posting.getCommentCount();
        // comments is passed twice, once to pick the plural form and once as the number in the
        // text.
        commentCount.setText(context.getResources().getQuantityString(R.plurals.COMMENT_COUNT, comments, comments));
        commentCount.setOnClickListener(v -> FeedUtil.openPostDetail(posting, context, true));

        View menu = itemView.findViewById(R.id.feedCardFooterMenu);
        // Only posts get a menu; the cast inside the listener relies on this, since the listener
        // is set for every posting.
        menu.setVisibility(posting instanceof Post ? View.VISIBLE : View.GONE);
        menu.setOnClickListener(v -> {
            final Post post = (Post) posting;
            PopupMenu popup = new PopupMenu(context, v);
            // String resource ids double as item ids, so the click handler can match items against
            // them.
            popup.getMenu().add(0, R.string.COPY, 0, R.string.COPY);
            popup.getMenu().add(0, R.string.REPORT, 1, R.string.REPORT);
            // Delete is offered only when a signed-in user exists and the author's id equals that
            // user's id.
            if (post.getAuthor() != null && GlobalsUtil.CURRENT_USER != null && post.getAuthor().getId() == GlobalsUtil.CURRENT_USER.getId()) {
                popup.getMenu().add(0, R.string.DELETE, 2, R.string.DELETE);
            }
            popup.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.string.COPY) {
                    EventBus.getDefault().post(new FeedEvent(post, FeedEvent.EventType.COPY));
                } else if (item.getItemId() == R.string.REPORT) {
                    FeedUtil.reportPost(context, post);
                } else {
                    FeedUtil.deletePost(context, post);
                }
                // Returning true marks every item click as handled.
                return true;
            });
            popup.show();
        });
    }
}

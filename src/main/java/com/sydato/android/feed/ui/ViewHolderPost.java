/*
 * Feed card for a post: message with clickable tags, author name, avatar and profile text,
 * creation time, attached photo and footer. When the post still carries a local bitmap and album
 * id, and no upload is recorded for its id, configure starts a PhotoPostUploaderTaskHelper with
 * this holder as its listener. The listener callbacks dim the card during the upload and restore
 * it afterwards. The id set in PhotoUtil is shared state that stops a rebind of the same post from
 * starting a second upload.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.util.PhotoUtil;
import com.sydato.models.feed.card.Post;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.component.DateTimeTextView;
import com.sydato.ui.util.ActionBarUtil;

public class ViewHolderPost extends RecyclerView.ViewHolder implements PhotoPostUploaderTaskHelper.PhotoUploadListener {

    private LinearLayout postContainer;

    private ProgressBar uploadProgressBar;

    private TextView messageText;
    private TextView nameText;
    private ImageView avatar;
    private TextView profileText;
    private DateTimeTextView timeText;
    private ImageView postImage;
    private View postImageViewContainer;
    private TextView imageLoadingText;

    private ComponentButton retryUploadButton;

    public ViewHolderPost(ViewGroup view) {
        super(LayoutInflater.from(view.getContext()).inflate(R.layout.feed_card_post, view, false));

        postContainer = (LinearLayout) itemView.findViewById(R.id.postContainer);
        uploadProgressBar = (ProgressBar) itemView.findViewById(R.id.uploadPhotoPostProgress);
        messageText = (TextView) itemView.findViewById(R.id.postMessage);
        nameText = (TextView) itemView.findViewById(R.id.postAuthorName);
        avatar = (ImageView) itemView.findViewById(R.id.postAvatar);
        profileText = (TextView) itemView.findViewById(R.id.postAuthorTitle);
        timeText = (DateTimeTextView) itemView.findViewById(R.id.postTime);
        postImage = (ImageView) itemView.findViewById(R.id.postCommentImage);
        postImageViewContainer = itemView.findViewById(R.id.postImageViewContainer);
        imageLoadingText = (TextView) itemView.findViewById(R.id.loadingImageText);
        retryUploadButton = (ComponentButton) itemView.findViewById(R.id.retryUploadButton);
    }

    public void configure(final Post post) {
        final Context context = itemView.getContext();

        // The bar shows no percentage; it only signals activity.
        uploadProgressBar.setIndeterminate(true);
        // Empty or null text hides the message view, so no stale text from a recycled holder
        // remains.
        if (!TextUtils.isEmpty(post.getText())) {
            FeedViewHelper.setTextWithClickableTags(itemView.getContext(), messageText, post);
            messageText.setVisibility(View.VISIBLE);
        } else {
            messageText.setVisibility(View.GONE);
        }
        // Without an author, the name, avatar and profile views keep what they showed before.
        if (post.getAuthor() != null) {
            nameText.setText(post.getAuthor().getName(context));
            ActionBarUtil.setAvatarThumbnail(context, avatar, post.getAuthor().getAvatar(), post.getAuthor().getFirstName(), false);
            FeedViewHelper.setAppProfileText(post.getAuthor().getAppProfile(), profileText);
        }
        timeText.setDate(post.getCreatedAt());

        FeedViewHelper.setFeedCardPostPhotoAndUploadStatus(this, context, post, uploadProgressBar, postImage, postImageViewContainer);
        FeedViewHelper.configureFeedCardFooter(this, post);

        // An upload starts only when the local album id is not -1, a local bitmap exists and the
        // id is not yet in the progress set. The id is added before the upload begins, so a rebind
        // while it runs takes the else branch.
        if (post.getLocalAlbumId() != -1 && post.getLocalBitmap() != null && PhotoUtil.isIdInPhotoPostUploadProgressSet(post.getId()) == false) {
            PhotoPostUploaderTaskHelper photoPostUploaderTaskHelper = new PhotoPostUploaderTaskHelper(context, this, post, post.getText(), uploadProgressBar, postImage, imageLoadingText, post.getLocalBitmap(), post.getLocalAlbumId(), retryUploadButton, post.getTags(), post.getId());
            PhotoUtil.setIdToPhotoPostUploadProgressSet(post.getId());
            photoPostUploaderTaskHelper.beginPhotoUpload();
        } else {
            // With no bitmap, or one already recycled, the progress bar is hidden; a live bitmap
            // whose id is already in the progress set keeps the bar visible.
            if ((post.getLocalBitmap() != null && post.getLocalBitmap().isRecycled()) || post.getLocalBitmap() == null) {
                uploadProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPhotoUploadStarted() {
        // 0.4 alpha dims the whole post while the upload runs; onPhotoUploadComplete sets it back
        // to fully opaque.
        postContainer.setAlpha(0.4f);
    }

    @Override
    public void onPhotoUploadComplete() {
        postContainer.setAlpha(1.0f);
    }
}

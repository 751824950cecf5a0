/*
 * Holds the views of an organisers' message card and fills them from an AdminPost on each bind.
 */
package com.sydato.android.feed.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.models.feed.card.AdminPost;
import com.sydato.ui.component.DateTimeTextView;

/**
 * A message from the organisers: title, text, send time and the like/comment footer.
 */
public class ViewHolderAdminPost extends RecyclerView.ViewHolder {

    private final TextView title;
    private final TextView message;
    private final DateTimeTextView time;

    public ViewHolderAdminPost(ViewGroup parent) {
        // The layout is inflated without attaching to the parent, since the RecyclerView adds item
        // views itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_admin_post, parent, false));
        title = itemView.findViewById(R.id.adminPostTitle);
        message = itemView.findViewById(R.id.adminPostMessage);
        time = itemView.findViewById(R.id.adminPostTime);
    }

    /**
     * Every view is set again on each bind, so a recycled holder keeps nothing of its previous
     * post; the footer comes from the shared helper.
     */
    public void configure(AdminPost adminPost) {
        title.setText(adminPost.getTitle());
        message.setText(adminPost.getMessage());
        time.setDate(adminPost.getScheduledSendTime());
        FeedViewHelper.configureFeedCardFooter(this, adminPost);
    }
}

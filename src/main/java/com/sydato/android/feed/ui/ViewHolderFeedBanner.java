/*
 * Inflates the banner row and sets its title text.
 */
package com.sydato.android.feed.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.util.FeedUtil;

/**
 * The feed's title banner at the top of the list.
 */
public class ViewHolderFeedBanner extends RecyclerView.ViewHolder {

    private final TextView title;

    public ViewHolderFeedBanner(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_banner, parent, false));
        title = itemView.findViewById(R.id.feedBannerTitle);
    }

    /**
     * The title is read again from FeedUtil on each bind, using the holder's own context.
     */
    public void configure() {
        title.setText(FeedUtil.getFeedTitle(itemView.getContext()));
    }
}

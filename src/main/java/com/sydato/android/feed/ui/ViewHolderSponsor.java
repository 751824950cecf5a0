/*
 * Feed card for a sponsor. configure shows the sponsor name, loads the logo cropped into a circle,
 * fills the shared card content from the sponsor's image, title and URL, and sets up the common
 * footer, using FeedViewHelper for the layout and content handling shared with other feed cards.
 */
package com.sydato.android.feed.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.util.ViewUtils;
import com.sydato.models.feed.card.Sponsor;
import com.sydato.ui.util.CircleTransformation;

public class ViewHolderSponsor extends RecyclerView.ViewHolder {

    private TextView name;
    private ImageView icon;

    public ViewHolderSponsor(ViewGroup view) {
        super(LayoutInflater.from(view.getContext()).inflate(R.layout.feed_card_sponsor, view, false));

        name = (TextView) itemView.findViewById(R.id.feedCardSponsorName);
        icon = (ImageView) itemView.findViewById(R.id.feedCardSponsorIcon);
    }

    /**
     * Expects a non-null sponsor, since every line dereferences it.
     */
    public void configure(Sponsor sponsor) {
        name.setText(sponsor.getName());
        ViewUtils.setImage(null, icon, sponsor.getLogoUrl(), false, true, new CircleTransformation());
        FeedViewHelper.setFeedCardContent(itemView, sponsor, sponsor.getImageUrl(), sponsor.getTitle(), sponsor.getUrl());
        FeedViewHelper.configureFeedCardFooter(this, sponsor);
    }
}

/*
 * Gson fills both fields by reflection, and a key missing from the reply leaves its getter
 * returning null.
 */
package com.sydato.android.rest.response;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.sydato.models.feed.card.Comment;
import com.sydato.models.feed.card.FeedCard;

import java.util.List;

/**
 * A feed card and the comments under it.
 */
public class GetCommentsResponse {

    /**
     * FeedCard itself is named as the adapter, so it decides how the card's JSON becomes an
     * object.
     */
    @SerializedName("feed_card")
    @JsonAdapter(FeedCard.class)
    private FeedCard feedCard;

    @SerializedName("comments")
    private List<Comment> comments;

    public FeedCard getFeedCard() {
        return feedCard;
    }

    public List<Comment> getComments() {
        return comments;
    }
}

/*
 * Gson response model that exposes the "likes" array as a list of Like objects; the getter returns
 * null when the key is missing.
 */
package com.sydato.android.rest.response;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.Like;

import java.util.List;

/**
 * The signed-in user's likes.
 */
public class GetLikesResponse {

    @SerializedName("likes")
    private List<Like> likes;

    public List<Like> getLikes() {
        return likes;
    }
}

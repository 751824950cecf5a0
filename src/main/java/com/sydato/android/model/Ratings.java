package com.sydato.android.model;

import com.google.gson.annotations.SerializedName;

/**
 * An item's rating total, with the signed-in user's own rating (0 when not rated).
 */
public class Ratings {

    @SerializedName("average")
    private float average;

    @SerializedName("count")
    private int count;

    @SerializedName("user_rating")
    private int userRating;

    public float getAverage() {
        return average;
    }

    public int getCount() {
        return count;
    }

    public int getUserRating() {
        return userRating;
    }
}

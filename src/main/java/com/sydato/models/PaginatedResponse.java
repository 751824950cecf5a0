package com.sydato.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a paged list response: the page's items and the URL of the next page, null on the
 * last page.
 */
public class PaginatedResponse<T> {
    @SerializedName("results")
    private List<T> results;
    @SerializedName("next")
    private String next;

    public List<T> getResults() {
        return results;
    }

    public String getNext() {
        return next;
    }
}

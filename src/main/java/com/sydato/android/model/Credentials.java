package com.sydato.android.model;

/**
 * What a sign-in provider hands over; toQuery() gives the JSON the server checks.
 */
public interface Credentials {
    String toQuery();
}

package com.sydato.android.rest.model;

/**
 * The user as the REST layer reads it: the same fields as the app's user, so a cached user reads
 * back under either class.
 */
public class User extends com.sydato.models.User {
}

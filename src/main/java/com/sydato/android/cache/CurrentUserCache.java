/*
 * Caches the current user in a store named "user", keyed by user id; getCurrentUser reads entry 0
 * and returns it only if it is a User model, otherwise null.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.models.User;
import com.sydato.persistence.cache.Cache;

public class CurrentUserCache extends Cache {

    private static final String DB_NAME = "user";

    public CurrentUserCache(Context context) {
        super(context, DB_NAME);
    }

    @Override
    protected String generateKey(Object object) {
        // The key is the user's id as text, for example id 15 gives "15".
        return String.format("%s", ((User)object).getId());
    }

    public User getCurrentUser() {
        // Reads entry 0 as the rest model type; it is returned only if it is also a
        // com.sydato.models.User.
        Object o = read(0, com.sydato.android.rest.model.User.class);
        if(o != null && o instanceof User) {
            return (User)o;
        }

        return null;
    }

    @Override
    protected int getLatestDbVersion() {
        return 0;
    }

    @Override
    protected void migrate(int oldVersion, int newVersion) {

    }

    @Override
    protected boolean shouldClearOnUpgrade() {
        return true;
    }
}

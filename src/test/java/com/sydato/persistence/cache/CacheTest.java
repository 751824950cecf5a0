/*
 * Checks the on-disk Cache through a small subclass keyed by user id. Objects written by one
 * instance are read back by a new instance, singly by a "name:key" key or all at once, and can be
 * deleted by object and counted. A second test checks that opening the same cache name at a higher
 * schema version empties it, and that the new version is recorded in metadata.
 */
package com.sydato.persistence.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sydato.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    /** A user cache keyed by user id, at the given schema version. */
    static class UserCache extends Cache {
        /**
         * Schema version reported to Cache, set per instance so that a test can open the same
         * cache at two versions.
         */
        private final int version;

        UserCache(Context context, String name, int version) {
            super(context, name);
            this.version = version;
        }

        @Override protected int getLatestDbVersion() { return version; }
        /**
         * The key is the numeric user id, so a lookup key is the cache name, a colon and that id,
         * as in "users:1".
         */
        @Override protected String generateKey(Object user) { return String.valueOf(((User) user).getId()); }
        /**
         * Migration does nothing here; the upgrade test relies on the clear asked for on the next
         * line.
         */
        @Override protected void migrate(int from, int to) { }
        @Override protected boolean shouldClearOnUpgrade() { return true; }
    }

    /**
     * Builds a user with the given id, a legacy id made from it and a first name; only the id
     * feeds the key.
     */
    private static User user(int id, String firstName) {
        User user = new User();
        user.setId(id);
        user.setIdLegacy("u" + id);
        user.setFirstName(firstName);
        return user;
    }

    @Test
    public void writesReadsAndDeletesOnDisk() {
        Context context = RuntimeEnvironment.getApplication();
        UserCache cache = new UserCache(context, "users", 0);
        assertTrue(cache.write(Arrays.asList(user(1, "Ann"), user(2, "Ben"), user(10, "Cy"))));
        // Closed before a second instance opens the same cache.
        cache.close();

        // A new instance reads back what the first one stored in the app's cache directory; key
        // "users:1" is found although it is also the start of "users:10".
        UserCache reopened = new UserCache(context, "users", 0);
        assertEquals("Ann", ((User) reopened.read("users:1", User.class)).getFirstName());
        List<User> all = reopened.readAll(User.class);
        // "Cy" (id 10) comes before "Ben" (id 2) because the keys sort as strings: "users:1",
        // "users:10", "users:2".
        assertEquals(Arrays.asList("Ann", "Cy", "Ben"),
                Arrays.asList(all.get(0).getFirstName(), all.get(1).getFirstName(), all.get(2).getFirstName()));
        // Entries live under cache/<name> in the files directory.
        assertTrue(new File(context.getFilesDir(), "cache/users").isDirectory());

        // Delete finds the entry through generateKey, so a user with only the id set is enough.
        assertTrue(reopened.delete(user(1, null)));
        assertNull(reopened.read("users:1", User.class));
        // Two of the three entries remain.
        assertEquals(2, reopened.count());
        reopened.close();
    }

    @Test
    public void newerVersionClearsOldEntries() {
        Context context = RuntimeEnvironment.getApplication();
        UserCache old = new UserCache(context, "versioned", 0);
        old.write(user(1, "Ann"));
        assertEquals(1, old.count());

        UserCache upgraded = new UserCache(context, "versioned", 1);
        // Opening at version 1 over data written at version 0 drops the old entry.
        assertEquals(0, upgraded.count());
        // The new version is stored under the metadata key db_version.
        assertEquals(1, upgraded.readMetadata("db_version"));
        upgraded.close();
    }
}

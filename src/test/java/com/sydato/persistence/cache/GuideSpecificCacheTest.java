/*
 * Checks that a guide-specific cache keeps its data inside that guide's bundle directory, under
 * the cache name joined to the product identifier. Deleting the guide bundle therefore deletes the
 * cache as well.
 */
package com.sydato.persistence.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sydato.models.User;
import com.sydato.persistence.GuideBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GuideSpecificCacheTest {

    static class NotesCache extends GuideSpecificCache {
        NotesCache(Context context, String productIdentifier) {
            super(context, "notes", productIdentifier, null);
        }

        /**
         * The key is the user's numeric id, as in the plain cache test.
         */
        @Override protected String generateKey(Object user) { return String.valueOf(((User) user).getId()); }
    }

    @Test
    public void storesInsideTheGuideBundleAndGoesWithIt() {
        Context context = RuntimeEnvironment.getApplication();
        User user = new User();
        user.setId(4);

        NotesCache cache = new NotesCache(context, "guide-7");
        assertTrue(cache.write(user));
        cache.close();

        // The directory is named "notes:guide-7": the cache name and product identifier joined by
        // a colon.
        assertTrue(new File(GuideBundle.getGuideBundleRootPath("guide-7", context), "notes:guide-7").isDirectory());
        // No bundle directory for a product identifier "null" is created.
        assertFalse(new File(GuideBundle.getGuideBundleRootPath("null", context)).exists());

        GuideBundle.deleteGuide("guide-7", context);
        // A fresh cache for the same guide finds no entries after the bundle is deleted.
        assertEquals(0, new NotesCache(context, "guide-7").count());
    }
}

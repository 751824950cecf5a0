/*
 * Tests the like round trip through a feed test environment backed by a stub server. A like
 * updates the count view and the local like state at once and is sent to the server in the
 * background. LikeSync restores it after the local cache is wiped. EventBus delivers
 * LikeSyncCompleted to onEvent, which sets the flag the test polls, and a second test stops the
 * server so the shown like is taken back.
 */
package com.sydato.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydato.android.cache.LikeCache;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.messaging.event.LikeSyncCompleted;
import com.sydato.android.util.LikeUtil;
import com.sydato.models.NaturalKey;
import com.sydato.models.feed.Photo;
import com.sydato.persistence.util.GlobalsUtil;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class LikeSyncTest {

    private FeedTestEnv env;
    /**
     * Set by onEvent and read by the polling in await; the AtomicBoolean keeps the write visible
     * if the event is posted off the test thread.
     */
    private final AtomicBoolean synced = new AtomicBoolean();

    @Before
    public void setUp() throws Exception {
        env = new FeedTestEnv();
        FeedTestEnv.signInAccount();
        // Registration makes EventBus call onEvent for each LikeSyncCompleted. It is undone in
        // tearDown so the default bus does not keep this test instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        env.close();
    }

    public void onEvent(LikeSyncCompleted event) {
        synced.set(true);
    }

    @Test
    public void aLikeGoesToTheServerAndComesBackWithTheSyncAfterSigningInAgain() throws Exception {
        // like_count 2 is the starting value: liking shows 3 and unliking returns to 2.
        Photo photo = new Gson().fromJson("{\"id\":3,\"album_id\":501,\"like_count\":2}", Photo.class);
        ImageView heart = new ImageView(env.app);
        TextView count = new TextView(env.app);

        LikeUtil.like(heart, photo, NaturalKey.ContentType.PHOTO, heart, count, null, false);
        assertEquals("3", count.getText().toString());
        assertTrue(LikeUtil.isLiked(env.app, photo));

        // Destroying the current user's like cache makes isLiked false, so the only way the like
        // can come back is the server sync.
        new LikeCache(env.app, GlobalsUtil.CURRENT_USER.getId()).destroy();
        assertFalse(LikeUtil.isLiked(env.app, photo));
        int[] ticks = {0};
        // The counter passes on the eleventh check, so this is a bounded wait rather than a real
        // condition.
        FeedTestEnv.await(() -> ++ticks[0] > 10);   // lets the like request reach the server
        FeedTestEnv.signInAccount();   // a new session of the same user
        LikeSync.syncLikes(env.app);
        FeedTestEnv.await(synced::get);
        assertTrue(synced.get());
        assertTrue(LikeUtil.isLiked(env.app, photo));

        // Liking a photo that is already liked toggles it off, and the count drops from 3 back to
        // 2.
        LikeUtil.like(heart, photo, NaturalKey.ContentType.PHOTO, heart, count, null, false);
        assertEquals("2", count.getText().toString());
        assertFalse(LikeUtil.isLiked(env.app, photo));
    }

    @Test
    public void aLikeTheServerNeverGetsIsTakenBack() throws Exception {
        Photo photo = new Gson().fromJson("{\"id\":3,\"album_id\":501,\"like_count\":2}", Photo.class);
        ImageView heart = new ImageView(env.app);
        TextView count = new TextView(env.app);
        env.server.stop();   // the network is gone

        LikeUtil.like(heart, photo, NaturalKey.ContentType.PHOTO, heart, count, null, false);
        assertEquals("3", count.getText().toString());
        // The like shows at once, count 3, and is undone when the request cannot be sent. await
        // polls until isLiked turns false, and the count view is then back at 2.
        FeedTestEnv.await(() -> !LikeUtil.isLiked(env.app, photo));
        assertFalse(LikeUtil.isLiked(env.app, photo));
        assertEquals("2", count.getText().toString());
    }
}

/*
 * Round-trips feed cards and the current user through their caches: cards parsed by Gson into
 * typed FeedCard subclasses must come back as the same subclasses, and a User must read back
 * equal.
 */
package com.sydato.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.sydato.android.rest.response.GetFeedResponse;
import com.sydato.models.User;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Photos;
import com.sydato.models.feed.card.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedCacheTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void feedCardsComeBackAsTheirOwnTypes() {
        GetFeedResponse response = new Gson().fromJson("{\"cards\":["
                + "{\"card_type\":\"comment\",\"score\":5,\"id\":7,\"machine_readable_text\":\"Hi\"},"
                + "{\"card_type\":\"most_recent_photo\",\"score\":4,\"photos\":[{\"id\":3}]},"
                + "{\"card_type\":\"unknown\",\"score\":3}]}", GetFeedResponse.class);
        // Three cards in the JSON, but the "unknown" card_type does not survive parsing, leaving
        // two.
        assertEquals(2, response.getCards().size());

        FeedCache cache = new FeedCache(app, "sample-festival");
        cache.write(response.getCards());
        List<FeedCard> cards = cache.getCards();

        assertEquals(2, cards.size());
        // The cache does not promise order, so each type may be in either position.
        assertTrue(cards.get(0) instanceof Post || cards.get(1) instanceof Post);
        assertEquals("Hi", ((Post) cache.getPosting(7)).getText());
        assertTrue(cards.get(0) instanceof Photos || cards.get(1) instanceof Photos);
        // No card with id 8 was written, so getPosting returns null.
        assertNull(cache.getPosting(8));
    }

    @Test
    public void theCurrentUserReadsBackUnderTheRestModel() {
        User user = new Gson().fromJson("{\"id\":42,\"user_id\":\"42\",\"firstName\":\"Kim\"}", User.class);
        CurrentUserCache cache = new CurrentUserCache(app);
        cache.write(user);

        // Read back equal to the written user, and the first name survives as well.
        assertEquals(user, cache.getCurrentUser());
        assertEquals("Kim", cache.getCurrentUser().getFirstName());
    }
}

/*
 * Checks that the Gson from FeedCard reads a mixed JSON array into card subclasses chosen by each
 * element's card_type. It also checks that shared fields such as score and card_hash are kept, and
 * that each card reports a view type for its kind.
 */
package com.sydato.models.feed.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedCardTest {

    @Test
    public void cardTypePicksTheModelClass() {
        String json = "[{\"card_type\":\"comment\",\"score\":2.5,\"card_hash\":\"h1\",\"machine_readable_text\":\"Hi\"},"
                + "{\"card_type\":\"most_recent_photo\",\"score\":1,\"photos\":[{\"id\":7}]},"
                + "{\"card_type\":\"mystery\",\"score\":1}]";

        // The anonymous TypeToken subclass keeps the generic List<FeedCard> type, which a plain
        // class literal would lose to erasure.
        List<FeedCard> cards = new FeedCard().getGson().fromJson(json, new TypeToken<List<FeedCard>>() {}.getType());

        assertTrue(cards.get(0) instanceof Post);
        assertEquals("Hi", ((Post) cards.get(0)).getText());
        assertEquals(2.5, cards.get(0).getScore(), 0);
        assertEquals("h1", cards.get(0).getCardHash());
        // A comment card has view type 1, and the most_recent_photo card below has view type 6.
        assertEquals(1, cards.get(0).getCardViewType());

        assertEquals(7, ((Photos) cards.get(1)).getPhotos().get(0).getId());
        assertEquals(6, cards.get(1).getCardViewType());

        // An unknown card_type is read as a null element instead of failing the whole list, so
        // code reading the list must skip nulls.
        assertNull(cards.get(2));
    }
}

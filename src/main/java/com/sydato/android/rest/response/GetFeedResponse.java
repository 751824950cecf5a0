/*
 * Gson response model whose "cards" array is parsed by the nested CardsDeserializer, which
 * @JsonAdapter attaches in place of Gson's default list handling. Each array element is parsed
 * with the Gson instance that a new FeedCard supplies. Elements that come back null are dropped,
 * so the list holds only cards that parsed to an object.
 */
package com.sydato.android.rest.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.sydato.models.feed.card.FeedCard;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The feed's cards, each built by FeedCard's card-type deserializer; cards of an unknown type
 * are left out.
 */
public class GetFeedResponse {

    @SerializedName("cards")
    @JsonAdapter(CardsDeserializer.class)
    private List<FeedCard> cards;

    public List<FeedCard> getCards() {
        return cards;
    }

    static class CardsDeserializer implements JsonDeserializer<List<FeedCard>> {
        @Override
        public List<FeedCard> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // This FeedCard is used only to reach its configured Gson, and one instance serves
            // every element of the array.
            FeedCard parser = new FeedCard();
            List<FeedCard> cards = new ArrayList<>();
            // getAsJsonArray throws IllegalStateException when "cards" holds something other than
            // an array.
            for (JsonElement element : json.getAsJsonArray()) {
                FeedCard card = parser.getGson().fromJson(element, FeedCard.class);
                // A null result is how an element of an unrecognised card type comes back, and
                // skipping it keeps the rest of the feed.
                if (card != null) {
                    cards.add(card);
                }
            }
            return cards;
        }
    }
}

/*
 * Turns feed JSON into typed card models and carries them between Android components as parcels.
 * The shared Gson instance sends every FeedCard request to deserialize, which reads the card type,
 * score and hash, picks the subclass from sFeedCardTypeMap, lets Gson fill that subclass, then
 * sets the three common fields on the result. The view type used for display comes from
 * sFeedViewTypeMap, either through setCardType or on first read through getCardViewType.
 * Subclasses call this class's writeToParcel and Parcel constructor first, so the base fields lead
 * every parcel.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.models.CustomDeserializerModel;
import com.sydato.models.feed.FeedAdapterItem;
import com.sydato.util.ComparisonUtil;
import com.sydato.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FeedCard implements Parcelable, CustomDeserializerModel<FeedCard> {

    /**
     * JSON keys read directly in deserialize; subclass fields are bound by Gson through their own
     * SerializedName annotations.
     */
    private static final String SERIALIZED_NAME_CARD_TYPE = "card_type";
    private static final String SERIALIZED_NAME_SCORE = "score";
    private static final String SERIALIZED_NAME_CARD_HASH = "card_hash";

    // Maps a card type from the feed to the model class it is deserialized into
    public static final Map<String, Class<? extends FeedCard>> sFeedCardTypeMap;
    static {
        // Several feed types share one class, e.g. upcoming_session and my_schedule both build a
        // SessionCard, and the separate view type map keeps them apart for display. A type not
        // listed here makes deserialize return null.
        Map<String, Class<? extends FeedCard>> feedCardTypeMap = new HashMap<>();
        feedCardTypeMap.put("comment", Post.class);
        feedCardTypeMap.put("admin_post", AdminPost.class);
        feedCardTypeMap.put("join_the_fun", JoinTheFun.class);
        feedCardTypeMap.put("check_in", CheckIn.class);
        feedCardTypeMap.put("latest_check_in", LatestCheckIn.class);
        feedCardTypeMap.put("most_popular_photo", Photos.class);
        feedCardTypeMap.put("most_recent_photo", Photos.class);
        feedCardTypeMap.put("most_popular_session", SessionCard.class);
        feedCardTypeMap.put("upcoming_session", SessionCard.class);
        feedCardTypeMap.put("my_schedule", SessionCard.class);
        feedCardTypeMap.put("limited_space_session", SessionCard.class);
        feedCardTypeMap.put("sponsor_post", Sponsor.class);
        sFeedCardTypeMap = Collections.unmodifiableMap(feedCardTypeMap);
    }

    // Maps a card type from the feed to the view type used to display it
    public static final Map<String, Integer> sFeedViewTypeMap;
    static {
        // Keys match sFeedCardTypeMap one for one, so every card that deserialize builds gets a
        // specific view type rather than EMPTY.
        Map<String, Integer> feedViewTypeMap = new HashMap<>();
        feedViewTypeMap.put("comment", FeedAdapterItem.COMMENT);
        feedViewTypeMap.put("admin_post", FeedAdapterItem.ADMIN);
        feedViewTypeMap.put("join_the_fun", FeedAdapterItem.JOIN_THE_FUN);
        feedViewTypeMap.put("check_in", FeedAdapterItem.CHECK_IN);
        feedViewTypeMap.put("latest_check_in", FeedAdapterItem.LATEST_CHECK_IN);
        feedViewTypeMap.put("most_recent_photo", FeedAdapterItem.PHOTOS_ADDED);
        feedViewTypeMap.put("most_popular_photo", FeedAdapterItem.PHOTOS_POPULAR);
        feedViewTypeMap.put("upcoming_session", FeedAdapterItem.UPCOMING_SESSION);
        feedViewTypeMap.put("most_popular_session", FeedAdapterItem.MOST_POPULAR_SESSION);
        feedViewTypeMap.put("my_schedule", FeedAdapterItem.MY_SCHEDULE);
        feedViewTypeMap.put("limited_space_session", FeedAdapterItem.LIMITED_SPACE_SESSION);
        feedViewTypeMap.put("sponsor_post", FeedAdapterItem.SPONSOR);
        sFeedViewTypeMap = Collections.unmodifiableMap(feedViewTypeMap);
    }

    /**
     * The no-arg instance serves only as the deserializer. registerTypeAdapter binds the exact
     * FeedCard type, so when deserialize asks the context for a subclass, Gson uses its reflective
     * adapter instead of calling back into deserialize.
     */
    private static Gson sGson = new GsonBuilder().registerTypeAdapter(FeedCard.class, new FeedCard()).create();
    /**
     * Rebuilds a plain FeedCard; each subclass declares its own CREATOR so that its extra fields
     * are read too.
     */
    public static final Parcelable.Creator<FeedCard> CREATOR = new Parcelable.Creator<FeedCard>() {
        public FeedCard createFromParcel(Parcel in) {
            return new FeedCard(in);
        }

        public FeedCard[] newArray(int size) {
            return new FeedCard[size];
        }
    };

    protected String cardType;

    protected double score;

    protected String cardHash;

    /**
     * -1 marks a view type not yet resolved; getCardViewType fills it from cardType on first use.
     */
    private int cardViewType = -1;

    public FeedCard() {}

    @Override
    public boolean equals(Object object) {
        boolean equal = false;

        // Equality covers only card type and score, ignoring cardHash and the view type.
        // isAssignableFrom accepts any subclass, so from the FeedCard side a Post with the same
        // type and score compares equal.
        if (object != null && FeedCard.class.isAssignableFrom(object.getClass())) {
            final FeedCard other = (FeedCard) object;
            equal = ComparisonUtil.equals(getCardType(), other.getCardType())
                    && getScore() == other.getScore();
        }

        return equal;

    }

    public String getCardHash() {
        return cardHash;
    }

    public String getCardType() {
        return cardType;
    }

    public int getCardViewType() {
        // The view type is resolved lazily from the card type
        if (this.cardViewType == -1) {
            // Passing the stored type back through the setter looks it up in sFeedViewTypeMap; a
            // null or unlisted type resolves to EMPTY.
            setCardType(this.cardType);
        }

        return this.cardViewType;
    }

    @Override
    public Gson getGson() {
        return sGson;
    }

    public double getScore() {
        return score;
    }

    public void setCardHash(String cardHash) {
        this.cardHash = cardHash;
    }

    /**
     * Sets the type and the view type together so the two stay consistent.
     */
    public void setCardType(String type) {
        if (sFeedViewTypeMap.containsKey(type)) {
            this.cardViewType = sFeedViewTypeMap.get(type);
        } else {
            // Unknown card types fall back to a generic view type
            this.cardViewType = FeedAdapterItem.EMPTY;
        }

        this.cardType = type;
    }

    public void setScore(double score) {
        this.score = score;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order must match the Parcel constructor. cardHash is not written, so it is null after a
        // parcel round trip.
        out.writeString(this.cardType);
        out.writeDouble(this.score);
        out.writeInt(this.cardViewType);
    }

    @Override
    public FeedCard deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // getAsJsonObject throws IllegalStateException if the element is not a JSON object.
        JsonObject jsonCard = jsonElement.getAsJsonObject();

        String cardType = JsonUtil.getAsString(jsonCard, SERIALIZED_NAME_CARD_TYPE);
        Double score = JsonUtil.getAsDouble(jsonCard, SERIALIZED_NAME_SCORE);
        String cardHash = JsonUtil.getAsString(jsonCard, SERIALIZED_NAME_CARD_HASH);

        FeedCard feedCard = null;

        // Example: card_type "sponsor_post" maps to Sponsor, so Gson fills a Sponsor from the same
        // JSON object and the cast returns it typed as a FeedCard; an unlisted type skips this
        // block and the method returns null.
        if (sFeedCardTypeMap.containsKey(cardType)) {
            feedCard = sFeedCardTypeMap.get(cardType).cast(
                    context.deserialize(jsonCard, sFeedCardTypeMap.get(cardType))
            );
            // Set after Gson has filled the object, so the view type gets resolved and the common
            // fields come from the keys read above.
            feedCard.setCardType(cardType);
            feedCard.setScore(score);
            feedCard.setCardHash(cardHash);
        }

        return feedCard;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the order writeToParcel writes; every subclass Parcel constructor calls this first.
     */
    public FeedCard(Parcel in) {
        this.cardType = in.readString();
        this.score = in.readDouble();
        this.cardViewType = in.readInt();
    }
}

/*
 * Caches a guide's feed cards keyed by "score:cardType" and rebuilds them by scanning every key
 * under dbName. For each key the card type is taken from the text after the last colon and looked
 * up in FeedCard.sFeedCardTypeMap to find the class to deserialize, so types missing from that map
 * are skipped. Metadata also stores, per posting, when its comments were last checked.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Posting;
import com.sydato.persistence.cache.Cache;
import com.sydato.persistence.cache.GuideSpecificCache;
import com.snappydb.SnappydbException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedCache extends GuideSpecificCache {

    private static final String DB_NAME = "feed";
    /**
     * Greedy matching puts group 1 after the last colon and needs at least three colons;
     * "a:b:c:posting" and "a:b:c:d:posting" both give "posting".
     */
    private static final Pattern CARD_TYPE_FROM_KEY_PATTERN = Pattern.compile(".*:.*:.*:(.*)");

    public FeedCache(Context context, String guideId) {
        super(context, DB_NAME, guideId, null);
    }

    public FeedCache(Context context, String guideId, String identifier) {
        super(context, DB_NAME, guideId, identifier);
    }

    @Override
    protected String generateKey(Object object) {
        FeedCard feedCard = (FeedCard) object;
        return String.format("%s:%s", feedCard.getScore(), feedCard.getCardType());
    }

    public List<FeedCard> getCards() {
        List<FeedCard> feedCardList = new ArrayList<>();

        if (open()) {
            try {
                // findKeys returns every stored key starting with dbName.
                for (String key : Cache.db.findKeys(dbName)) {
                    String cardType = parseCardTypeFromKey(key);

                    if (cardType != null && FeedCard.sFeedCardTypeMap.containsKey(cardType)) {
                        // Inserting at index 0 returns the cards in the reverse of the order
                        // findKeys gives.
                        feedCardList.add(0, (FeedCard) read(key, FeedCard.sFeedCardTypeMap.get(cardType)));
                    }
                }
            } catch (SnappydbException e) {
                // On a store error the cards read so far are still returned.
                e.printStackTrace();
            }
        }

        return feedCardList;
    }

    public long getLastTimeCommentsUpdated(long postingId) {
        // Metadata key is "last_update_check_ms:<postingId>"; 0 means never checked.
        Object readObject = readMetadata(String.format("%s:%s", "last_update_check_ms", postingId));
        if (readObject != null && readObject instanceof Long) {
            return (long) readObject;
        } else {
            return 0;
        }
    }

    public FeedCard getPosting(int postId) {
        // Loads every card and scans linearly for the first Posting whose id matches.
        List<FeedCard> feedCardList = getCards();

        if (feedCardList != null && !feedCardList.isEmpty()) {
            for (FeedCard card : feedCardList) {
                if (card != null && card instanceof Posting && postId == ((Posting) card).getId()) {
                    return card;
                }
            }
        }

        return null;
    }

    protected String parseCardTypeFromKey(String fromKey) {
        Matcher matcher = CARD_TYPE_FROM_KEY_PATTERN.matcher(fromKey);
        String parsedCardType = null;

        if (matcher.find()) {
            parsedCardType = matcher.group(1);
        }

        return parsedCardType;
    }

    public void updateLastTimeCommentsUpdated(long postingId) {
        writeMetadata(String.format("%s:%s", "last_update_check_ms", postingId), System.currentTimeMillis());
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

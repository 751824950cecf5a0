/*
 * Keeps one session's discussion cards in its own FeedCache store by passing the session id as
 * identifier and prefixing every key with it.
 */
package com.sydato.android.cache;

import android.content.Context;

import com.sydato.models.feed.card.FeedCard;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cache for session discussions in the feed. Metadata updates are done globally in {@link FeedCache}
 * that this class extends off. Cached objects here are keyed like:
 * {sessionId}:{score}:{cardType}
 */
public class FeedSessionDiscussionCache extends FeedCache {

    /**
     * Needs at least four colons; greedy matching still captures the text after the last colon.
     */
    private static final Pattern CARD_TYPE_FROM_KEY_PATTERN = Pattern.compile(".*:.*:.*:.*:(.*)");

    private String sessionId;

    public FeedSessionDiscussionCache(Context context, String guideId, long sessionId) {
        super(context, guideId, String.valueOf(sessionId));
        this.sessionId = String.valueOf(sessionId);
    }

    @Override
    protected String generateKey(Object object) {
        FeedCard feedCard = (FeedCard) object;
        // Session 7, score 3 and type "posting" give key "7:3:posting".
        return String.format("%s:%s:%s", sessionId, feedCard.getScore(), feedCard.getCardType());
    }

    @Override
    protected String parseCardTypeFromKey(String fromKey) {
        Matcher matcher = CARD_TYPE_FROM_KEY_PATTERN.matcher(fromKey);
        String parsedCardType = null;

        if (matcher.find()) {
            parsedCardType = matcher.group(1);
        }

        return parsedCardType;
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

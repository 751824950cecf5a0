/*
 * Binds a session-list card: a heading chosen by view type, then one tappable row for each session
 * id found in the guide's database. Rows are rebuilt from scratch on every bind.
 */
package com.sydato.android.feed.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.models.feed.FeedAdapterItem;
import com.sydato.models.feed.card.SessionCard;
import com.sydato.util.router.UriLauncher;

/**
 * A card listing sessions of the guide (popular or brand new ones); a tap on a session opens it.
 */
public class ViewHolderPopularSession extends RecyclerView.ViewHolder {

    private final TextView title;
    private final LinearLayout sessions;

    public ViewHolderPopularSession(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_session, parent, false));
        title = itemView.findViewById(R.id.feedSessionCardTitle);
        sessions = itemView.findViewById(R.id.feedSessionCardSessions);
    }

    public void configure(SessionCard card, int viewType, Guide guide) {
        // The upcoming and my-schedule view types share the upcoming heading; every other view
        // type gets the popular heading.
        title.setText(viewType == FeedAdapterItem.UPCOMING_SESSION || viewType == FeedAdapterItem.MY_SCHEDULE ? R.string.UPCOMING_SESSION : R.string.POPULAR_SESSION);
        // Old rows are removed before any early return, so a recycled card never keeps another
        // card's sessions.
        sessions.removeAllViews();
        if (card.getSessionIds() == null || guide == null) {
            return;
        }
        for (Integer sessionId : card.getSessionIds()) {
            // Each id is looked up in the guide's own database, and ids it doesn't hold are
            // skipped: a card of 4 ids with 1 missing shows 3 rows.
            GuideEvent session = guide.getDatabase(itemView.getContext()).getSession().getGuideEventDao().load(sessionId.longValue());
            if (session == null) {
                continue;
            }
            TextView row = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_feed_session, sessions, false);
            row.setText(session.getName());
            // The link uses this guide's id, so a tap opens the session in the guide it was read
            // from.
            final String url = String.format("gb://guide/%d/event/%d", guide.getGuideId(), sessionId);
            row.setOnClickListener(v -> UriLauncher.launch(url, v.getContext()));
            sessions.addView(row);
        }
    }
}

/*
 * Binds the check-in card's single button, which posts two EventBus events when tapped.
 */
package com.sydato.android.feed.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.attendees.event.CheckInRequestEvent;
import com.sydato.models.feed.card.CheckIn;

import de.greenrobot.event.EventBus;

/**
 * Asks the user to check in to the event; the card leaves the feed once they do.
 */
public class ViewHolderCheckIn extends RecyclerView.ViewHolder {

    public ViewHolderCheckIn(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_check_in, parent, false));
    }

    public void configure(final CheckIn checkIn) {
        // The listener is replaced on every bind so it always refers to the card now shown.
        itemView.findViewById(R.id.checkInButton).setOnClickListener(v -> {
            // The check-in request goes out first, then a CHECKED_IN feed event naming this card.
            EventBus.getDefault().post(new CheckInRequestEvent());
            EventBus.getDefault().post(new FeedEvent(checkIn, FeedEvent.EventType.CHECKED_IN));
        });
    }
}

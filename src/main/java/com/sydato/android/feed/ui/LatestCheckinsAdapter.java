/*
 * Lists latest check-ins by reusing AttendeesAdapter with fixed constructor arguments. Attendee
 * rows get a ViewHolderUser, while every other view type falls back to the parent's holders. No
 * keyline is drawn after the last row.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.attendees.AttendeeAdapterItem;
import com.sydato.attendees.AttendeesAdapter;
import com.sydato.attendees.ViewHolderUser;

public class LatestCheckinsAdapter extends AttendeesAdapter {

    public LatestCheckinsAdapter(Context context) {
        super(context, null, false, false, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AttendeeAdapterItem.ATTENDEE) {
            return new ViewHolderUser(parent);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected boolean shouldShowRowKeylineLast() {
        return false;
    }
}

/*
 * Sets up UserRecyclerViewAdapter for plain user rows: every row reports the USER item type, and
 * an empty list shows view_empty_attendees.
 */
package com.sydato.attendees;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.sydato.models.User;

public class AttendeesMessagingAdapter extends UserRecyclerViewAdapter<User> {
    public AttendeesMessagingAdapter(Context context, View.OnClickListener itemViewClickListener) {
        super(context, itemViewClickListener, false, null);
    }

    @LayoutRes
    @Override
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_empty_attendees;
    }

    @Override
    protected int getAttendeeAdapterItemViewType() {
        return AttendeeAdapterItem.USER;
    }
}

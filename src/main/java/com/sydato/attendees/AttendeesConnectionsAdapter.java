/*
 * Adapter variant that lists connections: its rows use the connection view type, and it has its
 * own empty layout. setAllItems clears every row, including any banner, adds no incoming requests
 * and builds the list only from attendees and connections.
 */
package com.sydato.attendees;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;

import java.util.ArrayList;
import java.util.List;

public class AttendeesConnectionsAdapter extends AttendeesAdapter {

    /**
     * The three-argument parent constructor turns on alphabetical sections, incoming requests and
     * the alert banner.
     */
    public AttendeesConnectionsAdapter(final Context context, View.OnClickListener onClickListener) {
        super(context, onClickListener, "attendee_list");
    }

    @Override
    protected @LayoutRes int getEmptyViewLayoutResource() {
        return R.layout.view_empty_connections;
    }

    @Override
    protected int getAttendeeAdapterItemViewType() {
        return AttendeeAdapterItem.CONNECTION;
    }

    @Override
    protected RecyclerView.ViewHolder getSearchResultViewHolder(ViewGroup parent) {
        return new ViewHolderAttendee(parent, getConnectionMethod());
    }

    @Override
    public void setAllItems(List<Attendee> attendees, List<Connection> connections, List<Invitation> incomingInvitations) {
        showLessRequests();
        itemListAll.clear();

        createAttendeeToConnectionMap(connections);

        addAttendeesAndConnections(attendees, true);

        itemList = new ArrayList<>(itemListAll);
        onFinishedSettingAllItems();
    }
}

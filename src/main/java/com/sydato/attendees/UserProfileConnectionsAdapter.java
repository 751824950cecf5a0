/*
 * Feeds a profile's connections list: the base adapter holds incoming invitations first, then
 * connections. setAllItems rebuilds both lists from the invitations and connections, ignores its
 * attendees argument, and hands off to the base class's finishing step. getAllItems returns only
 * the part after the incoming requests. Row keylines are suppressed between a request and the
 * control that follows it.
 */
package com.sydato.attendees;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.sydato.models.Attendee;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;

import java.util.ArrayList;
import java.util.List;

public class UserProfileConnectionsAdapter extends AttendeesAdapter {

    /**
     * Returned to the base class through getMinIncomingRequestsToShow.
     */
    private final int MIN_INCOMING_REQUESTS = 1;

    public UserProfileConnectionsAdapter(Context context, View.OnClickListener onAttendeeClickListener) {
        super(context, onAttendeeClickListener, true, true, "profile_connections_list");
    }

    @Override
    public List<AttendeeAdapterItem> getAllItems() {
        // Returns null, not an empty list, when there are no items. The copy holds the entries
        // after lastIncomingRequestIndex; for example, with index 1 and 5 items it returns items 2
        // to 4.
        if (itemList != null && !itemList.isEmpty()) {
            return new ArrayList<>(itemList.subList(lastIncomingRequestIndex + 1, itemList.size()));
        }
        return null;
    }

    @LayoutRes
    @Override
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_empty_connections_user_profile;
    }

    @Override
    protected int getMinIncomingRequestsToShow() {
        return MIN_INCOMING_REQUESTS;
    }

    @Override
    public void setAllItems(List<Attendee> attendees, List<Connection> connections, List<Invitation> incomingInvitations) {
        // Collapses the request list before clearing it. Invitations are added before connections,
        // so requests come first, and itemList is then copied from itemListAll.
        showLessRequests();
        itemListAll.clear();
        incomingRequests.clear();

        addIncomingRequests(incomingInvitations);
        addConnections(connections);

        itemList = new ArrayList<>(itemListAll);

        onFinishedSettingAllItems();
    }

    @Override
    protected boolean shouldShowRowKeyline(int pos) {
        // no keyline for a row of type 2 that is followed by a row of type 4 or 3
        if (getItemViewType(pos) == AttendeeAdapterItem.INCOMING_REQUEST) {
            if (getItemViewType(pos + 1) == AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_LESS || getItemViewType(pos + 1) == AttendeeAdapterItem.ADJUST_INCOMING_REQUEST_VIEW_ALL) {
                return false;
            }
        }
        // Every other row follows the base class's keyline rule.
        return super.shouldShowRowKeyline(pos);
    }
}

package com.sydato.attendees;

import android.view.ViewGroup;

/**
 * A user row with the connect, cancel, accept and decline controls.
 */
public class ViewHolderAttendee extends ViewHolderUser {

    public ViewHolderAttendee(ViewGroup parent, String connectionMethod) {
        super(parent, R.layout.view_attendee_item_with_actions);
        ((AttendeeItemWithActionsView) row).setConnectionMethod(connectionMethod);
    }
}

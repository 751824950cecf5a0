package com.sydato.attendees;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The complete-your-profile banner at the top of the list.
 */
public class ViewHolderAttendeeAlertBanner extends RecyclerView.ViewHolder {

    public ViewHolderAttendeeAlertBanner(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_attendee_alert_banner, parent, false));
    }
}

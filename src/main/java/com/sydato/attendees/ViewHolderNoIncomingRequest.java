/*
 * Row holder that inflates the no-incoming-requests layout against the parent without attaching
 * it, leaving RecyclerView to add the view itself.
 */
package com.sydato.attendees;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row saying there are no incoming requests.
 */
public class ViewHolderNoIncomingRequest extends RecyclerView.ViewHolder {

    public ViewHolderNoIncomingRequest(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_no_incoming_request, parent, false));
    }
}

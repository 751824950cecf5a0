/*
 * Row holder for the button that expands or collapses the incoming-request section. It sets its
 * label from the given action and, on click, posts an AdjustIncomingRequestsEvent carrying that
 * action to the default EventBus.
 */
package com.sydato.attendees;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

public class ViewHolderAdjustIncomingRequest extends RecyclerView.ViewHolder {
    private TextView adjustIncomingRequestsButton;

    public ViewHolderAdjustIncomingRequest(final ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adjust_incoming_requests, parent, false));

        adjustIncomingRequestsButton = (TextView) itemView.findViewById(R.id.adjustIncomingRequestsButton);
    }

    public void configure(final AdjustIncomingRequestsEvent.IncomingRequestViewAction viewAction) {
        // VIEW_LESS shows the "view fewer" label; any other action shows "view all".
        int viewTypeResId = viewAction == AdjustIncomingRequestsEvent.IncomingRequestViewAction.VIEW_LESS ? R.string.VIEW_FEWER_REQUESTS : R.string.VIEW_ALL_REQUESTS;
        adjustIncomingRequestsButton.setText(adjustIncomingRequestsButton.getContext().getResources().getString(viewTypeResId));
        adjustIncomingRequestsButton.setOnClickListener((view) -> EventBus.getDefault().post(new AdjustIncomingRequestsEvent(viewAction)));
    }
}

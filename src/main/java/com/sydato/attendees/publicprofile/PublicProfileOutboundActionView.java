/*
 * Decides which outbound connection button a profile shows. setView treats a user that is not an
 * AttendeeConnection, or has a null status, as NONE. The view shows only on someone else's profile
 * with status NONE or OUTBOUND. Within it, connect shows for NONE and cancel shows for OUTBOUND.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sydato.attendees.OutboundActionView;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * Connect and cancel-request buttons on a profile. Hidden for the user's own profile, for an
 * incoming request (InboundActionView answers it) and for an active connection.
 */
public class PublicProfileOutboundActionView extends OutboundActionView {

    public PublicProfileOutboundActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLoading(boolean loading) {
        // The loading view is optional; without one, nothing shows progress.
        if (getLoadingView() != null) {
            getLoadingView().setVisibility(loading ? VISIBLE : GONE);
        }
    }

    @Override
    public void setView(User user) {
        AttendeeConnection.ConnectionStatus status = AttendeeConnection.ConnectionStatus.NONE;
        if (user instanceof AttendeeConnection && ((AttendeeConnection) user).getConnectionStatus() != null) {
            status = ((AttendeeConnection) user).getConnectionStatus();
        }

        // A null user, or one without a legacy id, is handled like the own profile, so the buttons
        // stay hidden.
        boolean ownProfile = user == null || TextUtils.isEmpty(user.getIdLegacy()) || user.equals(GlobalsUtil.CURRENT_USER);
        boolean actionable = !ownProfile
                && (status == AttendeeConnection.ConnectionStatus.NONE || status == AttendeeConnection.ConnectionStatus.OUTBOUND);

        setVisibility(actionable ? VISIBLE : GONE);
        getConnectActionView().setVisibility(status == AttendeeConnection.ConnectionStatus.NONE ? VISIBLE : GONE);
        getCancelActionView().setVisibility(status == AttendeeConnection.ConnectionStatus.OUTBOUND ? VISIBLE : GONE);
    }
}

/*
 * Shows or hides a note on a profile depending on the viewed user's connection status. It is
 * hidden for an active connection, shows an incoming-request note for an inbound one, and shows a
 * connect-to-see-more prompt otherwise. Users that aren't AttendeeConnection instances, or have no
 * status, are treated as not connected.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sydato.attendees.R;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.User;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;

public class NotConnectedTextView extends ChameleonGBLinearLayout {
    private TextView notConnectedTextView;

    public NotConnectedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        notConnectedTextView = (TextView) findViewById(R.id.notConnected);
    }

    public void setContent(User user) {
        // A null user leaves the text and visibility as they were.
        if (user != null) {
            // Get user's connection status, if they are an attendee connection
            AttendeeConnection.ConnectionStatus connectionStatus = AttendeeConnection.ConnectionStatus.NONE;

            if (user instanceof AttendeeConnection) {
                AttendeeConnection attendeeWithConnection = (AttendeeConnection) user;
                if (attendeeWithConnection.getConnectionStatus() != null) {
                    connectionStatus = attendeeWithConnection.getConnectionStatus();
                }
            }

            String notConnectedText;

            // Both branches set visibility, so reusing the view for another user switches it
            // correctly.
            if (connectionStatus.equals(AttendeeConnection.ConnectionStatus.ACTIVE)) {
                this.notConnectedTextView.setVisibility(View.GONE);
            } else {
                // Any status other than ACTIVE and INBOUND, including NONE, gets the connect
                // prompt with the user's first name.
                if (connectionStatus.equals(AttendeeConnection.ConnectionStatus.INBOUND)) {
                    notConnectedText = getResources().getString(R.string.CONNECT_REQUEST_INCOMING, user.getFirstName());
                } else {
                    notConnectedText = getResources().getString(R.string.CONNECT_TO_SEE_MORE, user.getFirstName());
                }

                notConnectedTextView.setText(notConnectedText);
                notConnectedTextView.setVisibility(View.VISIBLE);
            }
        }
    }
}

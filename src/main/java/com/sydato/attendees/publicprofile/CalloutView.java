/*
 * Shows one line of text on a profile about how the viewer relates to the attendee. It reads "you"
 * on one's own profile, and otherwise gives an attendance or first-met message naming an event.
 * The event name comes from an active connection's guide, else the global guide, else an unknown
 * placeholder. setContent needs the text view found in onFinishInflate, so it must run after
 * inflation.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.attendees.R;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;

public class CalloutView extends LinearLayout {
    private TextView mCalloutTextView;

    public CalloutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCalloutTextView = (TextView) findViewById(R.id.callout);
    }

    public void setContent(User attendee, boolean yourselfTextDisplay) {
        // Stays empty when the yourself flag is off and the attendee is null.
        String calloutText = "";

        // Evaluate yourself text.
        if (yourselfTextDisplay) {
            calloutText = getResources().getString(R.string.YOU);
        }
        else if (attendee != null) {

            // Evaluate connected guide name
            String eventName = "";

            // Users that aren't connections, or that have a null status, count as NONE.
            AttendeeConnection.ConnectionStatus connectionStatus = AttendeeConnection.ConnectionStatus.NONE;

            if (attendee instanceof AttendeeConnection) {
                AttendeeConnection attendeeWithConnection = (AttendeeConnection) attendee;
                if (attendeeWithConnection.getConnectionStatus() != null) {
                    connectionStatus = attendeeWithConnection.getConnectionStatus();
                }

                if (attendeeWithConnection.getConnectionStatus() == AttendeeConnection.ConnectionStatus.ACTIVE) {
                    eventName = attendeeWithConnection.getConnectionGuideName();
                }
            }

            // Falls back when the connection isn't active or its guide name is empty.
            if (TextUtils.isEmpty(eventName)) {
                Guide guide = GlobalsUtil.GUIDE;
                if (guide != null && !TextUtils.isEmpty(guide.getName())) {
                    eventName = GlobalsUtil.GUIDE.getName();
                } else {
                    eventName = getResources().getString(R.string.UNKNOWN);
                }
            }

            // Build the callout text
            if (BaseSessionState.getInstance().isUserLoggedIn()) {
                calloutText = getResources().getString(R.string.YOURE_BOTH_ATTENDING, eventName);

                // An active connection overrides the both-attending text, e.g. active with guide
                // "Expo" gives the first-met text for Expo.
                if (connectionStatus == AttendeeConnection.ConnectionStatus.ACTIVE) {
                    calloutText = getResources().getString(R.string.FIRST_MET_AT, eventName);
                }
            } else {
                // Logged-out viewers see the attendee's name together with the event name.
                calloutText = getResources().getString(R.string.USER_IS_ATTENDING, attendee.getName(getContext()), eventName);
            }

        }

        mCalloutTextView.setText(calloutText);
    }
}

/*
 * Extends an attendee row with a status line and with inbound and outbound action views. setItem
 * binds the base row first, then sets the status text and then refreshes both action views. The
 * status text depends on the current and the last connection status. Request-sent text appears at
 * once; every other message fades in, stays five seconds after the fade-in ends, then fades out
 * and is hidden. Each rebind cancels any running animation and any pending fade-out, so old text
 * does not fade over a new binding.
 */
package com.sydato.attendees;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.sydato.models.AttendeeConnection;
import com.sydato.models.AttendeeConnection.ConnectionStatus;
import com.sydato.models.User;
import com.sydato.util.DisplayUtil;
import com.sydato.util.NetworkUtil;

public class AttendeeItemWithActionsView extends AttendeeItemView {

    /**
     * Delay in milliseconds between the end of the fade-in and the start of the fade-out, passed
     * to postDelayed.
     */
    private static final int STATUS_CONFIRMATION_TEXT_DISPLAY_TIME = 5000;

    private InboundActionView inboundActionView;
    private AttendeeItemOutboundActionView outboundActionView;
    private TextView statusView;

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private Runnable fadeOutRunnable;


    public AttendeeItemWithActionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Chooses text from the current status and the last one. ACTIVE after OUTBOUND gives
     * CONNECTED, while ACTIVE after ACTIVE gives nothing. NONE after OUTBOUND or INBOUND gives
     * CONNECT_REQUEST_REMOVED, and NONE after ACTIVE gives CONNECTION_REMOVED. INBOUND gives
     * nothing. Empty text hides the status line.
     */
    private void setStatusView(User userModel) {
        // Cleared first so an animation or fade-out from the previous binding cannot act on the
        // new text.
        statusView.clearAnimation();
        removeCallbacks(fadeOutRunnable);

        String statusText = "";
        if(userModel != null && userModel instanceof AttendeeConnection) {
            AttendeeConnection connectionModel = (AttendeeConnection) userModel;

            ConnectionStatus status = connectionModel.getConnectionStatus();
            if (status == null) {
                status = ConnectionStatus.NONE;
            }

            ConnectionStatus statusLast = connectionModel.getConnectionStatusLast();

            switch (status) {
                case OUTBOUND:
                    statusText = getResources().getString(R.string.CONNECT_REQUEST_SENT);
                    break;
                case INBOUND:
                    break;
                case ACTIVE:
                    if(statusLast != null && !statusLast.equals(ConnectionStatus.ACTIVE)) {
                        statusText = getResources().getString(R.string.CONNECTED);
                    }
                    break;
                default:
                    if(statusLast != null) {
                        if(statusLast.equals(ConnectionStatus.OUTBOUND) || statusLast.equals(ConnectionStatus.INBOUND)) {
                            statusText = getResources().getString(R.string.CONNECT_REQUEST_REMOVED);
                        } else if(statusLast.equals(ConnectionStatus.ACTIVE)) {
                            statusText = getResources().getString(R.string.CONNECTION_REMOVED);
                        }
                    }
            }

            // Passes the raw status, which may be null, rather than the NONE fallback used in the
            // switch.
            connectionModel.setConnectionStatus(connectionModel.getConnectionStatus());
            statusView.setText(statusText);

            // Do not display if the text is empty.
            if(!TextUtils.isEmpty(statusText)) {
                // We'll immediately display the status confirmation text view
                // if the status is CONNECT_REQUEST_SENT. Otherwise, we'll start
                // the fadein animation.
                if(statusText.equals(getResources().getString(R.string.CONNECT_REQUEST_SENT))) {
                    statusView.setVisibility(VISIBLE);
                } else {
                    // The fade-in runs on the whole row; its start listener makes the status line
                    // visible.
                    startAnimation(fadeInAnimation);
                }
            } else {
                statusView.setVisibility(GONE);
            }
        } else {
            // Users that are not connections get an empty, hidden status line.
            statusView.setText("");
            statusView.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Small images are used unless the network is fast and the display is extra-high density.
        loadSmallImage = !NetworkUtil.isConnectedFast(getContext()) ||
                !DisplayUtil.isXHighDensityDisplay(getContext());

        statusView = (TextView) findViewById(R.id.status);
        inboundActionView = (InboundActionView) findViewById(R.id.attendeeItemInboundActionView);
        outboundActionView = (AttendeeItemOutboundActionView) findViewById(R.id.attendeeItemOutboundActionView);
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                statusView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The delayed fade-out is posted on this view and removed when the row is rebound.
                postDelayed(fadeOutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The fade-out runs only on the status line, and its end listener hides
                        // the line.
                        statusView.startAnimation(fadeOutAnimation);
                    }
                }, STATUS_CONFIRMATION_TEXT_DISPLAY_TIME);
            }
        });

        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                statusView.setVisibility(GONE);
            }
        });
    }

    /**
     * Both action views receive the same method string.
     */
    public void setConnectionMethod(String connectionMethod) {
        inboundActionView.setConnectionMethod(connectionMethod);
        outboundActionView.setConnectionMethod(connectionMethod);
    }

    /**
     * The status text is set before the action views refresh, because it reads the model's last
     * status as it stands at bind time.
     */
    public void setItem(User userModel) {
        super.setItem(userModel);

        setStatusView(userModel);
        inboundActionView.refresh(userModel);
        outboundActionView.refresh(userModel);
    }
}

/*
 * Turns taps on a connect view into sending or cancelling a connection invitation for the user the
 * view is bound to. A connect tap goes through onActionConnectClick, which first sends a
 * logged-out user to a login screen and asks a user not attending the guide to check in; only then
 * does onAction choose between sending and cancelling from the bound user's connection status. The
 * cancel view skips those checks and calls onAction directly. The Retrofit callbacks update the
 * invitation cache, set the connection status, post a ConnectionChangedEvent on the EventBus and
 * end the loading state through the subclass's setLoading. A login result comes back through an
 * activity observer that is registered only while the view is attached; it fetches attendance,
 * runs the check-in action, and a successful check-in re-enters onAction.
 */
package com.sydato.attendees;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.attendees.cache.ConnectionCache;
import com.sydato.attendees.cache.InvitationCache;
import com.sydato.attendees.checkin.CheckInRequest;
import com.sydato.attendees.popup.ActionResponseCallback;
import com.sydato.attendees.popup.action.CheckInAction;
import com.sydato.models.Attendee;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.ErrorResponse;
import com.sydato.models.Invitation;
import com.sydato.models.User;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.RequestQueue;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.router.UriLauncher;

import de.greenrobot.event.EventBus;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class OutboundActionView extends LinearLayout {
    /**
     * Shared by every instance: it holds the user whose view started the login flow, so after
     * login only the view still bound to that same object (compared by reference) continues the
     * action.
     */
    private static User CLICKED_USER;
    private final String UNAUTHORIZED_ERROR = "401 Unauthorized";
    /**
     * Request code for the login screen, matched against the returned code in activityObserver.
     */
    protected static final int LOGIN_REQUEST_CODE = 10;
    /**
     * Cast from the constructor's context and null in the layout editor; dialogs and observer
     * registration depend on it.
     */
    protected final ObservableActivity activity;
    private View cancelActionView;
    private View connectActionView;
    /**
     * Sent both in the invitation payload and as the analytics connection_method; stays null until
     * setConnectionMethod is called.
     */
    private String connectionMethod;
    /**
     * Both caches are built only when a current user exists at construction time; otherwise they
     * stay null, which is why the callbacks check invitationCache before using it.
     */
    protected ConnectionCache connectionCache;
    /**
     * Handles the send result: a successful response with a body and a bound user is cached,
     * tracked, and turned into an OUTBOUND connection that is announced on the EventBus. An error
     * response or a network failure shows a toast instead. Every path ends with setLoading(false).
     */
    private Callback<Invitation> sendInvitationCallback = new Callback<Invitation>() {
        @Override
        public void onResponse(Call<Invitation> call, Response<Invitation> response) {
            if (response.isSuccessful()) {
                // If the user was unbound or the body is empty, nothing is cached or posted, but
                // loading is still cleared below.
                if (user != null && response.body() != null) {
                    Invitation invitation = response.body();

                    // Add invitation to cache
                    if (invitationCache != null) {
                        invitationCache.write(invitation);
                    }

                    // target_user_id is null when the invitation has no invitee.
                    TrackerEventBuilder builder = new TrackerEventBuilder()
                        .setEvent("ConnectionInitiated")
                        .addProperty("target_user_id",
                            (invitation.getInvitee() != null) ?
                                invitation.getInvitee().getIdLegacy() : null)
                        .addProperty("guide_id",
                            Long.valueOf(GlobalsUtil.GUIDE_ID))
                        .addProperty("organization_id",
                            Long.valueOf(GlobalsUtil.GUIDE_OWNER_ID))
                        .addProperty("connection_method",
                            connectionMethod);

                    AnalyticsTrackerUtil.trackEvent(builder.build());

                    // Stays null when the user is neither an AttendeeConnection nor an Attendee;
                    // the event below is then posted with a null connection.
                    AttendeeConnection connection = null;

                    if (user instanceof AttendeeConnection) {
                        // already a connection
                        connection = (AttendeeConnection) user;
                    } else if (user instanceof Attendee) {
                        // The user field keeps the original Attendee, so the new OUTBOUND status
                        // reaches other code only through the posted event.
                        connection = new AttendeeConnection((Attendee) user);
                    }

                    if (connection != null) {
                        connection.setConnectionStatus(AttendeeConnection.ConnectionStatus.OUTBOUND);
                        connection.setInvitationId(invitation.getId());
                        // An invitation without a connection guide gives an empty guide name
                        // rather than null.
                        connection.setConnectionGuideName(invitation.getConnectionGuide() != null
                            ? invitation.getConnectionGuide().getName()
                            : "");
                    }

                    EventBus.getDefault().post(new ConnectionChangedEvent(connection));
                }
            } else {
                Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            }

            setLoading(false);
        }

        @Override
        public void onFailure(Call<Invitation> call, Throwable t) {
            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            setLoading(false);
        }
    };
    protected InvitationCache invitationCache;
    protected View loadingView;
    private NetworkingApi api;
    /**
     * Handles the cancel result. On success for an AttendeeConnection, it drops the invitation
     * from the cache, resets the status to NONE and posts the change. For a plain Attendee,
     * nothing but the loading state changes.
     */
    private Callback<ResponseBody> cancelInvitationCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (response.isSuccessful()) {
                if (user != null) {
                    if (user instanceof AttendeeConnection) {
                        AttendeeConnection connection = (AttendeeConnection) user;

                        // Remove invitation from cache
                        if (invitationCache != null) {
                            invitationCache.removeInvitation(connection.getInvitationId());
                        }

                        connection.setConnectionStatus(AttendeeConnection.ConnectionStatus.NONE);
                        EventBus.getDefault().post(new ConnectionChangedEvent(connection));
                    }
                }
            } else {
                setLoading(false);
                Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            }

            setLoading(false);
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            setLoading(false);
            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
        }
    };
    protected User user;
    private View.OnClickListener actionConnectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onActionConnectClick();
        }
    };
    private View.OnClickListener actionCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onActionCancelClick();
        }
    };
    /**
     * Continues a connect tap after login. It reacts only to an OK result with LOGIN_REQUEST_CODE
     * for this view's own user. It then queues an attendance request for the guide and, when that
     * succeeds, runs the check-in action. Returning true marks the result as handled; anything
     * else falls through to the default handling.
     */
    private final ActivityDelegate activityObserver =
            new ActivityDelegate.Observer() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    if ((CLICKED_USER == user) && (resultCode == Activity.RESULT_OK)) {
                        if (requestCode == LOGIN_REQUEST_CODE) {
                            RequestQueue.getInstance().queue(new CheckInRequest.GetAttendance(getContext(), (int) GlobalsUtil.GUIDE_ID) {
                                @Override
                                public void onSuccess(AttendanceResponse response) {
                                    // The base request handles the response first, before the
                                    // check-in starts.
                                    super.onSuccess(response);
                                    performCheckInAction();
                                }
                            });
                            return true;
                        }
                    }
                    return super.onActivityResult(requestCode, resultCode, data);
                }
            };

    /**
     * Outside edit mode the context must be an ObservableActivity, or the cast throws.
     */
    public OutboundActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            activity = null;
        } else {
            activity = (ObservableActivity) context;
        }

        api = RetrofitProvider.newBuilderApi(NetworkingApi.class);

        if (GlobalsUtil.CURRENT_USER != null) {
            connectionCache = new ConnectionCache(context, GlobalsUtil.CURRENT_USER.getIdLegacy());
            invitationCache = new InvitationCache(context, GlobalsUtil.CURRENT_USER.getIdLegacy());
        }
    }

    /**
     * Shows a confirmation dialog, and only when the user is an AttendeeConnection, its status is
     * OUTBOUND and session data exists. A null status is treated as NONE, so in that case nothing
     * happens. Confirming starts loading and sends the cancel request; closing clears loading.
     */
    private void cancelInvitation() {
        if (user != null) {
            if (user instanceof AttendeeConnection) {
                AttendeeConnection connection = (AttendeeConnection) user;

                AttendeeConnection.ConnectionStatus connectionStatus = AttendeeConnection.ConnectionStatus.NONE;

                if (connection.getConnectionStatus() != null) {
                    connectionStatus = connection.getConnectionStatus();
                }

                // Only an outbound request can be cancelled, and only with a session
                if (!TextUtils.isEmpty(BaseSessionState.getInstance().getData()) &&
                        connectionStatus.equals(AttendeeConnection.ConnectionStatus.OUTBOUND)) {
                    // Captured before the dialog opens, so the request cancels the invitation that
                    // was shown even if refresh rebinds the view before the button is tapped.
                    final long invitationId = connection.getInvitationId();

                    new AlertDialog.Builder(activity)
                        .setMessage(getContext().getResources().getString(R.string.CANCEL_CONNECT_REQUEST_MESSAGE))
                       .setPositiveButton(
                                getContext().getResources().getString(R.string.CANCEL_REQUEST),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setLoading(true);
                                        api.cancelInvitation(invitationId)
                                                .enqueue(cancelInvitationCallback);
                                    }
                                }
                        )
                       .setNegativeButton(getContext().getResources().getString(R.string.CLOSE), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setLoading(false);
                                dialog.cancel();
                            }
                       })
                       .show();
                }
            }
        }
    }

    /**
     * Checks the current user in to the guide. On success it calls onAction, so the send or cancel
     * that was blocked by the check-in requirement then goes ahead. Both error callbacks are
     * empty, so a failed check-in leaves the view unchanged.
     */
    private void performCheckInAction() {
        CheckInAction action = new CheckInAction(getContext(), GlobalsUtil.GUIDE_ID);
        action.run(new ActionResponseCallback() {
            @Override
            public void onSuccess() {
                onAction();
            }

            @Override
            public void onError(ErrorResponse response) {
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Without session data it returns before setLoading(true), so no loading state is left behind.
     * Otherwise the payload carries the user's legacy id, the guide id and the connection method.
     */
    private void sendInvitation() {
        if (user != null) {

            if (TextUtils.isEmpty(BaseSessionState.getInstance().getData())) {
                return;
            }

            setLoading(true);
            final InvitationPayload invitation =
                    new InvitationPayload(
                            user.getIdLegacy(), GlobalsUtil.GUIDE_ID, connectionMethod);
            api.sendInvitation(invitation).enqueue(sendInvitationCallback);
        }
    }

    public View getCancelActionView() {
        return cancelActionView;
    }

    public View getConnectActionView() {
        return connectActionView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public User getUser() {
        return user;
    }

    /**
     * Chooses the action from the bound user's status. A plain Attendee, or a connection whose
     * status is null, counts as NONE. For example, an Attendee leads to sendInvitation, an
     * OUTBOUND connection leads to cancelInvitation, and any other status does nothing.
     */
    public void onAction() {
        if (user != null) {
            AttendeeConnection.ConnectionStatus connectionStatus = AttendeeConnection.ConnectionStatus.NONE;

            if (user instanceof AttendeeConnection) {
                AttendeeConnection connection = (AttendeeConnection) user;

                if (connection.getConnectionStatus() != null) {
                    connectionStatus = ((AttendeeConnection) user).getConnectionStatus();
                }
            }

            switch (connectionStatus) {
                case OUTBOUND:
                    cancelInvitation();
                    break;
                case NONE:
                    sendInvitation();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unlike a connect tap, this path does not check login or attendance.
     */
    protected void onActionCancelClick() {
        onAction();
    }

    /**
     * Records the clicked user before anything else so that the login result can be matched to
     * this view. The three branches run in order: no login opens the profile screen for a result,
     * missing attendance asks for check-in, and otherwise the action runs at once.
     */
    protected void onActionConnectClick() {
        CLICKED_USER = this.user;
        if (!BaseSessionState.getInstance().isUserLoggedIn()) {
            Intent intent = UriLauncher.getIntent("gb://profile", getContext());
            ActivityCompat.startActivityForResult((Activity) getContext(), intent, LOGIN_REQUEST_CODE, null);
        }
        else if ((GlobalsUtil.GUIDE_ID > 0) && (!CurrentUserAttendingEvents.getInstance().getAttendance(GlobalsUtil.GUIDE_ID))) {
            // Its positive button only checks in; the action itself resumes from
            // performCheckInAction's success callback.
            new AlertDialog.Builder(activity)
                                    .setMessage(getContext().getResources().getString(R.string.CHECK_IN_TO_NETWORK))
                                    .setPositiveButton(
                                            getContext().getResources().getString(R.string.CHECK_IN),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    performCheckInAction();
                                                }
                                            }
                                    )
                                    .setNegativeButton(getContext().getResources().getString(R.string.CLOSE), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    })
                                    .show();
        }
        else {
            onAction();
        }
    }

    /**
     * The observer is registered only while attached, so a detached view no longer receives
     * activity results; edit mode is skipped because activity is null there.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }

        activity.activityObservable.register(activityObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (isInEditMode()) {
            return;
        }

        // Mirrors the registration in onAttachedToWindow.
        activity.activityObservable.unregister(activityObserver);
    }

    /**
     * The layout must contain connectAction, because its listener is set without a null check.
     * cancelAction is optional. loadingView is null if the layout has no loadingOutboundAction
     * view, and setLoadingView can replace it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        connectActionView = findViewById(R.id.connectAction);
        connectActionView.setOnClickListener(actionConnectClickListener);
        cancelActionView = findViewById(R.id.cancelAction);
        if (cancelActionView != null) {
            cancelActionView.setOnClickListener(actionCancelClickListener);
        }
        loadingView = findViewById(R.id.loadingOutboundAction);
    }

    /**
     * Binds the user that later taps act on; rendering is left to the subclass and skipped in edit
     * mode.
     */
    public void refresh(User user) {
        this.user = user;

        if (!isInEditMode()) {
            setView(this.user);
        }
    }

    public void setConnectionMethod(String connectionMethod) {
        this.connectionMethod = connectionMethod;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Called with true when a request starts and with false when it ends or a dialog is closed.
     */
    public abstract void setLoading(boolean loading);

    /**
     * Receives the bound user, which can be null.
     */
    public abstract void setView(User attendee);
}

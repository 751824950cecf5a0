/*
 * Shows one outbound connection action for a bound user: a connect icon, a cancel-request label or
 * a connected icon, chosen in setView from the user's connection status. Tapping the connected
 * icon leads to removeConnection. It asks for confirmation, sends the removal request and hands
 * the reply to a shared callback. On success the callback drops the connection from the cache,
 * sets the model's status to NONE and posts a ConnectionChangedEvent. While the request runs,
 * setLoading hides the actions behind the loading view and afterwards restores the visibilities it
 * saved. The connect action either runs onAction directly or posts a banner event and defers to
 * the superclass.
 */
package com.sydato.attendees;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.sydato.attendees.cache.ConnectionCache;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.AttendeeConnection.ConnectionStatus;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

import de.greenrobot.event.EventBus;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendeeItemOutboundActionView extends OutboundActionView implements AppThemeThemeable {
    private ImageView connected;
    private TextView cancel;
    private ImageView connect;

    /**
     * Saved by setLoading(true) and put back by setLoading(false) while the loading view shows; an
     * unpaired setLoading(false) leaves the three actions as they are.
     */
    private int connectActionPreviousVisibility = GONE;
    private int cancelActionPreviousVisibility = GONE;
    private int connectionViewPreviousVisibility = GONE;

    /**
     * Tint for the three action views, read from resources in the constructor and replaced by
     * applyTheme. onFinishInflate tints with whatever value is current at that moment, so a later
     * applyTheme call does not retint views that are already inflated.
     */
    private int rowIconPrimary;
    private NetworkingApi api;
    /**
     * Set when Remove is confirmed and read by the response callback. Nothing here clears it after
     * the response.
     */
    private AttendeeConnection removedConnection;

    public AttendeeItemOutboundActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        api = RetrofitProvider.newBuilderApi(NetworkingApi.class);
        rowIconPrimary = ContextCompat.getColor(context, R.color.row_icon_primary);
    }

    /**
     * True only when a current user exists, the model is non-null and the two ids compare equal
     * with !=; a null on either side counts as a different user.
     */
    private boolean isCurrentUser(User userModel) {
        if (GlobalsUtil.CURRENT_USER == null
                || userModel == null
                || GlobalsUtil.CURRENT_USER.getId() != userModel.getId()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        rowIconPrimary = theme.get(ThemeColor.ROW_ICON_PRIMARY);
    }

    @Override
    protected void onActionConnectClick() {
        // The direct action needs all three conditions: a logged-in session, a non-zero guide id
        // and attendance for that guide id (cast to int). If any fails, the check-in banner is
        // requested and the superclass handler runs instead.
        if (BaseSessionState.getInstance().isUserLoggedIn() && GlobalsUtil.GUIDE_ID != 0
                && CurrentUserAttendingEvents.getInstance().getAttendance((int) GlobalsUtil.GUIDE_ID)) {
            onAction();
        }  else {
            // Show the banner
            EventBus.getDefault().post(new ToggleCheckInBannerEvent(true));
            super.onActionConnectClick();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each lookup result is used straight away, so the inflated layout must contain all three
        // ids.
        connect = (ImageView) findViewById(R.id.connectAction);
        connect.setColorFilter(rowIconPrimary);
        connected = (ImageView) findViewById(R.id.connected);
        connected.setColorFilter(rowIconPrimary);
        cancel = (TextView) findViewById(R.id.cancelAction);
        cancel.setTextColor(rowIconPrimary);

        // Only the connected icon gets a listener here, and it always leads to removeConnection,
        // which then checks the status again.
        connected.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeConnection();
            }
        });
    }

    /**
     * Acts only when the bound user is an AttendeeConnection whose status is ACTIVE and the
     * session data is non-empty; otherwise it returns without any feedback. A null status is
     * treated as NONE, so it also returns.
     */
    public void removeConnection() {
        if(user != null && user instanceof AttendeeConnection) {
            final AttendeeConnection connectionModel = (AttendeeConnection) user;

            ConnectionStatus status = ConnectionStatus.NONE;
            if (connectionModel.getConnectionStatus() != null) {
                status = connectionModel.getConnectionStatus();
            }

            if(TextUtils.isEmpty(BaseSessionState.getInstance().getData())
                    || !status.equals(ConnectionStatus.ACTIVE)) {
                return;
            }

            // Captured before the dialog opens so the request and its callback use the connection
            // seen at that moment even if the row is rebound meanwhile.
            final long connectionID = connectionModel.getConnectionId();

            // The dialog is built on the activity field rather than on this view's context.
            new AlertDialog.Builder(activity)
                    .setMessage(getContext().getResources().getString(R.string.REMOVE_CONNECTION_QUESTION))
                    .setPositiveButton(getContext().getResources().getString(R.string.REMOVE), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Show loading
                            setLoading(true);
                            // Stored only after Remove is pressed, so dismissing the dialog leaves
                            // the previous value in place.
                            removedConnection = connectionModel;
                            api.removeConnection(connectionID).enqueue(removeConnectionCallback);
                        }
                    })
                    .setNegativeButton(getContext().getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The loading state is not entered until Remove is pressed, so this
                            // leaves the actions as they are.
                            setLoading(false);
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    }

    /**
     * Shared by every removal from this view; it acts on the connection the last request was sent
     * for, not on whatever user is bound when the response arrives.
     */
    private Callback<ResponseBody> removeConnectionCallback = new Callback<ResponseBody>() {
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // Puts back the actions that setLoading(true) hid and shows the failure's localized
            // message.
            setLoading(false);
            Toast.makeText(getContext(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Call<ResponseBody> response, retrofit2.Response<ResponseBody> resp) {
            // A non-2xx reply leaves the model and the cache untouched and only shows the HTTP
            // status message.
            if (resp.isSuccessful()) {
                if (removedConnection != null) {
                    AttendeeConnection connectionModel = removedConnection;
                    if (connectionCache != null) {
                        connectionCache.removeConnection(connectionModel.getConnectionId());
                    }
                    // The model object is changed in place, so any list that holds the same
                    // instance sees NONE before the event is handled.
                    connectionModel.setConnectionStatus(ConnectionStatus.NONE);
                    EventBus.getDefault().post(new ConnectionChangedEvent(connectionModel));
                }
            } else {
                // Show an error
                Toast.makeText(getContext(), resp.message(), Toast.LENGTH_SHORT).show();
            }

            // Runs after both the success branch and the error branch, so the loading view never
            // stays up after a reply.
            setLoading(false);
        }
    };

    @Override
    public void setLoading(boolean loading) {
        // Each visibility is saved before the view is hidden, so that the matching false call can
        // restore exactly that state.
        if(loading) {
            connectActionPreviousVisibility = getConnectActionView().getVisibility();
            getConnectActionView().setVisibility(GONE);

            cancelActionPreviousVisibility = getCancelActionView().getVisibility();
            getCancelActionView().setVisibility(GONE);

            connectionViewPreviousVisibility = connected.getVisibility();
            connected.setVisibility(GONE);

            getLoadingView().setVisibility(VISIBLE);
        } else if (getLoadingView().getVisibility() == VISIBLE) {
            getConnectActionView().setVisibility(connectActionPreviousVisibility);
            getCancelActionView().setVisibility(cancelActionPreviousVisibility);
            connected.setVisibility(connectionViewPreviousVisibility);
            getLoadingView().setVisibility(GONE);
        }
    }

    /**
     * Stores the user, then hides all three actions before deciding. With a null user, an empty
     * legacy id, the legacy id "unknown" or the current user, nothing is shown. A user that is not
     * an AttendeeConnection counts as NONE and gets the connect icon. Examples: OUTBOUND shows the
     * cancel label, ACTIVE shows the connected icon, INBOUND shows none of the three, and NONE or
     * any other value shows connect.
     */
    public void setView(User userModel) {
        this.user = userModel;

        connect.setVisibility(GONE);
        connected.setVisibility(GONE);
        cancel.setVisibility(GONE);

        if (userModel == null
                || TextUtils.isEmpty(userModel.getIdLegacy())
                || userModel.getIdLegacy().equals("unknown")
                || isCurrentUser(userModel)) {
            return;
        }

        ConnectionStatus status = ConnectionStatus.NONE;
        if(userModel instanceof AttendeeConnection) {
            AttendeeConnection connectionModel = (AttendeeConnection) userModel;
            if (connectionModel.getConnectionStatus() != null) {
                status = connectionModel.getConnectionStatus();
            }
        }

        switch (status) {
            case OUTBOUND:
                cancel.setVisibility(VISIBLE);
                break;
            case INBOUND:
                break;
            case ACTIVE:
                connected.setVisibility(VISIBLE);
                break;
            default:
                connect.setVisibility(VISIBLE);
        }
    }
}

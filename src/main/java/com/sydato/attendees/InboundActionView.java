/*
 * Lets the current user answer a connection request sent by the shown user. refresh keeps the user
 * only when it is an AttendeeConnection with INBOUND status and hides the view otherwise. The
 * accept and decline buttons call the networking API asynchronously and show a loading view while
 * waiting. On success they drop the invitation from the per-user invitation cache, update the
 * user's status and post a ConnectionChangedEvent on the default EventBus. Accept also writes the
 * returned connection into the connection cache. Every failure shows a generic error toast.
 */
package com.sydato.attendees;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sydato.attendees.cache.ConnectionCache;
import com.sydato.attendees.cache.InvitationCache;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.Connection;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;

import de.greenrobot.event.EventBus;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Accept and decline for a request the shown user sent to the current user; shown only for such
 * an INBOUND user.
 */
public class InboundActionView extends LinearLayout {
    private final NetworkingApi api;
    private View loadingView;
    /**
     * Sent with an accept; it stays null unless setConnectionMethod is called.
     */
    private String connectionMethod;
    /**
     * Null whenever the last refreshed user was not inbound, which makes both buttons do nothing.
     */
    private AttendeeConnection user;

    public InboundActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        api = RetrofitProvider.newBuilderApi(NetworkingApi.class);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findViewById(R.id.acceptAction).setOnClickListener(v -> accept());
        findViewById(R.id.declineAction).setOnClickListener(v -> decline());
        // A loading view set through setLoadingView before inflation finishes is kept instead of
        // the one in the layout.
        if (loadingView == null) {
            loadingView = findViewById(R.id.loadingInboundAction);
        }
    }

    public void refresh(User user) {
        boolean inbound = user instanceof AttendeeConnection
                && ((AttendeeConnection) user).getConnectionStatus() == AttendeeConnection.ConnectionStatus.INBOUND;
        this.user = inbound ? (AttendeeConnection) user : null;
        setVisibility(inbound ? VISIBLE : GONE);
    }

    public void setConnectionMethod(String connectionMethod) {
        this.connectionMethod = connectionMethod;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Without a loading view the request still runs, but nothing shows progress.
     */
    private void setLoading(boolean loading) {
        if (loadingView != null) {
            loadingView.setVisibility(loading ? VISIBLE : GONE);
        }
    }

    private void accept() {
        if (user == null) {
            return;
        }
        // The user is captured here so the callbacks update the user that was clicked, even if
        // refresh replaces the field before the response arrives.
        final AttendeeConnection inviter = user;
        setLoading(true);
        api.acceptInvitation(inviter.getInvitationId(), new AcceptInvitationPayload(connectionMethod))
                .enqueue(new Callback<Connection>() {
                    @Override
                    public void onResponse(Call<Connection> call, Response<Connection> response) {
                        setLoading(false);
                        // A success status with an empty body counts as a failure, because the new
                        // connection's id is needed below.
                        if (!response.isSuccessful() || response.body() == null) {
                            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Connection connection = response.body();
                        // The caches are keyed by the current user's legacy id. With no signed-in
                        // user they are left untouched, but the shown user is still updated and
                        // the event is still posted.
                        if (GlobalsUtil.CURRENT_USER != null) {
                            String idLegacy = GlobalsUtil.CURRENT_USER.getIdLegacy();
                            removeInvitation(idLegacy, inviter.getInvitationId());
                            ConnectionCache connectionCache = new ConnectionCache(getContext(), idLegacy);
                            connectionCache.write(connection);
                            connectionCache.close();
                        }
                        inviter.setConnectionId(connection.getId());
                        // A connection without a guide gives an empty guide name instead of null.
                        inviter.setConnectionGuideName(connection.getConnectionGuide() != null ? connection.getConnectionGuide().getName() : "");
                        inviter.setConnectionStatus(AttendeeConnection.ConnectionStatus.ACTIVE);
                        EventBus.getDefault().post(new ConnectionChangedEvent(inviter));
                    }

                    @Override
                    public void onFailure(Call<Connection> call, Throwable t) {
                        setLoading(false);
                        Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void decline() {
        if (user == null) {
            return;
        }
        final AttendeeConnection inviter = user;
        setLoading(true);
        api.declineInvitation(inviter.getInvitationId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                setLoading(false);
                // Only the status code decides the outcome; the body is never read.
                if (!response.isSuccessful()) {
                    Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (GlobalsUtil.CURRENT_USER != null) {
                    removeInvitation(GlobalsUtil.CURRENT_USER.getIdLegacy(), inviter.getInvitationId());
                }
                // Status NONE marks the user as no longer having a pending request.
                inviter.setConnectionStatus(AttendeeConnection.ConnectionStatus.NONE);
                EventBus.getDefault().post(new ConnectionChangedEvent(inviter));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                setLoading(false);
                Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each call opens a fresh invitation cache and closes it right after the removal.
     */
    private void removeInvitation(String idLegacy, long invitationId) {
        InvitationCache invitationCache = new InvitationCache(getContext(), idLegacy);
        invitationCache.removeInvitation(invitationId);
        invitationCache.close();
    }
}

/*
 * Signs in with the Facebook Session API and reports the access token to a ProviderListener.
 * getCredentials keeps the active session only while it is still CREATED; otherwise it clears it
 * and installs a new one, then opens it for reading with this object as the callback. The callback
 * compares each state with the last one seen, so a token, error or cancel is reported only on a
 * change, and it records the new state afterwards.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.sydato.android.R;
import com.sydato.android.model.AccessTokenCredentials;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

import java.util.ArrayList;

public class FacebookProvider implements Session.StatusCallback, Provider {

    public static final String PROVIDER = "facebook";

    private final Activity activity;
    /**
     * Null when built from an Activity; getCredentials uses it to choose whether the open request
     * is built from the fragment or from the activity.
     */
    private final Fragment fragment;

    /**
     * Last state seen by call(), seeded from the active session at construction; null when no
     * session is active.
     */
    private SessionState currentState;
    private ProviderListener listener;
    private final UiLifecycleHelper uiLifecycleHelper;

    public FacebookProvider(Activity activity) {
        fragment = null;
        this.activity = activity;
        uiLifecycleHelper = new UiLifecycleHelper(activity, this);
        currentState = getCurrentState();
    }

    public FacebookProvider(Fragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        uiLifecycleHelper = new UiLifecycleHelper(activity, this);
        currentState = getCurrentState();
    }

    private SessionState getCurrentState() {
        Session session = Session.getActiveSession();
        return null == session ? null : session.getState();
    }

    @Override
    public int getButtonId() {
        return R.id.facebookButton;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {

        Log.e("test", currentState + "   " + state + " " + exception);

        // A callback whose state equals the last one seen is skipped, so the same state is not
        // reported twice.
        if (state != currentState) {
            if (state == SessionState.OPENED) {

                String token = session.getAccessToken();

                if (null != listener) {
                    listener.onCredentialsReceived(this, new AccessTokenCredentials(token,""));
                }

            } else if (state == SessionState.CLOSED_LOGIN_FAILED) {

                // error stays null for any failure other than FacebookAuthorizationException, and
                // onError then receives a null type.
                ErrorResponse.TYPE error = null;
                if (exception instanceof FacebookAuthorizationException) {
                    error = ErrorResponse.TYPE.NETWORK_ERROR;
                }
                // A user cancel goes to onCancelled rather than onError; other failures pass the
                // exception message, or "CLOSED_LOGIN_FAILED" when there is no exception.
                if (exception instanceof FacebookOperationCanceledException) {
                    if (null != listener)
                        listener.onCancelled();
                } else {
                    if (null != listener) listener.onError(error, null != exception ? exception.getMessage() : "CLOSED_LOGIN_FAILED");
                }
            }
        }

        // Updated on every callback, including ones that report nothing, so the next comparison is
        // against the newest state.
        currentState = state;
    }

    @Override
    public void getCredentials(final ProviderListener listener) {

        this.listener = listener;

        Session session = Session.getActiveSession();

        // Only a CREATED session can still be opened, so it is kept; an opened or closed one is
        // cleared, token included, and replaced.
        if (session == null || session.getState() != SessionState.CREATED) {
            if (session != null) {
                session.closeAndClearTokenInformation();
            }

            session = new Session(activity);
            Session.setActiveSession(session);
        }

        if (fragment == null) {
            // SSO_WITH_FALLBACK tries single sign-on first and falls back to the login dialog; the
            // permission list is empty.
            session.openForRead(new Session.OpenRequest(activity)
                                        .setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK)
                                        .setPermissions(new ArrayList<String>())
                                        .setCallback(this));
        } else {
            session.openForRead(new Session.OpenRequest(fragment)
                                        .setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK)
                                        .setPermissions(new ArrayList<String>())
                                        .setCallback(this));
        }
    }

    @Override
    public String getTitle() {
        return "Facebook";
    }

    @Override
    public String getProvider() {
        return PROVIDER;
    }

    public UiLifecycleHelper getUiLifecycleHelper() {
        return uiLifecycleHelper;
    }

    @Override
    public String getDescriptionString(Context context) {
        return context.getString(R.string.ALREADY_FACEBOOK);
    }

    @Override
    public void setIcon(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_row_facebook);
    }

}

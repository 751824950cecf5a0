// Stand-in for the Facebook SDK 3 (com.facebook.Session): a Facebook login. openForRead starts the Facebook login
// activity for a result; the result handed back through onActivityResult opens the session with the access token
// it carries, or closes it as failed or cancelled. Every state change is reported to the session's callbacks.
package com.facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class Session {

    public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
    public static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;

    private final Context context;
    private final String applicationId;
    private final List<StatusCallback> callbacks = new ArrayList<>();
    /**
     * No cached token is ever loaded, so the state never starts at CREATED_TOKEN_LOADED. SDK 3
     * reads a token cache and clears it again in closeAndClearTokenInformation.
     */
    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private OpenRequest pendingRequest;

    public Session(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.applicationId = readApplicationId(this.context);
    }

    private static String readApplicationId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(APPLICATION_ID_PROPERTY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        // This only swaps the static field. SDK 3 also closes the previous active session and
        // broadcasts the change.
        activeSession = session;
    }

    public synchronized SessionState getState() {
        return state;
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    public void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public void removeCallback(StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /** Starts the login; only a session that was never opened may open. */
    public void openForRead(OpenRequest request) {
        synchronized (this) {
            if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
                throw new UnsupportedOperationException("Cannot call openForRead on a session that is already opened or was closed");
            }
            // Permissions are not checked here. SDK 3 throws FacebookException when openForRead is
            // given a publish or manage permission.
            pendingRequest = request;
        }
        addCallback(request.callback);
        moveTo(SessionState.OPENING, null);
        try {
            request.start(loginIntent(request));
        } catch (ActivityNotFoundException e) {
            finishLogin(null, new FacebookException("Log in attempt failed: LoginActivity could not be started"));
        }
    }

    /** The Facebook app's login activity when it is installed and allowed, else the SDK's own LoginActivity. */
    private Intent loginIntent(OpenRequest request) {
        Intent intent = new Intent();
        intent.putExtra("client_id", applicationId);
        intent.putExtra("scope", TextUtils.join(",", request.permissions));
        if (request.loginBehavior != SessionLoginBehavior.SUPPRESS_SSO) {
            intent.setClassName("com.facebook.katana", "com.facebook.katana.ProxyAuth");
            if (request.loginBehavior == SessionLoginBehavior.SSO_ONLY
                    || context.getPackageManager().resolveActivity(intent, 0) != null) {
                return intent;
            }
        }
        intent.setClassName(context.getPackageName(), "com.facebook.LoginActivity");
        return intent;
    }

    /**
     * Takes the login activity's result: an "access_token" extra opens the session; a cancel, or
     * an "error" of access_denied, closes it with FacebookOperationCanceledException; any other
     * "error" closes it with FacebookAuthorizationException.
     */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        synchronized (this) {
            if (pendingRequest == null || requestCode != pendingRequest.requestCode) {
                return false;
            }
        }
        String error = data == null ? null : data.getStringExtra("error");
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_CANCELED && error == null) {
            finishLogin(null, new FacebookOperationCanceledException("User canceled log in."));
        } else if (error != null) {
            if ("access_denied".equals(error) || "OAuthAccessDeniedException".equals(error)) {
                finishLogin(null, new FacebookOperationCanceledException("User canceled log in."));
            } else {
                finishLogin(null, new FacebookAuthorizationException(error));
            }
        } else if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(token)) {
            finishLogin(token, null);
        } else {
            finishLogin(null, new FacebookAuthorizationException("Unexpected login result"));
        }
        return true;
    }

    private void finishLogin(String token, Exception exception) {
        synchronized (this) {
            pendingRequest = null;
            accessToken = token;
        }
        moveTo(token != null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED, exception);
    }

    /** Forgets the token and closes the session. */
    public void closeAndClearTokenInformation() {
        SessionState closed;
        synchronized (this) {
            accessToken = null;
            pendingRequest = null;
            if (state.isClosed()) {
                return;
            }
            closed = state == SessionState.CREATED || state == SessionState.OPENING
                    ? SessionState.CLOSED_LOGIN_FAILED : SessionState.CLOSED;
        }
        moveTo(closed, null);
    }

    private void moveTo(SessionState newState, Exception exception) {
        synchronized (this) {
            state = newState;
        }
        List<StatusCallback> copy;
        synchronized (callbacks) {
            copy = new ArrayList<>(callbacks);
        }
        // Callbacks run at once on the calling thread here. SDK 3 posts them through a handler.
        for (StatusCallback callback : copy) {
            callback.call(this, newState, exception);
        }
    }

    /** What openForRead needs: who starts the login activity, how, for which permissions, and who hears back. */
    public static class OpenRequest {

        private final Activity activity;
        private final Fragment fragment;
        private SessionLoginBehavior loginBehavior = SessionLoginBehavior.SSO_WITH_FALLBACK;
        private List<String> permissions = new ArrayList<>();
        private StatusCallback callback;
        private final int requestCode = DEFAULT_AUTHORIZE_ACTIVITY_CODE;

        public OpenRequest(Activity activity) {
            this.activity = activity;
            this.fragment = null;
        }

        public OpenRequest(Fragment fragment) {
            this.activity = null;
            this.fragment = fragment;
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            if (loginBehavior != null) {
                this.loginBehavior = loginBehavior;
            }
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            if (permissions != null) {
                this.permissions = new ArrayList<>(permissions);
            }
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        void start(Intent intent) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}

/*
 * Drives InviteViewInteractor through an invitee's whole sign-in path against a StubServer, with
 * the app started through AppStateUtil.onAppCreate pointed at that server. Each Listener callback
 * is recorded as a string in heard. await idles the main looper until the expected string shows
 * up, so each step is checked only after the server's answer has come back. The password change is
 * sent directly through AttendanceApi with the JWT handed to onLoginSuccessfulChangePassword.
 * After that, the new password must log in normally, and GuideAccessManager must report access.
 */
package com.sydato.android.attendance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.sydato.android.attendance.model.ChangePasswordBody;
import com.sydato.android.attendance.util.AttendanceApi;
import com.sydato.android.attendance.util.GuideAccessManager;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.util.AppStateUtil;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.AccountEndpoints;
import com.sydato.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The invite steps of a signed-out user: e-mail on the list, resend, log in with the temporary
 * password (a password change is asked for), then with the new one, and the guide access check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class InviteViewInteractorTest {

    /**
     * Used both for the interactor and for the final access check, so both must name the same
     * guide.
     */
    private static final int GUIDE_ID = 101;

    private Application app;
    private StubServer server;
    /**
     * Names of the callbacks heard so far, in order; for callbacks with an argument, the name is
     * followed by that argument.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Set by onLoginSuccessfulChangePassword; its JWT authorises the direct changePassword calls
     * below.
     */
    private UserSignInResponse.Data passwordChange;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer();
        server.start(0);
        // The app's start against the server stand-in: Retrofit, the JWT and what sign-in reaches.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Settings.API_HOST, server.url()).commit();
        AppStateUtil.onAppCreate(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void inviteeChangesTheTemporaryPasswordAndGetsAccess() throws Exception {
        // The same api instance serves the interactor and the direct changePassword calls, so both
        // go to this server.
        AttendanceApi api = RetrofitProvider.newBuilderApi(AttendanceApi.class);
        InviteViewInteractor interactor = new InviteViewInteractor(app, api, ApiUtil.newApi(app, AccountApi.class),
                new Recorder(), GuideAccessManager.get(), GUIDE_ID);

        // An address the server does not list must produce onUserNotOnWhitelist.
        interactor.verifyEmailAddress("stranger@example.com");
        await("onUserNotOnWhitelist");
        interactor.verifyEmailAddress(AccountEndpoints.INVITEE_EMAIL);
        // "true" is the newAccount argument of onUserOnWhitelist, appended by Recorder.
        await("onUserOnWhitelist true");
        interactor.resendInviteEmail(AccountEndpoints.INVITEE_EMAIL);
        await("onResendInviteSuccess");
        // The server counted exactly one resend, so the interactor sent one request for one call.
        assertEquals(1, server.accounts.resentInvites());

        // A wrong password must give onLoginFailed and not a password-change request.
        interactor.login(AccountEndpoints.INVITEE_EMAIL, "Not-the-password-1", true);
        await("onLoginFailed");
        interactor.login(AccountEndpoints.INVITEE_EMAIL, AccountEndpoints.INVITEE_TEMPORARY_PASSWORD, true);
        // The token reported with the change request is the temporary password itself, as the
        // expected string shows.
        await("onLoginSuccessfulChangePassword " + AccountEndpoints.INVITEE_TEMPORARY_PASSWORD);

        // What InviteChangePasswordActivity sends.
        assertEquals(400, api.changePassword("JWT " + passwordChange.getJwt(), new ChangePasswordBody(
                AccountEndpoints.INVITEE_TEMPORARY_PASSWORD, AccountEndpoints.INVITEE_TEMPORARY_PASSWORD)).execute().code());
        // Repeating the temporary password as the new one got 400 just above; a different new
        // password is accepted.
        assertTrue(api.changePassword("JWT " + passwordChange.getJwt(), new ChangePasswordBody(
                AccountEndpoints.INVITEE_TEMPORARY_PASSWORD, "Fresh-pass-9")).execute().isSuccessful());

        // With the new password, a plain onLoginSuccessful is expected and no further change
        // request.
        interactor.login(AccountEndpoints.INVITEE_EMAIL, "Fresh-pass-9", false);
        await("onLoginSuccessful");
        // The verification must succeed before currentUserHasAccess is asked, since the access
        // check follows it.
        interactor.verifyUser(GlobalsUtil.CURRENT_USER);
        await("onUserVerified");
        assertTrue(GuideAccessManager.get().currentUserHasAccess(GUIDE_ID));
    }

    private void await(String callback) throws InterruptedException {
        // Ten-second deadline for the awaited callback to appear.
        long end = System.currentTimeMillis() + 10000;
        // heard is never cleared, so a name heard earlier ends the wait at once. Each awaited name
        // in the test is different, so every wait is for a new callback.
        while (!heard.contains(callback)) {
            // Runs what was posted to the main looper, where the interactor's results arrive. The
            // sleep below gives the network threads time between rounds.
            ShadowLooper.idleMainLooper();
            // On timeout, the message lists everything heard so far, which shows the callback that
            // came instead.
            assertTrue("no " + callback + " in " + heard, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Each callback appends its own name. Only onUserOnWhitelist and
     * onLoginSuccessfulChangePassword add their argument.
     */
    private class Recorder implements InviteViewInteractor.Listener {
        @Override public void onUserVerificationError() { heard.add("onUserVerificationError"); }
        @Override public void onUserNotVerified() { heard.add("onUserNotVerified"); }
        @Override public void onUserVerified() { heard.add("onUserVerified"); }
        @Override public void onUserWhitelistBadData() { heard.add("onUserWhitelistBadData"); }
        @Override public void onUserNotOnWhitelist() { heard.add("onUserNotOnWhitelist"); }
        @Override public void onUserOnWhitelist(boolean newAccount) { heard.add("onUserOnWhitelist " + newAccount); }
        @Override public void onUserWhitelistUnknownError() { heard.add("onUserWhitelistUnknownError"); }
        @Override public void onResendInviteSuccess() { heard.add("onResendInviteSuccess"); }
        @Override public void onResendInviteFailure() { heard.add("onResendInviteFailure"); }
        @Override public void onResendInviteBadData() { heard.add("onResendInviteBadData"); }
        @Override public void onResendInviteUnknownFailure() { heard.add("onResendInviteUnknownFailure"); }
        @Override public void onLoginFailed() { heard.add("onLoginFailed"); }
        @Override public void onLoginSuccessful() { heard.add("onLoginSuccessful"); }

        @Override
        public void onLoginSuccessfulChangePassword(UserSignInResponse.Data data, String token) {
            // Stored before the name is added, so passwordChange is already set when await sees
            // the name and returns.
            passwordChange = data;
            heard.add("onLoginSuccessfulChangePassword " + token);
        }
    }
}

/*
 * Runs one account through the sign-up, log-out and log-in screens against a local StubServer,
 * checking both the app's session state and the server's account records. setUp writes the server
 * URL into the default preferences before AppStateUtil.onAppCreate, then registers and selects a
 * space before any screen is built. The test walks SignUpActivity's pager from page 0 to 2, calls
 * AccountUtil.logout, and tries LoginActivity's error cases before a successful log-in. The
 * helpers type into fields, read the snackbar text and poll the main looper with a deadline.
 */
package com.sydato.android.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AppStateUtil;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.stubserver.StubServer;
import com.sydato.persistence.BaseAppTheme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Sign up, log out and log in again through the screens, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class AccountFlowTest {

    private static final String EMAIL = "new.user@example.com";
    /**
     * PASSWORD passes the client-side password check that the test's "short" value fails.
     */
    private static final String PASSWORD = "Harbour-42";

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer();
        server.start(0);
        // The app's start against the server stand-in: Retrofit, the JWT and what sign-in reaches.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Settings.API_HOST, server.url()).commit();
        // commit() writes synchronously, so API_HOST is stored before onAppCreate runs.
        AppStateUtil.onAppCreate(app);
        SpacesManager.init(new AndroidSpaceFilePersister(app), new DaoSpaceDbPersister(app),
                new SharedPrefsCurrentSpacePersister(app), () -> new BaseAppTheme(Collections.emptyMap()), () -> false);
        // Registers samplespace, named Sample Events, and makes it current before any screen is
        // built.
        SpacesManager.get().add(new Space(null, "samplespace", "Sample Events", null, 7, null, true,
                null, false, null, null, null, null, null, null));
        SpacesManager.get().setCurrentSpace("samplespace");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signUpLogOutAndLogInAgain() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        SignUpContainerView pager = signUp.findViewById(R.id.container);
        type(signUp, R.id.email_field, EMAIL);
        type(signUp, R.id.passwordField, "short");
        signUp.findViewById(R.id.providerAction).performClick();
        // The short password is rejected before any request is made, so the snackbar is read
        // straight after the click without waiting.
        assertEquals(app.getString(R.string.PASSWORD_REQUIREMENTS_WARNING), snackbar(signUp));

        type(signUp, R.id.passwordField, PASSWORD);
        signUp.findViewById(R.id.providerAction).performClick();
        // A valid password goes to the server, so the pager reaches page 1 only once the server
        // answers. Pressing agree then moves it to page 2 at once.
        await(() -> pager.getCurrentItem() == 1);
        signUp.findViewById(R.id.agree).performClick();
        assertEquals(2, pager.getCurrentItem());
        type(signUp, R.id.first_name_full, "Nia");
        type(signUp, R.id.last_name_full, "Quay");
        signUp.findViewById(R.id.submit).performClick();
        // Submitting the names creates the account. After the finish, the test checks RESULT_OK,
        // the first name the server stored, and that the JWT held in BaseSessionState is a live
        // server session.
        await(signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        assertEquals("Nia", server.accounts.account(EMAIL).firstName);
        String jwt = BaseSessionState.getInstance().getData();
        assertTrue(server.accounts.hasSession(jwt));

        // logout clears CURRENT_USER and the logged-in flag at once, but the server ends the
        // session later, hence the await on hasSession turning false.
        AccountUtil.logout(app);
        assertNull(GlobalsUtil.CURRENT_USER);
        assertFalse(BaseSessionState.getInstance().isUserLoggedIn());
        await(() -> !server.accounts.hasSession(jwt));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A malformed address is caught on the device, so its snackbar is checked without waiting.
        // The unknown account and the wrong password below need a server reply and are awaited.
        logIn(login, "new.user(at)example.com", PASSWORD);
        assertEquals(app.getString(R.string.BAD_EMAIL_FORMAT), snackbar(login));
        logIn(login, "nobody@example.com", PASSWORD);
        await(() -> app.getString(R.string.ACCOUNT_DOES_NOT_EXIST).equals(snackbar(login)));
        logIn(login, EMAIL, "Wrong-password-1");
        await(() -> app.getString(R.string.INCORRECT_CREDENTIALS).equals(snackbar(login)));
        // The right pair finishes the screen with RESULT_OK, sets CURRENT_USER to this account and
        // stores a new JWT the server knows.
        logIn(login, EMAIL, PASSWORD);
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(EMAIL, GlobalsUtil.CURRENT_USER.getEmail());
        assertTrue(server.accounts.hasSession(BaseSessionState.getInstance().getData()));
    }

    private static void logIn(Activity login, String email, String password) {
        type(login, R.id.email_field, email);
        type(login, R.id.passwordField, password);
        login.findViewById(R.id.providerAction).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null when no snackbar is on screen. The awaits above therefore call equals on the
     * expected resource string rather than on this result.
     */
    private static String snackbar(Activity activity) {
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Idles the main looper so queued callbacks run, then sleeps 20 ms for server threads. Fails
     * with "timed out" once 10 s of wall time pass without the condition holding.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}

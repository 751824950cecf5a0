/*
 * Drives each social button of SignUpForkActivity, and the Twitter button of LoginActivity, until
 * the StubServer holds a session for the signed-in user. setUp stores the server's URL as the API
 * host, and under /google, /linkedin and /twitter as each provider's host, then starts the app and
 * opens the fork. Facebook is answered with a faked login result, Google through
 * CompleteOAuthActivity and redirects read with follow, and Twitter and LinkedIn through the
 * web-view dialog in signInOnPage. Each path then passes the terms in profileScreen and submits
 * the profile in assertSignedIn. tearDown clears the session, the globals and Picasso's singleton
 * for the next test.
 */
package com.sydato.android.registration;

import static com.sydato.android.feed.FeedTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.Picasso;
import com.sydato.android.R;
import com.sydato.android.auth.CompleteOAuthActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.view.AuthenticationWebView;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.stubserver.StubServer;
import com.sydato.util.router.UriLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each provider button of the sign-up fork, against the server stand-in and its sign-in services, ends with a
 * signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class ProviderSignUpTest {

    /** What a person types into a provider's sign-in page. */
    private static final String PERSON = "&first_name=Pia&last_name=Vider&email=pia%40example.com";

    private Application app;
    private StubServer server;
    /**
     * Built anew in setUp after the space is made current. profileScreen reads the activities it
     * starts.
     */
    private SignUpForkActivity fork;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer();
        server.start(0);
        // Every host the app contacts points to the one local server, so the provider sign-in
        // pages are served locally. The values are committed before onAppCreate runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Settings.API_HOST, server.url())
                .putString(Settings.GOOGLE_ACCOUNTS_HOST, server.url() + "/google").putString(Settings.GOOGLE_TOKEN_HOST, server.url() + "/google")
                .putString(Settings.LINKEDIN_HOST, server.url() + "/linkedin").putString(Settings.TWITTER_HOST, server.url() + "/twitter").commit();
        AppStateUtil.onAppCreate(app);
        SpacesManager.init(new AndroidSpaceFilePersister(app), new DaoSpaceDbPersister(app),
                new SharedPrefsCurrentSpacePersister(app), () -> new BaseAppTheme(Collections.emptyMap()), () -> false);
        SpacesManager.get().add(new Space(null, "samplespace", "Sample Events", null, 7, null, true,
                null, false, null, null, null, null, null, null));
        SpacesManager.get().setCurrentSpace("samplespace");
        fork = Robolectric.buildActivity(SignUpForkActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // The session and globals are process-wide, so they are cleared so that the next test
        // starts signed out.
        BaseSessionState.getInstance().clearData();
        GlobalsUtil.reset();
        // Each test starts the app again, and the app installs its Picasso once per process.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @Test
    public void facebookButton() throws Exception {
        fork.findViewById(R.id.facebookButton).performClick();
        // The Facebook login itself is not run. The test answers the activity the button started
        // with RESULT_OK and an access_token extra.
        Intent login = shadowOf(fork).getNextStartedActivityForResult().intent;
        shadowOf(fork).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token"));
        CompleteCreateUserActivity profile = profileScreen();
        // On this path the email and names are typed in before assertSignedIn checks the first
        // name.
        type(profile, R.id.email, "pia@example.com");
        type(profile, R.id.first_name_full, "Pia");
        type(profile, R.id.last_name_full, "Vider");
        assertSignedIn(profile);
    }

    @Test
    public void googleButton() throws Exception {
        fork.findViewById(R.id.googleButton).performClick();
        // The button starts an activity for result, and CompleteOAuthActivity is built from that
        // intent. That activity in turn starts the sign-in page, whose URL is read from its next
        // started intent.
        ShadowActivity.IntentForResult tab = shadowOf(fork).getNextStartedActivityForResult();
        ActivityController<CompleteOAuthActivity> oauth = Robolectric.buildActivity(CompleteOAuthActivity.class, tab.intent).setup();
        String page = shadowOf(oauth.get()).getNextStartedActivityForResult().intent.getDataString();
        // The browser: Google's page, then the platform's redirect to the app's link.
        oauth.newIntent(UriLauncher.getIntent(follow(follow(page + PERSON)), app));
        // The final redirect target, turned into an app intent, was delivered to
        // CompleteOAuthActivity through newIntent. Its result code and intent are passed back to
        // the fork as the result of the first started activity.
        shadowOf(fork).receiveResult(tab.intent, shadowOf(oauth.get()).getResultCode(), shadowOf(oauth.get()).getResultIntent());
        // Nothing is typed on this path, so the first name Pia checked in assertSignedIn must come
        // from the provider's data.
        assertSignedIn(profileScreen());
    }

    @Test
    public void twitterButtonAndThenTheLoginScreensOne() throws Exception {
        fork.findViewById(R.id.twitterButton).performClick();
        signInOnPage(fork);
        assertSignedIn(profileScreen());

        // Signed out, the same person signs in again with a new token and gets the same account.
        AccountUtil.logout(app);
        // The login screen's Twitter button goes through the same web-view dialog. It must finish
        // and set CURRENT_USER to the email carried in PERSON.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.twitterButton).performClick();
        signInOnPage(login);
        await(login::isFinishing);
        assertEquals("pia@example.com", GlobalsUtil.CURRENT_USER.getEmail());
    }

    @Test
    public void linkedInButton() throws Exception {
        fork.findViewById(R.id.linkedinButton).performClick();
        signInOnPage(fork);
        assertSignedIn(profileScreen());
    }

    /** Fills in the page the provider's web-view dialog shows, whose redirect the web view reads. */
    private static void signInOnPage(FragmentActivity activity) throws Exception {
        // The dialog's fragment is added asynchronously, so it is awaited by its tag before its
        // web view is looked up.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("WebViewSignInFragment") != null);
        AuthenticationWebView page = activity.getSupportFragmentManager().findFragmentByTag("WebViewSignInFragment")
                .getView().findViewById(R.id.authenticationWebView);
        // The page URL the web view last loaded, plus PERSON, is requested from the server. The
        // redirect it returns is fed to onPageRequested as if the web view had navigated there,
        // and the call must return true.
        assertTrue(page.onPageRequested(follow(shadowOf(page).getLastLoadedUrl() + PERSON)));
    }

    /** The terms, then the profile screen the fork opens for a new account. */
    private CompleteCreateUserActivity profileScreen() throws Exception {
        // The fork opens the terms for result once the server has answered. Agreeing starts the
        // profile screen with a plain start, which is read from the terms' shadow.
        await(() -> shadowOf(fork).peekNextStartedActivityForResult() != null);
        TermsAgreementActivity terms = Robolectric.buildActivity(TermsAgreementActivity.class,
                shadowOf(fork).getNextStartedActivityForResult().intent).setup().get();
        terms.findViewById(R.id.agree).performClick();
        return Robolectric.buildActivity(CompleteCreateUserActivity.class, shadowOf(terms).getNextStartedActivity()).setup().get();
    }

    /**
     * Checks that the first name reads Pia, submits, and waits for CURRENT_USER. It then requires
     * that user's email and a JWT the server holds as a session.
     */
    private void assertSignedIn(CompleteCreateUserActivity profile) throws Exception {
        assertEquals("Pia", ((TextView) profile.findViewById(R.id.first_name_full)).getText().toString());
        profile.findViewById(R.id.submit).performClick();
        await(() -> GlobalsUtil.CURRENT_USER != null);
        assertEquals("pia@example.com", GlobalsUtil.CURRENT_USER.getEmail());
        assertTrue(server.accounts.hasSession(BaseSessionState.getInstance().getData()));
    }

    /** Where the page at url redirects. */
    private static String follow(String url) throws Exception {
        // Redirects are not followed, so the Location header can be returned; it is null if the
        // response has none. try-with-resources closes the response.
        try (Response response = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(url).build()).execute()) {
            return response.header("Location");
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}

/*
 * Exercises CompleteCreateUserActivity, the profile screen that completes a sign-up, against a
 * local StubServer in three cases. They are a refused duplicate email, closing after the app was
 * left and re-entered, and a submit while the server is down. Each test builds a
 * CreateUserDataImpl from a provider, its credentials and empty initial data, and passes it to
 * makeIntent together with a sign-up flow. setUp points RetrofitProvider at the server, sets up
 * SessionState and selects a space before any activity is built. tearDown stops the server, which
 * the third test has already stopped itself.
 */
package com.sydato.android.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydato.android.R;
import com.sydato.android.controller.FacebookProvider;
import com.sydato.android.controller.GuidebookProvider;
import com.sydato.android.model.AccessTokenCredentials;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.android.model.GuidebookCredentials;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.models.ErrorResponse;
import com.sydato.persistence.Space;
import com.sydato.persistence.SessionState;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.StubServer;
import com.sydato.persistence.BaseAppTheme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Completing the profile of a provider sign-in, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class CompleteCreateUserActivityTest {

    private static final String EMAIL = "new.user@example.com";
    private static final String PASSWORD = "Harbour-42";

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer();
        server.start(0);
        // Retrofit requires a base URL that ends in a slash, so one is appended to the server's
        // address.
        RetrofitProvider.BASE_URL_DEFAULT = server.url() + "/";
        SessionState.setInstance(app);
        SpacesManager.init(new AndroidSpaceFilePersister(app), new DaoSpaceDbPersister(app),
                new SharedPrefsCurrentSpacePersister(app), () -> new BaseAppTheme(Collections.emptyMap()), () -> false);
        SpacesManager.get().add(new Space(null, "samplespace", "Sample Events", null, 7, null, true,
                null, false, null, null, null, null, null, null));
        SpacesManager.get().setCurrentSpace("samplespace");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void providerSignUpWithAnEmailThatHasAnAccountIsRefused() throws Exception {
        // Creates an email-and-password account directly on the server with a JSON POST to
        // create-user, so the later provider sign-up collides with an existing email. The response
        // is closed unread.
        JsonObject account = new JsonObject();
        account.addProperty("first_name", "Nia");
        account.addProperty("last_name", "Quay");
        account.addProperty("provider", "guidebook");
        account.addProperty("credentials", new GuidebookCredentials(EMAIL, PASSWORD).toQuery());
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/api/auth/create-user/")
                .post(RequestBody.create(MediaType.parse("application/json"), account.toString())).build()).execute().close();

        // A Facebook sign-in the server does not know: the profile screen completes the account.
        CreateUserDataImpl data = new CreateUserDataImpl();
        // FacebookProvider takes an activity, so a bare one is built just to hold it.
        data.setProvider(new FacebookProvider(Robolectric.buildActivity(Activity.class).setup().get()));
        data.setCredentials(new AccessTokenCredentials("fb-new", ""));
        data.setData(new ErrorResponse.ErrorDoesNotExistData.InitialData());
        // Posted sticky on the default EventBus, so a subscriber that registers later still
        // receives this data.
        EventBus.getDefault().postSticky(data);
        CompleteCreateUserActivity complete = Robolectric.buildActivity(CompleteCreateUserActivity.class,
                CompleteCreateUserActivity.makeIntent(app, data, SignUpMetrics.SignUpFlow.SOCIAL_MEDIA)).setup().get();
        // The email of the account created above makes the server refuse the sign-up. The screen
        // must show the USERNAME_ALREADY_EXISTS toast and stay open.
        type(complete, R.id.email, EMAIL);
        type(complete, R.id.first_name_full, "Fay");
        type(complete, R.id.last_name_full, "Book");
        complete.findViewById(R.id.submit).performClick();

        await(() -> app.getString(R.string.USERNAME_ALREADY_EXISTS).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(complete.isFinishing());
    }

    @Test
    public void closeAfterLeavingAndReturningEndsTheScreen() {
        CreateUserDataImpl data = new CreateUserDataImpl();
        data.setProvider(new FacebookProvider(Robolectric.buildActivity(Activity.class).setup().get()));
        data.setCredentials(new AccessTokenCredentials("fb-back", ""));
        data.setData(new ErrorResponse.ErrorDoesNotExistData.InitialData());
        ActivityController<CompleteCreateUserActivity> controller = Robolectric.buildActivity(CompleteCreateUserActivity.class,
                CompleteCreateUserActivity.makeIntent(app, data, SignUpMetrics.SignUpFlow.SOCIAL_MEDIA)).setup();
        // The user switches to another app and comes back.
        controller.pause().stop().restart().start().resume();
        CompleteCreateUserActivity complete = controller.get();

        // idleMainLooper runs whatever work the close click posted, so finishing is checked only
        // after that work has run.
        complete.findViewById(R.id.close).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(complete.isFinishing());
    }

    @Test
    public void emailSignUpWithoutConnectionSaysSo() throws Exception {
        CreateUserDataImpl data = new CreateUserDataImpl();
        data.setProvider(new GuidebookProvider());
        // Here the credentials already hold the email, and only the names are typed on the screen.
        data.setCredentials(new GuidebookCredentials(EMAIL, PASSWORD));
        data.setData(new ErrorResponse.ErrorDoesNotExistData.InitialData());
        CompleteCreateUserActivity complete = Robolectric.buildActivity(CompleteCreateUserActivity.class,
                CompleteCreateUserActivity.makeIntent(app, data, SignUpMetrics.SignUpFlow.EMAIL)).setup().get();
        type(complete, R.id.first_name_full, "Fay");
        type(complete, R.id.last_name_full, "Book");
        // The server is stopped before the click, so the request cannot connect. The screen must
        // report this as NO_DATA_CONNECTION in a snackbar and stay open.
        server.stop();
        complete.findViewById(R.id.submit).performClick();

        // The snackbar view exists only once it is shown, so its presence is awaited before its
        // text is read.
        await(() -> complete.findViewById(R.id.snackbar_text) != null);
        assertEquals(app.getString(R.string.NO_DATA_CONNECTION),
                ((TextView) complete.findViewById(R.id.snackbar_text)).getText().toString());
        assertFalse(complete.isFinishing());
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Idles the main looper, sleeps 20 ms between checks and fails with "timed out" after 10 s of
     * wall time.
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

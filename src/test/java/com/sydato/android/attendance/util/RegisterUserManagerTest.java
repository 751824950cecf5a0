/*
 * Checks that opening a guide after sign-in registers the user as an attendee and posts a
 * PromptConsentEvent carrying the attendee id. A guide bundle is written to the app's bundle
 * directory before GuideSet.initialize, so guide 101 is found as downloaded and set as the current
 * guide. RegisterUserManager.onAppStart runs before signIn. The test then waits for the consent
 * prompt to reach a subscriber on the default EventBus. signIn and await work as in the other
 * attendance tests.
 */
package com.sydato.android.attendance.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;

import com.google.gson.Gson;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.privacy.PromptConsentEvent;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.SessionState;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.util.GlobalsUtil;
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

import java.io.File;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * All state used here is shared statics, so the setup steps keep this order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class RegisterUserManagerTest {

    private static final int GUIDE_ID = 101;

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer();
        server.start(0);
        // Retrofit base URLs must end with a slash, hence the one appended to the server's URL.
        RetrofitProvider.BASE_URL_DEFAULT = server.url() + "/";
        SessionState.setInstance(app);
        FeedTestEnv.useSessionToken();
    }

    @After
    public void tearDown() {
        // Resets the static auth handler, so the next test does not start with this one's.
        RetrofitProvider.setAuthHandler(null);
        server.stop();
    }

    @Test
    public void openGuideRegistersTheUserAsAttendeeAndAsksForConsent() throws Exception {
        // The bundle goes to the path the app uses for sample-festival, and it must be there
        // before GuideSet.initialize runs.
        File bundle = new File(GuideBundle.getGuideBundleRootPath("sample-festival", app));
        server.writeBundle("sample-festival", bundle);
        GuideSet.initialize(app, BaseSessionState.getInstance(), BroadcastReceiver.class);
        // The test relies on the written bundle being guide 101; otherwise the current guide would
        // be null.
        GlobalsUtil.setGuide(GuideSet.get().getDownloadedWithId(GUIDE_ID));
        // Drops any sticky PromptConsentEvent still on the shared default bus before the
        // subscriber is registered.
        EventBus.getDefault().removeStickyEvent(PromptConsentEvent.class);
        ConsentPrompts subscriber = new ConsentPrompts();
        EventBus.getDefault().register(subscriber);
        // Called before signIn; the prompt awaited below only arrives after the session has been
        // stored.
        RegisterUserManager.onAppStart(app);

        signIn(AccountEndpoints.INVITEE_EMAIL, AccountEndpoints.INVITEE_TEMPORARY_PASSWORD, false);

        await(() -> subscriber.prompt != null);
        // Unregistered right away, so later posts on the shared bus cannot change the captured
        // prompt.
        EventBus.getDefault().unregister(subscriber);
        long attendeeId = RegisterUserManager.get().getAttendeeId();
        assertEquals(attendeeId, subscriber.prompt.getAttendeeId());
        // The badge is "badge-" followed by the attendee id, e.g. id 5 gives "badge-5".
        assertEquals("badge-" + attendeeId, RegisterUserManager.get().getQrBadge());
        // Not prompted yet: the next start registers again (the consent answer is still missing).
        assertTrue(RegisterUserManager.get().shouldRegisterUser(GlobalsUtil.GUIDE));
    }

    /**
     * Public class with a public onEvent method, the form greenrobot EventBus looks for when a
     * subscriber is registered.
     */
    public static class ConsentPrompts {
        /**
         * volatile so that a write made on another thread is visible to the await loop.
         */
        volatile PromptConsentEvent prompt;

        public void onEvent(PromptConsentEvent event) {
            prompt = event;
        }
    }

    /** Signs in (or creates the account) on the server and stores the session as the app does after sign-in. */
    private void signIn(String email, String password, boolean create) throws Exception {
        String credentials = "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}";
        // For create-user, the credentials text is embedded as a quoted JSON string via toJson;
        // for sign-in, it is embedded as a nested object.
        String body = create
                ? "{\"first_name\":\"Sam\",\"last_name\":\"Doe\",\"provider\":\"guidebook\",\"credentials\":" + new Gson().toJson(credentials) + "}"
                : "{\"provider\":\"guidebook\",\"credentials\":" + credentials + "}";
        Request request = new Request.Builder()
                .url(server.url() + (create ? "/api/auth/create-user/" : "/api/auth/sign-in/"))
                .post(RequestBody.create(MediaType.parse("application/json"), body))
                .build();
        // try-with-resources closes the response after its body is read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            UserSignInResponse.Data data = new Gson().fromJson(response.body().string(), UserSignInResponse.class).getData();
            assertNotNull(data);
            GlobalsUtil.CURRENT_USER = data.getUser();
            BaseSessionState.getInstance().setData(data.getJwt());
        }
    }

    /**
     * Idles the main looper every 20 ms until the condition holds, failing after 10 s.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

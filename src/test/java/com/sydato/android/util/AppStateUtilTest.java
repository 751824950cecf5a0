/*
 * Runs the real application start against a stub server and checks what AppStateUtil does around
 * it. On start the default space becomes current and the device registers for billing. Opening a
 * guide sends a billing ping, and a tapped space link opens home. Sign-out clears session and
 * permissions, and a session the server has ended leads to sign-out on the main looper. The server
 * is created in App.onCreate because Robolectric builds the Application before each test, and
 * tearDown undoes its property, the billing key and the Picasso singleton so the next Application
 * starts fresh.
 */
package com.sydato.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.sydato.android.R;
import com.sydato.android.SydatoApplication;
import com.sydato.android.app.receiver.ExternalIntentReceiver;
import com.sydato.android.billing.BillingSessionState;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.chat.util.ChatApi;
import com.sydato.models.GBPermission;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.AccountEndpoints;
import com.sydato.stubserver.BillingEndpoints;
import com.sydato.stubserver.StubServer;
import com.sydato.util.router.FragmentResolver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Call;
import retrofit2.Callback;

/** The app start through the real Application, with the server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStateUtilTest.App.class)
public class AppStateUtilTest {

    /**
     * Static because the Application creates it before the test instance exists; each test gets a
     * new server from App.onCreate.
     */
    private static StubServer server;

    /**
     * The app's Application, started once the server stand-in runs, the app points at it and the
     * sample guide is on the device.
     */
    public static class App extends SydatoApplication {
        @Override
        public void onCreate() {
            try {
                server = new StubServer();
                server.start(0);
                // The sample-festival bundle is written where the app keeps guide bundles, so a
                // downloaded guide is present when the app starts.
                server.writeBundle("sample-festival", new File(GuideBundle.getGuideBundleRootPath("sample-festival", this)));
            } catch (java.io.IOException e) {
                // onCreate cannot throw checked exceptions, so the IOException is wrapped to fail
                // the test with its cause.
                throw new AssertionError(e);
            }
            // The property has to be in place before super.onCreate so the app's start-up talks to
            // the stub server's URL.
            System.setProperty(Settings.API_HOST, server.url());
            super.onCreate();
        }
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(Settings.API_HOST);
        server.stop();
        // Clearing the key means the next test's wait on hasKey only passes after that test's own
        // registration.
        BillingSessionState.getInstance(RuntimeEnvironment.getApplication()).setKey(null);
        // Each test makes a new Application, and the app installs its Picasso once per process.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @Test
    public void appStartMakesTheDefaultSpaceCurrentAndRegistersThenAGuideOpenPingsItsSession() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.space_uid), SpacesManager.get().getCurrentSpace().getUid());
        assertTrue(FragmentResolver.canResolve("gb://guide/101/attendees", app));
        // The device registers in the background and keeps the key the server gave it.
        await(() -> BillingSessionState.getInstance(app).hasKey());
        // The guide is opened only after the key is held, so exactly one registered device exists
        // when the ping is counted.
        Guide guide = GuideSet.get().getDownloadedWithId(101);

        AppStateUtil.onGuideOpen(app, guide);

        assertSame(guide, GlobalsUtil.GUIDE);
        // The ping is sent asynchronously, and await also idles the main looper so posted work
        // runs. One device and one ping show that the open did not register again.
        await(() -> server.billing.pings().size() == 1);
        assertEquals(1, server.billing.deviceCount());
        BillingEndpoints.Ping ping = server.billing.pings().get(0);
        // The ping carries the guide's product identifier and the current space's uid.
        assertEquals(guide.getProductIdentifier(), ping.productIdentifier);
        assertEquals(app.getString(R.string.space_uid), ping.spaceUid);
    }

    @Test
    public void aTappedLinkToTheBuiltInSpaceOpensItsHome() {
        ExternalIntentReceiver receiver = Robolectric.buildActivity(ExternalIntentReceiver.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gb://space/samplespace"))).setup().get();
        Intent home = shadowOf(receiver).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("samplespace", home.getStringExtra(HomeActivity.EXTRA_SPACE_UID));
    }

    @Test
    public void signOutClearsTheSessionAndThePermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The grant on the server is in place before sign-in. The await below confirms the
        // permission manager holds it, so the later false comes from sign-out.
        server.appStart.grant("sample-festival", GBPermission.GUIDE_VERIFY_ATTENDEE.name());
        AppStateUtil.onUserSignedIn(signIn(), app);
        AppStateUtil.onGuideOpen(app, GuideSet.get().getDownloadedWithId(101));
        await(() -> PermissionManager.getInstance().hasPermission("sample-festival", GBPermission.GUIDE_VERIFY_ATTENDEE));

        AppStateUtil.onUserSignedOut(app);

        assertFalse(BaseSessionState.getInstance().isUserLoggedIn());
        assertNull(GlobalsUtil.CURRENT_USER);
        assertFalse(PermissionManager.getInstance().hasPermission("sample-festival", GBPermission.GUIDE_VERIFY_ATTENDEE));
    }

    @Test
    public void aSessionTheServerEndedSignsOutWithoutCrashingTheCallsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserSignInResponse.Data data = signIn();
        AppStateUtil.onUserSignedIn(data, app);
        // Logging out straight on the server ends the session without the app knowing, so the app
        // still believes it is signed in.
        Request logout = new Request.Builder().url(server.url() + "/api/auth/logout/").header("Authorization", "JWT " + data.getJwt())
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build();
        new OkHttpClient().newCall(logout).execute().close();

        // Calls in flight together are refused (401), and each expires the token.
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        // Eight calls are sent together. The empty failures list asserted below shows that the
        // refused calls do not reach onFailure.
        for (int i = 0; i < 8; i++) {
            RetrofitProvider.newBuilderApi(ChatApi.class).getToken().enqueue(new Callback<JsonObject>() {
                public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) { }
                public void onFailure(Call<JsonObject> call, Throwable t) { failures.add(t); }
            });
        }
        // Polls OkHttp's dispatcher until no call is running or queued, so every response is back
        // before the state is checked.
        while (RetrofitProvider.client.dispatcher().runningCallsCount() + RetrofitProvider.client.dispatcher().queuedCallsCount() > 0) {
            Thread.sleep(20);
        }
        // The expiries wait for the main thread, where sign-in and sign-out change the app's state.
        assertTrue(BaseSessionState.getInstance().isUserLoggedIn());
        // Running the pending main-thread work is what applies the expiries; after it the session
        // ends and the current user is cleared.
        ShadowLooper.idleMainLooper();

        assertFalse(BaseSessionState.getInstance().isUserLoggedIn());
        assertNull(GlobalsUtil.CURRENT_USER);
        assertEquals(new ArrayList<>(), failures);
    }

    /**
     * Signs in over plain OkHttp with the invitee's temporary password, outside the app's own
     * client, and returns the parsed data that holds the JWT.
     */
    private static UserSignInResponse.Data signIn() throws Exception {
        String body = "{\"provider\":\"guidebook\",\"credentials\":{\"email\":\"" + AccountEndpoints.INVITEE_EMAIL
                + "\",\"password\":\"" + AccountEndpoints.INVITEE_TEMPORARY_PASSWORD + "\"}}";
        Request request = new Request.Builder().url(server.url() + "/api/auth/sign-in/")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        // try-with-resources closes the response once its body has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), UserSignInResponse.class).getData();
        }
    }

    /**
     * Polls every 20 ms for up to ten seconds and idles the main looper on each round so callbacks
     * posted there run. Once the deadline passes, the test fails with "timed out".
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

/*
 * Checks that GuideAccessManager grants a guide to the invitee, refuses it to another account, and
 * revokes it without a server call once the session is cleared. setUp points RetrofitProvider at a
 * StubServer and initialises the session and guide set. signIn posts straight to the server's auth
 * endpoints and stores the user and JWT where the app keeps them. Each check hands a callback that
 * writes into a one-element array. await idles the main looper until that array is filled. Grants
 * and revocations are also read back as sticky events on the default EventBus.
 */
package com.sydato.android.attendance.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;

import com.google.gson.Gson;
import com.sydato.android.attendance.event.GuideAccessGrantedEvent;
import com.sydato.android.attendance.event.GuideAccessRevokedEvent;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.SessionState;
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

import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The guide id, session and current user are shared statics, so the steps of the single test run
 * in this order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class GuideAccessManagerTest {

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
        GuideSet.initialize(app, BaseSessionState.getInstance(), BroadcastReceiver.class);
        FeedTestEnv.useSessionToken();
    }

    @After
    public void tearDown() {
        // Resets the static auth handler, so the next test does not start with this one's.
        RetrofitProvider.setAuthHandler(null);
        server.stop();
    }

    @Test
    public void inviteeIsGrantedAccessAndOthersAreNot() throws Exception {
        // create=false: the invitee account already exists on the server, so this only signs in.
        signIn(AccountEndpoints.INVITEE_EMAIL, AccountEndpoints.INVITEE_TEMPORARY_PASSWORD, false);
        GuideAccessManager manager = GuideAccessManager.get();
        // A one-element array lets the anonymous callback write the answer; null means no answer
        // has come yet.
        Boolean[] result = new Boolean[1];
        manager.checkGuideAccess(GUIDE_ID, false, callback(result));
        await(() -> result[0] != null);
        assertTrue(result[0]);
        assertTrue(manager.currentUserHasAccess(GUIDE_ID));
        // The grant is also posted as a sticky event carrying the guide id.
        assertEquals(GUIDE_ID, EventBus.getDefault().getStickyEvent(GuideAccessGrantedEvent.class).getGuideId());

        // Creates a new account that is not invited; result is reset below so the next await waits
        // for a fresh answer.
        signIn("someone@example.com", "Secret-123", true);
        result[0] = null;
        manager.checkGuideAccess(GUIDE_ID, false, callback(result));
        await(() -> result[0] != null);
        assertFalse(result[0]);
        assertFalse(manager.currentUserHasAccess(GUIDE_ID));

        // Signed out: access is revoked without asking the server.
        manager.setAccess(GUIDE_ID, GlobalsUtil.CURRENT_USER, true);
        BaseSessionState.getInstance().clearData();
        result[0] = null;
        manager.checkGuideAccess(GUIDE_ID, false, callback(result));
        // No await before this assertion: the test expects the answer to be delivered during the
        // call itself.
        assertFalse(result[0]);
        assertEquals(GUIDE_ID, EventBus.getDefault().getStickyEvent(GuideAccessRevokedEvent.class).getGuideId());
    }

    /** Signs in (or creates the account) on the server and stores the session as the app does after sign-in. */
    private void signIn(String email, String password, boolean create) throws Exception {
        String credentials = "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}";
        // For create-user, toJson turns the credentials text into a quoted JSON string, e.g.
        // {"email":"a"} becomes "{\"email\":\"a\"}". For sign-in, the same text is embedded as a
        // nested object.
        String body = create
                ? "{\"first_name\":\"Sam\",\"last_name\":\"Doe\",\"provider\":\"guidebook\",\"credentials\":" + new Gson().toJson(credentials) + "}"
                : "{\"provider\":\"guidebook\",\"credentials\":" + credentials + "}";
        Request request = new Request.Builder()
                .url(server.url() + (create ? "/api/auth/create-user/" : "/api/auth/sign-in/"))
                .post(RequestBody.create(MediaType.parse("application/json"), body))
                .build();
        // try-with-resources closes the response and its body after reading.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            UserSignInResponse.Data data = new Gson().fromJson(response.body().string(), UserSignInResponse.class).getData();
            assertNotNull(data);
            // Sets the current user and the JWT as the app does after a sign-in, so later calls
            // run as this account.
            GlobalsUtil.CURRENT_USER = data.getUser();
            BaseSessionState.getInstance().setData(data.getJwt());
        }
    }

    /**
     * An error resets the slot to null, so an await on it keeps waiting until it times out.
     */
    private static GuideAccessManager.GuideAccessCallback callback(Boolean[] result) {
        return new GuideAccessManager.GuideAccessCallback() {
            @Override
            public void onUserAccessResult(boolean hasAccess, boolean cachedResult) {
                result[0] = hasAccess;
            }

            @Override
            public void onUserAccessError() {
                result[0] = null;
            }
        };
    }

    /**
     * Checks the condition before the first idle. The looper is idled every 20 ms for up to 10 s.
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

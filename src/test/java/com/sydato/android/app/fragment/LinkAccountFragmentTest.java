/*
 * Tests linking a Facebook identity to a signed-in account through the stub server's account
 * endpoints. The test first creates a different user who owns one Facebook token. It then signs in
 * the invitee, stores the returned JWT as session data and adds the fragment to a bare activity.
 * Each Facebook sign-in is simulated by catching the login intent the row starts and handing a
 * token straight to onActivityResult. await drains the main looper until the server's answer shows
 * in the UI.
 */
package com.sydato.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.Session;
import com.google.gson.Gson;
import com.sydato.android.R;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.SessionState;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.AccountEndpoints;
import com.sydato.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class LinkAccountFragmentTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer();
        server.start(0);
        // The trailing slash is needed because Retrofit base URLs must end with "/". post adds its
        // paths to the URL without the slash.
        RetrofitProvider.BASE_URL_DEFAULT = server.url() + "/";
        SessionState.setInstance(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void facebookIdentityOfAnotherAccountConflictsAndANewOneIsLinked() throws Exception {
        // Another user owns "fb-taken", so linking that token to the invitee must conflict. The
        // credentials value is itself a JSON string, hence the double escaping.
        post("/api/auth/create-user/", "{\"first_name\":\"Fay\",\"last_name\":\"Book\",\"provider\":\"facebook\","
                + "\"credentials\":\"{\\\"access_token\\\":\\\"fb-taken\\\"}\"}");
        String invitee = "{\"provider\":\"guidebook\",\"credentials\":{\"email\":\"" + AccountEndpoints.INVITEE_EMAIL
                + "\",\"password\":\"" + AccountEndpoints.INVITEE_TEMPORARY_PASSWORD + "\"}}";
        // Signs in as the invitee and keeps the JWT, so the fragment's requests run as that user.
        BaseSessionState.getInstance().setData(new Gson().fromJson(post("/api/auth/sign-in/", invitee), UserSignInResponse.class).getData().getJwt());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinkAccountFragment fragment = new LinkAccountFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewGroup rows = fragment.getView().findViewById(R.id.container);
        // One row per provider; row 0 is Facebook, the row that signInWithFacebook taps.
        assertEquals(4, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {   // nothing is linked yet, and no row says otherwise
            String description = ((TextView) rows.getChildAt(i).findViewById(R.id.providerDescription)).getText().toString();
            assertFalse(description, description.startsWith("Connected"));
        }

        signInWithFacebook(activity, fragment, rows, "fb-taken");
        await(() -> app.getString(R.string.ACCOUNT_LINK_CONFLICT).equals(ShadowToast.getTextOfLatestToast()));
        // A conflict leaves the screen open so that another identity can be tried.
        assertFalse(activity.isFinishing());

        signInWithFacebook(activity, fragment, rows, "fb-new");
        // A successful link finishes the activity, and the server then lists the new identity on
        // the invitee's account.
        await(activity::isFinishing);
        assertTrue(server.accounts.account(AccountEndpoints.INVITEE_EMAIL).identities.contains("facebook:fb-new"));
    }

    /** Taps the Facebook row and answers the Facebook login screen it opens with a token. */
    private static void signInWithFacebook(Activity activity, LinkAccountFragment fragment, ViewGroup rows, String token) {
        rows.getChildAt(0).performClick();
        // Fails if the row did not start an activity for result.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());
        // Calls the fragment directly with the Facebook request code, as the login activity would
        // on returning.
        fragment.onActivityResult(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, Activity.RESULT_OK, new Intent().putExtra("access_token", token));
    }

    private String post(String path, String json) throws Exception {
        Request request = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // The call is synchronous, so the body is complete when post returns; try-with-resources
        // then closes the response.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * Fails with "timed out" after ten seconds. The condition is checked before each idle, so a
     * condition that already holds returns at once without idling.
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

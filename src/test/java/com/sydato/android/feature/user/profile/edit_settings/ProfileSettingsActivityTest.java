/*
 * Drives profile settings end to end against a StubServer. setUp starts the server, points the
 * app's API host preference at it, creates an account through the create-user endpoint and signs
 * the app in with the returned data. The test opens settings the way the attendee alert banner
 * does, picks an avatar through a simulated activity result, edits three fields and submits, then
 * checks both the account the server stored and the app's current user. A second opening from the
 * banner signs out, which must end the server session and clear the app's user and login state.
 */
package com.sydato.android.feature.user.profile.edit_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydato.android.R;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.util.AppStateUtil;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.stubserver.AccountEndpoints;
import com.sydato.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The banner's "Update now" opens profile settings for the signed-in user, against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class ProfileSettingsActivityTest {

    /**
     * Used both in the account JSON sent in setUp and in the server lookup in the test, so the two
     * always name the same account.
     */
    private static final String EMAIL = "new.user@example.com";

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        // Started before url() is read below, because the preference and the create-user request
        // both use its address.
        server.start(0);
        // commit rather than apply writes the preference synchronously, so it is stored before
        // onAppCreate on the next line runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Settings.API_HOST, server.url()).commit();
        AppStateUtil.onAppCreate(app);
        // The credentials value is itself a JSON string nested inside the outer object, which is
        // why its quotes are escaped twice.
        String account = "{\"first_name\":\"Nia\",\"last_name\":\"Quay\",\"provider\":\"guidebook\","
                + "\"credentials\":\"{\\\"email\\\":\\\"" + EMAIL + "\\\",\\\"password\\\":\\\"Harbour-42\\\"}\"}";
        Request request = new Request.Builder().url(server.url() + "/api/auth/create-user/")
                .post(RequestBody.create(MediaType.parse("application/json"), account)).build();
        // try-with-resources closes the response; its body is parsed as a UserSignInResponse, and
        // the data is handed to onUserSignedIn.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            AppStateUtil.onUserSignedIn(new Gson().fromJson(response.body().string(), UserSignInResponse.class).getData(), app);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void updateNowEditsAndSavesTheProfileThenSignsOut() throws Exception {
        // Captured before any sign-out, so the final checks can still ask the server whether this
        // session exists.
        String jwt = BaseSessionState.getInstance().getData();
        ProfileSettingsActivity settings = openFromBanner();
        assertEquals("Nia", ((TextView) settings.findViewById(R.id.first_name_full)).getText().toString());
        assertEquals(4, ((ViewGroup) settings.findViewById(R.id.container)).getChildCount());

        // Tapping the avatar starts an activity for result, which the shadow records so the pick
        // can be answered below.
        settings.findViewById(R.id.createUserAvatarView).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 PNG is written to the cache dir, so the returned Uri points at a real,
            // decodable image file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult is given the same intent that was started, so the activity can match the
        // result to its pick request.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((TextView) settings.findViewById(R.id.first_name_full)).setText("Nina");
        ((TextView) settings.findViewById(R.id.company)).setText("Harbour Works");
        ((TextView) settings.findViewById(R.id.position)).setText("Pilot");
        settings.findViewById(R.id.submit).performClick();

        // Finishing is the signal that the save went through; the server's stored account is read
        // only after it.
        FeedTestEnv.await(settings::isFinishing);
        AccountEndpoints.Account saved = server.accounts.account(EMAIL);
        // The three fields are joined into one string, so a single assertion reports all of them
        // at once.
        assertEquals("Nina Harbour Works Pilot", saved.firstName + " " + saved.company + " " + saved.position);
        assertNotNull(saved.avatar);
        // The app's in-memory current user must carry the new company too, not only the server.
        assertEquals("Harbour Works", GlobalsUtil.CURRENT_USER.getAppProfile().getCompany());

        // A fresh settings screen from the banner is used for sign-out, since the first one has
        // already finished.
        openFromBanner().findViewById(R.id.signOut).performClick();
        // Waits until the server no longer holds the session captured as jwt; only then is the app
        // side checked.
        FeedTestEnv.await(() -> !server.accounts.hasSession(jwt));
        assertNull(GlobalsUtil.CURRENT_USER);
        assertFalse(BaseSessionState.getInstance().isUserLoggedIn());
        assertFalse(server.accounts.hasSession(jwt));
    }

    /**
     * Inflates the banner under a plain host activity and clicks its Update now button. It then
     * builds the settings activity from the intent read from the application's shadow, which
     * records activity starts made from any context.
     */
    private ProfileSettingsActivity openFromBanner() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater.from(host).inflate(R.layout.view_attendee_alert_banner, null).findViewById(R.id.buttonUpdateNow).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ProfileSettingsActivity.class, settings).setup().get();
    }
}

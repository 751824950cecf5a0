/*
 * Follows a connection request across both users on the stub server. Ada's invitation is created
 * first. Grace then signs in, opens her profile's connections view, accepts from the request row,
 * and waits until both the server and the row show the connection. Ada's public profile, opened
 * from there, must show her contact info and a send-message line while hiding the connect
 * controls. Finally, after signing in as Ada, her own connections view must list Grace.
 */
package com.sydato.attendees;

import static com.sydato.attendees.NetworkingTestEnv.await;
import static com.sydato.attendees.NetworkingTestEnv.findInRow;
import static com.sydato.attendees.NetworkingTestEnv.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.attendees.publicprofile.PublicProfileActivity;
import com.sydato.models.AttendeeConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Ada asks Grace to connect; Grace accepts on her own profile; both then see the connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionFlowTest {

    private NetworkingTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new NetworkingTestEnv();
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    /**
     * Opens the user profile from a notification intent built with 2, then waits until the
     * connections view exists and its loading overlay is gone. The null check is needed because
     * the overlay is only found once that view is in the tree.
     */
    private UserProfileActivity openConnectionsTab() throws InterruptedException {
        Intent intent = UserProfileActivity.getIntentForNotification(env.app, 2);
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.loadingOverlayUserProfileConnectionsView) != null
                && activity.findViewById(R.id.loadingOverlayUserProfileConnectionsView).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void acceptedRequestShowsOnBothProfiles() throws Exception {
        env.invite(9001, 9002);
        env.signIn("sample-grace", 9002, "Grace", "Hopper");
        UserProfileActivity grace = openConnectionsTab();
        View list = grace.findViewById(R.id.userProfileConnectionsList);
        // Before acceptance, the request row shows Ada's name and job line, followed by accept and
        // decline.
        assertEquals(List.of("Ada Lovelace", "Programmer at Analytical Engines",
                env.app.getString(R.string.ACCEPT), env.app.getString(R.string.DECLINE)), texts(list));

        findInRow(list, "Ada Lovelace", R.id.acceptAction).performClick();
        // Waits for both the server state and the row's switch to the connected control.
        await(() -> env.server.networking.areConnected(9001, 9002)
                && findInRow(list, "Ada Lovelace", R.id.connected) != null);
        assertTrue(findInRow(list, "Ada Lovelace", R.id.connected).isShown());

        // A model carrying only the ids and first name is enough to start the public profile; the
        // first name is what the send-message text uses.
        AttendeeConnection ada = new AttendeeConnection();
        ada.setIdLegacy("9001");
        ada.setId(9001);
        ada.setFirstName("Ada");
        PublicProfileActivity.start(grace, ada);
        // start() launches through the given activity, so the intent is taken from its shadow and
        // built into a real activity.
        Intent started = org.robolectric.Shadows.shadowOf(grace).getNextStartedActivity();
        PublicProfileActivity profile = Robolectric.buildActivity(PublicProfileActivity.class, started).setup().get();
        // Waits until the opaque overlay is gone and the contact info has loaded.
        await(() -> profile.findViewById(R.id.loadingOverlayPublicProfileViewOpaque).getVisibility() == View.GONE
                && texts(profile.findViewById(R.id.contactInfo)).contains("ada@example.com"));
        List<String> shown = texts(profile.findViewById(R.id.publicProfileViewRoot));
        assertTrue(shown.contains(env.app.getString(R.string.SEND_MESSAGE, "Ada")));
        // Because the two are now connected, the profile hides its outbound action view.
        assertFalse(profile.findViewById(R.id.publicProfileOutboundActionView).isShown());

        env.signIn("sample-ada", 9001, "Ada", "Lovelace");
        UserProfileActivity adaProfile = openConnectionsTab();
        assertTrue(texts(adaProfile.findViewById(R.id.userProfileConnectionsList)).contains("Grace Hopper"));
    }
}

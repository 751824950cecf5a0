/*
 * Exercises the attendees screen end to end against the stub server. Coverage includes the all and
 * connections tabs, folding of incoming requests, and search. It also covers sending, cancelling
 * and removing connection requests, and rows that are rebound while an action is still running.
 * Each test builds server state with the environment's invite and signIn helpers or the networking
 * API directly, then opens the activity on the sample guide. Lists are read back as the visible
 * texts of their rows. Tests wait through await, or by idling the main looper directly where
 * dialogs or timed fades must finish.
 */
package com.sydato.attendees;

import static com.sydato.attendees.NetworkingTestEnv.await;
import static com.sydato.attendees.NetworkingTestEnv.findInRow;
import static com.sydato.attendees.NetworkingTestEnv.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sydato.models.AttendeeConnection;
import com.sydato.models.Invitation;
import com.sydato.models.User;
import com.sydato.module_common.GuideParams;
import com.sydato.rest.rest.RetrofitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AttendeesActivityTest {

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
     * Builds the activity for the sample guide and returns once the loading overlay is gone, so
     * the first list contents are bound; on timeout it returns anyway and the caller's assertions
     * fail.
     */
    private AttendeesActivity open() throws InterruptedException {
        Intent intent = new Intent(env.app, AttendeesActivity.class).putExtras(new GuideParams(NetworkingTestEnv.GUIDE_ID).toBundle());
        ActivityController<AttendeesActivity> controller = Robolectric.buildActivity(AttendeesActivity.class, intent).setup();
        AttendeesActivity activity = controller.get();
        await(() -> activity.findViewById(R.id.loadingOverlayAttendeesView).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Returns the visible non-empty texts of the list in layout order, so one row can contribute
     * several entries, e.g. a name followed by its job line.
     */
    private static List<String> rows(AttendeesActivity activity, int listId) {
        return texts(activity.findViewById(listId));
    }

    @Test
    public void allTabListsAttendeesByLastNameUnderTheProfileBanner() throws Exception {
        env.signIn("sample-ada", 9001, "Ada", "");
        // as opening the guide reads it from the server
        CurrentUserAttendingEvents.getInstance().setAttendance(NetworkingTestEnv.GUIDE_ID, true);
        AttendeesActivity activity = open();

        List<String> rows = rows(activity, R.id.attendeesList);
        assertEquals(env.app.getString(R.string.ATTENDEES_UPDATE_PROFILE_BANNER_IMAGE_AND_CONTACT), rows.get(0));
        int hopper = rows.indexOf("Grace Hopper");
        int johnson = rows.indexOf("Katherine Johnson");
        int turing = rows.indexOf("Alan Turing");
        // Checks last-name order: Hopper before Johnson before Turing. The hopper > 0 condition
        // also confirms the banner keeps index 0 above them.
        assertTrue(hopper > 0 && hopper < johnson && johnson < turing);
        RecyclerView list = activity.findViewById(R.id.attendeesList);
        AttendeesAdapter adapter = (AttendeesAdapter) list.getAdapter();
        // Position 1 is the first attendee after the banner, so its section letter is the initial
        // of Hopper.
        assertEquals("H", adapter.getCategoryForPosition(1));

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Waits until the second page's list is in the view tree before reading it.
        await(() -> activity.findViewById(R.id.connectionsList) != null);
        // With no connections yet, the list shows nothing but the empty-state text.
        assertEquals(List.of(env.app.getString(R.string.NO_CONNECTIONS)), rows(activity, R.id.connectionsList));

        // Grace accepts a request meanwhile; the refresh action shows the new connection
        env.invite(9001, 9002);
        // Switching the session to Grace makes the API calls below act as her; Ada is signed back
        // in before the refresh so the screen reloads as Ada.
        env.signIn("sample-grace", 9002, "Grace", "Hopper");
        NetworkingApi api = RetrofitProvider.newBuilderApi(NetworkingApi.class);
        // Grace has received exactly one invitation here, from 9001, so the first entry is the one
        // accepted.
        api.acceptInvitation(api.getInvitations().execute().body().get(0).getId(), new AcceptInvitationPayload("profile_view")).execute();
        env.signIn("sample-ada", 9001, "Ada", "");
        shadowOf(activity).clickMenuItem(R.id.refresh);
        await(() -> rows(activity, R.id.connectionsList).contains("Grace Hopper"));
        // A connection row contributes the name, then the job line.
        assertEquals(List.of("Grace Hopper", "Rear Admiral at US Navy"), rows(activity, R.id.connectionsList));
    }

    @Test
    public void incomingRequestsShowTwoUntilAllAreAskedFor() throws Exception {
        // Three invitations to Ada, one more than the collapsed section shows.
        env.invite(9002, 9001);
        env.invite(9003, 9001);
        env.invite(9004, 9001);
        env.signIn("sample-ada", 9001, "Ada", "Lovelace");
        AttendeesActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.attendeesList);

        assertEquals(2, requestRows(list));
        assertTrue(rows(activity, R.id.attendeesList).contains(env.app.getString(R.string.VIEW_ALL_REQUESTS)));

        // Expanding swaps the toggle text and shows all three requests; the next click collapses
        // back to two.
        findText(activity, env.app.getString(R.string.VIEW_ALL_REQUESTS)).performClick();
        await(() -> rows(activity, R.id.attendeesList).contains(env.app.getString(R.string.VIEW_FEWER_REQUESTS)));
        assertEquals(3, requestRows(list));

        findText(activity, env.app.getString(R.string.VIEW_FEWER_REQUESTS)).performClick();
        await(() -> rows(activity, R.id.attendeesList).contains(env.app.getString(R.string.VIEW_ALL_REQUESTS)));
        assertEquals(2, requestRows(list));
    }

    /**
     * Counts rows of view type 2 over the adapter's full item count rather than the bound views,
     * so the result does not depend on what is laid out. The assertions treat these rows as
     * request rows.
     */
    private static int requestRows(RecyclerView list) {
        int count = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            count += list.getAdapter().getItemViewType(i) == 2 ? 1 : 0;
        }
        return count;
    }

    private static View findText(AttendeesActivity activity, String text) {
        List<View> found = new java.util.ArrayList<>();
        // The cast holds because found is created as an ArrayList; get(0) below throws if no view
        // shows the text.
        activity.findViewById(R.id.attendeesList).findViewsWithText((java.util.ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void searchMatchesCompaniesAndShowsTheEmptyRowWithoutMatch() throws Exception {
        env.signIn("sample-ada", 9001, "Ada", "Lovelace");
        AttendeesActivity activity = open();
        // The pager's parent is the AttendeesView, which the test drives search through.
        AttendeesView view = (AttendeesView) activity.findViewById(R.id.view_pager).getParent();

        view.onAttendeeSearchStarted();
        // The query matches Katherine through her job line rather than her name, as the exact
        // two-entry result shows.
        view.search("nasa");
        await(() -> rows(activity, R.id.attendeesList).contains("Katherine Johnson"));
        assertEquals(List.of("Katherine Johnson", "Mathematician at NASA"), rows(activity, R.id.attendeesList));

        // With no match, the list is replaced by the single empty-result text.
        view.search("zeppelin");
        await(() -> !rows(activity, R.id.attendeesList).contains("Katherine Johnson"));
        assertEquals(List.of(env.app.getString(R.string.NO_SEARCH_RESULTS)), rows(activity, R.id.attendeesList));
    }

    @Test
    public void requestSentFromSearchKeepsTheFullListAfterTheSearch() throws Exception {
        env.signIn("sample-ada", 9001, "Ada", "Lovelace");
        AttendeesActivity activity = open();
        AttendeesView view = (AttendeesView) activity.findViewById(R.id.view_pager).getParent();
        RecyclerView list = activity.findViewById(R.id.attendeesList);
        // Snapshot of the unfiltered list, used to compare positions once search ends.
        List<String> before = rows(activity, R.id.attendeesList);

        view.onAttendeeSearchStarted();
        view.search("nasa");
        await(() -> rows(activity, R.id.attendeesList).contains("Katherine Johnson"));
        // Confirming the dialog sends the request; the row then shows the request-sent line.
        findInRow(list, "Katherine Johnson", R.id.connectAction).performClick();
        ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rows(activity, R.id.attendeesList).contains(env.app.getString(R.string.CONNECT_REQUEST_SENT)));

        // Clears the query and finishes search, then idles the looper so the full list is rebound
        // before it is read.
        view.search("");
        view.onAttendeeSearchFinished();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> after = rows(activity, R.id.attendeesList);
        // Grace keeps her index and Katherine appears once, so the request sent during search
        // neither shifts rows nor duplicates the updated attendee.
        assertEquals(before.indexOf("Grace Hopper"), after.indexOf("Grace Hopper"));
        assertEquals(after.indexOf("Katherine Johnson"), after.lastIndexOf("Katherine Johnson"));
    }

    @Test
    public void connectingWithoutSignInAsksForTheProfileSignInFirst() throws Exception {
        env.signOut();
        AttendeesActivity activity = open();

        // While signed out, tapping connect starts the profile sign-in for a result rather than
        // sending a request. The server therefore shows no connection between 9001 and 9002.
        findInRow(activity.findViewById(R.id.attendeesList), "Grace Hopper", R.id.connectAction).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("gb://profile", started.intent.getDataString());
        assertEquals(10, started.requestCode);
        assertFalse(env.server.networking.areConnected(9001, 9002));
    }

    @Test
    public void sendingARequestChecksInFirstAndTheRequestCanBeCancelled() throws Exception {
        env.signIn("sample-ada", 9001, "Ada", "Lovelace");
        AttendeesActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.attendeesList);

        // not checked in here yet: the app offers to check in first
        findInRow(list, "Grace Hopper", R.id.connectAction).performClick();
        ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rows(activity, R.id.attendeesList).contains(env.app.getString(R.string.CONNECT_REQUEST_SENT)));
        // Once the request is sent, the row shows a cancel action for it.
        assertTrue(findInRow(list, "Grace Hopper", R.id.cancelAction).isShown());

        findInRow(list, "Grace Hopper", R.id.cancelAction).performClick();
        ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // findInRow can return null while the row rebinds, so the null check comes before isShown.
        await(() -> findInRow(list, "Grace Hopper", R.id.connectAction) != null
                && findInRow(list, "Grace Hopper", R.id.connectAction).isShown());
        assertFalse(findInRow(list, "Grace Hopper", R.id.cancelAction).isShown());
    }

    @Test
    public void cancellingTheRemovalOfAConnectionKeepsItShown() throws Exception {
        env.invite(9002, 9001);
        env.signIn("sample-ada", 9001, "Ada", "Lovelace");
        NetworkingApi api = RetrofitProvider.newBuilderApi(NetworkingApi.class);
        // Grace invites Ada and Ada accepts through the API, so the two are connected before the
        // screen opens.
        api.acceptInvitation(api.getInvitations().execute().body().get(0).getId(), new AcceptInvitationPayload("attendee_list")).execute();
        AttendeesActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.attendeesList);

        findInRow(list, "Grace Hopper", R.id.connected).performClick();
        ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(findInRow(list, "Grace Hopper", R.id.connected).isShown());
    }

    @Test
    public void aRemovalEndingAfterTheRowIsReboundRemovesTheRemovedConnection() throws Exception {
        env.invite(9002, 9001);
        env.invite(9004, 9001);
        env.signIn("sample-ada", 9001, "Ada", "Lovelace");
        NetworkingApi api = RetrofitProvider.newBuilderApi(NetworkingApi.class);
        // Accepts both invitations, so Grace and Katherine are each active connections of Ada.
        for (Invitation invitation : api.getInvitations().execute().body()) {
            api.acceptInvitation(invitation.getId(), new AcceptInvitationPayload("attendee_list")).execute();
        }
        AttendeesActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.attendeesList);
        AttendeeItemOutboundActionView row = (AttendeeItemOutboundActionView) findInRow(list, "Grace Hopper", R.id.attendeeItemOutboundActionView);
        // Keeps both model objects so their statuses can be checked after the row has been reused.
        AttendeeConnection grace = (AttendeeConnection) row.getUser();
        AttendeeConnection katherine = (AttendeeConnection) ((AttendeeItemOutboundActionView)
                findInRow(list, "Katherine Johnson", R.id.attendeeItemOutboundActionView)).getUser();

        row.findViewById(R.id.connected).performClick();
        ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs main-thread tasks one at a time and stops as soon as the loading view appears. This
        // leaves the removal in flight instead of running it to completion.
        while (row.getLoadingView().getVisibility() != View.VISIBLE) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // the list is scrolled and Grace's row now shows Katherine while the removal runs
        ((AttendeeItemWithActionsView) row.getParent()).setItem(katherine);
        // The removal must end on the connection it started for, Grace, even though the row now
        // holds Katherine, whose connection stays active.
        await(() -> row.getLoadingView().getVisibility() == View.GONE);
        assertEquals(AttendeeConnection.ConnectionStatus.NONE, grace.getConnectionStatus());
        assertEquals(AttendeeConnection.ConnectionStatus.ACTIVE, katherine.getConnectionStatus());
    }

    @Test
    public void aRowReboundSoonAfterAFadeKeepsTheRequestSentLine() throws Exception {
        env.invite(9001, 9002);
        env.invite(9001, 9004);
        env.signIn("sample-ada", 9001, "Ada", "Lovelace");
        AttendeesActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.attendeesList);
        // Katherine's model, with her request still pending, is later bound into Grace's row.
        User katherine = ((OutboundActionView) findInRow(list, "Katherine Johnson", R.id.attendeeItemOutboundActionView)).getUser();

        findInRow(list, "Grace Hopper", R.id.cancelAction).performClick();
        ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rows(activity, R.id.attendeesList).contains(env.app.getString(R.string.CONNECT_REQUEST_REMOVED)));
        // Advances the clock one second into the fade that follows the removed line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the faded-in row is scrolled away and shows Katherine's sent request
        View row = (View) findInRow(list, "Grace Hopper", R.id.attendeeItemOutboundActionView).getParent();
        ((AttendeeItemWithActionsView) row).setItem(katherine);
        // Six more seconds let any timer left from Grace's fade fire; the assertion requires that
        // it does not overwrite the rebound row's sent line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(texts(row).contains(env.app.getString(R.string.CONNECT_REQUEST_SENT)));
    }
}

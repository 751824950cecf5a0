/*
 * Tests the check-in action against the stub server. A successful check-in marks the user
 * attending on the server and notifies attendance observers. A fresh attendance request then reads
 * the same state back. A check-in for a guide the server does not know reports an error and shows
 * the server's message as a toast. A shared callback records outcomes as strings, which are
 * awaited on the main looper.
 */
package com.sydato.attendees;

import static com.sydato.attendees.NetworkingTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydato.attendees.checkin.CheckInRequest;
import com.sydato.attendees.popup.ActionResponseCallback;
import com.sydato.attendees.popup.action.CheckInAction;
import com.sydato.models.ErrorResponse;
import com.sydato.rest.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    private NetworkingTestEnv env;
    /**
     * Records callback outcomes in order, so each test can assert exactly one result.
     */
    private final List<String> outcome = new ArrayList<>();
    private final ActionResponseCallback callback = new ActionResponseCallback() {
        @Override
        public void onSuccess() {
            outcome.add("success");
        }

        @Override
        public void onError(ErrorResponse response) {
            outcome.add("error");
        }

        // Both error overloads record the same outcome, so the tests don't depend on which one the
        // action calls.
        @Override
        public void onError() {
            outcome.add("error");
        }
    };

    @Before
    public void setUp() throws Exception {
        env = new NetworkingTestEnv();
        // a new account the networking endpoints learn from its JWT
        env.signIn("eyJhbGciOiJub25lIn0.eyJ1c2VyX2lkIjo0Mn0.", 42, "Kim", "Lee");
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void checkingInSetsAttendanceOnTheServerAndTellsObservers() throws Exception {
        List<HashSet> told = new ArrayList<>();
        // Collects each attendance set the singleton hands its observers; the last one must
        // contain the guide id as a long.
        CurrentUserAttendingEvents.getInstance().addObserver(told::add);

        new CheckInAction(env.app, NetworkingTestEnv.GUIDE_ID).run(callback);
        await(() -> !outcome.isEmpty());

        assertEquals(List.of("success"), outcome);
        assertTrue(env.server.networking.isAttending(42, NetworkingTestEnv.GUIDE_ID));
        assertTrue(told.get(told.size() - 1).contains((long) NetworkingTestEnv.GUIDE_ID));

        // Clearing local attendance first means the later true can only come from the server's
        // answer to GetAttendance.
        CurrentUserAttendingEvents.getInstance().clearData();
        RequestQueue.getInstance().queue(new CheckInRequest.GetAttendance(env.app, NetworkingTestEnv.GUIDE_ID));
        await(() -> CurrentUserAttendingEvents.getInstance().getAttendance(NetworkingTestEnv.GUIDE_ID));
        assertTrue(CurrentUserAttendingEvents.getInstance().getAttendance(NetworkingTestEnv.GUIDE_ID));
    }

    @Test
    public void failedCheckInLeavesTheUserNotAttendingAndShowsTheServerMessage() throws Exception {
        // The server rejects a check-in for this guide id, and the action toasts the message from
        // the error response.
        new CheckInAction(env.app, 999).run(callback);
        await(() -> !outcome.isEmpty());

        assertEquals(List.of("error"), outcome);
        assertFalse(CurrentUserAttendingEvents.getInstance().getAttendance(999));
        assertEquals("No such guide", ShadowToast.getTextOfLatestToast());
    }
}

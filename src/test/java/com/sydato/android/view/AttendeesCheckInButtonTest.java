/*
 * Drives the attendees screen's check-in button through a full cycle on a Robolectric activity
 * backed by the networking test environment. Setup registers a single current space for the
 * activity to run under. The test then taps while signed out and expects the sign-up screen. It
 * signs in, feeds back a successful result, and waits for attendance to turn true on both the
 * client and the stub server. A second tap checks out. After each network step, await pumps the
 * main looper until the state flips.
 */
package com.sydato.android.view;

import static com.sydato.attendees.NetworkingTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.attendees.AttendeesActivity;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.attendees.CurrentUserAttendingEvents;
import com.sydato.attendees.NetworkingTestEnv;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.util.GlobalsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Checking in from the attendees list: signed out it asks for sign-up first and checks in once
 * that succeeds; a second tap checks out.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendeesCheckInButtonTest {

    /**
     * The guide the environment downloads and opens; every attendance check and server query below
     * is keyed by this id.
     */
    private static final int GUIDE = NetworkingTestEnv.GUIDE_ID;
    private NetworkingTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new NetworkingTestEnv();
        // init has to run before SpacesManager.get(), so the add and setCurrentSpace calls below
        // depend on this order.
        SpacesManager.init(new AndroidSpaceFilePersister(env.app), new DaoSpaceDbPersister(env.app),
                new SharedPrefsCurrentSpacePersister(env.app), () -> new BaseAppTheme(Collections.emptyMap()), () -> false);
        SpacesManager.get().add(new Space(null, "samplespace", "Sample Events", null, 7, null, true,
                null, false, null, null, null, null, null, null));
        // Selects the space by the same id string that was passed to the Space constructor above.
        SpacesManager.get().setCurrentSpace("samplespace");
    }

    @After
    public void tearDown() throws Exception {
        // Stops the stub server and clears the static session, globals, handlers and GuideSet
        // fields the environment set, so the next test starts from a clean process state.
        env.close();
    }

    @Test
    public void checkInAfterSignUpThenCheckOut() throws Exception {
        Intent open = new Intent(env.app, AttendeesActivity.class).putExtras(new GuideParams(GUIDE).toBundle());
        AttendeesActivity activity = Robolectric.buildActivity(AttendeesActivity.class, open).setup().get();
        AttendeesCheckInButton button = activity.findViewById(R.id.checkInButton);
        TextView text = button.findViewById(R.id.checkInButtonText);

        // While signed out, the tap starts the sign-up screen instead of checking in; the intent
        // is read back from the shadow's started-activity queue.
        button.performClick();
        Intent signUp = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignUpForkActivity.class.getName(), signUp.getComponent().getClassName());

        FeedTestEnv.signInAccount();   // the invitee's account, Ina Vitee
        // The account is signed in before RESULT_OK is delivered for the sign-up intent, so the
        // check-in that follows goes out with that session.
        shadowOf(activity).receiveResult(signUp, Activity.RESULT_OK, null);
        // await never fails on its own; it gives up after about 10 s, so the assertions that
        // follow are what fail if attendance never turns true.
        await(() -> CurrentUserAttendingEvents.getInstance().getAttendance(GUIDE));
        assertTrue(env.server.networking.isAttending(GlobalsUtil.CURRENT_USER.getId(), GUIDE));
        assertEquals(env.app.getString(R.string.ATTENDING), text.getText().toString());
        // Refresh re-fetches the list, so the account that just checked in appears among the
        // attendees.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        await(() -> NetworkingTestEnv.texts(activity.findViewById(R.id.attendeesList)).contains("Ina Vitee"));
        assertTrue(NetworkingTestEnv.texts(activity.findViewById(R.id.attendeesList)).contains("Ina Vitee"));

        button.performClick();
        // Also waits for the button to be enabled again, so the check-out request has finished
        // before the label is read.
        await(() -> !CurrentUserAttendingEvents.getInstance().getAttendance(GUIDE) && button.isEnabled());
        assertFalse(env.server.networking.isAttending(GlobalsUtil.CURRENT_USER.getId(), GUIDE));
        assertEquals(env.app.getString(R.string.CHECK_IN_TO_THIS_GUIDE), text.getText().toString());
    }
}

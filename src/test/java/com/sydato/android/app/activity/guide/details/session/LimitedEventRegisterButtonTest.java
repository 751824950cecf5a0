/*
 * Tests the register button of the event details screen for session 1002 against the StubServer
 * held by FeedTestEnv. Each test opens a fresh screen through registerButton, clicks, waits for a
 * toast with awaitToast, then checks the toast text and whether ScheduleUtil reports the session
 * as registered. Sign-in comes from BaseSessionState.setData or FeedTestEnv.signInAccount;
 * ShadowToast.reset before a second click makes awaitToast wait for the new toast instead of
 * returning on the old one.
 */
package com.sydato.android.app.activity.guide.details.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.schedule.ScheduleActivity;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.util.AccountUtil;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.BaseSessionState;
import com.sydato.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/**
 * Registering for the sample guide's limited session (Jazz on the Pier: 2 places, 1 taken).
 */
@RunWith(RobolectricTestRunner.class)
public class LimitedEventRegisterButtonTest {

    private static final String PID = "sample-festival";
    private static final long JAZZ = 1002;

    private FeedTestEnv env;
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        env = new FeedTestEnv(EventAlertAlarm.class);
        server = env.server;
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    /**
     * Builds a new visible EventDetailsActivity for each call and idles the main looper so its
     * posted work has run, so the button shows the state as of this moment.
     */
    private Button registerButton() {
        EventDetailsActivity screen = Robolectric.buildActivity(EventDetailsActivity.class,
                EventDetailsActivity.getIntent(app, 101, JAZZ)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(R.id.limitedEventDetailsFooterButton);
    }

    /**
     * Up to 100 rounds of idling plus a 50 ms sleep, about 5 seconds in all; on timeout it returns
     * quietly and the caller's assertion fails instead.
     */
    private static void awaitToast() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void signInIsNeededFirst() {
        // Without a signed-in user the click toasts at once and registers nothing, so no wait is
        // needed.
        registerButton().performClick();

        assertEquals(app.getString(R.string.SIGN_IN_TO_ADD_SESSION), ShadowToast.getTextOfLatestToast());
        assertFalse(ScheduleUtil.isRegistered(app, JAZZ));
    }

    @Test
    public void aSignedInUserIsRegistered() throws Exception {
        BaseSessionState.getInstance().setData("sample-ada");
        Button register = registerButton();

        register.performClick();
        awaitToast();

        assertEquals(app.getString(R.string.REGISTERED), ShadowToast.getTextOfLatestToast());
        assertTrue(ScheduleUtil.isRegistered(app, JAZZ));
        // Besides the toast, the button's own text turns to REGISTERED.
        assertEquals(app.getString(R.string.REGISTERED), register.getText().toString());
    }

    @Test
    public void theSameUserSignedInAgainIsAlreadyRegisteredAndTakesNoSecondPlace() throws Exception {
        FeedTestEnv.signInAccount();
        registerButton().performClick();
        awaitToast();
        assertTrue(ScheduleUtil.isRegistered(app, JAZZ));

        // With 2 places and 1 already taken, the first registration fills the session; a
        // REGISTERED toast rather than SESSION_FULL on the second click shows the same user does
        // not use a second place.
        AccountUtil.clearSyncData(app);   // as signing out does
        // Clears the first click's toast, which awaitToast would otherwise see straight away.
        ShadowToast.reset();
        FeedTestEnv.signInAccount();      // a new session of the same user
        registerButton().performClick();
        awaitToast();

        assertEquals(app.getString(R.string.REGISTERED), ShadowToast.getTextOfLatestToast());
        assertTrue(ScheduleUtil.isRegistered(app, JAZZ));
    }

    @Test
    public void aRegistrationIsOnTheScheduleAgainAfterSigningInAgain() throws Exception {
        FeedTestEnv.useSessionToken();
        FeedTestEnv.signInAccount();
        registerButton().performClick();
        awaitToast();

        AccountUtil.clearSyncData(app);   // as signing out does
        FeedTestEnv.signInAccount();
        ScheduleUtil.syncDown(app, BaseSessionState.getInstance());   // as signing in does
        FeedTestEnv.await(() -> ScheduleUtil.isRegistered(app, JAZZ));   // the screen reads the schedule as it opens
        Button register = registerButton();
        // The button text is set after the screen opens, so it is polled rather than read once.
        FeedTestEnv.await(() -> app.getString(R.string.REGISTERED).equals(register.getText().toString()));

        assertEquals(app.getString(R.string.REGISTERED), register.getText().toString());
    }

    @Test
    public void removingARegisteredSessionFromTheScheduleFreesItsPlace() throws Exception {
        FeedTestEnv.useSessionToken();
        FeedTestEnv.signInAccount();
        registerButton().performClick();
        awaitToast();

        Intent intent = new Intent(app, ScheduleActivity.class);
        new GuideParams(101).setAsExtras(intent);
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) schedule.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.myAlertImage).performClick();
        FeedTestEnv.await(() -> server.schedule.registeredUsers(JAZZ).isEmpty());

        // A second user now registers: before the removal the session was full (1 taken plus this
        // user's place), so success shows the place came back.
        BaseSessionState.getInstance().setData("sample-bob");
        ShadowToast.reset();
        registerButton().performClick();
        awaitToast();

        assertEquals(app.getString(R.string.REGISTERED), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFullSessionTakesNoMoreRegistrations() throws Exception {
        // Bob is registered on the server directly, filling the second of the 2 places, so Ada's
        // click must give SESSION_FULL and leave nothing registered locally.
        server.registration.register("JWT sample-bob", JAZZ);
        BaseSessionState.getInstance().setData("sample-ada");

        registerButton().performClick();
        awaitToast();

        assertEquals(app.getString(R.string.SESSION_FULL), ShadowToast.getTextOfLatestToast());
        assertFalse(ScheduleUtil.isRegistered(app, JAZZ));
    }
}

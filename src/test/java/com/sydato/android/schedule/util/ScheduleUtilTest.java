/*
 * Checks ScheduleUtil's reminder and sync behaviour for session 1001 of guide 101. The checks run
 * against the local database, the shadow AlarmManager and NotificationManager, and the StubServer.
 * Schedule items are stored directly through addOpening, which builds them with
 * MyScheduleItemCreator and the next local version number. Sync results are polled with await when
 * a change is expected, and settle gives a fixed pause when the point is that nothing changes.
 */
package com.sydato.android.schedule.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.util.AccountUtil;
import com.sydato.persistence.AlarmUpdater;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.persistence.migration.MyScheduleItemCreator;
import com.sydato.stubserver.StubServer;
import com.sydato.sync.SystemTimestampProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Instant;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The user's schedule on the sample guide: reminders set, fired and cancelled, and the sync with
 * the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleUtilTest {

    private static final String PID = "sample-festival";
    /**
     * Session id of the Opening Concert; it is also cast to int as the notification id when the
     * reminder fires.
     */
    private static final long OPENING = 1001;

    private FeedTestEnv env;
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private GuideGuideProvider guide;

    @Before
    public void setUp() throws Exception {
        env = new FeedTestEnv(EventAlertAlarm.class);
        server = env.server;
        // Provider for guide 101, shared by addOpening and the setAlarm calls.
        guide = new GuideGuideProvider(GuideSet.get().getDownloadedWithId(101));
        FeedTestEnv.useSessionToken();
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    private MyScheduleItemDao dao() {
        return new GuidebookDatabase(app).newAppSession().getMyScheduleItemDao();
    }

    private GuideEvent opening() {
        return GuideSet.get().getDownloadedWithId(101).getDatabase(app).getSession().getGuideEventDao().load(OPENING);
    }

    /**
     * minutes is the reminder lead time. A new version is taken from ScheduleUtil for each item,
     * so each addition counts as a newer local change.
     */
    private MyScheduleItem addOpening(int minutes) {
        MyScheduleItem item = new MyScheduleItemCreator(minutes, OPENING, guide, new SystemTimestampProvider(),
                ScheduleUtil.getNextVersion(app)).toMyScheduleItem();
        dao().insert(item);
        return item;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Gives the background sync time to run. */
    private static void settle() throws InterruptedException {
        // Ten rounds of draining the looper with 50 ms sleeps, about half a second, with no early
        // exit.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void reminderIsSetFiresAsNotificationAndIsCancelledWithZeroMinutes() throws Exception {
        // Stored without a reminder, so the only alarm is the one setAlarm creates next.
        addOpening(0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        ScheduleUtil.setAlarm(15, opening(), guide, app, false);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 10:30 in the guide's zone (Amsterdam, summer time) less 15 minutes
        assertEquals(Instant.parse("2027-06-12T08:15:00Z").toEpochMilli(), alarm.getTriggerAtMs());
        assertEquals("15 minutes before", ScheduleUtil.getAlarmText(OPENING, dao(), app, false, true));

        // Sends the alarm's PendingIntent as if it had fired; draining the looper lets the
        // broadcast post the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Opening Concert", shadowOf(notifications).getNotification((int) OPENING)
                .extras.getString(android.app.Notification.EXTRA_TITLE));

        // Zero minutes cancels the alarm, and the reminder text falls back to "None".
        ScheduleUtil.setAlarm(0, opening(), guide, app, false);
        assertNull(alarms.getNextScheduledAlarm());
        assertEquals("None", ScheduleUtil.getAlarmText(OPENING, dao(), app, false, true));
    }

    @Test
    public void anUpdateSetsNoReminderForASessionThatHasBegun() throws Exception {
        GuideEvent opening = opening();
        // Moves the session's start into the past and saves it before adding the item.
        // AlarmUpdater then recomputes guide 101's alarms and must schedule none for a session
        // that has begun.
        opening.setLocalStartTimeString("2020-06-12T10:30:00");
        GuideSet.get().getDownloadedWithId(101).getDatabase(app).getSession().getGuideEventDao().update(opening);
        addOpening(15);

        new AlarmUpdater(app, EventAlertAlarm.class, 101).update();

        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void syncSendsLocalChangesAndStoresTheServersWithTheirReminders() throws Exception {
        BaseSessionState.getInstance().setData("sample-ada");
        addOpening(10);

        ScheduleUtil.syncUp(app, BaseSessionState.getInstance());
        await(() -> server.schedule.item("JWT sample-ada", OPENING) != null);
        // The 10-minute reminder is sent as prior in milliseconds: 10 × 60 × 1000 = 600000.
        assertEquals(600000L, server.schedule.item("JWT sample-ada", OPENING).get("prior").getAsLong());

        // An item for session 1003 made on another device, with a 30-minute reminder sent as
        // 1,800,000 ms.
        JsonObject fromOtherDevice = new JsonObject();
        fromOtherDevice.addProperty("id", 1003);
        fromOtherDevice.addProperty("guideId", 101);
        fromOtherDevice.addProperty("productIdentifier", PID);
        fromOtherDevice.addProperty("prior", TimeUnit.MINUTES.toMillis(30));
        fromOtherDevice.addProperty("hidden", false);
        server.schedule.putItem("JWT sample-ada", fromOtherDevice);

        ScheduleUtil.syncDown(app, BaseSessionState.getInstance());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Two alarms are expected: the 10-minute reminder for 1001 and the 30-minute one for 1003,
        // which arrived by sync.
        await(() -> alarms.getScheduledAlarms().size() == 2);
        assertTrue(ScheduleUtil.isAddedToMySchedule(app, 1003));
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void theSchedulesItemsComeBackAfterSigningOutAndInAgain() throws Exception {
        FeedTestEnv.signInAccount();
        addOpening(10);
        ScheduleUtil.syncUp(app, BaseSessionState.getInstance());
        // The server key is built from whatever signInAccount stored.
        await(() -> server.schedule.item("JWT " + BaseSessionState.getInstance().getData(), OPENING) != null);

        AccountUtil.clearSyncData(app);   // as signing out does
        // After clearSyncData the item is gone locally, so getting it back in the next step can
        // only come from the server.
        assertFalse(ScheduleUtil.isAddedToMySchedule(app, OPENING));
        FeedTestEnv.signInAccount();
        ScheduleUtil.syncDown(app, BaseSessionState.getInstance());
        await(() -> ScheduleUtil.isAddedToMySchedule(app, OPENING));
        assertTrue(ScheduleUtil.isAddedToMySchedule(app, OPENING));
    }

    @Test
    public void syncDownKeepsLocalChangesNotSentYet() throws Exception {
        BaseSessionState.getInstance().setData("sample-ada");
        // The server says the Opening Concert was hidden elsewhere, while the local item added
        // next has not been sent yet. syncDown must keep the local item.
        JsonObject removedElsewhere = new JsonObject();
        removedElsewhere.addProperty("id", OPENING);
        removedElsewhere.addProperty("guideId", 101);
        removedElsewhere.addProperty("hidden", true);
        server.schedule.putItem("JWT sample-ada", removedElsewhere);
        addOpening(10);

        ScheduleUtil.syncDown(app, BaseSessionState.getInstance());
        // Nothing is expected to change, so a fixed wait replaces polling.
        settle();

        assertTrue(ScheduleUtil.isAddedToMySchedule(app, OPENING));
    }

    @Test
    public void nothingIsSyncedWithoutASignedInUser() throws Exception {
        // With no session data there is no user, so syncUp must send nothing.
        BaseSessionState.getInstance().setData(null);
        addOpening(10);

        ScheduleUtil.syncUp(app, BaseSessionState.getInstance());
        settle();

        // The server is checked under the key the other tests use; no item may appear there.
        assertFalse(server.schedule.item("JWT sample-ada", OPENING) != null);
    }
}

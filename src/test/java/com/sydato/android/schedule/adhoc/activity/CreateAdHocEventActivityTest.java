/*
 * Drives the personal-entry form under Robolectric against the StubServer and the local database.
 * Each test opens the activity through open(). That helper runs the full setup lifecycle and hands
 * the activity a RoboMenu, so the done item can be found and pressed. Titles are typed through
 * setTitle, which drains the main looper so the field's listeners run before the next check.
 * Results are read back from four places: the local DAO via items(), the shadow AlarmManager, the
 * server's records for the signed-in key, and the sticky EventBus event.
 */
package com.sydato.android.schedule.adhoc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.schedule.adhoc.AdHocSessionDeletedEvent;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.stubserver.StubServer;
import com.sydato.ui.component.ComponentEditText;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Personal schedule entries in the sample guide through their form: create, edit, delete, and no
 * saving without a name.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateAdHocEventActivityTest {

    /**
     * Product identifier given to entries that storeLunch writes straight into the database.
     */
    private static final String PID = "sample-festival";

    private FeedTestEnv env;
    private StubServer server;
    /**
     * JUnit builds a new test instance for every test method, so this is read afresh each time. It
     * serves as the Context for intents, the database and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        env = new FeedTestEnv(EventAlertAlarm.class);
        server = env.server;
        // The server files this user's entries under "JWT " followed by this value, which is the
        // key the first test polls.
        BaseSessionState.getInstance().setData("sample-ada");
        FeedTestEnv.useSessionToken();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after every test, failed or not, so the next test starts from a new
        // environment built in setUp.
        env.close();
    }

    /**
     * setup() runs the activity through create, start and resume. onCreateOptionsMenu is then
     * called by hand with the caller's RoboMenu, so the items the activity adds land where the
     * test can find them. Callers must pass this same menu to findItem afterwards.
     */
    private static CreateAdHocEventActivity open(Intent intent, RoboMenu menu) {
        ActivityController<CreateAdHocEventActivity> controller = Robolectric.buildActivity(CreateAdHocEventActivity.class, intent).setup();
        controller.get().onCreateOptionsMenu(menu);
        return controller.get();
    }

    private static void setTitle(CreateAdHocEventActivity activity, String title) {
        ((ComponentEditText) activity.findViewById(R.id.adHocEventTitle)).setText(title);
        // Runs whatever the text change posted to the main thread, such as enabling or disabling
        // done, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<AdHocScheduleItem> items() {
        // Opens a new session and loads every personal entry on each call. Tests call it again
        // after each action instead of keeping an old list.
        return new GuidebookDatabase(app).newAppSession().getAdHocScheduleItemDao().loadAll();
    }

    @Test
    public void aNewEntryIsSavedWithItsReminderAndSynced() throws Exception {
        RoboMenu menu = new RoboMenu(app);
        CreateAdHocEventActivity activity = open(CreateAdHocEventActivity.makeIntent(app), menu);
        setTitle(activity, "Lunch with Ana");

        activity.onOptionsItemSelected(menu.findItem(R.id.done));

        AdHocScheduleItem item = items().get(0);
        assertEquals("Lunch with Ana", item.getTitle());
        // No reminder is chosen in the form, yet the next alarm must fire 15 × 60 × 1000 = 900,000
        // ms before the stored start.
        assertEquals(item.getStartTime().getTime() - TimeUnit.MINUTES.toMillis(15),
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getTriggerAtMs());
        // Upload happens off the test thread. The loop polls up to 100 times at 50 ms, about 5 s,
        // and stops as soon as the server holds an entry. If nothing arrives, get(0) below fails.
        for (int i = 0; i < 100 && server.schedule.adHocItems("JWT sample-ada").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("Lunch with Ana", server.schedule.adHocItems("JWT sample-ada").get(0).get("title").getAsString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEntryWithABlankNameCannotBeSaved() {
        RoboMenu menu = new RoboMenu(app);
        CreateAdHocEventActivity activity = open(CreateAdHocEventActivity.makeIntent(app), menu);

        // Only spaces, so the title is blank though not empty; done must stay disabled.
        setTitle(activity, "   ");

        assertFalse(menu.findItem(R.id.done).isEnabled());
    }

    @Test
    public void aStoredEntryIsEditedThenDeleted() {
        AdHocScheduleItem stored = storeLunch();
        // GUIDE_ID and EVENT_ID open the form in edit mode for the stored row. stored.getId() is
        // read after insertAdHocScheduleItem, which must have filled it.
        Intent edit = CreateAdHocEventActivity.makeIntent(app).putExtra(CreateAdHocEventActivity.GUIDE_ID, 101)
                .putExtra(CreateAdHocEventActivity.EVENT_ID, stored.getId());

        RoboMenu menu = new RoboMenu(app);
        CreateAdHocEventActivity activity = open(edit, menu);
        assertEquals("Lunch", ((ComponentEditText) activity.findViewById(R.id.adHocEventTitle)).getTextActual());
        setTitle(activity, "Long lunch");
        activity.onOptionsItemSelected(menu.findItem(R.id.done));
        // A count of one shows that saving rewrote the stored row instead of adding a second one.
        assertEquals(1, items().size());
        assertEquals("Long lunch", items().get(0).getTitle());

        // The same edit intent is used again with a fresh menu; in edit mode the delete button is
        // visible.
        activity = open(edit, new RoboMenu(app));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_event).getVisibility());
        activity.findViewById(R.id.delete_event).performClick();

        // Deleting must remove the row, cancel its alarm and post a sticky
        // AdHocSessionDeletedEvent. Because the event is sticky, getStickyEvent returns it even
        // though nothing here subscribed.
        assertNull(ScheduleUtil.getAdHocScheduleItem(app, 101, stored.getId()));
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertEquals(stored.getId(), EventBus.getDefault().getStickyEvent(AdHocSessionDeletedEvent.class).getSessionId());
    }

    @Test
    public void aStoredEntryEditedAfterTheScreenIsRecreatedIsUpdated() {
        AdHocScheduleItem stored = storeLunch();
        Intent edit = CreateAdHocEventActivity.makeIntent(app).putExtra(CreateAdHocEventActivity.GUIDE_ID, 101)
                .putExtra(CreateAdHocEventActivity.EVENT_ID, stored.getId());

        // recreate() destroys the activity and builds a new instance as a configuration change
        // would, so the menu is created afterwards on the new instance.
        ActivityController<CreateAdHocEventActivity> controller = Robolectric.buildActivity(CreateAdHocEventActivity.class, edit).setup();
        controller.recreate();
        RoboMenu menu = new RoboMenu(app);
        CreateAdHocEventActivity activity = controller.get();
        activity.onCreateOptionsMenu(menu);
        setTitle(activity, "Long lunch");
        activity.onOptionsItemSelected(menu.findItem(R.id.done));

        assertEquals(1, items().size());
        assertEquals("Long lunch", items().get(0).getTitle());
        // The update must keep the client id the row was stored with.
        assertEquals("device-1", items().get(0).getClientId());
    }

    /**
     * Stores a one-hour entry for guide 101 starting a day from now, so it lies in the future
     * whenever the test runs. It carries a 15-minute reminder.
     */
    private AdHocScheduleItem storeLunch() {
        AdHocScheduleItem stored = new AdHocScheduleItem();
        stored.setClientId("device-1");
        stored.setGuideId(101);
        stored.setProductIdentifier(PID);
        stored.setTitle("Lunch");
        stored.setDescription("");
        stored.setAllDay(false);
        stored.setStartTime(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)));
        stored.setEndTime(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1) + TimeUnit.HOURS.toMillis(1)));
        stored.setReminderMinutesBefore(15);
        stored.setHidden(false);
        ScheduleUtil.insertAdHocScheduleItem(app, stored);
        return stored;
    }
}

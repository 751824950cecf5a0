/*
 * Exercises the schedule list of guide 101 inside ScheduleActivity. It covers the sessions in time
 * order, filtering by track, adding sessions with reminders and the overlap warning, opening
 * details, and adding a personal entry. Rows are read from the RecyclerView with titles(), which
 * drains the main looper first so pending adapter updates are bound. Background work is awaited
 * with the local await, which alternates draining the looper and sleeping. Effects are checked
 * through ScheduleUtil, the shadow AlarmManager, and the intents the shadow records as started.
 */
package com.sydato.android.schedule.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.fragment.ScheduleConflictDialog;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.schedule.ScheduleActivity;
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.schedule.filter.FilterBottomSheetDialog;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.persistence.migration.MyScheduleItemCreator;
import com.sydato.sync.SystemTimestampProvider;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The sample guide's schedule: its sessions by day, the track filter, adding a session with a
 * reminder (and the conflict warning), and opening a session.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest {

    private static final String PID = "sample-festival";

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
     * Guide 101 reaches the activity as GuideParams extras. visible() gives the RecyclerView a
     * laid-out window, so its rows exist as children.
     */
    private ScheduleActivity open() {
        Intent intent = new Intent(app, ScheduleActivity.class);
        new GuideParams(101).setAsExtras(intent);
        return Robolectric.buildActivity(ScheduleActivity.class, intent).setup().visible().get();
    }

    private static RecyclerView list(ScheduleActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /**
     * Only rows attached as children are read, so the result covers laid-out rows and not the
     * whole adapter.
     */
    private static List<String> titles(ScheduleActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row is expected to hold an eventTitle TextView.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.eventTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Polls at most 200 times with 50 ms sleeps, about 10 s. It returns quietly on timeout, so the
     * assertion after it is what reports a failure.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void sessionsAreListedAndFilteredByTrack() {
        ScheduleActivity activity = open();
        assertEquals(List.of("Opening Concert", "Jazz on the Pier", "Closing Fireworks"), titles(activity));

        activity.findViewById(R.id.filterButton).performClick();
        FilterBottomSheetDialog sheet = (FilterBottomSheetDialog) ShadowDialog.getLatestDialog();
        RecyclerView tracks = sheet.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 of the track list is Family. Selecting it and applying the filters must leave only
        // the Family session.
        assertEquals("Family", ((TextView) tracks.getChildAt(1)).getText().toString());
        tracks.getChildAt(1).performClick();
        sheet.findViewById(R.id.applyFilters).performClick();

        assertEquals(List.of("Closing Fireworks"), titles(activity));
    }

    @Test
    public void aSessionIsAddedWithAReminderAfterTheConflictWarning() throws Exception {
        // An extra session from 11:00 to 12:00 guide time, overlapping the Opening Concert. It is
        // inserted before the list opens so that the list shows it.
        GuideEvent overlapping = new GuideEvent(null, 101, "s4", "Harbour Tour", "", null, true, true, false, null, null, null,
                "2027-06-12T11:00:00", "2027-06-12T12:00:00", null, 4, false, null, null, null, null, null, null);
        GuideSet.get().getDownloadedWithId(101).getDatabase(app).getSession().getGuideEventDao().insert(overlapping);
        ScheduleActivity activity = open();

        // The alert icon on the first row, the Opening Concert, opens the reminder choices; row 1
        // of that list is 15 minutes.
        list(activity).getChildAt(0).findViewById(R.id.myAlertImage).performClick();
        Dialog reminders = ShadowDialog.getLatestDialog();
        RecyclerView minutes = reminders.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15 minutes before", ((TextView) minutes.getChildAt(1)).getText().toString());
        minutes.getChildAt(1).performClick();
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        await(() -> alarmManager.getScheduledAlarms().size() == 1);   // the alarm is set after the item is stored
        assertTrue(ScheduleUtil.isAddedToMySchedule(app, 1001));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmManager.getScheduledAlarms();
        assertEquals(1, alarms.size());
        // 10:30 in the guide's zone (Amsterdam, summer time) less 15 minutes
        assertEquals(Instant.parse("2027-06-12T08:15:00Z").toEpochMilli(), alarms.get(0).getTriggerAtMs());

        // The second row is a session that overlaps the one just added, so its alert opens
        // ScheduleConflictDialog instead of the reminder list.
        list(activity).getChildAt(1).findViewById(R.id.myAlertImage).performClick();
        ScheduleConflictDialog conflict = (ScheduleConflictDialog) ShadowDialog.getLatestDialog();
        ListView conflicts = conflict.findViewById(R.id.listView);
        // The instanceof test turns an item of another type into null, so the check fails as a
        // plain mismatch instead of a ClassCastException.
        assertEquals("Opening Concert", conflicts.getAdapter().getItem(0) instanceof GuideEvent
                ? ((GuideEvent) conflicts.getAdapter().getItem(0)).getName() : null);
        // Confirming the conflict goes on to the reminder choices. After the looper is drained,
        // the none option adds the overlapping session without a reminder.
        conflict.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.none).performClick();
        // The overlapping session's id was null when it was built and is read only after the
        // insert has filled it.
        await(() -> ScheduleUtil.isAddedToMySchedule(app, overlapping.getId()));
        assertTrue(ScheduleUtil.isAddedToMySchedule(app, overlapping.getId()));
    }

    @Test
    public void aTappedSessionOpensItsDetailsWhereItsReminderIsSet() {
        // Puts session 1001 on the user's schedule, with no reminder and version 1, before the
        // list opens, so its details screen shows the reminder row.
        new GuidebookDatabase(app).newAppSession().getMyScheduleItemDao().insert(new MyScheduleItemCreator(0, 1001,
                new GuideGuideProvider(GuideSet.get().getDownloadedWithId(101)), new SystemTimestampProvider(), 1).toMyScheduleItem());
        ScheduleActivity activity = open();

        list(activity).getChildAt(0).findViewById(R.id.schedule_item_row).performClick();

        // The row click only records the details intent, so the test builds EventDetailsActivity
        // itself from it.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
        EventDetailsActivity screen = Robolectric.buildActivity(EventDetailsActivity.class, details).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Opening Concert", ((TextView) screen.findViewById(R.id.eventName)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sessionQuickInfo).getVisibility());
        assertEquals("Brass band on the main stage.", ((TextView) screen.findViewById(R.id.eventDescription)).getText().toString());

        TextView reminder = screen.findViewById(R.id.alarm);
        assertEquals(View.VISIBLE, ((View) reminder.getParent()).getVisibility());
        ((View) reminder.getParent()).performClick();
        RecyclerView minutes = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        // Child 2 is the 30-minute choice. Picking it must update the row's text and leave exactly
        // one alarm scheduled.
        minutes.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30 minutes before", reminder.getText().toString());
        assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void aPersonalEventIsAddedFromTheMenuListedByTimeAndOpensWithItsPlace() {
        Intent intent = new Intent(app, ScheduleActivity.class);
        new GuideParams(101).setAsExtras(intent);
        ActivityController<ScheduleActivity> controller = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().visible();
        ScheduleActivity activity = controller.get();

        // The menu action goes straight to the fragment hosted in android.R.id.content with a
        // RoboMenuItem, without inflating a real menu.
        activity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .onOptionsItemSelected(new RoboMenuItem(R.id.add_personal_event));
        // This only checks that the form is started; the entry itself is then stored directly
        // instead of through the form.
        assertEquals(CreateAdHocEventActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AdHocScheduleItem lunch = new AdHocScheduleItem();
        lunch.setClientId("device-1");
        lunch.setGuideId(101);
        lunch.setProductIdentifier(PID);
        lunch.setTitle("Lunch with Ana");
        lunch.setLocationName("Pier 2");
        lunch.setAllDay(false);
        // Joda's LocalDateTime.toDate reads the local time in the default time zone, so the entry
        // spans 12:00 to 13:00 local time.
        lunch.setStartTime(org.joda.time.LocalDateTime.parse("2027-06-12T12:00:00").toDate());
        lunch.setEndTime(org.joda.time.LocalDateTime.parse("2027-06-12T13:00:00").toDate());
        lunch.setReminderMinutesBefore(0);
        lunch.setHidden(false);
        ScheduleUtil.insertAdHocScheduleItem(app, lunch);
        // Pausing and resuming must make the list pick up the row stored while the screen was
        // open.
        controller.pause().resume();

        // A start of 12:00 puts the personal entry after the Opening Concert and before Jazz on
        // the Pier.
        assertEquals(List.of("Opening Concert", "Lunch with Ana", "Jazz on the Pier", "Closing Fireworks"), titles(activity));

        list(activity).getChildAt(1).findViewById(R.id.schedule_item_row).performClick();
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup quickInfo = details.findViewById(R.id.sessionQuickInfo);
        List<String> lines = new ArrayList<>();
        // Every child of the quick-info group is read as a TextView; the entry's location name
        // must be among the lines.
        for (int i = 0; i < quickInfo.getChildCount(); i++) {
            lines.add(((TextView) quickInfo.getChildAt(i)).getText().toString());
        }
        assertTrue(lines.toString(), lines.contains("Pier 2"));
    }
}

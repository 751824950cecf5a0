/*
 * onCreateView loads the guide's tracks and builds the rows through loadRows. It then wires them
 * into a ScheduleAdapter with a sticky-header decoration and a day picker. After that, onResume,
 * the filter callbacks and NotifyDataSetChanged events all rebuild the rows through refresh.
 * checkedTracks is the filter state that the dialog callbacks write and loadRows reads. EventBus
 * handlers are registered only between onStart and onStop. The static toggleMySchedule checks
 * schedule membership, conflicts and the reminder choice before passing changes to
 * MySchedulesModifier.
 */
package com.sydato.android.schedule.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.SetReminderDialog;
import com.sydato.android.app.fragment.ScheduleConflictDialog;
import com.sydato.android.model.MyScheduleData;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.persistence.MySchedulesModifier;
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity;
import com.sydato.android.schedule.event.DaySelectedEvent;
import com.sydato.android.schedule.eventlist.adapter.ScheduleAdapter;
import com.sydato.android.schedule.filter.FilterActionButton;
import com.sydato.android.schedule.filter.FilterBottomSheetDialog;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AdHocScheduleItemDao;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideTrack;
import com.sydato.persistence.guide.GuideTrackDao;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.util.DateUtil;
import com.sydato.util.eventbus.Event;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import de.greenrobot.event.EventBus;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The guide's schedule: its sessions and the user's personal entries by day under sticky day
 * headers, a day picker that jumps to a day, and a track filter. A session's add button puts it on
 * the user's schedule (after warning of sessions it overlaps there and asking for a reminder) or
 * takes it off again; the menu adds a personal entry.
 */
public class ScheduleFragment extends GuideFragment implements ScheduleAdapter.OnAddToMyScheduleListener,
        FilterBottomSheetDialog.Listener {

    /**
     * Asks the open schedule list to reload its rows, e.g. after the user's schedule changed.
     */
    public static class NotifyDataSetChanged extends Event {
    }

    private ScheduleAdapter adapter;
    private StickyRecyclerHeadersDecoration headers;
    private RecyclerView recyclerView;
    private FilterActionButton filterButton;
    /**
     * The guide's tracks in rank order, loaded once in onCreateView and handed to each filter
     * dialog.
     */
    private List<GuideTrack> tracks;
    /**
     * An empty set means no filter. The filter callbacks replace its contents, and loadRows turns
     * it into track ids.
     */
    private final Set<GuideTrack> checkedTracks = new HashSet<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked, and the personal-entry item never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The item is added in code, and onOptionsItemSelected matches the same id to open the
        // entry editor.
        menu.add(Menu.NONE, R.id.add_personal_event, Menu.NONE, R.string.ADD_PERSONAL_EVENT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_personal_event) {
            startActivity(CreateAdHocEventActivity.makeIntent(getActivity()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rows are rebuilt each time the screen resumes, so entries created or changed
        // elsewhere show up. This relies on onCreateView having already set adapter and headers.
        refresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);
        Guide guide = getGuide();
        tracks = session.getGuideTrackDao().queryBuilder()
                .where(GuideTrackDao.Properties.GuideId.eq(guide.getGuideId()))
                .orderAsc(GuideTrackDao.Properties.Rank).list();

        List<ScheduleRowData> rows = loadRows();
        adapter = new ScheduleAdapter(getActivity(), guide.getSummary().dateTimeZone, false, rows);
        adapter.setListener(this);
        // The decoration caches headers from the adapter's header ids, so refresh has to
        // invalidate it after new rows arrive.
        headers = new StickyRecyclerHeadersDecoration(adapter);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(headers);

        filterButton = view.findViewById(R.id.filterButton);
        // With no tracks there is nothing to filter, so the button is hidden.
        filterButton.setVisibility(tracks.isEmpty() ? View.GONE : View.VISIBLE);
        filterButton.setOnClickListener(v ->
                new FilterBottomSheetDialog(getActivity(), tracks, new HashSet<>(checkedTracks), this).show());

        // Day buttons are built once from these initial rows; refresh does not rebuild the picker.
        addDays(view.findViewById(R.id.dayPicker), rows);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so both onEventMainThread handlers run only while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * The guide's sessions in start order, leaving out deleted ones and, while tracks are checked
     * in the filter, sessions in none of them.
     */
    private List<ScheduleRowData> loadRows() {
        Guide guide = getGuide();
        DateTimeZone zone = guide.getSummary().dateTimeZone;
        Set<Long> checkedTrackIds = new HashSet<>();
        for (GuideTrack track : checkedTracks) {
            checkedTrackIds.add(track.getId());
        }
        List<ScheduleRowData> rows = new ArrayList<>();
        // Sorted by the stored local start string, with rank breaking ties between sessions that
        // start together.
        for (GuideEvent event : session.getGuideEventDao().queryBuilder()
                .where(GuideEventDao.Properties.GuideId.eq(guide.getGuideId()))
                .orderAsc(GuideEventDao.Properties.LocalStartTimeString, GuideEventDao.Properties.Rank).list()) {
            // toRow, the day header and the day picker all dereference the start time, so sessions
            // without one are skipped along with deleted ones.
            if (Boolean.TRUE.equals(event.getDeleted()) || event.getLocalStartTime() == null) {
                continue;
            }
            List<GuideTrack> eventTracks = ScheduleUtil.getTracks(event, session.getGuideTrackDao());
            // A session passes when any of its tracks is checked. While a filter is active, a
            // session with no tracks never passes, because inTracks returns false for an empty
            // list.
            if (!checkedTrackIds.isEmpty() && !inTracks(eventTracks, checkedTrackIds)) {
                continue;
            }
            rows.add(toRow(guide, zone, event, eventTracks));
        }
        // Personal entries carry no tracks, so they are listed only while no filter is active.
        if (checkedTrackIds.isEmpty()) {
            for (AdHocScheduleItem item : Persistence.APP_SESSION.get().getAdHocScheduleItemDao().queryBuilder()
                    .where(AdHocScheduleItemDao.Properties.GuideId.eq(guide.getGuideId()),
                            AdHocScheduleItemDao.Properties.Hidden.notEq(true)).list()) {
                // personal entries keep the device's zone they were made in
                ScheduleRowData row = toRow(guide, DateTimeZone.getDefault(), new GuideEvent(item), Collections.emptyList());
                // Personal entries cannot be added to the schedule. Their location text replaces
                // the one toRow derived from guide location links, using the entry's own location
                // name.
                row.isAdHocEvent = true;
                row.allowAdd = false;
                row.locationText = item.getLocationName();
                rows.add(row);
            }
            // Merging in personal entries breaks the query order, so every row is re-sorted by
            // local start time. Collections.sort is stable, so sessions sharing a start keep their
            // rank order.
            Collections.sort(rows, (a, b) -> a.guideEvent.getLocalStartTime().compareTo(b.guideEvent.getLocalStartTime()));
        }
        return rows;
    }

    private static boolean inTracks(List<GuideTrack> tracks, Set<Long> trackIds) {
        for (GuideTrack track : tracks) {
            if (trackIds.contains(track.getId())) {
                return true;
            }
        }
        return false;
    }

    private ScheduleRowData toRow(Guide guide, DateTimeZone zone, GuideEvent event, List<GuideTrack> eventTracks) {
        Context context = getActivity();
        ScheduleRowData row = new ScheduleRowData();
        row.guideEvent = event;
        row.eventId = event.getId();
        row.guideId = guide.getGuideId();
        row.eventTitleString = event.getName();
        // A null all-day flag counts as not all day.
        row.allDay = Boolean.TRUE.equals(event.getAllDay());
        // the instants in the guide's zone (a reminder's time), the texts as the guide gives them
        row.startDate = event.getLocalStartTime().toDateTime(zone).toDate();
        row.endDate = event.getLocalEndTime() != null ? event.getLocalEndTime().toDateTime(zone).toDate() : null;
        row.eventStartTimeString = DateUtil.getLocalizedTimeString(context, event.getLocalStartTime().toDate());
        // The end text is empty for all-day sessions and for sessions without an end time.
        row.eventEndTimeString = row.allDay || row.endDate == null ? "" : DateUtil.getLocalizedTimeString(context, event.getLocalEndTime().toDate());
        row.trackColorsList = new ArrayList<>();
        for (GuideTrack track : eventTracks) {
            // Color.parseColor reads hex only with a leading '#', so one is added when it is
            // missing. The call throws IllegalArgumentException on text it cannot parse.
            row.trackColorsList.add(Color.parseColor(track.getColor().startsWith("#") ? track.getColor() : "#" + track.getColor()));
        }
        row.locationText = getLocationText(event);
        // Only an explicit false disables adding; a null flag allows it.
        row.allowAdd = !Boolean.FALSE.equals(event.getAllowAdd());
        row.eventLimitedData = new EventLimitedData(event, zone);
        LocalDate day = event.getLocalStartTime().toLocalDate();
        // Encodes the day as year*10000 + month*100 + day, so month 3, day 5 of year y gives
        // y*10000 + 305. The ids rise with the date and are equal only for the same day, which
        // groups rows under one sticky header.
        row.headerId = day.getYear() * 10000L + day.getMonthOfYear() * 100L + day.getDayOfMonth();
        // The header text is a weekday name, month name and day number, formatted by Joda in the
        // default locale.
        row.headerTextString = day.toString("EEEE, MMMM d");
        return row;
    }

    /**
     * Joins the names of every location linked to the session with ", ", skipping links to missing
     * or unnamed locations. A session with no usable location gives an empty string.
     */
    private String getLocationText(GuideEvent event) {
        StringBuilder text = new StringBuilder();
        for (GuideEventLocation eventLocation : session.getGuideEventLocationDao().queryBuilder()
                .where(GuideEventLocationDao.Properties.EventId.eq(event.getId())).list()) {
            GuideLocation location = session.getGuideLocationDao().load(eventLocation.getLocationId());
            if (location != null && location.getName() != null) {
                text.append(text.length() > 0 ? ", " : "").append(location.getName());
            }
        }
        return text.toString();
    }

    /**
     * One button per day that has sessions; a tap posts the day as a DaySelectedEvent.
     */
    private void addDays(LinearLayout dayPicker, List<ScheduleRowData> rows) {
        // The set leaves one button per distinct day, added in the order each day first appears in
        // the rows.
        Set<LocalDate> days = new HashSet<>();
        for (ScheduleRowData row : rows) {
            LocalDate day = row.guideEvent.getLocalStartTime().toLocalDate();
            if (days.add(day)) {
                TextView button = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.schedule_day_item, dayPicker, false);
                button.setText(day.toString("EEE d"));
                // The tap is posted on the EventBus, where onEventMainThread(DaySelectedEvent)
                // scrolls this fragment's list.
                button.setOnClickListener(v -> new DaySelectedEvent(day).post());
                dayPicker.addView(button);
            }
        }
    }

    private void refresh() {
        // The new rows go in first; then the header cache is dropped so the sticky headers match
        // the new day grouping.
        adapter.refresh(loadRows());
        headers.invalidateHeaders();
    }

    /**
     * Lets other screens ask for a reload through the EventBus while this fragment is started.
     */
    public void onEventMainThread(NotifyDataSetChanged event) {
        refresh();
    }

    /**
     * Scrolls the list to the first session of the day.
     */
    public void onEventMainThread(DaySelectedEvent event) {
        // Scrolls to the first row of the day in the adapter's current order. If a filter has
        // removed every row of that day, the list does not move.
        for (int i = 0; i < adapter.getRowData().size(); i++) {
            if (adapter.getRowData().get(i).guideEvent.getLocalStartTime().toLocalDate().equals(event.getDay())) {
                recyclerView.getLayoutManager().scrollToPosition(i);
                return;
            }
        }
    }

    @Override
    public void onAddToMySchedule(Context context, int position) {
        // Negative positions are dropped before they can index the rows.
        if (position < 0) {
            return;
        }
        // When the adapter refuses the row, it supplies a toast message id explaining why; 0 means
        // show nothing.
        if (!adapter.isCheckItemAllowed(position)) {
            int message = adapter.getItemClickToastMessage(position);
            if (message != 0) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        toggleMySchedule(context, getGuide(), adapter.getRowData(), position);
    }

    /**
     * Takes the row's session off the user's schedule, or puts it on after warning of the sessions
     * on it that it overlaps and asking for a reminder: the list's add button and the footer button
     * of a session's details.
     */
    public static void toggleMySchedule(Context context, Guide guide, List<ScheduleRowData> rows, int position) {
        ScheduleRowData row = rows.get(position);
        // Removal path: MyScheduleData covers only this position, and the alarm map holds its
        // current reminder text in long form, "None" when unset, under the same position.
        if (ScheduleUtil.isAddedToMySchedule(context, row.eventId)) {
            Map<Integer, String> alarms = new HashMap<>();
            alarms.put(position, ScheduleUtil.getAlarmText(row.eventId, Persistence.APP_SESSION.get().getMyScheduleItemDao(), context, false, true));
            MySchedulesModifier.removeSchedules(new MyScheduleData(rows, Collections.singletonList(position), alarms), context, guide.getProductIdentifier());
            return;
        }
        // Only sessions not yet on the schedule reach this point.
        List<GuideEvent> conflicts = getConflicts(context, guide, row.guideEvent);
        if (conflicts.isEmpty()) {
            askReminderAndAdd(context, guide, rows, position);
            return;
        }
        ScheduleConflictDialog dialog = new ScheduleConflictDialog(context);
        dialog.setGuideEvents(conflicts);
        dialog.setConflictsAreLocal(true);
        dialog.setListener(new ScheduleConflictDialog.Listener() {
            @Override
            public void onPositive() {
                // Confirming the conflict warning continues to the reminder dialog; the negative
                // button adds nothing.
                askReminderAndAdd(context, guide, rows, position);
            }

            @Override
            public void onNegative() {
            }
        });
        dialog.show();
    }

    /**
     * The guide's sessions on the user's schedule whose time overlaps the event's; a session
     * without an end time lasts no time.
     */
    private static List<GuideEvent> getConflicts(Context context, Guide guide, GuideEvent event) {
        List<GuideEvent> conflicts = new ArrayList<>();
        LocalDateTime start = event.getLocalStartTime();
        // A missing end makes the session zero-length, so it ends where it starts.
        LocalDateTime end = event.getLocalEndTime() != null ? event.getLocalEndTime() : start;
        for (GuideEvent otherEvent : guide.getDatabase(context).getSession().getGuideEventDao().queryBuilder()
                .where(GuideEventDao.Properties.GuideId.eq(guide.getGuideId())).list()) {
            // Skips the session itself, deleted sessions, sessions without a start and sessions
            // not on the user's schedule.
            if (otherEvent.getId().equals(event.getId()) || Boolean.TRUE.equals(otherEvent.getDeleted())
                    || otherEvent.getLocalStartTime() == null || !ScheduleUtil.isAddedToMySchedule(context, otherEvent.getId())) {
                continue;
            }
            LocalDateTime otherEnd = otherEvent.getLocalEndTime() != null ? otherEvent.getLocalEndTime() : otherEvent.getLocalStartTime();
            // The overlap test is strict. Against 10:00-11:00, a session at 11:00-12:00 is no
            // conflict, because 11:00 is not before 11:00, while one at 10:30-11:30 is. A
            // zero-length session conflicts only when it falls strictly inside another, and two
            // zero-length sessions never conflict.
            if (start.isBefore(otherEnd) && otherEvent.getLocalStartTime().isBefore(end)) {
                conflicts.add(otherEvent);
            }
        }
        return conflicts;
    }

    private static void askReminderAndAdd(Context context, Guide guide, List<ScheduleRowData> rows, int position) {
        // The dialog is given the row's start instant. A negative minute value adds nothing, and 0
        // or more adds the session with that reminder.
        new SetReminderDialog(context, rows.get(position).startDate, minutes -> {
            if (minutes >= 0) {
                MySchedulesModifier.addMySchedules(new MyScheduleData(rows, Collections.singletonList(position), new HashMap<>()),
                        context, new GuideGuideProvider(guide), minutes);
            }
        }).show();
    }

    @Override
    public void onFilterDialogDismissed() {
    }

    @Override
    public void onFiltersCleared() {
        // Clearing the set before refresh lets loadRows skip filtering and bring back the personal
        // entries; the badge is reset to 0.
        checkedTracks.clear();
        filterButton.setFilterCount(0, true);
        refresh();
    }

    @Override
    public void onFiltersUpdated(Set<? extends GuideTrack> checked) {
        // The set is replaced rather than merged, so tracks unchecked in the dialog drop out, and
        // the badge shows the new size.
        checkedTracks.clear();
        checkedTracks.addAll(checked);
        filterButton.setFilterCount(checkedTracks.size(), true);
        refresh();
    }
}

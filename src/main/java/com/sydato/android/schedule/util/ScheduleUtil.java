package com.sydato.android.schedule.util;

import android.app.Application;
import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AdHocScheduleItemDao;
import com.sydato.persistence.AlarmUpdater;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.MyScheduleItemWrapper;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideTrack;
import com.sydato.persistence.guide.GuideTrackDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.migration.GuideProvider;
import com.sydato.persistence.sync.AdHocScheduleItemAsyncEdge;
import com.sydato.persistence.sync.MyScheduleItemAsyncEdge;
import com.sydato.persistence.sync.MyScheduleItemVersionManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The user's schedule: which sessions are on it, their reminders, and its sync with the server.
 */
public class ScheduleUtil {

    private static final Pattern TRACK_ID = Pattern.compile("\\d+");

    private static MyScheduleItemDao dao(Context context) {
        return new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
    }

    private static MyScheduleItem visibleItem(Context context, long id) {
        MyScheduleItem item = dao(context).load(id);
        return item == null || Boolean.TRUE.equals(item.getHidden()) ? null : item;
    }

    /**
     * Fetches the signed-in user's schedule when the app starts.
     */
    public static void initialize(Application app) {
        syncDown(app, BaseSessionState.getInstance());
    }

    /**
     * A session with a set number of places, which users register for.
     */
    public static boolean isLimitedEvent(GuideEvent event) {
        return event.getMaxCapacity() != null && event.getMaxCapacity() > 0;
    }

    public static boolean isAddedToMySchedule(Context context, long id) {
        return visibleItem(context, id) != null;
    }

    public static boolean isRegistered(Context context, long id) {
        MyScheduleItem item = visibleItem(context, id);
        return item != null && Boolean.TRUE.equals(item.getRegistered());
    }

    /**
     * The tracks named in the session's track list, in its order; ids of tracks the guide lacks are
     * skipped.
     */
    public static List<GuideTrack> getTracks(GuideEvent event, GuideTrackDao trackDao) {
        List<GuideTrack> tracks = new ArrayList<>();
        if (event.getTracks() == null) {
            return tracks;
        }
        Matcher matcher = TRACK_ID.matcher(event.getTracks());
        while (matcher.find()) {
            GuideTrack track = trackDao.load(Long.parseLong(matcher.group()));
            if (track != null) {
                tracks.add(track);
            }
        }
        return tracks;
    }

    /**
     * "None" for 0 minutes, else e.g. "15 minutes before".
     */
    public static String getAlarmText(int minutes, Context context) {
        return minutes <= 0
                ? context.getString(R.string.REMINDER_NONE)
                : context.getResources().getQuantityString(R.plurals.REMINDER_MINUTES_BEFORE, minutes, minutes);
    }

    /**
     * The reminder of the scheduled session: in short form just e.g. "15 min"; a session without
     * a reminder (or not on the schedule) gives "None" with showNone, else an empty text.
     */
    public static String getAlarmText(long id, MyScheduleItemDao dao, Context context, boolean shortForm, boolean showNone) {
        MyScheduleItem item = dao.load(id);
        int minutes = item == null || Boolean.TRUE.equals(item.getHidden()) || item.getPrior() == null
                ? 0 : (int) TimeUnit.MILLISECONDS.toMinutes(item.getPrior());
        if (minutes <= 0) {
            return showNone ? context.getString(R.string.REMINDER_NONE) : "";
        }
        return shortForm ? context.getString(R.string.REMINDER_MINUTES_SHORT, minutes) : getAlarmText(minutes, context);
    }

    /**
     * Sets the reminder of a scheduled session to minutes before its start; 0 removes it. Sessions
     * not on the schedule are left alone. With sync, the change is sent to the server.
     */
    public static void setAlarm(int minutes, GuideEvent event, GuideProvider guideProvider, Context context, boolean sync) {
        MyScheduleItem item = visibleItem(context, event.getId());
        if (item == null) {
            return;
        }
        new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, item).setMinutesPriorNoSync(minutes);
        cancelEventAlertAlarm(context, event.getId(), event.getName(), guideProvider.getProductIdentifier());
        createEventAlarm(context, event.getId().intValue(), event.getName(), guideProvider.getProductIdentifier(),
                event.getLocalStartTime().toDateTime(GuideSet.get().getDownloadedWithId(guideProvider.getGuideId()).getSummary().dateTimeZone).toDate(),
                minutes, guideProvider.getGuideId(), false);
        if (sync) {
            syncUp(context, BaseSessionState.getInstance());
        }
        EventBus.getDefault().post(new MyScheduleUpdateEvent());
    }

    /**
     * Sets the session's reminder alarm, alertMinutes before start; no alarm for 0 minutes.
     * EventAlertAlarm shows it.
     */
    public static void createEventAlarm(Context context, int eventId, String title, String productId, Date start,
                                        int alertMinutes, int guideId, boolean adHoc) {
        if (alertMinutes > 0) {
            AlarmUpdater.setAlarm(context, EventAlertAlarm.class, eventId, title, productId, start, alertMinutes, guideId, adHoc);
        }
    }

    public static void cancelEventAlertAlarm(Context context, long eventId, String title, String productId) {
        AlarmUpdater.cancelAlarm(context, EventAlertAlarm.class, eventId, productId);
    }

    /**
     * Cancels the reminder of every session on the schedule.
     */
    public static void cancelAllAlarms(Context context) {
        for (MyScheduleItem item : dao(context).loadAll()) {
            AlarmUpdater.cancelAlarm(context, EventAlertAlarm.class, item.getId(), item.getProductIdentifier());
        }
    }

    /**
     * Forgets the schedule and how far it was synced, e.g. when the user signs out.
     */
    public static void clearMyScheduleItemSyncDb(Context context) {
        cancelAllAlarms(context);
        dao(context).deleteAll();
    }

    /**
     * Forgets the user's personal (ad hoc) entries tied to the guides' sessions, with their
     * reminders, e.g. when the user signs out.
     */
    public static void clearEventConnectionDb(Context context) {
        for (AdHocScheduleItem item : adHocDao(context).loadAll()) {
            cancelEventAlertAlarm(context, item.getId(), item.getTitle(), item.getProductIdentifier());
        }
        adHocDao(context).deleteAll();
    }

    public static long getNextVersion(Context context) {
        return new MyScheduleItemVersionManager().nextVersion(context);
    }

    public static void syncUp(Context context, BaseSessionState sessionState) {
        MyScheduleItemAsyncEdge.getInstance(context, sessionState, EventAlertAlarm.class).syncUp();
    }

    public static void syncDown(Context context, BaseSessionState sessionState) {
        MyScheduleItemAsyncEdge.getInstance(context, sessionState, EventAlertAlarm.class).syncDown();
    }

    public static void syncUpDown(Context context, BaseSessionState sessionState) {
        syncUp(context, sessionState);
        syncDown(context, sessionState);
    }

    /**
     * Fetches the signed-in user's personal (ad hoc) entries, e.g. after signing in.
     */
    public static void updateAdHocScheduleItems(Context context) {
        AdHocScheduleUtil.syncDown(context);
    }

    private static AdHocScheduleItemDao adHocDao(Context context) {
        return new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao();
    }

    /**
     * The guide's personal entry with this id, unless it was deleted; null when there is none.
     */
    public static AdHocScheduleItem getAdHocScheduleItem(Context context, long guideId, long id) {
        AdHocScheduleItem item = adHocDao(context).load(id);
        return item == null || Boolean.TRUE.equals(item.getHidden()) || item.getGuideId() == null
                || item.getGuideId() != guideId ? null : item;
    }

    /**
     * Stores a new personal entry and sets its reminder.
     */
    public static void insertAdHocScheduleItem(Context context, AdHocScheduleItem item) {
        adHocDao(context).insert(item);
        setAdHocAlarm(context, item, false);
    }

    /**
     * Stores a changed personal entry; its reminder is set again, or cancelled when the entry was
     * removed.
     */
    public static void updateAdHocScheduleItem(Context context, AdHocScheduleItem item, boolean removed) {
        adHocDao(context).update(item);
        setAdHocAlarm(context, item, removed);
    }

    private static void setAdHocAlarm(Context context, AdHocScheduleItem item, boolean removed) {
        cancelEventAlertAlarm(context, item.getId(), item.getTitle(), item.getProductIdentifier());
        if (!removed && item.getReminderMinutesBefore() != null) {
            createEventAlarm(context, item.getId().intValue(), item.getTitle(), item.getProductIdentifier(),
                    item.getStartTime(), item.getReminderMinutesBefore(), item.getGuideId(), true);
        }
    }

    public static long getAdHocScheduleItemNextVersion(Context context) {
        return AdHocScheduleItemAsyncEdge.nextVersion(context);
    }
}

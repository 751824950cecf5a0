/*
 * Keeps AlarmManager reminders in step with the user's saved schedule items for one guide.
 * update() reads the guide's MyScheduleItem rows from the app database and looks each one up in
 * the guide's own database, then either arms or cancels its alarm. The static setAlarm and
 * cancelAlarm can also be called directly. Each alarm is a broadcast PendingIntent to the given
 * receiver, built through alarmIntent, so the same session id and product identifier produce the
 * same alarm identity.
 */
package com.sydato.persistence;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideProvider;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Re-arms the session reminders of one guide.
 */
public class AlarmUpdater {

    /** The alarm intent's extras: the session id (int), its title, the guide id (int) and whether it is a personal entry. */
    public static final String KEY_EVENT_ID = "eventId";
    public static final String KEY_TITLE = "title";
    public static final String KEY_GUIDE_ID = "guideId";
    public static final String KEY_AD_HOC = "adHoc";

    private final Context context;
    private final Class<? extends BroadcastReceiver> eventReminderReceiver;
    /**
     * Selects both the downloaded guide and the MyScheduleItem rows that update() works on.
     */
    private final int guideId;

    public AlarmUpdater(Context context, Class<? extends BroadcastReceiver> eventReminderReceiver, int guideId) {
        this.context = context;
        this.eventReminderReceiver = eventReminderReceiver;
        this.guideId = guideId;
    }

    /**
     * Takes the guide id from the provider once, at construction.
     */
    public AlarmUpdater(Context context, Class<? extends BroadcastReceiver> eventReminderReceiver, GuideProvider guideProvider) {
        this(context, eventReminderReceiver, guideProvider.getGuideId());
    }

    /**
     * Sets the reminder of every visible scheduled session of the guide that has a lead time, at
     * the session's start in the guide's time zone; removed sessions and sessions without a lead
     * time get theirs cancelled. Nothing happens while the guide is not downloaded.
     */
    public void update() {
        GuideSet guideSet = GuideSet.get();
        // A missing GuideSet or a guide that is not downloaded both give null here, which ends
        // update() early.
        Guide guide = guideSet != null ? guideSet.getDownloadedWithId(guideId) : null;
        if (context == null || guide == null) {
            return;
        }
        GuideEventDao eventDao = guide.getDatabase(context).getSession().getGuideEventDao();
        for (MyScheduleItem item : new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().queryBuilder()
                .where(MyScheduleItemDao.Properties.GuideId.eq(guideId)).list()) {
            // Schedule items share their id with the guide's session. A null result means the
            // session no longer exists, so its alarm is only cancelled.
            GuideEvent event = eventDao.load(item.getId());
            if (event == null) {
                cancelAlarm(context, eventReminderReceiver, item.getId(), guide.getProductIdentifier());
                continue;
            }
            // The lead time is in milliseconds, and null counts as 0, which leads to cancellation
            // below.
            long prior = item.getPrior() != null ? item.getPrior() : 0;
            // Cancels when the item is hidden, has no lead, has no start, or its fire time start
            // minus prior is not in the future. For example, a start at 10:00 with prior 900000
            // fires at 9:45, so running update() at 9:50 cancels the alarm.
            if (Boolean.TRUE.equals(item.getHidden()) || prior <= 0 || event.getLocalStartTime() == null
                    || event.getLocalStartTime().toDateTime(guide.getSummary().dateTimeZone).getMillis() - prior
                    <= System.currentTimeMillis()) {
                cancelAlarm(context, eventReminderReceiver, item.getId(), guide.getProductIdentifier());
            } else {
                // The lead is converted to whole minutes, rounding down. For example, 900000 ms
                // becomes 15, and 90000 ms becomes 1, so that alarm fires one minute before start.
                setAlarm(context, eventReminderReceiver, item.getId().intValue(), event.getName(), guide.getProductIdentifier(),
                        event.getLocalStartTime().toDateTime(guide.getSummary().dateTimeZone).toDate(),
                        (int) TimeUnit.MILLISECONDS.toMinutes(prior), guideId, false);
            }
        }
    }

    /**
     * One alarm per session and guide: setting it again replaces the earlier one. It goes off
     * alertMinutes before start.
     */
    public static void setAlarm(Context context, Class<? extends BroadcastReceiver> receiver, int eventId, String title,
                                String productIdentifier, Date start, int alertMinutes, int guideId, boolean adHoc) {
        Intent intent = alarmIntent(context, receiver, eventId, productIdentifier)
                .putExtra(KEY_TITLE, title)
                .putExtra(KEY_GUIDE_ID, guideId)
                .putExtra(KEY_AD_HOC, adHoc);
        // The session id is the request code. FLAG_UPDATE_CURRENT makes a matching earlier
        // PendingIntent take the new extras instead of a second one being created.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, eventId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC_WAKEUP uses wall-clock time and wakes the device. The trigger is start minus
        // alertMinutes; for example, 15 minutes before 10:00 is 9:45.
        alarmManager(context).set(AlarmManager.RTC_WAKEUP,
                start.getTime() - TimeUnit.MINUTES.toMillis(alertMinutes), pendingIntent);
    }

    public static void cancelAlarm(Context context, Class<? extends BroadcastReceiver> receiver, long eventId, String productIdentifier) {
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so a session that
        // never had an alarm is skipped.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) eventId,
                alarmIntent(context, receiver, (int) eventId, productIdentifier),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            alarmManager(context).cancel(pendingIntent);
            // Cancelling the PendingIntent as well means a later FLAG_NO_CREATE lookup for this
            // session returns null.
            pendingIntent.cancel();
        }
    }

    private static Intent alarmIntent(Context context, Class<? extends BroadcastReceiver> receiver, int eventId, String productIdentifier) {
        // Intent matching compares the data URI but not extras. Putting the product identifier and
        // event id in the URI keeps equal session ids from different guides as separate alarms.
        return new Intent(context, receiver)
                .setData(Uri.fromParts("gbalarm", productIdentifier, String.valueOf(eventId)))
                .putExtra(KEY_EVENT_ID, eventId);
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}

/*
 * Adds and removes a user's saved schedule items for guide events, doing the database work on
 * AsyncTask background threads while the calling thread updates the alarm labels in MyScheduleData
 * and shows a toast. Each static entry point starts one task. Each task loads the stored
 * MyScheduleItem for an event id, registers or unregisters the session, saves the item, sets its
 * hidden flag or alert minutes through MyScheduleItemWrapper, cancels or schedules the event
 * alarm, updates the feed's session ids and then syncs. Every task posts MyScheduleUpdateEvent
 * when its work ends; the two batch tasks also ask ScheduleFragment to refresh after they finish.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.ConflictingSessionResponse;
import com.sydato.android.app.activity.guide.details.session.EventRegistration;
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.model.MyScheduleData;
import com.sydato.android.schedule.fragment.ScheduleFragment;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.MyScheduleItemWrapper;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.migration.GuideProvider;
import com.sydato.persistence.migration.MyScheduleItemCreator;
import com.sydato.sync.SystemTimestampProvider;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

public class MySchedulesModifier {
    /**
     * Adds or re-adds one item; the task treats alertValue as minutes, converting it to
     * milliseconds for the item's prior value.
     */
    public static void addMySchedule(MyScheduleItem myScheduleItem, GuideEvent guideEvent, Context context, GuideProvider guideProvider, int alertValue) {
        new AsyncMyScheduleItemAdd(context, myScheduleItem, guideEvent, guideProvider, alertValue).execute();
    }

    public static void addMySchedules(MyScheduleData myScheduleData, Context context, GuideProvider guideProvider, int alertValue) {
        // execute() returns at once, so the label loop and toast below run while the database work
        // is still in progress and do not wait for it.
        new AsyncAdd(myScheduleData, context, guideProvider, alertValue).execute();

        // Counts only positions that had no alarm label yet. The toast uses the plural form with
        // the count only when added > 1; an added count of 0 or 1 shows the singular message.
        int added = 0;
        for (int i : myScheduleData.getPositions()) {
            if (!myScheduleData.hasAlarm(i)) {
                myScheduleData.addAlarmString(i, ScheduleUtil.getAlarmText(alertValue, context));
                added++;
            }
        }

        Toast.makeText(context, added > 1 ? context.getString(R.string.ITEMS_ADDED, added) : context.getString(R.string.ITEM_ADDED), Toast.LENGTH_SHORT).show();
    }

    public static void removeConflict(ConflictingSessionResponse conflictingSessionResponse, Context context, String productId) {
        new AsyncMyScheduleItemRemove(conflictingSessionResponse, context, productId).execute();
    }

    /**
     * Mirror of addMySchedules: only positions that currently carry an alarm label are counted and
     * have the label cleared.
     */
    public static void removeSchedules(MyScheduleData myScheduleData, Context context, String productId) {
        new AsyncRemove(myScheduleData, context, productId).execute();

        int removed = 0;
        for (int i : myScheduleData.getPositions()) {
            if (myScheduleData.hasAlarm(i)) {
                myScheduleData.removeAlarmString(i);
                removed++;
            }
        }

        Toast.makeText(context, removed > 1 ? context.getString(R.string.ITEMS_REMOVED, removed) : context.getString(R.string.ITEM_REMOVED), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shared base for the batch tasks, holding the selected positions and context; onPostExecute
     * runs on the UI thread after doInBackground returns.
     */
    private static abstract class AsyncScheduleModifier extends AsyncTask<Void, Void, Void> {
        protected final MyScheduleData data;
        protected final Context context;

        public AsyncScheduleModifier(MyScheduleData data, Context context) {
            this.data = data;
            this.context = context;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // doInBackground in each subclass also posts this event, so listeners receive it twice
            // per batch run.
            EventBus.getDefault().post(new MyScheduleUpdateEvent());
            new ScheduleFragment.NotifyDataSetChanged().post();
        }
    }

    private static class AsyncAdd extends AsyncScheduleModifier {
        private final GuideProvider guideProvider;
        private final Context context;
        private final GuideEventDao guideEventDao;
        private final int alertValue;

        public AsyncAdd(MyScheduleData data, Context context, GuideProvider guideProvider, int alertValue) {
            super(data, context);
            this.guideProvider = guideProvider;
            this.alertValue = alertValue;
            this.context = context;
            // Resolved in the constructor, on the thread that calls execute, from the downloaded
            // guide whose id matches guideProvider.
            guideEventDao = GuideSet.get().getDownloadedWithId(guideProvider.getGuideId()).getDatabase(context)
                    .getSession().getGuideEventDao();
        }

        @Override
        protected Void doInBackground(Void... params) {
            GuidebookDatabase appDB = new GuidebookDatabase(context);
            com.sydato.persistence.MyScheduleItemDao dao = appDB.newAppSession().getMyScheduleItemDao();
            // Fetched once, so every item newly created in this batch shares the same version
            // number.
            long version = ScheduleUtil.getNextVersion(context);

            for (int i : data.getPositions()) {
                MyScheduleItem myScheduleItem = dao.load(data.getEventId(i));
                EventRegistration eventRegistration = new EventRegistration();
                GuideEvent guideEvent = guideEventDao.load(data.getEventId(i));

                // Stays 0 on the update path, so an alarm is always scheduled for existing items;
                // only a -1 from insertOrReplace skips it.
                Long rowId = 0L;
                if (myScheduleItem == null) {
                    // A new item is built from the alert value, event id, provider, current system
                    // time and the batch version.
                    MyScheduleItemCreator myScheduleItemCreator = new MyScheduleItemCreator(alertValue, data.getEventId(i), guideProvider, new SystemTimestampProvider(), version);
                    myScheduleItem = myScheduleItemCreator.toMyScheduleItem();

                    eventRegistration.registerSession(context, myScheduleItem, guideEvent);

                    rowId = dao.insertOrReplace(myScheduleItem);
                } else {
                    eventRegistration.registerSession(context, myScheduleItem, guideEvent);

                    // The existing item is saved first, then unhidden and given the new alert
                    // minutes through the wrapper's NoSync setters; the single syncUp after the
                    // loop pushes the changes.
                    dao.updateInTx(myScheduleItem);

                    MyScheduleItemWrapper myScheduleItemWrapper =
                            new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, myScheduleItem);
                    myScheduleItemWrapper.setHiddenNoSync(false);
                    myScheduleItemWrapper.setMinutesPriorNoSync(alertValue);

                    // The existing item's alarm is cancelled here so the alarm scheduled below is
                    // the only one created by this pass.
                    ScheduleUtil.cancelEventAlertAlarm(context, data.getEventId(i), data.getEventTitle(i), guideProvider.getProductIdentifier());
                }

                if (rowId != -1) {
                    // The event id is narrowed to int for the alarm call; start date and title
                    // come from the selected position.
                    ScheduleUtil.createEventAlarm(context, (int) data.getEventId(i), data.getEventTitle(i),
                            guideProvider.getProductIdentifier(), data.getStartDate(i), alertValue, guideProvider.getGuideId(), false);
                }

                FeedUtil.addMyScheduleSessionId(context, myScheduleItem.getId().intValue());
            }

            // The batch add only syncs up, while the remove tasks and the single-item add sync
            // both ways.
            ScheduleUtil.syncUp(context, BaseSessionState.getInstance());
            EventBus.getDefault().post(new MyScheduleUpdateEvent());

            return null;
        }
    }

    /**
     * Single-item add using an item and event supplied by the caller; both DAOs are built in the
     * constructor rather than on the background thread.
     */
    private static class AsyncMyScheduleItemAdd extends AsyncTask<Void, Void, Void> {
        private final MyScheduleItem myScheduleItem;
        private final GuideEvent event;
        private final Context context;
        private final int alertValue;
        private final GuideEventDao guideEventDao;
        private final GuideProvider guideProvider;
        private final MyScheduleItemDao myScheduleItemDao;

        public AsyncMyScheduleItemAdd(Context context, @NonNull MyScheduleItem myScheduleItem,
                                      @NonNull GuideEvent event, @NonNull GuideProvider guideProvider, int alertValue) {
            this.context = context;
            this.myScheduleItem = myScheduleItem;
            this.event = event;
            this.guideProvider = guideProvider;
            guideEventDao = GuideSet.get().getDownloadedWithId(guideProvider.getGuideId()).getDatabase(context)
                    .getSession().getGuideEventDao();
            GuidebookDatabase appDB = new GuidebookDatabase(context);
            myScheduleItemDao = appDB.newAppSession().getMyScheduleItemDao();
            this.alertValue = alertValue;
        }

        @Override
        protected Void doInBackground(Void... params) {
            EventRegistration eventRegistration = new EventRegistration();
            Long rowId = 0L;
            if (myScheduleItem == null) {
                myScheduleItem.setPrior(TimeUnit.MINUTES.toMillis(alertValue));

                eventRegistration.registerSession(context, myScheduleItem, event);

                rowId = myScheduleItemDao.insertOrReplace(myScheduleItem);

                new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, myScheduleItem).setMinutesPriorNoSync(alertValue);

            } else {
                // Existing item is unhidden and its prior stored in milliseconds, e.g. alertValue
                // 15 gives 900000.
                myScheduleItem.setHidden(false);
                myScheduleItem.setPrior(TimeUnit.MINUTES.toMillis(alertValue));

                eventRegistration.registerSession(context, myScheduleItem, event);

                // The returned row id is not kept here, so rowId stays 0 and the alarm below is
                // always created on this path.
                myScheduleItemDao.insertOrReplace(myScheduleItem);

                new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, myScheduleItem).setHiddenNoSync(false);

                // Cancels the event's current alarm before it is scheduled again below with the
                // new alert value.
                ScheduleUtil.cancelEventAlertAlarm(context, event.getId(), event.getName(), guideProvider.getProductIdentifier());
            }

            if (rowId != -1) {
                // The alarm start comes from the event's local start time converted to a Date.
                ScheduleUtil.createEventAlarm(context, event.getId().intValue(), event.getName(), guideProvider.getProductIdentifier(),
                        event.getLocalStartTime().toDate(), alertValue, guideProvider.getGuideId(), false);
            }

            FeedUtil.addMyScheduleSessionId(context, myScheduleItem.getId().intValue());

            // Any alert value syncs both up and down, so the added item is always pushed.
            ScheduleUtil.syncUpDown(context, BaseSessionState.getInstance());

            EventBus.getDefault().post(new MyScheduleUpdateEvent());

            return null;
        }
    }

    /**
     * Removes one conflicting session, found by the response's id, from the schedule.
     */
    private static class AsyncMyScheduleItemRemove extends AsyncTask<Void, Void, Void> {
        private final Context context;
        private final GuideEventDao guideEventDao;
        private final ConflictingSessionResponse conflictingSessionResponse;
        private final String productId;

        public AsyncMyScheduleItemRemove(@NonNull ConflictingSessionResponse conflictingSessionResponse, Context context, String productId) {
            this.context = context;
            this.conflictingSessionResponse = conflictingSessionResponse;
            this.productId = productId;
            // The guide database is looked up by product id here, not by guide id as in the add
            // tasks.
            guideEventDao = GuideSet.get().get(productId).getDatabase(context).getSession().getGuideEventDao();
        }

        @Override
        protected Void doInBackground(Void... params) {
            GuidebookDatabase appDB = new GuidebookDatabase(context);
            com.sydato.persistence.MyScheduleItemDao myScheduleItemDao = appDB.newAppSession().getMyScheduleItemDao();

            MyScheduleItem myScheduleItem = myScheduleItemDao.load(conflictingSessionResponse.getId());
            // With no stored item the task returns before any sync or event post.
            if (myScheduleItem == null) {
                return null;
            }
            EventRegistration eventRegistration = new EventRegistration();
            GuideEvent guideEvent = guideEventDao.load(conflictingSessionResponse.getId());

            // Unregistering happens before the item is saved; the item is then hidden through the
            // wrapper rather than deleted.
            eventRegistration.unregisterSession(context, myScheduleItem, guideEvent);

            myScheduleItemDao.updateInTx(myScheduleItem);

            new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, myScheduleItem).setHiddenNoSync(true);

            // The alarm is cancelled using the conflict response's id and name together with the
            // product id.
            ScheduleUtil.cancelEventAlertAlarm(context, conflictingSessionResponse.getId(), conflictingSessionResponse.getName(), productId);

            FeedUtil.removeMyScheduleSessionId(myScheduleItem.getId().intValue());

            ScheduleUtil.syncUpDown(context, BaseSessionState.getInstance());
            EventBus.getDefault().post(new MyScheduleUpdateEvent());

            return null;
        }
    }

    /**
     * Batch counterpart of the single remove, processing every selected position and syncing once
     * after the loop.
     */
    private static class AsyncRemove extends AsyncScheduleModifier {
        private final GuideEventDao guideEventDao;
        private final String productId;

        public AsyncRemove(MyScheduleData data, Context context, String productId) {
            super(data, context);
            this.productId = productId;
            guideEventDao = GuideSet.get().get(productId).getDatabase(context).getSession().getGuideEventDao();
        }

        @Override
        protected Void doInBackground(Void... params) {
            GuidebookDatabase appDB = new GuidebookDatabase(context);
            com.sydato.persistence.MyScheduleItemDao myScheduleItemDao = appDB.newAppSession().getMyScheduleItemDao();

            for (int i : data.getPositions()) {
                MyScheduleItem myScheduleItem = myScheduleItemDao.load(data.getEventId(i));
                // A missing item is skipped. Later positions are still processed, and the final
                // sync and event post still run.
                if (myScheduleItem == null) {
                    continue;
                }
                EventRegistration eventRegistration = new EventRegistration();
                GuideEvent guideEvent = guideEventDao.load(data.getEventId(i));

                eventRegistration.unregisterSession(context, myScheduleItem, guideEvent);

                myScheduleItemDao.updateInTx(myScheduleItem);

                new MyScheduleItemWrapper(context, BaseSessionState.getInstance(), EventAlertAlarm.class, myScheduleItem).setHiddenNoSync(true);

                // Alarm cancellation uses the id and title from the selected position, not from
                // the stored item.
                ScheduleUtil.cancelEventAlertAlarm(context, data.getEventId(i), data.getEventTitle(i), productId);

                FeedUtil.removeMyScheduleSessionId(myScheduleItem.getId().intValue());
            }

            ScheduleUtil.syncUpDown(context, BaseSessionState.getInstance());
            EventBus.getDefault().post(new MyScheduleUpdateEvent());

            return null;
        }
    }
}

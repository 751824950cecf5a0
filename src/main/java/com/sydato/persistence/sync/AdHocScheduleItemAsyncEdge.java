/*
 * Keeps personal schedule entries in step with the server through tasks on one static
 * single-thread executor, so every up and down of this class runs in order, whichever instance
 * queued it. Progress lives in the adhoc_schedule_sync preferences: last_synced_up is the highest
 * Received value sent, last_synced_down is the server version last fetched, and next_version is
 * the counter for nextVersion. Received serves as the local edit version, so rows above
 * last_synced_up are unsent.
 */
package com.sydato.persistence.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AdHocScheduleItemDao;
import com.sydato.persistence.AlarmUpdater;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.rest.rest.RetrofitProvider;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * Syncs the signed-in user's personal schedule entries with the server, one request after another
 * on a background thread: up sends the entries changed since the last send, down stores the
 * server's changes since the last fetch (matched by clientId; entries with local changes not sent
 * yet are kept) and sets or cancels their reminders. Without a signed-in user nothing is synced.
 */
public class AdHocScheduleItemAsyncEdge {

    private static final String TAG = "AdHocScheduleItemAsyncEdge";
    private static final String PREFS_NAME = "adhoc_schedule_sync";
    private static final String KEY_UP = "last_synced_up";
    private static final String KEY_DOWN = "last_synced_down";
    private static final String KEY_NEXT = "next_version";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final BaseSessionState sessionState;
    private final Class<? extends BroadcastReceiver> eventReminderReceiver;

    private AdHocScheduleItemAsyncEdge(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> eventReminderReceiver) {
        this.context = context.getApplicationContext();
        this.sessionState = sessionState;
        this.eventReminderReceiver = eventReminderReceiver;
    }

    public static AdHocScheduleItemAsyncEdge getInstance(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> eventReminderReceiver) {
        return new AdHocScheduleItemAsyncEdge(context, sessionState, eventReminderReceiver);
    }

    /**
     * A new local edit version, above every one handed out before.
     */
    public static synchronized long nextVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Never below last_synced_up + 1, so a new edit always passes up's Received >
        // last_synced_up filter. Example: with no next_version stored and last_synced_up at 9,
        // this returns 10 and stores 11 for the next call.
        long next = Math.max(prefs.getLong(KEY_NEXT, 1), prefs.getLong(KEY_UP, 0) + 1);
        // Holding the lock through commit keeps two callers from getting the same number.
        prefs.edit().putLong(KEY_NEXT, next + 1).commit();
        return next;
    }

    public void syncUp() {
        EXECUTOR.execute(this::up);
    }

    public void syncDown() {
        EXECUTOR.execute(this::down);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private AdHocScheduleItemDao dao() {
        return new GuidebookDatabase(context).newAppSession().getAdHocScheduleItemDao();
    }

    private void up() {
        if (sessionState == null || !sessionState.isUserLoggedIn()) {
            return;
        }
        long lastSent = prefs().getLong(KEY_UP, 0);
        AdHocScheduleApi.Items body = new AdHocScheduleApi.Items();
        body.items = dao().queryBuilder().where(AdHocScheduleItemDao.Properties.Received.gt(lastSent)).list();
        if (body.items.isEmpty()) {
            return;
        }
        try {
            Response<AdHocScheduleApi.Items> response = RetrofitProvider.newBuilderApi(AdHocScheduleApi.class).syncUp(body).execute();
            if (!response.isSuccessful()) {
                Log.w(TAG, "sync up refused: " + response.code());
                return;
            }
            // last_synced_up moves only after the server accepts the batch, and only to the
            // highest Received sent. For example, rows at 6, 7 and 9 over a last send of 5 leave
            // it at 9. On a refusal or an IOException it stays, so the same rows go again next
            // time.
            long sent = lastSent;
            for (AdHocScheduleItem item : body.items) {
                sent = Math.max(sent, item.getReceived());
            }
            prefs().edit().putLong(KEY_UP, sent).apply();
        } catch (IOException e) {
            Log.w(TAG, "sync up failed", e);
        }
    }

    private void down() {
        if (sessionState == null || !sessionState.isUserLoggedIn()) {
            return;
        }
        try {
            Response<AdHocScheduleApi.Items> response = RetrofitProvider.newBuilderApi(AdHocScheduleApi.class)
                    .syncDown(prefs().getLong(KEY_DOWN, 0)).execute();
            if (!response.isSuccessful() || response.body() == null) {
                Log.w(TAG, "sync down refused: " + response.code());
                return;
            }
            AdHocScheduleItemDao dao = dao();
            long lastSent = prefs().getLong(KEY_UP, 0);
            for (AdHocScheduleItem item : response.body().items) {
                List<AdHocScheduleItem> local = dao.queryBuilder()
                        .where(AdHocScheduleItemDao.Properties.ClientId.eq(item.getClientId())).list();
                // A row edited locally after the last send keeps its edit; the server's copy is
                // dropped and the row goes up on the next send.
                if (!local.isEmpty() && local.get(0).getReceived() != null && local.get(0).getReceived() > lastSent) {
                    continue;
                }
                // Reusing the local id for the same clientId makes insertOrReplace overwrite that
                // row instead of adding a second; with no match the id is null and a new row is
                // inserted.
                item.setId(local.isEmpty() ? null : local.get(0).getId());
                // Received 0 is never above last_synced_up, so up won't send this server copy
                // back.
                item.setReceived(0L);
                dao.insertOrReplace(item);
                // Hidden entries and entries with no or a non-positive reminder lose their alarm;
                // every other entry gets one set from its start time and reminder minutes.
                if (Boolean.TRUE.equals(item.getHidden()) || item.getReminderMinutesBefore() == null
                        || item.getReminderMinutesBefore() <= 0) {
                    AlarmUpdater.cancelAlarm(context, eventReminderReceiver, item.getId(), item.getProductIdentifier());
                } else {
                    AlarmUpdater.setAlarm(context, eventReminderReceiver, item.getId().intValue(), item.getTitle(),
                            item.getProductIdentifier(), item.getStartTime(), item.getReminderMinutesBefore(),
                            item.getGuideId(), true);
                }
            }
            // Saved only after every entry is stored; a refused response leaves it as it was, so
            // the same changes are asked for again.
            prefs().edit().putLong(KEY_DOWN, response.body().version).apply();
        } catch (IOException e) {
            Log.w(TAG, "sync down failed", e);
        }
    }
}

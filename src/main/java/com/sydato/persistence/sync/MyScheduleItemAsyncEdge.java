/*
 * Syncs the schedule through tasks on one static single-thread executor shared by every instance,
 * so ups and downs never overlap. Progress is kept by a MyScheduleItemVersionManager in the
 * my_schedule_sync preferences, and server rows are matched to local rows by their own id. A row's
 * Version is its local edit version: above last_synced_up means unsent, and rows written by down
 * get 0.
 */
package com.sydato.persistence.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import com.sydato.persistence.AlarmUpdater;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.rest.rest.RetrofitProvider;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * Syncs the signed-in user's schedule with the server, one request after another on a background
 * thread. Up sends the rows changed since the last send; down stores the server's changes since
 * the last fetch, except over rows with local changes not sent yet, and re-arms the reminders of
 * the guides they belong to. Without a signed-in user nothing is synced.
 */
public class MyScheduleItemAsyncEdge {

    private static final String TAG = "MyScheduleItemAsyncEdge";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final BaseSessionState sessionState;
    private final Class<? extends BroadcastReceiver> eventReminderReceiver;
    /**
     * A new manager per instance is enough, since its state lives in the preferences, not in the
     * object.
     */
    private final MyScheduleItemVersionManager versionManager = new MyScheduleItemVersionManager();

    private MyScheduleItemAsyncEdge(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> eventReminderReceiver) {
        this.context = context.getApplicationContext();
        this.sessionState = sessionState;
        this.eventReminderReceiver = eventReminderReceiver;
    }

    public static MyScheduleItemAsyncEdge getInstance(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> eventReminderReceiver) {
        return new MyScheduleItemAsyncEdge(context, sessionState, eventReminderReceiver);
    }

    public void syncUp() {
        EXECUTOR.execute(this::up);
    }

    public void syncDown() {
        EXECUTOR.execute(this::down);
    }

    private boolean canSync() {
        return sessionState != null && sessionState.isUserLoggedIn();
    }

    private MyScheduleItemDao dao() {
        return new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();
    }

    private void up() {
        if (!canSync()) {
            return;
        }
        long lastSent = versionManager.getLastSyncedUp(context);
        MyScheduleApi.Items body = new MyScheduleApi.Items();
        // Each row whose Version is above the last send is unsent; an empty result means no
        // request is made.
        body.items = dao().queryBuilder().where(MyScheduleItemDao.Properties.Version.gt(lastSent)).list();
        if (body.items.isEmpty()) {
            return;
        }
        try {
            Response<MyScheduleApi.Items> response = RetrofitProvider.newBuilderApi(MyScheduleApi.class).syncUp(body).execute();
            if (!response.isSuccessful()) {
                Log.w(TAG, "sync up refused: " + response.code());
                return;
            }
            // Advanced only after a successful response, and only to the highest version sent. For
            // example, a last send of 3 and rows at 4 and 8 give 8. A failure leaves it, so the
            // rows are resent.
            long sent = lastSent;
            for (MyScheduleItem item : body.items) {
                sent = Math.max(sent, item.getVersion());
            }
            versionManager.setLastSyncedUp(context, sent);
        } catch (IOException e) {
            Log.w(TAG, "sync up failed", e);
        }
    }

    private void down() {
        if (!canSync()) {
            return;
        }
        try {
            Response<MyScheduleApi.Items> response = RetrofitProvider.newBuilderApi(MyScheduleApi.class)
                    .syncDown(versionManager.getLastSyncedDown(context)).execute();
            if (!response.isSuccessful() || response.body() == null) {
                Log.w(TAG, "sync down refused: " + response.code());
                return;
            }
            MyScheduleItemDao dao = dao();
            long lastSent = versionManager.getLastSyncedUp(context);
            Set<Integer> guideIds = new HashSet<>();
            for (MyScheduleItem item : response.body().items) {
                // The server's id is the local key, so load finds the row this item would replace.
                MyScheduleItem local = dao.load(item.getId());
                // A local edit not sent yet wins over the server's copy.
                if (local != null && local.getVersion() != null && local.getVersion() > lastSent) {
                    continue;
                }
                // Version 0 keeps stored server rows out of the next send.
                item.setVersion(0L);
                dao.insertOrReplace(item);
                // Only guides with a stored change are collected, and the set holds each guide
                // once, so each guide's reminders are rebuilt once.
                guideIds.add(item.getGuideId());
            }
            // The server version is saved before the alarms are rebuilt, and only on a successful
            // response.
            versionManager.setLastSyncedDown(context, response.body().version);
            for (Integer guideId : guideIds) {
                new AlarmUpdater(context, eventReminderReceiver, guideId).update();
            }
        } catch (IOException e) {
            Log.w(TAG, "sync down failed", e);
        }
    }
}

package com.sydato.persistence.sync;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemDao;
import com.sydato.rest.rest.RetrofitProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * Syncs the signed-in user's to-do items with the server as MyScheduleItemAsyncEdge syncs the
 * schedule: up sends the items changed since the last send with their content; down stores the
 * server's changes since the last fetch, except over items with local changes not sent yet, and
 * tells an open to-do list ("ITEM") to reload. Without a signed-in user nothing is synced.
 */
public class TodoListResourceAsyncEdge {

    private static final String TAG = "TodoListResourceAsyncEdge";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final BaseSessionState sessionState;
    private final TodoVersionManager versionManager = new TodoVersionManager();

    private TodoListResourceAsyncEdge(Context context, BaseSessionState sessionState) {
        this.context = context.getApplicationContext();
        this.sessionState = sessionState;
    }

    public static TodoListResourceAsyncEdge getInstance(Context context, BaseSessionState sessionState) {
        return new TodoListResourceAsyncEdge(context, sessionState);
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

    private void up() {
        if (!canSync()) {
            return;
        }
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        long lastSent = versionManager.getLastSyncedUp(context);
        TodoApi.Items body = new TodoApi.Items();
        body.items = new ArrayList<>();
        // sent is worked out while the batch is built, as the highest Version in it; for example,
        // a last send of 2 and items at 3 and 5 give 5.
        long sent = lastSent;
        for (TodoItem item : session.getTodoItemDao().queryBuilder().where(TodoItemDao.Properties.Version.gt(lastSent)).list()) {
            TodoApi.Item entry = new TodoApi.Item();
            entry.id = item.getId();
            entry.item = item;
            // Content is keyed by the item's id; it goes up as null when an item has no content
            // row.
            entry.content = session.getTodoItemContentDao().load(item.getId());
            body.items.add(entry);
            sent = Math.max(sent, item.getVersion());
        }
        if (body.items.isEmpty()) {
            return;
        }
        try {
            Response<TodoApi.Items> response = RetrofitProvider.newBuilderApi(TodoApi.class).syncUp(body).execute();
            if (!response.isSuccessful()) {
                Log.w(TAG, "sync up refused: " + response.code());
                return;
            }
            // Recorded only after the server accepts; on a refusal or an IOException the same
            // items go again next time.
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
            Response<TodoApi.Items> response = RetrofitProvider.newBuilderApi(TodoApi.class)
                    .syncDown(versionManager.getLastSyncedDown(context)).execute();
            if (!response.isSuccessful() || response.body() == null) {
                Log.w(TAG, "sync down refused: " + response.code());
                return;
            }
            DaoSession session = new GuidebookDatabase(context).newAppSession();
            long lastSent = versionManager.getLastSyncedUp(context);
            boolean changed = false;
            for (TodoApi.Item entry : response.body().items) {
                // Matched by the entry's id, which up also uses as the item's and the content's
                // key.
                TodoItem local = session.getTodoItemDao().load(entry.id);
                // An item edited locally since the last send keeps its edit and goes up next time
                // instead.
                if (local != null && local.getVersion() != null && local.getVersion() > lastSent) {
                    continue;
                }
                entry.item.setVersion(0L);
                session.getTodoItemDao().insertOrReplace(entry.item);
                // An entry without content updates only the item and leaves any stored content as
                // it is.
                if (entry.content != null) {
                    session.getTodoItemContentDao().insertOrReplace(entry.content);
                }
                changed = true;
            }
            // Saved even when every entry was skipped, so the same changes are not fetched again.
            versionManager.setLastSyncedDown(context, response.body().version);
            if (changed) {
                // The broadcast is limited to this app's package and sent only if some item was
                // stored.
                context.sendBroadcast(new Intent("ITEM").setPackage(context.getPackageName()));
            }
        } catch (IOException e) {
            Log.w(TAG, "sync down failed", e);
        }
    }
}

package com.sydato.persistence.util;

import android.content.Context;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.TodoListGetter;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.sync.TodoListResourceAsyncEdge;

import java.util.Locale;

/**
 * To-do list helpers on the app database.
 */
public class TodoUtil {

    /**
     * The guide link of a POI, kept as a to-do item's attachment; its "id" parameter is the POI
     * id, which is how an item is found again for a POI.
     */
    public static String getPoiUrl(long guideId, long poiId) {
        return String.format(Locale.US, "gb://guide/%d/poi?id=%d", guideId, poiId);
    }

    /**
     * Makes sure every loaded guide has its to-do list; with sync, local changes are then sent up.
     */
    public static void createTodoListIfNull(Context context, BaseSessionState sessionState, boolean sync) {
        GuideSet guideSet = GuideSet.get();
        if (guideSet == null) {
            return;
        }
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        for (Guide guide : guideSet) {
            new TodoListGetter(context, daoSession, guide.getGuideId()).get();
        }
        if (sync) {
            syncUp(context, sessionState);
        }
    }

    /**
     * Sends the local to-do changes of a signed-in user to the server.
     */
    public static void syncUp(Context context, BaseSessionState sessionState) {
        TodoListResourceAsyncEdge.getInstance(context, sessionState).syncUp();
    }

    /**
     * Fetches a signed-in user's to-do changes from the server.
     */
    public static void syncDown(Context context, BaseSessionState sessionState) {
        TodoListResourceAsyncEdge.getInstance(context, sessionState).syncDown();
    }

    /**
     * Removes every list, item and content row, e.g. when the user signs out.
     */
    public static void clearTodoDb(Context context) {
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        daoSession.getTodoItemContentDao().deleteAll();
        daoSession.getTodoItemDao().deleteAll();
        daoSession.getTodoListDao().deleteAll();
    }
}

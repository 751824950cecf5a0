package com.sydato.persistence;

import android.content.Context;
import android.os.AsyncTask;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.TodoUtil;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class TodoAsync {

    /**
     * Callers run it with execute(); all database work happens in doInBackground, off the main
     * thread.
     */
    public static class Add extends AsyncTask<Void, Void, Void> {
        Context context;
        List<Long> poiIdsToAdd;
        DaoSession daoSession;
        Guide guide;
        BaseSessionState sessionState;

        public Add(Context context,
                   List<Long> poiIdsToAdd,
                   DaoSession daoSession,
                   Guide guide,
                   BaseSessionState sessionState) {

            this.context = context;
            this.poiIdsToAdd = poiIdsToAdd;
            this.daoSession = daoSession;
            this.guide = guide;
            this.sessionState = sessionState;
        }

        private void trackTodoCreated(TodoItem todoItem) {
            AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                    .setEvent("TodoCreated")
                    .addProperty("guide_id", guide.getGuideId())
                    .addProperty("content_id", todoItem.getId())
                    .addProperty("content_type", "POI")
                    .build(), guide.getOwnerId());
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The to-do list is fetched once per batch, through the app-level daoSession. POIs are
            // read from the guide's own database session on the next line.
            TodoList todoList = new TodoListGetter(context, daoSession, guide.getGuideId()).get();

            // The DAO is held as a raw AbstractDao, so load returns Object and needs the cast
            // below.
            AbstractDao guidePoiDao = guide.getDatabase(context).getSession().getGuidePoiDao();
            for (Long poiId: poiIdsToAdd) {
                GuidePoi guidePoi = (GuidePoi) guidePoiDao.load(poiId);
                // POI ids with no row in the guide database are skipped, with no item and no
                // analytics event.
                if (guidePoi != null) {
                    TodoItem todoItem = new TodoItemBuilder()
                            .setTodoList(todoList)
                            .setTitle(guidePoi.getName())
                            .setAttachmentName(guidePoi.getName())
                            .setAttachmentUrl(TodoUtil.getPoiUrl(guide.getGuideId(), poiId))
                            .build(context, daoSession);
                    trackTodoCreated(todoItem);
                }
            }
            // Runs even when nothing was created, for example when poiIdsToAdd is empty.
            TodoUtil.syncUp(context, sessionState);
            return null;
        }
    }

    /**
     * Takes a bare guide id instead of a Guide, because it only needs the to-do list and never
     * reads POI data.
     */
    public static class Remove extends AsyncTask<Void, Void, Void> {
        Context context;
        List<Long> poiIdsToRemove;
        DaoSession daoSession;
        int guideId;
        BaseSessionState sessionState;

        public Remove(Context context,
                      List<Long> poiIdsToRemove,
                      DaoSession daoSession,
                      int guideId,
                      BaseSessionState sessionState) {

            this.context = context;
            this.poiIdsToRemove = poiIdsToRemove;
            this.daoSession = daoSession;
            this.guideId = guideId;
            this.sessionState = sessionState;
        }

        @Override
        protected Void doInBackground(Void... params) {
            TodoList todoList = new TodoListGetter(context, daoSession, guideId).get();

            for (Long poiId: poiIdsToRemove) {
                // Items are matched by the POI id as a string, so 42L is looked up as "42".
                TodoItemWrapper todoItemWrapper = TodoItemWrapper.getTodoItemWrapper(
                        context,
                        sessionState,
                        todoList,
                        String.valueOf(poiId)
                );
                if (todoItemWrapper != null) {
                    // Hides the item instead of deleting it. The NoSync variant defers syncing to
                    // the single syncUp call after the loop.
                    todoItemWrapper.setHiddenNoSync(true);
                }
            }
            TodoUtil.syncUp(context, sessionState);
            return null;
        }
    }
}

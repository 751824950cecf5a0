package com.sydato.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.TodoUtil;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TodoAsyncTest {

    @Test
    public void addedPoisBecomeItemsAndRemoveHidesTheItemOfThatPoi() {
        Application app = RuntimeEnvironment.getApplication();
        SessionState.setInstance(app);
        // A guide database file is created with the guide schema and two POI rows, then closed
        // before the guide opens the same file through GuideDatabase.
        final String dbPath = new File(app.getFilesDir(), "guide.db").getPath();
        SQLiteDatabase guideDb = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        com.sydato.persistence.guide.DaoSession.createAllTables(new StandardDatabase(guideDb), false);
        guideDb.execSQL("INSERT INTO guidebook_poi (id, name) VALUES (?, ?)", new Object[]{55, "Booth 5"});
        guideDb.execSQL("INSERT INTO guidebook_poi (id, name) VALUES (?, ?)", new Object[]{56, "Booth 6"});
        guideDb.close();
        // The overrides fix the guide id at 12 and the owner at 3, and point the database at the
        // file written above.
        Guide guide = new Guide(null, null, app, null) {
            @Override
            public int getGuideId() {
                return 12;
            }

            @Override
            public long getOwnerId() {
                return 3;
            }

            @Override
            public synchronized GuideDatabase getDatabase(Context context) {
                return new GuideDatabase(dbPath, context, null);
            }
        };
        DaoSession session = new GuidebookDatabase(app).newAppSession();

        // Id 99 has no POI row, so three ids give only two items; doInBackground runs the task's
        // work on the test thread.
        new TodoAsync.Add(app, Arrays.asList(55L, 56L, 99L), session, guide, BaseSessionState.getInstance()).doInBackground();
        TodoList list = new TodoListGetter(app, session, 12).get();
        // Items are looked up by guide id and POI id, both passed as strings.
        TodoItemWrapper booth5 = TodoItemWrapper.getTodoItemWrapper(app, BaseSessionState.getInstance(), "12", "55");

        assertEquals(2, list.getActiveTodoItemList().size());
        assertEquals("Booth 5", booth5.getTitle());
        assertEquals(TodoUtil.getPoiUrl(12, 55), booth5.getAttachmentUrl());

        new TodoAsync.Remove(app, Collections.singletonList(55L), session, 12, BaseSessionState.getInstance()).doInBackground();

        assertEquals(1, list.getActiveTodoItemList().size());
        // After removal, the item for POI 55 is not found at all.
        assertNull(TodoItemWrapper.getTodoItemWrapper(app, BaseSessionState.getInstance(), "12", "55"));
    }
}

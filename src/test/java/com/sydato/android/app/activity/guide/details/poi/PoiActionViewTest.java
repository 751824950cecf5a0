/*
 * Tests the to-do toggle of PoiActionView inside a PoiActivity opened for POI 2001, with a fresh
 * FeedTestEnv per test that is closed afterwards. Adding goes click, confirm dialog, write to the
 * GuidebookDatabase, label change; removing is a single click with no dialog.
 */
package com.sydato.android.app.activity.guide.details.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.TodoItemContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PoiActionViewTest {

    private FeedTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedTestEnv();
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void addsThePoiToTheTodoListThroughTheDialogAndRemovesIt() throws Exception {
        PoiActivity activity = Robolectric.buildActivity(PoiActivity.class, PoiActivity.getIntent(env.app, 101, 2001, "Stages")).setup().get();
        assertEquals("Main Stage", ((TextView) activity.findViewById(R.id.poiName)).getText().toString());
        PoiActionView action = activity.findViewById(R.id.poiAction);
        TextView label = action.findViewById(R.id.text);
        assertEquals(activity.getString(R.string.INFO_TODO), label.getText().toString());

        action.performClick();
        // The click shows the dialog asynchronously, so the test polls for its fragment tag before
        // confirming through onPositive.
        FeedTestEnv.await(() -> activity.getSupportFragmentManager().findFragmentByTag("POI_DIALOG") != null);
        action.onPositive();
        GuidebookDatabase db = new GuidebookDatabase(env.app);
        // The to-do row is written off the main thread; polling until the DAO returns a row keeps
        // the asserts from racing the write.
        FeedTestEnv.await(() -> !db.newAppSession().getTodoItemContentDao().loadAll().isEmpty());
        List<TodoItemContent> items = db.newAppSession().getTodoItemContentDao().loadAll();
        assertEquals("Main Stage", items.get(0).getTitle());
        assertTrue(items.get(0).getAttachmentUrl().endsWith("/poi?id=2001"));
        // The label switches to INFO_REMOVE only after the write, so it is awaited too.
        FeedTestEnv.await(() -> label.getText().toString().equals(activity.getString(R.string.INFO_REMOVE)));
        assertTrue(action.isSelected());

        action.performClick();
        // Removal needs no dialog: the label is back to INFO_TODO right after the click, without
        // waiting.
        assertEquals(activity.getString(R.string.INFO_TODO), label.getText().toString());
    }
}

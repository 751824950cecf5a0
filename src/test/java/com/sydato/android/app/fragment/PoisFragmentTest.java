/*
 * Checks that the places list of guide 101 adds a selected place to the to-do list. The place is
 * stored in the database under its name and marked in the adapter. When a filter matches nothing,
 * the list shows the empty view.
 */
package com.sydato.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.TodoItemContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PoisFragmentTest {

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
    public void addsTheSelectedPoiToTheTodoList() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PoisFragment fragment = new PoisFragment();
        Bundle args = new GuideParams(101).toBundle();
        // The fragment reads its mode and guide from its arguments, so both are set before it is
        // added.
        args.putString(PoisFragment.KEY_MODE, PoisFragment.MODE_LIST);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The adapter appears only once loading ends, so the test waits before reading item 0.
        FeedTestEnv.await(() -> fragment.getAdapter() != null);
        String name = fragment.getAdapter().getItem(0).getPoiName();

        fragment.checkItemThenStartActionMode(0);
        // Runs the action mode's add-to-to-do action directly, through a Robolectric menu item
        // carrying that id.
        fragment.callback.onActionItemClicked(fragment.getActionMode(), new RoboMenuItem(R.id.action_add_todo));

        GuidebookDatabase db = new GuidebookDatabase(activity);
        // The to-do row is written asynchronously, so the test waits for the table to fill.
        FeedTestEnv.await(() -> !db.newAppSession().getTodoItemContentDao().loadAll().isEmpty());
        List<TodoItemContent> items = db.newAppSession().getTodoItemContentDao().loadAll();
        // Only item 0 was checked, so exactly one row exists, titled with that item's name.
        assertEquals(1, items.size());
        assertEquals(name, items.get(0).getTitle());
        assertTrue(fragment.getAdapter().isTodoAdded(fragment.getAdapter().getItemId(0)));

        fragment.filter("no such place");
        assertEquals(0, fragment.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }
}

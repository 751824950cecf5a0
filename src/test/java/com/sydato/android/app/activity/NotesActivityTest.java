/*
 * Robolectric test for notes. NotesActivity starts with its empty state showing, and the
 * empty-state button starts the note editor. EditDetailsNoteActivity keeps the text typed into it
 * once it is paused. The test writes one note through that button and a second through an editor
 * intent built by hand with a type, an item id and a guide id. It then pauses and resumes the list
 * and expects both notes, each under its own title.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.module_common.GuideParams;
import com.sydato.ui.component.ComponentEmptyState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {

    private FeedTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedTestEnv();
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    /**
     * The editor is set up, given the text and then only paused, never finished or destroyed. The
     * pause is the step this test relies on to store the note.
     */
    private void write(Intent editor, String text) {
        ActivityController<EditDetailsNoteActivity> controller = Robolectric.buildActivity(EditDetailsNoteActivity.class, editor).setup();
        ((EditText) controller.get().findViewById(R.id.noteEditText)).setText(text);
        controller.pause();
    }

    @Test
    public void savesANewNoteAndASessionNoteAndListsThem() {
        ActivityController<NotesActivity> notes = Robolectric.buildActivity(NotesActivity.class,
                new Intent(env.app, NotesActivity.class).putExtras(new GuideParams(101).toBundle())).setup();
        ComponentEmptyState empty = notes.get().findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());

        empty.getButton().performClick();
        write(shadowOf(notes.get()).getNextStartedActivity(), "Buy earplugs\nat the gate");
        // Builds the editor intent by hand for type 1, id "1001" and guide 101, instead of going
        // through the list's button.
        Intent session = new Intent(env.app, EditDetailsNoteActivity.class).putExtra(EditDetailsNoteActivity.KEY_TYPE, 1)
                .putExtra(EditDetailsNoteActivity.KEY_ID, "1001").putExtra(EditDetailsNoteActivity.KEY_GUIDE_ID, 101);
        write(session, "Front row");

        // The pause/resume pair lets the list pick up the two notes saved while it was in the
        // background.
        notes.pause().resume();
        ListView list = notes.get().findViewById(R.id.listView);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // The note written second, tied to item 1001, sits at position 0 and shows that item's
        // title. The free note's title is only the first line of its two-line text.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Opening Concert", ((TextView) newest.findViewById(R.id.noteTitle)).getText().toString());
        assertEquals("Buy earplugs", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.noteTitle)).getText().toString());
    }
}

/*
 * Robolectric tests for the inbox screen. The first test opens InboxActivity with an "i" extra of
 * "1" and waits for the grid to show two messages. It then opens the first message in
 * MessageActivity and checks that the row is marked read in storage. Next it moves the spinner to
 * position 1, which leaves one message, and marks the open message unread from its fragment's
 * menu, expecting the grid back at two. The second test builds the intent from an inbox link
 * through UriLauncher with the app's launcher provider and expects the same two messages.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.controller.urilauncher.AppLauncherProvider;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Message;
import com.sydato.persistence.MessageDao;
import com.sydato.util.router.UriLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class InboxActivityTest {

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
    public void fetchesTheInboxOpensAMessageAndFiltersUnread() throws Exception {
        Intent intent = new Intent(env.app, InboxActivity.class).putExtras(new GuideParams(101).toBundle()).putExtra("i", "1");
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class, intent).setup().get();
        GridView grid = inbox.findViewById(R.id.message_grid);
        // Waits until the grid is both visible and holding two messages before item 0 is read.
        FeedTestEnv.await(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 2);
        assertEquals("Rain plan", ((Message) grid.getAdapter().getItem(0)).getTitle());

        // performItemClick needs a view for the position, so the adapter is asked to build one for
        // row 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent open = shadowOf(inbox).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric records the started intent but does not launch it, so it is replayed here
        // into a real MessageActivity.
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        assertEquals("The main stage moves into the hall.", ((TextView) message.findViewById(R.id.text)).getText().toString());
        // Opens a separate database session so the read flag is checked where it is stored, not on
        // the grid's items.
        MessageDao dao = new GuidebookDatabase(env.app).newAppSession().getMessageDao();
        long id = open.getLongExtra("id", -1);
        assertTrue(dao.load(id).getHasRead());

        ((Spinner) inbox.findViewById(R.id.spinner)).setSelection(1);
        // The first message is now read, so spinner position 1 leaves only the other one: the
        // count goes from 2 to 1, and that one is Welcome.
        FeedTestEnv.await(() -> grid.getAdapter().getCount() == 1);
        assertEquals("Welcome", ((Message) grid.getAdapter().getItem(0)).getTitle());

        // The menu item goes straight to the fragment in the content container, which is where
        // R.id.unread is handled.
        message.getSupportFragmentManager().findFragmentById(android.R.id.content).onOptionsItemSelected(new RoboMenuItem(R.id.unread));
        assertTrue(message.isFinishing());
        // Marking the message unread finishes the message screen and clears the stored flag. The
        // inbox, still on position 1, then counts both messages again.
        assertFalse(dao.load(id).getHasRead());
        FeedTestEnv.await(() -> grid.getAdapter().getCount() == 2);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void anInboxLinkOpensThatInbox() throws Exception {
        env.withSpace();
        UriLauncher.setLauncherProvider(new AppLauncherProvider());
        // The launcher provider set on the line before turns the link for guide 101, inbox 1, into
        // an InboxActivity intent.
        Intent intent = UriLauncher.getIntent("https://guides.sydato.example/guide/101/inbox/1", env.app);
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class, intent).setup().get();
        GridView grid = inbox.findViewById(R.id.message_grid);
        FeedTestEnv.await(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 2);
        assertEquals(2, grid.getAdapter().getCount());
    }
}

/*
 * Robolectric test of the to-do screen with a signed-in user and a session token. An item is added
 * through the add dialog, ticked in the list and cleared with the clear-completed menu action.
 * After that the list is empty and the empty view shows. serverItems() then queries the test
 * server directly, and the test waits until the one item appears there hidden, checking it is
 * completed and keeps its title.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.android.R;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.module_common.GuideParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.fragment.app.DialogFragment;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class TodoActivityTest {

    private FeedTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedTestEnv().signIn();
        FeedTestEnv.useSessionToken();
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    /** The user's to-do items as the server holds them. */
    private JsonArray serverItems() {
        // Uses a plain OkHttpClient, outside the app's own sync, with the JWT header.
        // try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(env.server.url() + "/service/v2/todo/?since=0")
                .header("Authorization", "JWT token-42").build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonArray("items");
        } catch (java.io.IOException e) {
            // Wrapping the IOException in an AssertionError means the helper needs no throws
            // clause, so it can be called inside the await condition.
            throw new AssertionError(e);
        }
    }

    @Test
    public void addsCompletesAndClearsAnItemAndSyncsThem() throws Exception {
        TodoActivity activity = Robolectric.buildActivity(TodoActivity.class,
                new Intent(env.app, TodoActivity.class).putExtras(new GuideParams(101).toBundle())).setup().get();
        activity.findViewById(R.id.todoAddButton).performClick();
        // Idling the main looper lets the dialog's fragment transaction run, so the lookup by
        // "TAG_DIALOG" can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG");
        ((EditText) dialog.getView().findViewById(R.id.todoEditText)).setText("Pick up badge");
        dialog.getView().findViewById(R.id.positiveButton).performClick();

        ListView list = activity.findViewById(R.id.todoList);
        // Each row is a CheckBox whose text is the item's title, and clicking it ticks the item as
        // completed.
        CheckBox row = (CheckBox) list.getAdapter().getView(0, null, list);
        assertEquals("Pick up badge", row.getText().toString());
        row.performClick();
        // Runs the options-menu handler for that id. The ticked item is removed and the count
        // drops from 1 to 0.
        shadowOf(activity).clickMenuItem(R.id.clear_compelted_todo);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.todoEmpty).getVisibility());

        // The cleared item is still one item on the server, with its hidden flag set, and the wait
        // is for exactly that. Each evaluation makes fresh requests through serverItems().
        FeedTestEnv.await(() -> serverItems().size() == 1 && serverItems().get(0).getAsJsonObject().getAsJsonObject("item").get("hidden").getAsBoolean());
        JsonObject synced = serverItems().get(0).getAsJsonObject();
        assertEquals(true, synced.getAsJsonObject("item").get("completed").getAsBoolean());
        assertEquals("Pick up badge", synced.getAsJsonObject("content").get("title").getAsString());
    }
}

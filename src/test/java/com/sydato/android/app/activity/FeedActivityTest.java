/*
 * Robolectric tests for FeedActivity, run against a FeedTestEnv that holds a space and an album
 * and is closed after every test. open() builds the activity for guide 101 and waits until the
 * feed's RecyclerView lays out 6 children, so each test starts from a filled list. The first test
 * does three things: it reads the card texts by walking the view tree, checks that the create-post
 * button starts CreatePostActivity, and posts a CREATED FeedEvent on the default EventBus to grow
 * the list to 7. The second test sets the posting-disabled preference before opening the screen
 * and expects the disabling toast on a click.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.models.feed.card.Post;
import com.sydato.module_common.GuideParams;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedActivityTest {

    private FeedTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedTestEnv().withSpace().withAlbum();
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    /**
     * The intent carries GuideParams for guide 101 as extras. The method returns only after the
     * list has reached 6 children, so callers never read it while it is still loading.
     */
    private FeedActivity open() throws Exception {
        Intent intent = new Intent(env.app, FeedActivity.class).putExtras(new GuideParams(101).toBundle());
        FeedActivity activity = Robolectric.buildActivity(FeedActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.feed_recycler_view);
        FeedTestEnv.await(() -> list.getChildCount() == 6);
        return activity;
    }

    /**
     * Depth-first walk that appends the text of every TextView under view. A TextView is treated
     * as a leaf, and a view that is neither a TextView nor a ViewGroup adds nothing. EditText and
     * Button extend TextView, so their text is collected too.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void theFeedShowsTheServersCardsAndANewPost() throws Exception {
        env.signIn();
        FeedActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.feed_recycler_view);
        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        // The collected list is the assertion message, so a failure prints every text that was
        // found.
        assertTrue(texts.toString(), texts.contains("Great first day!"));

        activity.findViewById(R.id.createPostFabButton).performClick();
        // started from the fragment with FLAG_ACTIVITY_NEW_TASK
        assertEquals(CreatePostActivity.class.getName(), shadowOf(env.app).getNextStartedActivity().getComponent().getClassName());

        Post post = new Post();
        post.setCardType("comment");
        post.setId(99);
        post.setText("Fresh post");
        // The feed receives this on the default bus. The card count goes from 6 to 7 only if the
        // new post is inserted into the list.
        EventBus.getDefault().post(new FeedEvent(post, FeedEvent.EventType.CREATED));
        FeedTestEnv.await(() -> list.getChildCount() == 7);
        assertEquals(7, list.getChildCount());
    }

    @Test
    public void postingDisabledShowsItsToast() throws Exception {
        // The preference file name carries the product id. commit() writes synchronously, so the
        // flag is stored before open() builds the activity.
        env.app.getSharedPreferences("guide_options_" + FeedTestEnv.PID, 0).edit().putBoolean("feed_posting_disabled", true).commit();
        FeedActivity activity = open();
        activity.findViewById(R.id.createPostFabButton).performClick();   // hidden, but the rule holds for a click
        assertEquals(env.app.getString(R.string.DISABLE_USER_POSTING_MESSAGE), ShadowToast.getTextOfLatestToast());
    }
}

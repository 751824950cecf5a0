/*
 * Opens the details screen of session 1001 in guide 101 with a signed-in FeedTestEnv. The
 * StubServer already holds two posts: one tagged to that session and one without tags. Tests press
 * views and shadow dialogs, then wait on background work with FeedTestEnv.await before asserting.
 * Server state is checked with plain HTTP requests to the StubServer's feed endpoints, and
 * schedule state through ScheduleUtil.
 */
package com.sydato.android.schedule.details;

import static com.sydato.attendees.NetworkingTestEnv.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.sydato.android.R;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.messaging.event.UpdateToolbarUserViewEvent;
import com.sydato.android.schedule.util.ScheduleUtil;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * A session's details screen: the Details tab, and the Discussion tab with the posts about the
 * session from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsActivityTest {

    private FeedTestEnv env;

    @Before
    public void setUp() throws Exception {
        // The posts are created here, so every test begins with the same two posts on the server.
        env = new FeedTestEnv().withSpace().signIn();
        // another attendee wrote about the Opening Concert (1001) and the guide in general
        post("{product_identifier:'sample-festival',machine_readable_text:'Front row seats!',author:{id:11,first_name:'Ana'},"
                + "tags:{t:{content_type:'schedule.session',object_id:1001}}}");
        // Has no session tag, so it is the post the Discussion tab must leave out.
        post("{product_identifier:'sample-festival',machine_readable_text:'Lovely weather',author:{id:11,first_name:'Ana'}}");
    }

    /**
     * Sends the raw JSON to the posts endpoint with a fixed Authorization header. execute() is
     * synchronous, so the post exists when this returns, and close() releases the response body.
     */
    private void post(String json) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(HttpUrl.get(env.server.url()).resolve("/api/feed/posts/"))
                .header("Authorization", "token-7")
                .post(RequestBody.create(MediaType.get("application/json"), json)).build()).execute().close();
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void theDiscussionTabShowsThePostsAboutTheSession() throws Exception {
        EventDetailsActivity activity = Robolectric.buildActivity(EventDetailsActivity.class,
                EventDetailsActivity.getIntent(env.app, 101, 1001)).setup().visible().get();
        ViewGroup tabs = activity.findViewById(R.id.eventTabLayout);
        // Two tabs, Details then Discussion, so Discussion is child 1.
        assertEquals(2, tabs.getChildCount());
        assertEquals("Discussion", ((TextView) tabs.getChildAt(1)).getText().toString());
        View root = activity.getWindow().getDecorView();

        tabs.getChildAt(1).performClick();
        // Posts load in the background; waiting here stops the assertions below from seeing an
        // empty tab.
        FeedTestEnv.await(() -> texts(root).contains("Front row seats!"));
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("Front row seats!"));
        // The untagged post being absent shows the tab shows only posts tagged to session 1001.
        assertFalse(shown.contains("Lovely weather"));

        activity.findViewById(R.id.createPostFabButton).performClick();
        // The shadow records the started intent instead of launching it, so the test builds
        // CreatePostActivity itself from that intent.
        Intent write = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatePostActivity.class.getName(), write.getComponent().getClassName());
        CreatePostActivity comment = Robolectric.buildActivity(CreatePostActivity.class, write).setup().get();
        ((EditText) comment.findViewById(R.id.createPostText)).setText("See you there");
        comment.findViewById(R.id.createPostSend).performClick();
        // The compose screen finishes once sending is done, which is what makes the server query
        // below meaningful.
        FeedTestEnv.await(comment::isFinishing);
        // the comment is tied to the session, so the server's discussion of it has it
        assertTrue(new OkHttpClient().newCall(new Request.Builder().url(HttpUrl.get(env.server.url())
                .resolve("/api/feed/tagged/sample-festival/?content_type=schedule.session&object_id=1001")).build())
                .execute().body().string().contains("See you there"));
    }

    @Test
    public void theFooterButtonAddsTheSessionToMyScheduleAndTakesItOff() throws Exception {
        EventDetailsActivity activity = Robolectric.buildActivity(EventDetailsActivity.class,
                EventDetailsActivity.getIntent(env.app, 101, 1001)).setup().visible().get();
        TextView button = activity.findViewById(R.id.eventDetailsFooterButton);
        assertEquals("Add Opening Concert to my schedule", button.getText().toString());

        button.performClick();
        // Adding asks for a reminder first; choosing the none option adds the session without one.
        ShadowDialog.getLatestDialog().findViewById(R.id.none).performClick();
        FeedTestEnv.await(() -> "Remove Opening Concert from my schedule".equals(button.getText().toString()));
        assertEquals("Remove Opening Concert from my schedule", button.getText().toString());
        assertTrue(ScheduleUtil.isAddedToMySchedule(env.app, 1001));

        // Removing opens no dialog; the second click takes the session straight off the schedule.
        button.performClick();
        FeedTestEnv.await(() -> "Add Opening Concert to my schedule".equals(button.getText().toString()));
        assertEquals("Add Opening Concert to my schedule", button.getText().toString());
        assertFalse(ScheduleUtil.isAddedToMySchedule(env.app, 1001));
    }

    @Test
    public void aSessionThatAllowsRatingIsRatedFromItsRow() throws Exception {
        FeedTestEnv.useSessionToken();
        EventDetailsActivity fireworks = Robolectric.buildActivity(EventDetailsActivity.class,
                EventDetailsActivity.getIntent(env.app, 101, 1003)).setup().get();
        // Session 1003 does not take ratings, so the row holding the rating total is hidden.
        assertEquals(View.GONE, ((View) fireworks.findViewById(R.id.currentRating).getParent()).getVisibility());

        EventDetailsActivity activity = Robolectric.buildActivity(EventDetailsActivity.class,
                EventDetailsActivity.getIntent(env.app, 101, 1001)).setup().visible().get();
        TextView total = activity.findViewById(R.id.currentRating);
        ((View) total.getParent()).performClick();
        FeedTestEnv.await(() -> true);
        // The rating dialog is a DialogFragment found by its "rate" tag; its view holds the stars
        // and the confirm button.
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rate")).getView();
        ((RatingBar) dialog.findViewById(R.id.stars)).setRating(4);
        dialog.findViewById(R.id.positiveButton).performClick();
        FeedTestEnv.await(() -> total.getText().length() > 0);
        // Expected text is RATING_TOTAL formatted with an average of 4.0 over 1 rating, which is
        // the single four-star rating just sent.
        assertEquals(env.app.getString(R.string.RATING_TOTAL, 4.0f, 1), total.getText().toString());
    }

    @Test
    public void theToolbarIsRedrawnForANewUserAfterLeavingAndReturning() throws Exception {
        ActivityController<EventDetailsActivity> controller = Robolectric.buildActivity(EventDetailsActivity.class,
                EventDetailsActivity.getIntent(env.app, 101, 1001)).setup().visible();
        // the screen goes off and on again
        controller.pause().resume();
        Toolbar toolbar = controller.get().findViewById(R.id.eventToolbar);
        // The icon is captured after pause and resume, so the check covers the screen still
        // reacting to events after coming back.
        Drawable back = toolbar.getNavigationIcon();

        EventBus.getDefault().post(new UpdateToolbarUserViewEvent());
        // assertNotSame compares identity, so the toolbar must have set a new navigation icon
        // object in answer to the event.
        assertNotSame(back, toolbar.getNavigationIcon());
    }
}

/*
 * Exercises the post composer with a signed-in FeedTestEnv and collects every FeedEvent posted on
 * the default EventBus. One test checks that an empty post is refused with a toast, and that a
 * text post is reported as CREATED, finishes the screen and then appears in the server's feed. The
 * other attaches a picked photo and checks the id and creation time of the reported post. setUp
 * registers the test on the bus after signing in, and tearDown unregisters it before closing the
 * environment, so events do not carry over between tests.
 */
package com.sydato.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.sydato.android.R;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.rest.rest.RetrofitProvider;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreatePostActivityTest {

    private FeedTestEnv env;
    /**
     * Filled by onEvent in delivery order, so index 0 is the first event seen after registration.
     */
    private final List<FeedEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new FeedTestEnv().signIn();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        env.close();
    }

    /**
     * The bus finds this handler by its onEvent name and public access, so both must stay as they
     * are.
     */
    public void onEvent(FeedEvent event) {
        events.add(event);
    }

    @Test
    public void anEmptyPostIsRefusedAndATextPostJoinsTheFeed() throws Exception {
        CreatePostActivity activity = Robolectric.buildActivity(CreatePostActivity.class).setup().get();
        activity.findViewById(R.id.createPostSend).performClick();
        assertEquals(env.app.getString(R.string.POST_EMPTY), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.createPostText)).setText("See you at the quay");
        activity.findViewById(R.id.createPostSend).performClick();
        // The send completes asynchronously, so the test waits for an event instead of reading the
        // list at once.
        FeedTestEnv.await(() -> !events.isEmpty());

        assertEquals(FeedEvent.EventType.CREATED, events.get(0).getEventType());
        assertEquals(1, events.get(0).getFeedItem().getCardViewType());
        assertTrue(activity.isFinishing());
        List<String> texts = new ArrayList<>();
        // Reads the feed straight from the server through FeedApi and keeps only the texts of Post
        // cards, so the assertion checks the stored post rather than the local event.
        for (FeedCard card : RetrofitProvider.newBuilderApi(FeedApi.class).getFeed(FeedTestEnv.PID).execute().body().getCards()) {
            if (card instanceof Post) {
                texts.add(((Post) card).getText());
            }
        }
        assertTrue(texts.contains("See you at the quay"));
    }

    @Test
    public void aPhotoPostJoinsTheFeedWithItsTimeReadableBack() throws Exception {
        // Adds the guide's album menu item before the composer is built.
        env.withAlbum();
        CreatePostActivity activity = Robolectric.buildActivity(CreatePostActivity.class).setup().get();
        activity.findViewById(R.id.createPostAddPhoto).performClick();
        Uri picked = Uri.parse("content://media/photo/1");
        // Registers three bytes under the picked Uri, so the activity can open it through the
        // content resolver.
        shadowOf(env.app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Answers the intent the add-photo click started with the registered Uri.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));

        // before and after bracket the click, so a creation time taken during the send must fall
        // between them.
        long before = System.currentTimeMillis();
        activity.findViewById(R.id.createPostSend).performClick();
        long after = System.currentTimeMillis();
        Thread.sleep(10);   // a time that cannot be read falls back to the moment of reading

        // Read with no await, so the event must already be in the list by the time the click and
        // the short sleep are over.
        Post post = (Post) events.get(0).getFeedItem();
        assertTrue(post.getId() < -1);
        long created = post.getCreatedAt().getTime();
        assertTrue(created + " not in " + before + ".." + after, created >= before && created <= after);
    }
}

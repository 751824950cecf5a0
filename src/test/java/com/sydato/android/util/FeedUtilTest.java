/*
 * Exercises FeedUtil's post actions on a signed-in feed environment: copying a post's text to the
 * clipboard, reporting it, and deleting it after a confirmation dialog. Sample posts come from the
 * stub server's feed through the app's own FeedApi. FeedEvents posted on the default EventBus are
 * collected by onEvent for the delete check.
 */
package com.sydato.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.sydato.android.R;
import com.sydato.android.feed.FeedTestEnv;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedUtilTest {

    private FeedTestEnv env;
    /**
     * Filled by onEvent; the delete test reads its first element.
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

    public void onEvent(FeedEvent event) {
        events.add(event);
    }

    /**
     * Returns the first Post among the feed's cards, or null when none is left. The call after
     * deletion relies on that null.
     */
    private Post samplePost() throws Exception {
        for (FeedCard card : RetrofitProvider.newBuilderApi(FeedApi.class).getFeed(FeedTestEnv.PID).execute().body().getCards()) {
            if (card instanceof Post) {
                return (Post) card;
            }
        }
        return null;
    }

    @Test
    public void aPostIsCopiedReportedAndDeleted() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Post post = samplePost();

        FeedUtil.copy(activity, post);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Great first day!", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        FeedUtil.reportPost(activity, post);
        String reported = env.app.getString(R.string.REPORTED_SUCCESSFULLY);
        // The report request is asynchronous, so the test polls until the success text is the
        // latest toast.
        FeedTestEnv.await(() -> reported.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(reported, ShadowToast.getTextOfLatestToast());

        FeedUtil.deletePost(activity, post);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FeedTestEnv.await(() -> !events.isEmpty());
        assertEquals(FeedEvent.EventType.DELETED, events.get(0).getEventType());
        // A fresh fetch of the feed no longer contains any post.
        assertNull(samplePost());
    }
}

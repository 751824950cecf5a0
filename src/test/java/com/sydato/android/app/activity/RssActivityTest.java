/*
 * Robolectric tests for RssActivity reading a feed from the test server, whose address is passed
 * in the dataUrl extra. For the product's feed the list fills with two items. Clicking the second
 * item starts RssInfoActivity with that item's title and link and the guide id. For a feed path
 * the server does not hold, the activity shows the invalid-URL toast and hides its loading view.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sydato.android.R;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.module_common.GuideParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RssActivityTest {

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
    public void showsTheGuideFeedFromTheServerAndOpensAnItem() throws Exception {
        Intent intent = new Intent(env.app, RssActivity.class).putExtras(new GuideParams(101).toBundle())
                .putExtra("dataUrl", env.server.url() + "/feeds/" + FeedTestEnv.PID + "/");
        RssActivity activity = Robolectric.buildActivity(RssActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.rssList);
        FeedTestEnv.await(() -> list.getAdapter().getCount() == 2);

        // Position and id are both 1, which selects the second row, the one whose title is checked
        // below.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent item = shadowOf(activity).getNextStartedActivity();
        assertEquals(RssInfoActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("Rain plan", item.getStringExtra("title"));
        assertEquals("gb://guide/101/messages?i=1&m=2", item.getStringExtra("link"));
        // The guideId extra repeats the 101 from GuideParams.
        assertEquals(101, item.getIntExtra("guideId", 0));
    }

    @Test
    public void aFeedTheServerDoesNotHoldStopsTheSpinner() throws Exception {
        Intent intent = new Intent(env.app, RssActivity.class).putExtras(new GuideParams(101).toBundle())
                .putExtra("dataUrl", env.server.url() + "/feeds/unknown-guide/");
        RssActivity activity = Robolectric.buildActivity(RssActivity.class, intent).setup().get();
        // The toast marks the end of loading. The loading view is checked only after it, so it is
        // not caught while still shown.
        FeedTestEnv.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.RSS_INVALID_URL), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.rssLoading).getVisibility());
    }
}

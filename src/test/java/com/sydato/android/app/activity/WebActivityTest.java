package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.sydato.android.R;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.module_common.GuideParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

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
    public void showsTheGuidePageAndOpensANewWindowLinkByItsUrl() {
        Intent intent = new Intent(env.app, WebActivity.class).putExtras(new GuideParams(101).toBundle())
                .putExtra("prodIdent", FeedTestEnv.PID).putExtra("dataSource", "welcome.html");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.webView);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>Welcome to the Harbour Music Festival</h1>"));
        assertTrue(html.matches("(?s).*a \\{ color: #[0-9A-F]{6}; }.*"));

        page.getWebViewClient().shouldOverrideUrlLoading(page, "http+new://example.org/lineup");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        WebActivity newWindow = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        assertEquals("http://example.org/lineup", shadowOf((WebView) newWindow.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}

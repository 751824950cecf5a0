/*
 * Robolectric tests for WebActivity showing a page from the guide bundle named in the dataSource
 * extra. The page reaches the WebView through loadDataWithBaseURL, and the tests read the HTML
 * handed to it. The first test checks the welcome heading and a link-colour CSS rule, then follows
 * a link whose scheme carries "+new": that starts another WebActivity, which loads the address
 * with the plain scheme. The second test writes its own page that opens with an XML declaration
 * and checks where that declaration ends up around the template.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.sydato.android.R;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.GuideBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        // (?s) lets .* cross line breaks. The rule must carry a six-digit uppercase hex colour.
        assertTrue(html.matches("(?s).*a \\{ color: #[0-9A-F]{6}; }.*"));

        // Calls the WebViewClient the way a tapped link would. The new activity is expected to
        // load the address with "+new" dropped from the scheme.
        page.getWebViewClient().shouldOverrideUrlLoading(page, "http+new://example.org/lineup");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        WebActivity newWindow = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        assertEquals("http://example.org/lineup", shadowOf((WebView) newWindow.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aPageWithItsOwnXmlDeclarationKeepsItAheadOfTheTemplate() throws Exception {
        // The page is written into the product's bundle folder before the activity is built, so it
        // is read from there like any bundled page.
        File page = new File(GuideBundle.getGuideBundleRootPath(FeedTestEnv.PID, env.app), "notice.html");
        Files.write(page.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<p>Gates open at 10</p>".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(env.app, WebActivity.class).putExtras(new GuideParams(101).toBundle())
                .putExtra("prodIdent", FeedTestEnv.PID).putExtra("dataSource", "notice.html");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        String html = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;

        // The declaration stays first and the page's \r\n is not kept: a single \n comes before
        // the template's html tag, and the page body stays at the very end.
        assertTrue(html.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html>"));
        assertTrue(html.endsWith("<p>Gates open at 10</p>"));
    }
}

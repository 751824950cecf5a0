/*
 * Wraps the application context so its resources report a standalone build, guide 101 as its guide
 * and a fixed password hash, then routes links through UriLauncher with that context. Until
 * StandaloneBuild.enterPassword accepts the password, a guide link goes to PasswordSplashActivity
 * with the link itself as the uri extra. Afterwards the module opens, while a link to guide 5
 * finds no launcher. The guide data comes from GuideLinksTest.setUpGuide, and its GuideSet is
 * cleared after the test.
 */
package com.sydato.android.controller.urilauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.sydato.android.R;
import com.sydato.android.app.activity.PasswordSplashActivity;
import com.sydato.attendees.AttendeesActivity;
import com.sydato.persistence.buildType.StandaloneBuild;
import com.sydato.util.router.UriLauncher;
import com.sydato.common.BaseGuidebookApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A standalone build of guide 101 with the password "harbour" (its SHA-256 in hashed_password).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class StandaloneLinksTest {

    private static final String HARBOUR_SHA256 = "aa74f6fd03bf68be7e0f4bd06cae61a72ab8025b50d00888f3e1068f22067463";

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Only getResources is replaced; every other call goes to the application context.
     */
    private final Context standalone = new ContextWrapper(app) {
        // Built from the application's assets, metrics and configuration so ids not overridden
        // resolve as in the app.
        private final Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public int getInteger(int id) {
                // Only the build type and the standalone guide id are overridden; any other
                // integer falls through.
                return id == R.integer.build_type ? 1 : id == R.integer.standalone_guide_id ? GuideLinksTest.GUIDE : super.getInteger(id);
            }

            @Override
            public String getString(int id) {
                return id == R.string.hashed_password ? HARBOUR_SHA256 : super.getString(id);
            }
        };

        @Override
        public Resources getResources() {
            return resources;
        }
    };

    @After
    public void tearDown() throws Exception {
        GuideLinksTest.forgetTheGuideSet();
    }

    @Test
    public void passwordSplashComesFirstUntilTheRightPasswordAndOnlyTheBuildsGuideOpens() throws Exception {
        // The guide data is set up with the plain application context; only the link lookups use
        // the wrapped one.
        GuideLinksTest.setUpGuide(app, false);
        String link = "gb://guide/101/attendees";

        assertEquals(PasswordSplashActivity.class.getName(), UriLauncher.getIntent(link, standalone).getComponent().getClassName());
        assertEquals(link, UriLauncher.getIntent(link, standalone).getStringExtra("uri"));
        // A wrong password is refused, and the next lookup still meets the splash.
        assertFalse(StandaloneBuild.enterPassword(standalone, "guess"));
        assertEquals(PasswordSplashActivity.class.getName(), UriLauncher.getIntent(link, standalone).getComponent().getClassName());

        assertTrue(StandaloneBuild.enterPassword(standalone, "harbour"));
        assertEquals(AttendeesActivity.class.getName(), UriLauncher.getIntent(link, standalone).getComponent().getClassName());
        try {
            // Guide 5 is not the build's guide, so no launcher accepts it even after the password.
            UriLauncher.getIntent("gb://guide/5/attendees", standalone);
            fail("another guide opened");
        } catch (UriLauncher.LauncherNotFoundException expected) {
        }
    }
}

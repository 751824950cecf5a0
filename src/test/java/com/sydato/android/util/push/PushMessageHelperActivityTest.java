/*
 * Follows a tapped push notification into PushMessageHelperActivity. A push goes through the
 * messaging service, the notification's content intent is pulled out, and the helper is started
 * with it. One test checks that the helper finishes and opens the linked feed post. The other uses
 * a space with an SSO URL and checks that the helper asks for SSO sign-in first and routes to the
 * alerts tab only after RESULT_OK. SpacesManager is initialised before each test so useSpace can
 * add and select a space.
 */
package com.sydato.android.util.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.feed.PostDetailActivity;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.models.feed.card.Post;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class PushMessageHelperActivityTest {

    private FeedTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedTestEnv();
        SpacesManager.init(new AndroidSpaceFilePersister(env.app), new DaoSpaceDbPersister(env.app),
                new SharedPrefsCurrentSpacePersister(env.app), () -> new BaseAppTheme(Collections.emptyMap()), () -> false);
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    private Intent tapOnly(String push) {
        // Reuses the handler test's delivery, which runs FcmService with the payload under the
        // guidebook key.
        PushNotificationHandlerTest.deliver("guidebook", push);
        Notification shown = shadowOf((NotificationManager) env.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The first posted notification's saved intent is what a tap would fire, so the helper can
        // be built without a real tap.
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    private void useSpace(String ssoUrl) {
        // The space is the same each time and differs only in the SSO URL: null lets the tap open
        // directly, and a URL makes the helper ask for sign-in first.
        SpacesManager.get().add(new Space(null, "space-1", "Sample Events", null, 7, null, true, ssoUrl, true, null, null, null, null, null, null));
        SpacesManager.get().setCurrentSpace("space-1");
    }

    @Test
    public void tappedNotificationOpensTheLinkedFeedPost() throws Exception {
        useSpace(null);
        Intent tap = tapOnly("{type_code:8,notification:{body:'Ana commented'},notification_metadata:{display:true},data:{gb_url:'gb://comment/5/?guide_id=101',guide_id:101}}");
        Activity helper = Robolectric.buildActivity(PushMessageHelperActivity.class, tap).create().get();
        // The helper finishes during create and opens the target later, so the test waits on the
        // application's queue of started activities.
        assertTrue(helper.isFinishing());

        ShadowApplication app = shadowOf(env.app);
        FeedTestEnv.await(() -> app.peekNextStartedActivity() != null);
        Intent opened = app.getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The post arrives as a parcelable extra under feedCard, already loaded with its text.
        assertEquals("Great first day!", ((Post) opened.getParcelableExtra("feedCard")).getText());
    }

    @Test
    public void gatedSsoSpaceSignsInBeforeOpening() {
        useSpace("https://sso.example/sign-in");
        Intent tap = tapOnly("{type_code:8,notification:{body:'New alert'},notification_metadata:{display:true},data:{gb_url:'gb://profile/alerts/'}}");
        PushMessageHelperActivity helper = Robolectric.buildActivity(PushMessageHelperActivity.class, tap).create().get();
        // Started for a result, so the helper can continue once sign-in returns.
        Intent login = shadowOf(helper).getNextStartedActivityForResult().intent;
        assertEquals(SSOLoginSplashActivity.class.getName(), login.getComponent().getClassName());

        // Feeding RESULT_OK back lets the helper follow the alerts link, which opens the profile
        // on tab 1, and only then finish.
        shadowOf(helper).receiveResult(login, Activity.RESULT_OK, null);
        Intent opened = shadowOf(env.app).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("tab", -1));
        assertTrue(helper.isFinishing());
    }
}

/*
 * Tests how the activity that receives outside links routes them. An ordinary link starts its
 * screen and the receiver finishes. In a gated SSO space with nobody signed in, the receiver first
 * starts the SSO login for result. It opens the link once that login returns OK. Guide setup and
 * teardown come from GuideLinksTest, with the app's base application class in place.
 */
package com.sydato.android.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.controller.urilauncher.GuideLinksTest;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.attendees.AttendeesActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.common.BaseGuidebookApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class ExternalIntentReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Wraps a link in a VIEW intent, the form in which outside links reach the receiver.
     */
    private static Intent view(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    @After
    public void tearDown() throws Exception {
        // Clears the guide set that setUpGuide built, so the next test starts without it.
        GuideLinksTest.forgetTheGuideSet();
    }

    @Test
    public void outsideLinkOpensItsScreenAndTheReceiverCloses() throws Exception {
        GuideLinksTest.setUpGuide(context, false);

        // Only create runs, and the routing already happens there.
        ExternalIntentReceiver receiver = Robolectric.buildActivity(ExternalIntentReceiver.class,
                view("https://guidebook.com/guide/101/attendees")).create().get();

        assertEquals(AttendeesActivity.class.getName(), shadowOf(receiver).getNextStartedActivity().getComponent().getClassName());
        assertTrue(receiver.isFinishing());
    }

    @Test
    public void inAGatedSsoSpaceNobodySignedInLogsInFirstThenTheLinkOpens() throws Exception {
        GuideLinksTest.setUpGuide(context, false);
        // Making "sso1" current before the receiver starts is what sends it to the login first.
        SpacesManager.get().setCurrentSpace("sso1");

        ExternalIntentReceiver receiver = Robolectric.buildActivity(ExternalIntentReceiver.class,
                view("gb://guide/101/attendees")).create().get();
        ShadowActivity shadow = shadowOf(receiver);
        Intent login = shadow.getNextStartedActivity();
        assertEquals(SSOLoginSplashActivity.class.getName(), login.getComponent().getClassName());
        // The same login start, now seen as a for-result start with request code 10.
        assertEquals(10, shadow.getNextStartedActivityForResult().requestCode);

        // The session is filled before the result arrives, as a real login would leave it.
        BaseSessionState.getInstance().setData("token-from-the-sso-login");
        // Delivering the result for the login intent resumes routing of the original link.
        shadow.receiveResult(login, Activity.RESULT_OK, null);

        assertEquals(AttendeesActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}

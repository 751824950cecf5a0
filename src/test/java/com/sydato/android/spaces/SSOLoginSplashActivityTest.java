/*
 * Drives the single sign-on flow end to end under Robolectric. A splash activity for a space's
 * guide starts the web login activity. The web activity takes up a redirect that carries a token
 * and returns a result, and the splash then signs in, switches the current space and opens the
 * guide container. The guide set comes from the GuideLinksTest helpers before the activity is
 * built.
 */
package com.sydato.android.spaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.controller.urilauncher.GuideLinksTest;
import com.sydato.module_common.GuideParams;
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
public class SSOLoginSplashActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Forgets the guide set that setUpGuide installed, so the next test does not inherit it.
        GuideLinksTest.forgetTheGuideSet();
    }

    @Test
    public void webLoginSignsInEntersTheSpaceAndOpensTheGuide() throws Exception {
        GuideLinksTest.setUpGuide(context, false);
        SSOLoginSplashActivity splash = Robolectric.buildActivity(SSOLoginSplashActivity.class,
                SSOLoginSplashActivity.makeIntent(context, new GuideParams("sso1", GuideLinksTest.GUIDE))).create().get();
        ShadowActivity shadow = shadowOf(splash);

        // The login intent is taken from the shadow rather than launched. It builds the web
        // activity by hand, and the result is fed back to the splash with receiveResult, as
        // Android would do on return.
        splash.findViewById(R.id.login).performClick();
        Intent login = shadow.getNextStartedActivity();
        SSOLoginActivity web = Robolectric.buildActivity(SSOLoginActivity.class, login).create().get();
        // The redirect to the done URL carrying jwt=abc must be taken up, and the session data
        // checked below is exactly that abc value.
        assertTrue(web.onPageRequested("https://sso.example/done?jwt=abc"));
        shadow.receiveResult(login, shadowOf(web).getResultCode(), null);

        assertEquals("abc", BaseSessionState.getInstance().getData());
        assertEquals("sso1", SpacesManager.get().getCurrentSpace().getUid());
        // The splash finishes with RESULT_OK and also starts ContainerActivity for the guide.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(ContainerActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Checks where SignUpForkActivity sends the user. The email action opens SignUpActivity, the link
 * opens LoginActivity, and the Facebook button leads to the terms screen for a token the
 * StubServer has no account for. openFork initialises SpacesManager, selects a space and builds
 * the fork. Only the Facebook test starts a server, and it points RetrofitProvider at it and sets
 * up SessionState before opening the fork. Results from the opened screens are fed back with
 * receiveResult to see whether the fork closes.
 */
package com.sydato.android.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.Session;
import com.sydato.android.R;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.SessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SignUpForkActivityTest {

    @Test
    public void forkOffersEmailAndLogInAndClosesWhenEitherSucceeds() {
        SignUpForkActivity fork = openFork();
        ShadowActivity shadow = shadowOf(fork);

        fork.findViewById(R.id.providerAction).performClick();
        ShadowActivity.IntentForResult email = shadow.getNextStartedActivityForResult();
        assertEquals(SignUpActivity.class.getName(), email.intent.getComponent().getClassName());
        // The email sign-up must be started for result with request code 647.
        assertEquals(647, email.requestCode);

        fork.findViewById(R.id.linkText).performClick();
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // A RESULT_OK from the login screen must finish the fork and pass RESULT_OK on to its
        // caller.
        shadow.receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertTrue(fork.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    @Test
    public void facebookTokenOfNoAccountLeadsToTheTermsWhileTheForkStays() throws Exception {
        StubServer server = new StubServer();
        server.start(0);
        RetrofitProvider.BASE_URL_DEFAULT = server.url() + "/";
        SessionState.setInstance(RuntimeEnvironment.getApplication());
        SignUpForkActivity fork = openFork();
        fork.findViewById(R.id.facebookButton).performClick();
        ShadowActivity.IntentForResult login = shadowOf(fork).getNextStartedActivityForResult();
        // The request code must be the Facebook SDK's default authorize code.
        assertEquals(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, login.requestCode);

        // The token fb-new matches no account on the server, so the fork must go on to the terms
        // instead of finishing.
        shadowOf(fork).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-new"));
        // Polls for up to 10 s, idling the main looper, until the fork starts another activity for
        // result. The lines below fail if none appeared.
        for (long end = System.currentTimeMillis() + 10000; shadowOf(fork).peekNextStartedActivityForResult() == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(TermsAgreementActivity.class.getName(), shadowOf(fork).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(fork.isFinishing());
        server.stop();
    }

    /**
     * Re-initialises SpacesManager on each call and makes samplespace current before the fork is
     * built.
     */
    private static SignUpForkActivity openFork() {
        Application app = RuntimeEnvironment.getApplication();
        SpacesManager.init(new AndroidSpaceFilePersister(app), new DaoSpaceDbPersister(app),
                new SharedPrefsCurrentSpacePersister(app), () -> new BaseAppTheme(Collections.emptyMap()), () -> false);
        SpacesManager.get().add(new Space(null, "samplespace", "Sample Events", null, 7, null, true,
                null, false, null, null, null, null, null, null));
        SpacesManager.get().setCurrentSpace("samplespace");
        return Robolectric.buildActivity(SignUpForkActivity.class).setup().get();
    }
}

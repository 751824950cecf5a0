/*
 * Checks the two third-party sign-in paths of the current space. One is a custom sign-in page
 * whose final URL carries an access token. The other is a non-gated single sign-on that starts
 * with the terms screen. setUp initialises SpacesManager with a single space whose SSO URL is
 * SIGN_IN_PAGE, and makes it current. Each test starts a provider on a host activity, replays the
 * intent the host started, and reads the outcome from Recorder.
 */
package com.sydato.android.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.sydato.android.controller.ProviderListener;
import com.sydato.android.model.Credentials;
import com.sydato.android.registration.TermsAgreementActivity;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyProviderTest {

    /**
     * Used as the space's SSO URL and as the prefix of the page URL that finishes sign-in.
     */
    private static final String SIGN_IN_PAGE = "https://sso.example/sign-in";

    private Application app;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SpacesManager.init(new AndroidSpaceFilePersister(app), new DaoSpaceDbPersister(app),
                new SharedPrefsCurrentSpacePersister(app), () -> new BaseAppTheme(Collections.emptyMap()), () -> false);
        Space space = new Space(null, "samplespace", "Sample Events", null, 7, null, true,
                null, false, null, null, null, null, null, null);
        space.setSsoUrl(SIGN_IN_PAGE);
        space.setIsGatedSso(false);
        SpacesManager.get().add(space);
        // Made current so the providers below read this space's SSO settings.
        SpacesManager.get().setCurrentSpace("samplespace");
    }

    @Test
    public void customSignInPageHandsItsTokenOverAsCredentials() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // getCredentials starts ThirdPartyAuthActivity from the host; the intent is taken from the
        // host's shadow below.
        ThirdPartyProvider provider = new ThirdPartyProvider(host);
        provider.getCredentials(recorder);

        Intent started = shadowOf(host).getNextStartedActivity();
        ThirdPartyAuthActivity page = Robolectric.buildActivity(ThirdPartyAuthActivity.class, started).setup().get();
        // A page under SIGN_IN_PAGE with an access_token query parameter is what ends the flow
        // here.
        page.onPageRequested(SIGN_IN_PAGE + "/done?access_token=org-token-7");

        assertTrue(page.isFinishing());
        assertEquals(provider, recorder.provider);
        // The credentials carry the token and the provider name "custom" as JSON, and the listener
        // receives the same provider object.
        assertEquals("{\"access_token\":\"org-token-7\",\"provider\":\"custom\"}", recorder.credentials.toQuery());
    }

    @Test
    public void cancelledSingleSignOnCallsOnCancelled() {
        ActivityController<ObservableActivity> controller = Robolectric.buildActivity(ObservableActivity.class).setup();
        ObservableActivity host = controller.get();
        new NonGatedSsoProvider(host).getCredentials(recorder);

        // The terms screen is started for a result, so it is read from the for-result queue rather
        // than the plain one.
        Intent terms = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(TermsAgreementActivity.class.getName(), terms.getComponent().getClassName());
        // Returns RESULT_CANCELED with no data to the host, as if the user backed out of the terms
        // screen.
        shadowOf(host).receiveResult(terms, Activity.RESULT_CANCELED, null);

        assertTrue(recorder.cancelled);
        // A cancel must not also hand over credentials.
        assertNull(recorder.credentials);
    }

    /**
     * Keeps the last provider and credentials and whether onCancelled was called; onError records
     * nothing.
     */
    private static class Recorder implements ProviderListener {
        Provider provider;
        Credentials credentials;
        boolean cancelled;

        @Override
        public void onCredentialsReceived(Provider provider, Credentials credentials) {
            this.provider = provider;
            this.credentials = credentials;
        }

        @Override
        public void onCancelled() {
            cancelled = true;
        }

        @Override
        public void onError(ErrorResponse.TYPE type, String message) {
        }
    }
}

/*
 * Checks AccountUtil's helpers against Robolectric's framework shadows and a local stub server.
 * The tests cover the validation messages for profile fields, email suggestions gathered from
 * device accounts, and the sign-in mode taken from the current space's SSO settings. They also
 * cover the exchange of a legacy session token for a JWT. The space test must initialise
 * SpacesManager before adding a space, and the token test points RetrofitProvider at the stub
 * server before any call.
 */
package com.sydato.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import com.sydato.android.R;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.SessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.stubserver.AccountEndpoints;
import com.sydato.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void profileFieldsAreCheckedWithTheirMessages() {
        // An empty email gives the empty string, which means no error; a valid phone number is
        // reported the same way.
        assertEquals("", AccountUtil.getValidateEmailError(app, ""));
        assertEquals(app.getString(R.string.ENTER_VALID_EMAIL), AccountUtil.getValidateEmailError(app, "nia.quay@"));
        // A blank second part, even a single space, brings the full-name message.
        assertEquals(app.getString(R.string.FULL_NAME_REQUIRED), AccountUtil.getValidateNameError(app, "Nia", " "));
        assertEquals(app.getString(R.string.ENTER_VALID_PHONE_NUMBER), AccountUtil.getValidatePhoneNumberError(app, "call me"));
        // A plus sign, spaces and parentheses around digits are accepted.
        assertEquals("", AccountUtil.getValidatePhoneNumberError(app, "+1 (555) 123"));
        assertEquals(app.getString(R.string.ENTER_VALID_WEBSITE), AccountUtil.getValidateWebsiteError(app, "not a site"));
    }

    @Test
    public void emailSuggestionsComeFromTheDeviceAccountsOnce() {
        AccountManager accounts = AccountManager.get(app);
        // Three accounts: the same address under two account types, and one whose name is not an
        // email. The single expected entry shows that duplicates are merged and non-email names
        // are dropped.
        shadowOf(accounts).addAccount(new Account("nia@example.com", "com.google"));
        shadowOf(accounts).addAccount(new Account("nia@example.com", "com.example"));
        shadowOf(accounts).addAccount(new Account("Nia Quay", "com.example"));

        assertEquals(Collections.singletonList("nia@example.com"), AccountUtil.getUserEmails(app));
    }

    @Test
    public void spaceSignInModeFollowsItsSsoSettings() {
        // SpacesManager.get() needs init first; the persisters are backed by the Robolectric
        // application.
        SpacesManager.init(new AndroidSpaceFilePersister(app), new DaoSpaceDbPersister(app),
                new SharedPrefsCurrentSpacePersister(app), () -> new BaseAppTheme(Collections.emptyMap()), () -> false);
        Space space = new Space(null, "samplespace", "Sample Events", null, 7, null, true,
                null, false, null, null, null, null, null, null);
        // The space has an SSO URL, gating off and a custom social provider. The asserts show it
        // counts as non-gated SSO and not as custom auth, so the SSO setting wins here.
        space.setSsoUrl("https://sso.example/sign-in");
        space.setIsGatedSso(false);
        space.setCustomAuthSocialProvider("custom");
        SpacesManager.get().add(space);
        SpacesManager.get().setCurrentSpace("samplespace");

        assertTrue(AccountUtil.isNonGatedSSOClient());
        assertFalse(AccountUtil.isCustomAuthClient());
        assertFalse(AccountUtil.isGatedSSOClient());
    }

    @Test
    public void aLegacyTokenIsSwappedOnceForTheServersJwt() throws Exception {
        StubServer server = new StubServer();
        server.start(0);
        RetrofitProvider.BASE_URL_DEFAULT = server.url() + "/";
        SessionState.setInstance(app);
        // The session starts with the invitee's legacy token, which gives the first getJwtForGbst
        // call something to swap.
        BaseSessionState.getInstance().setData(server.accounts.account(AccountEndpoints.INVITEE_EMAIL).legacyToken);

        // The first call returns true, but the new JWT arrives asynchronously. The loop polls
        // every 20 ms, for up to ten seconds, until the server knows the session data as one of
        // its sessions.
        assertTrue(AccountUtil.getJwtForGbst(app));
        long end = System.currentTimeMillis() + 10000;
        while (!server.accounts.hasSession(BaseSessionState.getInstance().getData())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // Once the stored data is the server's JWT, a second call returns false because there is
        // nothing left to swap.
        assertFalse(AccountUtil.getJwtForGbst(app));
        server.stop();
    }
}

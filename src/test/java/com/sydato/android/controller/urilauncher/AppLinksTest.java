/*
 * Routes links through UriLauncher.getIntent with a provider that lists the launchers not needing
 * a guide, then checks each intent's target activity, action, data and extras. setUp registers two
 * spaces, "home1" as current and "other2". A link to another space then goes through
 * SwitchSpaceActivity, while a link to the current one opens HomeActivity directly.
 * SwitchSpaceActivity is also created to see it change the current space and forward the page.
 * Links that no launcher accepts must throw LauncherNotFoundException.
 */
package com.sydato.android.controller.urilauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.AgreementSplashActivity;
import com.sydato.android.app.activity.PasswordSplashActivity;
import com.sydato.android.app.activity.SwitchSpaceActivity;
import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.android.auth.CompleteOAuthActivity;
import com.sydato.android.feature.user.profile.edit_settings.ProfileSettingsActivity;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.home.passphrase.EnterPassphraseActivity;
import com.sydato.android.identity.IdentityActivity;
import com.sydato.chat.conversation.ConversationActivity;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.chat.util.ChatUriLauncher;
import com.sydato.util.router.UriLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * Space, web and app links through UriLauncher, with the launchers of AppLauncherProvider that do
 * not need a guide, in its order.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLinksTest {

    /**
     * Application context used for every lookup.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The last supplier answers false outright, where GuideLinksTest asks the session whether
        // a user is logged in.
        SpacesManager.init(new AndroidSpaceFilePersister(context), new DaoSpaceDbPersister(context),
                new SharedPrefsCurrentSpacePersister(context),
                () -> new BaseAppTheme(Collections.singletonMap("navbar_bgd", "#000000")), () -> false);
        // Both spaces share every field but the uid and name.
        for (String uid : new String[]{"home1", "other2"}) {
            SpacesManager.get().add(new Space(null, uid, "Space " + uid, null, 7, null, true, null, false,
                    null, null, null, null, null, null));
        }
        // With "home1" current, links to it open its home while links to "other2" go through the
        // switch screen.
        SpacesManager.get().setCurrentSpace("home1");
        // Each launcher is built for one link from the url and context given.
        UriLauncher.setLauncherProvider((url, c) -> new UriLauncher[]{
                new SpaceUriLauncher(url),
                AppUriLauncher.get(url, c),
                new ScannerUriLauncher(url),
                new RedeemUriLauncher(url),
                new OAuthUriLauncher(url),
                new ExternalUriLauncher(url),
                new HttpUriLauncher(url),
                new DefaultExternalUriLauncher(url),
                new AgreementSplashUriLauncher(url),
                new PasswordSplashUriLauncher(url),
                new SettingsUriLauncher(url),
                new ChatUriLauncher(url)
        });
    }

    /**
     * Throws LauncherNotFoundException when no launcher accepts the link.
     */
    private Intent intent(String link) {
        return UriLauncher.getIntent(link, context);
    }

    /**
     * Only meaningful for explicit intents; an implicit intent has no component and this would
     * throw.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void spaceLinkSwitchesToAnotherSpaceOrOpensTheCurrentHome() {
        // A link to a space that is not current targets SwitchSpaceActivity and carries the space
        // uid and the page query.
        Intent other = intent("gb://space/other2/home?page=guides");
        assertEquals(SwitchSpaceActivity.class.getName(), target(other));
        assertEquals("other2", other.getStringExtra("spaceUid"));
        assertEquals("guides", other.getStringExtra("page"));

        // An https link to the current space skips the switch; with no page query, the page extra
        // stays null.
        Intent current = intent("https://events.example/space/home1");
        assertEquals(HomeActivity.class.getName(), target(current));
        assertEquals("home1", current.getStringExtra("spaceUid"));
        assertNull(current.getStringExtra("page"));
    }

    @Test
    public void switchSpaceMakesTheSpaceCurrentAndOpensItsHome() {
        // create alone is enough: the switch and the forward to the home screen are both observed
        // after it.
        SwitchSpaceActivity activity = Robolectric.buildActivity(SwitchSpaceActivity.class,
                intent("sydato://space/other2/home?page=guides")).create().get();

        assertEquals("other2", SpacesManager.get().getCurrentSpace().getUid());
        // Consumes the start recorded by the activity, so the assertions see the forwarded home
        // intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), target(next));
        assertEquals("guides", next.getStringExtra("page"));
    }

    @Test
    public void webAndAppLinks() {
        // The web view receives the whole URL, query included.
        Intent web = intent("https://example.org/page?a=1");
        assertEquals(WebViewActivity.class.getName(), target(web));
        assertEquals("https://example.org/page?a=1", web.getStringExtra("url"));

        // A bare app link opens the home of the current space, "home1".
        Intent app = intent("guidebook://");
        assertEquals(HomeActivity.class.getName(), target(app));
        assertEquals("home1", app.getStringExtra("spaceUid"));
    }

    @Test
    public void namedAppLinksOpenTheirScreens() {
        // Only the mode extra is checked for the scanner link.
        assertEquals(IdentityActivity.MODE_SCANNER, intent("gb://scanner").getStringExtra(IdentityActivity.EXTRA_MODE));
        Intent redeem = intent("gb://redeem?code=HARBOUR");
        assertEquals(EnterPassphraseActivity.class.getName(), target(redeem));
        assertEquals("HARBOUR", redeem.getStringExtra(EnterPassphraseActivity.EXTRA_PASSPHRASE));
        Intent oauth = intent("sydato://oauth?code=c0de&state=s");
        assertEquals(CompleteOAuthActivity.class.getName(), target(oauth));
        assertEquals("c0de", oauth.getStringExtra("code"));
        Intent external = intent("gb://external?url=https%3A%2F%2Fexample.org%2Fx");
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://example.org/x", external.getDataString());
        // A tel link passes through unchanged as the view intent's data.
        assertEquals("tel:+31201234567", intent("tel:+31201234567").getDataString());
        assertEquals(AgreementSplashActivity.class.getName(), target(intent("gb://agreement?uri=gb%3A%2F%2Fguide%2F5")));
        Intent password = intent("gb://password?uri=gb%3A%2F%2Fguide%2F5");
        assertEquals(PasswordSplashActivity.class.getName(), target(password));
        assertEquals("gb://guide/5", password.getStringExtra("uri"));
        assertEquals(ProfileSettingsActivity.class.getName(), target(intent("gb://profile/settings")));
        // Query parameters of the chat link arrive as string extras; "chatContext" is not checked.
        Intent chat = intent("gb://chat/?user=42&chatContext=guide_profile_view&guideId=5");
        assertEquals(ConversationActivity.class.getName(), target(chat));
        assertEquals("42", chat.getStringExtra("user"));
        assertEquals("5", chat.getStringExtra("guideId"));
    }

    @Test
    public void malformedLinkHasNoLauncher() {
        // One string is not a URI with a scheme; the other has a scheme and host no launcher
        // takes.
        for (String link : new String[]{"not a link", "gb://nowhere/else"}) {
            try {
                intent(link);
                // Reached only when getIntent returned instead of throwing.
                fail(link);
            } catch (UriLauncher.LauncherNotFoundException expected) {
            }
        }
    }
}

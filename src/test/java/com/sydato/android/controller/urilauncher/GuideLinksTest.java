/*
 * Routes guide, module and PDF links through AppLauncherProvider against sample guide 101 and
 * checks target activities, extras and toasts. setUpGuide builds that state step by step: two
 * spaces, the bundle written to disk, optionally patched to invite-only, the guide-to-space
 * relation, the session, the GuideSet, and finally the provider. StandaloneLinksTest reuses it.
 * GuideSet keeps static fields and an EventBus registration, so forgetTheGuideSet runs after every
 * test to let the next initialize start from nothing.
 */
package com.sydato.android.controller.urilauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.admin.notifications.activity.AdminNotificationActivity;
import com.sydato.android.app.activity.InboxActivity;
import com.sydato.android.app.activity.PoisActivity;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.attendance.activity.GuideInviteActivity;
import com.sydato.android.feature.photos.album.AlbumActivity;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.attendees.AttendeesActivity;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.SessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.stubserver.StubServer;
import com.sydato.util.router.UriLauncher;
import com.sydato.common.BaseGuidebookApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import de.greenrobot.event.EventBus;

/**
 * Guide, module and PDF links through AppLauncherProvider, on the stand-in server's sample guide
 * (101, "sample-festival") as a download leaves it, in the spaces "home1" and "sso1" (gated SSO).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class GuideLinksTest {

    /**
     * Public so StandaloneLinksTest can name the same guide.
     */
    public static final int GUIDE = 101;

    private final Context context = RuntimeEnvironment.getApplication();

    /** The downloaded sample guide, optionally invite-only; "home1" is current and nobody is signed in. */
    public static void setUpGuide(Context context, boolean inviteOnly) throws Exception {
        // The last supplier reports whether a user is signed in; nobody is here, which the SSO
        // case relies on.
        SpacesManager.init(new AndroidSpaceFilePersister(context), new DaoSpaceDbPersister(context),
                new SharedPrefsCurrentSpacePersister(context),
                () -> new BaseAppTheme(Collections.singletonMap("navbar_bgd", "#000000")),
                () -> BaseSessionState.getInstance().isUserLoggedIn());
        SpacesManager.get().add(new Space(null, "home1", "Home", null, 7, null, true, null, false, null, null, null, null, null, null));
        // "sso1" differs from "home1" only by its login URL and the flag after it, which make it
        // gated.
        SpacesManager.get().add(new Space(null, "sso1", "Corp", null, 7, null, true, "https://sso.example/login", true, null, null, null, null, null, null));
        SpacesManager.get().setCurrentSpace("home1");

        // The server is never started here: it only writes files.
        StubServer server = new StubServer();
        // Registered before writeBundle so menu.pdf lands in the bundle that the PDF test opens.
        server.changeFile("sample-festival", "menu.pdf", "%PDF-1.4 menu".getBytes(StandardCharsets.UTF_8));
        File bundle = new File(GuideBundle.getGuideBundleRootPath("sample-festival", context));
        server.writeBundle("sample-festival", bundle);
        if (inviteOnly) {
            // The bundle's guide.db is patched in place and closed before anything else reads it.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(bundle, "guide.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL("UPDATE guidebook_guide SET invite_only = ? WHERE id = ?", new Object[]{1, GUIDE});
            db.close();
        }
        // Comma-separated uids tie the guide to both spaces, so space-prefixed links work for
        // either.
        GuideToSpaceRelation relation = new GuideToSpaceRelation(null, "sample-festival", "home1,sso1");
        new GuidebookDatabase(context).newAppSession().getGuideToSpaceRelationDao().insert(relation);
        SessionState.setInstance((Application) context);
        GuideSet.initialize(context, null, BroadcastReceiver.class);
        // Installed last, once the guide data and session exist.
        UriLauncher.setLauncherProvider(new AppLauncherProvider());
    }

    /** The guide set is process-wide: leave it unset for the next test. */
    public static void forgetTheGuideSet() throws Exception {
        EventBus.getDefault().unregister(GuideSet.get());
        for (String name : new String[]{"APPLICATION", "MASTER", "FILTERED_SETS"}) {
            // The fields are private; set(null, null) works because they are static.
            java.lang.reflect.Field field = GuideSet.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void tearDown() throws Exception {
        forgetTheGuideSet();
    }

    private Intent intent(String link) {
        return UriLauncher.getIntent(link, context);
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void moduleLinksOpenTheirModulesWithTheGuideTheIdAndTheQuery() throws Exception {
        setUpGuide(context, false);

        // "dataSource=None" is dropped while other query values such as sort become extras.
        Intent attendees = intent("gb://guide/101/attendees?dataSource=None&sort=name");
        assertEquals(AttendeesActivity.class.getName(), target(attendees));
        assertEquals(GUIDE, attendees.getIntExtra("guideId", 0));
        assertEquals("name", attendees.getStringExtra("sort"));
        assertFalse(attendees.hasExtra("dataSource"));
        // A link with a host before /guide resolves too; the id after pois arrives as an int
        // extra.
        assertEquals(7, intent("sydato://guides.sydato.example/guide/101/pois/7").getIntExtra("id", 0));
        // The space-prefixed form reaches the web module, which gets the bundle's name as
        // prodIdent and the id as a string.
        Intent web = intent("gb://space/home1/guide/101/web/3");
        assertEquals(WebActivity.class.getName(), target(web));
        assertEquals("sample-festival", web.getStringExtra("prodIdent"));
        assertEquals("3", web.getStringExtra("id"));
        assertEquals(InboxActivity.class.getName(), target(intent("gb://guide/101/messages")));
        assertEquals(AdminNotificationActivity.class.getName(), target(intent("gb://guide/101/admin/messages")));
        // Album ids travel as long extras.
        assertEquals(12L, intent("gb://guide/101/album/12").getLongExtra("albumId", 0));
        // A nested photo link opens the album: albumId 3 as a long and photoId "12" as a string.
        Intent photo = intent("gb://guide/101/album/3/photo/12");
        assertEquals(AlbumActivity.class.getName(), target(photo));
        assertEquals(3L, photo.getLongExtra("albumId", 0));
        assertEquals("12", photo.getStringExtra("photoId"));
        Intent event = intent("gb://guide/101/event/1001");
        assertEquals(EventDetailsActivity.class.getName(), target(event));
        assertEquals("1001", event.getStringExtra("id"));
    }

    @Test
    public void unknownModuleShowsItsToastAndOpensNothing() throws Exception {
        setUpGuide(context, false);

        // A known guide with an unknown module returns null instead of throwing, after showing the
        // toast.
        assertNull(intent("gb://guide/101/hologram"));
        assertEquals(context.getString(com.sydato.android.R.string.MOD_NOT_SUPPORTED, "the Sydato app"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pdfLinkOpensTheBundlesPdfInAViewer() throws Exception {
        setUpGuide(context, false);

        // dataSource names a file in the guide's bundle, so the viewer gets that bundle path.
        Intent pdf = intent("gb://guide/101/pdf?dataSource=menu.pdf");

        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertTrue(pdf.getDataString().endsWith("/bundles/sample-festival/menu.pdf"));
    }

    @Test
    public void webPdfThatCannotBeDownloadedShowsTheAppsMessage() throws Exception {
        setUpGuide(context, false);
        StubServer server = new StubServer();
        // Started so the download is actually attempted; /no/such.pdf fails on the server.
        server.start(0);
        try {
            // launch gives false at once; the toast follows when the download fails, hence the
            // await.
            assertFalse(UriLauncher.launch("gb://guide/101/pdf?dataSource=" + server.url() + "/no/such.pdf", context));
            FeedTestEnv.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(context.getString(com.sydato.android.R.string.MOD_NOT_SUPPORTED, "the Sydato app"), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void guideHomeLinkOpensTheGuideOrFirstTheSsoLoginOfAGatedSpace() throws Exception {
        setUpGuide(context, false);

        // A plain guide link opens the guide's container with its id.
        Intent home = intent("gb://guide/101");
        assertEquals(ContainerActivity.class.getName(), target(home));
        assertEquals(GUIDE, home.getIntExtra("guideId", 0));
        // "sso1" is gated and nobody is signed in, so the SSO splash comes first, carrying the
        // space uid.
        Intent sso = intent("gb://space/sso1/guide/101");
        assertEquals(SSOLoginSplashActivity.class.getName(), target(sso));
        assertEquals("sso1", sso.getStringExtra("spaceUid"));
    }

    @Test
    public void guideNotOnTheDeviceIsFetchedAndAnInviteOnlyGuideAsksForTheInvite() throws Exception {
        setUpGuide(context, true);

        // Guide 202 has no bundle on the device, so its details are fetched under that id.
        Intent fetch = intent("gb://guide/202/schedule");
        assertEquals(FetchGuideDetailsActivity.class.getName(), target(fetch));
        assertEquals(202, fetch.getIntExtra("guideId", 0));
        // The invite-only flag set in setUpGuide sends guide 101 to the invite screen instead of
        // the attendees.
        assertEquals(GuideInviteActivity.class.getName(), target(intent("gb://space/home1/guide/101/attendees")));
    }

    @Test
    public void malformedGuideLinkHasNoLauncher() throws Exception {
        setUpGuide(context, false);
        try {
            // "x1" is not a numeric guide id, so no launcher accepts the link.
            intent("gb://guide/x1/attendees");
            throw new AssertionError("launched");
        } catch (UriLauncher.LauncherNotFoundException expected) {
        }
    }
}

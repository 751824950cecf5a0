/*
 * Tests the tour overview in TourActivity: the details it shows, downloading missing stop audio
 * from the server before navigation starts, a retry dialog when a download fails, resume for a
 * started tour, track selection for a tour without audio, and the tour card on the card home. Each
 * test gets a fresh TourTestEnv, whose bundle directory and server are changed to set up the case.
 */
package com.sydato.android.app.activity.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.sydato.android.app.activity.tour.TourTestEnv.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.menuitem_card.MenuItemCardHomeActivity;
import com.sydato.android.controller.urilauncher.AppLauncherProvider;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.util.router.UriLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TourOverviewTest {

    private TourTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new TourTestEnv();
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void overviewShowsTheTourAndBeginDownloadsTheMissingAudioThenNavigates() throws Exception {
        // Deleting the file from the bundle leaves it missing, so Begin has to download it before
        // navigating.
        new File(env.bundle, "audio-market.mp3").delete();
        // as the guide's Tour item opens it: the guide and the tour, no space (the current one serves)
        UriLauncher.setLauncherProvider(new AppLauncherProvider());
        // The intent comes from the same link the guide's menu item uses.
        Intent intent = UriLauncher.getIntent("gb://guide/101/tour?id=1", env.app);
        TourActivity activity = Robolectric.buildActivity(TourActivity.class, intent).setup().get();

        assertEquals("Harbour Walk", text(activity, R.id.name));
        assertEquals("0.3 mi / 12 mins", text(activity, R.id.tourDuration));
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.stopList)).getChildCount());
        assertEquals("Begin tour", text(activity, R.id.beginTourLabel));

        activity.findViewById(R.id.actionButton).performClick();
        // The download runs off the main thread; the activity finishes only once it has completed.
        TourTestEnv.await(activity::isFinishing);

        // The downloaded file is as long as the server's content, "Fish market stop audio", 22
        // bytes.
        assertEquals("Fish market stop audio".length(), new File(env.bundle, "audio-market.mp3").length());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TourNavigationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(21, next.getLongExtra("trackId", 0));
    }

    @Test
    public void aFailedDownloadOffersARetry() throws Exception {
        new File(env.bundle, "audio-crane.mp3").delete();
        // The file is gone from the server too, so the download fails and the retry dialog
        // appears.
        env.server.removeFile(TourTestEnv.PID, "audio-crane.mp3");
        Intent intent = env.intent(TourActivity.class, 0);
        TourActivity activity = Robolectric.buildActivity(TourActivity.class, intent).setup().get();
        activity.findViewById(R.id.actionButton).performClick();
        TourTestEnv.await(() -> activity.getFragmentManager().findFragmentByTag("FRAGMENT_RETRY_DOWNLOAD_MEDIA_DIALOG") != null);

        // The server now holds the 4 bytes of "back", so the retry succeeds and the file ends up 4
        // bytes long.
        env.server.changeFile(TourTestEnv.PID, "audio-crane.mp3", "back".getBytes());
        DialogFragment retry = (DialogFragment) activity.getFragmentManager().findFragmentByTag("FRAGMENT_RETRY_DOWNLOAD_MEDIA_DIALOG");
        ((AlertDialog) retry.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TourTestEnv.await(activity::isFinishing);
        assertEquals(4, new File(env.bundle, "audio-crane.mp3").length());
    }

    @Test
    public void aStartedTourOffersToResumeAtTheNextStop() {
        // Position 0 for tour 1 means its first stop is done, so the popup offers to resume at
        // stop 2.
        Persistence.TOUR_PREFERENCES.get().setCurrentStopPosition(TourTestEnv.PID, 1, 0);
        // no "id": the guide's first tour
        TourActivity activity = Robolectric.buildActivity(TourActivity.class, env.intent(TourActivity.class, 0)).setup().get();
        assertEquals("Resume tour", text(activity, R.id.beginTourLabel));

        activity.findViewById(R.id.actionButton).performClick();
        Button resume = (Button) ((LinearLayout) shadowOf(env.app).getLatestPopupWindow().getContentView()).getChildAt(0);
        assertEquals("Resume at stop 2", resume.getText().toString());
        resume.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TourNavigationActivity.class.getName(), next.getComponent().getClassName());
        // The navigation intent names tour 1 in its "id" extra.
        assertEquals(1, next.getLongExtra("id", 0));
    }

    @Test
    public void aTourWithoutAudioTracksGoesThroughTrackSelectionStraightToNavigation() {
        Intent intent = env.intent(TourActivity.class, 0);
        intent.putExtra("id", "2");
        TourActivity activity = Robolectric.buildActivity(TourActivity.class, intent).setup().get();
        activity.findViewById(R.id.actionButton).performClick();

        Intent selection = shadowOf(activity).getNextStartedActivity();
        TourTrackSelectionActivity selectionActivity = Robolectric.buildActivity(TourTrackSelectionActivity.class, selection).setup().get();
        Intent next = shadowOf(selectionActivity).getNextStartedActivity();
        assertEquals(TourNavigationActivity.class.getName(), next.getComponent().getClassName());
        // A default of -1 shows the extra is really set, to 0, for a tour without audio tracks.
        assertEquals(0, next.getLongExtra("trackId", -1));
        assertTrue(selectionActivity.isFinishing());
    }

    @Test
    public void cardHomeShowsTheTourCard() {
        // Adds a menu item linking to tour 2 to the guide's database, so the card home has a tour
        // card whose subtext names the Museum Quarter tour.
        GuideSet.get().getDownloadedWithId(101).getDatabase(env.app).getSession().getGuideMenuItemDao()
                .insert(new GuideMenuItem(4002L, 101, "Tours", "gb://guide/101/tour?id=2", "tour", 4));
        MenuItemCardHomeActivity activity = Robolectric.buildActivity(MenuItemCardHomeActivity.class,
                env.intent(MenuItemCardHomeActivity.class, 0)).setup().get();

        assertEquals("Take the Museum Quarter tour.", text(activity, R.id.subtext));
    }
}

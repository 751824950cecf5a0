/*
 * Tests HomeActivity over three pieces of setup: a sample guide bundle written to disk by a
 * StubServer that is never started, a relation linking that guide to space samplespace, and a
 * SpacesManager whose current space is samplespace. Links are launched as plain view intents, so a
 * tapped guide shows up as a started activity with its link as data. The tests cover the guide
 * list, the drawer's list of spaces and switching between them, and onboarding starting only on
 * the first home launch.
 */
package com.sydato.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.onboarding.OnboardingActivity;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.spaces.view.OuterSpaceItemView;
import com.sydato.android.view.HackyDrawerLayout;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.SessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.AndroidSpaceFilePersister;
import com.sydato.persistence.spaces.DaoSpaceDbPersister;
import com.sydato.persistence.spaces.SharedPrefsCurrentSpacePersister;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

/** The home: onboarding on the first start, the current space's guides, a drawer of the spaces; a tapped guide opens through its link. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server only writes the sample bundle into the path GuideBundle gives for this guide.
        new StubServer().writeBundle("sample-festival", new File(GuideBundle.getGuideBundleRootPath("sample-festival", app)));
        SessionState.setInstance(app);
        Persistence.setApplication(app);
        // Initialized before the relation insert on the next line uses the database.
        GuidebookDatabase.initialize(app);
        // Links guide sample-festival to samplespace, the space made current below.
        new GuidebookDatabase(app).newAppSession().getGuideToSpaceRelationDao()
                .insert(new GuideToSpaceRelation(null, "sample-festival", "samplespace"));
        GuideSet.initialize(app, BaseSessionState.getInstance(), BroadcastReceiver.class);
        // The theme provider returns a fixed navbar colour, and the last argument is a supplier
        // that always returns false.
        SpacesManager.init(new AndroidSpaceFilePersister(app), new DaoSpaceDbPersister(app), new SharedPrefsCurrentSpacePersister(app),
                () -> new BaseAppTheme(Collections.singletonMap("navbar_bgd", "#1565C0")), () -> false);
        SpacesManager.get().add(new Space(null, "samplespace", "Sample Events", null, 7, null, true,
                null, false, null, null, null, null, null, null));
        SpacesManager.get().setCurrentSpace("samplespace");
        // Every link becomes an ACTION_VIEW intent carrying the link, which the tap test reads
        // back.
        FeedTestEnv.launchLinksAsViewIntents();
    }

    @Test
    public void listsTheCurrentSpacesGuidesAndOpensATappedOne() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Sample Events", ((TextView) home.findViewById(R.id.currentSpaceName)).getText().toString());
        ListView list = home.findViewById(R.id.homeGuides);
        // Only the one guide related to samplespace is listed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Harbour Music Festival", list.getAdapter().getItem(0));

        // Clears activities started during setup, such as onboarding, so the next started activity
        // is the guide's.
        shadowOf(home).clearNextStartedActivities();
        // A null view and an id of zero are enough here, because the position picks the item.
        list.performItemClick(null, 0, 0);
        assertEquals("gb://guide/101", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void theDrawerListsTheSpacesAndATappedOneBecomesCurrent() {
        // The second space is added before the activity is built, so the drawer lists two spaces.
        SpacesManager.get().add(new Space(null, "other-space", "Other Events", null, 7, null, true,
                null, false, null, null, null, null, null, null));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HackyDrawerLayout drawer = home.findViewById(R.id.homeDrawer);
        // Clicking the home menu item opens the drawer.
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Idling the main looper lets the RecyclerView lay out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView spaces = home.findViewById(R.id.homeSpaces);
        assertEquals(2, spaces.getChildCount());
        OuterSpaceItemView other = (OuterSpaceItemView) spaces.getChildAt(1);
        assertEquals("Other Events", ((TextView) other.findViewById(R.id.spaceName)).getText().toString());
        // The other space is not current, so its check mark is hidden.
        assertEquals(View.GONE, other.findViewById(R.id.spaceSelectedCheck).getVisibility());

        // Tapping a space makes it current, renames the header, shows its check mark and closes
        // the drawer. The guide list empties because no guide is related to the new space.
        other.performClick();
        assertEquals("other-space", SpacesManager.get().getCurrentSpace().getUid());
        assertEquals("Other Events", ((TextView) home.findViewById(R.id.currentSpaceName)).getText().toString());
        assertEquals(View.VISIBLE, other.findViewById(R.id.spaceSelectedCheck).getVisibility());
        assertEquals(0, ((ListView) home.findViewById(R.id.homeGuides)).getAdapter().getCount());
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void onlyTheFirstStartShowsOnboarding() {
        // Each test starts from fresh app state, so this first build counts as the first start and
        // launches onboarding.
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(OnboardingActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // The second build in the same test starts no activity at all.
        HomeActivity second = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}

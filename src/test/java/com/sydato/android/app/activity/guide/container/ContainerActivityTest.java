/*
 * Runs under BaseGuidebookApplication with a FeedTestEnv holding a space and an album. setUp sets
 * the launcher provider and registers fragment providers for the schedule, album and feed modules,
 * so menu items pointing at those activities can be shown as fragments in ContainerActivity.
 * content() advances the main looper by 300 ms before reading the fragment in R.id.content. The
 * tests pick drawer entries by child index in MenuItemsView. One pairs the guide screen with a
 * HomeActivity controller kept in the background. Another drives login from the feed through a
 * dialog, a result intent and a CurrentUserUpdatedEvent.
 */
package com.sydato.android.app.activity.guide.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.app.activity.FeedActivity;
import com.sydato.android.app.activity.guide.container.menu.MenuItemsView;
import com.sydato.android.app.activity.guide.container.menu.MenuView;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.android.controller.AlbumProvider;
import com.sydato.android.controller.FeedProvider;
import com.sydato.android.controller.urilauncher.AppLauncherProvider;
import com.sydato.android.feature.photos.album.AlbumActivity;
import com.sydato.android.feature.photos.album.AlbumFragment;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.feed.ui.FeedFragment;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.schedule.ScheduleActivity;
import com.sydato.android.schedule.ScheduleFeatureModule;
import com.sydato.android.schedule.fragment.ScheduleFragment;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;
import com.sydato.util.router.FragmentResolver;
import com.sydato.util.router.UriLauncher;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The guide screen: the drawer lists the guide's menu, a chosen item's module replaces the content,
 * back walks to the previous item; a space renamed on the server is renamed on the home beneath; a
 * guide that is not on the device is not opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class ContainerActivityTest {

    private FeedTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedTestEnv().withSpace().withAlbum();
        // what AppStateUtil.onAppCreate sets up for the guide screen
        RegisterUserManager.onAppStart(env.app);
        UriLauncher.setLauncherProvider(new AppLauncherProvider());
        // Lets a menu item targeting ScheduleActivity, AlbumActivity or FeedActivity be resolved
        // to a fragment, as the instanceof checks below expect.
        FragmentResolver.registerProvider(ScheduleActivity.class, new ScheduleFeatureModule().createFragmentProvider());
        FragmentResolver.registerProvider(AlbumActivity.class, new AlbumProvider());
        FragmentResolver.registerProvider(FeedActivity.class, new FeedProvider());
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    /**
     * idleFor advances Robolectric's clock by 300 ms, so delayed posts within that span run too,
     * not only work already queued.
     */
    private static Fragment content(ContainerActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void theDrawerMenuChoosesTheModuleOnScreen() {
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class,
                ContainerActivity.makeIntent(env.app, new GuideParams("samplespace", 101))).setup().get();
        // With no menu choice made, the guide opens on the schedule module.
        assertTrue(content(activity) instanceof ScheduleFragment);

        DrawerContainerView drawer = activity.findViewById(R.id.folder);
        drawer.openDrawer(Gravity.START);
        // The scroll view's first child holds the entries: 13 in this guide, with Feed at index 9
        // and Photos at index 12.
        MenuItemsView items = (MenuItemsView) ((MenuView) activity.findViewById(R.id.scroll_view)).getChildAt(0);
        assertEquals(13, items.getChildCount());
        assertEquals("Photos", ((TextView) items.getChildAt(12)).getText().toString());
        items.getChildAt(12).performClick();
        assertTrue(content(activity) instanceof AlbumFragment);

        // The first back closes the drawer and the second returns to the schedule. The activity
        // must not finish on either.
        activity.onBackPressed();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        activity.onBackPressed();
        assertTrue(content(activity) instanceof ScheduleFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSpaceRenamedOnTheServerIsRenamedOnTheHomeTheUserReturnsTo() throws Exception {
        // The home is set up and then left paused and stopped, as it would be underneath the guide
        // screen.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().pause().stop();
        env.server.spaceEndpoints.renameSpace("samplespace", "Harbour Events");
        ActivityController<ContainerActivity> guide = Robolectric.buildActivity(ContainerActivity.class,
                ContainerActivity.makeIntent(env.app, new GuideParams("samplespace", 101))).setup();
        // Once the guide is open, the wait ends when the current space carries the name the server
        // now holds.
        FeedTestEnv.await(() -> "Harbour Events".equals(SpacesManager.get().getCurrentSpace().getName()));

        guide.pause().stop().destroy();
        // restart() then resume() brings the home back to the front without a fresh setup, and it
        // must show the new name.
        home.restart().resume();
        assertEquals("Harbour Events", ((TextView) home.get().findViewById(R.id.currentSpaceName)).getText().toString());
        home.pause().stop().destroy();
    }

    @Test
    public void loggingInFromTheFeedReturnsToTheRebuiltFeed() {
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class,
                ContainerActivity.makeIntent(env.app, new GuideParams("samplespace", 101))).setup().get();
        // Lets the first module settle before the drawer is opened.
        content(activity);
        ((DrawerContainerView) activity.findViewById(R.id.folder)).openDrawer(Gravity.START);
        MenuItemsView items = (MenuItemsView) ((MenuView) activity.findViewById(R.id.scroll_view)).getChildAt(0);
        assertEquals("Feed", ((TextView) items.getChildAt(9)).getText().toString());
        items.getChildAt(9).performClick();
        Fragment feed = content(activity);
        assertTrue(feed instanceof FeedFragment);

        // The user is not yet signed in, so the click shows a dialog whose positive button leads
        // to SignUpForkActivity started for a result.
        activity.findViewById(R.id.createPostFabButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the posted work that starts the login activity before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignUpForkActivity.class.getName(), login.intent.getComponent().getClassName());

        // the login signs the user in (the guide screen rebuilds its module) and then returns OK
        env.signIn();
        // The event makes the screen rebuild its module, so a new FeedFragment replaces the one
        // captured earlier.
        EventBus.getDefault().post(new CurrentUserUpdatedEvent());
        Fragment rebuilt = content(activity);
        assertTrue(rebuilt instanceof FeedFragment && rebuilt != feed);
        // RESULT_OK is delivered after the rebuild and must leave the rebuilt fragment in place
        // and still added.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertTrue(content(activity) == rebuilt && rebuilt.isAdded());
    }

    @Test
    public void aGuideNotOnTheDeviceIsNotOpened() {
        // Guide 999 is not in the environment, so create() alone is enough for the activity to
        // finish and show the launch-failure toast.
        Intent intent = ContainerActivity.makeIntent(env.app, new GuideParams("samplespace", 999));
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(env.app.getString(R.string.GUIDE_LAUNCH_FAIL), ShadowToast.getTextOfLatestToast());
    }
}

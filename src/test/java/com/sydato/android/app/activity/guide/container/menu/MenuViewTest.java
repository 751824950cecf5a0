/*
 * Robolectric tests of a guide's menu: one renders a MenuView inside a GuideActivity and taps an
 * item, the other walks back through MenuItemsPersistence's history. Setup writes the
 * sample-festival bundle to disk from a StubServer, binds Persistence to the application and
 * initializes GuideSet. Teardown clears that guide's scope, unregisters the GuideSet instance from
 * the default EventBus and nulls three static fields of GuideSet by reflection, so the next test
 * starts without a leftover guide set.
 */
package com.sydato.android.app.activity.guide.container.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.widget.TextView;

import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.stubserver.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MenuViewTest {

    private Application app;

    @Before
    public void putTheSampleGuideOnTheDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The bundle is written into the guide bundle root first, so it is in place when
        // persistence and GuideSet are set up on the following lines.
        new StubServer().writeBundle("sample-festival", new File(GuideBundle.getGuideBundleRootPath("sample-festival", app)));
        Persistence.setApplication(app);
        GuideSet.initialize(app, null, BroadcastReceiver.class);
    }

    @After
    public void forgetTheGuideSet() throws Exception {
        Persistence.clearGuideScope("sample-festival");
        EventBus.getDefault().unregister(GuideSet.get());
        // These statics live for the whole JVM run; without setting them back to null, the next
        // test's GuideSet.initialize would meet the previous test's state.
        for (String name : new String[]{"APPLICATION", "MASTER", "FILTERED_SETS"}) {
            java.lang.reflect.Field field = GuideSet.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void listsTheGuideMenuItemsAndReportsTheTappedOne() {
        Intent intent = new Intent(app, GuideActivity.class);
        new GuideParams("samplespace", 101).setAsExtras(intent);
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        MenuView menuView = new MenuView(activity, null);
        // A one-element array, because the lambda may only capture effectively final locals; it
        // stays 0 until the listener reports an id.
        long[] clicked = {0};
        menuView.setItemListener(itemId -> clicked[0] = itemId);
        activity.setContentView(menuView);

        // MenuView is expected to hold its MenuItemsView as child 0; the cast fails if the layout
        // changes.
        MenuItemsView items = (MenuItemsView) menuView.getChildAt(0);
        assertEquals(12, items.getChildCount());
        assertEquals("Schedule", ((TextView) items.getChildAt(0)).getText().toString());
        assertEquals("Welcome", ((TextView) items.getChildAt(2)).getText().toString());
        // The first item, Schedule, is the one marked selected when the menu opens.
        assertTrue(items.getChildAt(0).isSelected());

        items.getChildAt(1).performClick();
        // Item 1, between Schedule and Welcome, reports id 3002.
        assertEquals(3002, clicked[0]);
    }

    @Test
    public void previousItemWalksBackToTheHomeItem() {
        MenuItemsPersistence menu = Persistence.MENU_ITEMS_PERSISTENCE.get(101);
        // Two moves leave a history of home, 3002, 3003: going back gives 3002, then the home id,
        // and a third step returns false because nothing lies before home.
        menu.setCurrentItem(3002);
        menu.setCurrentItem(3003);

        assertTrue(menu.previousItem());
        assertEquals(3002L, (long) menu.getCurrentItem().getId());
        assertTrue(menu.previousItem());
        assertEquals(menu.getHomeId(), (long) menu.getCurrentItem().getId());
        assertFalse(menu.previousItem());
    }
}

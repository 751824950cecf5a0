/*
 * Tests FragmentResolver on top of UriLauncher. The launcher provider is replaced by one that
 * returns a TestLauncher, which sends "map:" links to MapActivity with a "mapId" extra and
 * everything else to WebActivity. Only MapActivity gets a fragment provider, so only map links can
 * be resolved. Resolving a map link gives a fragment whose arguments hold the intent's extras plus
 * the guide id and title passed to resolve.
 */
package com.sydato.util.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.sydato.module_common.GuideParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentResolverTest {

    /**
     * Empty activities that serve only as intent targets and as the key for the fragment provider.
     */
    public static class MapActivity extends Activity {
    }

    public static class WebActivity extends Activity {
    }

    /**
     * "map:..." opens MapActivity with a "mapId" extra, anything else WebActivity.
     */
    private static class TestLauncher extends UriLauncher<String> {
        TestLauncher(String uriString) {
            super(uriString);
        }

        @Override
        protected void validateInternal(String uriString, Context context) {
        }

        @Override
        protected Intent getLaunchIntent(String uriString, Context context) {
            if (uriString.startsWith("map:")) {
                return new Intent(context, MapActivity.class).putExtra("mapId", 5);
            }
            return new Intent(context, WebActivity.class);
        }

        @Override
        protected String parseLaunchObject(String uriString, Context context) {
            return uriString;
        }
    }

    @Test
    public void linkOpensTheFragmentOfItsActivityWithTheIntentExtrasAndTheGuide() {
        Application app = RuntimeEnvironment.getApplication();
        UriLauncher.setLauncherProvider((url, context) -> new UriLauncher[] {new TestLauncher(url)});
        FragmentResolver.registerProvider(MapActivity.class, args -> new Fragment());

        Fragment fragment = FragmentResolver.resolve("map:1", app, 12, "Maps");

        // "web:1" leads to WebActivity, which has no fragment provider, so it cannot be resolved.
        assertFalse(FragmentResolver.canResolve("web:1", app));
        assertTrue(FragmentResolver.canResolve("map:1", app));
        // The 5 is the "mapId" extra that TestLauncher put on the intent.
        assertEquals(5, fragment.getArguments().getInt("mapId"));
        assertEquals(12, new GuideParams(fragment.getArguments()).getGuideId());
        assertEquals("Maps", fragment.getArguments().getString(FragmentResolver.KEY_TITLE));
    }
}

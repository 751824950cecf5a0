/*
 * Drives the map screen of guide 101. The spinner lists the maps by rank. Tapping a place selects
 * it, and it opens through a stubbed link launcher. A search result switches map and region, and
 * the shown map can be shared. The class replaces Robolectric's AbsSpinner shadow through @Config.
 * tearDown resets the launcher provider before closing the environment, so no later test inherits
 * the stub.
 */
package com.sydato.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.view.MapSearchView;
import com.sydato.android.view.MapSpinner;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.MapPreferences;
import com.sydato.util.router.UriLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapContainerFragmentTest.PlainAbsSpinner.class)
public class MapContainerFragmentTest {

    /** Robolectric's own AbsSpinner shadow reports a setSelection at once and again after layout; a device reports it once. */
    @Implements(AbsSpinner.class)
    public static class PlainAbsSpinner extends ShadowAdapterView<SpinnerAdapter> {
    }

    private FeedTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedTestEnv();
    }

    @After
    public void tearDown() throws Exception {
        UriLauncher.setLauncherProvider(null);
        env.close();
    }

    private static String text(MapActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMapsByRankSelectsRegionsAndPinsASearchResult() throws Exception {
        Intent intent = new Intent(env.app, MapActivity.class);
        new GuideParams(101).setAsExtras(intent);
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // An extra idle runs work still posted after setup before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        Spinner spinner = activity.findViewById(R.id.spinner);
        assertEquals("Festival Grounds", ((MapSpinner.MapSpinnerItem) spinner.getItemAtPosition(0)).getName());
        assertEquals("Food Hall", ((MapSpinner.MapSpinnerItem) spinner.getItemAtPosition(1)).getName());
        // The fragment's root view; clicking its child 1 selects the single place, Quay Stage.
        ViewGroup map = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0);
        assertEquals("1 place on this map: tap it to select it", text(activity, R.id.selection_text));

        map.getChildAt(1).performClick();
        assertEquals("Quay Stage", text(activity, R.id.selection_text));
        // The provider returns one launcher that accepts any link and turns it into a plain VIEW
        // intent. The selected place's link therefore shows up as the next started activity.
        UriLauncher.setLauncherProvider((url, context) -> new UriLauncher[]{new UriLauncher<String>(url) {
            @Override protected void validateInternal(String uri, Context c) {}
            @Override protected String parseLaunchObject(String uri, Context c) { return uri; }
            @Override protected Intent getLaunchIntent(String uri, Context c) { return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)); }
        }});
        activity.findViewById(R.id.selection_view).performClick();
        assertEquals("gb://guide/101/poi/2001", shadowOf(activity).getNextStartedActivity().getDataString());
        // Back clears the selection instead of leaving, so the hint text returns.
        activity.onBackPressed();
        assertEquals("1 place on this map: tap it to select it", text(activity, R.id.selection_text));

        shadowOf(activity).clickMenuItem(R.id.search_map);
        AutoCompleteTextView search = ((MapSearchView) activity.getSupportActionBar().getCustomView()).findViewById(R.id.search_text);
        assertEquals(0, GoogleMapsFragmentTest.search(search, "zzz"));
        // "food" matches two results, one of them "Food Court".
        assertEquals(2, GoogleMapsFragmentTest.search(search, "food"));
        GoogleMapsFragmentTest.tapResult(search, "Food Court");
        // A second of looper time lets the delayed work after the tap run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The tap moves the spinner to its second map, Food Hall, and saves that map, 6001, as the
        // guide's map preference.
        assertEquals(1, spinner.getSelectedItemPosition());
        assertEquals("Food Hall", text(activity, R.id.selection_text));
        assertEquals(6001L, new MapPreferences(101, env.app).getMapPreference());
        // After the place link, the next started activity carries map id 6001 and location 5002.
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(6001L, again.getLongExtra("id", -1));
        assertEquals(5002, again.getIntExtra("locationId", -1));

        shadowOf(activity).clickMenuItem(R.id.share);
        // The started intent wraps the share intent in EXTRA_INTENT; its text ends with the shown
        // map's path.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/guide/101/map/6001/"));
    }

}

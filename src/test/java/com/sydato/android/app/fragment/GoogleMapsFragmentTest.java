/*
 * Drives the Google map screen for guide 101 of the feed test environment. With location off, it
 * prompts for the location settings. It places one marker per located item, searches them and
 * hands one to an outside maps app. search and tapResult are static so the other map test can
 * reuse them on its own search box. Each test gets a fresh FeedTestEnv, which tearDown closes.
 */
package com.sydato.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.sydato.android.R;
import com.sydato.android.app.activity.GoogleMapsActivity;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.view.GoogleMapSearchView;
import com.sydato.module_common.GuideParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleMapsFragmentTest {

    /** Types into a search box and waits for its drop-down to be filtered. */
    static int search(AutoCompleteTextView text, String term) throws Exception {
        text.setText(term);
        // the drop-down starts with every result; "zz..." terms wait for none, others for some
        for (int i = 0; i < 100 && text.getAdapter().getCount() != 0 == term.startsWith("zz"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return text.getAdapter().getCount();
    }

    /** A tap on a result in the search box's drop-down. */
    static void tapResult(AutoCompleteTextView text, String name) {
        // A detached ListView over the box's own adapter gives the drop-down's items and positions
        // without opening it.
        ListView dropDown = new ListView(text.getContext());
        dropDown.setAdapter(text.getAdapter());
        int i = 0;
        // i has no bound, so name must be among the results.
        while (!dropDown.getItemAtPosition(i).toString().equals(name)) {
            i++;
        }
        // Position and id are both passed as i.
        text.getOnItemClickListener().onItemClick(dropDown, null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FeedTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedTestEnv();
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void showsTheLocatedSessionsAndPlacesSearchesThemAndOpensOneInMaps() throws Exception {
        LocationManager locationManager = (LocationManager) env.app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the activity shows the prompt that is read below.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Intent intent = new Intent(env.app, GoogleMapsActivity.class);
        new GuideParams(101).setAsExtras(intent);
        GoogleMapsActivity activity = Robolectric.buildActivity(GoogleMapsActivity.class, intent).setup().get();

        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming the prompt opens the location settings screen.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (Marker marker : map[0].getMarkers()) {
            titles.add(marker.getTitle());
        }
        // Titles come in marker order: one located session, then one place.
        assertEquals(List.of("Jazz on the Pier", "Food Court"), titles);

        shadowOf(activity).clickMenuItem(R.id.search_map);
        GoogleMapSearchView searchView = (GoogleMapSearchView) activity.getSupportActionBar().getCustomView();
        AutoCompleteTextView text = searchView.findViewById(R.id.search_text);
        assertEquals(0, search(text, "zzz"));
        assertEquals(1, search(text, "pier"));
        tapResult(text, "Jazz on the Pier");
        // A tapped result closes the search view, opens its marker's info window and centers the
        // camera on that marker.
        assertTrue(!searchView.isOpen() && map[0].getMarkers().get(0).isInfoWindowShown());
        assertEquals(map[0].getMarkers().get(0).getPosition(), map[0].getCameraPosition().target);

        shadowOf(activity).clickMenuItem(R.id.show_native_map);
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The geo URI carries the coordinates twice, and the title with its spaces encoded as %20.
        assertEquals("geo:52.3791,4.9003?q=52.3791,4.9003(Jazz%20on%20the%20Pier)", maps.getDataString());
    }
}

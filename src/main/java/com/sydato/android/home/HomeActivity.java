/*
 * Hosts the home screen: a list of the current space's guide names, a drawer of spaces and a
 * search button. guides and the list adapter are filled together so that an item's position
 * indexes its Guide. Both are rebuilt on each start and whenever a SpaceChangedEvent arrives, with
 * EventBus registration held from onStart to onStop. Onboarding is started for a result, and a
 * scan result is launched as an activity.
 */
package com.sydato.android.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.onboarding.OnboardingActivity;
import com.sydato.android.home.search.OnboardingSearchActivity;
import com.sydato.android.home.util.GBActionBarDrawerToggle;
import com.sydato.android.spaces.SpaceDrawerCloseEvent;
import com.sydato.android.spaces.view.OuterSpaceItemView;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.view.HackyDrawerLayout;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.persistence.Space;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.util.router.UriLauncher;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The app's start: the guides downloaded in the current space, and a drawer of the spaces on the
 * device headed by the current one. A tapped guide opens through its guide link; search finds
 * other spaces. The first start shows onboarding.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Intent extra keys set by makeIntent.
     */
    public static final String EXTRA_SPACE_UID = "spaceUid";
    public static final String EXTRA_PAGE = "page";
    private static final int REQUEST_ONBOARDING = 1;

    /**
     * Kept in the same order as adapter's names; the item click reads guides at the clicked
     * position.
     */
    private final List<Guide> guides = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private final BindableAdapter<Space, OuterSpaceItemView> spacesAdapter = new BindableAdapter<>(R.layout.view_outer_space_item);
    private HackyDrawerLayout drawer;
    private GBActionBarDrawerToggle drawerToggle;

    /**
     * Builds an intent for this activity carrying the space uid; the second form adds a page as
     * well.
     */
    public static Intent makeIntent(Context context, String spaceUid) {
        return new Intent(context, HomeActivity.class).putExtra(EXTRA_SPACE_UID, spaceUid);
    }

    public static Intent makeIntent(Context context, String spaceUid, String page) {
        return makeIntent(context, spaceUid).putExtra(EXTRA_PAGE, page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.homeGuides);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                UriLauncher.launch("gb://guide/" + guides.get(position).getGuideId(), this));
        findViewById(R.id.homeSearch).setOnClickListener(v -> OnboardingSearchActivity.start(this));
        ((RecyclerView) findViewById(R.id.homeSpaces)).setAdapter(spacesAdapter);
        drawer = findViewById(R.id.homeDrawer);
        drawerToggle = new GBActionBarDrawerToggle(this, drawer);
        // The toggle receives the drawer's callbacks; onOptionsItemSelected later hands it
        // home-button taps.
        drawer.setListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Checking savedInstanceState keeps a re-created activity, such as after rotation, from
        // starting onboarding a second time.
        if (savedInstanceState == null && AppStateUtil.shouldShowOnboarding(this)) {
            OnboardingActivity.startForResult(this, REQUEST_ONBOARDING);
        }
    }

    /**
     * Onboarding opens the passphrase and search screens itself and skip just comes back here; a
     * scanned code comes back as the intent to start.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan result with an intent starts anything; other results, or a missing intent,
        // do nothing.
        if (requestCode == REQUEST_ONBOARDING && resultCode == OnboardingActivity.RESULT_SCAN && data != null) {
            startActivity(data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here pairs with unregistering in onStop, so events arrive only while the
        // screen is visible.
        EventBus.getDefault().register(this);
        // Guides and spaces are reloaded on each start, so changes made on other screens show on
        // return.
        showGuides();
        spacesAdapter.setItems(SpacesManager.get().getSpaces());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets first chance at the item, so the home button opens or closes the drawer.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * A space change rebuilds the guide list; the spaces drawer is refreshed only in onStart.
     */
    public void onEventMainThread(SpaceChangedEvent event) {
        showGuides();
    }

    public void onEventMainThread(SpaceDrawerCloseEvent event) {
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * The guides of the current space: every caller opens the home on the current space.
     */
    private void showGuides() {
        // Both lists are cleared together so positions stay aligned.
        guides.clear();
        adapter.clear();
        for (Guide guide : GuideSet.forSpace(SpacesManager.get().getCurrentSpace().getUid())) {
            guides.add(guide);
            adapter.add(guide.getName());
        }
        // The empty view shows only when the current space has no guides.
        findViewById(R.id.homeEmpty).setVisibility(guides.isEmpty() ? View.VISIBLE : View.GONE);
    }
}

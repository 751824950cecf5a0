/*
 * Sets up and controls a map screen for one guide. It holds a spinner of the guide's maps ordered
 * by rank, a region selection panel, and an action bar with a home button that can host a map
 * search view. Choosing a map in the spinner reaches the optional Listener as a GuideMap, and
 * clicking a region selection opens it for this guide's id. openSearch installs the search layout
 * as the action bar's custom view and opens it, and closing the search hides that custom view
 * again.
 */
package com.sydato.android.view;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.sydato.android.R;
import com.sydato.android.model.RegionSelection;
import com.sydato.android.view.MapSpinner.MapSpinnerItem;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideMap;
import com.sydato.persistence.guide.GuideMapDao;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.ActionBarUtil;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class MapActivityView {
    private final AppCompatActivity activity;
    private final Context context;
    private final DaoSession session;
    private final GuideMapDao mapDao;
    private final MapSpinner mapSpinner;
    private final SelectionView selectionView;
    private final Guide guide;
    private final int guideId;

    private ActionBar actionBar;
    private Listener listener;
    private MapSearchView searchView;

    public interface Listener {
        void onMapSelected(GuideMap guideMap);
    }

    public MapActivityView(View view, Guide guide, AppCompatActivity activity) {
        GuideDatabase database = guide.getDatabase(activity);
        this.activity = activity;
        this.context = activity;
        // session and mapDao must be set before the spinner is built, since initMapSpinner queries
        // mapDao. guideId is read only when a region is clicked, so assigning it last is enough.
        this.session = database.getSession();
        this.mapDao = session.getGuideMapDao();
        this.mapSpinner = initMapSpinner(view);
        this.selectionView = initSelectionView(view);
        this.guide = guide;
        this.guideId = guide.getGuideId();

        initSearchViewAndBar();
    }

    private boolean hasListener() {
        return listener != null;
    }

    private ActionBar initActionBar(AppCompatActivity activity) {
        return activity.getSupportActionBar();
    }

    private MapSpinner initMapSpinner(View view) {
        View spinnerContainer = view.findViewById(R.id.spinner_container);
        AppCompatSpinner spinner = (AppCompatSpinner) spinnerContainer.findViewById(R.id.spinner);
        MapSpinner mapSpinner = new MapSpinner(spinner);
        mapSpinner.setListener(spinnerListener);

        // All maps are loaded once, at construction, in ascending rank order, and that order
        // becomes the spinner order.
        QueryBuilder<GuideMap> queryBuilder = mapDao.queryBuilder();
        queryBuilder.orderAsc(GuideMapDao.Properties.Rank);
        List<GuideMap> maps = queryBuilder.list();
        for (GuideMap map : maps) {
            mapSpinner.addItem(new MapSpinnerItem(map));
        }
        return mapSpinner;
    }

    private MapSearchView initSearchView(Guide guide, GuideDatabase database) {
        // The action bar's custom view must already be the search layout, whose root must be a
        // MapSearchView; openSearch sets it just before this call.
        MapSearchView view = (MapSearchView)actionBar.getCustomView();
        // Kept hidden while the view is wired; openSearch turns custom display on afterwards.
        actionBar.setDisplayShowCustomEnabled(false);
        view.setGuide(guide);
        view.setDatabase(database);
        view.setListener(searchListener);
        return view;
    }

    private void initSearchViewAndBar() {
        // Fetched again on each openSearch, so actionBar holds the activity's current support
        // action bar before the custom view is set.
        this.actionBar = initActionBar(activity);

        ActionBarUtil.setHomeButton(context, actionBar);
    }

    private SelectionView initSelectionView(View view) {
        SelectionView selectionView = new SelectionView(view.findViewById(R.id.selection_view));
        selectionView.setListener(selectionListener);
        return selectionView;
    }

    /**
     * Returns true only when an open search view was closed; returns false when search was never
     * opened or is already closed.
     */
    public boolean closeSearch() {
        if (searchView != null && searchView.isOpen()) {
            searchView.close();
            return true;
        }
        return false;
    }

    public void hideSelection() {
        selectionView.hide();
    }

    public void openSearch() {
        initSearchViewAndBar();
        actionBar.setCustomView(R.layout.view_map_search);
        searchView = initSearchView(guide, guide.getDatabase(activity));

        actionBar.setDisplayShowCustomEnabled(true);
        searchView.open();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setRegionCount(int count) {
        selectionView.setRegionCount(count);

        // Example: a count of 3 shows the no-selection prompt, while 0 hides the panel.
        if (count > 0) {
            showNoSelection();
        } else {
            hideSelection();
        }
    }

    public void setSelection(RegionSelection selection) {
        selectionView.setSelection(selection);
    }

    public void setSpinnerItem(MapSpinner.MapSpinnerItem item) {
        mapSpinner.setSelectedItem(item);
    }

    public void showNoSelection() {
        selectionView.showNoSelection();
    }

    public void showSelection() {
        selectionView.show();
    }

    private final HeaderSpinner.Listener<MapSpinnerItem> spinnerListener = new HeaderSpinner.Listener<MapSpinnerItem>() {
        @Override public void onItemClicked(MapSpinnerItem item) {
            if (hasListener()) {
                // The spinner item is unwrapped to its GuideMap; with no listener set, the choice
                // is ignored.
                listener.onMapSelected(item.getMap());
            }
        }
    };

    private final BaseMapSearchView.Listener searchListener = new BaseMapSearchView.Listener() {
        @Override public void onClose() {
            // Hides the custom search view on close; the next openSearch sets it up again.
            actionBar.setDisplayShowCustomEnabled(false);
        }
        @Override public void onOpen() {
        }
    };

    private final SelectionView.Listener selectionListener = new SelectionView.Listener() {
        @Override public void onClick(RegionSelection regionSelection) {
            regionSelection.open(guideId, context);
        }
    };
}

package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.controller.PoisModeCallback;
import com.sydato.android.thread.RecursiveLooper;
import com.sydato.android.view.PoisFragmentView;
import com.sydato.android.view.PoisGridFragmentView;
import com.sydato.android.view.PoisListFragmentView;
import com.sydato.android.view.adapter.PoiAdapter;
import com.sydato.android.view.adapter.PoiGridAdapter;
import com.sydato.android.view.adapter.PoiListAdapter;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.PoiQuery;
import com.sydato.persistence.TodoAsync;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageListener;
import com.sydato.sync.messaging.MessageManager;
import com.sydato.ui.util.ActionBarFilter;

import java.util.ArrayList;
import java.util.List;

public class PoisFragment extends CheckableFragment<PoiAdapter, PoisModeCallback> implements ActionBarFilter.Listener, MessageListener {

    private PoiAdapter adapter;
    private PoisFragmentView fragmentView;
    private MessageManager messageManager;
    private DaoSession daoSession;
    private ActionBarFilter filter;
    /**
     * Gate for onMessage. It is false from registration until the RecursiveLooper runnable sets it
     * back to true.
     */
    private boolean loadData = true;

    /**
     * Argument key and its two values. A missing value, or any value other than "grid", selects
     * the list layout.
     */
    public static final String KEY_MODE = "mode";
    public static final String MODE_GRID = "grid";
    public static final String MODE_LIST = "list";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter is built in onCreate so it exists before onCreateOptionsMenu and before any
        // filter() callback.
        filter = new ActionBarFilter(getContext(), R.string.SEARCH_HINT);
        filter.setListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        filter.onCreateOptionsMenu(menu, inflater);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (isGridMode()) {
            view = inflater.inflate(R.layout.fragment_pois_grid, container, false);
            fragmentView = new PoisGridFragmentView(view, this);
        } else {
            view = inflater.inflate(R.layout.fragment_pois_list, container, false);
            fragmentView = new PoisListFragmentView(view, this);
        }

        if (hasTheme()) {
            view.setBackgroundColor(getCurrentTheme().get(ThemeColor.APP_BGD));
        }

        // The session is kept across view re-creation and is only opened when none exists yet.
        if (daoSession == null) {
            daoSession = new GuidebookDatabase(getActivity()).newAppSession();
        }
        return view;
    }

    public void addSelectedItemsFromTodo() {
        List<Long> poiIds = new ArrayList<>();
        poiIds.addAll(adapter.getCheckedPois());
        List<Long> addedPoiIds = new ArrayList<>();
        for (Long id : poiIds) {
            if (!adapter.isTodoAdded(id)) {
                adapter.addPoiIdToTodoSet(id);
                addedPoiIds.add(id);
            }
        }
        adapter.notifyDataSetChanged();
        new TodoAsync.Add(getContext(), addedPoiIds, daoSession, getGuide(), BaseSessionState.getInstance()).execute();
    }

    @Override
    public PoiAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void filter(String query) {
        // The search can arrive before the first onResume has created the adapter; it is ignored
        // then.
        if (adapter != null) {
            adapter.search(query);
            if (fragmentView != null) {
                fragmentView.showNoResults(adapter.getCount() == 0);
            }
        }
    }

    @Override
    public void onItemClickWithNoActionMode(int position) {
        startPoiActivity(position);
    }

    @Override
    public void onMessage() {
        if (loadData) {
            loadData();
        }
    }

    public void removeSelectedItemsFromTodo() {
        List<Long> poiIds = new ArrayList<>();
        poiIds.addAll(adapter.getCheckedPois());
        List<Long> removedPoiIds = new ArrayList<>();
        for (Long id : poiIds) {
            if (adapter.isTodoAdded(id)) {
                adapter.removePoiIdFromTodoSet(id);
                removedPoiIds.add(id);
            }
        }
        adapter.notifyDataSetChanged();
        new TodoAsync.Remove(getContext(), removedPoiIds, daoSession, getGuide().getGuideId(), BaseSessionState.getInstance()).execute();
    }

    /**
     * With an existing adapter, the possibly new view is bound to it first and loadData then
     * refreshes it. Without one, loadData creates it and calls finishSetUp itself, so the views
     * are set up exactly once per resume.
     */
    private void finishSetUpOrLoadDB() {
        if (adapter != null) {
            finishSetUp();
        }
        loadData();
    }

    private String getMode() {
        return this.getArguments().getString(KEY_MODE);
    }

    private boolean isGridMode() {
        // An empty or null mode gives false, which selects list mode.
        return !TextUtils.isEmpty(getMode()) && getMode().equals(MODE_GRID);
    }

    private void loadData() {
        if (adapter == null) {

            // "category" may be null, and "alphabetical" defaults to false. The last argument says
            // whether the global guide database has POI category rank data.
            PoiQuery query = new PoiQuery(getArguments().getString("category"), getArguments().getBoolean("alphabetical", false), GlobalsUtil.GUIDE.getDatabase(getContext()).queryGuidePoiCategoryRankExists());

            if (isGridMode()) {
                adapter = new PoiGridAdapter(getActivity(), String.valueOf(getGuide().getGuideId()), getGuide().getDatabase(getActivity()), query, getGuide().getBundle(), this);
            } else {
                adapter = new PoiListAdapter(getActivity(), String.valueOf(getGuide().getGuideId()), getGuide().getDatabase(getActivity()), query, getGuide().getBundle(), this);
            }
            finishSetUp();
        } else {
            // Refreshing with the current filter text keeps an active search applied after a
            // reload.
            adapter.refresh(filter.getFilter());
        }
    }

    private void registerToMessageManager() {
        if (messageManager == null) {
            messageManager = new BroadcastMessageManager(getActivity());
        }
        // Cleared before the listeners are added, so messages delivered during registration do not
        // start a reload.
        loadData = false;
        messageManager.registerListener("ITEM", this);
        messageManager.registerListener("CONTENT", this);
        messageManager.registerListener("RANK", this);
        messageManager.registerListener("LIST", this);
        messageManager.registerListener("DETAILS", this);
        setLoadDataToTrue();
    }

    private void setLoadDataToTrue() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                loadData = true;
            }
        };
        // Hands the runnable that re-enables loadData to a RecursiveLooper on the main looper, run
        // with a count of 2.
        RecursiveLooper looper = new RecursiveLooper(Looper.getMainLooper(), runnable);
        looper.loop(2);
    }

    private void startPoiActivity(int position) {
        // The adapter's item id at the clicked position is passed as the POI id, together with the
        // category argument.
        startActivity(PoiActivity.getIntent(getActivity(), getGuide().getGuideId(), adapter.getItemId(position), getArguments().getString("category")));
    }

    /**
     * Removes the same five channels registered in onResume, so no reload runs while the fragment
     * is paused.
     */
    private void unregisterToMessageManager() {
        messageManager.unregisterListener("ITEM", this);
        messageManager.unregisterListener("CONTENT", this);
        messageManager.unregisterListener("RANK", this);
        messageManager.unregisterListener("LIST", this);
        messageManager.unregisterListener("DETAILS", this);
    }

    /**
     * Binds the adapter to the current views and then restores any action mode that was active.
     */
    public void finishSetUp() {
        fragmentView.setUpViewsAfterLoading(adapter);
        retainActionMode();
    }

    @Override
    protected PoisModeCallback createCallback() {
        return new PoisModeCallback(this, adapter, getGuide().getProductIdentifier());
    }

    @Override
    public void collapse() {
    }

    @Override
    public void expand() {

    }

    @Override
    public void onPause() {
        unregisterToMessageManager();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Loads or re-binds data before registering, so a broadcast cannot start a second load
        // while the first is being set up.
        super.onResume();
        finishSetUpOrLoadDB();
        registerToMessageManager();
    }
}

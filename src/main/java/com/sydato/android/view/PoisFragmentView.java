/*
 * Base for the view layer of a points-of-interest screen, whose subclasses provide the concrete
 * list widget. It toggles the progress bar and the empty message. After loading it attaches the
 * adapter and click handlers, which hand taps to the owning fragment; the fragment then decides
 * between opening an item and toggling it in action mode.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydato.android.app.fragment.PoisFragment;
import com.sydato.android.view.adapter.PoiAdapter;
import com.sydato.apps.viccc.android.R;

public abstract class PoisFragmentView {

    private final TextView noResultsView;
    private final ProgressBar progressBar;
    private final PoisFragment poisFragment;

    public PoisFragmentView(View view, PoisFragment poisFragment) {
        noResultsView = (TextView) view.findViewById(R.id.empty);
        progressBar = (ProgressBar) view.findViewById(com.sydato.android.R.id.loadingPoisFragment);
        this.poisFragment = poisFragment;
    }

    protected abstract AbsListView getAbsListView();

    public abstract void setListAdapter(ListAdapter adapter);

    /**
     * Can run after each load: the adapter and both listeners are set only when missing. The
     * progress bar is hidden every time, and the empty message shows exactly when the adapter has
     * zero items.
     */
    public void setUpViewsAfterLoading(PoiAdapter mAdapter) {
        showProgressBar(false);
        showNoResults(mAdapter.getCount() == 0);

        if (getAbsListView().getAdapter() == null) {
            setListAdapter(mAdapter);
        }

        if (getAbsListView().getOnItemClickListener() == null) {
            getAbsListView().setOnItemClickListener(new ItemClickListener());
        }

        if (getAbsListView().getOnItemLongClickListener() == null) {
            getAbsListView().setOnItemLongClickListener(new ItemLongClickListener());
        }
    }

    public void showNoResults(boolean toShow) {
        if (toShow) {
            noResultsView.setVisibility(View.VISIBLE);
        } else {
            noResultsView.setVisibility(View.GONE);
        }
    }

    public void showProgressBar(boolean toShow) {
        if (toShow) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    protected class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Consumes the long press only when no action mode is running, the item allows to-dos,
            // and the fragment checks the item and starts the mode. The && chain stops at the
            // first false, so once a mode is active the item is neither looked up nor checked.
            return poisFragment.getActionMode() == null &&
                    poisFragment.getAdapter().getItem(position).isCanAddTodo() &&
                    poisFragment.checkItemThenStartActionMode(position);
        }
    }

    protected class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            poisFragment.actionModeAwareClickLogic(position);
        }
    }
}

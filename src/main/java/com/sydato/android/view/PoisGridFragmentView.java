/*
 * Grid form of the points-of-interest screen: it finds the poisGrid view and hands it to
 * PoisFragmentView both as its AbsListView and as the target of setListAdapter.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.sydato.android.R;
import com.sydato.android.app.fragment.PoisFragment;

public class PoisGridFragmentView extends PoisFragmentView {

    private final GridView gridView;

    public PoisGridFragmentView(View view, PoisFragment poisFragment) {
        super(view, poisFragment);
        // Set only after super returns, so getAbsListView returns null if it is called from
        // PoisFragmentView's constructor.
        gridView = (GridView) view.findViewById(R.id.poisGrid);
    }

    @Override
    protected AbsListView getAbsListView() {
        return gridView;
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        gridView.setAdapter(adapter);
    }
}

/*
 * List form of the points-of-interest screen: it finds the poisList view and hands it to
 * PoisFragmentView both as its AbsListView and as the target of setListAdapter.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sydato.android.R;
import com.sydato.android.app.fragment.PoisFragment;

public class PoisListFragmentView extends PoisFragmentView {

    private final ListView listView;

    public PoisListFragmentView(View view, PoisFragment poisFragment) {
        super(view, poisFragment);
        // Set only after super returns, so getAbsListView returns null if it is called from
        // PoisFragmentView's constructor.
        listView = (ListView) view.findViewById(R.id.poisList);
    }

    @Override
    protected AbsListView getAbsListView() {
        return listView;
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }
}

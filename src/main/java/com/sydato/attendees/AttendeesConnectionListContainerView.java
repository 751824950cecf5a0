/*
 * Hosts the connections RecyclerView together with an alphabet fast scroller and a keyline view.
 * onFinishInflate finds the list and scroller and gives the list a vertical layout manager.
 * setAdapter must come after that: it attaches the adapter and its header decoration and links the
 * scroller. refresh and search do nothing until an adapter is set.
 */
package com.sydato.attendees;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.materialscroller.AlphabetScroller;
import com.sydato.ui.ui.recyclerview.LinearLayoutManagerWithCustomScrollers;

public class AttendeesConnectionListContainerView extends RelativeLayout {

    private RecyclerView connectionsListView;
    private AlphabetScroller fastScroller;
    private AttendeesConnectionsAdapter adapter;
    private View keyline;

    public AttendeesConnectionsAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getConnectionsListView() {
        return connectionsListView;
    }

    public View getKeyline() {
        return keyline;
    }

    public AttendeesConnectionListContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor nothing is wired, and the list, scroller and keyline stay null.
        if (isInEditMode()) {
            return;
        }

        connectionsListView = (RecyclerView)findViewById(R.id.connectionsList);
        fastScroller = (AlphabetScroller)findViewById(R.id.fastScroller);

        LinearLayoutManager layoutManager = new LinearLayoutManagerWithCustomScrollers(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        connectionsListView.setLayoutManager(layoutManager);
        keyline = findViewById(R.id.keyline);
    }

    /**
     * A null result clears the adapter through its one-argument setAllItems; otherwise the
     * attendees and connections are passed with no invitations.
     */
    protected void refresh(AsyncTaskNetworkingDataFetch.NetworkingDataFetchResult result) {
        if (adapter != null) {
            if (result != null) {
                adapter.setAllItems(result.getAttendees(), result.getConnections(), null);
            } else {
                adapter.setAllItems(null);
            }
        }
    }

    protected void search(String query) {
        if (adapter != null) {
            adapter.search(query);
        }
    }

    /**
     * Positions come from the inner RecyclerView, not from this layout.
     */
    public int getChildAdapterPosition(View v) {
        return connectionsListView.getChildAdapterPosition(v);
    }

    /**
     * Uses the list and scroller found in onFinishInflate, so it must not be called before
     * inflation finishes.
     */
    public void setAdapter(AttendeesConnectionsAdapter attendeesAdapter) {
        adapter = attendeesAdapter;
        connectionsListView.setAdapter(adapter);
        connectionsListView.addItemDecoration(adapter.getHeaderDecor());
        fastScroller.setRecyclerView(connectionsListView);

    }
}

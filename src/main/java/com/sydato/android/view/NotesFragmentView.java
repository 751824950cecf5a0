/*
 * Binds a notes screen's list, loading indicator and empty-state panel, and forwards list taps and
 * the empty panel's button to one Listener. The click handlers are wired once in the constructor
 * but read the listener field at click time. That lets setAdapterIfNull install or swap the
 * listener later.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sydato.android.R;
import com.sydato.android.view.adapter.NotesAdapter;
import com.sydato.ui.component.ComponentEmptyState;

public class NotesFragmentView {
    private ListView listView;
    private ProgressBar loading;
    private Listener listener;
    private View addNewButton;
    private final ComponentEmptyState noResultsView;

    public NotesFragmentView(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        loading = (ProgressBar) view.findViewById(R.id.loadingNotes);
        noResultsView = (ComponentEmptyState) view.findViewById(com.sydato.apps.viccc.android.R.id.empty);
        // The add-new button lives inside the empty-state view, so it can only be reached while
        // showNoResults keeps that view visible.
        addNewButton = noResultsView.getButton();

        setOnClickListener();
    }

    private void setOnClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks that arrive before any listener is set are dropped.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.addNewCustomNote();
                }
            }
        });
    }

    /**
     * The adapter is attached only the first time, so later calls keep the existing one; the
     * listener, however, is replaced on every call.
     */
    public void setAdapterIfNull(NotesAdapter adapter, Listener listener) {
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
        this.listener = listener;
    }

    public void showLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showNoResults(boolean show) {
        noResultsView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public interface Listener {
        void onItemClick(int position);

        void addNewCustomNote();
    }
}

/*
 * Owns the feed list's adapter and its loading indicator. Callers clear the feeds and then add
 * items, and adding also hides the indicator. Tapping a row posts an RssClicked event with that
 * row's item on the default EventBus.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.ListView;

import com.sydato.android.R;
import com.sydato.android.messaging.event.RssClicked;
import com.sydato.android.model.RssItem;
import com.sydato.android.view.adapter.RssAdapter;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The feed list with its loading indicator; a tapped item is posted as RssClicked.
 */
public class RssFragmentView {

    private final RssAdapter adapter;
    private final View loading;

    public RssFragmentView(View view) {
        ListView list = view.findViewById(R.id.rssList);
        loading = view.findViewById(R.id.rssLoading);
        adapter = new RssAdapter(view.getContext());
        list.setAdapter(adapter);
        // No header views are added here, so the list position maps directly to the adapter index.
        list.setOnItemClickListener((parent, row, position, id) -> EventBus.getDefault().post(new RssClicked(adapter.getItem(position))));
    }

    public boolean isEmpty() {
        // Reflects only what the adapter currently holds; it is true again after clearFeeds.
        return adapter.isEmpty();
    }

    public void showLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void clearFeeds() {
        adapter.clear();
    }

    public void addRssItems(List<RssItem> items) {
        adapter.addAll(items);
        // Hides the indicator even when the list passed in is empty.
        showLoading(false);
    }
}

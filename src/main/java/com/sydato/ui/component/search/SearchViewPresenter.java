package com.sydato.ui.component.search;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns what is typed in a search field into queries for its listeners. A query goes out once the
 * text has at least minCharacters and typing has paused for debounceMillis; emptying the field
 * clears at once, and submitting sends the text at once.
 */
public class SearchViewPresenter {

    public interface SearchListener {
        void onBack();

        void onQueryChanged(String newQuery);

        void onQuerySubmitted(String newQuery);

        void onClear();
    }

    private final List<SearchListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int minCharacters = 1;
    private long debounceMillis;
    private Runnable pendingQuery;

    public void addSearchListener(SearchListener listener) {
        listeners.add(listener);
    }

    public void setMinCharacters(int minCharacters) {
        this.minCharacters = minCharacters;
    }

    public void setDebounceMillis(long debounceMillis) {
        this.debounceMillis = debounceMillis;
    }

    public void onTextChanged(final String text) {
        cancelPendingQuery();
        if (text.isEmpty()) {
            for (SearchListener listener : listeners) {
                listener.onClear();
            }
            return;
        }
        if (text.length() < minCharacters) {
            return;
        }
        pendingQuery = new Runnable() {
            @Override
            public void run() {
                pendingQuery = null;
                for (SearchListener listener : listeners) {
                    listener.onQueryChanged(text);
                }
            }
        };
        handler.postDelayed(pendingQuery, debounceMillis);
    }

    public void onSubmit(String text) {
        cancelPendingQuery();
        for (SearchListener listener : listeners) {
            listener.onQuerySubmitted(text);
        }
    }

    private void cancelPendingQuery() {
        if (pendingQuery != null) {
            handler.removeCallbacks(pendingQuery);
            pendingQuery = null;
        }
    }
}

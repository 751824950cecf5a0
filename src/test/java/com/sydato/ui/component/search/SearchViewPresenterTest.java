/*
 * Drives SearchViewPresenter's debounced search on Robolectric's paused main looper, where idleFor
 * moves the clock by exact amounts. The listener writes each callback as a string into calls, so
 * the whole order of events can be compared at once.
 */
package com.sydato.ui.component.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchViewPresenterTest {

    private final List<String> calls = new ArrayList<>();

    private final SearchViewPresenter.SearchListener listener = new SearchViewPresenter.SearchListener() {
        @Override
        public void onBack() {
            calls.add("back");
        }

        @Override
        public void onQueryChanged(String newQuery) {
            calls.add("query " + newQuery);
        }

        @Override
        public void onQuerySubmitted(String newQuery) {
            calls.add("submit " + newQuery);
        }

        @Override
        public void onClear() {
            calls.add("clear");
        }
    };

    @Test
    public void quickTypingSendsOneQueryAfterThePauseAndEmptyingClears() {
        SearchViewPresenter presenter = new SearchViewPresenter();
        presenter.addSearchListener(listener);
        presenter.setMinCharacters(2);
        presenter.setDebounceMillis(500);

        // With a 2-character minimum and a 500 ms pause, only the last text counts: "abc", typed
        // at 300 ms, is due at 800 ms.
        presenter.onTextChanged("a");
        presenter.onTextChanged("ab");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        presenter.onTextChanged("abc");
        // The clock now stands at 799 ms, one short of the due time, so nothing has been sent yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(new ArrayList<String>(), calls);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // Emptying the field reports clear at once, without advancing the looper.
        presenter.onTextChanged("");
        assertEquals(List.of("query abc", "clear"), calls);
    }
}

/*
 * Holds the search screen's state (the current query, whether a search is running and whether the
 * empty panel shows) and turns query and loading events into calls on its View. A non-empty query
 * starts a search and turns on the loading indicator, while an empty one is handled as a clear.
 * When loading completes, loading is switched off and the empty state is recomputed from the
 * query.
 */
package com.sydato.android.home.search

import com.sydato.android.home.searchcontainer.SearchContainerListener
import com.sydato.ui.component.search.SearchViewPresenter

class SearchContainerPresenter(val view: View) : SearchViewPresenter.SearchListener,
    SearchContainerListener {

    interface View {
        fun search(query: String)
        fun setLoading(loading: Boolean)
        fun setEmptyState(emptyState: Boolean)
        fun setScrollFlags(enabled: Boolean)
        fun clear()
        fun finishActivity()
        fun onError()
    }

    private var currentQuery: String = ""
    private var isEmptyState = true
    private var searching = false

    private fun search(query: String) {
        searching = true
        currentQuery = query

        updateLoading()
        view.search(query)
    }

    private fun updateLoading() {
        view.setLoading(searching)
    }

    private fun updateEmptyState() {
        // In both callers the second clause is false, because onClear empties the query and
        // onLoadingComplete clears searching first. For example, query "ab" finishing its load
        // gives false and shows results, while a cleared query gives true.
        isEmptyState = currentQuery.isEmpty() || (!isEmptyState && currentQuery.isNotBlank() && searching)
        view.setEmptyState(isEmptyState)
    }

    override fun onBack() {
        view.finishActivity()
    }

    override fun onQueryChanged(newQuery: String) {
        if (newQuery.isNotEmpty()) {
            search(newQuery)
        } else {
            onClear()
        }
    }

    override fun onQuerySubmitted(newQuery: String) {
        if (newQuery.isNotEmpty()) {
            search(newQuery)
        } else {
            onClear()
        }
    }

    override fun onClear() {
        currentQuery = ""
        updateEmptyState()
        view.clear()
        view.setLoading(false)
    }

    override fun onLoadingComplete(empty: Boolean) {
        searching = false
        updateLoading()
        updateEmptyState()
        view.setScrollFlags(!empty)
    }

    override fun onLoadingError() {
        view.onError()
    }
}

/*
 * Runs the paginated subspace search for one search page. It stores the query, asks its View to
 * restart the paginator, and answers the paginator's requests for first and next pages from
 * SpacesApi. Loaded pages go back to the View. The first page, or a failure, is also reported to
 * the SearchPageListener so the container can update its loading and empty state.
 */
package com.sydato.android.home.search

import com.sydato.android.home.searchcontainer.SearchPage
import com.sydato.android.home.searchcontainer.SearchPageListener
import com.sydato.android.util.PaginatorHelper
import com.sydato.models.PaginatedResponse
import com.sydato.models.Subspace
import com.sydato.persistence.spaces.update.SpacesApi

import retrofit2.Call

class SpaceSearchPageViewPresenter(val api: SpacesApi) : PaginatorHelper.PaginatorListener<Subspace>,
    SearchPage {

    interface View {
        fun clear()
        fun addItems(items: List<Subspace>)
        fun setItems(items: List<Subspace>)
        fun refreshPaginator()
        fun cancelPaginator()
    }

    /**
     * Set by the owning view before use; any call that reaches the view before then throws.
     */
    lateinit var view: View
    var currentQuery = ""
    var searchPageListener: SearchPageListener? = null

    override fun cancel() {
        view.cancelPaginator()
    }

    override fun clear() {
        currentQuery = ""
        view.clear()
    }

    override fun setListener(listener: SearchPageListener) {
        searchPageListener = listener
    }

    override fun search(query: String) {
        currentQuery = query
        view.refreshPaginator()
    }

    override fun onPageLoaded(items: MutableList<Subspace>, firstPage: Boolean) {
        if (firstPage) {
            view.setItems(items)
            searchPageListener?.onLoadingComplete(items.isNotEmpty())
        } else {
            view.addItems(items)
        }
    }

    override fun onPageLoadFailed(e: Throwable?) {
        // Failures are logged and passed on; with no listener set, they are only logged.
        e?.printStackTrace()
        searchPageListener?.onLoadingError()
    }

    override fun getNextPage(url: String?): Call<PaginatedResponse<Subspace>> {
        return api.searchSpacesNextPage(url)
    }

    override fun getFirstPage(): Call<PaginatedResponse<Subspace>> {
        // Reads currentQuery at request time, which is why search stores the query before
        // refreshing the paginator.
        return api.searchSpaces(currentQuery)
    }
}

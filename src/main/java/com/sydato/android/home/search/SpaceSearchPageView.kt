/*
 * Renders one results page of the search container, listing the subspaces that match the query.
 * All search and paging logic lives in SpaceSearchPageViewPresenter, and this view only draws.
 * search sets the presenter's query and refreshes the paginator; the paginator's first page then
 * replaces the list through setItems, and later pages append through addItems. The presenter and
 * this view point at each other, and init links them.
 */
package com.sydato.android.home.search

import android.content.Context
import android.util.AttributeSet

import androidx.core.widget.NestedScrollView

import com.sydato.android.R
import com.sydato.android.home.searchcontainer.SearchPage
import com.sydato.android.home.searchcontainer.SearchPageListener
import com.sydato.android.spaces.search.SubspaceItemView
import com.sydato.android.util.PaginatorHelper
import com.sydato.bindableadapter.Delegate
import com.sydato.bindableadapter.DelegateAdapter
import com.sydato.models.Subspace
import com.sydato.persistence.spaces.update.SpacesApi
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.themeable.ChameleonGBFrameLayout
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

class SpaceSearchPageView(context: Context, attrs: AttributeSet?, val presenter: SpaceSearchPageViewPresenter) :
    ChameleonGBFrameLayout(context, attrs), SearchPage, SpaceSearchPageViewPresenter.View {

    /**
     * XML inflation uses this constructor, which builds the presenter around a Retrofit SpacesApi
     * client; the primary constructor lets a caller supply the presenter.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        SpaceSearchPageViewPresenter(RetrofitProvider.newBuilderApi(SpacesApi::class.java))
    )

    val spaceDelegate = Delegate(Subspace::class.java, SubspaceItemView::class.java, R.layout.view_space_search_item)
    val adapter = DelegateAdapter(spaceDelegate)

    /**
     * Created on first use in onFinishInflate, after the presenter exists. The paginator asks the
     * presenter for first and next pages.
     */
    val paginator by lazy {
        PaginatorHelper(presenter, 5)
    }

    init {
        // Must run before any presenter callback, since the presenter's view is lateinit and
        // reading it unset would throw.
        presenter.view = this
    }

    override fun clear() {
        adapter.clear()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<GuidebookRecyclerView>(R.id.recyclerView)!!.adapter = adapter

        paginator.attach(findViewById<GuidebookRecyclerView>(R.id.recyclerView))
    }

    override fun addItems(items: List<Subspace>) {
        adapter.addItems(items)
    }

    override fun setItems(items: List<Subspace>) {
        adapter.items = items

        // An empty first page swaps the list for the empty-state panel, and any items bring the
        // list back.
        findViewById<NestedScrollView>(R.id.emptyStateContainer)!!.visibility = if (items.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        findViewById<GuidebookRecyclerView>(R.id.recyclerView)!!.visibility = if (items.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
    }

    override fun cancelPaginator() {
        paginator.cancel()
    }

    override fun refreshPaginator() {
        paginator.refresh()
    }

    override fun search(query: String) {
        presenter.search(query)
    }

    override fun cancel() {
        presenter.cancel()
    }

    override fun setListener(listener: SearchPageListener) {
        presenter.setListener(listener)
    }

}

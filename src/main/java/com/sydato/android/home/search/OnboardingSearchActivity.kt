/*
 * Hosts the onboarding search screen, where a search field feeds a SearchContainerPresenter that
 * drives this activity back through its View methods, switching between an empty-state panel and a
 * tabbed SearchContainer of results. Typed or submitted text reaches the presenter, which calls
 * search here to pass the query to the container. Loading and error events from the container go
 * back through the presenter into setLoading, setEmptyState and onError. onCreate and
 * setEmptyState share lastEmptyState, so the app bar only animates when the empty state actually
 * flips.
 */
package com.sydato.android.home.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.sydato.android.R
import com.sydato.android.home.passphrase.EnterPassphraseActivity
import com.sydato.android.home.searchcontainer.SearchContainer
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.ui.component.search.ComponentSearchView
import com.sydato.ui.util.ActionBarUtil
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil

class OnboardingSearchActivity : ObservableActivity(),
    SearchContainerPresenter.View {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, OnboardingSearchActivity::class.java))
        }
    }

    val presenter = SearchContainerPresenter(this)
    private var errorSnackbar: Snackbar? = null
    /**
     * Starts true to match the setEmptyState(true) call in onCreate, so that first call sees no
     * change and leaves the app bar alone.
     */
    var lastEmptyState = true

    /**
     * Each lazy lookup runs on first access, so none of these may be touched before setContentView
     * in onCreate; the !! throws if the layout lacks the id.
     */
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar)!! }
    private val searchAppBar by lazy { findViewById<AppBarLayout>(R.id.searchAppBar)!! }
    private val tabLayout by lazy { findViewById<TabLayout>(R.id.tabLayout)!! }
    private val searchContainer by lazy { findViewById<SearchContainer>(R.id.searchContainer)!! }
    private val searchTextField by lazy { findViewById<ComponentSearchView>(R.id.searchTextField)!! }
    private val onboardingSearchEmptyState by lazy { findViewById<android.view.View>(R.id.onboardingSearchEmptyState)!! }
    private val passphraseButton by lazy { findViewById<android.view.View>(R.id.passphraseButton)!! }

    override fun usesChameleon() = false

    override fun isTranslucentStatus() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding_search)

        ActionBarUtil.setBackButtonIcon(
            toolbar,
            R.drawable.ic_arrowback_24,
            R.color.navbar_icon_primary
        )
        setSupportActionBar(toolbar)
        toolbar.setContentInsetsRelative(0,0)

        val backgroundColor = AppThemeUtil.getColor(this,
            R.color.app_bgd)
        // The empty-state panel gets the theme background shifted by 0.03, so it stands apart from
        // the rest of the screen.
        onboardingSearchEmptyState.setBackgroundColor(ColorUtil.lightenOrDarkenColorByAmount(backgroundColor, 0.03f, true))

        searchContainer.mode = SearchContainer.MODE.ONBOARDING
        searchContainer.visibility = android.view.View.INVISIBLE
        // The presenter listens to both the container and the search field, so result events and
        // query events meet in one state holder.
        searchContainer.setListener(presenter)
        searchTextField.addSearchListener(presenter)
        searchTextField.setMinCharacters(1)
        searchTextField.setDebounceMillis(500)
        // The tabs are bound to the container's pages and stay hidden until setEmptyState(false).
        tabLayout.setupWithViewPager(searchContainer)

        setEmptyState(true)

        passphraseButton.setOnClickListener {
            EnterPassphraseActivity.start(this)
        }
    }

    override fun setEmptyState(emptyState: Boolean) {
        tabLayout.visibility = if (emptyState) android.view.View.GONE else android.view.View.VISIBLE
        onboardingSearchEmptyState.visibility = if (emptyState) android.view.View.VISIBLE else android.view.View.GONE
        // INVISIBLE rather than GONE keeps the container laid out while it is hidden.
        searchContainer.visibility = if (emptyState) android.view.View.INVISIBLE else android.view.View.VISIBLE
        // The app bar expands when going empty and collapses when results appear. For example,
        // true to false after a first result collapses it, while repeated false calls do nothing.
        if (emptyState != lastEmptyState) {
            searchAppBar.setExpanded(emptyState, true)
        }
        lastEmptyState = emptyState;
    }

    override fun setLoading(loading: Boolean) {
        searchTextField.setActive(loading)
    }

    override fun setScrollFlags(enabled: Boolean) {
    }

    override fun search(query: String) {
        searchContainer.search(query)
    }

    override fun clear() {
        searchAppBar.setExpanded(true, true)
        searchContainer.clear()
    }

    override fun finishActivity() {
        this.finish()
    }

    override fun onError() {
        // While an error snackbar is still showing, further errors are dropped instead of stacking
        // new ones.
        if (null != errorSnackbar && errorSnackbar!!.isShown) {
            return
        }

        errorSnackbar = Snackbar.make(searchContainer, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT)
        errorSnackbar!!.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the toolbar's home arrow is handled, and it closes the screen. Every other item
        // returns false.
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return false
    }
}

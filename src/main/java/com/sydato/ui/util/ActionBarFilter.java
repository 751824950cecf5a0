package com.sydato.ui.util;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.SearchView;

import androidx.annotation.StringRes;

import com.sydato.ui.R;

/**
 * A search item for the action bar: a collapsible search field whose text filters a list. The
 * listener hears when the field opens and closes and every change of the text.
 */
public class ActionBarFilter implements SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {

    public interface Listener {
        void filter(String query);

        void collapse();

        void expand();
    }

    private final Context context;
    private final int hintRes;
    private Listener listener;
    private SearchView searchView;
    private String filter = "";

    public ActionBarFilter(Context context, @StringRes int hintRes) {
        this.context = context;
        this.hintRes = hintRes;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The current search text; empty when nothing is searched.
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Adds the search item (id R.id.no_action). Closing it clears the text, which filters with "".
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        searchView = new SearchView(context);
        searchView.setQueryHint(context.getString(hintRes));
        searchView.setOnQueryTextListener(this);

        MenuItem item = menu.add(Menu.NONE, R.id.no_action, Menu.NONE, hintRes);
        item.setIcon(DrawableUtil.tint(context, android.R.drawable.ic_menu_search, R.color.navbar_icon_primary));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        item.setActionView(searchView);
        item.setOnActionExpandListener(this);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filter = newText;
        if (listener != null) {
            listener.filter(newText);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        if (listener != null) {
            listener.expand();
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        if (listener != null) {
            listener.collapse();
        }
        searchView.setQuery("", false);
        return true;
    }
}

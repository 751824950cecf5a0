/*
 * Drives the contextual action mode over checked points of interest. The menu offers the add and
 * remove to-do actions according to counts kept by the adapter, and a chosen action is handed to
 * the owning PoisFragment before the mode closes.
 */
package com.sydato.android.controller;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.sydato.android.R;
import com.sydato.android.app.fragment.PoisFragment;
import com.sydato.android.view.ModeCallback;
import com.sydato.android.view.adapter.PoiAdapter;

/**
 * Action mode over checked POIs: adds the unlisted ones to the to-do list or removes the listed ones.
 */
public class PoisModeCallback extends ModeCallback {

    private final PoiAdapter adapter;

    public PoisModeCallback(PoisFragment fragment, PoiAdapter adapter, String productIdentifier) {
        super(fragment, productIdentifier);
        this.adapter = adapter;
    }

    @Override
    protected PoiAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void setMenu(MenuInflater menuInflater, Menu menu) {
        menuInflater.inflate(R.menu.pois_action_mode, menu);
        // taskToAdd and taskToRemove must be current when the menu is built, and a count of zero
        // hides its action.
        menu.findItem(R.id.action_add_todo).setVisible(adapter.taskToAdd > 0);
        menu.findItem(R.id.action_remove_todo).setVisible(adapter.taskToRemove > 0);
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // The cast holds because the constructor only accepts a PoisFragment and passes it to the
        // superclass as fragment.
        PoisFragment poisFragment = (PoisFragment) fragment;
        if (menuItem.getItemId() == R.id.action_add_todo) {
            poisFragment.addSelectedItemsFromTodo();
        } else if (menuItem.getItemId() == R.id.action_remove_todo) {
            poisFragment.removeSelectedItemsFromTodo();
        } else {
            return false;
        }
        // The mode is finished only after a handled action; any other item returns false and
        // leaves the mode open.
        actionMode.finish();
        return true;
    }
}

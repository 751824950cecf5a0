/*
 * Drives a contextual action mode over a fragment whose adapter tracks checked items. Subclasses
 * supply the adapter and inflate the menu. Creating or preparing the mode rebuilds the menu and
 * sets the title to the checked count; destroying it clears the checks and releases the fragment's
 * reference to the mode.
 */
package com.sydato.android.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.sydato.android.app.fragment.CheckableFragment;
import com.sydato.android.view.adapter.CheckableAdapter;

public abstract class ModeCallback implements ActionMode.Callback {
    protected CheckableFragment fragment;
    protected String productIdentifier;

    public ModeCallback(CheckableFragment fragment, String productIdentifying) {
        this.fragment = fragment;
        this.productIdentifier = productIdentifying;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater menuInflater = fragment.getActivity().getMenuInflater();

        setMenu(menuInflater, menu);
        mode.setTitle(String.valueOf(getAdapter().numChecked()));

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clears the fragment's reference only while it still points at this mode, so a newer mode
        // that has replaced it stays registered.
        if (mode == fragment.getActionMode()) {
            fragment.setActionModeToNull();
        }
        getAdapter().clearChecked();
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // A mode the fragment no longer holds gets no menu update; returning false tells the
        // framework nothing changed.
        if (fragment.getActionMode() != mode) {
            return false;
        }

        return updateActionMode(mode, menu);
    }

    protected boolean updateActionMode(ActionMode mode, Menu menu) {
        // Cleared first because setMenu inflates into this same menu; without it each prepare
        // would add the items again.
        menu.clear();
        MenuInflater menuInflater = mode.getMenuInflater();

        setMenu(menuInflater, menu);
        mode.setTitle(String.valueOf(getAdapter().numChecked()));

        return true;
    }

    protected abstract CheckableAdapter getAdapter();

    protected abstract void setMenu(MenuInflater menuInflater, Menu menu);

    @Override
    public abstract boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem);
}

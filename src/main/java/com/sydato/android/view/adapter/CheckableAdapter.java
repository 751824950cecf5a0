/*
 * Abstract list adapter that adds a checked-selection contract to BaseAdapter and leaves storage
 * of the checked state to subclasses. It also asks an optional listener whether an action mode is
 * showing.
 */
package com.sydato.android.view.adapter;

import android.widget.BaseAdapter;

abstract public class CheckableAdapter extends BaseAdapter {

    public static interface ActionModeListener {
        public boolean isActionModeShown();
    }

    protected ActionModeListener actionModeListener;

    abstract public boolean isChecked(int position);

    abstract public void clearChecked();

    abstract public void check(int position);

    abstract public void uncheck(int position);

    abstract public int numChecked();

    public boolean isActionModeShown() {
        return actionModeListener != null && actionModeListener.isActionModeShown();
    }

    /**
     * Flips the state through the subclass hooks, then notifies so visible rows rebind and show
     * the change.
     */
    public void toggleCheck(int position) {
        if (isChecked(position))
            uncheck(position);
        else
            check(position);

        notifyDataSetChanged();
    }
}

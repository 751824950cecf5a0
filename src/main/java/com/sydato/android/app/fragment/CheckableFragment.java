/*
 * Base for list fragments whose adapter items can be checked in a support action mode. A long
 * press goes through checkItemThenStartActionMode, which checks the item and starts the mode.
 * While the mode is held, actionModeAwareClickLogic toggles checks instead of running the
 * subclass's normal click handler. The actionMode field doubles as the "shown" flag, so whoever
 * ends the mode must clear it through setActionModeToNull or destroyActionMode.
 */
package com.sydato.android.app.fragment;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.sydato.android.view.ModeCallback;
import com.sydato.android.view.adapter.CheckableAdapter;
import com.sydato.module_common.fragment.GuideFragment;

public abstract class CheckableFragment<A extends CheckableAdapter, C extends ModeCallback> extends GuideFragment implements CheckableAdapter.ActionModeListener {

    protected C callback;
    protected ActionMode actionMode;

    public void actionModeAwareClickLogic(int position) {
        if (isActionModeShown()) {
            toggleCheck(position);
        } else {
            onItemClickWithNoActionMode(position);
        }
    }

    /**
     * The item is checked and the adapter redrawn before the mode starts. A new callback is
     * created on every call and kept in callback so retainActionMode can restart the mode with it.
     * The method returns true unconditionally.
     */
    public boolean checkItemThenStartActionMode(int position) {
        getAdapter().check(position);
        getAdapter().notifyDataSetChanged();

        callback = createCallback();
        actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(callback);

        return true;
    }

    protected abstract C createCallback();

    public void destroyActionMode() {
        if (isActionModeShown()) {
            actionMode.finish();
            setActionModeToNull();
        }
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    @Override
    public Context getContext() {
        // Hands out the application context rather than the activity, and depends on getActivity()
        // being non-null.
        return getActivity().getApplicationContext();
    }

    public abstract A getAdapter();

    @Override
    public boolean isActionModeShown() {
        return actionMode != null;
    }

    public abstract void onItemClickWithNoActionMode(int position);

    /**
     * Does nothing unless a mode was recorded. Otherwise it starts a new mode with the stored
     * callback and redraws the adapter so the checks show again.
     */
    protected void retainActionMode() {
        if (isActionModeShown()) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(callback);
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setActionModeToNull() {
        actionMode = null;
    }

    /**
     * Dereferences actionMode directly, so it may only be called while isActionModeShown() is
     * true, as actionModeAwareClickLogic ensures.
     */
    protected void toggleCheck(int position) {
        getAdapter().toggleCheck(position);
        actionMode.invalidate();
    }
}

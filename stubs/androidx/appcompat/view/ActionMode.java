// Stand-in for androidx.appcompat.view.ActionMode (AndroidX AppCompat): a contextual action mode, here a
// wrapper over the platform android.view.ActionMode the activity's window starts.
package androidx.appcompat.view;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Unlike AppCompat's abstract ActionMode, this is a concrete wrapper that forwards title,
 * invalidate and finish to the platform android.view.ActionMode started by the activity's window.
 */
public class ActionMode {

    public interface Callback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }

    private android.view.ActionMode platform;
    private final MenuInflater menuInflater;

    private ActionMode(MenuInflater menuInflater) {
        this.menuInflater = menuInflater;
    }

    /** Starts a platform action mode on the activity and returns its wrapper, or null if none started. */
    public static ActionMode start(Activity activity, final Callback callback) {
        final ActionMode mode = new ActionMode(activity.getMenuInflater());
        android.view.ActionMode started = activity.startActionMode(new android.view.ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(android.view.ActionMode m, Menu menu) {
                mode.platform = m;
                return callback.onCreateActionMode(mode, menu);
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode m, Menu menu) {
                return callback.onPrepareActionMode(mode, menu);
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode m, MenuItem item) {
                return callback.onActionItemClicked(mode, item);
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode m) {
                callback.onDestroyActionMode(mode);
            }
        });
        if (started == null) {
            return null;
        }
        mode.platform = started;
        return mode;
    }

    public void setTitle(CharSequence title) {
        platform.setTitle(title);
    }

    public void setTitle(int resId) {
        platform.setTitle(resId);
    }

    public void invalidate() {
        platform.invalidate();
    }

    public void finish() {
        platform.finish();
    }

    public MenuInflater getMenuInflater() {
        return menuInflater;
    }

}

// Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX AppCompat): a FragmentActivity with a
// support action bar (the window's own, or a Toolbar set through setSupportActionBar) and support action modes.
package androidx.appcompat.app;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    private ActionBar supportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        if (toolbar == null) {
            supportActionBar = null;
            return;
        }
        // Like the library, this throws IllegalStateException when the theme already gives the window an action
        // bar (the theme must have no action bar to use a Toolbar).
        setActionBar(toolbar);
        supportActionBar = null;
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar platform = getActionBar();
        if (platform == null) {
            return null;
        }
        if (supportActionBar == null || supportActionBar.platform != platform) {
            supportActionBar = new ActionBar(platform);
        }
        return supportActionBar;
    }

    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        return ActionMode.start(this, callback);
    }

}

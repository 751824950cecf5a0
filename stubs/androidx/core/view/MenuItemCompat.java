// Stand-in for androidx.core.view.MenuItemCompat (AndroidX Core): menu item helpers, here straight calls to the
// platform's MenuItem.
package androidx.core.view;

import android.view.MenuItem;
import android.view.View;

public final class MenuItemCompat {

    public static final int SHOW_AS_ACTION_NEVER = MenuItem.SHOW_AS_ACTION_NEVER;
    public static final int SHOW_AS_ACTION_ALWAYS = MenuItem.SHOW_AS_ACTION_ALWAYS;

    private MenuItemCompat() {
    }

    public static void setShowAsAction(MenuItem item, int actionEnum) {
        item.setShowAsAction(actionEnum);
    }

    public static MenuItem setActionView(MenuItem item, View view) {
        return item.setActionView(view);
    }

    public static MenuItem setActionView(MenuItem item, int resId) {
        return item.setActionView(resId);
    }

}

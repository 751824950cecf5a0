// Stand-in for androidx.core.view.WindowInsetsCompat (AndroidX Core): window insets, here a wrapper over the
// platform's WindowInsets.
package androidx.core.view;

import android.view.WindowInsets;

public class WindowInsetsCompat {

    private final WindowInsets insets;

    private WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets) {
        // Null is wrapped here; the library's version throws NullPointerException on null.
        return new WindowInsetsCompat(insets);
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }

    @SuppressWarnings("deprecation")
    public int getSystemWindowInsetTop() {
        return insets.getSystemWindowInsetTop();
    }

    @SuppressWarnings("deprecation")
    public WindowInsetsCompat consumeSystemWindowInsets() {
        return new WindowInsetsCompat(insets.consumeSystemWindowInsets());
    }

}

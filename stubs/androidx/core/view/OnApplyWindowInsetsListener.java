// Stand-in for androidx.core.view.OnApplyWindowInsetsListener (AndroidX Core): a view's window-insets callback.
package androidx.core.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}

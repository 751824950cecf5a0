// Stand-in for androidx.core.view.ViewCompat (AndroidX Core): view helpers, here straight calls to the platform's View.
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

public class ViewCompat {

    protected ViewCompat() {
    }

    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }

    public static void setOnApplyWindowInsetsListener(View v, final OnApplyWindowInsetsListener listener) {
        if (listener == null) {
            v.setOnApplyWindowInsetsListener(null);
            return;
        }
        v.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                WindowInsetsCompat result = listener.onApplyWindowInsets(view, WindowInsetsCompat.toWindowInsetsCompat(insets));
                return result == null ? null : result.toWindowInsets();
            }
        });
    }

    public static WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WindowInsets unwrapped = insets.toWindowInsets();
        WindowInsets result = view.onApplyWindowInsets(unwrapped);
        // Compares by identity, so an equal but separate result gets wrapped anew; the library
        // compares with equals and then returns the given insets.
        if (result != unwrapped) {
            return WindowInsetsCompat.toWindowInsetsCompat(result);
        }
        return insets;
    }

}

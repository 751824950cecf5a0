// Stand-in for androidx.core.widget.NestedScrollView (AndroidX Core): a vertical scroll container, here the
// platform's ScrollView with nested scrolling turned on (so a CoordinatorLayout parent hears its scrolls).
package androidx.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NestedScrollView extends ScrollView {

    public NestedScrollView(Context context) {
        this(context, null);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }
}

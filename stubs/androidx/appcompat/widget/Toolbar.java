// Stand-in for androidx.appcompat.widget.Toolbar (AndroidX AppCompat): here the platform android.widget.Toolbar,
// which AppCompatActivity.setSupportActionBar installs as the window's action bar.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

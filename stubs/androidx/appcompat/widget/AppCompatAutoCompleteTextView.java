// Stand-in for androidx.appcompat.widget.AppCompatAutoCompleteTextView (AndroidX AppCompat): here the platform android.widget.AutoCompleteTextView.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Plain platform AutoCompleteTextView here, without the library's tint support.
 */
public class AppCompatAutoCompleteTextView extends android.widget.AutoCompleteTextView {

    public AppCompatAutoCompleteTextView(Context context) {
        super(context);
    }

    public AppCompatAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

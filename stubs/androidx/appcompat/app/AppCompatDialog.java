// Stand-in for androidx.appcompat.app.AppCompatDialog (AndroidX AppCompat): here the platform Dialog.
package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;

public class AppCompatDialog extends Dialog {

    public AppCompatDialog(Context context) {
        super(context);
    }

    public AppCompatDialog(Context context, int theme) {
        super(context, theme);
    }
}

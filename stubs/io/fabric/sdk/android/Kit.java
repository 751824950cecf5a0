// Stand-in for Fabric (io.fabric.sdk.android.Kit): a Fabric SDK module, such as Crashlytics, that Fabric.with starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit<Result> {

    private Context context;

    /** Called once by Fabric.with, before the kit is used. */
    void attach(Context context) {
        this.context = context;
        onPreExecute();
    }

    public Context getContext() {
        return context;
    }

    /** A kit sets itself up here; the default does nothing. */
    protected boolean onPreExecute() {
        return true;
    }
}

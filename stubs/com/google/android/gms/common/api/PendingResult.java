// Stand-in for Google Play services base (com.google.android.gms.common.api.PendingResult): a result that is or
// will be there; the stand-in services finish their work at once, so it always already is.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public abstract class PendingResult<R extends Result> {

    public abstract R await();

    /** The callback runs on the main thread, after this call returns. */
    public abstract void setResultCallback(ResultCallback<? super R> callback);

    static <R extends Result> PendingResult<R> completed(final R result) {
        return new PendingResult<R>() {
            @Override
            public R await() {
                return result;
            }

            @Override
            public void setResultCallback(final ResultCallback<? super R> callback) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
            }
        };
    }
}

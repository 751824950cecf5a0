// Stand-in for RxAndroid (io.reactivex.android.schedulers.AndroidSchedulers): RxJava 2 schedulers that run work on
// an Android Looper's thread, the main one for mainThread().
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;

public final class AndroidSchedulers {

    private static final Scheduler MAIN_THREAD = new HandlerScheduler(new Handler(Looper.getMainLooper()));

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }

    public static Scheduler from(Looper looper) {
        if (looper == null) {
            throw new NullPointerException("looper == null");
        }
        return new HandlerScheduler(new Handler(looper));
    }
}

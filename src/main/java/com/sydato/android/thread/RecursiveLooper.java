package com.sydato.android.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a runnable after the given number of passes through a looper's queue.
 */
public class RecursiveLooper {

    private final Handler handler;
    private final Runnable runnable;

    public RecursiveLooper(Looper looper, Runnable runnable) {
        this.handler = new Handler(looper);
        this.runnable = runnable;
    }

    public void loop(final int times) {
        if (times <= 0) {
            runnable.run();
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                loop(times - 1);
            }
        });
    }
}

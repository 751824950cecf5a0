package com.sydato.rxdownloader;

import io.reactivex.Scheduler;

/**
 * The app-wide download settings: the scheduler downloads run on, the one their results are
 * delivered on, and how many run at once.
 */
public class RxDownloader {

    private static Scheduler workScheduler;
    private static Scheduler resultScheduler;
    private static int maxConcurrentDownloads;

    public static void init(Scheduler work, Scheduler result, int maxConcurrent) {
        workScheduler = work;
        resultScheduler = result;
        maxConcurrentDownloads = maxConcurrent;
    }
}

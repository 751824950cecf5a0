package com.sydato.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids for notifications that must not replace one another. The sequence starts from the clock, so
 * a restarted app does not reuse the ids of notifications still showing.
 */
public class NextNotificationId {

    private static final AtomicInteger next = new AtomicInteger((int) (System.currentTimeMillis() / 1000));

    public static int get() {
        return next.incrementAndGet();
    }
}

package com.sydato.sync;

/**
 * The time an entry was changed: the device clock, in milliseconds.
 */
public class SystemTimestampProvider {

    public long getTimestamp() {
        return System.currentTimeMillis();
    }
}

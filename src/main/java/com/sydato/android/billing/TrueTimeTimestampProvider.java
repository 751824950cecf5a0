package com.sydato.android.billing;

import com.instacart.library.truetime.TrueTime;

import java.util.Date;

/**
 * The NTP time from TrueTime, which changing the device clock cannot move; the device clock until
 * TrueTime has synced.
 */
public class TrueTimeTimestampProvider implements BillingTimestampProvider {

    @Override
    public Date getTime() {
        if (TrueTime.isInitialized()) {
            return TrueTime.now();
        }
        return new Date();
    }
}

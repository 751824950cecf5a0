/*
 * Supplies the current time as a Date; each implementation chooses the clock it reads.
 */
package com.sydato.android.billing;

import java.util.Date;

public interface BillingTimestampProvider {

    Date getTime();
}

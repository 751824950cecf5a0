/*
 * Turns a stored BillingPing into a PingData body: it copies the row's fields, adds the device
 * UUID from ApiUtils, and formats the start time.
 */
package com.sydato.android.billing;

import android.content.Context;

import com.sydato.persistence.BillingPing;
import com.sydato.rest.ApiUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class PingDataFactory {

    /**
     * The start time goes as ISO 8601 in UTC.
     */
    public static PingData build(Context context, BillingPing billingPing) {
        // Joda's DateTime.toString() includes milliseconds and the zone, so a start time at the
        // epoch becomes "1970-01-01T00:00:00.000Z".
        return new PingData(
                billingPing.getId(),
                ApiUtils.getUUID(context),
                billingPing.getProductIdentifier(),
                billingPing.getSpaceUid(),
                billingPing.getUserId(),
                new DateTime(billingPing.getStartTime(), DateTimeZone.UTC).toString());
    }
}

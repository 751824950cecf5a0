package com.sydato.android.billing;

import android.content.Context;

import com.sydato.rest.ApiUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.util.Date;

public class RegisterPayloadFactory {

    /**
     * The device's UUID and the registration time, as ISO 8601 in UTC.
     */
    public static RegisterPayload create(Context context, Date time) {
        return new RegisterPayload(ApiUtils.getUUID(context), new DateTime(time, DateTimeZone.UTC).toString());
    }
}

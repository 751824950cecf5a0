/*
 * Gson model of the reply to a session registration request. It holds a numeric status code, the
 * resulting my-schedule item parsed through MyScheduleItemTypeAdapter, and a conflicting-session
 * object, each readable and settable through plain accessors.
 */
package com.sydato.android.app.activity.guide.details.session;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.sydato.android.parsing.MyScheduleItemTypeAdapter;
import com.sydato.persistence.MyScheduleItem;

public class RegistrationResponse {

    /**
     * Values matched against status_code. A reply with no status_code leaves the field at Java's
     * default of 0, which equals STATUS_UNKNOWN.
     */
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_FULL = 1;
    public static final int STATUS_CONFLICT = 2;
    public static final int STATUS_REGISTERED = 3;
    public static final int STATUS_WAITLISTED = 4;
    public static final int STATUS_ALREADY_REGISTERED = 5;
    public static final int STATUS_ALREADY_WAITLISTED = 6;
    public static final int STATUS_REG_NOT_STARTED = 7;
    public static final int STATUS_REG_ENDED = 8;

    /**
     * This field is parsed by its own type adapter instead of Gson's reflective field mapping.
     */
    @SerializedName("gears_schedule_item")
    @JsonAdapter(MyScheduleItemTypeAdapter.class)
    private MyScheduleItem myScheduleItem;

    @SerializedName("status_code")
    private int statusCode;

    @SerializedName("conflicting_session")
    private ConflictingSessionResponse conflictingSession;

    public ConflictingSessionResponse getConflictingSession() {
        return conflictingSession;
    }

    public MyScheduleItem getMyScheduleItem() {
        return myScheduleItem;
    }

    public int getStatus() {
        return statusCode;
    }

    public void setConflictingSession(ConflictingSessionResponse conflictingSession) {
        this.conflictingSession = conflictingSession;
    }

    public void setMyScheduleItem(MyScheduleItem myScheduleItem) {
        this.myScheduleItem = myScheduleItem;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

}

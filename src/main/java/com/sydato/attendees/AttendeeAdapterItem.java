/*
 * Wraps any object with a view-type code for one row of an attendee list. Rows are ordered by that
 * code, so sorting groups them by kind, from ALERT_BANNER (0) up to EMPTY_SEARCH (12).
 */
package com.sydato.attendees;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AttendeeAdapterItem<T>  implements Comparable<AttendeeAdapterItem> {
    public static final int ALERT_BANNER = 0;
    public static final int NO_INCOMING_REQUESTS = 1;
    public static final int INCOMING_REQUEST = 2;
    public static final int ADJUST_INCOMING_REQUEST_VIEW_ALL = 3;
    public static final int ADJUST_INCOMING_REQUEST_VIEW_LESS = 4;
    public static final int USER = 5;

    public static final int ATTENDEE = 6;
    public static final int CONNECTION = 7;

    public static final int SEARCH_RESULT_ATTENDEES = 8;
    public static final int SEARCH_RESULT_COMPANIES = 9;
    public static final int SEARCH_RESULT_TITLES = 10;

    public static final int EMPTY = 11;
    public static final int EMPTY_SEARCH = 12;

    /**
     * Source-retention marker: it documents that an int is one of the codes above, but it is
     * dropped at compile time and checks nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {}

    T mObject;
    int mViewType;

    public AttendeeAdapterItem(T object, @ViewType int viewType) {
        mObject = object;
        mViewType = viewType;
    }

    public T getObject() {
        return mObject;
    }

    public int getViewType() {
        return mViewType;
    }

    @Override
    public int compareTo(AttendeeAdapterItem o) {
        // A null argument returns -1, which places this item before null.
        if (o == null) {
            return -1;
        } else {
            // Sorts ascending by code. For example, ALERT_BANNER (0) against USER (5) gives -5, so
            // the banner sorts first. The codes are small, so the subtraction cannot overflow.
            return getViewType() - o.getViewType();
        }
    }

}

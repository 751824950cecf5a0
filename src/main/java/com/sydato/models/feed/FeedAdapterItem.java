/*
 * Pairs a feed object of any type with one of the view-type constants, so a list can choose a
 * layout per item and sort items by those constants.
 */
package com.sydato.models.feed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Items are ordered by view type alone, ascending from BANNER (0) to EMPTY (14); items with the
 * same type compare as 0, and the wrapped objects play no part.
 */
public class FeedAdapterItem<T> implements Comparable<FeedAdapterItem>{

    public static final int BANNER = 0;
    public static final int COMMENT = 1;
    public static final int ADMIN = 2;
    public static final int JOIN_THE_FUN = 3;
    public static final int CHECK_IN = 4;
    public static final int LATEST_CHECK_IN = 5;
    public static final int PHOTOS_ADDED = 6;
    public static final int PHOTOS_POPULAR = 7;
    public static final int PHOTOS_RECENT = 8;
    public static final int UPCOMING_SESSION = 9;
    public static final int MOST_POPULAR_SESSION = 10;
    public static final int MY_SCHEDULE = 11;
    public static final int LIMITED_SPACE_SESSION = 12;
    public static final int SPONSOR = 13;
    public static final int EMPTY = 14;

    int mViewType;
    T mObject;

    public FeedAdapterItem(T object, @ViewType int viewType) {
        mObject = object;
        mViewType = viewType;
    }

    public T getObject() {
        return mObject;
    }

    @ViewType
    public int getViewType() {
        return mViewType;
    }

    /**
     * Source-retained marker for view-type ints; it is dropped at compile time and does no
     * checking at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {

    }

    /**
     * A null argument returns -1, placing this item before null. For COMMENT (1) against SPONSOR
     * (13), the subtraction gives -12.
     */
    @Override
    public int compareTo(FeedAdapterItem o) {
        if (o == null) {
            return -1;
        }

        return getViewType() - o.getViewType();
    }
}

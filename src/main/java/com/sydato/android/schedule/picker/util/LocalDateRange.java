package com.sydato.android.schedule.picker.util;

import org.joda.time.LocalDate;

/**
 * The days from start to end, both included.
 */
public class LocalDateRange {

    public final LocalDate start;
    public final LocalDate end;

    public LocalDateRange(LocalDate start, LocalDate end) {
        this.start = start;
        this.end = end;
    }
}

package com.sydato.android.util;

import com.sydato.android.model.ScheduleRowData;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

import java.util.List;

/**
 * Finds the schedule row that is "now": the first session that has not ended yet, at the guide's
 * local time.
 */
public class NowPositionCalculator {

    private final List<ScheduleRowData> rows;
    private final DateTimeZone dateTimeZone;

    public NowPositionCalculator(List<ScheduleRowData> rows, DateTimeZone dateTimeZone) {
        this.rows = rows;
        this.dateTimeZone = dateTimeZone;
    }

    /**
     * @return the row's position, or -1 when every session has ended
     */
    public int calculate() {
        LocalDateTime now = DateTime.now(dateTimeZone).toLocalDateTime();
        for (int i = 0; i < rows.size(); i++) {
            LocalDateTime end = rows.get(i).guideEvent.getLocalEndTime();
            if (end == null) {
                end = rows.get(i).guideEvent.getLocalStartTime();
            }
            if (end != null && end.isAfter(now)) {
                return i;
            }
        }
        return -1;
    }
}

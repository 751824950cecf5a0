package com.sydato.android.model;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The schedule rows chosen for adding to or removing from the user's schedule, with the reminder
 * label each row shows while it is on the schedule.
 */
public class MyScheduleData {

    private final List<ScheduleRowData> rows;
    private final List<Integer> positions;
    private final Map<Integer, String> alarmStrings = new HashMap<>();

    /**
     * alarmStrings holds the current label of each chosen row that is already on the schedule.
     */
    public MyScheduleData(List<ScheduleRowData> rows, List<Integer> positions, Map<Integer, String> alarmStrings) {
        this.rows = rows;
        this.positions = positions;
        this.alarmStrings.putAll(alarmStrings);
    }

    public Iterable<Integer> getPositions() {
        return positions;
    }

    public boolean hasAlarm(int position) {
        return alarmStrings.containsKey(position);
    }

    public void addAlarmString(int position, String alarmString) {
        alarmStrings.put(position, alarmString);
    }

    public void removeAlarmString(int position) {
        alarmStrings.remove(position);
    }

    public long getEventId(int position) {
        return rows.get(position).eventId;
    }

    public String getEventTitle(int position) {
        return rows.get(position).eventTitleString;
    }

    public Date getStartDate(int position) {
        return rows.get(position).startDate;
    }
}

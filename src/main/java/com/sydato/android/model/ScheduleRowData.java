package com.sydato.android.model;

import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.persistence.guide.GuideEvent;

import java.util.Date;
import java.util.List;

/**
 * One row of the schedule list: a session with the texts and flags the row shows, and the day
 * section (headerId, headerTextString) it sits under.
 */
public class ScheduleRowData {

    public GuideEvent guideEvent;
    public long eventId;
    public int guideId;
    public String eventTitleString;
    public String eventStartTimeString;
    /** Empty for an all-day session. */
    public String eventEndTimeString;
    public List<Integer> trackColorsList;
    public boolean isAdHocEvent;
    public boolean allDay;
    public boolean lastDayOfMultiDay;
    public Date startDate;
    public Date endDate;
    public String locationText;
    public boolean isPresetSchedule;
    public boolean allowAdd;
    public EventLimitedData eventLimitedData;
    public String headerTextString;
    public long headerId;
}

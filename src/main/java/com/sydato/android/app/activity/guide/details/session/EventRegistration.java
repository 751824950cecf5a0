package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.guide.GuideEvent;

/**
 * Keeps a schedule item's registration state in step with adding and removing its session: a
 * session with limited places counts as registered while it is on the schedule.
 */
public class EventRegistration {

    public void registerSession(Context context, MyScheduleItem myScheduleItem, GuideEvent guideEvent) {
        myScheduleItem.setRegistered(guideEvent != null && ScheduleUtil.isLimitedEvent(guideEvent));
    }

    public void unregisterSession(Context context, MyScheduleItem myScheduleItem, GuideEvent guideEvent) {
        myScheduleItem.setRegistered(false);
    }
}

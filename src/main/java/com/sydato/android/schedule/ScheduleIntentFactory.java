package com.sydato.android.schedule;

import com.sydato.android.controller.urilauncher.NewIntentFactory;

/**
 * "schedule" and "calendar" links: the guide's schedule, a given schedule track when the link has
 * an id.
 */
public class ScheduleIntentFactory extends NewIntentFactory {

    public ScheduleIntentFactory() {
        super(ScheduleActivity.class);
    }
}

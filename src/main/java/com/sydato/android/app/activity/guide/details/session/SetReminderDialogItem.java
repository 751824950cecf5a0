package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.TextView;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.bindableadapter.Bindable;

/**
 * One lead time of the reminder sheet, e.g. "15 minutes before"; a tap picks it.
 */
public class SetReminderDialogItem extends TextView implements Bindable<Long> {

    public SetReminderDialogItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindObject(Long minutes) {
        setText(ScheduleUtil.getAlarmText(minutes.intValue(), getContext()));
        setOnClickListener(v -> new ReminderTimeSelectedEvent(minutes).post());
    }
}

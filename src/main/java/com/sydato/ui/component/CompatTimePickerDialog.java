package com.sydato.ui.component;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import org.joda.time.LocalDateTime;

/**
 * A TimePickerDialog that opens on the time of a Joda date and reports only the hour and minute.
 */
public class CompatTimePickerDialog extends TimePickerDialog {

    public interface OnTimeSetListener {
        void onTimeSet(int hourOfDay, int minute);
    }

    public CompatTimePickerDialog(Context context, final OnTimeSetListener listener, LocalDateTime time, boolean is24HourView) {
        super(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                listener.onTimeSet(hourOfDay, minute);
            }
        }, time.getHourOfDay(), time.getMinuteOfHour(), is24HourView);
    }
}

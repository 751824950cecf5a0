package com.sydato.ui.component;

import android.app.DatePickerDialog;
import android.content.Context;

import org.joda.time.LocalDateTime;

/**
 * A DatePickerDialog that opens on a Joda date. As with DatePickerDialog, the listener gets a
 * zero-based month.
 */
public class CompatDatePickerDialog extends DatePickerDialog {

    public CompatDatePickerDialog(Context context, OnDateSetListener listener, LocalDateTime date) {
        super(context, listener, date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
    }
}

package com.sydato.ui.component;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Date;

/**
 * Shows when something happened, relative to now ("5 minutes ago", "Yesterday"), and a plain date
 * for older times.
 */
public class DateTimeTextView extends TextView {

    public DateTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null date clears the text.
     */
    public void setDate(Date date) {
        if (date == null) {
            setText(null);
            return;
        }
        setText(DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
    }
}

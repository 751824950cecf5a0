package com.sydato.android.schedule.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The badge of the filter button with the number of checked tracks.
 */
public class FilterTextView extends TextView {

    public FilterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.sydato.android.schedule.eventlist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.ScheduleRowData;

/**
 * The detail line of a schedule row: the session's location, hidden when it has none or when the
 * caller leaves the location out.
 */
public class ScheduleDetailsView {

    private final TextView location;

    public ScheduleDetailsView(View row) {
        location = row.findViewById(R.id.eventLocation);
    }

    public void setDetails(Context context, ScheduleRowData data, Boolean showLocation) {
        boolean visible = showLocation && !TextUtils.isEmpty(data.locationText);
        location.setText(visible ? data.locationText : null);
        location.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.util.DateUtil;

/**
 * The session's key facts at the top of its details: when it runs, where, and the short info the
 * guide gives (one line each, empty ones left out). Needs a SessionDetailsContext.
 */
public class SessionQuickInfoView extends LinearLayout {

    private final SessionDetailsContext context;

    public SessionQuickInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (SessionDetailsContext) context;
        setOrientation(VERTICAL);
        setAdapter();
    }

    /**
     * Builds the lines again, e.g. after a configuration change.
     */
    public void setAdapter() {
        removeAllViews();
        String time = null;
        if (context.session.getLocalStartTime() != null) {
            time = context.session.getLocalEndTime() != null
                    ? DateUtil.getLocalizedDateTimeRangeSameDay(context, context.session.getLocalStartTime().toDate(), context.session.getLocalEndTime().toDate())
                    : DateUtil.getLocalizedDateTime(context, context.session.getLocalStartTime().toDate());
        }
        for (String line : new String[]{context.getTitle(), time, context.getLocation(), context.session.getQuickInfo()}) {
            if (!TextUtils.isEmpty(line)) {
                TextView text = new TextView(getContext());
                text.setText(line);
                addView(text);
            }
        }
    }
}

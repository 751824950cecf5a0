/*
 * Decides its visibility once, in the constructor. While attached, it listens on the default
 * EventBus for MyScheduleUpdateEvent and relabels itself as add or remove. A tap builds a single
 * schedule row for the session and hands it to ScheduleFragment.toggleMySchedule, which both adds
 * and removes.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.sydato.android.R;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.schedule.fragment.ScheduleFragment;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import de.greenrobot.event.EventBus;

import java.util.Collections;

/**
 * The add-to-my-schedule button at the foot of an ordinary session's details (needs a
 * SessionDetailsContext): a tap adds the session, or takes it off, through the schedule list's own
 * code. Personal entries and sessions that can't be added have none.
 */
public class AddToScheduleButton extends Button {

    private final SessionDetailsContext context;

    public AddToScheduleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Throws ClassCastException unless the view is inflated with a SessionDetailsContext, for
        // example through DetailsContext.wrap.
        this.context = (SessionDetailsContext) context;
        // Hidden for AdHocSessionDetailsContext and when allowAdd is explicitly FALSE, while a
        // null allowAdd counts as addable.
        boolean addable = !(context instanceof AdHocSessionDetailsContext) && !Boolean.FALSE.equals(this.context.session.getAllowAdd());
        setVisibility(addable ? VISIBLE : GONE);
        setOnClickListener(v -> toggle());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keep the bus from holding a detached
        // button, and the refresh picks up changes made while detached.
        EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(MyScheduleUpdateEvent event) {
        refresh();
    }

    /**
     * Both label strings are formats that take the item's title.
     */
    private void refresh() {
        boolean added = ScheduleUtil.isAddedToMySchedule(context, context.session.getId());
        setText(getResources().getString(added ? R.string.SCHEDULE_REMOVE_BUTTON_CONTENT_DESCRIPTION
                : R.string.SCHEDULE_ADD_BUTTON_CONTENT_DESCRIPTION, context.getTitle()));
    }

    private void toggle() {
        Guide guide = GuideSet.get().getDownloadedWithId(context.guide.getId().intValue());
        ScheduleRowData row = new ScheduleRowData();
        row.guideEvent = context.session;
        row.eventId = context.session.getId();
        row.eventTitleString = context.session.getName();
        // Reads the session's local start time in the downloaded guide's time zone to get an
        // absolute date, which requires the guide to be downloaded and the session to have a start
        // time.
        row.startDate = context.session.getLocalStartTime().toDateTime(guide.getSummary().dateTimeZone).toDate();
        ScheduleFragment.toggleMySchedule(context, guide, Collections.singletonList(row), 0);
    }
}

/*
 * Text view showing the reminder text for the session of the hosting SessionDetailsContext. The
 * text is recomputed through ScheduleUtil from the app's my-schedule items whenever a
 * MyScheduleUpdateEvent arrives on the main thread. The view registers with the default EventBus
 * once inflated and unregisters when detached.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.util.LogUtil;
import com.sydato.android.view.XTextView;
import com.sydato.persistence.Persistence;

import de.greenrobot.event.EventBus;

public class AlarmTextView extends XTextView {
    private final SessionDetailsContext context;

    public AlarmTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The view's context must be the SessionDetailsContext itself; any other context makes
        // this cast fail while the view is being constructed.
        this.context = (SessionDetailsContext)context;
    }

    @Override
    protected String getMyText() {
        // The layout editor has no session data, so a fixed placeholder is shown there.
        if (isInEditMode()) {
            return "NONE";
        }
        return ScheduleUtil.getAlarmText(context.getId(), Persistence.APP_SESSION.get().getMyScheduleItemDao(), context, false, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(MyScheduleUpdateEvent event) {
        LogUtil.d("AlarmTextView", "updated text: " + getMyText());
        refresh();
    }
}

/*
 * Layout on the session details screen whose visibility follows the session's schedule state. The
 * state is recomputed after inflation and on each MyScheduleUpdateEvent received through the
 * default EventBus. The layout shows itself for limited sessions with a positive capacity, or for
 * sessions added to my schedule. Its bullet child appears only for limited sessions with a
 * capacity that the user is registered for.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;

import de.greenrobot.event.EventBus;

public class EventVisibilityLayout extends LinearLayout {

  private SessionDetailsContext context;

  private View bullet;

  public EventVisibilityLayout(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    // Fails fast with a descriptive message instead of a bare ClassCastException when the layout
    // is placed under another context.
    if (!(context instanceof SessionDetailsContext)) {
      throw new RuntimeException("EventVisibilityLayout must be used with SessionDetailsContext!");
    }
    this.context = (SessionDetailsContext) context;
  }

  private void refresh() {
    boolean limited = ScheduleUtil.isLimitedEvent(context.session);
    // A null or zero capacity counts as no capacity.
    boolean hasCapacity = context.session.getMaxCapacity() != null && context.session.getMaxCapacity() > 0;
    boolean inMySchedule = ScheduleUtil.isLimitedEvent(context.session)
        ? ScheduleUtil.isRegistered(context, context.session.getId())
        : ScheduleUtil.isAddedToMySchedule(context, context.session.getId());

    bullet.setVisibility(limited && inMySchedule && hasCapacity ? View.VISIBLE : View.GONE);

    // This checks isAddedToMySchedule directly rather than inMySchedule. For example, a limited
    // session with null capacity shows only if added to my schedule, whatever its registration
    // state.
    setVisibility((limited && hasCapacity) || ScheduleUtil.isAddedToMySchedule(context, context.session.getId()) ? View.VISIBLE : View.GONE);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    bullet = findViewById(R.id.bullet);

    refresh();

    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBus.getDefault().unregister(this);
  }

  public void onEventMainThread(MyScheduleUpdateEvent event) {
    refresh();
  }
}

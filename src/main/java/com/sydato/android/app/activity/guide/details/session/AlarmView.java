/*
 * Clickable row on a session's details screen that lets the user pick a reminder time and shows
 * the current one. It is visible only when a limited session is registered, or when another
 * session is added to my schedule. That check reruns on inflation and on every
 * MyScheduleUpdateEvent. A click opens SetReminderDialog; a non-negative choice is stored through
 * ScheduleUtil.setAlarm and the child AlarmTextView is refreshed. Colors load from resources at
 * construction and can be replaced by applyTheme, but the icon tint and pressed background use
 * whatever values are held when onFinishInflate runs.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.SdkUtil;

import de.greenrobot.event.EventBus;

public class AlarmView extends LinearLayout implements View.OnClickListener, AppThemeThemeable {
    private SessionDetailsContext context;

    // views
    private AlarmTextView alarmTextView;
    private ImageView alarmBell;
    private ImageView alarmChevron;

    @ColorInt
    private int appBgdIconSecondary;
    @ColorInt
    private int appBgd;

    public AlarmView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor, the cast, the color lookups and the click listener are all
        // skipped, leaving context null and both colors at 0.
        if (isInEditMode()) {
            return;
        }
        this.context = (SessionDetailsContext)context;

        appBgdIconSecondary = ContextCompat.getColor(context, R.color.app_bgd_icon_secondary);
        appBgd = ContextCompat.getColor(context, R.color.app_bgd);

        setOnClickListener(this);
    }

    private void refresh() {
        boolean visible = false;

        // Limited events count as shown only once registered; other sessions count only once added
        // to my schedule.
        if (ScheduleUtil.isLimitedEvent(context.session)) {
            visible = ScheduleUtil.isRegistered(context, context.session.getId());
        } else {
            visible = ScheduleUtil.isAddedToMySchedule(context, context.session.getId());
        }

        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        appBgdIconSecondary = theme.get(ThemeColor.APP_BGD_ICON_SECONDARY);
        appBgd = theme.get(ThemeColor.APP_BGD);
    }

    @Override
    public void onClick(View v) {
        new SetReminderDialog(
                getContext(),
                context.session.getLocalStartTime().toDate(),
                new SetReminderDialog.Listener() {
                    @Override
                    public void onReminderSet(int remindMinutesBefore) {
                        // Negative values are skipped: the dialog reports -1 when it closes
                        // without a choice. Zero, sent by the no-thanks button, still reaches
                        // setAlarm.
                        if (remindMinutesBefore >= 0) {
                            ScheduleUtil.setAlarm(
                                    remindMinutesBefore,
                                    context.session,
                                    new GuideGuideProvider(AlarmView.this.context.guide),
                                    AlarmView.this.context,
                                    true);
                            // Updates the reminder text right after the alarm is stored.
                            alarmTextView.refresh();
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(MyScheduleUpdateEvent event) {
        refresh();
        alarmTextView.refresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children can only be found after inflation; the event handler and the click callback
        // both use alarmTextView, so it must be assigned here.
        alarmTextView = (AlarmTextView)findViewById(R.id.alarm);
        alarmBell = (ImageView)findViewById(R.id.alarmBell);
        alarmChevron = (ImageView)findViewById(R.id.alarmChevron);

        // The tint uses the color held at this moment; a later applyTheme call changes the fields
        // but does not re-tint these icons.
        alarmBell.setColorFilter(appBgdIconSecondary);
        alarmChevron.setColorFilter(appBgdIconSecondary);

        refresh();

        // Paired with the unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this);

        // The pressed highlight is appBgd lightened by an amount of 0.08.
        int pressedColor = ColorUtil.lightenColorByAmount(appBgd, 0.08f, true);

        // RoundRectShape takes eight radii, an x and y value for each of the four corners, so
        // filling every slot with the same radius gives uniformly rounded corners.
        float[] corners = new float[8];
        float radius = getResources().getDimension(R.dimen.base_corner_radius);
        for (int i = 0; i < corners.length; i++) {
            corners[i] = radius;
        }

        Drawable backgroundDrawable;
        // On Lollipop and later, the ripple has no content and uses the rounded shape as its mask,
        // which keeps the ripple inside the rounded corners. Older versions get a flat pressed
        // color and nothing in other states.
        if (SdkUtil.isLollipop()) {
            backgroundDrawable = new RippleDrawable(
                    ColorStateList.valueOf(pressedColor),
                    null,
                    new ShapeDrawable(new RoundRectShape(corners, null, null)));
        } else {
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressedColor));
            backgroundDrawable = stateListDrawable;
        }

        setBackground(backgroundDrawable);
    }
}

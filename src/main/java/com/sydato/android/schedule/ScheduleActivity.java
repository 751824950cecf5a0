package com.sydato.android.schedule;

import androidx.fragment.app.Fragment;

import com.sydato.android.schedule.fragment.ScheduleFragment;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.util.Util;

/**
 * The guide's schedule (a guide module's screen, opened with GuideParams extras and the link's
 * "id"; its feature fills it)
 */
public class ScheduleActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new ScheduleFragment();
        Util.transferExtras(this, fragment);
        return fragment;
    }
}

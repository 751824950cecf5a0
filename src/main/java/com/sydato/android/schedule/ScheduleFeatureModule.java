package com.sydato.android.schedule;

import android.app.Activity;

import com.sydato.android.schedule.fragment.ScheduleFragment;
import com.sydato.module_common.FeatureModule;
import com.sydato.util.router.FragmentResolver;

/**
 * The schedule module: schedule links open ScheduleActivity, and inside the guide container the
 * same screen is a ScheduleFragment.
 */
public class ScheduleFeatureModule implements FeatureModule {

    @Override
    public Class<? extends Activity> getFragmentProviderClass() {
        return ScheduleActivity.class;
    }

    @Override
    public FragmentResolver.FragmentProvider createFragmentProvider() {
        return args -> new ScheduleFragment();
    }
}

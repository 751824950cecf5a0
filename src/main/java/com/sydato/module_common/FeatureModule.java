package com.sydato.module_common;

import android.app.Activity;

import com.sydato.util.router.FragmentResolver;

/**
 * A feature that plugs a screen into the guide menu: the activity class its links open, and the
 * provider that builds the same screen as a fragment inside the guide container.
 */
public interface FeatureModule {

    Class<? extends Activity> getFragmentProviderClass();

    FragmentResolver.FragmentProvider createFragmentProvider();
}

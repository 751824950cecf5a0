package com.sydato.android.controller.urilauncher;

import android.app.Activity;

/**
 * The factory of most modules: the module's activity with the guide and the link's id. The
 * activity class may be null when a subclass builds its intent itself.
 */
public class NewIntentFactory extends IdIntentFactory {

    public NewIntentFactory(Class<? extends Activity> activityClass) {
        super(activityClass);
    }
}

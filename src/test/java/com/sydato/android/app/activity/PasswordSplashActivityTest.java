/*
 * Robolectric test that a wrong password keeps PasswordSplashActivity open. The activity is built
 * from makeIntent with guide 5 and a target link, and it is only created, never started or
 * resumed. After a wrong entry and a click on enter, the error view must be visible, the activity
 * must not be finishing, and no activity may have been started.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PasswordSplashActivityTest {

    @Test
    public void wrongPasswordKeepsTheSplashAndOpensNothing() {
        PasswordSplashActivity activity = Robolectric.buildActivity(PasswordSplashActivity.class,
                PasswordSplashActivity.makeIntent(RuntimeEnvironment.getApplication(), 5, "gb://guide/5")).create().get();

        ((EditText) activity.findViewById(R.id.password)).setText("guess");
        activity.findViewById(R.id.enter).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.error).getVisibility());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

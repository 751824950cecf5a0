/*
 * Checks how ObservableActivity passes back presses and activity results to its registered
 * delegates. Delegates are asked in the order they were registered, and the first that returns
 * true stops the rest from being asked. A back press that no delegate consumes goes on to the
 * activity, which then finishes. A recorder delegate, always registered last, sets a shared flag
 * to show whether the call got that far.
 */
package com.sydato.module_common.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sydato.module_common.ActivityDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObservableActivityTest {

    private ObservableActivity activity;
    /**
     * One-element array so the anonymous recorder can set a flag the tests read; JUnit makes a new
     * test instance per method, so the flag starts false in each test.
     */
    private final boolean[] laterDelegateAsked = new boolean[1];

    /**
     * Builds a delegate that answers both callbacks with the given value; true means it handled
     * the event.
     */
    private ActivityDelegate consuming(final boolean consume) {
        return new ActivityDelegate.Observer() {
            @Override
            public boolean onBackPressed() {
                return consume;
            }

            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                return consume;
            }
        };
    }

    private final ActivityDelegate recorder = new ActivityDelegate.Observer() {
        @Override
        public boolean onBackPressed() {
            laterDelegateAsked[0] = true;
            return false;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            laterDelegateAsked[0] = true;
            return false;
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it is live before any
        // delegate is registered.
        activity = Robolectric.buildActivity(ObservableActivity.class).setup().get();
    }

    @Test
    public void backPressConsumedByADelegateStopsFanOutAndKeepsActivity() {
        // Registration order is the order of asking: the first delegate passes, the second
        // consumes, so the recorder is never reached.
        activity.activityObservable.register(consuming(false));
        activity.activityObservable.register(consuming(true));
        activity.activityObservable.register(recorder);

        activity.onBackPressed();

        assertFalse(laterDelegateAsked[0]);
        // A consumed press keeps the default back handling from running, so the activity stays
        // open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backPressNobodyConsumesFinishesActivity() {
        activity.activityObservable.register(consuming(false));
        activity.activityObservable.register(recorder);

        activity.onBackPressed();

        assertTrue(laterDelegateAsked[0]);
        // With no delegate returning true, the default back handling runs and finishes the
        // activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activityResultStopsAtFirstDelegateThatHandlesIt() {
        // A delegate that handles the result keeps the recorder after it from being asked.
        activity.activityObservable.register(consuming(true));
        activity.activityObservable.register(recorder);

        activity.onActivityResult(1, Activity.RESULT_OK, null);

        assertFalse(laterDelegateAsked[0]);
    }
}

package com.sydato.android.app.activity.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** Onboarding: the pages advance by themselves, and skip leaves it. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    @Test
    public void pagesAdvanceAndSkipLeavesWithItsExitEvent() {
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.skip).performClick();
        assertTrue(activity.isFinishing());
        List<TrackerEvent> events = AnalyticsTrackerUtil.getTrackedEvents();
        TrackerEvent exit = events.get(events.size() - 1);
        assertEquals("GuidebookOnboardFlowExit", exit.getEvent());
        assertEquals("explore", exit.getProperty("mode"));
        assertEquals("2", exit.getProperty("context"));
    }
}

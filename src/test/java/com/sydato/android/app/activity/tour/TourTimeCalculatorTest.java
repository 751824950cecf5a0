/*
 * Checks that, with no stops left, the remaining tour time is pure walking time, and that a
 * millisecond interval reads as days, hours and minutes.
 */
package com.sydato.android.app.activity.tour;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TourTimeCalculatorTest {

    @Test
    public void remainingTimeIsWalkingTimeAndReadsAsDaysHoursMinutes() {
        Context context = RuntimeEnvironment.getApplication();
        TourTimeCalculator calculator = new TourTimeCalculator(null, "guide", Collections.emptyList());

        // no stop left: 1400 m at 1.4 m/s
        assertEquals(1000000, calculator.getTimeRemaining(context, 0, 1400));
        // 90061000 ms = 86400000 + 3600000 + 60000 + 1000, so one day, one hour, one minute and
        // one second; the second does not appear in the text.
        assertEquals("1 day, 1 hour, 1 min", calculator.intervalToHumanReadableTime(context, 90061000));
    }
}

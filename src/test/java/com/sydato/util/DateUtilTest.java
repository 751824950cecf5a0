/*
 * Tests DateUtil's ISO timestamp parsing, including its fallback to the current time for text it
 * cannot parse, and the Korean date and date-time formats picked by the "ko" resource qualifier.
 */
package com.sydato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void parsesIsoTimestampsAndFallsBackToNow() {
        // 14:30 at UTC+02:00 is 12:30 UTC.
        Date parsed = DateUtil.parseIsoTimestamp("2024-03-05T14:30:00.000+02:00");
        assertEquals(1709641800000L, parsed.getTime());

        // Taken before the call, so a fallback to the current time must be at least this value.
        long before = System.currentTimeMillis();
        Date fallback = DateUtil.parseIsoTimestamp("5 March 2024");
        assertTrue(fallback.getTime() >= before);
    }

    @Test
    @Config(qualifiers = "ko")
    public void koreanDatesUseTheDottedPattern() {
        Context context = RuntimeEnvironment.getApplication();
        // GregorianCalendar months start at zero, hence the Calendar constant; the expected
        // strings show no zero padding on month, day or hour.
        Date date = new GregorianCalendar(2024, Calendar.MARCH, 5, 9, 7).getTime();
        assertEquals("2024. 3. 5.", DateUtil.getLocalizedDateString(context, date));
        assertEquals("2024. 3. 5. 9:07", DateUtil.getLocalizedDateTime(context, date));
    }
}

/*
 * Checks DateUtil's formatting and date arithmetic against the default time zone and locale.
 */
package com.norletia.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;

import com.norletia.base.model.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void formatsTimesAndComputesDates() throws ParseException {
        long now = System.currentTimeMillis();
        // A time from today formats as HH:mm. One from 400 days ago lies more than a year back and
        // formats as a full date.
        assertEquals(new SimpleDateFormat("HH:mm").format(now), DateUtil.formatSmartTime(now));
        long longAgo = now - 400L * 24 * 3600 * 1000;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(longAgo), DateUtil.formatSmartTime(longAgo));

        // January 31 plus one month is clamped to February 29 in the leap year 2024.
        assertEquals("2024-02-29", DateUtil.addToDateString("2024-01-31", "yyyy-MM-dd", 1, Calendar.MONTH));
        // The result is a day count whatever the argument order: 29 days in February 2024, and 365
        // + 2 = 367 from the start of 2023 into 2024.
        assertEquals(29, DateUtil.daysBetween("2024-03-01", "2024-02-01"));
        assertEquals(1, DateUtil.daysBetween("2023-12-31", "2024-01-01"));
        assertEquals(367, DateUtil.daysBetween("2023-01-01", "2024-01-03"));
        // Two dates one day apart across a new year count as one year, so years are counted by
        // calendar year.
        assertEquals(1, DateUtil.yearsBetween("2023-12-31", "2024-01-01"));
        Calendar feb = Calendar.getInstance();
        feb.set(Calendar.MONTH, Calendar.FEBRUARY);
        feb.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(feb.get(Calendar.YEAR) + "-02-" + feb.getActualMaximum(Calendar.DAY_OF_MONTH),
                DateUtil.getMonthEnd(2, "yyyy-MM-dd"));
    }

    @Test
    public void yesterdayIsNamed() {
        Calendar today = Calendar.getInstance();
        // Skipped on January 1, when yesterday falls in the previous year.
        assumeTrue(today.get(Calendar.DAY_OF_YEAR) > 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.setCurrentActivity(activity);
        long yesterday = today.getTimeInMillis() - 24L * 3600 * 1000;
        String time = new SimpleDateFormat("HH:mm").format(new Date(yesterday));
        assertEquals(activity.getString(R.string.yesterday, time), DateUtil.formatSmartTime(yesterday));
    }
}

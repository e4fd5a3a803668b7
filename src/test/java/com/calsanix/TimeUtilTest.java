/*
 * Checks friendly_time against timestamps built from the current clock, covering seconds ago, the
 * future, one, two, five and thirty days ago, unparseable text and the minute and hour cases
 * within the same day.
 */
package com.calsanix;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class TimeUtilTest {

    /**
     * Formats now minus amount units of field in the pattern friendly_time parses; a negative
     * amount gives a time in the future.
     */
    private static String ago(int field, int amount) {
        Calendar time = Calendar.getInstance();
        time.add(field, -amount);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time.getTime());
    }

    @Test
    public void friendlyTimeByDistance() {
        assertEquals("刚刚", TimeUtil.friendly_time(ago(Calendar.SECOND, 10)));
        // Five minutes in the future gives a negative minute count, which still reads as 刚刚.
        assertEquals("刚刚", TimeUtil.friendly_time(ago(Calendar.MINUTE, -5)));
        assertEquals("昨天", TimeUtil.friendly_time(ago(Calendar.DATE, 1)));
        assertEquals("前天", TimeUtil.friendly_time(ago(Calendar.DATE, 2)));
        assertEquals("5天前", TimeUtil.friendly_time(ago(Calendar.DATE, 5)));
        // Thirty days exceeds the ten-day limit, so only the yyyy-MM-dd part of the input comes
        // back.
        assertEquals(ago(Calendar.DATE, 30).substring(0, 10), TimeUtil.friendly_time(ago(Calendar.DATE, 30)));
        assertEquals("not a time", TimeUtil.friendly_time("not a time"));
    }

    @Test
    public void sameDayCountsMinutesThenHours() {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Shortly after midnight, five minutes ago falls on the previous calendar day, so the
        // expected text becomes 昨天 when fewer than five minutes of today have passed.
        assertEquals(minutes >= 5 ? "5分钟前" : "昨天", TimeUtil.friendly_time(ago(Calendar.MINUTE, 5)));
        // The same rule applies to 121 minutes: 121/60 gives 2 hours today, or 昨天 if today is
        // younger than that.
        assertEquals(minutes >= 121 ? "2小时前" : "昨天", TimeUtil.friendly_time(ago(Calendar.MINUTE, 121)));
    }
}

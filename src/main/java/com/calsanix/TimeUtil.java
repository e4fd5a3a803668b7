/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into relative Chinese text. Within the same day it uses
 * elapsed minutes; otherwise it uses the distance in calendar days between local midnights.
 */
package com.calsanix;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    /**
     * 友好时间: how long ago a "yyyy-MM-dd HH:mm:ss" time was; the text itself when it doesn't parse.
     */
    public static String friendly_time(String sdate) {
        Date time;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sdate);
        } catch (ParseException e) {
            return sdate;
        }
        long now = System.currentTimeMillis();
        // Whole minutes elapsed, truncated. A time in the future gives zero or a negative count
        // and therefore lands in "刚刚".
        long minutes = (now - time.getTime()) / 60000;
        // Counts calendar days between the two midnights; rounding absorbs a 23- or 25-hour day at
        // a daylight-saving change, where 23 hours gives 0.96 and rounds to 1.
        long days = Math.round((startOfDay(now) - startOfDay(time.getTime())) / 86400000.0);
        if (minutes < 1) {
            return "刚刚";
        } else if (days == 0) {
            // Past the first hour the count switches to whole hours, so 130 minutes ago today
            // gives 130/60 = "2小时前".
            return minutes < 60 ? minutes + "分钟前" : minutes / 60 + "小时前";
        } else if (days == 1) {
            return "昨天";
        } else if (days == 2) {
            return "前天";
        } else if (days <= 10) {
            return days + "天前";
        }
        // Beyond ten days only the first ten characters are returned, which is the yyyy-MM-dd
        // part.
        return sdate.substring(0, 10);
    }

    /**
     * Returns midnight of the day that contains millis, in the default time zone.
     */
    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}

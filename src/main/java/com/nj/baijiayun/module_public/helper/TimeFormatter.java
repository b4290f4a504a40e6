/*
 * Formats a lesson's time range from epoch seconds, using the device's default time zone through
 * SimpleDateFormat.
 */
package com.nj.baijiayun.module_public.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /**
     * A class's time from its start and end in seconds, e.g. "12-14 09:00-10:30"; an end on
     * another day keeps its date: "12-14 21:00-12-15 01:00".
     */
    public static String formatRange(long start, long end) {
        SimpleDateFormat day = new SimpleDateFormat("MM-dd", Locale.CHINA);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.CHINA);
        // Seconds times 1000 gives the milliseconds Date expects; the long parameters keep the
        // product from overflowing.
        Date from = new Date(start * 1000);
        Date to = new Date(end * 1000);
        String fromText = day.format(from) + " " + time.format(from);
        // The check compares only the MM-dd text, so both ends printing the same month and day
        // leave out the end's date.
        if (day.format(from).equals(day.format(to))) {
            return fromText + "-" + time.format(to);
        }
        return fromText + "-" + day.format(to) + " " + time.format(to);
    }
}

package com.dortavel.util;

import com.dortavel.common.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * The current time, "yyyy-MM-dd HH:mm:ss".
     */
    public static String now() {
        return DateUtils.getCurrentTime();
    }

    public static String getCurrentTime() {
        return DateUtils.getCurrentTime();
    }

    public static Date parseDate(String time) {
        return DateUtils.parse(time);
    }

    /**
     * The date in the pattern, or "" for a null date.
     */
    public static String formatDate(String pattern, Date date) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}

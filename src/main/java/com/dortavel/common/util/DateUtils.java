package com.dortavel.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the app. The server sends and takes times as "yyyy-MM-dd HH:mm:ss" (FULL_FORMAT); the
 * screens show them as "yyyy-MM-dd HH:mm" (DISPLAY_FORMAT) or as a day "yyyy-MM-dd". The day
 * string is also what the once-a-day token check stores and compares.
 */
public class DateUtils {
    public static final SimpleDateFormat FULL_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat DISPLAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";
    private static final String DISPLAY = "yyyy-MM-dd HH:mm";
    private static final String DAY = "yyyy-MM-dd";

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    // ---------------------------------------------------------------- now

    public static String getCurrentTime() {
        return format(FULL, new Date());
    }

    public static String getCurrentTime(String pattern) {
        return format(pattern, new Date());
    }

    public static String getNowString() {
        return getCurrentTime();
    }

    public static String currentDateTime() {
        return getCurrentTime();
    }

    public static String formatNow(String pattern) {
        return format(pattern, new Date());
    }

    // ---------------------------------------------------------------- days

    /**
     * The day of a time in milliseconds, "yyyy-MM-dd".
     */
    public static String getDateString(long millis) {
        return format(DAY, new Date(millis));
    }

    public static String format(long millis) {
        return getDateString(millis);
    }

    public static String formatTimestamp(long millis) {
        return getDateString(millis);
    }

    public static String formatDate(long millis) {
        return getDateString(millis);
    }

    public static String toDateString(long millis) {
        return getDateString(millis);
    }

    public static String formatDate(Date date) {
        return date == null ? "" : format(DAY, date);
    }

    /**
     * The day of a server time. A text that is not a server time is returned as it is.
     */
    public static String formatDate(String time) {
        Date date = parse(time);
        return date == null ? (time == null ? "" : time) : format(DAY, date);
    }

    /**
     * The day of a server time, or defaultText when there is no readable time.
     */
    public static String formatDate(String time, String defaultText) {
        Date date = parse(time);
        return date == null ? defaultText : format(DAY, date);
    }

    /**
     * The day of a time written in the given format.
     */
    public static String formatDate(String time, SimpleDateFormat inputFormat) {
        try {
            return format(DAY, inputFormat.parse(time));
        } catch (Exception e) {
            return time == null ? "" : time;
        }
    }

    /**
     * Whole days from the first day to the second, both "yyyy-MM-dd", as text.
     */
    public static String daysBetween(String startDay, String endDay) {
        try {
            long start = dayFormat.parse(startDay).getTime();
            long end = dayFormat.parse(endDay).getTime();
            return String.valueOf((end - start) / (24L * 60 * 60 * 1000));
        } catch (ParseException e) {
            return "0";
        }
    }

    // ---------------------------------------------------------------- times

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatTime(long millis) {
        return format(FULL, new Date(millis));
    }

    /**
     * A server time as "yyyy-MM-dd HH:mm". A text that is not a server time is returned as it is.
     */
    public static String formatTime(String time) {
        Date date = parse(time);
        return date == null ? (time == null ? "" : time) : format(DISPLAY, date);
    }

    public static String formatDateTime(Date date) {
        return format(DISPLAY, date);
    }

    public static String format(Date date) {
        return format(DISPLAY, date);
    }

    /**
     * The date in the given pattern; an empty pattern gives "yyyy-MM-dd HH:mm", a null date "".
     */
    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return format(TextUtils.isEmpty(pattern) ? DISPLAY : pattern, date);
    }

    public static String formatDisplay(Date date) {
        return format(DISPLAY, date);
    }

    /**
     * A picked time shown as "yyyy-MM-dd HH:mm:ss", the form its caller parses.
     */
    public static String formatDisplayTime(String time) {
        return toServerTime(time);
    }

    public static String formatBookingTime(Date date) {
        return format(FULL, date);
    }

    /**
     * A server time for the activity editor, which shows and parses "yyyy-MM-dd HH:mm:ss".
     */
    public static String fromServerTime(String time) {
        Date date = parse(time);
        return date == null ? (time == null ? "" : time) : format(FULL, date);
    }

    /**
     * A picked "yyyy-MM-dd HH:mm" time in the server form "yyyy-MM-dd HH:mm:ss".
     */
    public static String toServerTime(String time) {
        try {
            return format(FULL, DISPLAY_FORMAT.parse(time));
        } catch (Exception e) {
            return time;
        }
    }

    /**
     * "MM-dd" of a server time.
     */
    public static String formatShortDate(String time) {
        Date date = parse(time);
        return date == null ? (time == null ? "" : time) : format("MM-dd", date);
    }

    /**
     * How long ago: 刚刚, n分钟前, n小时前, n天前 within a week, else the day. A null date gives
     * defaultText.
     */
    public static String formatFriendly(Date date, String defaultText) {
        if (date == null) {
            return defaultText;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        long minute = 60 * 1000L;
        if (diff < minute) {
            return "刚刚";
        } else if (diff < 60 * minute) {
            return diff / minute + "分钟前";
        } else if (diff < 24 * 60 * minute) {
            return diff / (60 * minute) + "小时前";
        } else if (diff < 7 * 24 * 60 * minute) {
            return diff / (24 * 60 * minute) + "天前";
        }
        return format(DAY, date);
    }

    public static String formatFriendlyTime(Date date, String defaultText) {
        return formatFriendly(date, defaultText);
    }

    // ---------------------------------------------------------------- parsing

    /**
     * A server time ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd") or a time in
     * milliseconds, as a Date; null when the text is none of these.
     */
    public static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String text = time.trim();
        if (TextUtils.isDigitsOnly(text)) {
            return new Date(Long.parseLong(text));
        }
        for (String pattern : new String[]{FULL, DISPLAY, DAY}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    public static Date parseDate(String time) {
        return parse(time);
    }

    public static Date fromTimestamp(long millis) {
        return new Date(millis);
    }

    /**
     * A server time in milliseconds, or 0 when it cannot be read.
     */
    public static long toMillis(String time) {
        Date date = parse(time);
        return date == null ? 0 : date.getTime();
    }
}

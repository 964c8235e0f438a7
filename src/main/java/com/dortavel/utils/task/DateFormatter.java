/*
 * Formats epoch milliseconds as a year.month.day string in the default time zone.
 */
package com.dortavel.utils.task;

import java.text.SimpleDateFormat;

public class DateFormatter {
    public static String formatDate(long dateTimeTicks) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        return formatter.format(new Long(dateTimeTicks));
    }
}

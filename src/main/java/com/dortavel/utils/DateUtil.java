/*
 * Date and time helpers, most of them thin wrappers over DateUtils, plus a few that build
 * SimpleDateFormat patterns themselves and one that deletes files together with their MediaStore
 * image rows. The wrappers hold no state; formatNow keeps its last formatter in a static field
 * that the next call replaces.
 */
package com.dortavel.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /**
     * Overwritten by every formatNow call; nothing else reads it.
     */
    private static SimpleDateFormat mSDF;
    public static final SimpleDateFormat dateTimeFormat = DateUtils.dateTimeFormat;

    /**
     * The current time, "yyyy-MM-dd HH:mm:ss".
     */
    public static String now() {
        return DateUtils.getCurrentTime();
    }

    public static String getNow() {
        return DateUtils.getCurrentTime();
    }

    public static String getCurrentTime() {
        return DateUtils.getCurrentTime();
    }

    public static String getCurrentTime(String format) {
        return DateUtils.getCurrentTime(format);
    }

    public static String getCurrentDate() {
        return DateUtils.getDateString(System.currentTimeMillis());
    }

    public static String formatDate(long millis) {
        return DateUtils.getDateString(millis);
    }

    public static String formatTime(long millis) {
        return DateUtils.formatTime(millis);
    }

    /**
     * A server time as "yyyy-MM-dd HH:mm".
     */
    public static String formatTime(String time) {
        return DateUtils.formatTime(time);
    }

    public static String formatTime(String time, String defaultText) {
        // Unparseable input returns defaultText instead of being formatted.
        return DateUtils.parse(time) == null ? defaultText : DateUtils.formatTime(time);
    }

    public static String formatTime(Date date, String defaultText) {
        return date == null ? defaultText : DateUtils.formatDateTime(date);
    }

    /**
     * A picked "yyyy-MM-dd HH:mm" time in the server form; a server time stays as it is.
     */
    public static String parseTime(String time) {
        // Input that DateUtils.parse rejects comes back unchanged; anything else goes through
        // millis and back into formatTime's form.
        return DateUtils.parse(time) == null ? time : DateUtils.formatTime(DateUtils.toMillis(time));
    }

    public static Date parseTime(long millis) {
        return new Date(millis);
    }

    public static long parseToMillis(String time) {
        return DateUtils.toMillis(time);
    }

    /**
     * Whole minutes from the earlier to the later "yyyy-MM-dd HH:mm:ss" time.
     */
    public static int minutesBetween(String later, String earlier) {
        // Integer division truncates toward zero: from 10:00:00 to 10:02:59 is 179000 ms, which
        // gives 2; a "later" value that is earlier gives a negative count.
        return (int) ((DateUtils.toMillis(later) - DateUtils.toMillis(earlier)) / (60 * 1000));
    }

    public static String formatDate(String format) {
        return formatDate(format, new Date());
    }

    @SuppressLint({"SimpleDateFormat"})
    public static String formatNow(String format) {
        // A new formatter per call, since the pattern can differ each time.
        mSDF = new SimpleDateFormat(format);
        return mSDF.format(new Date());
    }

    public static String currentDateTime() {
        return formatNow("yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(String format, Object obj) {
        SimpleDateFormat simpleDateFormat;
        try {
            simpleDateFormat = new SimpleDateFormat(format);
            if (obj instanceof Date) {
                return simpleDateFormat.format(obj);
            }
            // Other values go through String.valueOf, are parsed with the same pattern and
            // formatted again, which normalizes text that already fits the pattern; a bad pattern
            // or text that does not parse returns null.
            return simpleDateFormat.format(simpleDateFormat.parse(String.valueOf(obj)));
        } catch (Exception e) {
            return null;
        }
    }

    public static void deleteFileAndMedia(File file, Context context) {
        try {
            if (!file.exists()) {
                return;
            }
            if (file.isFile()) {
                // A single file is deleted, then MediaStore image rows whose _data column equals
                // its path are removed, then ImageUtils is told about it.
                file.delete();
                Uri uriFrmFile = Uri.fromFile(file);
                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?",
                        new String[] {file.toString()});
                ImageUtils.notifyMediaAdded(context, file, uriFrmFile, 0, "dongdong");
            } else if (file.isDirectory()) {
                // A directory is emptied depth-first before the delete below removes it; any
                // exception along the way is printed and ends the walk.
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFileAndMedia(files[i], context);
                }
            }
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

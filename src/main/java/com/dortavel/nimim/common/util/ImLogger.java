/*
 * Writes a line to logcat and appends it with a timestamp to a file in the app's private files
 * folder. log is synchronized on the class, so concurrent callers write whole lines one after
 * another, and writeLog just forwards to it.
 */
package com.dortavel.nimim.common.util;

import android.content.Context;

import com.dortavel.common.util.Logger2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log of the IM login and connection states: each line goes to logcat and is appended, with its
 * time, to files/im_log.txt.
 */
public class ImLogger {
    private static final String FILE_NAME = "im_log.txt";

    public static synchronized void log(Context context, String text) {
        Logger2.e("ImLogger", text);
        // Without a context only the logcat line is written.
        if (context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        FileWriter writer = null;
        try {
            // true opens the file for appending; each call reopens and closes it, and a write
            // failure is printed and otherwise ignored.
            writer = new FileWriter(file, true);
            writer.write(time + "  " + text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void writeLog(Context context, String text) {
        log(context, text);
    }
}

package com.dortavel.util;

import android.util.Log;

/**
 * Records problems that do not stop the app, such as a failed image conversion, in the log.
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private static ErrorReporter instance;

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public void report(Throwable error) {
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }
}

package com.samsung.android.sm.devicesecurity;

import android.util.secutil.Log;

public class LogHelper {

    /**
     * All messages share this single tag.
     */
    private static final String TAG = "seatbelt-ds";

    public static void i(String message) {
        Log.secI(TAG, message);
    }

    public static void d(String message) {
        Log.secD(TAG, message);
    }

    /**
     * Logs the exception class name and then each stack frame on its own line. The exception
     * message is not logged.
     */
    public static void e(Exception e) {
        final StackTraceElement st[] = e.getStackTrace();

        Log.secE(TAG, "Exception at:"+e.getClass().getName());
        for (StackTraceElement aSt : st) {
            Log.secE(TAG, "  " + aSt.toString());
        }
    }

    public static void w(String message) { Log.secW(TAG, message); }

}
